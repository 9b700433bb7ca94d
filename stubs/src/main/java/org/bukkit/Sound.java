// Stand-in for the Paper API, not the real server: the sounds that the plug-in plays.
package org.bukkit;

public enum Sound { ITEM_TOTEM_USE, BLOCK_BEACON_ACTIVATE }
