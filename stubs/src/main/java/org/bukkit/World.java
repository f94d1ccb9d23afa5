// Stand-in for the Bukkit API's World, made by a fixed rule instead of a generator:
// "world" (NORMAL, y -64..319): grass at y=64 (PLAINS), stone below, bedrock at -64; in the
// 16x16 areas where floorMod(floorDiv(x,16) + floorDiv(z,16), 4) == 0, water at y=62..63 (OCEAN).
// "world_nether" (NETHER, y 0..255): bedrock at 0 and 127, netherrack 1..31 and 100..126, air
// between; in the same areas the top of the floor (y=31) is lava.
package org.bukkit;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

public class World {
    public enum Environment { NORMAL, NETHER }

    private final String name;
    private final Environment environment;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public int getMinHeight() {
        return environment == Environment.NETHER ? 0 : -64;
    }

    public int getMaxHeight() {
        return environment == Environment.NETHER ? 256 : 320;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, getHighestBlockYAt(0, 0) + 1, 0.5);
    }

    private static boolean inPattern(int x, int z) {
        return Math.floorMod(Math.floorDiv(x, 16) + Math.floorDiv(z, 16), 4) == 0;
    }

    /** Stand-in: the material at a position, by the rule above. */
    public Material typeAt(int x, int y, int z) {
        boolean pattern = inPattern(x, z);
        if (environment == Environment.NETHER) {
            if (y == 0 || y == 127) return Material.BEDROCK;
            if (y == 31 && pattern) return Material.LAVA;
            if (y >= 1 && y <= 31 || y >= 100 && y <= 126) return Material.NETHERRACK;
            return Material.AIR;
        }
        if (y == -64) return Material.BEDROCK;
        if (pattern && (y == 62 || y == 63)) return Material.WATER;
        if (y == 64 && !pattern) return Material.GRASS_BLOCK;
        if (y > -64 && y < 64) return Material.STONE;
        return Material.AIR;
    }

    public Biome getBiome(int x, int y, int z) {
        if (environment == Environment.NETHER) return Biome.NETHER_WASTES;
        return inPattern(x, z) ? Biome.OCEAN : Biome.PLAINS;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public int getHighestBlockYAt(int x, int z) {
        int y = getMaxHeight() - 1;
        while (y > getMinHeight() && typeAt(x, y, z) == Material.AIR) y--;
        return y;
    }

    public Block getHighestBlockAt(int x, int z) {
        return getBlockAt(x, getHighestBlockYAt(x, z), z);
    }
}
