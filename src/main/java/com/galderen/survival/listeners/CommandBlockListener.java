package com.galderen.survival.listeners;

import java.util.Locale;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Blocks the vanilla commands that show real player names or list hidden spectators, which would
 * undo the concealment.
 */
public class CommandBlockListener implements Listener {

    private static final Set<String> BLOCKED = Set.of("msg", "tell", "w", "me", "list");

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // "/minecraft:MSG Bob hi" becomes "msg".
        String label = event.getMessage().substring(1).split(" ", 2)[0].toLowerCase(Locale.ROOT);
        if (label.startsWith("minecraft:")) label = label.substring("minecraft:".length());
        if (!BLOCKED.contains(label)) return;
        event.setCancelled(true);
        event.getPlayer().sendMessage(Component.text("This command is disabled.", NamedTextColor.RED));
    }
}
