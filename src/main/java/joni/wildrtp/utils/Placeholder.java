/*
 * Serves PlaceholderAPI values under the "wildrtp" identifier: a player's cooldown and move-timer
 * state, and per-world teleport settings read from config. onRequest matches exact names first,
 * then prefixes whose remainder is taken as a world name. Per-world lookups go through
 * getConfigValue, which prefers "custom.<world>" keys and falls back to "global". Every answer is
 * a string, and unknown params return null.
 */
package joni.wildrtp.utils;

import joni.wildrtp.WildRTP;
import joni.wildrtp.cmd.services.CooldownManager;
import joni.wildrtp.cmd.services.MoveTimerManager;
import org.jetbrains.annotations.NotNull;
import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.utils.config.ConfigManager;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class Placeholder extends PlaceholderExpansion {

    private final ConfigManager configManager;
    private final MoveTimerManager moveTimerManager;

    public Placeholder(ConfigManager configManager, MoveTimerManager moveTimerManager) {
        this.configManager = configManager;
        this.moveTimerManager = moveTimerManager;
    }

    @Override
    @NotNull
    public String getIdentifier() {
        return "wildrtp";
    }

    @Override
    @NotNull
    public String getAuthor() {
        return WildRTP.getAuthor();
    }

    @Override
    @NotNull
    public String getVersion() {
        return WildRTP.getInstance().getVersion();
    }

    @Override
    public boolean persist() {
        return true; // Make sure the expansion stays registered
    }

    @Override
    public String onRequest(OfflinePlayer offlinePlayer, @NotNull String params) {
        // Exact names must be tested before prefixes: "player_cooldown_time" also starts with
        // "player_cooldown_", so placing the prefix branch first would read "time" as a world
        // name.
        if (params.equalsIgnoreCase("player_is_cooldown")) {
            Player player = offlinePlayer.getPlayer();

            // An offline player has no Player object, so they are reported as not on cooldown.
            if (player == null) {
              return "false";
            }

            CooldownManager cm = WildRTP.getInstance().getCooldownManager();
            // The cooldown length comes from the config of the world the player is in now.
            int cooldownTime = getCooldownTimeForWorld(player);

            return String.valueOf(cm.getRemainingSeconds(player, cooldownTime) > 0); // Jika masa cooldown lebih besar dari 0 sama dengan masih cooldown
        }
        else if (params.equalsIgnoreCase("player_is_movetimer")) {
            // The lookup is by UUID, so it needs no online Player.
            return String.valueOf(moveTimerManager.isTiming(offlinePlayer.getUniqueId()));
        }
        else if (params.equalsIgnoreCase("player_cooldown_time")) {
            Player player = offlinePlayer.getPlayer();

            if (player == null) {
                return "0";
            }

            CooldownManager cm = WildRTP.getInstance().getCooldownManager();
            int cooldownTime = getCooldownTimeForWorld(player);

            long remaining = cm.getRemainingSeconds(player, cooldownTime);
            return String.valueOf(remaining);
        }
        else if (params.startsWith("player_cooldown_")) {
            // For example, "player_cooldown_world_nether" yields the world name "world_nether".
            String worldName = params.substring("player_cooldown_".length());
            Player player = offlinePlayer.getPlayer();

            if (player == null) {
                return "0";
            }

            CooldownManager cm = WildRTP.getInstance().getCooldownManager();
            // Integer.parseInt throws NumberFormatException if the configured value is not an
            // integer string.
            int cooldownTime = Integer.parseInt(getConfigValue(configManager.getConfig(), worldName, ".cooldown.time", "0"));

            // Unlike the "player_cooldown_time" branch, this passes the world name, so the
            // remaining time is for the named world rather than the player's current one.
            long remaining = cm.getRemainingSeconds(player, cooldownTime, worldName);
            return String.valueOf(remaining);
        }
        else if (params.startsWith("world_max_")) {
            String worldName = params.substring("world_max_".length());
            return getConfigValue(configManager.getConfig(), worldName, ".max", "0");
        }
        else if (params.startsWith("world_min_")) {
            String worldName = params.substring("world_min_".length());
            return getConfigValue(configManager.getConfig(), worldName, ".min", "0");
        }
        else if (params.startsWith("world_center_x_")) {
            String worldName = params.substring("world_center_x_".length());
            return getConfigValue(configManager.getConfig(), worldName, ".center.x", "0");
        }
        else if (params.startsWith("world_center_z_")) {
            String worldName = params.substring("world_center_z_".length());
            return getConfigValue(configManager.getConfig(), worldName, ".center.z", "0");
        }
        else if (params.startsWith("world_shape_")) {
            String worldName = params.substring("world_shape_".length());
            // The default is CIRCLE, and the stored value is upper-cased, so "square" is returned
            // as "SQUARE".
            String shape = getConfigValue(configManager.getConfig(), worldName, ".shape", "CIRCLE");
            return shape.toUpperCase();
        }
        else if (params.startsWith("world_tp_in_other_world_")) {
            String worldName = params.substring("world_tp_in_other_world_".length());
            return getConfigValue(configManager.getConfig(), worldName, ".tp-in-other-world", "false");
        }
        else if (params.startsWith("world_cooldown_time_")) {
            String worldName = params.substring("world_cooldown_time_".length());
            return getConfigValue(configManager.getConfig(), worldName, ".cooldown.time", "0");
        }
        else if (params.startsWith("world_movetimer_time_")) {
            String worldName = params.substring("world_movetimer_time_".length());
            return getConfigValue(configManager.getConfig(), worldName, ".movetimer.time", "0");
        }

        return null; // Return null if the placeholder does not exist
    }

    /**
     * Example: for world "nether" with a "custom.nether" section but no "custom.nether.max", the
     * prefix is custom.nether and the path falls back to "global.max"; if that key is also absent,
     * def is returned.
     */
    private String getConfigValue(YamlDocument config, String worldName, String node, String def) {
        String prefix;
        if (config.contains("custom." + worldName)) {
            prefix = "custom." + worldName;
        } else {
            prefix = "global";
        }

        // Bangun path lengkap
        String fullPath = prefix + node;
        // The fallback applies only to a custom prefix; a missing global key goes straight to def
        // through getString.
        if (!config.contains(fullPath) && prefix.startsWith("custom")) {
            fullPath = "global" + node;
        }

        return config.getString(fullPath, def);
    }

    /**
     * Resolves the cooldown for the world the player is in, using the same custom-then-global
     * lookup.
     */
    private int getCooldownTimeForWorld(Player player) {
        return Integer.parseInt(getConfigValue(configManager.getConfig(), player.getWorld().getName(), ".cooldown.time", "0"));
    }
}
