// Stand-in for ProtectionStones' PSRegion; its regions are the "ProtectionStones" areas of
// stubserver.Claims.
package dev.espi.protectionstones;

import org.bukkit.Location;

import stubserver.Claims;

public class PSRegion {
    public static PSRegion fromLocation(Location location) {
        return Claims.at("ProtectionStones", location) == null ? null : new PSRegion();
    }
}
