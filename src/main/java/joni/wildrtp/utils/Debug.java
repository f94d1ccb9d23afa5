/*
 * Writes "[DEBUG]"-prefixed info lines to the given logger, but only while the plugin's debug flag
 * is on.
 */
package joni.wildrtp.utils;

import java.util.logging.Logger;

import joni.wildrtp.WildRTP;

public class Debug {
    public static void log(Logger logger, String msg) {
        if (WildRTP.getInstance().getIsDebug()) logger.info("[DEBUG] " + msg);
    }
}
