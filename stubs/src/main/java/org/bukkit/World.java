// Stand-in for the Paper API, not the real server: a world of blocks, all air until set.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

import standin.StandInServer;

public class World {

    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    /** The owner of each placed player head, as the real server keeps it in the head's block entity. */
    private final Map<List<Integer>, OfflinePlayer> headOwners = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** The type stored at a block position; used by {@link Block}. */
    public Material getTypeAt(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        setBlockAt(x, y, z, type, null);
    }

    public OfflinePlayer getHeadOwnerAt(int x, int y, int z) {
        return headOwners.get(List.of(x, y, z));
    }

    /** Sets the type and, for a player head, its owner (null for none). */
    public void setBlockAt(int x, int y, int z, Material type, OfflinePlayer headOwner) {
        List<Integer> position = List.of(x, y, z);
        if (type == Material.AIR) blocks.remove(position);
        else blocks.put(position, type);
        if (headOwner == null) headOwners.remove(position);
        else headOwners.put(position, headOwner);
        StandInServer.show("[block " + name + " " + x + "," + y + "," + z + "] " + type
                + (headOwner == null ? "" : " of " + headOwner.getName()));
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        StandInServer.show("[drop] " + item + " at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        StandInServer.show("[sound] " + sound + " at " + location);
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        StandInServer.show("[particle] " + particle + " x" + count + " at " + location);
    }
}
