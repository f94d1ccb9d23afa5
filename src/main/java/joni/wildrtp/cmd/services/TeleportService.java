/*
 * Checks whether a player may start a random teleport, then finds a safe spot asynchronously and
 * teleports them there. The player is first checked against the spam set and the cooldown. The
 * request then waits on an optional delay or move timer. executeRtp then starts the search, and a
 * main-thread callback finishes the teleport. searchingPlayers is shared state: a player is added
 * when the search or delay begins. They are removed in the finally block, in the exceptionally
 * handler, or by onCancel when the move timer aborts.
 */
package joni.wildrtp.cmd.services;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import joni.wildrtp.WildRTP;
import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.utils.Debug;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.GetSafeRTP;
import joni.wildrtp.utils.location.RtpProfile;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportService {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final CooldownManager cooldownManager;
    private final FeedbackService feedbackService;
    private final MoveTimerManager moveTimerManager;
    /**
     * A single thread runs delayed custom teleports off the main thread. Because of this,
     * executeRtp may run here, and its Bukkit calls are queued with runTask.
     */
    private final ScheduledExecutorService customDelayScheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Concurrent because it is touched from the delay thread, from future callbacks and from the
     * main thread. It is only read or written while preventSpam is on.
     */
    private final Set<UUID> searchingPlayers = ConcurrentHashMap.newKeySet();

    public TeleportService(JavaPlugin plugin, ConfigManager configManager, CooldownManager cooldownManager,
                           FeedbackService feedbackService, MoveTimerManager moveTimerManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.cooldownManager = cooldownManager;
        this.feedbackService = feedbackService;
        this.moveTimerManager = moveTimerManager;
    }

    /**
     * Checks run in a fixed order: the spam check, then the cooldown check, then the timer or an
     * immediate start. Any rejection returns before a search is started.
     */
    public void teleportStandard(Player player, SafeLocationRequest request, TpOptions tpOptions) {
        WildRTP rtp = WildRTP.getInstance();
        YamlDocument lang = configManager.getLang();

        if (rtp.isPreventSpam() && searchingPlayers.contains(player.getUniqueId())) {
            player.sendMessage(Lang.get(lang, "chat.searching-already"));
            return;
        }

        // Only reads the cooldown. It is recorded later, and only after a safe location is found
        // and the player is still online.
        if (tpOptions.useCooldown && !player.hasPermission("wildrtp.cooldown.bypass")) {
            long remainingSec = cooldownManager.getRemainingSeconds(player, request.getCooldownTime());
            if (remainingSec > 0) {
                player.sendMessage(Lang.get(lang, "chat.cooldown").replace("%time%", String.valueOf(remainingSec)));
                return;
            }
        }

        // Wrapping the call in a Runnable defers the async search until the move timer succeeds,
        // rather than starting it here.
        Runnable startRtp = () -> executeRtp(player, request, GetSafeRTP.getSafeRtpLocationFromConfigAsync(request, plugin), tpOptions);
        // MoveTimerManager runs this if the player is already counting down, moves or goes
        // offline, so a failed timer doesn't leave them stuck in searchingPlayers.
        Runnable onCancel = () -> { if (rtp.isPreventSpam()) searchingPlayers.remove(player.getUniqueId()); };

        if (tpOptions.useMovetimer && !player.hasPermission("wildrtp.movetimer.bypass")) {
            moveTimerManager.startTimer(player, request, startRtp, onCancel);
        } else {
            startRtp.run();
        }
    }

    /**
     * Feedback is always on here; the cooldown, move timer and spawnpoint flags come from the
     * request's own settings.
     */
    public void teleportStandard(Player player, SafeLocationRequest request) {
        teleportStandard(player, request, new TpOptions.Builder()
                .useFeedback(true)
                .useCooldown(request.isCooldown())
                .useMovetimer(request.isMovetimer())
                .setSpawnpoint(request.isSet_spawnpoint())
                .build());
    }

    /**
     * Builds the request from the main config for the given world.
     */
    public void teleportStandard(Player player, World world) {
        SafeLocationRequest request = new SafeLocationRequest(player, world, configManager.getConfig(), plugin.getLogger());
        teleportStandard(player, request);
    }

    /**
     * Same gating as teleportStandard, but it searches with the given profile and can wait
     * delaySec seconds first. The "already searching" message depends on useFeedback, while the
     * cooldown message is always sent.
     */
    public void teleportCustom(Player player, SafeLocationRequest request, RtpProfile profile, TpOptions tpOptions, int delaySec) {
        WildRTP rtp = WildRTP.getInstance();
        YamlDocument lang = configManager.getLang();

        if (rtp.isPreventSpam() && searchingPlayers.contains(player.getUniqueId())) {
            if (tpOptions.useFeedback) player.sendMessage(Lang.get(lang, "chat.searching-already"));
            return;
        }

        if (tpOptions.useCooldown && !player.hasPermission("wildrtp.cooldown.bypass")) {
            long remainingSec = cooldownManager.getRemainingSeconds(player, request.getCooldownTime());
            if (remainingSec > 0) {
                player.sendMessage(Lang.get(lang, "chat.cooldown").replace("%time%", String.valueOf(remainingSec)));
                return;
            }
        }

        Runnable startRtp = () -> executeRtp(player, request, GetSafeRTP.getSafeRtpLocationAsync(profile, plugin), tpOptions);
        Runnable onCancel = () -> { if (rtp.isPreventSpam()) searchingPlayers.remove(player.getUniqueId()); };

        Runnable task = () -> {
            if (tpOptions.useMovetimer && !player.hasPermission("wildrtp.movetimer.bypass")) {
                moveTimerManager.startTimer(player, request, startRtp, onCancel);
            } else {
                startRtp.run();
            }
        };

        // The player is marked during the delay so a second request is rejected; executeRtp adding
        // them again is harmless because it is a set. For example, with delaySec 5 the task runs
        // on the delay thread after 5 s. From there, startTimer moves onto the main thread.
        if (delaySec > 0) {
            if (rtp.isPreventSpam()) searchingPlayers.add(player.getUniqueId());
            customDelayScheduler.schedule(task, delaySec, TimeUnit.SECONDS);
        } else {
            task.run();
        }
    }


    /**
     * The core teleportation logic for the final teleportation part.
     * @param player The player being teleported.
     * @param request The SafeLocationRequest with all configuration.
     * @param future The CompletableFuture from GetSafeRTP containing the found location.
     * @param tpOptions The options for this specific teleportation (feedback, cooldowns, etc.).
     */
    private void executeRtp(Player player, SafeLocationRequest request, CompletableFuture<SafeLocation> future, TpOptions tpOptions) {
        WildRTP rtp = WildRTP.getInstance();
        YamlDocument lang = configManager.getLang();

        // Mark the player as searching.
        if (rtp.isPreventSpam()) {
            searchingPlayers.add(player.getUniqueId());
        }

        if (tpOptions.useFeedback) {
            feedbackService.sendStartFeedback(request, player, lang);
        }

        // Handle custom commands that run at the start.
        List<String> cmdStartList = request.getCustom_command_start();
        if (cmdStartList != null && !cmdStartList.isEmpty()) {
            for (String cmd : cmdStartList) {
                // Commands are dispatched on the main thread.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    String finalCmd = cmd;
                    finalCmd = finalCmd.replace("%player%", player.getName());
                    finalCmd = finalCmd.replace("%x%", "" + player.getLocation().getBlockX());
                    finalCmd = finalCmd.replace("%y%", "" + player.getLocation().getBlockY());
                    finalCmd = finalCmd.replace("%z%", "" + player.getLocation().getBlockZ());
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCmd);
                });
            }
        }

        // 0 means timing is off; the check near the end relies on this, since a real nanoTime
        // reading is assumed to be non-zero.
        long startTime = rtp.getIsDebug() ? System.nanoTime() : 0;

        // The future may complete on another thread, so all player handling is moved onto the main
        // thread with runTask.
        future.thenAccept(safe ->
                Bukkit.getScheduler().runTask(plugin, () -> {
                    try {
                        // --- Search finished ---
                        if (safe == null) {
                            // A null result means no safe spot was found. No cooldown is set, and
                            // the finally block still clears the spam mark.
                            if (tpOptions.useFeedback) {
                                player.sendMessage(Lang.get(lang, "error"));
                            }
                            return;
                        }
                        // An offline player gets no cooldown, teleport or commands.
                        if (!player.isOnline()) return;

                        if (tpOptions.useCooldown && !player.hasPermission("wildrtp.cooldown.bypass")) {
                            cooldownManager.setCooldown(player);
                        }

                        if (rtp.isForceCloseInventories()) {
                            player.closeInventory();
                        }

                        // On Paper the teleport is async, and the spawnpoint is set only if it
                        // reports success. End feedback and commands below run straight away,
                        // without waiting for that teleport to finish.
                        if (rtp.isPaper()) {
                            player.teleportAsync(safe.location()).thenAccept(success -> {
                                if (success && tpOptions.setSpawnpoint) {
                                    Bukkit.getScheduler().runTask(plugin, () -> player.setBedSpawnLocation(safe.location(), true));
                                }
                            });
                        } else {
                            if (player.teleport(safe.location())) {
                                if (tpOptions.setSpawnpoint) {
                                    player.setBedSpawnLocation(safe.location(), true);
                                }
                            }
                        }

                        if (tpOptions.useFeedback) {
                            feedbackService.sendEndFeedback(request, player, lang, safe);
                        }

                        // Handle custom commands that run at the end.
                        List<String> cmdEndList = request.getCustom_command_end();
                        if (cmdEndList != null && !cmdEndList.isEmpty()) {
                            for (String endCmd : cmdEndList) {
                                // Placeholders here use the found location. Start commands instead
                                // use the player's position when each command is dispatched.
                                endCmd = endCmd.replace("%player%", player.getName());
                                endCmd = endCmd.replace("%x%", "" + safe.location().getBlockX());
                                endCmd = endCmd.replace("%y%", "" + safe.location().getBlockY());
                                endCmd = endCmd.replace("%z%", "" + safe.location().getBlockZ());
                                final String finalCmd = endCmd;
                                // Commands are dispatched on the main thread.
                                Bukkit.getScheduler().runTask(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCmd));
                            }
                        }

                        if (startTime > 0 && rtp.getIsDebug()) {
                            // Covers the time from executeRtp's start, including the search. For
                            // example, 12,500,000 ns elapsed gives 12.5 ms.
                            double durationMillis = (System.nanoTime() - startTime) / 1_000_000.0;
                            String msg = "RTP for " + player.getName() + " took " + durationMillis + " ms.";
                            Debug.log(plugin.getLogger(), msg);
                            player.sendMessage(ChatColor.GOLD + "[DEBUG] " + ChatColor.WHITE + msg);
                        }
                    } finally {
                        // Remove player from searching set regardless of outcome.
                        if (rtp.isPreventSpam()) {
                            searchingPlayers.remove(player.getUniqueId());
                        }
                    }
                })
        ).exceptionally(ex -> {
            // --- Error during search or teleport ---
            if (rtp.isPreventSpam()) searchingPlayers.remove(player.getUniqueId());
            // This handler only sees failures of the search future or of the stage that schedules
            // the task. Exceptions thrown inside the main-thread task go through the finally block
            // instead.
            if (tpOptions.useFeedback) {
                player.sendMessage(Lang.get(lang, "error"));
            }
            if (rtp.getIsDebug()) {
                plugin.getLogger().warning("Error during RTP execution for player " + player.getName() + ": " + ex.getMessage());
            }
            return null;
        });
    }

    /**
     * Pending delayed tasks are discarded and never run.
     */
    public void shutdown() {
        customDelayScheduler.shutdownNow();
    }
}
