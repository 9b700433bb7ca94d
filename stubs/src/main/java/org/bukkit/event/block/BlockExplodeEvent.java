// Stand-in for the Paper API, not the real server: a block explodes; blockList() is what it
// destroys, and handlers may remove from it.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockExplodeEvent extends Event implements Cancellable {

    private final Block block;
    private final List<Block> blocks;

    public BlockExplodeEvent(Block block, List<Block> blocks) {
        this.block  = block;
        this.blocks = blocks;
    }

    public Block getBlock()          { return block; }
    public List<Block> blockList()   { return blocks; }
}
