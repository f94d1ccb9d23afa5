/*
 * Builds player-facing text. get looks up a lang key and adds the plugin prefix, raw looks up a
 * key without the prefix, and of formats a literal string with the prefix. format turns a missing
 * key (null) into an empty string and replaces the two-character sequence backslash-n with a real
 * newline. It then translates colour codes.
 */
package joni.wildrtp.utils.config;

import joni.wildrtp.WildRTP;
import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.utils.ColorTranslator;

public class Lang {
    public static String get(YamlDocument lang, String string) {
        return WildRTP.getInstance().getPrefix() + format(lang.getString(string));
    }
    public static String raw(YamlDocument lang, String string) {
        return format(lang.getString(string));
    }
    public static String of(String string) {
        return WildRTP.getInstance().getPrefix() + format(string);
    }

    private static String format(String string) {
    	if (string == null) {
            return "";
        }
        // Mengganti \n secara harfiah menjadi newline kemudian menerjemahkan warna
        return ColorTranslator.translateColor(string.replace("\\n", "\n"));
    }
}
