/*
 * Reads the random-teleport settings for one player from a YAML config, choosing between a
 * per-world section "custom.<world name>" and the "global" section. All values are resolved once
 * in the constructor: getActivePath takes the custom key when it exists and otherwise the global
 * key, so a custom section may override only some settings. Bad block names, biome names and enum
 * values are logged and skipped or replaced by defaults, while an unknown target world or a
 * non-numeric Y bound throws. The results are exposed through getters, and isWorldAllowed checks
 * the player's world against the top-level list mode.
 */
package joni.wildrtp.utils.location;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.utils.Debug;
import joni.wildrtp.utils.random.RandomPointShape;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;

public class SafeLocationRequest {

    private final Player player;
    /**
     * Top-level list mode: "blacklist" or "whitelist" (any case) restricts worlds in
     * isWorldAllowed, and any other value allows every world.
     */
    private final String list;

    /**
     * The world used to choose the config section and to run the list check; targetWorld is where
     * the search takes place and can differ from it.
     */
    private final World playerWorld;
    private final World targetWorld;
    private final RandomPointShape shape;
    private final int startRadius;
    private final int endRadius;
    private final int maxTries;
    private final int originX;
    private final int originZ;
    private final Set<Material> blacklistedBlocks;
    private final Set<Biome> blacklistedBiomes;
    private final RtpStrategy strategy;

    private final String prefix;
    private final YamlDocument config;

    private final int cooldown, movetimer;

    private final boolean isCooldown, isMovetimer;

    private final boolean titles_start_enabled, titles_end_enabled;

    private final float titles_start_stay, titles_start_fadeIn, titles_start_fadeOut, titles_end_stay,
            titles_end_fadeIn, titles_end_fadeOut;

    private final boolean msg_start, msg_end;

    private final String sound_start, sound_end, sound_movetimer;

    private final boolean set_spawnpoint;

    private final float effect_start_time, effect_end_time;

    private final String effect_start_type, effect_end_type;

    private final List<String> custom_command_start, custom_command_end;

    /**
     * Null means no bound on that side; a value is set only when the key holds a non-blank value
     * other than "null".
     */
    private Integer y_min = null, y_max = null;

    /**
     * Uses the player's current world both to select the config section and for the list check.
     */
    public SafeLocationRequest(Player player, YamlDocument config, Logger log) {
        this(player, player.getWorld(), config, log);
    }

