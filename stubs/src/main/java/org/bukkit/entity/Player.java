// Stand-in for the Bukkit API's player: name, fixed UUID, operator state, granted permissions, the
// messages received, health, food level, inventory, location and scoreboard.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender, OfflinePlayer {
	/** Every message this player received, colour codes removed. */
	public final List<String> messages = new CopyOnWriteArrayList<>();
	private final String name;
	private final Set<String> permissions = ConcurrentHashMap.newKeySet();
	private final PlayerInventory inventory = new PlayerInventory();
	private volatile boolean online, op;
	private volatile double health = 20;
	private volatile int foodLevel = 20;
	private volatile Location location;
	private volatile Scoreboard scoreboard = new Scoreboard();

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() { return name; }

	public String getDisplayName() { return name; }

	/** The same UUID for the same name, as an offline-mode server derives it. */
	public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

	public boolean isOnline() { return online; }

	public void setOnline(boolean online) { this.online = online; }

	public boolean isOp() { return op; }

	public void setOp(boolean op) { this.op = op; }

	public void addPermission(String node) { permissions.add(node.toLowerCase()); }

	public void removePermission(String node) { permissions.remove(node.toLowerCase()); }

	/** A granted node; else the node's default in plugin.yml (true, false, op); else operators only. */
	public boolean hasPermission(String node) {
		if (permissions.contains(node.toLowerCase()))
			return true;
		Object def = Bukkit.getServer().getPermissionDefault(node);
		if (def == null)
			return op;
		return String.valueOf(def).equalsIgnoreCase("true") || (op && String.valueOf(def).equalsIgnoreCase("op"));
	}

	public void sendMessage(String message) {
		String text = ChatColor.stripColor(message);
		messages.add(text);
		System.out.println("[to " + name + "] " + text);
	}

	public double getHealth() { return health; }

	/**
	 * Any value is stored here, negative or above the maximum, unlike Bukkit, where setHealth
	 * throws IllegalArgumentException outside zero to the player's maximum health.
	 */
	public void setHealth(double health) { this.health = health; }

	public int getFoodLevel() { return foodLevel; }

	public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

	public PlayerInventory getInventory() { return inventory; }

	public Location getLocation() { return location; }

	public World getWorld() { return location.getWorld(); }

	/**
	 * This stub always succeeds and only replaces the stored location, unlike Bukkit, where a
	 * teleport fires a teleport event and returns false when it fails.
	 */
	public boolean teleport(Location target) {
		location = target;
		return true;
	}

	public boolean teleport(Player target) { return teleport(target.getLocation()); }

	public Scoreboard getScoreboard() { return scoreboard; }

	public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
}
