// Stand-in for the Paper API, not the real server: the materials that the plug-in names, and a few
// plain blocks to build and explode with.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, COBBLESTONE, OBSIDIAN, CRYING_OBSIDIAN, CHAIN, TOTEM_OF_UNDYING,
    PLAYER_HEAD, PLAYER_WALL_HEAD
}
