package com.galderen.survival.commands;

import com.galderen.survival.managers.LobbyManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Closes a lobby. Players already inside it can still be sent there with /jlobby.
 */
public class LobbyCloseCommand implements CommandExecutor {

    private final LobbyManager lobbyManager;

    public LobbyCloseCommand(LobbyManager lobbyManager) {
        this.lobbyManager = lobbyManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                              @NotNull String label, @NotNull String[] args) {
        Integer lobbyId = parseLobbyId(sender, args, "/lobbyclose <id>");
        if (lobbyId == null) return true;

        if (!lobbyManager.closeLobby(lobbyId)) {
            sender.sendMessage(Component.text(
                "Lobby " + lobbyId + " does not exist.", NamedTextColor.RED));
            return true;
        }
        sender.sendMessage(Component.text("Lobby " + lobbyId + " is now closed.", NamedTextColor.GREEN));
        return true;
    }

    /**
     * Reads the lobby id from the first argument. Null, with the sender told why, when it is
     * missing or not a number.
     */
    static Integer parseLobbyId(CommandSender sender, String[] args, String usage) {
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: " + usage, NamedTextColor.YELLOW));
            return null;
        }
        try {
            return Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            sender.sendMessage(Component.text("Lobby ID must be a number.", NamedTextColor.RED));
            return null;
        }
    }
}
