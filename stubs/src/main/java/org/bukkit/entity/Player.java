// Stand-in for the Paper API, not the real server: an online player. Each effect that the player
// would see is printed as one line by the stand-in server.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

/**
 * Holds a player's state in fields and prints each effect; unlike Paper, teleport, kick and
 * setGameMode fire no events, and teleport always returns true.
 */
public class Player implements Entity, OfflinePlayer, CommandSender {

    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final Set<UUID> hidden = new HashSet<>();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Component displayName;
    private Component playerListName;
    private ItemStack itemInHand;

    public Player(StandInServer server, String name, UUID uuid, boolean op, Location location) {
        this.server   = server;
        this.name     = name;
        this.uuid     = uuid;
        this.op       = op;
        this.location = location;
    }

    @Override public UUID getUniqueId() { return uuid; }
    @Override public String getName()   { return name; }
    @Override public boolean isOp()     { return op; }

    public boolean isOnline()       { return server.getPlayer(uuid) == this; }
    public Location getLocation()   { return location.clone(); }
    public World getWorld()         { return location.getWorld(); }
    public GameMode getGameMode()   { return gameMode; }
    public ItemStack getItemInHand()             { return itemInHand; }
    public void setItemInHand(ItemStack item)    { itemInHand = item; }

    @Override
    public void sendMessage(Component message) {
        StandInServer.show("[to " + name + "] " + StandInServer.plain(message));
    }

    public void kick(Component message) {
        StandInServer.show("[kick " + name + "] " + StandInServer.plain(message));
        server.quit(name);
    }

    public boolean teleport(Location target) {
        location = target.clone();
        StandInServer.show("[teleport " + name + "] " + target);
        return true;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
        StandInServer.show("[game mode " + name + "] " + mode);
    }

    /**
     * The plugin is ignored and one set serves all plug-ins, so any showPlayer undoes every hide;
     * Paper keeps a player hidden until each plug-in that hid them shows them again.
     */
    public void hidePlayer(Plugin plugin, Player other) {
        hidden.add(other.getUniqueId());
        StandInServer.show("[hide " + other.getName() + " from " + name + "]");
    }

    public void showPlayer(Plugin plugin, Player other) {
        hidden.remove(other.getUniqueId());
        StandInServer.show("[show " + other.getName() + " to " + name + "]");
    }

    public boolean canSee(Player other) { return !hidden.contains(other.getUniqueId()); }

    /** The chat name; the real name until set, and again after it is set to null. */
    public Component displayName() {
        return displayName != null ? displayName : Component.text(name);
    }

    public void displayName(Component newName) {
        displayName = newName;
        StandInServer.show("[display name " + name + "] " + StandInServer.plain(displayName()));
    }

    public Component playerListName() {
        return playerListName != null ? playerListName : Component.text(name);
    }

    public void playerListName(Component newName) {
        playerListName = newName;
        StandInServer.show("[tab-list name " + name + "] " + StandInServer.plain(playerListName()));
    }

    public void sendBlockChange(Location at, BlockData data) {
        StandInServer.show("[block change to " + name + "] " + at.getWorld().getName() + " "
                + at.getBlockX() + "," + at.getBlockY() + "," + at.getBlockZ() + " " + data.getMaterial());
    }
}
