// Stand-in for the Paper API, not the real server: a team of entities, with options.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Entity;

import standin.StandInServer;

public class Team {

    public enum Option { NAME_TAG_VISIBILITY }

    public enum OptionStatus { ALWAYS, NEVER, FOR_OTHER_TEAMS, FOR_OWN_TEAM }

    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new HashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name       = name;
    }

    public String getName() { return name; }

    /** Entries are player names, as on a real scoreboard. */
    public Set<String> getEntries() { return entries; }

    public OptionStatus getOption(Option option) { return options.getOrDefault(option, OptionStatus.ALWAYS); }

    public void setOption(Option option, OptionStatus status) {
        options.put(option, status);
        StandInServer.show("[team " + name + "] " + option + " " + status);
    }

    /**
     * Non-player entities fail this cast here, while Paper adds them under their UUID string.
     */
    public void addEntity(Entity entity) {
        String entry = ((OfflinePlayer) entity).getName();
        scoreboard.leaveAll(entry);
        entries.add(entry);
    }

    public boolean removeEntity(Entity entity) { return entries.remove(((OfflinePlayer) entity).getName()); }

    /**
     * Bukkit then rejects calls on the team; this stub still allows them.
     */
    public void unregister() { scoreboard.remove(this); }
}
