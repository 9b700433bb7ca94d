// Stand-in for the Paper API, not the real server: a crafting grid, row by row, and its result.
package org.bukkit.inventory;

public class CraftingInventory {

    private final ItemStack[] matrix;
    private ItemStack result;

    public CraftingInventory(ItemStack[] matrix, ItemStack result) {
        this.matrix = matrix.clone();
        this.result = result;
    }

    public ItemStack[] getMatrix()          { return matrix.clone(); }
    public ItemStack getResult()            { return result; }
    public void setResult(ItemStack item)   { result = item; }
}
