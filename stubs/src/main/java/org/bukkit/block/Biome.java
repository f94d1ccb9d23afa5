// Stand-in for the Bukkit API's Biome: the biomes of the stand-in worlds, and deep ocean.
package org.bukkit.block;

import java.util.Locale;

import org.bukkit.NamespacedKey;

public enum Biome {
    PLAINS, OCEAN, DEEP_OCEAN, NETHER_WASTES;

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }
}
