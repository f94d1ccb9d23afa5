/*
 * Immutable settings for one random-teleport search: the area to sample (shape, radius range and
 * center), a try limit, block and biome blacklists, optional Y bounds and a placement strategy.
 * The compact constructor copies the blacklists and resolves the AUTO strategy from the world's
 * environment. The nested Builder takes the required values up front and fills every optional one
 * with a default before it calls that constructor.
 */
package joni.wildrtp.utils.location;

import java.util.Collections;
import java.util.Set;

import joni.wildrtp.utils.random.RandomPointShape;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;

public record RtpProfile(
        World world,
        RandomPointShape shape,
        int minRadius,
        int maxRadius,
        int centerX,
        int centerZ,
        int maxTries,

        Set<Material> blockBlacklist,
        Set<Biome> biomeBlacklist,

        Integer minY,
        Integer maxY,
        RtpStrategy strategy) {

    /**
     * Runs on every construction, including through Builder.build(). A null blacklist becomes an
     * empty immutable set, and a given one is copied, so later edits to the caller's set do not
     * reach the profile; Set.copyOf throws NullPointerException if the set contains a null
     * element.
     */
    public RtpProfile {
        blockBlacklist = blockBlacklist != null ? Set.copyOf(blockBlacklist) : Set.of();
        biomeBlacklist = biomeBlacklist != null ? Set.copyOf(biomeBlacklist) : Set.of();

        // AUTO is never stored: a NETHER world gets BOTTOM_UP and any other environment gets
        // HIGHEST_BLOCK. world must be non-null whenever AUTO is passed, since getEnvironment is
        // called on it.
        if (strategy == RtpStrategy.AUTO) {
            if (world.getEnvironment() == World.Environment.NETHER) {
                strategy = RtpStrategy.BOTTOM_UP;
            } else {
                strategy = RtpStrategy.HIGHEST_BLOCK;
            }
        }
    }

    /**
     * The seven required values are fixed in the constructor; the optional ones start as empty
     * blacklists, no Y bounds and AUTO, so build() with no setters yields a profile whose strategy
     * is resolved from the world.
     */
    public static class Builder {
        private final World world;
        private final RandomPointShape shape;
        private final int minRadius;
        private final int maxRadius;
        private final int centerX;
        private final int centerZ;
        private final int maxTries;

        private Set<Material> blockBlacklist = Collections.emptySet();
        private Set<Biome> biomeBlacklist = Collections.emptySet();
        private Integer minY = null;
        private Integer maxY = null;
        private RtpStrategy strategy = RtpStrategy.AUTO;

        public Builder(World world, RandomPointShape shape, int minRadius, int maxRadius, int centerX, int centerZ,
                int maxTries) {
            this.world = world;
            this.shape = shape;
            this.minRadius = minRadius;
            this.maxRadius = maxRadius;
            this.centerX = centerX;
            this.centerZ = centerZ;
            this.maxTries = maxTries;
        }

        /**
         * Null resets to an empty set; the given set is kept by reference here and only copied
         * when build() runs the record constructor.
         */
        public Builder setBlockBlacklist(Set<Material> blockBlacklist) {
            this.blockBlacklist = (blockBlacklist != null) ? blockBlacklist : Collections.emptySet();
            return this;
        }

        public Builder setBiomeBlacklist(Set<Biome> biomeBlacklist) {
            this.biomeBlacklist = (biomeBlacklist != null) ? biomeBlacklist : Collections.emptySet();
            return this;
        }

        /**
         * Null leaves that side unbounded, because isYInvalid skips a null bound.
         */
        public Builder setMinY(Integer minY) {
            this.minY = minY;
            return this;
        }

        public Builder setMaxY(Integer maxY) {
            this.maxY = maxY;
            return this;
        }

        public Builder setStrategy(RtpStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public RtpProfile build() {
            return new RtpProfile(world, shape, minRadius, maxRadius, centerX, centerZ, maxTries,
                    blockBlacklist, biomeBlacklist, minY, maxY, strategy);
        }
    }

    /**
     * Both bounds are inclusive and each null bound is ignored: with minY 60 and maxY 120, y 59
     * and y 121 return true, while 60 and 120 return false.
     */
    public boolean isYInvalid(int y) {
        if (minY != null && y < minY)
            return true;
        if (maxY != null && y > maxY)
            return true;
        return false;
    }
}
