/*
 * Handles /jlobby <player> <id> from non-player senders and moves an online player into a lobby.
 * It checks, in order: sender type, argument count, a numeric id, that the player is online, that
 * the lobby exists, and that the lobby is open or the player is already inside it. It then
 * delegates to LobbyManager.forceToLobby and reports the outcome. Every path returns true, so
 * Bukkit never prints the plugin.yml usage text.
 */
package com.galderen.survival.commands;

import com.galderen.survival.HardcoreSurvivalPlugin;
import com.galderen.survival.managers.LobbyManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class JLobbyCommand implements CommandExecutor {

    private final HardcoreSurvivalPlugin plugin;
    private final LobbyManager lobbyManager;

    public JLobbyCommand(HardcoreSurvivalPlugin plugin, LobbyManager lobbyManager) {
        this.plugin       = plugin;
        this.lobbyManager = lobbyManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                              @NotNull String label, @NotNull String[] args) {

        // Any Player sender is refused, so only the console or other non-player senders get past
        // this point.
        if (sender instanceof Player) {
            sender.sendMessage(Component.text(
                "This command cannot be used by players.", NamedTextColor.RED));
            return true;
        }

        // Two arguments are required, and anything after the second is ignored.
        if (args.length < 2) {
            sender.sendMessage(Component.text(
                "Usage: /jlobby <player> <id>", NamedTextColor.YELLOW));
            return true;
        }

        String playerName = args[0];
        int lobbyId;

        try {
            // For example, "3" parses to 3, while "abc" or "3.5" throw and produce the error
            // message.
            lobbyId = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage(Component.text(
                "Lobby ID must be a number.", NamedTextColor.RED));
            return true;
        }

        // Looks up an online player by the given name, and null means nobody matched. The messages
        // echo the name as typed.
        Player target = Bukkit.getPlayer(playerName);
        if (target == null) {
            sender.sendMessage(Component.text(
                "Player '" + playerName + "' is not online.", NamedTextColor.RED));
            return true;
        }

        if (lobbyManager.getLobby(lobbyId) == null) {
            sender.sendMessage(Component.text(
                "Lobby " + lobbyId + " does not exist.", NamedTextColor.RED));
            return true;
        }

        // A closed lobby is still allowed when the target is already inside it. For example, if
        // lobby 2 is closed, a player in lobby 2 can be teleported, but a player outside it is
        // refused.
        if (!lobbyManager.isOpen(lobbyId) && !lobbyManager.isInLobby(target, lobbyId)) {
            sender.sendMessage(Component.text(
                "Lobby " + lobbyId + " is closed and " + playerName + " is not inside it.",
                NamedTextColor.RED));
            return true;
        }

        // A false result is reported with a hint that the lobby's world may be unloaded.
        boolean success = lobbyManager.forceToLobby(target, lobbyId);
        if (success) {
            sender.sendMessage(Component.text(
                "Teleported " + playerName + " to Lobby " + lobbyId + ".", NamedTextColor.GREEN));
        } else {
            sender.sendMessage(Component.text(
                "Could not teleport " + playerName + " (world may be unloaded).", NamedTextColor.RED));
        }

        return true;
    }
}
