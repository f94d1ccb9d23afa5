package joni.wildrtp.cmd.services;

import java.util.logging.Logger;

import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.utils.config.EndPlaceholder;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Supplies all chat, title, sound and potion feedback for a teleport. Sounds and effects are
 * always queued on the main thread. Start messages and titles are queued too, while end messages
 * and titles are sent directly.
 */
public class FeedbackService {

    private final JavaPlugin plugin;
    private final Logger logger;

    public FeedbackService(JavaPlugin plugin) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
    }

    /**
     * Settings are in seconds and converted at 20 ticks per second, truncating: 0.5 s gives 10
     * ticks, 0.04 s gives 0 ticks.
     */
    private void sendTitle(Player player, String title, String sub, float fadeIn, float stay, float fadeOut) {
        int fadeInTicks = (int) (fadeIn * 20);
        int stayTicks = (int) (stay * 20);
        int fadeOutTicks = (int) (fadeOut * 20);
        player.sendTitle(title, sub, fadeInTicks, stayTicks, fadeOutTicks);
    }

    /**
     * Sends all start-of-RTP feedback to the player.
     */
    public void sendStartFeedback(SafeLocationRequest request, Player player, YamlDocument lang) {
        // Player-specific messages must be sent on the main thread.
        if (request.isMsg_start()) {
            // The caller may run on a scheduler thread (the custom delay path), so each
            // part is queued with runTask instead of sent inline.
            Bukkit.getScheduler().runTask(plugin, () -> {
                player.sendMessage(Lang.get(lang, "chat.start"));
            });
        }
        if (request.getTitles_start_enabled()) {
            Bukkit.getScheduler().runTask(plugin, () -> {
                sendTitle(player,
                        Lang.raw(lang, "titles.start.title"),
                        Lang.raw(lang, "titles.start.sub"),
                        request.getTitles_start_fadeIn(),
                        request.getTitles_start_stay(),
                        request.getTitles_start_fadeOut());
            });
        }

        // Player-specific sounds/effects must be played on the main thread.
        playSound(player, request.getSound_start(), "sound.start", 1L);
        playEffect(player, request.getEffect_start_type(), request.getEffect_start_time(), "effect.start");
    }

    /**
     * Sends all end-of-RTP feedback to the player.
     */
    public void sendEndFeedback(SafeLocationRequest request, Player player, YamlDocument lang, SafeLocation safeLocation) {
        // Player-specific messages must be sent on the main thread.
        EndPlaceholder ep = new EndPlaceholder(safeLocation);
        // Sent inline, because the caller invokes this from a main-thread task after the
        // search.
        if (request.isMsg_end()) {
            player.sendMessage(ep.handle(Lang.get(lang, "chat.end")));
        }
        if (request.getTitles_end_enabled()) {
            sendTitle(player,
                    ep.handle(Lang.raw(lang, "titles.end.title")),
                    ep.handle(Lang.raw(lang, "titles.end.sub")),
                    request.getTitles_end_fadeIn(),
                    request.getTitles_end_stay(),
                    request.getTitles_end_fadeOut());
        }

        // Player-specific sounds/effects must be played on the main thread.
        playSound(player, request.getSound_end(), "sound.end", 1L);
        playEffect(player, request.getEffect_end_type(), request.getEffect_end_time(), "effect.end");
    }

    public void playCancelSound(SafeLocationRequest request, Player player) {
        playSound(player, request.getSound_movetimer(), "sound.movetimer", 1L);
    }

    private void playSound(Player player, String soundString, String configName, long delayTicks) {
        if (isNotValidValue(soundString)) {
            return;
        }

        Sound sound;
        try {
            sound = Sound.valueOf(soundString.toUpperCase());
        } catch (IllegalArgumentException ignored) {
            logger.warning("Invalid sound name for " + configName + ": " + soundString);
            return;
        }

        // The player's location is read when the task runs, after the delay, so the sound plays
        // where the player is at that moment.
        Runnable task = () -> player.playSound(player.getLocation(), sound, 1.0f, 1.0f);

        // Sound can be played on any thread, but scheduling on the main thread is safest for player-specific actions.
        Bukkit.getScheduler().runTaskLater(plugin, task, delayTicks);
    }

    private void playEffect(Player player, String effectString, float durationSeconds, String configName) {
        if (isNotValidValue(effectString)) {
            return;
        }

        // The lookup is case-insensitive through upper-casing. An unknown name logs a warning and
        // skips the effect.
        PotionEffectType effectType = PotionEffectType.getByName(effectString.toUpperCase());
        if (effectType == null) {
            logger.warning("Invalid potion effect for " + configName + ": " + effectString);
            return;
        }

        // Potion effects must be added on the main thread.
        Bukkit.getScheduler().runTask(plugin, () ->
                player.addPotionEffect(new PotionEffect(effectType, (int) (durationSeconds * 20), 0, true, false, true))
        );
    }

    /**
     * Null, blank or any casing of "false" disables the sound or effect without logging a warning.
     */
    private boolean isNotValidValue(String value) {
        return value == null || value.isBlank() || value.equalsIgnoreCase("false");
    }
}
