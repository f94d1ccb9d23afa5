/*
 * Decides whether a random-teleport target lies outside GriefDefender claims. Whether the check is
 * on is decided once in the constructor, which needs both the GriefDefender plugin to be enabled
 * and "hooks.griefdefender.enabled" to be true. When the check is off, every location is allowed.
 * When it is on, a location is allowed if it has no claim or its claim is wilderness.
 */
package joni.wildrtp.utils.hooks;

import com.griefdefender.api.GriefDefender;
import com.griefdefender.api.claim.Claim;

import java.util.logging.Logger;

import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class GriefDefenderHook {

    /**
     * Fixed at construction, so changing the config flag later takes effect only in a new
     * instance.
     */
    private final boolean enabled;

    public GriefDefenderHook(Logger logger, ConfigManager configManager) {
        if (Bukkit.getPluginManager().isPluginEnabled("GriefDefender") &&
                configManager.getConfig().getBoolean("hooks.griefdefender.enabled")) {
            logger.info("GriefDefender hook enabled.");
            enabled = true;
        } else {
            enabled = false;
        }
    }

    public boolean isLocationAllowed(Location location) {
        if (!enabled) {
            return true;
        }

        // The GriefDefender API is only reached when the hook is enabled.
        Claim claim = GriefDefender.getCore().getClaimAt(location);
        if (claim == null) {
        	return true;  // No claim at location, so safe
        }

        // Only allow RTP if the claim is a wilderness (unclaimed land)
        return claim.isWilderness();
    }

}
