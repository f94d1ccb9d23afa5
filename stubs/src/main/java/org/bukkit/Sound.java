// Stand-in for the Bukkit API's Sound: a few of its names.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMAN_TELEPORT, BLOCK_NOTE_BLOCK_BASS, ENTITY_PLAYER_LEVELUP, BLOCK_BEACON_ACTIVATE
}
