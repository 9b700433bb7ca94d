/*
 * Keeps soul seal blocks in memory, keyed by a "world,x,y,z" block string, with a reverse index
 * from target UUID to that key and per-player counts of break attempts. The constructor fills both
 * seal maps from StorageManager. placeSeal and breakSeal update the two maps together, then
 * rewrite the whole seal map to storage. Break counts stay in memory only and are never saved
 * here, so they reset when this object is rebuilt.
 */
package com.galderen.survival.managers;

import com.galderen.survival.HardcoreSurvivalPlugin;
import com.galderen.survival.models.SoulSealData;
import com.galderen.survival.storage.StorageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Manages soul seals — blocks placed against a target player, one per target.
 */
public class SoulSealManager {

    private final HardcoreSurvivalPlugin plugin;
    private final StorageManager storage;

    private final Map<String, SoulSealData> seals = new HashMap<>(); // locationKey -> data
    private final Map<String, Map<UUID, Integer>> breakCounts = new HashMap<>(); // locationKey -> breaker -> count
    private final Map<UUID, String> sealByTarget = new HashMap<>(); // targetUUID -> locationKey

    public SoulSealManager(HardcoreSurvivalPlugin plugin, StorageManager storage) {
        this.plugin = plugin;
        this.storage = storage;
        loadSeals();
    }

    private void loadSeals() {
        Map<String, SoulSealData> loaded = storage.loadSoulSeals();
        seals.putAll(loaded);
        // If two stored seals name the same target, the index keeps whichever key the map visits
        // last, while both remain in seals.
        loaded.forEach((key, data) -> sealByTarget.put(data.getTargetUUID(), key));
    }

    public boolean isSoulSeal(String locationKey) { return seals.containsKey(locationKey); }
    public SoulSealData getSeal(String locationKey) { return seals.get(locationKey); }
    public boolean hasSealForTarget(UUID targetUUID) { return sealByTarget.containsKey(targetUUID); }
    public String getSealKeyForTarget(UUID targetUUID) { return sealByTarget.get(targetUUID); }

    /**
     * Place a soul seal.
     */
    public boolean placeSeal(Location location, UUID targetUUID, UUID placerUUID) {
        // The check is by target only, so a second seal for a target fails even at its own
        // location, and nothing is changed or saved.
        if (hasSealForTarget(targetUUID)) return false; // one seal per target
        // Block coordinates give every point inside one block the same key, e.g. world "world" at
        // (10.7, 64.2, -3.5) gives "world,10,64,-4".
        String key = locationKey(location);
        SoulSealData data = new SoulSealData(key, targetUUID, placerUUID);
        // A seal already recorded here is replaced: its target loses its index entry and its
        // attempt counts are dropped, as breakSeal does.
        SoulSealData replaced = seals.put(key, data);
        if (replaced != null) {
            sealByTarget.remove(replaced.getTargetUUID());
            breakCounts.remove(key);
        }
        sealByTarget.put(targetUUID, key);
        storage.saveSoulSeals(seals);
        return true;
    }

    /**
     * Increment break count when a player attempts to break the seal.
     */
    public void incrementBreakCount(Player player, String locationKey) {
        // The first attempt creates the inner map and stores 1, and each later attempt adds 1. A
        // count is recorded even when no seal exists at the key.
        breakCounts.computeIfAbsent(locationKey, k -> new HashMap<>())
                .merge(player.getUniqueId(), 1, Integer::sum);
    }

    public int getBreakCount(Player player, String locationKey) {
        Map<UUID, Integer> counts = breakCounts.get(locationKey);
        if (counts == null) return 0;
        return counts.getOrDefault(player.getUniqueId(), 0);
    }

    /**
     * Remove a soul seal and its block.
     */
    public SoulSealData breakSeal(Location location) {
        String key = locationKey(location);
        SoulSealData data = seals.remove(key);
        // For an unknown location nothing is removed, the block is left as is and storage is not
        // written.
        if (data == null) return null;
        sealByTarget.remove(data.getTargetUUID());
        breakCounts.remove(key);
        // Remove the block
        World world = location.getWorld();
        // The map entries are removed even when the world is unloaded; only the block change is
        // skipped.
        if (world != null) world.getBlockAt(location).setType(Material.AIR);
        storage.saveSoulSeals(seals);
        return data;
    }

    public int getRequiredBreakCount() {
        // Read from the plugin config on each call, and 30 when the key is absent.
        return plugin.getConfig().getInt("soul-seal-break-count", 30);
    }

    public void save() {
        storage.saveSoulSeals(seals);
    }

    public static String locationKey(Location location) {
        return location.getWorld().getName() + "," +
               location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
    }

    /**
     * Reverses locationKey and returns null when the key does not split into exactly four comma
     * parts (a world name containing a comma does not), when the world is not loaded or when a
     * coordinate is not an integer. The result sits at the block corner, e.g. "world,10,64,-4"
     * gives (10.0, 64.0, -4.0).
     */
    public static Location parseLocationKey(String key) {
        String[] parts = key.split(",");
        if (parts.length != 4) return null;
        try {
            World world = Bukkit.getWorld(parts[0]);
            if (world == null) return null;
            int x = Integer.parseInt(parts[1]);
            int y = Integer.parseInt(parts[2]);
            int z = Integer.parseInt(parts[3]);
            return new Location(world, x, y, z);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
