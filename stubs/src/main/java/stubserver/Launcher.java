// Stand-in for the server's own part, and no more: loads the plugin (its plugin.yml and main
// class), enables it, and runs console lines from standard input as players and the console:
//   join <name> [op] | quit <name> | cmd <name> <command line> | console <command line>
//   respawn <name> | move <name> <x> <y> <z> | perm <name> <node> | papi <name> <text>
//   claim <WorldGuard|GriefDefender|Towny|Residence|ProtectionStones> <world> <x1> <z1> <x2> <z2>
//   wait <seconds> | stop
// Usage: java -jar wildrtp-stubs-1.0.jar <plugin jar> [--spigot] [--plugins=PlaceholderAPI,WorldGuard,...]
// The data folder is plugins/<plugin name>/ under the working directory.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class Launcher {
    public interface Action {
        void run() throws Exception;
    }

    /** The loaded plugin. */
    public static JavaPlugin plugin;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        String jar = null;
        for (String arg : args) {
            if (arg.equals("--spigot")) Bukkit.name = "CraftBukkit";
            else if (arg.startsWith("--plugins=")) Bukkit.getPluginManager().standInPlugins.addAll(List.of(arg.substring(10).split(",")));
            else jar = arg;
        }
        if (jar == null) {
            System.out.println("Usage: java -jar wildrtp-stubs-1.0.jar <plugin jar> [--spigot] [--plugins=A,B]");
            return;
        }
        enable(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Launcher.class.getClassLoader()), new File("plugins"));
        System.out.println("Server started (" + Bukkit.getName() + "); plugins: " + Bukkit.getPluginManager().standInPlugins);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!handle(line)) break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stop();
        System.out.println("Server stopped");
    }

    /** Reads plugin.yml through the loader, creates the main class and enables it on the main thread. */
    public static JavaPlugin enable(ClassLoader loader, File pluginsFolder) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin created = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        created.init(description, new File(pluginsFolder, description.getName()));
        plugin = created;
        onMain(() -> created.setEnabled(true));
        return created;
    }

    /** Disables the plugin and forgets players, claims, expansions and stand-in plugins. */
    public static void stop() throws Exception {
        onMain(() -> plugin.setEnabled(false));
        Bukkit.players.clear();
        Claims.areas.clear();
        PlaceholderAPI.expansions.clear();
        Bukkit.getPluginManager().standInPlugins.clear();
        Bukkit.name = "Paper";
    }

    /** Runs an action on the main thread and waits for it. */
    public static void onMain(Action action) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        Bukkit.getScheduler().runTask(plugin, () -> {
            try {
                action.run();
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        done.get(10, TimeUnit.SECONDS);
    }

    /** Runs one console line; false for "stop". */
    public static boolean handle(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "", "#" -> { }
            case "stop" -> {
                return false;
            }
            case "wait" -> Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
            default -> onMain(() -> run(w, line.trim().split("\\s+", w[0].equals("console") ? 2 : 3)));
        }
        return true;
    }

    private static void run(String[] w, String[] rest) {
        Player player = w[0].equals("join") || w[0].equals("claim") || w[0].equals("console") ? null : Bukkit.getPlayerExact(w[1]);
        switch (w[0]) {
            case "join" -> {
                player = Bukkit.players.computeIfAbsent(w[1], name -> new Player(name, Bukkit.getWorld("world").getSpawnLocation()));
                player.op = w.length > 2 && w[2].equals("op");
                player.online = true;
                System.out.println("[" + w[1] + "] joined" + (player.op ? " as op" : ""));
                Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                player.online = false;
                player.playedBefore = true;
                System.out.println("[" + w[1] + "] left");
            }
            case "cmd" -> Bukkit.dispatchCommand(player, rest[2]);
            case "console" -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), rest[1]);
            case "respawn" -> {
                player.location = Bukkit.getWorld("world").getSpawnLocation();
                System.out.println("[" + w[1] + "] respawned");
                Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(player));
            }
            case "move" -> {
                player.location = new Location(player.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                System.out.println("[" + w[1] + "] moved to " + player.location);
            }
            case "perm" -> player.permissions.add(w[2]);
            case "papi" -> System.out.println("[" + w[1] + "] papi: " + PlaceholderAPI.setPlaceholders(player, rest[2]));
            case "claim" -> Claims.add(w[1], w[2], Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]), Integer.parseInt(w[6]));
            default -> System.out.println("Unknown line: " + String.join(" ", w));
        }
    }
}
