package com.galderen.survival.models;

import java.util.UUID;

/**
 * Data representing a soul seal: its location key, the target player
 * and the player who placed it.
 */
public class SoulSealData {

    private final String locationKey;
    private final UUID targetUUID;
    private final UUID placerUUID;

    public SoulSealData(String locationKey, UUID targetUUID, UUID placerUUID) {
        this.locationKey = locationKey;
        this.targetUUID = targetUUID;
        this.placerUUID = placerUUID;
    }

    public String getLocationKey() { return locationKey; }
    public UUID getTargetUUID() { return targetUUID; }
    public UUID getPlacerUUID() { return placerUUID; }

    @Override
    public String toString() {
        return "SoulSealData{loc=" + locationKey + ", target=" + targetUUID
                + ", placer=" + placerUUID + "}";
    }
}
