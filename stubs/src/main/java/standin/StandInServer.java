// Stand-in for the Paper server, not the real one. It loads one plug-in jar, calls onEnable,
// feeds it players' events and console commands, and calls onDisable at the end. Every effect
// that a player or the console would see is printed as one line. Run it as
//   java -jar stubs/target/paper-standin-1.0.0-server.jar target/HardcoreSurvival-1.0.0.jar
// and type the lines that run() reads; the tests call the same actions as methods.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.translation.GlobalTranslator;
import net.kyori.adventure.translation.TranslationRegistry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import io.papermc.paper.event.player.AsyncChatEvent;

public class StandInServer implements Server {

    static {
        // The two client translations that the plug-in's messages use.
        TranslationRegistry client = TranslationRegistry.create(Key.key("standin", "client"));
        client.register("multiplayer.player.joined", Locale.US, new MessageFormat("{0} joined the game"));
        client.register("multiplayer.player.left", Locale.US, new MessageFormat("{0} left the game"));
        GlobalTranslator.translator().addSource(client);
    }

    /** An offline player known only by name. */
    private record Offline(UUID getUniqueId, String getName) implements OfflinePlayer {}

    private final File folder;
    private final World world = new World("world");
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboards = new ScoreboardManager();
    private final List<ShapedRecipe> recipes = new ArrayList<>();
    private final List<String> output = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override public void sendMessage(Component message) { show("[to console] " + plain(message)); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean isOp() { return true; }
    };
    private JavaPlugin plugin;

    /** A server whose plugins/ folder lies in the given folder. It becomes Bukkit's server. */
    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Prints one effect line and records it in the output of the running server. */
    public static void show(String line) {
        System.out.println(line);
        if (Bukkit.getServer() instanceof StandInServer server) server.output.add(line);
    }

