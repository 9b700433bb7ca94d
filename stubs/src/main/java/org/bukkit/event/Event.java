// Stand-in for the Paper API, not the real server: the base of every event. The cancel flag lives
// here for brevity; only events that implement Cancellable are ever cancelled.
package org.bukkit.event;

public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled()                 { return cancelled; }
    public void setCancelled(boolean cancelled)  { this.cancelled = cancelled; }
}
