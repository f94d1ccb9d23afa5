/*
 * End-to-end tests on a stub server. Each test drives the plugin through Launcher commands such as
 * join, cmd, respawn, quit and perm, then waits for the teleports, chat lines, titles, sounds and
 * effects recorded on the stub player. Settings are changed with config calls before acting. The
 * tests cover the settings files and placeholders at startup, the full rtp flow with the move
 * timer and cooldown, custom settings per world and the world blacklist, reload, auto-rtp on join
 * and respawn, the update notice served by a local HTTP server, every placeholder form, each claim
 * plugin, and the public teleport API.
 */
package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import dev.dejvokep.boostedyaml.YamlDocument;

import joni.wildrtp.cmd.services.TpOptions;
import joni.wildrtp.utils.location.RtpProfile;
import joni.wildrtp.utils.location.RtpStrategy;
import joni.wildrtp.utils.location.SafeLocationRequest;
import joni.wildrtp.utils.random.RandomPointShape;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import stubserver.Claims;
import stubserver.Launcher;

/** One test a job, J1 to J10. */
class JobsTest extends ServerTest {

    @Test
    void startWritesSettingsAndRegistersCommandAndPlaceholders() throws Exception {
        // ConfigManager writes each file from the jar's copy when it is missing, so both must
        // exist after startup.
        assertTrue(new File(Launcher.plugin.getDataFolder(), "config.yml").isFile());
        assertTrue(new File(Launcher.plugin.getDataFolder(), "lang.yml").isFile());
        // The key being present shows that PlaceholderAPI was enabled and the registration branch
        // in onEnable ran.
        assertTrue(PlaceholderAPI.expansions.containsKey("wildrtp"));
        Player player = join("Starter");
        Launcher.handle("cmd Starter rtp");
        teleported(player, "world");
    }

    @Test
    void rtpCountsDownTeleportsToGrassWithFeedbackAndStartsCooldown() throws Exception {
        // A one-second move timer with the cooldown turned on, so both the countdown and the
        // refusal of a second rtp can be observed.
        config("global.movetimer.enabled", true, "global.movetimer.time", 1, "global.cooldown.enabled", true);
        Player player = join("Steve");
        Launcher.handle("cmd Steve rtp");
        await(player, "Teleporting in 1");
        int[] to = teleported(player, "world");
        // The distance is measured from the origin, and the one block of slack on each side covers
        // the rounding of the coordinates to whole blocks.
        double distance = Math.hypot(to[0], to[2]);
        assertTrue(distance >= 99 && distance <= 1001, "distance " + distance);
        assertEquals(Material.GRASS_BLOCK, Bukkit.getWorld("world").typeAt(to[0], to[1] - 1, to[2]));
        // The end message must carry the destination's block coordinates after the section-sign
        // colour code.
        await(player, "Teleported to \u00a7a" + to[0] + " " + to[1] + " " + to[2]);
        await(player, "title: \u00a72Welcome");
        await(player, "sound: ENTITY_ENDERMAN_TELEPORT");
        await(player, "effect: BLINDNESS for 40 ticks");
        Launcher.handle("cmd Steve rtp");
        // CooldownManager rounds the remaining time up, and the cooldown has only just started, so
        // the refusal must report 50 to 60 seconds.
        assertTrue(await(player, "Wait ").matches(".*Wait (5[0-9]|60) seconds.*"));
    }

    @Test
    void rtpInAnotherWorldUsesItsCustomSettingsAndRefusesABarredWorld() throws Exception {
        // Gives world_nether its own ring of 10 to 40 and bars the overworld through the world
        // blacklist.
        config("custom.world_nether.min", 10, "custom.world_nether.max", 40, "list", "blacklist", "blacklist", List.of("world"));
        Player player = join("Nether");
        Launcher.handle("cmd Nether rtp world_nether");
        int[] to = teleported(player, "world_nether");
        // 32 is the block above the stub nether's netherrack floor at 31; RulesTest shows that a
        // highest-block search would land at 128 instead.
        assertEquals(32, to[1]);
        // 41 is the custom max of 40 plus one block for rounding.
        assertTrue(Math.hypot(to[0], to[2]) <= 41);
        Launcher.handle("cmd Nether rtp world");
        await(player, "not allowed in world");
        Launcher.handle("cmd Nether rtp nowhere");
        await(player, "No world named nowhere");
    }

    @Test
    void reloadAppliesAChangedSetting() throws Exception {
        Player player = join("Reloader");
        // The default max is 1000, and the placeholder must show the new value once the setting is
        // changed.
        assertEquals("1000", PlaceholderAPI.setPlaceholders(player, "%wildrtp_world_max_world%"));
        config("global.max", 2500);
        assertEquals("2500", PlaceholderAPI.setPlaceholders(player, "%wildrtp_world_max_world%"));
    }

    @Test
    void autoRtpOnFirstJoinAndOnEveryJoin() throws Exception {
        config("auto-rtp.onfirstjoin", true);
        Player player = join("Newcomer");
        teleported(player, "world");
        // Clearing what the player has seen makes the next teleported call wait for a new teleport
        // instead of finding the first one.
        Launcher.handle("quit Newcomer");
        player.seen.clear();
        // With onfirstjoin off, the second teleport can only come from the onjoin setting.
        config("auto-rtp.onfirstjoin", false, "auto-rtp.onjoin", true);
        join("Newcomer");
        teleported(player, "world");
    }

