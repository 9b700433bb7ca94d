/*
 * Adjusts the quit message by player state after first clearing the player's lobby record.
 * Spectator operators leave silently, concealed non-exempt players leave under their current fake
 * name, and all others keep the vanilla message.
 */
package com.galderen.survival.listeners;

import com.galderen.survival.HardcoreSurvivalPlugin;
import com.galderen.survival.managers.LobbyManager;
import com.galderen.survival.managers.PlayerStateManager;
import com.galderen.survival.models.ConcealedPlayer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    private final HardcoreSurvivalPlugin plugin;
    private final PlayerStateManager stateManager;
    private final LobbyManager lobbyManager;

    public PlayerQuitListener(HardcoreSurvivalPlugin plugin,
                              PlayerStateManager stateManager,
                              LobbyManager lobbyManager) {
        this.plugin       = plugin;
        this.stateManager = stateManager;
        this.lobbyManager = lobbyManager;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Runs before the early return so the lobby record is dropped for every quitting player,
        // spectator operators included.
        lobbyManager.onPlayerQuit(player.getUniqueId());

        if (stateManager.isSpectatorOperator(player.getUniqueId())) {
            // Always suppress spectator operator quit messages
            event.quitMessage(null);
            return;
        }

        if (stateManager.isConcealed(player.getUniqueId())
                && !stateManager.isDisguiseExempt(player.getUniqueId())) {

            ConcealedPlayer cp = stateManager.getConcealedPlayer(player.getUniqueId());
            // If the entry is missing, the vanilla quit message, which shows the real name, is
            // left in place.
            if (cp != null) {
                // Uses the same yellow translatable form as the join broadcast, so the leave line
                // matches the name other players saw on join.
                Component fakeQuit = Component.translatable(
                        "multiplayer.player.left",
                        Component.text(cp.getFakeName())
                ).color(NamedTextColor.YELLOW);
                event.quitMessage(fakeQuit);
            }
        }
    }
}
