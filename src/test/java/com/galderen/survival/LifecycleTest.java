/*
 * Checks what the plug-in does across enable, disable and restart. Enabling creates config.yml and
 * the six data files and gives each command an executor. Disabling writes state that the next
 * enable reads back. It also checks that a lobby flag stored in lobbies.yml wins over config, and
 * that a spectator in an unloaded world keeps his stored death spot.
 */
package com.galderen.survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class LifecycleTest extends ServerTest {

    /**
     * The six data files besides config.yml; each must exist after enable and is deleted in the
     * first test.
     */
    private static final List<String> DATA_FILES = List.of("concealed_players.yml", "spectator_players.yml",
            "revival_locations.yml", "used_nicknames.yml", "soul_seals.yml", "lobbies.yml");

    @Test
    void enableWritesFilesAndDisableSavesStateThatARestartReadsBack() throws Exception {
        assertTrue(dataFile("config.yml").isFile());
        DATA_FILES.forEach(f -> assertTrue(dataFile(f).isFile(), f));
        for (String command : List.of("lobbyopen", "lobbyclose", "jlobby", "dcnick")) {
            assertNotNull(plugin.getCommand(command).getExecutor(), command);
        }

        // Puts one entry into each kind of stored state: concealed, spectator, seal and lobby
        // flag.
        conceal("Alice");
        spectate("Carol");
        server.join("Bob", false);
        assertTrue(placeSeal("Bob", "Alice", 5, -60, 5));
        server.console("lobbyclose 1");

        // Only onDisable writes the files again.
        for (String f : DATA_FILES) Files.delete(dataFile(f).toPath());
        // The files are deleted first, so every assertion after this line reads only what stop
        // wrote while disabling.
        restart();

        assertTrue(plugin.getStateManager().isConcealed(uuid("Alice")));
        assertTrue(plugin.getStateManager().isSpectatorOperator(uuid("Carol")));
        assertTrue(plugin.getSoulSealManager().hasSealForTarget(uuid("Alice")));
        assertFalse(plugin.getLobbyManager().isOpen(1));
        server.join("Bob", false);
        // A non-null craft result shows the Soul Seal recipe works again after a restart.
        assertNotNull(server.craft("Bob", sealGrid("head:Carol")), "the recipe is registered again");
    }

    @Test
    void storedLobbyFlagWinsOverConfigAndConfigAppliesWhenNoneIsStored() throws Exception {
        server.stop();
        // Config closes both lobbies, but lobbies.yml stores lobby 1 as open, so lobby 1 ends open
        // and lobby 2, with no stored entry, stays closed.
        Files.writeString(dataFile("config.yml").toPath(),
                "lobbies:\n  1:\n    open: false\n  2:\n    open: false\n");
        Files.writeString(dataFile("lobbies.yml").toPath(), "state:\n  '1': true\n");
        start();

        assertTrue(plugin.getLobbyManager().isOpen(1));
        assertFalse(plugin.getLobbyManager().isOpen(2));
    }

    @Test
    void spectatorOfAnUnloadedWorldKeepsHisDeathSpotWhenSpectatorsAreSaved() throws Exception {
        server.stop();
        // Dave's death spot is in world_nether, a world this test never loads.
        Files.writeString(dataFile("spectator_players.yml").toPath(), "operators:\n  " + uuid("Dave")
                + ":\n    deathWorld: world_nether\n    deathX: 10.5\n    deathY: 64.0\n    deathZ: -5.5\n");
        start();

        // Spectating Carol triggers a spectator save, which must keep Dave's stored coordinates
        // even though his world cannot be resolved.
        spectate("Carol");
        assertEquals(10.5, data("spectator_players.yml").getDouble("operators." + uuid("Dave") + ".deathX"));
    }
}
