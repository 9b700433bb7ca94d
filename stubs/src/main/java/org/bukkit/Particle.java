// Stand-in for the Paper API, not the real server: the particles that the plug-in spawns.
package org.bukkit;

public enum Particle { END_ROD, TOTEM_OF_UNDYING, ENCHANT, GLOW, HAPPY_VILLAGER }
