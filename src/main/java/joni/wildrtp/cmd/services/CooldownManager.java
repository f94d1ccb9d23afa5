package joni.wildrtp.cmd.services;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * When each player last teleported, per world.
 */
public class CooldownManager {

    private final Map<UUID, Map<String, Long>> lastUse = new ConcurrentHashMap<>();

    /**
     * Starts the cooldown in the player's current world.
     */
    public void setCooldown(Player player) {
        lastUse.computeIfAbsent(player.getUniqueId(), id -> new ConcurrentHashMap<>())
                .put(player.getWorld().getName(), System.currentTimeMillis());
    }

    public long getRemainingSeconds(Player player, int cooldownSeconds) {
        return getRemainingSeconds(player, cooldownSeconds, player.getWorld().getName());
    }

    /**
     * Whole seconds left, rounded up; 0 when none is left.
     */
    public long getRemainingSeconds(Player player, int cooldownSeconds, String worldName) {
        Long last = lastUse.getOrDefault(player.getUniqueId(), Map.of()).get(worldName);
        if (last == null) {
            return 0;
        }
        long remainingMillis = last + cooldownSeconds * 1000L - System.currentTimeMillis();
        return remainingMillis > 0 ? (remainingMillis + 999) / 1000 : 0;
    }
}
