package com.galderen.survival.utils;

import com.galderen.survival.managers.SoulSealManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public final class HeadUtils {

    private HeadUtils() {}

    /**
     * A player head owned by the given player. The owner is what revival and Soul Seal crafting
     * read back.
     */
    public static ItemStack createPlayerHead(Player player) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwningPlayer(player);
        head.setItemMeta(meta);
        return head;
    }

    /**
     * The same "world,x,y,z" key as SoulSealManager, so head and seal keys always agree.
     */
    public static String locationKey(Location location) {
        return SoulSealManager.locationKey(location);
    }
}