    /** A component as a client in English shows it, without colours. */
    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(GlobalTranslator.render(component, Locale.US));
    }

    /** Every line printed so far. */
    public List<String> output() { return output; }

    public JavaPlugin plugin() { return plugin; }

    // ─── Plug-in life cycle ──────────────────────────────────────────────────

    /** Loads the plug-in from its jar (or classes folder) in a class loader of its own and enables it. */
    public JavaPlugin enable(File pluginFile) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) throw new IllegalArgumentException(pluginFile + " holds no plugin.yml");
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), loader);
        show("[INFO] Enabling " + description.getName() + " v" + description.getVersion());
        // No onLoad call comes before this, while Paper calls onLoad on each plug-in before
        // enabling it.
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        show("[INFO] Disabling " + plugin.getName());
        // Scheduled tasks and registered listeners stay in place after onDisable here, while Paper
        // cancels the plug-in's tasks and unregisters its listeners when disabling it.
        plugin.onDisable();
    }

    // ─── Actions ─────────────────────────────────────────────────────────────

    /** Connects a player at 0, -60, 0 with the UUID that an offline-mode server gives the name. */
    public Player join(String name, boolean op) {
        if (getPlayer(name) != null) throw new IllegalStateException(name + " is already online");
        Player player = new Player(this, name, offlineUuid(name), op, new Location(world, 0, -60, 0));
        online.put(player.getUniqueId(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player,
                Component.translatable("multiplayer.player.joined", player.displayName()).color(NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        if (event.joinMessage() != null) broadcast(event.joinMessage());
        return player;
    }

    /** Disconnects a player; a kick ends here too. */
    public void quit(String name) {
        Player player = onlinePlayer(name);
        PlayerQuitEvent event = new PlayerQuitEvent(player,
                Component.translatable("multiplayer.player.left", player.displayName()).color(NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        online.remove(player.getUniqueId());
        if (event.quitMessage() != null) broadcast(event.quitMessage());
    }

    public void die(String name) {
        // Only the event fires here, while a real server also broadcasts the event's death
        // message.
        pluginManager.callEvent(new PlayerDeathEvent(onlinePlayer(name)));
    }

    public void chat(String name, String text) {
        Player player = onlinePlayer(name);
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(text));
        // AsyncChatEvent is called on the caller's thread here, whereas Paper fires it off the
        // main thread; the broadcast below uses the typed text, so a handler that changes the
        // event's message or renderer has no effect on it.
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            broadcast(Component.text("<").append(player.displayName()).append(Component.text("> " + text)));
        }
    }

    /** The player types "/" + line. */
    public void command(String name, String line) {
        Player player = onlinePlayer(name);
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, "/" + line);
        pluginManager.callEvent(event);
        // The typed line is dispatched, not event.getMessage(), so a handler's setMessage changes
        // nothing here, unlike Bukkit, which runs the event's current message.
        if (!event.isCancelled()) dispatch(player, line);
    }

    /** A command typed at the console. */
    public void console(String line) {
        dispatch(console, line);
    }

    /** An item from its console spelling: a material name, or head:owner for an owned head. */
    public ItemStack item(String spec) {
        if (!spec.toLowerCase(Locale.ROOT).startsWith("head:")) {
            return new ItemStack(Material.valueOf(spec.toUpperCase(Locale.ROOT)));
        }
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        String owner = spec.substring(5);
        Player player = getPlayer(owner);
        meta.setOwningPlayer(player != null ? player : new Offline(offlineUuid(owner), owner));
        head.setItemMeta(meta);
        return head;
    }

    public void give(String name, ItemStack item) {
        onlinePlayer(name).setItemInHand(item);
        show("[hand " + name + "] " + item);
    }

    /**
     * Lays out the 3x3 grid, row by row (null or air for an empty slot), sets the result of the
     * first matching recipe and fires PrepareItemCraftEvent. A result left there goes to the hand.
     */
    public ItemStack craft(String name, String... grid) {
        if (grid.length != 9) throw new IllegalArgumentException("craft takes 9 items, row by row");
        ItemStack[] matrix = new ItemStack[9];
        for (int i = 0; i < 9; i++) matrix[i] = grid[i].equalsIgnoreCase("air") ? null : item(grid[i]);
        ItemStack result = recipes.stream().filter(r -> matches(r, matrix)).findFirst()
                .map(ShapedRecipe::getResult).orElse(null);
        CraftingInventory inventory = new CraftingInventory(matrix, result);
        pluginManager.callEvent(new PrepareItemCraftEvent(inventory));
        result = inventory.getResult();
        if (result == null) {
            show("[craft " + name + "] no result");
        } else {
            // The result goes straight to the hand here, while in the game PrepareItemCraftEvent
            // only shows it and the player must take it from the result slot.
            onlinePlayer(name).setItemInHand(result);
            show("[craft " + name + "] " + result);
        }
        return result;
    }

    /** Places the item in hand; a cancelled placement sets the block back and keeps the item. */
    public boolean place(String name, int x, int y, int z) {
        Player player = onlinePlayer(name);
        ItemStack item = player.getItemInHand();
        if (item == null) throw new IllegalStateException(name + " holds nothing");
        Block block = world.getBlockAt(x, y, z);
        BlockState before = block.getState();
        world.setBlockAt(x, y, z, item.getType(),
                item.getItemMeta() instanceof SkullMeta skull ? skull.getOwningPlayer() : null);
        BlockPlaceEvent event = new BlockPlaceEvent(block, player, item);
        pluginManager.callEvent(event);
        if (event.isCancelled()) before.update(true, false);
        else player.setItemInHand(null);
        return !event.isCancelled();
    }

    public boolean breakBlock(String name, int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        BlockBreakEvent event = new BlockBreakEvent(block, onlinePlayer(name));
        pluginManager.callEvent(event);
        // The block just turns to air with no items dropped, where Paper drops the block's items
        // unless a handler turns drops off.
        if (!event.isCancelled()) block.setType(Material.AIR);
        return !event.isCancelled();
    }

    /** The non-air blocks within one block of the point explode, by an entity or by that block. */
    public void explode(int x, int y, int z, boolean byBlock) {
        List<Block> blocks = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    Block block = world.getBlockAt(x + dx, y + dy, z + dz);
                    if (block.getType() != Material.AIR) blocks.add(block);
                }
            }
        }
        Event event = byBlock ? new BlockExplodeEvent(world.getBlockAt(x, y, z), blocks) : new EntityExplodeEvent(blocks);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) blocks.forEach(b -> b.setType(Material.AIR));
    }

    /** A piston pushes (+x) or pulls (-x) the block at the point by one step. */
    public boolean piston(boolean extend, int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        List<Block> moved = new ArrayList<>();
        if (block.getType() != Material.AIR) moved.add(block);
        Event event = extend ? new BlockPistonExtendEvent(moved) : new BlockPistonRetractEvent(moved);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        for (Block b : moved) {
            Material type = b.getType();
            b.setType(Material.AIR);
            world.getBlockAt(x + (extend ? 1 : -1), y, z).setType(type);
        }
        return true;
    }

    public void tick(long ticks) {
        scheduler.advance(ticks);
    }

    // ─── Server ──────────────────────────────────────────────────────────────

    @Override public PluginManager getPluginManager()          { return pluginManager; }
    @Override public BukkitScheduler getScheduler()            { return scheduler; }
    @Override public ScoreboardManager getScoreboardManager()  { return scoreboards; }
    @Override public Player getPlayer(UUID uuid)               { return online.get(uuid); }
    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online.values()); }
    @Override public World getWorld(String name)               { return world.getName().equals(name) ? world : null; }

    @Override
    public boolean addRecipe(ShapedRecipe recipe) {
        return recipes.add(recipe);
    }

    @Override
    public Player getPlayer(String name) {
        // Only a full name matches, ignoring case, while Bukkit's getPlayer(String) also returns
        // an online player whose name starts with the given text.
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public int broadcast(Component message) {
        show("[broadcast] " + plain(message));
        return online.size();
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    private Player onlinePlayer(String name) {
        Player player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** The UUID that an offline-mode server gives the name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Runs a command of the plug-in; a permission in plugin.yml limits it to operators. */
    private void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase(Locale.ROOT));
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
        } else if (command.getPermission() != null && !sender.isOp()) {
            sender.sendMessage(Component.text("I'm sorry, but you do not have permission to perform this command.",
                    NamedTextColor.RED));
        } else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(Component.text(command.getUsage()));
        }
    }

    /** The recipe's rows, padded with empty slots, against the grid. */
    private static boolean matches(ShapedRecipe recipe, ItemStack[] matrix) {
        // The shape must sit unmirrored at the grid's top-left corner, and ingredients match by
        // material alone, while in the game a smaller shape matches at any offset and mirrored.
        String[] rows = recipe.getShape();
        Map<Character, ItemStack> ingredients = recipe.getIngredientMap();
        for (int i = 0; i < 9; i++) {
            int row = i / 3;
            int col = i % 3;
            char symbol = row < rows.length && col < rows[row].length() ? rows[row].charAt(col) : ' ';
            Material wanted = ingredients.containsKey(symbol) ? ingredients.get(symbol).getType() : Material.AIR;
            if (wanted != (matrix[i] == null ? Material.AIR : matrix[i].getType())) return false;
        }
        return true;
    }

    // ─── Console ─────────────────────────────────────────────────────────────

    /** Runs one console line; see the README for the lines. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "join"    -> join(w[1], w.length > 2 && w[2].equals("op"));
            case "quit"    -> quit(w[1]);
            case "die"     -> die(w[1]);
            case "chat"    -> chat(w[1], line.trim().split("\\s+", 3)[2]);
            case "cmd"     -> command(w[1], line.trim().split("\\s+", 3)[2]);
            case "give"    -> give(w[1], item(w[2].equals("head") ? "head:" + w[3] : w[2]));
            case "craft"   -> craft(w[1], Arrays.copyOfRange(w, 2, w.length));
            case "place"   -> place(w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            case "break"   -> breakBlock(w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            case "explode" -> explode(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]),
                                      w.length > 4 && w[4].equals("block"));
            case "piston"  -> piston(w[1].equals("extend"), Integer.parseInt(w[2]), Integer.parseInt(w[3]),
                                     Integer.parseInt(w[4]));
            case "tick"    -> tick(w.length > 1 ? Long.parseLong(w[1]) : 1);
            default        -> console(line);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar paper-standin-1.0.0-server.jar <plug-in jar>");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("").getAbsoluteFile());
        server.enable(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            try {
                server.run(line);
            } catch (RuntimeException e) {
                show("[error] '" + line.trim() + "' failed: " + e);
            }
        }
        server.stop();
    }
}
