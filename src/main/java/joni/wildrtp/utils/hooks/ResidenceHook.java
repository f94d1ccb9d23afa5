/*
 * Decides whether a random-teleport target lies outside any Residence area. The constructor turns
 * the check on only when the Residence plugin is enabled and "hooks.residence.enabled" is true.
 * When the check is off, every location is allowed. When it is on, a location is allowed only if
 * the residence manager finds nothing at it.
 */
package joni.wildrtp.utils.hooks;

import com.bekvon.bukkit.residence.Residence;

import java.util.logging.Logger;

import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class ResidenceHook {

    /**
     * Set once in the constructor; a later config change does not affect this instance.
     */
    private final boolean enabled;

    public ResidenceHook(Logger logger, ConfigManager configManager) {
        if (Bukkit.getPluginManager().isPluginEnabled("Residence") &&
                configManager.getConfig().getBoolean("hooks.residence.enabled")) {
            logger.info("Residence hook enabled.");
            enabled = true;
        } else {
            enabled = false;
        }
    }

    public boolean isLocationAllowed(Location location) {
        // When disabled, the Residence API is never called.
        if (!enabled) {
            return true;
        }

        // Return true if the location is NOT inside a residence (safe to RTP)
        return Residence.getInstance().getResidenceManager().getByLoc(location) == null;
    }
}
