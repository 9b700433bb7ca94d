// Stand-in for the Paper API, not the real server: named teams; a name can be registered once.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {

    private final Map<String, Team> teams = new HashMap<>();

    public Team getTeam(String name) { return teams.get(name); }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    /** A player is in at most one team of a scoreboard. */
    void leaveAll(String entry) {
        teams.values().forEach(t -> t.getEntries().remove(entry));
    }

    void remove(Team team) { teams.remove(team.getName()); }
}
