package com.galderen.survival;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the stand-in server in a temporary folder and enables the plug-in from target/classes,
 * as the host loads it from its jar.
 */
abstract class ServerTest {

    @TempDir
    Path dir;

    StandInServer server;
    HardcoreSurvivalPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(dir.toFile());
        plugin = (HardcoreSurvivalPlugin) server.enable(new File("target/classes"));
    }

    /** Disables the plug-in, then starts a new server on the same folder. */
    void restart() throws Exception {
        server.stop();
        start();
    }

    File dataFile(String name) {
        return new File(dir.toFile(), "plugins/HardcoreSurvival/" + name);
    }

    YamlConfiguration data(String name) {
        return YamlConfiguration.loadConfiguration(dataFile(name));
    }

    void assertPrinted(String line) {
        assertTrue(server.output().contains(line),
                () -> "not printed: " + line + "\n" + String.join("\n", server.output()));
    }

    void assertNotPrinted(String line) {
        assertFalse(server.output().contains(line), () -> "printed: " + line);
    }

    static UUID uuid(String name) {
        return StandInServer.offlineUuid(name);
    }

    /** An ordinary player who died and was kicked. */
    void conceal(String name) {
        server.join(name, false);
        server.die(name);
        server.tick(20);
    }

    /** An operator who died and is now a hidden spectator. */
    Player spectate(String name) {
        Player player = server.join(name, true);
        server.die(name);
        server.tick(1);
        return player;
    }

    String fakeName(String name) {
        return plugin.getStateManager().getConcealedPlayer(uuid(name)).getFakeName();
    }

    static String[] sealGrid(String head) {
        return new String[] {"chain", "totem_of_undying", "chain",
                             "totem_of_undying", head, "totem_of_undying",
                             "chain", "totem_of_undying", "chain"};
    }

    /** The placer crafts a seal bound to the target and places it; false when refused. */
    boolean placeSeal(String placer, String target, int x, int y, int z) {
        server.craft(placer, sealGrid("head:" + target));
        return server.place(placer, x, y, z);
    }
}
