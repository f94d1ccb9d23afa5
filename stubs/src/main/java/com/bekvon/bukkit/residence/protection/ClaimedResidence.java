// Stand-in for Residence's ClaimedResidence: one area of stubserver.Claims.
package com.bekvon.bukkit.residence.protection;

import stubserver.Claims;

public class ClaimedResidence {
    private final Claims.Area area;

    public ClaimedResidence(Claims.Area area) {
        this.area = area;
    }
}
