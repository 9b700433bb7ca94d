/*
 * Reads a lobby id with the helper shared with LobbyCloseCommand, asks LobbyManager to open that
 * lobby, and replies with success or with the lobby's absence.
 */
package com.galderen.survival.commands;

import com.galderen.survival.managers.LobbyManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Opens a lobby. LobbyManager stores the flag at once.
 */
public class LobbyOpenCommand implements CommandExecutor {

    private final LobbyManager lobbyManager;

    public LobbyOpenCommand(LobbyManager lobbyManager) {
        this.lobbyManager = lobbyManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                              @NotNull String label, @NotNull String[] args) {
        // The helper has already told the sender why the id is missing or bad, so returning true
        // adds no second message.
        Integer lobbyId = LobbyCloseCommand.parseLobbyId(sender, args, "/lobbyopen <id>");
        if (lobbyId == null) return true;

        // A false result means the id is unknown, such as 9 when only lobby 1 is configured.
        if (!lobbyManager.openLobby(lobbyId)) {
            sender.sendMessage(Component.text(
                "Lobby " + lobbyId + " does not exist.", NamedTextColor.RED));
            return true;
        }
        sender.sendMessage(Component.text("Lobby " + lobbyId + " is now open.", NamedTextColor.GREEN));
        return true;
    }
}
