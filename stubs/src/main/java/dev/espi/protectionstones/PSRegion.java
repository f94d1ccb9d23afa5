// Stand-in for ProtectionStones' PSRegion; its regions are the "ProtectionStones" areas of
// stubserver.Claims.
package dev.espi.protectionstones;

import org.bukkit.Location;

import stubserver.Claims;

public class PSRegion {
    private final Claims.Area area;

    private PSRegion(Claims.Area area) {
        this.area = area;
    }

    public static PSRegion fromLocation(Location location) {
        Claims.Area area = Claims.at("ProtectionStones", location);
        return area == null ? null : new PSRegion(area);
    }
}
