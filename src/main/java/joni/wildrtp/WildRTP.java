/*
 * Starts the random-teleport plugin. On enable it loads the settings, then builds the cooldown,
 * feedback, move-timer and teleport services in dependency order, creates the five claim hooks,
 * and registers the join and death listeners and the rtp command. A PlaceholderAPI expansion is
 * added only when that plugin is enabled. A static instance lets code without a reference, such as
 * the location search, reach the services and the combined claim check. The setting getters read
 * the config manager's current document on each call, so a reload takes effect at once; onDisable
 * shuts down the teleport service and the move timer.
 */
package joni.wildrtp;

import java.util.logging.Logger;

import joni.wildrtp.cmd.RtpCommand;
import joni.wildrtp.cmd.services.CooldownManager;
import joni.wildrtp.cmd.services.FeedbackService;
import joni.wildrtp.cmd.services.MoveTimerManager;
import joni.wildrtp.cmd.services.TeleportService;
import joni.wildrtp.listener.OnDeath;
import joni.wildrtp.listener.OnJoin;
import joni.wildrtp.utils.Placeholder;
import joni.wildrtp.utils.UpdateChecker;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.hooks.GriefDefenderHook;
import joni.wildrtp.utils.hooks.ProtectionStonesHook;
import joni.wildrtp.utils.hooks.ResidenceHook;
import joni.wildrtp.utils.hooks.TownyHook;
import joni.wildrtp.utils.hooks.WorldGuardHook;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class WildRTP extends JavaPlugin {

    /**
     * Set as the first step of onEnable. getAuthor and getInstance depend on it, so neither gives
     * a usable result before the plugin is enabled.
     */
    private static WildRTP instance;

    private ConfigManager configManager;
    private CooldownManager cooldownManager;
    private MoveTimerManager moveTimerManager;
    private TeleportService teleportService;
    private UpdateChecker updateChecker;
    /**
     * Captured once at enable from the server's reported name; isPaper returns this cached value
     * and does not ask the server again.
     */
    private boolean paper;

    private WorldGuardHook worldGuardHook;
    private GriefDefenderHook griefDefenderHook;
    private TownyHook townyHook;
    private ResidenceHook residenceHook;
    private ProtectionStonesHook protectionStonesHook;

    @Override
    public void onEnable() {
        // Assigned before any service is built, so anything that runs during the rest of startup
        // can already reach the plugin through getInstance.
        instance = this;
        Logger logger = getLogger();
        // Paper names itself; Spigot and CraftBukkit have no teleportAsync.
        paper = Bukkit.getName().equalsIgnoreCase("Paper");

        // The ConfigManager constructor reads config.yml and lang.yml immediately. Every later
        // object gets this same manager, so all of them see the documents that a reload puts in
        // place.
        configManager = new ConfigManager(this);
        cooldownManager = new CooldownManager();
        // FeedbackService must exist before the move timer and the teleport service, and the move
        // timer before the teleport service, because each is passed into the next constructor.
        FeedbackService feedbackService = new FeedbackService(this);
        moveTimerManager = new MoveTimerManager(this, configManager, feedbackService);
        teleportService = new TeleportService(this, configManager, cooldownManager, feedbackService, moveTimerManager);

        // Each hook gets the logger and the config; isLocationAllowed below combines their
        // answers.
        worldGuardHook = new WorldGuardHook(logger, configManager);
        griefDefenderHook = new GriefDefenderHook(logger, configManager);
        townyHook = new TownyHook(logger, configManager);
        residenceHook = new ResidenceHook(logger, configManager);
        protectionStonesHook = new ProtectionStonesHook(logger, configManager);

        Bukkit.getPluginManager().registerEvents(new OnJoin(configManager, this), this);
        Bukkit.getPluginManager().registerEvents(new OnDeath(configManager, this), this);
        getCommand("rtp").setExecutor(new RtpCommand(configManager, teleportService, this));

        // The expansion is registered only when PlaceholderAPI is enabled at the moment this
        // plugin enables.
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new Placeholder(configManager, moveTimerManager).register();
            logger.info("PlaceholderAPI expansion registered.");
        }

        // The checker only stores the config manager and the version here; no request is sent
        // until isUpdateAvailable is called.
        updateChecker = new UpdateChecker(configManager, getVersion());
        logger.info("WildRTP " + getVersion() + " enabled (" + (paper ? "Paper" : "Spigot") + ").");
    }

    @Override
    public void onDisable() {
        // The null checks cover an onEnable that stopped early, for example when a settings file
        // could not be loaded and these services were never built.
        if (teleportService != null) teleportService.shutdown();
        if (moveTimerManager != null) moveTimerManager.shutdown();
    }

    public static WildRTP getInstance() {
        return instance;
    }

    public static String getAuthor() {
        // Joins every author listed in the plugin description with a comma and a space, for
        // example two authors become "A, B".
        return String.join(", ", instance.getDescription().getAuthors());
    }

    public String getVersion() {
        return getDescription().getVersion();
    }

    public String getPrefix() {
        // Read from the current lang document on each call, so a reload changes the prefix.
        return Lang.raw(configManager.getLang(), "prefix");
    }

    public boolean isPreventSpam() {
        return configManager.getConfig().getBoolean("prevent-spam");
    }

    public boolean getIsDebug() {
        return configManager.getConfig().getBoolean("debug");
    }

    public boolean isForceCloseInventories() {
        return configManager.getConfig().getBoolean("force-close-inventories");
    }

    public boolean isPaper() {
        return paper;
    }

    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    /**
     * For other plugins: the public teleport methods.
     */
    public TeleportService getTeleportService() {
        return teleportService;
    }

    /**
     * Asks every claim hook; a location is allowed only when none of them refuses it.
     */
    public boolean isLocationAllowed(Location location) {
        // The && chain stops at the first refusal, checking WorldGuard, GriefDefender, Towny,
        // Residence and then ProtectionStones. The location search calls this once for each
        // candidate that passed its block, biome and height tests.
        return worldGuardHook.isLocationAllowed(location) && griefDefenderHook.isLocationAllowed(location)
                && townyHook.isLocationAllowed(location) && residenceHook.isLocationAllowed(location)
                && protectionStonesHook.isLocationAllowed(location);
    }
}
