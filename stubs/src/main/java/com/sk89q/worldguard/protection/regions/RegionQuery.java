// Stand-in for WorldGuard's RegionQuery: answers from the "WorldGuard" areas of stubserver.Claims.
package com.sk89q.worldguard.protection.regions;

import java.util.Set;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

import stubserver.Claims;

public class RegionQuery {
    public ApplicableRegionSet getApplicableRegions(Location location) {
        return new ApplicableRegionSet(Claims.at("WorldGuard", location.bukkit()) == null ? Set.of() : Set.of(new ProtectedRegion()));
    }
}
