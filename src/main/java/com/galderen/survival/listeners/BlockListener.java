/*
 * Enforces the Soul Seal and head-revival rules at block level. Placing the head of a concealed or
 * spectator-operator player schedules a revival unless a seal exists for that owner. Placing
 * crying obsidian that carries a target UUID registers a seal for that target. Breaking a
 * registered seal is always cancelled and counted with the player and seal location until the
 * required strike count is reached, and then the seal is broken and the target revived at its
 * location. Explosions and pistons are kept from touching seals, each behind a config flag that
 * defaults to true. Seals are identified by SoulSealManager.locationKey of the block's location.
 */
package com.galderen.survival.listeners;

import com.galderen.survival.HardcoreSurvivalPlugin;
import com.galderen.survival.managers.PlayerStateManager;
import com.galderen.survival.managers.RevivalManager;
import com.galderen.survival.managers.SoulSealManager;
import com.galderen.survival.models.SoulSealData;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class BlockListener implements Listener {

    private final HardcoreSurvivalPlugin plugin;
    private final PlayerStateManager stateManager;
    private final SoulSealManager soulSealManager;
    private final RevivalManager revivalManager;

    public BlockListener(HardcoreSurvivalPlugin plugin, PlayerStateManager stateManager,
                          SoulSealManager soulSealManager, RevivalManager revivalManager) {
        this.plugin           = plugin;
        this.stateManager     = stateManager;
        this.soulSealManager  = soulSealManager;
        this.revivalManager   = revivalManager;
    }

    /**
     * ignoreCancelled means placements already cancelled by another handler never reach the head
     * or seal logic.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Block block      = event.getBlockPlaced();
        Player player    = event.getPlayer();
        ItemStack item   = event.getItemInHand();
        ItemMeta itemMeta = item.getItemMeta();

        // Both floor and wall heads are checked first and return early, so the crying obsidian
        // branch never sees a head.
        if (block.getType() == Material.PLAYER_HEAD
                || block.getType() == Material.PLAYER_WALL_HEAD) {
            handleHeadPlace(event, block, player, item);
            return;
        }

        // Ordinary crying obsidian also reaches handleSoulSealPlace, which returns early when the
        // item has no target key.
        if (block.getType() == Material.CRYING_OBSIDIAN) {
            handleSoulSealPlace(event, block, player, itemMeta);
        }
    }

    private void handleHeadPlace(BlockPlaceEvent event, Block block, Player player, ItemStack item) {
        // A head with no skull meta or no owning player is an ordinary placement and is left
        // alone.
        if (!(item.getItemMeta() instanceof SkullMeta skullMeta)) return;
        OfflinePlayer owner = skullMeta.getOwningPlayer();
        if (owner == null) return;
        UUID ownerUUID = owner.getUniqueId();

        boolean isConcealed         = stateManager.isConcealed(ownerUUID);
        boolean isSpectatorOperator = stateManager.isSpectatorOperator(ownerUUID);

        // Only heads whose owner is concealed or is a spectator operator can trigger a revival,
        // and any other head places normally.
        if (!isConcealed && !isSpectatorOperator) return;

        // When a seal exists for the owner, the placement is cancelled, so the head block is not
        // placed and no revival is scheduled.
        if (soulSealManager.hasSealForTarget(ownerUUID)) {
            event.setCancelled(true);
            player.sendMessage(Component.text(
                "⛧ A Soul Seal prevents this revival!", NamedTextColor.DARK_RED));
            return;
        }

        // The revival is deferred to the next tick, so it runs after this placement event has
        // finished processing. The block location and owner UUID are captured now.
        plugin.getServer().getScheduler().runTask(plugin,
            () -> revivalManager.handleHeadPlacement(block.getLocation(), player, ownerUUID));
    }

    private void handleSoulSealPlace(BlockPlaceEvent event, Block block,
                                      Player player, ItemMeta itemMeta) {
        if (itemMeta == null) return;

        PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();
        // Only the target key written by CraftingListener is read here, and the item-flag key is
        // not consulted.
        String targetUUIDStr = pdc.get(plugin.getSoulSealTargetKey(), PersistentDataType.STRING);

        if (targetUUIDStr == null) {
            // Not a soul seal item at all — ignore entirely, do NOT touch anything
            return;
        }

        UUID targetUUID;
        try {
            // A target string that is not a valid UUID cancels the placement and shows an error.
            targetUUID = UUID.fromString(targetUUIDStr);
        } catch (IllegalArgumentException e) {
            event.setCancelled(true);
            player.sendMessage(Component.text("Invalid Soul Seal item.", NamedTextColor.RED));
            return;
        }

        // A seal is only allowed on a target who is concealed or a spectator operator, and any
        // other target cancels the placement.
        if (!stateManager.isConcealed(targetUUID) && !stateManager.isSpectatorOperator(targetUUID)) {
            event.setCancelled(true);
            player.sendMessage(Component.text(
                "You can only seal a player who is dead or spectating.", NamedTextColor.RED));
            return;
        }

        // At most one seal can exist per target, and a second placement is refused.
        if (soulSealManager.hasSealForTarget(targetUUID)) {
            event.setCancelled(true);
            player.sendMessage(Component.text("A Soul Seal already exists for that player!", NamedTextColor.RED));
            return;
        }

        // If placeSeal reports failure, the placement is cancelled so the block does not appear
        // without a seal record behind it.
        boolean placed = soulSealManager.placeSeal(block.getLocation(), targetUUID, player.getUniqueId());
        if (!placed) {
            event.setCancelled(true);
            player.sendMessage(Component.text("Failed to place Soul Seal.", NamedTextColor.RED));
        } else {
            player.sendMessage(Component.text("⛧ Soul Seal placed! Their revival is now blocked.",
                NamedTextColor.DARK_PURPLE));
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        String locKey = SoulSealManager.locationKey(block.getLocation());

        // Blocks with no seal record at this location key break normally.
        if (!soulSealManager.isSoulSeal(locKey)) return;

        // Cancel server-side destruction and immediately re-send the real block state
        // back to the player so their client doesn't show it as broken.
        event.setCancelled(true);
        event.getPlayer().sendBlockChange(block.getLocation(), block.getBlockData());

        // The count is incremented and then read back. For example, with required 3, the first
        // strike gives count 1 and shows "2 more strikes needed", and the third strike gives count
        // 3 and shatters the seal.
        soulSealManager.incrementBreakCount(event.getPlayer(), locKey);
        int count    = soulSealManager.getBreakCount(event.getPlayer(), locKey);
        int required = soulSealManager.getRequiredBreakCount();

        if (count >= required) {
            // breakSeal returns the seal's data, or null. On null, no message is sent and no
            // revival happens.
            SoulSealData data = soulSealManager.breakSeal(block.getLocation());
            if (data != null) {
                event.getPlayer().sendMessage(
                    Component.text("⛧ The Soul Seal shatters!", NamedTextColor.GOLD));
                revivalManager.reviveFromSoulSeal(data.getTargetUUID(), block.getLocation());
            }
        } else {
            int remaining = required - count;
            event.getPlayer().sendMessage(Component.text(
                "⛧ The Soul Seal resists! " + remaining + " more strikes needed.", NamedTextColor.DARK_RED));
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        if (!plugin.getConfig().getBoolean("soul-seal.block-explosions", true)) return;
        // Seal blocks are removed from the explosion's block list, so the rest of the explosion
        // still destroys other blocks. The check is skipped entirely when
        // soul-seal.block-explosions is false.
        event.blockList().removeIf(b ->
            soulSealManager.isSoulSeal(SoulSealManager.locationKey(b.getLocation())));
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        if (!plugin.getConfig().getBoolean("soul-seal.block-explosions", true)) return;
        event.blockList().removeIf(b ->
            soulSealManager.isSoulSeal(SoulSealManager.locationKey(b.getLocation())));
    }

    @EventHandler(ignoreCancelled = true)
    public void onPistonExtend(BlockPistonExtendEvent event) {
        if (!plugin.getConfig().getBoolean("soul-seal.block-pistons", true)) return;
        // A single seal among the pushed blocks cancels the whole piston extension.
        for (Block b : event.getBlocks()) {
            if (soulSealManager.isSoulSeal(SoulSealManager.locationKey(b.getLocation()))) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPistonRetract(BlockPistonRetractEvent event) {
        if (!plugin.getConfig().getBoolean("soul-seal.block-pistons", true)) return;
        // The same rule applies to retraction, so a sticky piston cannot pull a seal away.
        for (Block b : event.getBlocks()) {
            if (soulSealManager.isSoulSeal(SoulSealManager.locationKey(b.getLocation()))) {
                event.setCancelled(true);
                return;
            }
        }
    }
}
