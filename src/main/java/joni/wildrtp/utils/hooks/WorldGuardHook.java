/*
 * Decides whether a random-teleport target lies outside every WorldGuard region. The constructor
 * turns the check on only when the WorldGuard plugin is enabled and "hooks.worldguard.enabled" is
 * true. In that case it also creates one region query, which is reused for every check. When the
 * check is off, every location is allowed.
 */
package joni.wildrtp.utils.hooks;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.util.logging.Logger;

import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class WorldGuardHook {

    private final boolean enabled;
    /**
     * Null exactly when the hook is disabled; created once and shared by all calls to
     * isLocationAllowed.
     */
    private final RegionQuery query;

    public WorldGuardHook(Logger logger, ConfigManager configManager) {
        if (Bukkit.getPluginManager().isPluginEnabled("WorldGuard") &&
                configManager.getConfig().getBoolean("hooks.worldguard.enabled")) {
            logger.info("WorldGuard hook enabled.");
            enabled = true;
            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
            // The query is built once here instead of on each check.
            query = container.createQuery();
        } else {
            enabled = false;
            query = null;
        }
    }

    public boolean isLocationAllowed(Location location) {
        if (!enabled) {
            return true;
        }
        if (query == null) {  // Extra safety
            return true;
        }
        // The Bukkit location is converted to WorldEdit's type, and any applicable region makes
        // the location not allowed.
        return query.getApplicableRegions(BukkitAdapter.adapt(location)).getRegions().isEmpty();
    }
}
