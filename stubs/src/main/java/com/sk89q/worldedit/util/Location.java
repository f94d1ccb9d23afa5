// Stand-in for WorldEdit's Location: here it wraps the Bukkit location it was adapted from.
package com.sk89q.worldedit.util;

public class Location {
    private final org.bukkit.Location bukkit;

    public Location(org.bukkit.Location bukkit) {
        this.bukkit = bukkit;
    }

    /** Stand-in: the Bukkit location. */
    public org.bukkit.Location bukkit() {
        return bukkit;
    }
}
