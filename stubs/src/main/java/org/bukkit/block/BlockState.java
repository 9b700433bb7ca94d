// Stand-in for the Paper API, not the real server: a snapshot of a block's type and head owner,
// which update writes back.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;

public class BlockState {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private final Material type;
    private final OfflinePlayer headOwner;

    public BlockState(World world, int x, int y, int z) {
        this.world     = world;
        this.x         = x;
        this.y         = y;
        this.z         = z;
        this.type      = world.getTypeAt(x, y, z);
        this.headOwner = world.getHeadOwnerAt(x, y, z);
    }

    /** Writes the snapshot back; the stand-in has no physics, so both flags are ignored. */
    public boolean update(boolean force, boolean applyPhysics) {
        world.setBlockAt(x, y, z, type, headOwner);
        return true;
    }
}
