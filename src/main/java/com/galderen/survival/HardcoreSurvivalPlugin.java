/*
 * Sets up the hardcore survival plugin. On enable it writes the default config if none exists and
 * creates two persistent-data keys for Soul Seal items. It then loads storage and builds the
 * managers in dependency order before registering the event listeners and the four command
 * executors. Finally it adds the Soul Seal crafting recipe and reapplies disguises. The shared
 * manager instances live in fields and are handed out through getters. On disable it asks the
 * state, soul seal and lobby managers to save, and each call is guarded against null.
 */
package com.galderen.survival;

import com.galderen.survival.commands.DcNickCommand;
import com.galderen.survival.commands.JLobbyCommand;
import com.galderen.survival.commands.LobbyCloseCommand;
import com.galderen.survival.commands.LobbyOpenCommand;
import com.galderen.survival.listeners.BlockListener;
import com.galderen.survival.listeners.ChatListener;
import com.galderen.survival.listeners.CommandBlockListener;
import com.galderen.survival.listeners.CraftingListener;
import com.galderen.survival.listeners.PlayerDeathListener;
import com.galderen.survival.listeners.PlayerJoinListener;
import com.galderen.survival.listeners.PlayerQuitListener;
import com.galderen.survival.managers.DisguiseManager;
import com.galderen.survival.managers.LobbyManager;
import com.galderen.survival.managers.PlayerStateManager;
import com.galderen.survival.managers.RevivalManager;
import com.galderen.survival.managers.SoulSealManager;
import com.galderen.survival.storage.StorageManager;
import com.galderen.survival.utils.AnimationUtils;
import com.galderen.survival.utils.NicknameGenerator;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class HardcoreSurvivalPlugin extends JavaPlugin {

    /**
     * soulSealItemKey holds a byte flag that marks every crafted Soul Seal, and CraftingListener
     * checks for it. soulSealTargetKey holds the sealed player's UUID as a string, which is
     * written at craft time and read when the block is placed.
     */
    private NamespacedKey soulSealItemKey;
    private NamespacedKey soulSealTargetKey;

    private StorageManager storageManager;
    private NicknameGenerator nicknameGenerator;
    private PlayerStateManager stateManager;
    private LobbyManager lobbyManager;
    private AnimationUtils animationUtils;
    private SoulSealManager soulSealManager;
    private DisguiseManager disguiseManager;
    private RevivalManager revivalManager;

    @Override
    public void onEnable() {

        saveDefaultConfig();

        // The keys are created first because the recipe result and the listeners reach them
        // through the getters, so they must exist before registerSoulSealRecipe runs or any event
        // fires.
        soulSealItemKey   = new NamespacedKey(this, "soul_seal_item");
        soulSealTargetKey = new NamespacedKey(this, "soul_seal_target");

        // Storage is loaded before any manager that receives storageManager is constructed.
        storageManager     = new StorageManager(this);
        storageManager.load();

        nicknameGenerator  = new NicknameGenerator();
        animationUtils     = new AnimationUtils(this);
        stateManager       = new PlayerStateManager(this, storageManager);
        lobbyManager       = new LobbyManager(this, storageManager);
        soulSealManager    = new SoulSealManager(this, storageManager);
        // The construction order follows the constructor arguments: DisguiseManager needs
        // stateManager, and RevivalManager needs the state, disguise, soul seal and animation
        // objects, so none of these lines can move above the objects they depend on.
        disguiseManager    = new DisguiseManager(this, stateManager);
        revivalManager     = new RevivalManager(this, stateManager,
                                disguiseManager, soulSealManager, animationUtils);

        PluginManager pm = getServer().getPluginManager();
        // Every listener receives the same manager instances built above, so they all share one
        // view of player, lobby and seal state.
        pm.registerEvents(new PlayerDeathListener(this, stateManager, disguiseManager,
                                                  nicknameGenerator), this);
        pm.registerEvents(new PlayerJoinListener(this, stateManager, disguiseManager,
                                                  nicknameGenerator), this);
        pm.registerEvents(new PlayerQuitListener(this, stateManager, lobbyManager), this);
        pm.registerEvents(new ChatListener(this), this);
        pm.registerEvents(new CommandBlockListener(), this);
        pm.registerEvents(new BlockListener(this, stateManager, soulSealManager,
                                            revivalManager), this);
        pm.registerEvents(new CraftingListener(this), this);

        // Each name must be declared in plugin.yml. If one is missing, registerCommand logs a
        // warning and enable carries on without that command.
        registerCommand("lobbyopen",  new LobbyOpenCommand(lobbyManager));
        registerCommand("lobbyclose", new LobbyCloseCommand(lobbyManager));
        registerCommand("jlobby",     new JLobbyCommand(this, lobbyManager));
        registerCommand("dcnick",     new DcNickCommand(stateManager));

        registerSoulSealRecipe();
        // This runs last, after every manager and listener has been created.
        disguiseManager.reapplyAllDisguises();

        getLogger().info("HardcoreSurvival v" + getDescription().getVersion() + " enabled.");
    }

    @Override
    public void onDisable() {
        // The null checks let onDisable run without throwing even when onEnable stopped before a
        // manager was assigned.
        if (stateManager      != null) stateManager.saveAll();
        if (soulSealManager   != null) soulSealManager.save();
        if (lobbyManager      != null) lobbyManager.save();
        getLogger().info("HardcoreSurvival disabled — all data saved.");
    }

    /**
     * Builds the template result, a named crying obsidian with byte flag 1 under soulSealItemKey.
     * That flag is how CraftingListener recognises this recipe's output and replaces the generic
     * lore with the target's name.
     */
    private void registerSoulSealRecipe() {
        ItemStack result = new ItemStack(Material.CRYING_OBSIDIAN);
        ItemMeta meta = result.getItemMeta();
        // Fails fast with a NullPointerException if the item has no meta, instead of failing later
        // on the first setter.
        Objects.requireNonNull(meta);

        // Italic is turned off explicitly because custom names and lore otherwise render in
        // italics.
        meta.displayName(Component.text("Soul Seal", NamedTextColor.DARK_PURPLE)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(
                Component.text("A seal upon an imprisoned soul.", NamedTextColor.GRAY)
                        .decoration(TextDecoration.ITALIC, false)
        ));

        meta.getPersistentDataContainer().set(soulSealItemKey, PersistentDataType.BYTE, (byte) 1);
        result.setItemMeta(meta);

        ShapedRecipe recipe = new ShapedRecipe(
                new NamespacedKey(this, "soul_seal_recipe"), result);
        // In the 3x3 grid, chains sit in the corners, totems on the edges and a player head in the
        // centre. CraftingListener reads that centre slot at matrix index 4.
        recipe.shape("CTC", "THT", "CTC");
        recipe.setIngredient('C', Material.CHAIN);
        recipe.setIngredient('T', Material.TOTEM_OF_UNDYING);
        recipe.setIngredient('H', Material.PLAYER_HEAD);

        getServer().addRecipe(recipe);
    }

    public NamespacedKey getSoulSealItemKey()   { return soulSealItemKey; }
    public NamespacedKey getSoulSealTargetKey() { return soulSealTargetKey; }

    public StorageManager      getStorageManager()   { return storageManager; }
    public PlayerStateManager  getStateManager()     { return stateManager; }
    public LobbyManager        getLobbyManager()     { return lobbyManager; }
    public SoulSealManager     getSoulSealManager()  { return soulSealManager; }
    public DisguiseManager     getDisguiseManager()  { return disguiseManager; }
    public RevivalManager      getRevivalManager()   { return revivalManager; }

    /**
     * getCommand returns null when the name is not declared in the plugin descriptor, and that
     * case is why the method logs instead of dereferencing.
     */
    private void registerCommand(String name, CommandExecutor executor) {
        PluginCommand cmd = getCommand(name);
        if (cmd != null) {
            cmd.setExecutor(executor);
        } else {
            getLogger().warning("Command '" + name + "' not found in plugin.yml!");
        }
    }
}
