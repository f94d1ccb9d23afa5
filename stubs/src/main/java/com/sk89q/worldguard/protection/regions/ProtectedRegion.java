// Stand-in for WorldGuard's ProtectedRegion: one area of stubserver.Claims.
package com.sk89q.worldguard.protection.regions;

import stubserver.Claims;

public class ProtectedRegion {
    private final Claims.Area area;

    public ProtectedRegion(Claims.Area area) {
        this.area = area;
    }
}
