// Stand-in for the Bukkit API's static facade: the state of the one stand-in server (not a server).
package org.bukkit;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static final PluginManager pluginManager = new PluginManager();
    private static final ConsoleCommandSender console = new ConsoleCommandSender();
    private static final Map<String, World> worlds = Map.of(
            "world", new World("world", World.Environment.NORMAL),
            "world_nether", new World("world_nether", World.Environment.NETHER));
    /** Stand-in: the players that have joined, by name; online or not. */
    public static final Map<String, Player> players = new ConcurrentHashMap<>();
    /** Stand-in: "Paper" or "CraftBukkit", the server that is played. */
    public static String name = "Paper";

    private Bukkit() {
    }

    public static String getName() {
        return name;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public static World getWorld(String name) {
        return worlds.get(name);
    }

    public static Player getPlayerExact(String name) {
        return players.get(name);
    }

    /** Prints what the console runs, and runs it where a plugin command of that name exists. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender == console) console.print("dispatch: " + commandLine);
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = pluginManager.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        return command.getExecutor().onCommand(sender, command, words[0], args);
    }
}