    public SafeLocationRequest(Player player, World world, YamlDocument config, Logger log) {
        this.player = player;

        this.playerWorld = world;
        this.list = config.getString("list");
        this.blacklistedBlocks = new HashSet<>();
        this.blacklistedBiomes = new HashSet<>();
        this.config = config;

        String worldName = this.playerWorld.getName();

        // prefix has to be set before the first getActivePath call, because that method reads it.
        // A custom section for this world name makes every later lookup try "custom.<world name>"
        // first.
        if (!config.contains("custom." + worldName)) {
            this.prefix = "global";
            Debug.log(log, "Using global config for " + worldName);
        } else {
            this.prefix = "custom." + worldName;
            Debug.log(log, "Using custom config for " + worldName);
        }

        String tpToOtherWorld = config.getString(getActivePath(".tp-in-other-world"));

        Debug.log(log, "TP to other world: " + tpToOtherWorld);

        // A null or blank value, or "false", keeps the player's world. Any other value must name a
        // world Bukkit can find, or construction stops with IllegalArgumentException.
        if (tpToOtherWorld == null || tpToOtherWorld.isBlank() || tpToOtherWorld.equalsIgnoreCase("false")) {
            this.targetWorld = playerWorld;
        } else {
            this.targetWorld = Bukkit.getWorld(tpToOtherWorld);

            if (this.targetWorld == null) {
                throw new IllegalArgumentException("Invalid world specified in config: " + tpToOtherWorld);
            }
        }

        // Each enum setting tries the active path, then the global path, then the hard-coded
        // default given here.
        this.shape = getSafeEnum(".shape", RandomPointShape.class, RandomPointShape.CIRCLE, log);

        this.strategy = getSafeEnum(".strategy", RtpStrategy.class, RtpStrategy.AUTO, log);

        this.startRadius = config.getInt(getActivePath(".min"));
        this.endRadius = config.getInt(getActivePath(".max"));

        // Only the both-zero case gets a warning; the two radii are not checked against each other
        // or for sign.
        if (this.startRadius == 0 && this.endRadius == 0) {
            log.warning("startRadius and endRadius are 0! Is this on purpose?");
        }

        // Read from the top level only, so per-world sections cannot change it; it defaults to 25
        // when absent.
        this.maxTries = config.getInt("max-tries", 25);

        Debug.log(log, "Radius is [" + this.startRadius + ", " + this.endRadius + "]");
        Debug.log(log, "Max tries set to " + this.maxTries);

        // With center.player on, the origin is the player's block X and Z at construction time,
        // and it is used even when targetWorld is another world.
        if (config.getBoolean(getActivePath(".center.player"))) {
            Location plocation = player.getLocation();
            this.originX = plocation.getBlockX();
            this.originZ = plocation.getBlockZ();
        } else {
            this.originX = config.getInt(getActivePath(".center.x"));
            this.originZ = config.getInt(getActivePath(".center.z"));
        }

        Debug.log(log, "Origin: " + this.originX + ", " + this.originZ);

        List<String> stringBlocks = config.getStringList(getActivePath(".blocks"));
        for (String block : stringBlocks) {
            try {
                // Names are uppercased to match Material constants, so "stone" becomes STONE;
                // unknown names are logged and skipped rather than failing the request.
                this.blacklistedBlocks.add(Material.valueOf(block.toUpperCase()));
            } catch (IllegalArgumentException e) {
                log.warning("Invalid block in config at " + this.prefix + ".blocks: " + block);
            }
        }

        Debug.log(log, "Blacklisted blocks: " + this.blacklistedBlocks);

        List<String> stringBiomes = config.getStringList(getActivePath(".biomes"));

        for (String biomeName : stringBiomes) {
            try {
                // "minecraft:plains" splits at the first colon into namespace and key, and a bare
                // "plains" gets the minecraft namespace. A key that Registry.BIOME does not know
                // is logged, and a malformed key that NamespacedKey rejects lands in the catch
                // below.
                String lowerBiome = biomeName.toLowerCase();
                NamespacedKey key;

                if (lowerBiome.contains(":")) {

                    String[] parts = lowerBiome.split(":", 2);
                    key = new NamespacedKey(parts[0], parts[1]);

                } else {

                    key = NamespacedKey.minecraft(lowerBiome);
                }

                Biome biome = Registry.BIOME.get(key);

                if (biome != null) {
                    this.blacklistedBiomes.add(biome);
                    Debug.log(log, "Blacklisted biome: " + biomeName);
                } else {
                    log.warning("Invalid biome in config at " + this.prefix + ".biomes: " + biomeName);
                }

            } catch (IllegalArgumentException e) {
                log.warning("Could not parse biome from config at " + this.prefix + ".biomes: " + biomeName);
            }
        }

        // The time and enabled flags for cooldown and movetimer are read separately, so a time is
        // kept even when its feature is disabled.
        this.cooldown = config.getInt(getActivePath(".cooldown.time"));
        this.movetimer = config.getInt(getActivePath(".movetimer.time"));

        this.isCooldown = config.getBoolean(getActivePath(".cooldown.enabled"));
        this.isMovetimer = config.getBoolean(getActivePath(".movetimer.enabled"));

        this.titles_start_enabled = config.getBoolean(getActivePath(".titles.start.enabled"));
        this.titles_start_stay = config.getFloat(getActivePath(".titles.start.stay"));
        this.titles_start_fadeIn = config.getFloat(getActivePath(".titles.start.fadeIn"));
        this.titles_start_fadeOut = config.getFloat(getActivePath(".titles.start.fadeOut"));

        this.titles_end_enabled = config.getBoolean(getActivePath(".titles.end.enabled"));
        this.titles_end_stay = config.getFloat(getActivePath(".titles.end.stay"));
        this.titles_end_fadeIn = config.getFloat(getActivePath(".titles.end.fadeIn"));
        this.titles_end_fadeOut = config.getFloat(getActivePath(".titles.end.fadeOut"));

        this.msg_start = config.getBoolean(getActivePath(".messages.start"));
        this.msg_end = config.getBoolean(getActivePath(".messages.end"));

        this.sound_start = config.getString(getActivePath(".sound.start"));
        this.sound_end = config.getString(getActivePath(".sound.end"));
        this.sound_movetimer = config.getString(getActivePath(".movetimer.sound-canceled"));

        this.set_spawnpoint = config.getBoolean(getActivePath(".set-spawnpoint"));

        this.effect_start_type = config.getString(getActivePath(".effects.start.type"));
        this.effect_end_type = config.getString(getActivePath(".effects.end.type"));

        // The effect durations are read as ints and widened into float fields.
        this.effect_start_time = config.getInt(getActivePath(".effects.start.time"));
        this.effect_end_time = config.getInt(getActivePath(".effects.end.time"));

        this.custom_command_start = config.getStringList(getActivePath(".custom-command.start"));
        this.custom_command_end = config.getStringList(getActivePath(".custom-command.end"));

        // Read as a string so that a blank value or the literal "null" means no bound; "64"
        // becomes 64. Integer.parseInt throws NumberFormatException on any other non-numeric text,
        // and nothing here catches it.
        if (config.contains(getActivePath(".y-max"))) {
            String val = config.getString(getActivePath(".y-max"));
            if (val != null && !val.isBlank() && !val.equalsIgnoreCase("null")) {
                y_max = Integer.parseInt(val);
            }
        }
        if (config.contains(getActivePath(".y-min"))) {
            String val = config.getString(getActivePath(".y-min"));
            if (val != null && !val.isBlank() && !val.equalsIgnoreCase("null")) {
                y_min = Integer.parseInt(val);
            }
        }

        Debug.log(log, "Blacklisted biomes: " + this.blacklistedBiomes);
    }

