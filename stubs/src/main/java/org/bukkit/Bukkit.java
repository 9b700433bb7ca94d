// Stand-in for the Paper API, not the real server: static access to the one running server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    /** Set by the stand-in server when it starts; a restart replaces it. */
    public static void setServer(Server newServer) { server = newServer; }

    public static Player getPlayer(String name)                { return server.getPlayer(name); }
    public static Player getPlayer(UUID uuid)                  { return server.getPlayer(uuid); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static World getWorld(String name)                  { return server.getWorld(name); }
    public static BukkitScheduler getScheduler()               { return server.getScheduler(); }
    public static ScoreboardManager getScoreboardManager()     { return server.getScoreboardManager(); }
    public static int broadcast(Component message)             { return server.broadcast(message); }
}
