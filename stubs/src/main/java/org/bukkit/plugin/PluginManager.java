// Stand-in for the Bukkit API's PluginManager: which plugins are enabled, the listeners with their
// @EventHandler methods, the commands and the permission defaults from plugin.yml.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method) {
    }

    /** Stand-in: the names of the other plugins that count as enabled (PlaceholderAPI, claims). */
    public final Set<String> standInPlugins = ConcurrentHashMap.newKeySet();
    private final Map<String, JavaPlugin> plugins = new ConcurrentHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();

    public boolean isPluginEnabled(String name) {
        JavaPlugin plugin = plugins.get(name);
        return standInPlugins.contains(name) || plugin != null && plugin.isEnabled();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Calls every handler whose parameter takes this event. */
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /** Stand-in: adds a loaded plugin with its commands and permission defaults. */
    public void addPlugin(JavaPlugin plugin) {
        PluginDescriptionFile description = plugin.getDescription();
        plugins.put(description.getName(), plugin);
        description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand(name)));
        description.getPermissions().forEach((node, settings) ->
                permissionDefaults.put(node, String.valueOf(settings.getOrDefault("default", "op"))));
    }

    /** Stand-in: forgets a disabled plugin, its listeners and its commands. */
    public void removePlugin(JavaPlugin plugin) {
        plugins.remove(plugin.getDescription().getName());
        handlers.removeIf(handler -> handler.plugin == plugin);
        plugin.getDescription().getCommands().keySet().forEach(commands::remove);
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Stand-in: what a player without the node itself has by plugin.yml's default (op unless set). */
    public boolean isPermissionDefault(String node, boolean op) {
        String value = permissionDefaults.getOrDefault(node, "op");
        return value.equals("true") || op && value.equals("op");
    }
}
