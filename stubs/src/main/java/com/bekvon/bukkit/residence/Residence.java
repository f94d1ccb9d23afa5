// Stand-in for Residence's plugin class; its residences are the "Residence" areas of
// stubserver.Claims.
package com.bekvon.bukkit.residence;

import com.bekvon.bukkit.residence.protection.ResidenceManager;

public final class Residence {
    private static final Residence INSTANCE = new Residence();
    private final ResidenceManager manager = new ResidenceManager();

    public static Residence getInstance() {
        return INSTANCE;
    }

    public ResidenceManager getResidenceManager() {
        return manager;
    }
}
