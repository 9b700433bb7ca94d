/*
 * Holds lobbies loaded from the config's lobbies section, each with a spawn point and an open
 * flag, and tracks the lobby each player was last sent to. Opening or closing a lobby writes every
 * lobby's open flag to storage, and on load those stored flags override the config defaults. The
 * per-player record is filled by the two teleport methods and cleared by the quit listener.
 */
package com.galderen.survival.managers;

import com.galderen.survival.HardcoreSurvivalPlugin;
import com.galderen.survival.models.LobbyData;
import com.galderen.survival.storage.StorageManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class LobbyManager {

    private final HardcoreSurvivalPlugin plugin;
    private final StorageManager storage;
    /**
     * Keyed by the numeric lobby id parsed from the config keys.
     */
    private final Map<Integer, LobbyData> lobbies = new HashMap<>();
    /** Tracks which lobby each player was last sent to, by UUID */
    private final Map<UUID, Integer> playerLobby = new HashMap<>();

    public LobbyManager(HardcoreSurvivalPlugin plugin, StorageManager storage) {
        this.plugin  = plugin;
        this.storage = storage;
        loadLobbies();
    }

    private void loadLobbies() {
        ConfigurationSection lobbiesSection = plugin.getConfig().getConfigurationSection("lobbies");
        if (lobbiesSection == null) return;

        // Stored open flags keyed by lobby id as a string, matching what persistState writes.
        Map<String, Boolean> runtimeState = storage.loadLobbyState();

        for (String key : lobbiesSection.getKeys(false)) {
            try {
                // A key that is not an integer throws here and that entry is skipped.
                int id = Integer.parseInt(key);
                String world = lobbiesSection.getString(key + ".world", "world");
                double x     = lobbiesSection.getDouble(key + ".x", 0);
                double y     = lobbiesSection.getDouble(key + ".y", -67);
                double z     = lobbiesSection.getDouble(key + ".z", 0);
                float  yaw   = (float) lobbiesSection.getDouble(key + ".yaw", 0);
                float  pitch = (float) lobbiesSection.getDouble(key + ".pitch", 0);
                boolean defaultOpen = lobbiesSection.getBoolean(key + ".open", true);
                // Stored state wins over config: a lobby configured with open: true but saved as
                // "2" -> false loads closed; with no saved entry the config value, or true if it
                // is absent, is used.
                boolean open = runtimeState.getOrDefault(String.valueOf(id), defaultOpen);
                lobbies.put(id, new LobbyData(id, world, x, y, z, yaw, pitch, open));
            } catch (NumberFormatException ignored) {}
        }
    }

    // ─── Open / Close ────────────────────────────────────────────────────────

    public boolean openLobby(int id) {
        LobbyData lobby = lobbies.get(id);
        if (lobby == null) return false;
        lobby.setOpen(true);
        persistState();
        return true;
    }

    public boolean closeLobby(int id) {
        LobbyData lobby = lobbies.get(id);
        if (lobby == null) return false;
        lobby.setOpen(false);
        persistState();
        return true;
    }

    public boolean isOpen(int id) {
        LobbyData lobby = lobbies.get(id);
        return lobby != null && lobby.isOpen();
    }

    public LobbyData getLobby(int id) { return lobbies.get(id); }
    public Collection<LobbyData> getAllLobbies() { return lobbies.values(); }

    // ─── Teleportation ───────────────────────────────────────────────────────

    /**
     * Teleports a player to the specified lobby.
     * Returns false if the lobby does not exist, has no spawn location,
     * or is closed and the player is not already in it.
     */
    public boolean sendToLobby(Player player, int lobbyId) {
        LobbyData lobby = lobbies.get(lobbyId);
        if (lobby == null) return false;
        // A closed lobby still accepts a player already recorded in it, so that player can be sent
        // back to its spawn.
        if (!lobby.isOpen() && !isInLobby(player, lobbyId)) return false;
        Location spawn = lobby.getSpawnLocation();
        if (spawn == null) return false;
        player.teleport(spawn);
        playerLobby.put(player.getUniqueId(), lobbyId);
        return true;
    }

    /**
     * Forces a player to a lobby regardless of whether it is open.
     */
    public boolean forceToLobby(Player player, int lobbyId) {
        // Same steps as sendToLobby without the open check; it still fails for an unknown lobby or
        // one without a spawn location.
        LobbyData lobby = lobbies.get(lobbyId);
        if (lobby == null) return false;
        Location spawn = lobby.getSpawnLocation();
        if (spawn == null) return false;
        player.teleport(spawn);
        playerLobby.put(player.getUniqueId(), lobbyId);
        return true;
    }

    public void onPlayerQuit(UUID uuid) {
        playerLobby.remove(uuid);
    }

    public int getPlayerLobby(UUID uuid) {
        // Returns -1 for a player with no record, such as one not sent to any lobby since joining.
        return playerLobby.getOrDefault(uuid, -1);
    }

    public boolean isInLobby(Player player, int lobbyId) {
        return playerLobby.getOrDefault(player.getUniqueId(), -1) == lobbyId;
    }

    // ─── Persistence ─────────────────────────────────────────────────────────

    public void save() {
        persistState();
    }

    private void persistState() {
        Map<String, Boolean> state = new HashMap<>();
        // Writes the flag of every loaded lobby, not only the one that changed.
        lobbies.forEach((id, data) -> state.put(String.valueOf(id), data.isOpen()));
        storage.saveLobbyState(state);
    }
}
