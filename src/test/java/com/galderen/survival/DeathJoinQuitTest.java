/*
 * Tests what happens to ordinary players and operators on death, join and quit. An ordinary death
 * drops a head, assigns a recorded fake name and kicks the player later. An operator's death turns
 * them into a hidden spectator. Rejoins are disguised unless /dcnick exempts the player, and quit
 * messages are silent or use the fake name.
 */
package com.galderen.survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galderen.survival.utils.NicknameGenerator;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class DeathJoinQuitTest extends ServerTest {

    @Test
    void ordinaryDeathDropsHeadConcealsAndKicksAfterTwentyTicks() {
        // The kick message is set before death, and the kick below prints exactly this text.
        plugin.getConfig().set("death-kick-message", "Gone for good.");
        server.join("Alice", false);
        server.die("Alice");

        assertTrue(server.output().stream().anyMatch(l -> l.startsWith("[drop] PLAYER_HEAD of Alice")));
        String fake = fakeName("Alice");
        assertTrue(new NicknameGenerator().isValid(fake), fake);
        // The fake name must pass the same validity check the generator uses and be stored in
        // used_nicknames.yml.
        assertTrue(data("used_nicknames.yml").getList("nicknames", null).contains(fake));

        // Still online after 19 ticks and gone after the 20th, so the kick lands exactly 20 ticks
        // after death.
        server.tick(19);
        assertTrue(server.getPlayer("Alice").isOnline());
        server.tick(1);
        assertPrinted("[kick Alice] Gone for good.");
        assertEquals(null, server.getPlayer("Alice"));
    }

    @Test
    void operatorDeathMakesAHiddenSpectatorAtTheDeathSpotOneTickLater() {
        Player bob = server.join("Bob", false);
        Player carol = server.join("Carol", true);
        // A distinctive death spot lets the teleport line below prove the spectator stays where
        // they died.
        carol.teleport(new Location(server.getWorld("world"), 10, -50, 3));
        server.output().clear();
        server.die("Carol");
        // Right after death the mode is unchanged; the switch to spectator comes one tick later.
        assertEquals(GameMode.SURVIVAL, carol.getGameMode());

        server.tick(1);
        assertEquals(GameMode.SPECTATOR, carol.getGameMode());
        assertPrinted("[teleport Carol] world 10.0,-50.0,3.0 yaw 0 pitch 0");
        assertFalse(bob.canSee(carol));
        // Bob sees a normal leave message, though Carol is still online as a hidden spectator.
        assertPrinted("[broadcast] Carol left the game");
        assertTrue(server.output().stream().anyMatch(l -> l.startsWith("[drop] PLAYER_HEAD of Carol")));
    }

    @Test
    void concealedRejoinIsDisguisedUntilDcNickExemptsHim() {
        conceal("Alice");
        String firstFake = fakeName("Alice");
        server.output().clear();
        Player alice = server.join("Alice", false);

        String fake = fakeName("Alice");
        // The fake name given at death is replaced by a new one when the player joins again.
        assertNotEquals(firstFake, fake);
        assertEquals(fake, StandInServer.plain(alice.displayName()));
        assertEquals(fake, StandInServer.plain(alice.playerListName()));
        // The team name is "hc_" plus the first 11 hex digits of the dashless UUID, 14 characters
        // in all; its hidden name tags keep the real name from showing above the player.
        Team team = server.getScoreboardManager().getMainScoreboard().getTeam(
                "hc_" + uuid("Alice").toString().replace("-", "").substring(0, 11));
        assertEquals(Team.OptionStatus.NEVER, team.getOption(Team.Option.NAME_TAG_VISIBILITY));
        assertTrue(team.getEntries().contains("Alice"));
        assertPrinted("[broadcast] " + fake + " joined the game");
        assertNotPrinted("[broadcast] Alice joined the game");

        // The exemption is saved to config.yml at once, but the display name changes only after
        // quitting and joining again.
        server.console("dcnick Alice");
        assertTrue(data("config.yml").getList("disguise-exempt", null).contains(uuid("Alice").toString()));
        server.quit("Alice");
        alice = server.join("Alice", false);
        assertEquals("Alice", StandInServer.plain(alice.displayName()));
        assertPrinted("[broadcast] Alice joined the game");

        // A second /dcnick removes the exemption; a name that is neither concealed nor online is
        // reported as not found.
        server.console("dcnick Alice");
        assertFalse(plugin.getStateManager().isDisguiseExempt(uuid("Alice")));
        server.console("dcnick Nobody");
        assertPrinted("[to console] Player 'Nobody' not found.");
    }

    @Test
    void spectatorOperatorRejoinsHiddenAtHisDeathSpotWithoutJoinMessage() {
        Player bob = server.join("Bob", false);
        server.join("Carol", true).teleport(new Location(server.getWorld("world"), 10, -50, 3));
        server.die("Carol");
        server.tick(1);
        server.quit("Carol");
        server.output().clear();

        // A spectator operator who rejoins returns in spectator mode at the stored death spot,
        // still hidden from Bob and with no join broadcast.
        Player carol = server.join("Carol", true);
        assertEquals(GameMode.SPECTATOR, carol.getGameMode());
        assertEquals("world 10.0,-50.0,3.0 yaw 0 pitch 0", carol.getLocation().toString());
        assertFalse(bob.canSee(carol));
        assertNotPrinted("[broadcast] Carol joined the game");
    }

    @Test
    void quitIsSilentForSpectatorsShowsTheFakeNameAndClearsLobbyTracking() {
        server.join("Bob", false);
        server.console("jlobby Bob 1");
        assertEquals(1, plugin.getLobbyManager().getPlayerLobby(uuid("Bob")));
        server.quit("Bob");
        // -1 marks a player with no tracked lobby after quitting.
        assertEquals(-1, plugin.getLobbyManager().getPlayerLobby(uuid("Bob")));

        spectate("Carol");
        conceal("Alice");
        server.join("Alice", false);
        server.output().clear();
        server.quit("Carol");
        server.quit("Alice");
        // Exactly one line across both quits: Carol's is silent and Alice's uses her fake name.
        assertEquals(1, server.output().size(), String.join("\n", server.output()));
        assertPrinted("[broadcast] " + fakeName("Alice") + " left the game");
    }
}
