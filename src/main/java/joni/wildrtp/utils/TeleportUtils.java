/*
 * Teleports a player to a found safe location and, when the request's set_spawnpoint flag is on,
 * forces their spawn to that location. On Paper it uses teleportAsync and schedules setting the
 * spawn onto the main thread after the teleport succeeds. On other servers it does the teleport
 * and the spawn change together in one main-thread task. In both paths the spawn is set only when
 * the teleport reports success.
 */
package joni.wildrtp.utils;

import joni.wildrtp.WildRTP;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class TeleportUtils {
	public static void teleportAndSetSpawn(JavaPlugin plugin, Player p, SafeLocation safeLocation, SafeLocationRequest request) {
		boolean setSpawn = request.isSet_spawnpoint();
		if (WildRTP.getInstance().isPaper()) {
			p.teleportAsync(safeLocation.location()).thenAccept(success -> {
				if (success && setSpawn) {
					// Passing true forces the spawn location without requiring a bed there.
					Bukkit.getScheduler().runTask(plugin, () -> p.setBedSpawnLocation(safeLocation.location(), true));
				}
			});
		} else {
			Bukkit.getScheduler().runTask(plugin, () -> {
				if (p.teleport(safeLocation.location()) && setSpawn) {
					p.setBedSpawnLocation(safeLocation.location(), true);
				}
			});
		}
	}
}
