// Stand-in for GriefDefender's Core; its claims are the "GriefDefender" areas of stubserver.Claims.
package com.griefdefender.api;

import com.griefdefender.api.claim.Claim;

import org.bukkit.Location;

import stubserver.Claims;

public class Core {
    /** Outside every claim, GriefDefender answers with its wilderness claim. */
    public Claim getClaimAt(Location location) {
        return new Claim(Claims.at("GriefDefender", location) == null);
    }
}
