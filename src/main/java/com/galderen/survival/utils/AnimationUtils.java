/*
 * Draws a timed revival effect around a location. One sound plays at once, then a repeating
 * scheduler task spawns a cluster of particles at one point of a narrowing, rising spiral on each
 * run. A second sound plays when the task cancels itself.
 */
package com.galderen.survival.utils;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AnimationUtils {

    /**
     * Kept as the owner of the scheduled task that playRevivalAnimation starts.
     */
    private final Plugin plugin;

    public AnimationUtils(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Plays a spiralling particle revival animation around the given centre,
     * finishing with a beacon activation sound.
     */
    public void playRevivalAnimation(Location centre, Player revived) {
        World world = centre.getWorld();
        // Without a world there is nowhere to play sounds or spawn particles, so the whole
        // animation is skipped.
        if (world == null) return;

        // Initial sound burst
        world.playSound(centre, Sound.ITEM_TOTEM_USE, 1f, 1f);

        new BukkitRunnable() {
            // Counts elapsed server ticks and advances by 3 per run to match the 3-tick period.
            // Runs happen at 0, 3, ..., 57, and the run at 60 finishes the effect.
            private int tick = 0;

            @Override
            public void run() {
                if (tick >= 60) {
                    // Final beacon sound
                    world.playSound(centre, Sound.BLOCK_BEACON_ACTIVATE, 1f, 1.2f);
                    cancel();
                    return;
                }

                // At tick 30, progress is 0.5, radius 0.75, height 1.5 and angle 15 radians, so
                // the point sits halfway up and halfway in.
                double progress = tick / 60.0;
                double angle = tick * 0.5;
                double radius = 1.5 * (1 - progress); // shrinks inward
                double y = progress * 3.0; // rises upward
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;

                // Cloning stops add from moving centre itself, which later runs and the final
                // sound still rely on.
                Location particleLoc = centre.clone().add(x, y, z);
                world.spawnParticle(Particle.END_ROD, particleLoc, 2, 0, 0, 0, 0.02);
                world.spawnParticle(Particle.TOTEM_OF_UNDYING, particleLoc, 3, 0.1, 0.1, 0.1, 0.05);
                world.spawnParticle(Particle.ENCHANT, particleLoc, 4, 0.2, 0.2, 0.2, 0.5);
                world.spawnParticle(Particle.GLOW, particleLoc, 2, 0.1, 0.1, 0.1, 0);
                world.spawnParticle(Particle.HAPPY_VILLAGER, particleLoc, 1, 0.1, 0.1, 0.1, 0);

                tick += 3;
            }
        }.runTaskTimer(plugin, 0L, 3L);
    }
}
