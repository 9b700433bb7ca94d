// Stand-in for the Paper API, not the real server: tasks in ticks. Time moves only when the
// stand-in server advances it.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    static final class Task {
        private final Runnable work;
        private final long period;
        private long due;
        boolean cancelled;

        Task(Runnable work, long due, long period) {
            this.work   = work;
            this.due    = due;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTask(Plugin plugin, Runnable task)                    { schedule(task, 1, 0); }
    public void runTaskLater(Plugin plugin, Runnable task, long delay)   { schedule(task, delay, 0); }

    /** A delay under one tick runs on the next tick; a period of 0 runs once. */
    Task schedule(Runnable work, long delay, long period) {
        Task task = new Task(work, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Advances time tick by tick, running each task that falls due, in the order scheduled. */
    public void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.cancelled || task.due > currentTick) continue;
                task.work.run();
                if (task.period > 0 && !task.cancelled) task.due += task.period;
                else tasks.remove(task);
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }
}
