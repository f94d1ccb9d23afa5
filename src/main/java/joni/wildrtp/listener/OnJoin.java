/*
 * On player join, reads config off the main thread to do two things: tell operators about a newer
 * release, and possibly start a random teleport. The update result is handed back to the main
 * server thread with runTask before any message is sent. A first-join teleport takes priority over
 * the general on-join teleport. performTp follows the same request, future and teleport path as
 * respawn handling, and sends the lang "error" message when no safe location comes back.
 */
package joni.wildrtp.listener;

import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

import joni.wildrtp.WildRTP;
import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.utils.Debug;
import joni.wildrtp.utils.TeleportUtils;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.GetSafeRTP;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class OnJoin implements Listener {

    private final JavaPlugin plugin;
    private final Logger logger;
    private final ConfigManager configManager;

    public OnJoin(ConfigManager configManager, JavaPlugin plugin) {
        this.configManager = configManager;
        this.plugin = plugin;
        this.logger = plugin.getLogger();
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // The whole join handling runs asynchronously; only the update notice is explicitly
        // rescheduled onto the main thread.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            YamlDocument config = configManager.getConfig();
            // READ UPDATE CHECKER
            /* NOTIFY TO OP */
            if (p.isOp() && config.getBoolean("notify-updates-on-join") && WildRTP.getInstance().getUpdateChecker() != null) {
                WildRTP.getInstance().getUpdateChecker().isUpdateAvailable().thenAcceptAsync(b -> {
                    if (b) {
                        // Messages are sent from a main-thread task rather than from the async
                        // completion thread.
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            p.sendMessage(Lang.of("New version available!"));
                            p.sendMessage(Lang.of("https://modrinth.com/plugin/wildrtp"));
                            Debug.log(logger, "Send notify to player");
                        });
                    }
                });
            }

            // AUTO RTP
            if (config.getBoolean("auto-rtp.onfirstjoin") && !p.hasPlayedBefore()) {
                performTp(p);
                Debug.log(logger, "Player " + p.getName() + " joined for the first time. Teleporting...");
            } else if (config.getBoolean("auto-rtp.onjoin")) {
                performTp(p);
                Debug.log(logger, "Player " + p.getName() + " joined. Teleporting...");
            }
        });
    }

    /**
     * Config and lang are read before the search starts, so the failure message uses the lang
     * snapshot taken here.
     */
    private void performTp(Player p) {
        YamlDocument config = configManager.getConfig();
        YamlDocument lang = configManager.getLang();
        SafeLocationRequest request = new SafeLocationRequest(p, config, logger);
        CompletableFuture<SafeLocation> future = GetSafeRTP.getSafeRtpLocationFromConfigAsync(request, plugin);
        future.thenAccept(safeLocation -> {
            // RTP Fail
            if (safeLocation == null) {
                p.sendMessage(Lang.get(lang, "error"));
                return;
            }
            // The request is forwarded so the teleport helper can read its set_spawnpoint flag.
            TeleportUtils.teleportAndSetSpawn(plugin, p, safeLocation, request);
            Debug.log(logger, "Teleporting...");
        });

    }
}
