/*
 * Handles the rtp command. A reload argument rereads both settings files, but only for senders
 * with wildrtp.reload. Otherwise only players may use the command: the target world is the one
 * named in the first argument, or the player's own world when no argument is given. A
 * SafeLocationRequest built from the current config decides whether that world is allowed before
 * the teleport service takes over. Every branch returns true, so Bukkit never prints the command's
 * usage text.
 */
package joni.wildrtp.cmd;

import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.cmd.services.TeleportService;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * /rtp (the player's world), /rtp <world> (that world's settings) and /rtp reload.
 */
public class RtpCommand implements CommandExecutor {

    private final ConfigManager configManager;
    private final TeleportService teleportService;
    private final JavaPlugin plugin;

    public RtpCommand(ConfigManager configManager, TeleportService teleportService, JavaPlugin plugin) {
        this.configManager = configManager;
        this.teleportService = teleportService;
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // This lang document is fetched before any reload, so the reload message below asks for
        // the lang again to come from the newly read file.
        YamlDocument lang = configManager.getLang();
        // Only the first argument is checked, and case-insensitively, so "/rtp reload" always
        // reloads and can never target a world named reload.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("wildrtp.reload")) {
                sender.sendMessage(Lang.get(lang, "chat.no-permission"));
                return true;
            }
            configManager.reload();
            sender.sendMessage(Lang.get(configManager.getLang(), "chat.reload"));
            return true;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Lang.get(lang, "chat.players-only"));
            return true;
        }

        // Any arguments after the first are ignored.
        World world = args.length > 0 ? Bukkit.getWorld(args[0]) : player.getWorld();
        if (world == null) {
            // world can only be null after a lookup by name, so args[0] exists here.
            player.sendMessage(Lang.get(lang, "chat.world-not-found").replace("%world%", args[0]));
            return true;
        }
        // The request takes the config document current at this moment, so a reload during the
        // search does not change it.
        SafeLocationRequest request = new SafeLocationRequest(player, world, configManager.getConfig(), plugin.getLogger());
        if (!request.isWorldAllowed()) {
            player.sendMessage(Lang.get(lang, "chat.world-not-allowed").replace("%world%", world.getName()));
            return true;
        }
        // This method performs no cooldown or permission check for teleporting itself; everything
        // after the world check is left to teleportStandard.
        teleportService.teleportStandard(player, request);
        return true;
    }
}
