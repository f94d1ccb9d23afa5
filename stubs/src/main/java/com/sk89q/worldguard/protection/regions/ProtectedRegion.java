// Stand-in for WorldGuard's ProtectedRegion: a region found at a location; nothing is read from it.
package com.sk89q.worldguard.protection.regions;

public class ProtectedRegion {
}
