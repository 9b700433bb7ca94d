// Stand-in for the Paper API, not the real server: ProtocolLib's updateEntity takes one.
package org.bukkit.entity;

import java.util.UUID;

public interface Entity {

    UUID getUniqueId();
}
