/*
 * Customises the Soul Seal craft result. When the prepared result carries the Soul Seal item flag,
 * it reads the player head in the centre grid slot and writes that head owner's UUID into a copy
 * of the result under the target key, with lore naming the owner. If the centre is missing, is not
 * a player head, has no skull meta or has no owner, the result is cleared, so nothing can be
 * crafted. BlockListener reads the stored UUID when the seal is placed.
 */
package com.galderen.survival.listeners;

import com.galderen.survival.HardcoreSurvivalPlugin;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class CraftingListener implements Listener {

    private final HardcoreSurvivalPlugin plugin;

    public CraftingListener(HardcoreSurvivalPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        ItemStack result = event.getInventory().getResult();
        // With no result or no meta there is nothing to inspect, so other recipes pass through
        // untouched.
        if (result == null || result.getItemMeta() == null) return;

        ItemMeta resultMeta = result.getItemMeta();
        PersistentDataContainer pdc = resultMeta.getPersistentDataContainer();
        // Only results carrying the byte flag set in registerSoulSealRecipe are handled here.
        if (!pdc.has(plugin.getSoulSealItemKey(), PersistentDataType.BYTE)) return;

        ItemStack[] matrix = event.getInventory().getMatrix();
        // The matrix is row-major, and index 4 is the centre of a 3x3 grid. A grid with fewer than
        // five slots, such as the four-slot 2x2 grid, has no such centre, so the result is
        // cleared.
        if (matrix.length < 5) { event.getInventory().setResult(null); return; }

        ItemStack centreItem = matrix[4];
        if (centreItem == null || centreItem.getType() != Material.PLAYER_HEAD) {
            event.getInventory().setResult(null);
            return;
        }

        if (!(centreItem.getItemMeta() instanceof SkullMeta skullMeta)) {
            event.getInventory().setResult(null);
            return;
        }

        OfflinePlayer owner = skullMeta.getOwningPlayer();
        if (owner == null) { event.getInventory().setResult(null); return; }

        UUID targetUUID      = owner.getUniqueId();
        // The owner's name can be null, in which case the lore shows the UUID string instead.
        String targetName    = owner.getName() != null ? owner.getName() : targetUUID.toString();

        // A clone is modified, so the stack returned by getResult is left as it was.
        ItemStack modifiedResult = result.clone();
        ItemMeta meta = modifiedResult.getItemMeta();
        if (meta == null) return;

        meta.getPersistentDataContainer().set(plugin.getSoulSealTargetKey(),
            PersistentDataType.STRING, targetUUID.toString());

        meta.lore(List.of(
            Component.text("The soul of " + targetName + " is imprisoned.", NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false),
            Component.text("Place it to seal their revival.", NamedTextColor.DARK_GRAY)
                .decoration(TextDecoration.ITALIC, false)
        ));
        modifiedResult.setItemMeta(meta);
        // This event fires whenever the grid contents change, so the personalised result is
        // recomputed for each new arrangement.
        event.getInventory().setResult(modifiedResult);
    }
}