    /**
     * With prefix "custom.world_nether" and path ".min", this returns "custom.world_nether.min" if
     * that key exists and otherwise "global.min"; with prefix "global", both branches give the
     * same key.
     */
    private String getActivePath(String path) {
        return config.contains(this.prefix + path) ? this.prefix + path : "global" + path;
    }

    /**
     * Checks playerWorld, not targetWorld. In blacklist mode a world is allowed unless it is
     * listed, and in whitelist mode only a listed world is allowed. Names are compared with
     * List.contains, so case must match exactly.
     */
    public boolean isWorldAllowed() {
        if (this.list.equalsIgnoreCase("blacklist")) {
            return !config.getStringList("blacklist").contains(this.playerWorld.getName());
        } else if (this.list.equalsIgnoreCase("whitelist")) {
            return config.getStringList("whitelist").contains(this.playerWorld.getName());
        }

        return true;
    }

    public Player getPlayer() {
        return player;
    }

    public RtpStrategy getStrategy() {
        return strategy;
    }

    /**
     * Null when no lower bound is configured, same for getY_max; these map onto the nullable minY
     * and maxY of RtpProfile.
     */
    public Integer getY_min() {
        return y_min;
    }

    public Integer getY_max() {
        return y_max;
    }

    public String getSound_start() {
        return sound_start;
    }

    public String getSound_end() {
        return sound_end;
    }

    public String getSound_movetimer() {
        return sound_movetimer;
    }

    public boolean isMsg_start() {
        return msg_start;
    }

    public boolean isMsg_end() {
        return msg_end;
    }

    public boolean getTitles_start_enabled() {
        return this.titles_start_enabled;
    }

    public float getTitles_start_stay() {
        return titles_start_stay;
    }

    public float getTitles_start_fadeIn() {
        return titles_start_fadeIn;
    }

    public float getTitles_start_fadeOut() {
        return titles_start_fadeOut;
    }

    public boolean getTitles_end_enabled() {
        return this.titles_end_enabled;
    }

    public float getTitles_end_stay() {
        return titles_end_stay;
    }

    public float getTitles_end_fadeIn() {
        return titles_end_fadeIn;
    }

    public float getTitles_end_fadeOut() {
        return titles_end_fadeOut;
    }

    public int getCooldownTime() {
        return cooldown;
    }

    public int getMovetimerTime() {
        return movetimer;
    }

    public boolean isCooldown() {
        return isCooldown;
    }

    public boolean isMovetimer() {
        return isMovetimer;
    }

    public World getTargetWorld() {
        return targetWorld;
    }

    public Set<Material> getBlacklistedBlocks() {
        return blacklistedBlocks;
    }

    public Set<Biome> getBlacklistedBiomes() {
        return blacklistedBiomes;
    }

    public RandomPointShape getShape() {
        return shape;
    }

    /**
     * Raw configured values: the pair is neither ordered nor checked except for the both-zero
     * warning.
     */
    public int getStartRadius() {
        return startRadius;
    }

    public int getEndRadius() {
        return endRadius;
    }

    public int getMaxTries() {
        return maxTries;
    }

    /**
     * Either the player's block position at construction time or the configured center, depending
     * on center.player.
     */
    public int getOriginX() {
        return originX;
    }

    public int getOriginZ() {
        return originZ;
    }

    public boolean isSet_spawnpoint() {
        return set_spawnpoint;
    }

    public String getEffect_start_type() {
        return effect_start_type;
    }

    public String getEffect_end_type() {
        return effect_end_type;
    }

    public float getEffect_start_time() {
        return effect_start_time;
    }

    public float getEffect_end_time() {
        return effect_end_time;
    }

    public List<String> getCustom_command_start() {
        return custom_command_start;
    }

    public List<String> getCustom_command_end() {
        return custom_command_end;
    }

    /**
     * The value is uppercased before Enum.valueOf, so "circle" resolves to CIRCLE. A missing,
     * blank or invalid value at the active path falls through to the global path, and a missing or
     * invalid global value returns hardcodedFallback, with a warning only when a value was present
     * but invalid.
     */
    private <E extends Enum<E>> E getSafeEnum(
            String suffix,
            Class<E> enumClass,
            E hardcodedFallback,
            Logger log) {

        String path = getActivePath(suffix);
        String value = config.getString(path);

        if (value != null && !value.isBlank()) {
            try {

                return Enum.valueOf(enumClass, value.toUpperCase());
            } catch (IllegalArgumentException e) {
                log.warning("Invalid value '" + value + "' at " + path + ". Trying global fallback...");
            }
        }

        // When the active path was already the global one, reading it again would give the same
        // result, so the method goes straight to the fallback.
        if (!path.startsWith("global")) {
            String globalPath = "global" + suffix;
            String globalValue = config.getString(globalPath);

            if (globalValue != null && !globalValue.isBlank()) {
                try {
                    return Enum.valueOf(enumClass, globalValue.toUpperCase());
                } catch (IllegalArgumentException e) {
                    log.warning("Invalid global value '" + globalValue + "' at " + globalPath + ". Using hardcoded default.");
                    return hardcodedFallback;
                }
            }
        }

        return hardcodedFallback;
    }

}
