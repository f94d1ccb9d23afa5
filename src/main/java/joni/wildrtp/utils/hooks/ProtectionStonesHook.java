/*
 * Decides whether a random-teleport target lies outside ProtectionStones regions. The constructor
 * turns the check on only when the ProtectionStones plugin is enabled and
 * "hooks.protectionstones.enabled" is true; otherwise every location is allowed. A null location,
 * or one with no world, is also allowed, and any region found at the location rejects it.
 */
package joni.wildrtp.utils.hooks;

import dev.espi.protectionstones.PSRegion;

import java.util.logging.Logger;

import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class ProtectionStonesHook {

    /**
     * Set once in the constructor; a later config change does not affect this instance.
     */
    private final boolean enabled;

    public ProtectionStonesHook(Logger logger, ConfigManager configManager) {
        if (Bukkit.getPluginManager().isPluginEnabled("ProtectionStones") &&
                configManager.getConfig().getBoolean("hooks.protectionstones.enabled")) {
            logger.info("ProtectionStones hook enabled.");
            enabled = true;
        } else {
            enabled = false;
        }
    }

    public boolean isLocationAllowed(Location location) {
        if (!enabled) {
            return true;
        }
        if (location == null || location.getWorld() == null) {
            return true;
        }

        PSRegion region = PSRegion.fromLocation(location);
        // Any region at the location, whatever its owner, makes the location not allowed.
        return region == null;
    }
}
