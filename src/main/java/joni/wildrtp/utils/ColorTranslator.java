package joni.wildrtp.utils;

import org.bukkit.ChatColor;

public class ColorTranslator {
    /**
     * Turns "&" colour codes such as "&a" into the "§" form that chat shows.
     */
    public static String translateColor(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
