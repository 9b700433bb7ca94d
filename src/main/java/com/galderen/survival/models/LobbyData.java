/*
 * Holds one lobby's spawn as a world name, coordinates and facing, plus an open flag. The flag is
 * the only field that can change after construction. The world is looked up by name on each spawn
 * request.
 */
package com.galderen.survival.models;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * A lobby from the config: its spawn point and whether it is open.
 */
public class LobbyData {

    private final int id;
    private final String world;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    /**
     * Only mutable field, changed through setOpen.
     */
    private boolean open;

    public LobbyData(int id, String world, double x, double y, double z,
                     float yaw, float pitch, boolean open) {
        this.id = id;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.open = open;
    }

    public boolean isOpen() { return open; }
    public void setOpen(boolean open) { this.open = open; }

    public Location getSpawnLocation() {
        World w = Bukkit.getWorld(world);
        // Null when the named world is not currently loaded.
        if (w == null) return null;
        // Each call builds a new Location, so a caller that moves the result leaves the stored
        // coordinates unchanged.
        return new Location(w, x, y, z, yaw, pitch);
    }

    @Override
    public String toString() {
        return "LobbyData{id=" + id + ", world=" + world + ", x=" + x + ", y=" + y + ", z=" + z
                + ", yaw=" + yaw + ", pitch=" + pitch + ", open=" + open + "}";
    }
}
