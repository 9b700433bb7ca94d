package com.galderen.survival.listeners;

import com.galderen.survival.HardcoreSurvivalPlugin;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Keeps hidden spectator operators from giving themselves away in chat. Everyone else chats as
 * usual; a concealed player's display name is already the fake one.
 */
public class ChatListener implements Listener {

    private final HardcoreSurvivalPlugin plugin;

    public ChatListener(HardcoreSurvivalPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        if (!plugin.getStateManager().isSpectatorOperator(event.getPlayer().getUniqueId())) return;
        event.setCancelled(true);
        event.getPlayer().sendMessage(Component.text("Spectators cannot chat.", NamedTextColor.RED));
    }
}
