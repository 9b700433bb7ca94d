/*
 * Persists plugin state in six YAML files in the plugin data folder, each held as a File and
 * YamlConfiguration pair. load() must run before any other method, since the file and
 * configuration fields are null until it assigns them. Each feature has a load method that reads
 * one top-level section into a fresh map, skipping entries it cannot parse, and a save method that
 * clears that section, rewrites it from the given map and writes the file. Write errors are logged
 * rather than thrown, so callers keep their in-memory state either way.
 */
package com.galderen.survival.storage;

import com.galderen.survival.HardcoreSurvivalPlugin;
import com.galderen.survival.models.ConcealedPlayer;
import com.galderen.survival.models.SoulSealData;
import com.galderen.survival.models.SpectatorPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Handles data persistence using YAML files.
 * Each feature has its own data file.
 */
public class StorageManager {

    private final HardcoreSurvivalPlugin plugin;
    private final File dataFolder;

    private File concealedFile;
    private File spectatorFile;
    private File revivalFile;
    private File nicknamesFile;
    private File soulSealsFile;
    private File lobbiesFile;

    private YamlConfiguration concealedCfg;
    private YamlConfiguration spectatorCfg;
    private YamlConfiguration revivalCfg;
    private YamlConfiguration nicknamesCfg;
    private YamlConfiguration soulSealsCfg;
    private YamlConfiguration lobbiesCfg;

    public StorageManager(HardcoreSurvivalPlugin plugin) {
        this.plugin = plugin;
        this.dataFolder = plugin.getDataFolder();
    }

    public void load() {
        // Creates the folder first so copyDefault and the later saves have a directory to write
        // into.
        if (!dataFolder.exists()) dataFolder.mkdirs();

        // Each bundled default is copied only when the file is missing, so existing data is never
        // overwritten.
        copyDefault("concealed_players.yml");
        copyDefault("spectator_players.yml");
        copyDefault("revival_locations.yml");
        copyDefault("used_nicknames.yml");
        copyDefault("soul_seals.yml");
        copyDefault("lobbies.yml");

        concealedFile = new File(dataFolder, "concealed_players.yml");
        spectatorFile = new File(dataFolder, "spectator_players.yml");
        revivalFile = new File(dataFolder, "revival_locations.yml");
        nicknamesFile = new File(dataFolder, "used_nicknames.yml");
        soulSealsFile = new File(dataFolder, "soul_seals.yml");
        lobbiesFile = new File(dataFolder, "lobbies.yml");

        concealedCfg = YamlConfiguration.loadConfiguration(concealedFile);
        spectatorCfg = YamlConfiguration.loadConfiguration(spectatorFile);
        revivalCfg = YamlConfiguration.loadConfiguration(revivalFile);
        nicknamesCfg = YamlConfiguration.loadConfiguration(nicknamesFile);
        soulSealsCfg = YamlConfiguration.loadConfiguration(soulSealsFile);
        lobbiesCfg = YamlConfiguration.loadConfiguration(lobbiesFile);
    }

    // ── Concealed Players ────────────────────────────────────────

    public Map<UUID, ConcealedPlayer> loadConcealedPlayers() {
        Map<UUID, ConcealedPlayer> map = new HashMap<>();
        // A file without a "players" section yields an empty map rather than null.
        if (!concealedCfg.isConfigurationSection("players")) return map;
        for (String key : concealedCfg.getConfigurationSection("players").getKeys(false)) {
            try {
                // UUID.fromString throws IllegalArgumentException for a key that is not a UUID,
                // and the catch skips only that entry.
                UUID uuid = UUID.fromString(key);
                String realName = concealedCfg.getString("players." + key + ".realName", "Unknown");
                String fakeName = concealedCfg.getString("players." + key + ".fakeName", "Unknown");
                // Missing names fall back to "Unknown", and a missing flag means the player still
                // needs revival.
                boolean needs = concealedCfg.getBoolean("players." + key + ".needsRevival", true);
                map.put(uuid, new ConcealedPlayer(uuid, realName, fakeName, needs));
            } catch (IllegalArgumentException ignored) {}
        }
        return map;
    }

    public void saveConcealedPlayers(Map<UUID, ConcealedPlayer> players) {
        // Setting the section to null first drops entries absent from the map, so the file mirrors
        // the map exactly.
        concealedCfg.set("players", null);
        for (ConcealedPlayer cp : players.values()) {
            String path = "players." + cp.getUuid();
            concealedCfg.set(path + ".realName", cp.getRealName());
            concealedCfg.set(path + ".fakeName", cp.getFakeName());
            concealedCfg.set(path + ".needsRevival", cp.needsRevival());
        }
        save(concealedCfg, concealedFile);
    }

    // ── Spectator Players ────────────────────────────────────────

