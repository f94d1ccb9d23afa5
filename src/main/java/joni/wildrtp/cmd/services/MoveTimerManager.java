package joni.wildrtp.cmd.services;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs a per-second countdown per player and cancels it if the player leaves the starting block or
 * goes offline.
 */
public class MoveTimerManager {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final FeedbackService feedbackService;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * A UUID is present only while a countdown is active. Every terminal step (offline, moved,
     * finished) removes it before running a callback.
     */
    private final Set<UUID> inCountdown = ConcurrentHashMap.newKeySet();

    public MoveTimerManager(JavaPlugin plugin, ConfigManager configManager, FeedbackService feedbackService) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.feedbackService = feedbackService;
    }

    public boolean isTiming(UUID uuid) {
        return inCountdown.contains(uuid);
    }

    public void startTimer(Player player, SafeLocationRequest request, Runnable onComplete, Runnable onCancel) {
        // Schedule the start of the timer on the main thread to safely interact with the player.
        Bukkit.getScheduler().runTask(plugin, () -> {
            YamlDocument lang = configManager.getLang();
            // A second request while counting down is rejected with onCancel. The running
            // countdown keeps going.
            if (inCountdown.contains(player.getUniqueId())) {
                player.sendMessage(Lang.get(lang, "chat.movetimer.already"));
                if (onCancel != null) {
                    onCancel.run();
                }
                return;
            }

            inCountdown.add(player.getUniqueId());
            // With duration 3, "3" is sent now, then "2" after 1 s and "1" after 2 s, and
            // completion comes at 3 s. Durations of 0 or 1 both complete after 1 s.
            int duration = request.getMovetimerTime();
            player.sendMessage(Lang.get(lang, "chat.movetimer.remaining").replace("%time%", String.valueOf(duration)));

            // The first step is scheduled after the initial message is sent.
            scheduleNextStep(player, request, player.getLocation().getBlockX(), player.getLocation().getBlockY(), player.getLocation().getBlockZ(), duration - 1, onComplete, onCancel);
        });
    }

    // Schedules the countdown for the NEXT second. This logic runs asynchronously.
    private void scheduleNextStep(Player player, SafeLocationRequest request, int x, int y, int z, int secondsRemaining, Runnable onComplete, Runnable onCancel) {
        // The executor thread only waits. Each step is rescheduled from the previous main-thread
        // step, so intervals can run slightly longer than a second.
        scheduler.schedule(() -> {
            // All player interactions MUST happen on the main thread.
            Bukkit.getScheduler().runTask(plugin, () -> {
                // 1. Check if the player is still online.
                if (!player.isOnline()) {
                    inCountdown.remove(player.getUniqueId());
                    if (onCancel != null) onCancel.run();
                    return;
                }

                // 2. Check if the player has moved.
                if (player.getLocation().getBlockX() != x || player.getLocation().getBlockY() != y || player.getLocation().getBlockZ() != z) {
                    // Comparison is by block coordinate. Jumping or falling cancels, but turning
                    // or moving within the same block does not.
                    player.sendMessage(Lang.get(configManager.getLang(), "chat.movetimer.cancelled"));
                    inCountdown.remove(player.getUniqueId());
                    feedbackService.playCancelSound(request, player);
                    if (onCancel != null) onCancel.run();
                    return;
                }

                // 3. Check if the timer has finished.
                if (secondsRemaining < 1) {
                    inCountdown.remove(player.getUniqueId());
                    // onComplete is run without a null check, unlike onCancel, so callers must
                    // pass one.
                    onComplete.run(); // Success!
                    return;
                }

                // 4. Countdown is not finished, send next message and schedule the subsequent step.
                player.sendMessage(Lang.get(configManager.getLang(), "chat.movetimer.remaining").replace("%time%", String.valueOf(secondsRemaining)));
                scheduleNextStep(player, request, x, y, z, secondsRemaining - 1, onComplete, onCancel);
            });

        }, 1, TimeUnit.SECONDS);
    }

    public void shutdown() {
        // Pending steps are dropped. Their players stay in the set, and neither callback runs.
        scheduler.shutdownNow();
    }
}
