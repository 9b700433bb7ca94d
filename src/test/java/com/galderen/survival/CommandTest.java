package com.galderen.survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test
    void lobbyOpenAndCloseChangeTheFlagWhichSurvivesARestart() throws Exception {
        // A restart between close and the check proves the closed flag is written and read back,
        // not merely kept in memory.
        server.console("lobbyclose 1");
        assertPrinted("[to console] Lobby 1 is now closed.");
        restart();
        assertFalse(plugin.getLobbyManager().isOpen(1));

        server.console("lobbyopen 1");
        assertPrinted("[to console] Lobby 1 is now open.");
        assertTrue(plugin.getLobbyManager().isOpen(1));
        // "one" fails number parsing, 9 is a lobby that does not exist, and no argument gives the
        // usage text that names this command.
        server.console("lobbyopen one");
        assertPrinted("[to console] Lobby ID must be a number.");
        server.console("lobbyclose 9");
        assertPrinted("[to console] Lobby 9 does not exist.");
        server.console("lobbyclose");
        assertPrinted("[to console] Usage: /lobbyclose <id>");
    }

    @Test
    void jlobbyTeleportsFromTheConsoleAndRefusesTheRest() {
        Player bob = server.join("Bob", false);
        server.join("Eve", false);
        // The first teleport also records Bob as inside lobby 1, which matters after the close
        // below.
        server.console("jlobby Bob 1");
        assertPrinted("[to console] Teleported Bob to Lobby 1.");
        assertEquals("world 0.0,-67.0,0.0 yaw 0 pitch 0", bob.getLocation().toString());

        server.command("Bob", "jlobby Bob 1");
        assertPrinted("[to Bob] This command cannot be used by players.");
        server.console("lobbyclose 1");
        // Once lobby 1 is closed, Eve, who was never sent there, is refused, while Bob is still
        // let in.
        server.console("jlobby Eve 1");
        assertPrinted("[to console] Lobby 1 is closed and Eve is not inside it.");
        server.console("jlobby Bob 1");
        // Output is never cleared here, so a count of 2 proves Bob's second teleport succeeded.
        assertEquals(2, server.output().stream().filter("[to console] Teleported Bob to Lobby 1."::equals).count());
        server.console("jlobby Bob 7");
        assertPrinted("[to console] Lobby 7 does not exist.");
        server.console("jlobby Zed 1");
        assertPrinted("[to console] Player 'Zed' is not online.");
    }

    @Test
    void spectatorChatIsCancelledAndConcealedChatShowsTheFakeName() {
        spectate("Carol");
        server.chat("Carol", "hello");
        assertPrinted("[to Carol] Spectators cannot chat.");
        // No line of any kind holds the text, so a cancelled spectator message is neither
        // broadcast nor echoed.
        assertFalse(server.output().stream().anyMatch(l -> l.contains("hello")));

        conceal("Alice");
        server.join("Alice", false);
        server.chat("Alice", "hi");
        assertPrinted("[broadcast] <" + fakeName("Alice") + "> hi");
    }

    @Test
    void vanillaCommandsThatRevealNamesAreDisabled() {
        server.join("Bob", false);
        // Covers a plain label, a "minecraft:" prefix and upper case; clearing the output on each
        // pass means each assertion sees only that command's reply.
        for (String line : new String[] {"msg Alice hi", "minecraft:list", "ME waves"}) {
            server.output().clear();
            server.command("Bob", line);
            assertPrinted("[to Bob] This command is disabled.");
        }
        server.output().clear();
        // Only listed labels are blocked; "help" reaches the server's own unknown-command reply.
        server.command("Bob", "help");
        assertNotPrinted("[to Bob] This command is disabled.");
        assertPrinted("[to Bob] Unknown command. Type \"/help\" for help.");
    }
}
