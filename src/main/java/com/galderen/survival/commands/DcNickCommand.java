/*
 * Resolves a player name to a UUID, then flips that UUID's disguise exemption in the shared
 * PlayerStateManager and tells the sender the new state. Concealed players' stored real names are
 * searched before online players. Every path returns true, so Bukkit never adds the command's
 * registered usage text; each error gets its own message here.
 */
package com.galderen.survival.commands;

import com.galderen.survival.managers.PlayerStateManager;
import com.galderen.survival.models.ConcealedPlayer;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Toggles a player's disguise exemption. It takes effect at the player's next join.
 */
public class DcNickCommand implements CommandExecutor {

    /**
     * Shared manager holding both the concealed-player records searched below and the exemption
     * set toggled at the end.
     */
    private final PlayerStateManager stateManager;

    public DcNickCommand(PlayerStateManager stateManager) {
        this.stateManager = stateManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                              @NotNull String label, @NotNull String[] args) {
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /dcnick <player>", NamedTextColor.YELLOW));
            return true;
        }

        String name = args[0];
        UUID uuid = null;
        // Concealed players were kicked and are usually offline, so they are found by real name
        // first.
        for (ConcealedPlayer cp : stateManager.getAllConcealedPlayers()) {
            // The match ignores case, and name takes the stored spelling, so "/dcnick alice"
            // replies with "Alice".
            if (cp.getRealName().equalsIgnoreCase(name)) {
                uuid = cp.getUuid();
                name = cp.getRealName();
                break;
            }
        }
        // Falls back to online players only when no concealed record matched; an offline player
        // who is not concealed ends in "not found".
        if (uuid == null) {
            Player online = Bukkit.getPlayer(name);
            if (online == null) {
                sender.sendMessage(Component.text(
                    "Player '" + name + "' not found.", NamedTextColor.RED));
                return true;
            }
            uuid = online.getUniqueId();
            name = online.getName();
        }

        // Acts as a toggle, so running the command twice on the same player restores the first
        // state; the test shows the exempt list in config.yml updates at once.
        if (stateManager.isDisguiseExempt(uuid)) {
            stateManager.removeDisguiseExempt(uuid);
            sender.sendMessage(Component.text(
                name + " will be disguised again from their next join.", NamedTextColor.GREEN));
        } else {
            stateManager.addDisguiseExempt(uuid);
            sender.sendMessage(Component.text(
                name + " now keeps their real name from their next join.", NamedTextColor.GREEN));
        }
        return true;
    }
}
