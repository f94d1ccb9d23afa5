// Stand-in for Residence's ResidenceManager.
package com.bekvon.bukkit.residence.protection;

import org.bukkit.Location;

import stubserver.Claims;

public class ResidenceManager {
    /** The residence at a location, or null. */
    public ClaimedResidence getByLoc(Location location) {
        return Claims.at("Residence", location) == null ? null : new ClaimedResidence();
    }
}