    public Map<UUID, SpectatorPlayer> loadSpectatorPlayers() {
        Map<UUID, SpectatorPlayer> map = new HashMap<>();
        // Spectator data lives under the "operators" section, which the save method also writes.
        if (!spectatorCfg.isConfigurationSection("operators")) return map;
        for (String key : spectatorCfg.getConfigurationSection("operators").getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(key);
                String world = spectatorCfg.getString("operators." + key + ".deathWorld", "world");
                // Missing coordinates read as 0.0, and a missing world reads as "world".
                double x = spectatorCfg.getDouble("operators." + key + ".deathX");
                double y = spectatorCfg.getDouble("operators." + key + ".deathY");
                double z = spectatorCfg.getDouble("operators." + key + ".deathZ");
                map.put(uuid, new SpectatorPlayer(uuid, world, x, y, z));
            } catch (IllegalArgumentException ignored) {}
        }
        return map;
    }

    public void saveSpectatorPlayers(Map<UUID, SpectatorPlayer> players) {
        spectatorCfg.set("operators", null);
        for (SpectatorPlayer sp : players.values()) {
            String path = "operators." + sp.getUuid();
            spectatorCfg.set(path + ".deathWorld", sp.getDeathWorldName());
            // The stored coordinates are written even when the death world is not loaded.
            spectatorCfg.set(path + ".deathX", sp.getDeathX());
            spectatorCfg.set(path + ".deathY", sp.getDeathY());
            spectatorCfg.set(path + ".deathZ", sp.getDeathZ());
        }
        save(spectatorCfg, spectatorFile);
    }

    // ── Revival Locations ────────────────────────────────────────

    public Map<String, UUID> loadRevivalLocations() {
        Map<String, UUID> map = new HashMap<>();
        if (!revivalCfg.isConfigurationSection("heads")) return map;
        for (String key : revivalCfg.getConfigurationSection("heads").getKeys(false)) {
            // Each entry is a UUID string directly under heads.<key>. A null value, such as one
            // nested as a section, is skipped.
            String uuidStr = revivalCfg.getString("heads." + key);
            if (uuidStr == null) continue;
            try { map.put(key, UUID.fromString(uuidStr)); }
            catch (IllegalArgumentException ignored) {}
        }
        return map;
    }

    public void saveRevivalLocations(Map<String, UUID> heads) {
        revivalCfg.set("heads", null);
        // Map keys become YAML path segments, so a key must not contain '.', the path separator,
        // or it is saved as nested sections.
        heads.forEach((k, v) -> revivalCfg.set("heads." + k, v.toString()));
        save(revivalCfg, revivalFile);
    }

    // ── Used Nicknames ───────────────────────────────────────────

    public Set<String> loadUsedNicknames() {
        // Non-string list elements are dropped, and duplicate names collapse into the set.
        List<?> list = nicknamesCfg.getList("nicknames", Collections.emptyList());
        Set<String> set = new HashSet<>();
        if (list != null) list.forEach(o -> { if (o instanceof String s) set.add(s); });
        return set;
    }

    public void saveUsedNicknames(Set<String> nicknames) {
        // The set is copied into a list because YAML stores sequences, and the order follows the
        // set's iteration.
        nicknamesCfg.set("nicknames", new ArrayList<>(nicknames));
        save(nicknamesCfg, nicknamesFile);
    }

    // ── Soul Seals ───────────────────────────────────────────────

    public Map<String, SoulSealData> loadSoulSeals() {
        Map<String, SoulSealData> map = new HashMap<>();
        if (!soulSealsCfg.isConfigurationSection("seals")) return map;
        for (String key : soulSealsCfg.getConfigurationSection("seals").getKeys(false)) {
            try {
                String tStr = soulSealsCfg.getString("seals." + key + ".targetUUID");
                String pStr = soulSealsCfg.getString("seals." + key + ".placerUUID");
                // An entry missing either UUID is skipped. Its section key becomes the seal's
                // location key, so it must match SoulSealManager.locationKey.
                if (tStr == null || pStr == null) continue;
                UUID target = UUID.fromString(tStr);
                UUID placer = UUID.fromString(pStr);
                map.put(key, new SoulSealData(key, target, placer));
            } catch (IllegalArgumentException ignored) {}
        }
        return map;
    }

    public void saveSoulSeals(Map<String, SoulSealData> seals) {
        soulSealsCfg.set("seals", null);
        for (SoulSealData seal : seals.values()) {
            // The location key is used as a path segment, so a world name containing '.' would be
            // written as nested sections.
            String path = "seals." + seal.getLocationKey();
            soulSealsCfg.set(path + ".targetUUID", seal.getTargetUUID().toString());
            soulSealsCfg.set(path + ".placerUUID", seal.getPlacerUUID().toString());
        }
        save(soulSealsCfg, soulSealsFile);
    }

    // ── Lobby State ──────────────────────────────────────────────

    public Map<String, Boolean> loadLobbyState() {
        Map<String, Boolean> map = new HashMap<>();
        if (!lobbiesCfg.isConfigurationSection("state")) return map;
        for (String key : lobbiesCfg.getConfigurationSection("state").getKeys(false)) {
            // A value that is missing or not a boolean reads as true.
            map.put(key, lobbiesCfg.getBoolean("state." + key, true));
        }
        return map;
    }

    public void saveLobbyState(Map<String, Boolean> state) {
        lobbiesCfg.set("state", null);
        state.forEach((k, v) -> lobbiesCfg.set("state." + k, v));
        save(lobbiesCfg, lobbiesFile);
    }

    // ── Helpers ──────────────────────────────────────────────────

    private void save(YamlConfiguration cfg, File file) {
        // On IOException the file keeps its previous contents, while the configuration in memory
        // holds the new values.
        try { cfg.save(file); }
        catch (IOException e) { plugin.getLogger().log(Level.SEVERE, "Failed to save " + file.getName(), e); }
    }

    private void copyDefault(String name) {
        File target = new File(dataFolder, name);
        // With replace set to false, saveResource will not replace a file that already exists.
        if (!target.exists()) plugin.saveResource(name, false);
    }
}
