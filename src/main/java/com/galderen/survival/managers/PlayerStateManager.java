/*
 * Keeps the per-player state in memory: concealed players with their fake names, spectator
 * operators with death coordinates, the disguise-exempt set, every fake name handed out, and
 * revival head positions. It is loaded from storage at construction. Each mutator writes its
 * affected collection back straight away, while the exemption set lives in the plugin config
 * rather than the storage manager. saveAll writes everything at once.
 */
package com.galderen.survival.managers;

import com.galderen.survival.HardcoreSurvivalPlugin;
import com.galderen.survival.models.ConcealedPlayer;
import com.galderen.survival.models.SpectatorPlayer;
import com.galderen.survival.storage.StorageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public class PlayerStateManager {

    private final HardcoreSurvivalPlugin plugin;
    private final StorageManager storage;

    private final Map<UUID, ConcealedPlayer>  concealedPlayers   = new HashMap<>();
    private final Map<UUID, SpectatorPlayer>  spectatorOperators  = new HashMap<>();
    private final Set<UUID>                   disguiseExempt      = new HashSet<>();
    /**
     * Fake names ever assigned; names are added on assignment and none are removed in this class,
     * so names from earlier sessions or revived players stay in it.
     */
    private final Set<String>                 usedNicknames       = new HashSet<>();

    /** Revival head location key -> owner UUID */
    private final Map<String, UUID>           revivalHeadLocations = new HashMap<>();

    public PlayerStateManager(HardcoreSurvivalPlugin plugin, StorageManager storage) {
        this.plugin  = plugin;
        this.storage = storage;
        loadAll();
    }

    /**
     * Adds loaded entries onto what is already held rather than replacing it; the constructor
     * calls it once on empty collections.
     */
    public void loadAll() {
        concealedPlayers.putAll(storage.loadConcealedPlayers());
        spectatorOperators.putAll(storage.loadSpectatorPlayers());
        usedNicknames.addAll(storage.loadUsedNicknames());
        revivalHeadLocations.putAll(storage.loadRevivalLocations());

        // Entries that are not strings or not valid UUIDs are skipped silently, for example a list
        // of ["abc", 5] leaves the set empty.
        List<?> exempt = plugin.getConfig().getList("disguise-exempt", Collections.emptyList());
        if (exempt != null) {
            for (Object o : exempt) {
                if (o instanceof String s) {
                    try { disguiseExempt.add(UUID.fromString(s)); } catch (IllegalArgumentException ignored) {}
                }
            }
        }
    }

    public void saveAll() {
        storage.saveConcealedPlayers(concealedPlayers);
        storage.saveSpectatorPlayers(spectatorOperators);
        storage.saveUsedNicknames(usedNicknames);
        storage.saveRevivalLocations(revivalHeadLocations);
        persistDisguiseExempt();
    }

    /**
     * Rewrites the whole disguise-exempt config list and saves the config file, which writes any
     * other in-memory config changes along with it.
     */
    private void persistDisguiseExempt() {
        List<String> list = new ArrayList<>();
        disguiseExempt.forEach(uuid -> list.add(uuid.toString()));
        plugin.getConfig().set("disguise-exempt", list);
        plugin.saveConfig();
    }

    // ─── Concealed Players ───────────────────────────────────────────────────

    public boolean isConcealed(UUID uuid) { return concealedPlayers.containsKey(uuid); }

    public ConcealedPlayer getConcealedPlayer(UUID uuid) { return concealedPlayers.get(uuid); }

    public Collection<ConcealedPlayer> getAllConcealedPlayers() { return concealedPlayers.values(); }

    public void addConcealedPlayer(UUID uuid, String realName, String fakeName) {
        ConcealedPlayer cp = new ConcealedPlayer(uuid, realName, fakeName, true);
        concealedPlayers.put(uuid, cp);
        usedNicknames.add(fakeName);
        storage.saveConcealedPlayers(concealedPlayers);
        storage.saveUsedNicknames(usedNicknames);
    }

    /**
     * Does nothing for a player who is not concealed; the old fake name stays recorded as used.
     */
    public void updateFakeName(UUID uuid, String newFakeName) {
        ConcealedPlayer cp = concealedPlayers.get(uuid);
        if (cp == null) return;
        cp.setFakeName(newFakeName);
        usedNicknames.add(newFakeName);
        storage.saveConcealedPlayers(concealedPlayers);
        storage.saveUsedNicknames(usedNicknames);
    }

    /**
     * Only the concealed entry is dropped; its fake name remains in the used-name set.
     */
    public void removeConcealedPlayer(UUID uuid) {
        concealedPlayers.remove(uuid);
        storage.saveConcealedPlayers(concealedPlayers);
    }

    // ─── Spectator Operators ─────────────────────────────────────────────────

    public boolean isSpectatorOperator(UUID uuid) { return spectatorOperators.containsKey(uuid); }

    public SpectatorPlayer getSpectatorOperator(UUID uuid) { return spectatorOperators.get(uuid); }

    public Collection<SpectatorPlayer> getAllSpectatorOperators() { return spectatorOperators.values(); }

    /**
     * Keeps only the world name and x, y, z of the death location, so yaw and pitch are lost; the
     * location's world must be set.
     */
    public void addSpectatorOperator(UUID uuid, Location deathLocation) {
        SpectatorPlayer sp = new SpectatorPlayer(
                uuid,
                deathLocation.getWorld().getName(),
                deathLocation.getX(),
                deathLocation.getY(),
                deathLocation.getZ()
        );
        spectatorOperators.put(uuid, sp);
        storage.saveSpectatorPlayers(spectatorOperators);
    }

    public void removeSpectatorOperator(UUID uuid) {
        spectatorOperators.remove(uuid);
        storage.saveSpectatorPlayers(spectatorOperators);
    }

    // ─── Disguise Exemption ──────────────────────────────────────────────────

    public boolean isDisguiseExempt(UUID uuid) { return disguiseExempt.contains(uuid); }

    public void addDisguiseExempt(UUID uuid) {
        disguiseExempt.add(uuid);
        persistDisguiseExempt();
    }

    public void removeDisguiseExempt(UUID uuid) {
        disguiseExempt.remove(uuid);
        persistDisguiseExempt();
    }

    // ─── Nicknames ───────────────────────────────────────────────────────────

    public Set<String> getUsedNicknames() { return usedNicknames; }

    // ─── Revival Heads ───────────────────────────────────────────────────────

    /** Returns the UUID of the player whose head is at this location, or null. */
    public UUID getRevivalHeadOwner(String locationKey) {
        return revivalHeadLocations.get(locationKey);
    }

    /**
     * The key format comes from the caller, and the same key must be used to look up and remove
     * the head.
     */
    public void addRevivalHead(String locationKey, UUID ownerUUID) {
        revivalHeadLocations.put(locationKey, ownerUUID);
        storage.saveRevivalLocations(revivalHeadLocations);
    }

    public void removeRevivalHead(String locationKey) {
        revivalHeadLocations.remove(locationKey);
        storage.saveRevivalLocations(revivalHeadLocations);
    }

    /**
     * Returns the live map, so changes made through it reach storage only at the next save of this
     * map.
     */
    public Map<String, UUID> getRevivalHeadLocations() { return revivalHeadLocations; }
}
