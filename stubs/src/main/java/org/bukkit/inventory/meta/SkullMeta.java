// Stand-in for the Paper API, not the real server: a player head's meta, with its owner.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {

    private OfflinePlayer owner;

    public OfflinePlayer getOwningPlayer() { return owner; }

    public boolean setOwningPlayer(OfflinePlayer player) {
        owner = player;
        return true;
    }

    @Override
    public String toString() {
        return (owner == null ? " (no owner)" : " of " + owner.getName()) + super.toString();
    }
}
