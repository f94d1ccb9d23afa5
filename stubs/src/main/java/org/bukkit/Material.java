// Stand-in for the Bukkit API's Material: the blocks that the stand-in worlds are made of.
package org.bukkit;

public enum Material {
    AIR, STONE, GRASS_BLOCK, WATER, LAVA, BEDROCK, NETHERRACK;

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isSolid() {
        return this != AIR && this != WATER && this != LAVA;
    }
}
