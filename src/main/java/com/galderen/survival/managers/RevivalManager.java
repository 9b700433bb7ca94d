package com.galderen.survival.managers;

import com.galderen.survival.HardcoreSurvivalPlugin;
import com.galderen.survival.models.ConcealedPlayer;
import com.galderen.survival.utils.AnimationUtils;
import com.galderen.survival.utils.HeadUtils;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;

/**
 * Revives concealed players and spectator operators, either from a placed head or from a Soul
 * Seal.
 */
public class RevivalManager {

    private final HardcoreSurvivalPlugin plugin;
    private final PlayerStateManager stateManager;
    private final DisguiseManager disguiseManager;
    private final SoulSealManager soulSealManager;
    private final AnimationUtils animation;

    public RevivalManager(HardcoreSurvivalPlugin plugin,
                          PlayerStateManager stateManager,
                          DisguiseManager disguiseManager,
                          SoulSealManager soulSealManager,
                          AnimationUtils animation) {
        this.plugin          = plugin;
        this.stateManager    = stateManager;
        this.disguiseManager = disguiseManager;
        this.soulSealManager = soulSealManager;
        this.animation       = animation;
    }

    /**
     * Handles a player's head being placed to revive its owner.
     *
     * @param headLocation where the skull was placed
     * @param placer       the player placing the skull
     * @param ownerUUID    UUID of the concealed or spectator player this head belongs to
     * @return true if the revival was handled
     */
    public boolean handleHeadPlacement(Location headLocation, Player placer, UUID ownerUUID) {
        // With no owner the block is left untouched.
        if (ownerUUID == null) return false;

        // Remove the skull block immediately, keeping its state (owner, rotation) to put it back
        BlockState headState = headLocation.getBlock().getState();
        headLocation.getBlock().setType(Material.AIR);

        // The skull is already gone here. If the owner is tracked as neither kind, or the
        // concealed entry is null, false is returned without putting it back.
        if (stateManager.isConcealed(ownerUUID)) {
            ConcealedPlayer cp = stateManager.getConcealedPlayer(ownerUUID);
            if (cp == null) return false;

            // Check Soul Seal
            if (soulSealManager.hasSealForTarget(ownerUUID)) {
                placer.sendMessage(Component.text("⛧ A Soul Seal blocks this revival!", NamedTextColor.DARK_RED));
                // Put the skull back
                headState.update(true, false);
                return false;
            }

            // Register this head location
            stateManager.addRevivalHead(HeadUtils.locationKey(headLocation), ownerUUID);

            // Concealment is checked first. A UUID in both maps is revived only as concealed, and
            // its spectator entry stays.
            return reviveConcealedPlayer(ownerUUID, headLocation);

        } else if (stateManager.isSpectatorOperator(ownerUUID)) {
            // Check Soul Seal
            if (soulSealManager.hasSealForTarget(ownerUUID)) {
                placer.sendMessage(Component.text("⛧ A Soul Seal blocks this revival!", NamedTextColor.DARK_RED));
                headState.update(true, false);
                return false;
            }

            return reviveSpectatorOperator(ownerUUID, headLocation);
        }

        return false;
    }

    /**
     * Revives the player tracked by a Soul Seal at the seal's location.
     */
    public void reviveFromSoulSeal(UUID targetUUID, Location sealLocation) {
        // No Soul Seal check is made here, and an untracked target is ignored.
        if (stateManager.isConcealed(targetUUID)) {
            reviveConcealedPlayer(targetUUID, sealLocation);
        } else if (stateManager.isSpectatorOperator(targetUUID)) {
            reviveSpectatorOperator(targetUUID, sealLocation);
        }
    }

    private boolean reviveConcealedPlayer(UUID uuid, Location revivalLocation) {
        // Remove the revival head and the concealed entry from storage
        stateManager.removeRevivalHead(HeadUtils.locationKey(revivalLocation));
        // Storage entries are removed even if the player is offline. They then join with their
        // real name and the default message.
        stateManager.removeConcealedPlayer(uuid);

        Player online = Bukkit.getPlayer(uuid);
        if (online != null && online.isOnline()) {
            // This also unregisters the player's nametag team.
            disguiseManager.removeDisguise(online);
            online.teleport(revivalLocation);
            animation.playRevivalAnimation(revivalLocation, online);
            online.sendMessage(Component.text("You have been revived!", NamedTextColor.GREEN));
        }

        return true;
    }

    private boolean reviveSpectatorOperator(UUID uuid, Location revivalLocation) {
        // Remove from spectator operator storage
        stateManager.removeSpectatorOperator(uuid);

        Player online = Bukkit.getPlayer(uuid);
        if (online != null && online.isOnline()) {
            // An offline player is only removed from storage, and no code here resets their game
            // mode.
            online.setGameMode(GameMode.SURVIVAL);
            // Show player to everyone
            for (Player other : Bukkit.getOnlinePlayers()) {
                if (!other.equals(online)) {
                    // This undoes the hidePlayer call from the join listener, which was made with
                    // the same plugin instance.
                    other.showPlayer(plugin, online);
                }
            }
            online.teleport(revivalLocation);
            animation.playRevivalAnimation(revivalLocation, online);
            online.sendMessage(Component.text("You have been revived!", NamedTextColor.GREEN));

            // Reapply all disguises
            disguiseManager.reapplyAllDisguises();
        }

        return true;
    }
}
