/*
 * On player respawn, when the config flag "auto-rtp.ondeath" is true, builds a safe-location
 * request from the player, the current config and the plugin logger, and asks GetSafeRTP for a
 * location asynchronously. A found location goes to TeleportUtils.teleportAndSetSpawn, and a null
 * result sends the lang "error" message instead. Config is read again on each respawn, so a
 * reloaded config applies to the next death.
 */
package joni.wildrtp.listener;

import java.util.concurrent.CompletableFuture;

import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.utils.TeleportUtils;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.GetSafeRTP;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class OnDeath implements Listener {
	private final ConfigManager configManager;
	private final JavaPlugin plugin;

	public OnDeath(ConfigManager configManager, JavaPlugin plugin) {
		this.configManager = configManager;
        this.plugin = plugin;
	}

	@EventHandler
	public void onDeath(PlayerRespawnEvent event) {
		YamlDocument config = configManager.getConfig();
		// The flag is checked first, so a disabled feature never builds a request or starts a
		// search.
		if (!config.getBoolean("auto-rtp.ondeath")) return;
		Player p = event.getPlayer();
		SafeLocationRequest request = new SafeLocationRequest(p, config, plugin.getLogger());
		CompletableFuture<SafeLocation> future = GetSafeRTP.getSafeRtpLocationFromConfigAsync(request, plugin);
		// The callback runs when the future completes, on the thread that completes it; the same
		// request is passed on so the teleport step reads the same spawnpoint setting.
		future.thenAccept(safeLocation -> {
			// RTP Fail
            if (safeLocation == null) {
				YamlDocument lang = configManager.getLang();
                p.sendMessage(Lang.get(lang, "error"));
                return;
            }
			TeleportUtils.teleportAndSetSpawn(plugin, p, safeLocation, request);
		});
	}
}
