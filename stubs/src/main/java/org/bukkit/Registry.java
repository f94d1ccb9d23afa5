// Stand-in for the Bukkit API's Registry: looks things up by key; BIOME holds the stand-in biomes.
package org.bukkit;

import org.bukkit.block.Biome;

public interface Registry<T> {
    Registry<Biome> BIOME = key -> {
        for (Biome biome : Biome.values()) {
            if (biome.getKey().getKey().equals(key.getKey()) && key.getNamespace().equals("minecraft")) return biome;
        }
        return null;
    };

    T get(NamespacedKey key);
}
