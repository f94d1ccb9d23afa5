package joni.wildrtp.utils.location;

import org.bukkit.Location;

/**
 * A spot that the search found: the centre of the block above the ground.
 */
public record SafeLocation(Location location) {
}
