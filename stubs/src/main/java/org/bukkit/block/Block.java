// Stand-in for the Paper API, not the real server: one block position of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/**
 * Reads and writes its World on each call; setType here applies no physics, unlike Paper.
 */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x     = x;
        this.y     = y;
        this.z     = z;
    }

    public World getWorld()                 { return world; }
    public Material getType()               { return world.getTypeAt(x, y, z); }
    public void setType(Material type)      { world.setTypeAt(x, y, z, type); }
    public Location getLocation()           { return new Location(world, x, y, z); }
    public BlockData getBlockData()         { return new BlockData(getType()); }
    public BlockState getState()            { return new BlockState(world, x, y, z); }
}
