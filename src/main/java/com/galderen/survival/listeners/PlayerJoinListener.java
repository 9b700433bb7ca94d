/*
 * Runs at each player join and picks a treatment from the stored state. A concealed, non-exempt
 * player gets a new fake name that is saved, applied through the disguise manager and announced in
 * place of the vanilla join line. A spectator operator is put into spectator mode, moved to the
 * recorded death location and hidden from players already online. The concealed check is tested
 * first, so a player stored in both roles takes only the disguise branch, and everyone else joins
 * unchanged.
 */
package com.galderen.survival.listeners;

import com.galderen.survival.HardcoreSurvivalPlugin;
import com.galderen.survival.managers.DisguiseManager;
import com.galderen.survival.managers.PlayerStateManager;
import com.galderen.survival.models.ConcealedPlayer;
import com.galderen.survival.models.SpectatorPlayer;
import com.galderen.survival.utils.NicknameGenerator;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private final HardcoreSurvivalPlugin plugin;
    private final PlayerStateManager stateManager;
    private final DisguiseManager disguiseManager;
    private final NicknameGenerator nicknameGenerator;

    public PlayerJoinListener(HardcoreSurvivalPlugin plugin,
                              PlayerStateManager stateManager,
                              DisguiseManager disguiseManager,
                              NicknameGenerator nicknameGenerator) {
        this.plugin           = plugin;
        this.stateManager     = stateManager;
        this.disguiseManager  = disguiseManager;
        this.nicknameGenerator = nicknameGenerator;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        if (stateManager.isConcealed(player.getUniqueId())
                && !stateManager.isDisguiseExempt(player.getUniqueId())) {

            // Guards against the entry being absent between the check and the read; in that case
            // the method returns and the vanilla join message stays.
            ConcealedPlayer cp = stateManager.getConcealedPlayer(player.getUniqueId());
            if (cp == null) return;

            // Generate a fresh nickname for this session
            String newFake = nicknameGenerator.generate(stateManager.getUsedNicknames());
            // Saving before the disguise means the quit listener later reads this same name for
            // the fake leave message.
            stateManager.updateFakeName(player.getUniqueId(), newFake);
            disguiseManager.applyDisguise(player, newFake);

            // Suppress vanilla join message
            event.joinMessage(null);

            // Broadcast fake join
            Component fakeJoin = Component.translatable(
                    "multiplayer.player.joined",
                    Component.text(newFake)
            ).color(NamedTextColor.YELLOW);
            Bukkit.broadcast(fakeJoin);

        } else if (stateManager.isSpectatorOperator(player.getUniqueId())) {

            SpectatorPlayer sp = stateManager.getSpectatorOperator(player.getUniqueId());
            // Spectator mode is set on every join of a spectator operator, whether or not a death
            // location is stored.
            player.setGameMode(GameMode.SPECTATOR);

            if (sp != null && sp.getDeathLocation() != null) {
                player.teleport(sp.getDeathLocation());
            }

            // Hide the spectator operator from all other players
            for (Player other : Bukkit.getOnlinePlayers()) {
                // Skipping the joining player keeps it from hiding itself.
                if (!other.equals(player)) {
                    other.hidePlayer(plugin, player);
                }
            }

            // Suppress join message for spectator operators
            event.joinMessage(null);

        } else if (stateManager.isConcealed(player.getUniqueId())) {
            // Player is disguise-exempt but still concealed — real name on join (already default)
        }
    }
}
