// Stand-in for the Paper API, not the real server: getBlocks() lists the blocks being pulled.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockPistonRetractEvent extends Event implements Cancellable {

    private final List<Block> blocks;

    public BlockPistonRetractEvent(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> getBlocks() { return blocks; }
}
