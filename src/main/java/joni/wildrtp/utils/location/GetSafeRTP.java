/*
 * Finds a random spot where a player can stand. The config-driven entry turns a
 * SafeLocationRequest into an RtpProfile and hands it to the profile entry, which schedules the
 * search as one task on the server's main thread and returns a future. The search draws up to
 * maxTries points from the profile's shape and finds each column's ground with the chosen
 * strategy. It rejects air, blacklisted blocks or biomes and heights out of range, then asks the
 * plugin's combined claim check. The first spot that passes completes the future; if every try
 * fails, the future completes with null.
 */
package joni.wildrtp.utils.location;

import java.util.concurrent.CompletableFuture;

import joni.wildrtp.WildRTP;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Searches a safe random spot. The world is read on the main thread; the future completes there,
 * with null when no spot was found within max-tries.
 */
public final class GetSafeRTP {

    public static CompletableFuture<SafeLocation> getSafeRtpLocationFromConfigAsync(SafeLocationRequest request, JavaPlugin plugin) {
        // Copies every search setting from the request into a profile; a strategy of AUTO is left
        // for the profile to resolve from the world's environment.
        RtpProfile profile = new RtpProfile.Builder(request.getTargetWorld(), request.getShape(),
                request.getStartRadius(), request.getEndRadius(), request.getOriginX(), request.getOriginZ(),
                request.getMaxTries())
                .setBlockBlacklist(request.getBlacklistedBlocks())
                .setBiomeBlacklist(request.getBlacklistedBiomes())
                .setMinY(request.getY_min())
                .setMaxY(request.getY_max())
                .setStrategy(request.getStrategy())
                .build();
        return getSafeRtpLocationAsync(profile, plugin);
    }

    public static CompletableFuture<SafeLocation> getSafeRtpLocationAsync(RtpProfile profile, JavaPlugin plugin) {
        CompletableFuture<SafeLocation> future = new CompletableFuture<>();
        // The world may only be read on the main thread, so the whole search runs as one scheduled
        // task. The caller gets the future at once, even when it is already on the main thread,
        // and a large maxTries makes that single tick longer.
        Bukkit.getScheduler().runTask(plugin, () -> {
            try {
                future.complete(search(profile));
            } catch (RuntimeException e) {
                // A runtime exception thrown during the search completes the future exceptionally,
                // so the caller sees it instead of it being lost in the scheduler.
                future.completeExceptionally(e);
            }
        });
        return future;
    }

    private static SafeLocation search(RtpProfile profile) {
        World world = profile.world();
        // A maxTries of zero or less skips the loop and gives null.
        for (int i = 0; i < profile.maxTries(); i++) {
            // randomPoint returns {x, z}.
            int[] point = profile.shape().randomPoint(profile.centerX(), profile.centerZ(), profile.minRadius(), profile.maxRadius());
            // Any strategy other than BOTTOM_UP takes the column's highest block.
            Block ground = profile.strategy() == RtpStrategy.BOTTOM_UP
                    ? findBottomUp(world, point[0], point[1])
                    : world.getHighestBlockAt(point[0], point[1]);
            // An empty column has no ground: its highest block is air.
            if (ground == null || ground.getType().isAir() || profile.blockBlacklist().contains(ground.getType())
                    || profile.biomeBlacklist().contains(ground.getBiome()) || profile.isYInvalid(ground.getY())) {
                // A rejected column still uses up one try.
                continue;
            }
            // Stands the player in the centre of the block above the ground: for example, point
            // (10, -3) with ground at y 63 gives (10.5, 64, -3.5).
            Location location = new Location(world, point[0] + 0.5, ground.getY() + 1, point[1] + 0.5);
            // The claim hooks are asked only after the cheaper block, biome and height tests have
            // passed.
            if (WildRTP.getInstance().isLocationAllowed(location)) {
                return new SafeLocation(location);
            }
        }
        return null;
    }

    /**
     * The first solid block from the bottom with two free blocks above it, or null.
     */
    private static Block findBottomUp(World world, int x, int z) {
        // Stopping two below the top keeps y + 2 inside the world: with heights -64 to 320, y runs
        // up to 317 and y + 2 reaches 319, the last valid block.
        for (int y = world.getMinHeight(); y < world.getMaxHeight() - 2; y++) {
            Block block = world.getBlockAt(x, y, z);
            if (block.getType().isSolid() && world.getBlockAt(x, y + 1, z).getType().isAir()
                    && world.getBlockAt(x, y + 2, z).getType().isAir()) {
                return block;
            }
        }
        return null;
    }
}
