package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import dev.dejvokep.boostedyaml.YamlDocument;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stubserver.Launcher;

/**
 * Enables the plugin on the stand-in server, as the launcher does, with all stand-in plugins on.
 * Before each test the settings are the jar's defaults, with cooldown and move timer off.
 */
abstract class ServerTest {

    @TempDir
    static Path plugins;

    @BeforeAll
    static void enable() throws Exception {
        Bukkit.getPluginManager().standInPlugins.addAll(List.of("PlaceholderAPI", "WorldGuard", "GriefDefender", "Towny", "Residence", "ProtectionStones"));
        Launcher.enable(ServerTest.class.getClassLoader(), plugins.toFile());
    }

    @AfterAll
    static void stop() throws Exception {
        Launcher.stop();
    }

    @BeforeEach
    void defaults() throws Exception {
        new File(Launcher.plugin.getDataFolder(), "config.yml").delete();
        new File(Launcher.plugin.getDataFolder(), "lang.yml").delete();
        Launcher.handle("console rtp reload");
        config("global.cooldown.enabled", false, "global.movetimer.enabled", false);
    }

    /** Sets routes of config.yml to values in the file, then runs /rtp reload from the console. */
    static void config(Object... routesAndValues) throws Exception {
        YamlDocument config = YamlDocument.create(new File(Launcher.plugin.getDataFolder(), "config.yml"));
        for (int i = 0; i < routesAndValues.length; i += 2) {
            config.set((String) routesAndValues[i], routesAndValues[i + 1]);
        }
        config.save();
        Launcher.handle("console rtp reload");
    }

    static Player join(String name) throws Exception {
        Launcher.handle("join " + name);
        return Bukkit.getPlayerExact(name);
    }

    /** Waits (10 s at most) for a line that contains the text, and returns it. */
    static String await(Player player, String text) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (String line : player.seen) {
                if (line.contains(text)) return line;
            }
            Thread.sleep(20);
        }
        return fail(player.getName() + " saw no \"" + text + "\" in " + player.seen);
    }

    /** Waits for the player's teleport and returns {x, y, z} of the destination block. */
    static int[] teleported(Player player, String world) throws InterruptedException {
        String[] words = await(player, "teleported").split(" ");
        if (!words[words.length - 4].equals(world)) fail("Teleported to another world: " + words[words.length - 4]);
        return new int[] {Integer.parseInt(words[words.length - 3]), Integer.parseInt(words[words.length - 2]), Integer.parseInt(words[words.length - 1])};
    }
}
