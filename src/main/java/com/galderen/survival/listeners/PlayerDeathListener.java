package com.galderen.survival.listeners;

import com.galderen.survival.HardcoreSurvivalPlugin;
import com.galderen.survival.managers.DisguiseManager;
import com.galderen.survival.managers.PlayerStateManager;
import com.galderen.survival.utils.HeadUtils;
import com.galderen.survival.utils.NicknameGenerator;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * On every death it drops the player's head. Operators then become hidden spectators, and everyone
 * else is concealed under a nickname and kicked.
 */
public class PlayerDeathListener implements Listener {

    private final HardcoreSurvivalPlugin plugin;
    private final PlayerStateManager stateManager;
    private final DisguiseManager disguiseManager;
    private final NicknameGenerator nicknameGenerator;

    public PlayerDeathListener(HardcoreSurvivalPlugin plugin,
                                PlayerStateManager stateManager,
                                DisguiseManager disguiseManager,
                                NicknameGenerator nicknameGenerator) {
        this.plugin            = plugin;
        this.stateManager      = stateManager;
        this.disguiseManager   = disguiseManager;
        this.nicknameGenerator = nicknameGenerator;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getPlayer();

        // A separate copy is kept because the location is stored and reused inside a delayed task.
        Location deathLocation = player.getLocation().clone();

        // Drop their head
        ItemStack head = HeadUtils.createPlayerHead(player);
        // The head drops for every death, operator or not, before the branch below.
        player.getWorld().dropItemNaturally(deathLocation, head);

        // Handle based on operator status
        if (player.isOp()) {
            handleOperatorDeath(player, deathLocation);
        } else {
            handleNormalDeath(player);
        }
    }

    // -------------------------------------------------------------------------
    // Operator death — go to spectator, teleport to death location, fake quit
    // -------------------------------------------------------------------------

    private void handleOperatorDeath(Player player, Location deathLocation) {
        // Run one tick later
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Register them as a spectator operator
            stateManager.addSpectatorOperator(player.getUniqueId(), deathLocation);

            // Switch gamemode to SPECTATOR
            player.setGameMode(GameMode.SPECTATOR);

            // Teleport them to their death location so they spectate nearby
            player.teleport(deathLocation);

            // Hide themselves from all other players
            for (Player other : Bukkit.getOnlinePlayers()) {
                // Only players online at this moment are hidden from. Players who join later are
                // not covered here.
                if (!other.equals(player)) {
                    other.hidePlayer(plugin, player);
                }
            }

            // Send the fake quit message to all players
            Component fakeQuit = Component.translatable(
                    "multiplayer.player.left",
                    player.displayName()
            ).color(NamedTextColor.YELLOW);
            // This uses the same translation key as a real disconnect, so the message looks like
            // the player left.
            Bukkit.broadcast(fakeQuit);

        }, 1L);
    }

    // -------------------------------------------------------------------------
    // Normal death — conceal under a fake nickname, kick
    // -------------------------------------------------------------------------

    private void handleNormalDeath(Player player) {
        // Generate a unique fake nickname for this death
        String fakeName = nicknameGenerator.generate(stateManager.getUsedNicknames());

        // Register in concealed map
        stateManager.addConcealedPlayer(player.getUniqueId(), player.getName(), fakeName);

        // Kick with message
        String kickMsg = plugin.getConfig().getString("death-kick-message",
                "You have died. Your story ends here.");
        // The kick waits 20 ticks (about 1 s at 20 TPS) instead of happening inside the death
        // event.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The player may have left during the delay, and only an online player can be kicked.
            if (player.isOnline()) {
                player.kick(Component.text(kickMsg, NamedTextColor.DARK_RED));
            }
        }, 20L); // 1 second delay
    }
}
