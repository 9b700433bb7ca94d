package com.galderen.survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class RevivalAndSoulSealTest extends ServerTest {

    /**
     * Block types are read at fixed coordinates in "world", the only world these tests place into.
     */
    private Material blockAt(int x, int y, int z) {
        return server.getWorld("world").getBlockAt(x, y, z).getType();
    }

    @Test
    void placedHeadRevivesItsOwnerUnlessASealBlocksIt() {
        Player bob = server.join("Bob", false);
        conceal("Alice");
        Player alice = server.join("Alice", false);
        server.give("Bob", server.item("head:Alice"));
        assertTrue(server.place("Bob", 5, -60, 5));
        server.tick(1);

        // One tick after placement the head block is gone and Alice is revived: real name, at the
        // head's spot, with a message.
        assertEquals(Material.AIR, blockAt(5, -60, 5));
        assertFalse(plugin.getStateManager().isConcealed(uuid("Alice")));
        assertEquals("Alice", StandInServer.plain(alice.displayName()));
        assertEquals("world 5.0,-60.0,5.0 yaw 0 pitch 0", alice.getLocation().toString());
        assertPrinted("[to Alice] You have been revived!");

        // Reviving a spectator operator returns survival mode, visibility to Bob and clears the
        // spectator record.
        Player carol = spectate("Carol");
        server.give("Bob", server.item("head:Carol"));
        server.place("Bob", 7, -60, 7);
        server.tick(1);
        assertEquals(GameMode.SURVIVAL, carol.getGameMode());
        assertTrue(bob.canSee(carol));
        assertFalse(plugin.getStateManager().isSpectatorOperator(uuid("Carol")));
        assertPrinted("[to Carol] You have been revived!");

        conceal("Dave");
        assertTrue(placeSeal("Bob", "Dave", 1, -60, 1));
        server.give("Bob", server.item("head:Dave"));
        // With a seal already in place, the head placement is refused, nothing is placed and the
        // head stays in Bob's hand.
        assertFalse(server.place("Bob", 2, -60, 2));
        assertEquals(Material.AIR, blockAt(2, -60, 2));
        assertEquals(Material.PLAYER_HEAD, bob.getItemInHand().getType());
        assertPrinted("[to Bob] ⛧ A Soul Seal prevents this revival!");

        // A seal placed before the revival tick puts the head back with its owner.
        conceal("Eve");
        server.give("Bob", server.item("head:Eve"));
        assertTrue(server.place("Bob", 3, -60, 3));
        placeSeal("Bob", "Eve", 4, -60, 4);
        server.tick(1);
        assertPrinted("[to Bob] ⛧ A Soul Seal blocks this revival!");
        // The head block stays in the world with Eve as its owner, so it can be used again later.
        assertEquals(uuid("Eve"), server.getWorld("world").getHeadOwnerAt(3, -60, 3).getUniqueId());
    }

    @Test
    void sealCraftIsBoundToTheHeadOwnerAndNeedsAnOwnedHead() {
        server.join("Bob", false);
        ItemStack seal = server.craft("Bob", sealGrid("head:Alice"));

        ItemMeta meta = seal.getItemMeta();
        assertEquals(Material.CRYING_OBSIDIAN, seal.getType());
        assertEquals(uuid("Alice").toString(),
                meta.getPersistentDataContainer().get(plugin.getSoulSealTargetKey(), PersistentDataType.STRING));
        assertEquals("The soul of Alice is imprisoned.", StandInServer.plain(meta.lore().get(0)));
        // A seal is crying obsidian carrying the head owner's UUID and a lore line with their
        // name; a head with no owner crafts nothing.
        assertNull(server.craft("Bob", sealGrid("player_head")));
    }

    @Test
    void sealPlacementIsRecordedAndRefusedForLivingDuplicateOrMalformedTargets() {
        server.join("Bob", false);
        server.join("Eve", false);
        conceal("Alice");
        assertTrue(placeSeal("Bob", "Alice", 5, -60, 5));
        // The record key is "world,5,-60,5", so the dots in the YAML path only separate "seals",
        // the key and the field.
        assertEquals(uuid("Alice").toString(),
                data("soul_seals.yml").getString("seals.world,5,-60,5.targetUUID"));

        // A living target and a second seal for the same target are both refused, each with its
        // own message.
        assertFalse(placeSeal("Bob", "Eve", 6, -60, 6));
        assertPrinted("[to Bob] You can only seal a player who is dead or spectating.");
        assertFalse(placeSeal("Bob", "Alice", 7, -60, 7));
        assertPrinted("[to Bob] A Soul Seal already exists for that player!");

        ItemStack seal = server.craft("Bob", sealGrid("head:Alice"));
        ItemMeta meta = seal.getItemMeta();
        meta.getPersistentDataContainer().set(plugin.getSoulSealTargetKey(), PersistentDataType.STRING, "not-a-uuid");
        seal.setItemMeta(meta);
        server.give("Bob", seal);
        // A target string that is not a UUID is refused and leaves the spot empty.
        assertFalse(server.place("Bob", 8, -60, 8));
        assertPrinted("[to Bob] Invalid Soul Seal item.");
        assertEquals(Material.AIR, blockAt(8, -60, 8));
    }

    @Test
    void sealBreaksOnlyAfterOneBreakerReachesTheCountAndRevivesAtTheSeal() {
        plugin.getConfig().set("soul-seal-break-count", 3);
        server.join("Bob", false);
        server.join("Eve", false);
        conceal("Alice");
        Player alice = server.join("Alice", false);
        placeSeal("Bob", "Alice", 5, -60, 5);

        // breakBlock returns false on every strike, so the block types below are the only signs of
        // progress.
        assertFalse(server.breakBlock("Bob", 5, -60, 5));
        assertFalse(server.breakBlock("Bob", 5, -60, 5));
        assertFalse(server.breakBlock("Eve", 5, -60, 5));
        // Eve is told 2 more strikes, which is 3 minus her single strike; Bob's two strikes do not
        // count toward hers.
        assertPrinted("[to Eve] ⛧ The Soul Seal resists! 2 more strikes needed.");
        assertEquals(Material.CRYING_OBSIDIAN, blockAt(5, -60, 5));

        // Bob's third strike reaches the count of 3, so the seal breaks.
        assertFalse(server.breakBlock("Bob", 5, -60, 5));
        assertEquals(Material.AIR, blockAt(5, -60, 5));
        assertFalse(plugin.getSoulSealManager().hasSealForTarget(uuid("Alice")));
        assertFalse(plugin.getStateManager().isConcealed(uuid("Alice")));
        // Breaking the seal removes its record and revives Alice at the seal's spot.
        assertEquals("world 5.0,-60.0,5.0 yaw 0 pitch 0", alice.getLocation().toString());
    }

    @Test
    void explosionsAndPistonsLeaveASealUnlessExplosionsAreAllowed() {
        server.join("Bob", false);
        conceal("Alice");
        placeSeal("Bob", "Alice", 5, -60, 5);
        World world = server.getWorld("world");
        world.getBlockAt(6, -60, 5).setType(Material.STONE);

        // The explosion removes the stone next to the seal but leaves the seal itself; both
        // pistons are refused too.
        server.explode(5, -60, 5, false);
        assertEquals(Material.AIR, blockAt(6, -60, 5));
        server.explode(5, -60, 5, true);
        assertFalse(server.piston(true, 5, -60, 5));
        assertFalse(server.piston(false, 5, -60, 5));
        assertEquals(Material.CRYING_OBSIDIAN, blockAt(5, -60, 5));

        // With explosions no longer blocked and a count of 2, one strike followed by an explosion
        // is enough to remove the block.
        plugin.getConfig().set("soul-seal.block-explosions", false);
        plugin.getConfig().set("soul-seal-break-count", 2);
        server.breakBlock("Bob", 5, -60, 5);
        server.explode(5, -60, 5, false);
        assertEquals(Material.AIR, blockAt(5, -60, 5));

        // A new seal on the spot of the still-recorded one replaces it and its strike count.
        conceal("Dave");
        // The old record at this spot is still present, so this placement overwrites it.
        assertTrue(placeSeal("Bob", "Dave", 5, -60, 5));
        server.breakBlock("Bob", 5, -60, 5);
        // After one strike with a count of 2 the seal survives, so Bob's earlier strike on the old
        // seal did not carry over.
        assertTrue(plugin.getSoulSealManager().hasSealForTarget(uuid("Dave")));
        // Alice can be sealed again because replacing the record freed her.
        assertTrue(placeSeal("Bob", "Alice", 6, -60, 6));
    }
}
