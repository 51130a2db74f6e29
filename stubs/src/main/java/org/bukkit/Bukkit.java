// Stand-in for the Bukkit API's static entry point: every call goes to the running stand-in Server.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	private static Server server;

	public static Server getServer() { return server; }

	static void setServer(Server running) { server = running; }

	/**
	 * Bukkit's getPlayer also matches a name prefix. This stub matches only the full name, as
	 * getPlayerExact does.
	 */
	public static Player getPlayer(String name) { return server.getPlayer(name); }

	public static Player getPlayerExact(String name) { return server.getPlayer(name); }

	public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

	public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }

	public static World getWorld(String name) { return server.getWorld(name); }

	public static PluginManager getPluginManager() { return server.getPluginManager(); }

	public static BukkitScheduler getScheduler() { return server.getScheduler(); }

	public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }

	public static Logger getLogger() { return server.getLogger(); }
}