    @Test
    void autoRtpOnRespawnSetsSpawnPoint() throws Exception {
        config("auto-rtp.ondeath", true, "global.set-spawnpoint", true);
        Player player = join("Respawner");
        Launcher.handle("respawn Respawner");
        int[] to = teleported(player, "world");
        // The spawn point message must match the respawn destination exactly.
        await(player, "spawn point set to world " + to[0] + " " + to[1] + " " + to[2]);
    }

    @Test
    void operatorsHearOfANewerVersionOnJoin() throws Exception {
        // Port 0 makes the system choose a free loopback port, which is then written into
        // update-url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler's lambda serve a body that the test swaps later.
        // Only the first version_number match is compared, so the 0.9 entry is never read.
        String[] newest = {"[{\"version_number\":\"1.10.0\"},{\"version_number\":\"0.9\"}]"};
        server.createContext("/versions", exchange -> {
            byte[] body = newest[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            config("update-url", "http://127.0.0.1:" + server.getAddress().getPort() + "/versions");
            Launcher.handle("join Admin op");
            await(Bukkit.getPlayerExact("Admin"), "New version available!");
            // The second listing's newest version must not count as newer than the running plugin,
            // so Admin2 must get no notice.
            newest[0] = "[{\"version_number\":\"0.9.12\"}]";
            Launcher.handle("join Admin2 op");
            // An absent message cannot be awaited, so the sleep gives the asynchronous check time
            // to finish first.
            Thread.sleep(1000);
            assertFalse(Bukkit.getPlayerExact("Admin2").seen.toString().contains("New version"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void placeholdersAnswerAllForms() throws Exception {
        // Only the nether gets a custom cooldown time and a square shape; its other values must
        // fall back to the global ones.
        config("global.cooldown.enabled", true, "custom.world_nether.cooldown.time", 30, "custom.world_nether.shape", "square");
        Player player = join("Papi");
        Launcher.handle("cmd Papi rtp");
        teleported(player, "world");
        String answers = PlaceholderAPI.setPlaceholders(player, "%wildrtp_player_is_cooldown% %wildrtp_player_is_movetimer% "
                + "%wildrtp_player_cooldown_time% %wildrtp_player_cooldown_world_nether% "
                + "%wildrtp_player_cooldown_world% %wildrtp_world_tp_in_other_world_world%");
        // The cooldown is stored per world, so after teleporting in the overworld it reads 50 to
        // 60 there and 0 for world_nether.
        assertTrue(answers.matches("true false (5[0-9]|60) 0 (5[0-9]|60) false"), answers);
        // The nether shows the global ring and centre with its own SQUARE shape and 30 seconds,
        // and an unknown placeholder is left exactly as written.
        assertEquals("1000 100 0 0 SQUARE 30 3 %wildrtp_nothing%",
                PlaceholderAPI.setPlaceholders(player, "%wildrtp_world_max_world_nether% %wildrtp_world_min_world_nether% "
                        + "%wildrtp_world_center_x_world_nether% %wildrtp_world_center_z_world_nether% "
                        + "%wildrtp_world_shape_world_nether% %wildrtp_world_cooldown_time_world_nether% "
                        + "%wildrtp_world_movetimer_time_world_nether% %wildrtp_nothing%"));
    }

    @Test
    void claimedAreasOfEachClaimPluginAreNeverChosen() throws Exception {
        // Limits the ring to 40 blocks around the origin, so the claimed area covers every
        // candidate with a non-negative x.
        config("global.min", 0, "global.max", 40);
        for (String plugin : new String[] {"WorldGuard", "GriefDefender", "Towny", "Residence", "ProtectionStones"}) {
            // Only the current plugin's claim exists in each round, which shows that each hook
            // refuses on its own.
            Claims.areas.clear();
            Claims.add(plugin, "world", 0, -100, 100, 100);
            Player player = join("Claim" + plugin);
            for (int i = 0; i < 3; i++) {
                // Clearing the seen lines makes each teleported call wait for this rtp's teleport.
                player.seen.clear();
                Launcher.handle("cmd Claim" + plugin + " rtp");
                assertTrue(teleported(player, "world")[0] < 0, plugin + " claim was chosen");
            }
        }
    }

    @Test
    void otherPluginsTeleportThroughTheApi() throws Exception {
        Player player = join("Api");
        World nether = Bukkit.getWorld("world_nether");
        SafeLocationRequest request = new SafeLocationRequest(player, nether, YamlDocument.create(
                new File(Launcher.plugin.getDataFolder(), "config.yml")), Launcher.plugin.getLogger());
        // This profile replaces the request's ring: a square of 50 to 60 blocks around (5000,
        // 5000) with 25 tries and AUTO strategy.
        RtpProfile profile = new RtpProfile.Builder(nether, RandomPointShape.SQUARE, 50, 60, 5000, 5000, 25)
                .setStrategy(RtpStrategy.AUTO).build();
        long start = System.nanoTime();
        WildRTP.getInstance().getTeleportService().teleportCustom(player, request, profile,
                new TpOptions.Builder().useFeedback(false).useMovetimer(false).build(), 1);
        int[] to = teleported(player, "world_nether");
        // The final argument of 1 must delay the teleport by at least one second.
        assertTrue(System.nanoTime() - start >= 1_000_000_000L);
        // The larger of the absolute differences in x and z is the distance SQUARE draws its
        // points by.
        int ring = Math.max(Math.abs(to[0] - 5000), Math.abs(to[2] - 5000));
        assertTrue(ring >= 50 && ring <= 60, "ring " + ring);
        // With feedback turned off, no message may reach the player.
        assertFalse(player.seen.toString().contains("message"));

        player.seen.clear();
        WildRTP.getInstance().getTeleportService().teleportStandard(player, Bukkit.getWorld("world"));
        teleported(player, "world");
    }
}
