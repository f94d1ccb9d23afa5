// Stand-in for the Bukkit API's Sound: the names that the settings use.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMAN_TELEPORT, BLOCK_NOTE_BLOCK_BASS
}
