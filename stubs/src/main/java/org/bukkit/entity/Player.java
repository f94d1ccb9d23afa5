// Stand-in for the Bukkit API's Player: prints (and keeps) every action done on it as one line.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public class Player implements OfflinePlayer, CommandSender {
    private final String name;
    private final UUID uuid;
    /** Stand-in controls, set by the launcher or a test. */
    public volatile boolean op, online, playedBefore;
    public volatile Location location;
    public final Set<String> permissions = ConcurrentHashMap.newKeySet();
    /** Stand-in: every line printed for this player, in order. */
    public final List<String> seen = new CopyOnWriteArrayList<>();

    public Player(String name, Location location) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    private void print(String line) {
        seen.add(line);
        System.out.println("[" + name + "] " + line);
    }

    private static String blocks(Location l) {
        return l.getWorld().getName() + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ();
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String node) {
        return permissions.contains(node) || Bukkit.getPluginManager().isPermissionDefault(node, op);
    }

    @Override
    public void sendMessage(String message) {
        print("message: " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        print("title: " + title + " | " + subtitle + " (" + fadeIn + "/" + stay + "/" + fadeOut + " ticks)");
    }

    /**
     * Volume and pitch are ignored; only the sound and the block are printed.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        print("sound: " + sound + " at " + blocks(location));
    }

    public boolean addPotionEffect(PotionEffect effect) {
        print("effect: " + effect.getType().getName() + " for " + effect.getDuration() + " ticks");
        return true;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always moves and returns true; Bukkit's teleport can fail and return false, as when the
     * teleport event is cancelled.
     */
    public boolean teleport(Location destination) {
        location = destination;
        print("teleported to " + blocks(destination));
        return true;
    }

    /** Paper's API; playing Spigot, the server has no such method. */
    public CompletableFuture<Boolean> teleportAsync(Location destination) {
        // On a real Spigot server this method is missing, so a call fails with NoSuchMethodError,
        // not this exception.
        if (!Bukkit.getName().equals("Paper")) throw new UnsupportedOperationException("teleportAsync is Paper's");
        location = destination;
        print("teleported (async) to " + blocks(destination));
        return CompletableFuture.completedFuture(true);
    }

    /**
     * Only prints: the location is not stored and force is ignored.
     */
    public void setBedSpawnLocation(Location location, boolean force) {
        print("spawn point set to " + blocks(location));
    }

    public void closeInventory() {
        print("inventory closed");
    }
}
