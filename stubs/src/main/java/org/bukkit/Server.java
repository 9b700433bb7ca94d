// Stand-in for the Paper API, not the real server: the server members that the plug-in calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ScoreboardManager getScoreboardManager();

    boolean addRecipe(ShapedRecipe recipe);

    /** An online player by exact name, ignoring case, or null. */
    Player getPlayer(String name);

    Player getPlayer(UUID uuid);

    Collection<? extends Player> getOnlinePlayers();

    World getWorld(String name);

    /** Sends the message to every online player and the console; returns how many players got it. */
    int broadcast(Component message);
}
