package com.galderen.survival.managers;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.galderen.survival.HardcoreSurvivalPlugin;
import com.galderen.survival.models.ConcealedPlayer;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Shows a fake name in the tab list and display name. Hides the real nametag with a per-player
 * team on the main scoreboard.
 */
public class DisguiseManager {

    private final HardcoreSurvivalPlugin plugin;
    private final PlayerStateManager stateManager;
    private final ProtocolManager protocolManager;

    public DisguiseManager(HardcoreSurvivalPlugin plugin, PlayerStateManager stateManager) {
        this.plugin          = plugin;
        this.stateManager    = stateManager;
        this.protocolManager = ProtocolLibrary.getProtocolManager();
    }

    /**
     * Applies the fake name to a concealed player.
     * Changes tab list name and strips the nametag via a scoreboard team.
     */
    public void applyDisguise(Player player, String fakeName) {
        Component fakeComponent = Component.text(fakeName, NamedTextColor.WHITE);

        // Tab list + display name
        player.playerListName(fakeComponent);
        player.displayName(fakeComponent);

        // Strip nametag via NEVER visibility team
        applyNametagHide(player);

        // Force entity re-render for all other online players
        refreshForAll(player);
    }

    /**
     * Removes the disguise — restores real name, removes the hide team.
     */
    public void removeDisguise(Player player) {
        // Null resets tab name & display name to the vanilla default
        player.playerListName(null);
        player.displayName(null);

        removeNametagHide(player);
        refreshForAll(player);
    }

    /**
     * Re-applies disguises for all stored concealed players who are currently online.
     */
    public void reapplyAllDisguises() {
        // Only online players are updated. Offline entries get a new name on their next join
        // anyway.
        for (ConcealedPlayer cp : stateManager.getAllConcealedPlayers()) {
            Player online = Bukkit.getPlayer(cp.getUuid());
            if (online != null && online.isOnline()) {
                applyDisguise(online, cp.getFakeName());
            }
        }
    }

    // ─── Internal helpers ────────────────────────────────────────────────────

    private void applyNametagHide(Player player) {
        // The team is on the main scoreboard, so the NEVER option applies only to clients shown
        // that scoreboard.
        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        String teamName = buildTeamName(player.getUniqueId());

        Team team = sb.getTeam(teamName);
        // An existing team is reused because registering a duplicate name throws, and this runs
        // again on every reapply.
        if (team == null) {
            team = sb.registerNewTeam(teamName);
        }
        team.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        // A player can be in only one team per scoreboard, so this moves them out of any other
        // main-scoreboard team.
        team.addEntity(player);
    }

    private void removeNametagHide(Player player) {
        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        String teamName = buildTeamName(player.getUniqueId());

        Team team = sb.getTeam(teamName);
        if (team != null) {
            team.removeEntity(player);
            // Each team holds only one player, so it is dropped along with the disguise.
            team.unregister();
        }
    }

    /** Builds a 14-character team name from the start of the UUID */
    private String buildTeamName(UUID uuid) {
        // Example: UUID 123e4567-e89b-... becomes "hc_123e4567e89", which is 3 + 11 = 14
        // characters.
        return "hc_" + uuid.toString().replace("-", "").substring(0, 11);
    }

    /**
     * Uses ProtocolLib to make every other online player's client
     * re-render the player entity. Failures are only logged.
     */
    private void refreshForAll(Player player) {
        try {
            for (Player viewer : Bukkit.getOnlinePlayers()) {
                // The disguised player's own client is not refreshed.
                if (viewer.equals(player)) continue;
                protocolManager.updateEntity(player, List.of(viewer));
            }
        } catch (Exception e) {
            plugin.getLogger().fine("ProtocolLib entity refresh warning: " + e.getMessage());
        }
    }
}
