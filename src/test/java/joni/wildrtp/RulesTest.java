/*
 * Tests the rules the jobs rely on, using the stub server. A helper starts many searches at once
 * through GetSafeRTP and keeps the spots that were found. Those spots prove the block and biome
 * blacklists, the landing on the nether floor and the y bounds. The remaining tests use commands
 * to check the failure when max-tries runs out, the cooldown bypass permission, cancellation by
 * the move timer, the spam guard, console commands, closing the inventory and the debug timing.
 */
package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import joni.wildrtp.utils.location.GetSafeRTP;
import joni.wildrtp.utils.location.RtpProfile;
import joni.wildrtp.utils.location.RtpStrategy;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.random.RandomPointShape;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import stubserver.Launcher;

/** The rules that the jobs rest on: the search, cooldown, move timer, spam guard and feedback. */
class RulesTest extends ServerTest {

    /** Runs the search the given times, all at once, and returns the spots found. */
    private static List<Location> search(RtpProfile profile, int times) throws Exception {
        // Every future is created before any is waited on, so the searches are queued as separate
        // main-thread tasks.
        List<CompletableFuture<SafeLocation>> futures = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            futures.add(GetSafeRTP.getSafeRtpLocationAsync(profile, Launcher.plugin));
        }
        List<Location> found = new ArrayList<>();
        for (CompletableFuture<SafeLocation> future : futures) {
            // A null result means that search found no spot within its tries; it is dropped, so
            // the list can be shorter than times.
            SafeLocation safe = future.get(5, TimeUnit.SECONDS);
            if (safe != null) found.add(safe.location());
        }
        return found;
    }

    @Test
    void blacklistedBlocksAndBiomesAreNeverChosen() throws Exception {
        World world = Bukkit.getWorld("world");
        // With one try per search, any rejected candidate gives null, so every spot kept must have
        // passed the blacklist on its first draw.
        for (RtpProfile profile : List.of(
                new RtpProfile.Builder(world, RandomPointShape.CIRCLE, 0, 200, 0, 0, 1).setBlockBlacklist(Set.of(Material.WATER)).build(),
                new RtpProfile.Builder(world, RandomPointShape.CIRCLE, 0, 200, 0, 0, 1).setBiomeBlacklist(Set.of(Biome.OCEAN)).build())) {
            List<Location> found = search(profile, 100);
            // A non-empty result shows that the blacklist did not reject every column.
            assertFalse(found.isEmpty());
            for (Location spot : found) {
                assertEquals(Material.GRASS_BLOCK, world.typeAt(spot.getBlockX(), spot.getBlockY() - 1, spot.getBlockZ()));
            }
        }
    }

    @Test
    void netherLandsOnTheFloorNeverOnLavaAndYBoundsHold() throws Exception {
        World nether = Bukkit.getWorld("world_nether");
        // With the default strategy and maxY 120, spots must land on the floor at 31 and never on
        // the lava or the roof.
        List<Location> found = search(new RtpProfile.Builder(nether, RandomPointShape.SQUARE, 0, 200, 0, 0, 1).setMaxY(120).build(), 100);
        assertFalse(found.isEmpty());
        for (Location spot : found) {
            assertEquals(32, spot.getBlockY());
            assertEquals(Material.NETHERRACK, nether.typeAt(spot.getBlockX(), 31, spot.getBlockZ()));
        }
        RtpProfile.Builder highest = new RtpProfile.Builder(nether, RandomPointShape.SQUARE, 0, 200, 0, 0, 5).setStrategy(RtpStrategy.HIGHEST_BLOCK);
        // The highest block in the nether is the roof, so the spot is at 128; with maxY 120 the
        // roof fails the height test on every try, and all ten searches come back empty.
        assertEquals(128, search(highest.build(), 1).get(0).getBlockY());
        assertTrue(search(highest.setMaxY(120).build(), 10).isEmpty());
    }

    @Test
    void noSpotWithinMaxTriesGivesTheErrorMessage() throws Exception {
        // A y-min of 300 is above any ground, so every try is rejected, the search completes with
        // null, and the error message is shown.
        config("global.y-min", 300);
        Player player = join("Unlucky");
        Launcher.handle("cmd Unlucky rtp");
        await(player, "No safe place was found");
        assertFalse(player.seen.toString().contains("teleported"));
    }

    @Test
    void cooldownBypassTeleportsAgain() throws Exception {
        config("global.cooldown.enabled", true);
        Player player = join("Bypasser");
        Launcher.handle("cmd Bypasser rtp");
        teleported(player, "world");
        player.seen.clear();
        Launcher.handle("perm Bypasser wildrtp.cooldown.bypass");
        // The cooldown is still running, so only the bypass permission lets this second rtp
        // teleport.
        Launcher.handle("cmd Bypasser rtp");
        teleported(player, "world");
    }

    @Test
    void moveTimerCancelsWhenThePlayerLeavesTheBlock() throws Exception {
        config("global.movetimer.enabled", true, "global.movetimer.time", 2);
        Player player = join("Mover");
        Launcher.handle("cmd Mover rtp");
        await(player, "Teleporting in 2");
        // Moving to x 3 leaves the block the countdown started on, which must cancel it with a
        // message and a bass sound.
        Launcher.handle("move Mover 3 65 0");
        await(player, "Teleport cancelled");
        await(player, "sound: BLOCK_NOTE_BLOCK_BASS");
        // Waits past the two-second timer to show that the cancelled teleport never happens.
        Thread.sleep(1500);
        assertFalse(player.seen.toString().contains("teleported"));
    }

    @Test
    void spamGuardRefusesASecondSearch() throws Exception {
        Player player = join("Spammer");
        // Both commands run in the same main-thread task, and the search is scheduled as a later
        // task, so the second rtp arrives while the first search is still pending.
        Launcher.onMain(() -> {
            Bukkit.dispatchCommand(player, "rtp");
            Bukkit.dispatchCommand(player, "rtp");
        });
        await(player, "already being searched");
        teleported(player, "world");
    }

    @Test
    void consoleCommandsClosedInventoryAndDebugTiming() throws Exception {
        // Debug timing, closing the inventory and console commands at the start and end are all
        // turned on; both commands use the player and coordinate placeholders.
        config("debug", true, "force-close-inventories", true,
                "global.custom-command.start", List.of("say start %player% %x% %y% %z%"),
                "global.custom-command.end", List.of("say end %player% %x% %y% %z%"));
        Player player = join("Commander");
        Launcher.handle("cmd Commander rtp");
        int[] to = teleported(player, "world");
        await(player, "inventory closed");
        await(player, "[DEBUG] \u00a7fRTP for Commander took");
        // The console commands may be dispatched after the player's messages, so the test gives
        // them a moment before reading the console.
        Thread.sleep(200);
        List<String> console = Bukkit.getConsoleSender().seen;
        // The start command must carry 0 64 0, and the end command the destination's block
        // coordinates.
        assertTrue(console.contains("dispatch: say start Commander 0 64 0"), console.toString());
        assertTrue(console.contains("dispatch: say end Commander " + to[0] + " " + to[1] + " " + to[2]), console.toString());
    }
}
