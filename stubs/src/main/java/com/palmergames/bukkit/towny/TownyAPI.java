// Stand-in for Towny's API; its town blocks are the "Towny" areas of stubserver.Claims.
package com.palmergames.bukkit.towny;

import org.bukkit.Location;

import stubserver.Claims;

public final class TownyAPI {
    private static final TownyAPI INSTANCE = new TownyAPI();

    public static TownyAPI getInstance() {
        return INSTANCE;
    }

    public boolean isWilderness(Location location) {
        return Claims.at("Towny", location) == null;
    }
}
