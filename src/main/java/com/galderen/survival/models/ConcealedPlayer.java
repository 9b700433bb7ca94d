package com.galderen.survival.models;

import java.util.UUID;

/**
 * Represents a player whose real name is hidden behind a fake name,
 * with a flag for whether they still need revival.
 */
public class ConcealedPlayer {

    private final UUID uuid;
    private final String realName;
    private String fakeName;
    private boolean needsRevival;

    public ConcealedPlayer(UUID uuid, String realName, String fakeName, boolean needsRevival) {
        this.uuid = uuid;
        this.realName = realName;
        this.fakeName = fakeName;
        this.needsRevival = needsRevival;
    }

    public UUID getUuid() { return uuid; }
    public String getRealName() { return realName; }
    public String getFakeName() { return fakeName; }
    public void setFakeName(String fakeName) { this.fakeName = fakeName; }
    public boolean needsRevival() { return needsRevival; }
    public void setNeedsRevival(boolean needsRevival) { this.needsRevival = needsRevival; }

    @Override
    public String toString() {
        return "ConcealedPlayer{uuid=" + uuid + ", real=" + realName
                + ", fake=" + fakeName + ", revival=" + needsRevival + "}";
    }
}
