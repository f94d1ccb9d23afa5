/*
 * Decides whether a random-teleport target is Towny wilderness. The constructor turns the check on
 * only when the Towny plugin is enabled and "hooks.towny.enabled" is true; otherwise every
 * location is allowed.
 */
package joni.wildrtp.utils.hooks;

import com.palmergames.bukkit.towny.TownyAPI;

import java.util.logging.Logger;

import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class TownyHook {

    /**
     * Set once in the constructor; a later config change does not affect this instance.
     */
    private final boolean enabled;

    public TownyHook(Logger logger, ConfigManager configManager) {
        if (Bukkit.getPluginManager().isPluginEnabled("Towny") &&
                configManager.getConfig().getBoolean("hooks.towny.enabled")) {
            logger.info("Towny hook enabled.");
            enabled = true;
        } else {
            enabled = false;
        }
    }

    public boolean isLocationAllowed(Location location) {
        if (!enabled) {
            return true;
        }
        
        // When enabled, land that Towny does not count as wilderness, such as town land, is
        // rejected.
        return TownyAPI.getInstance().isWilderness(location);
    }
}
