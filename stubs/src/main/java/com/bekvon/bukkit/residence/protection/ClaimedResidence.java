// Stand-in for Residence's ClaimedResidence: a residence found at a location; nothing is read from it.
package com.bekvon.bukkit.residence.protection;

public class ClaimedResidence {
}
