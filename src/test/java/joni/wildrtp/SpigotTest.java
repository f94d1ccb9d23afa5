/*
 * Runs the plugin on a server named CraftBukkit and checks that /rtp, with set-spawnpoint on,
 * teleports a player and then sets their spawn point to that block.
 */
package joni.wildrtp;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubserver.Launcher;

/** On Spigot, which has no teleportAsync, the teleport runs on the main thread. */
class SpigotTest extends ServerTest {

    @BeforeAll
    static void playSpigot() throws Exception {
        Launcher.stop();
        // Player.teleportAsync throws for any server name but Paper.
        Bukkit.name = "CraftBukkit";
        Launcher.enable(SpigotTest.class.getClassLoader(), plugins.toFile());
    }

    @Test
    void rtpTeleportsAndSetsTheSpawnPoint() throws Exception {
        config("global.set-spawnpoint", true);
        Player player = join("Spigot");
        Launcher.handle("cmd Spigot rtp");
        int[] to = teleported(player, "world");
        // The spawn point must be the teleport's destination block.
        await(player, "spawn point set to world " + to[0] + " " + to[1] + " " + to[2]);
    }
}
