// Stand-in for the Bukkit API's PotionEffectType: a few types, looked up by name.
package org.bukkit.potion;

import java.util.Map;

public final class PotionEffectType {
    public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS");
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION");
    public static final PotionEffectType SLOW_FALLING = new PotionEffectType("SLOW_FALLING");
    private static final Map<String, PotionEffectType> BY_NAME = Map.of(
            "BLINDNESS", BLINDNESS, "NIGHT_VISION", NIGHT_VISION, "SLOW_FALLING", SLOW_FALLING);

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public static PotionEffectType getByName(String name) {
        return BY_NAME.get(name);
    }

    public String getName() {
        return name;
    }
}
