// Stand-in for the Paper API, not the real server: what plugin.yml declares.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {

    private final YamlConfiguration yaml;

    public PluginDescriptionFile(InputStream pluginYml) {
        this.yaml = YamlConfiguration.loadConfiguration(new InputStreamReader(pluginYml, StandardCharsets.UTF_8));
    }

    public String getName()     { return yaml.getString("name"); }
    public String getVersion()  { return yaml.getString("version"); }
    public String getMain()     { return yaml.getString("main"); }

    /** The "commands" section; null when plugin.yml declares none. */
    public ConfigurationSection getCommands() { return yaml.getConfigurationSection("commands"); }
}
