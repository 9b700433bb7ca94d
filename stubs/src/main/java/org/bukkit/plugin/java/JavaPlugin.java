// Stand-in for the Paper API, not the real server: the base of a plug-in's main class. The
// stand-in server calls init before onEnable, as the real plug-in loader does.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private URLClassLoader loader;
    private Logger logger;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /**
     * Called by the stand-in server. The loader's own URLs (the plug-in jar or classes folder)
     * are where resources come from.
     */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder,
                           URLClassLoader loader) {
        this.server      = server;
        this.description = description;
        this.dataFolder  = dataFolder;
        this.loader      = loader;
        this.logger      = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                if (isLoggable(r)) StandInServer.show("[" + r.getLevel() + "] [" + getName() + "] " + r.getMessage());
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        ConfigurationSection declared = description.getCommands();
        if (declared != null) {
            for (String name : declared.getKeys(false)) {
                commands.put(name, new PluginCommand(name, declared.getString(name + ".usage", "/" + name),
                        declared.getString(name + ".permission")));
            }
        }
    }

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public String getName()                          { return description.getName(); }
    public Server getServer()                        { return server; }
    public Logger getLogger()                        { return logger; }
    public PluginDescriptionFile getDescription()    { return description; }
    public File getDataFolder()                      { return dataFolder; }

    /** Null for a command that plugin.yml does not declare. */
    public PluginCommand getCommand(String name)     { return commands.get(name); }

    /** Copies a resource of the plug-in's own jar into the data folder. */
    public void saveResource(String name, boolean replace) {
        URL url = loader.findResource(name);
        if (url == null) throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
        File target = new File(dataFolder, name);
        // An existing file is kept silently here, while Bukkit logs a warning that the file
        // already exists.
        if (target.exists() && !replace) return;
        try (InputStream in = url.openStream()) {
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + name, e);
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    public FileConfiguration getConfig() {
        // Only the file on disk is read here, while Bukkit's reloadConfig also sets the jar's
        // config.yml as defaults so that missing keys fall back to it.
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }
}
