/*
 * Holds a player's UUID and death position as a world name plus raw coordinates. getDeathLocation
 * resolves the name to a loaded world only when asked, so a record can exist while its world is
 * not loaded.
 */
package com.galderen.survival.models;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Represents a player tracked together with the location where they died.
 */
public class SpectatorPlayer {

    private final UUID uuid;
    /**
     * Stored by name rather than as a World, so the record can be built from saved data.
     */
    private final String deathWorld;
    private final double deathX;
    private final double deathY;
    private final double deathZ;

    public SpectatorPlayer(UUID uuid, String deathWorld, double deathX, double deathY, double deathZ) {
        this.uuid = uuid;
        this.deathWorld = deathWorld;
        this.deathX = deathX;
        this.deathY = deathY;
        this.deathZ = deathZ;
    }

    public UUID getUuid() { return uuid; }
    public String getDeathWorldName() { return deathWorld; }
    public double getDeathX() { return deathX; }
    public double getDeathY() { return deathY; }
    public double getDeathZ() { return deathZ; }

    /**
     * Returns null whenever no world with the stored name is currently loaded; callers must handle
     * that.
     */
    public Location getDeathLocation() {
        World world = Bukkit.getWorld(deathWorld);
        if (world == null) return null;
        return new Location(world, deathX, deathY, deathZ);
    }

    @Override
    public String toString() {
        return "SpectatorPlayer{uuid=" + uuid + ", world=" + deathWorld
                + ", x=" + deathX + ", y=" + deathY + ", z=" + deathZ + "}";
    }
}
