// Stand-in for the Paper API, not the real server: an item's name, lore and data keys.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;

import standin.StandInServer;

/**
 * A concrete class in this stub, while in Paper ItemMeta is an interface whose instances come from
 * an ItemStack or the item factory.
 */
public class ItemMeta implements Cloneable {

    private Component displayName;
    private List<Component> lore;
    private PersistentDataContainer data = new PersistentDataContainer();

    public Component displayName()              { return displayName; }
    public void displayName(Component name)     { displayName = name; }
    public List<Component> lore()               { return lore; }
    public void lore(List<Component> lines)     { lore = lines == null ? null : List.copyOf(lines); }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        String text = displayName == null ? "" : " \"" + StandInServer.plain(displayName) + "\"";
        if (lore != null) {
            text += " lore [" + lore.stream().map(StandInServer::plain).collect(Collectors.joining(" | ")) + "]";
        }
        return data.isEmpty() ? text : text + " data " + data;
    }
}
