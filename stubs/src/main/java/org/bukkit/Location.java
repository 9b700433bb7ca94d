// Stand-in for the Paper API, not the real server: a position in a world.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Unlike Paper's Location, world, yaw and pitch never change here, and x, y and z change only
 * through add.
 */
public class Location implements Cloneable {

    private final World world;
    private double x;
    private double y;
    private double z;
    private final float yaw;
    private final float pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x     = x;
        this.y     = y;
        this.z     = z;
        this.yaw   = yaw;
        this.pitch = pitch;
    }

    public World getWorld()  { return world; }
    public double getX()     { return x; }
    public double getY()     { return y; }
    public double getZ()     { return z; }
    public float getYaw()    { return yaw; }
    public float getPitch()  { return pitch; }
    public int getBlockX()   { return (int) Math.floor(x); }
    public int getBlockY()   { return (int) Math.floor(y); }
    public int getBlockZ()   { return (int) Math.floor(z); }

    public Block getBlock() { return world.getBlockAt(this); }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw, pitch);
    }

    @Override
    public String toString() {
        // Prints, e.g., "lobby 1.5,64.0,-2.0 yaw 90 pitch 0", not Paper's Location{world=...}
        // form.
        return String.format(java.util.Locale.ROOT, "%s %.1f,%.1f,%.1f yaw %.0f pitch %.0f",
                world == null ? "(no world)" : world.getName(), x, y, z, yaw, pitch);
    }
}
