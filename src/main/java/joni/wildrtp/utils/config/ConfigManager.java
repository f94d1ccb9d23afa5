package joni.wildrtp.utils.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import dev.dejvokep.boostedyaml.YamlDocument;
import dev.dejvokep.boostedyaml.settings.general.GeneralSettings;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds config.yml and lang.yml from the data folder. A missing file is written from the jar's
 * copy; after that only the file counts, so a key or section removed from it is gone.
 */
public class ConfigManager {

    private final JavaPlugin plugin;
    private volatile YamlDocument config;
    private volatile YamlDocument lang;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * Reads both files again into new documents, so a document already handed out stays as it
     * was.
     */
    public void reload() {
        config = load("config.yml");
        lang = load("lang.yml");
    }

    private YamlDocument load(String name) {
        try {
            return YamlDocument.create(new File(plugin.getDataFolder(), name), plugin.getResource(name),
                    GeneralSettings.builder().setUseDefaults(false).build());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not load " + name, e);
        }
    }

    public YamlDocument getConfig() {
        return config;
    }

    public YamlDocument getLang() {
        return lang;
    }
}
