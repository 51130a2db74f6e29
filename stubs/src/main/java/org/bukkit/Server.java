// Stand-in for a Bukkit server: it loads one plugin jar, keeps the players, the world "world", the
// plugin, scheduler, services and scoreboard managers, dispatches command lines and prints what the
// players are told and what is logged. The stand-ins of Vault and Votifier are part of it.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
	/** Every line logged while this server runs, in order. */
	public final List<String> log = new CopyOnWriteArrayList<>();
	private final File folder;
	private final Map<String, Player> players = new ConcurrentHashMap<>();
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final Economy economy = new Economy();
	private final CommandSender console = new CommandSender() {
		public String getName() { return "CONSOLE"; }

		public boolean hasPermission(String node) { return true; }

		public void sendMessage(String message) { System.out.println("[to CONSOLE] " + ChatColor.stripColor(message)); }
	};

	/** A server whose plugins keep their data in folder/plugins/NAME. */
	public Server(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers())
			root.removeHandler(handler);
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				String line = (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + record.getMessage();
				log.add(line);
				System.out.println(line);
				if (record.getThrown() != null)
					record.getThrown().printStackTrace(System.out);
			}

			public void flush() {}

			public void close() {}
		});
		servicesManager.register(Economy.class, economy);
		servicesManager.register(Permission.class, new Permission());
	}

	/** Loads a plugin jar (or a folder of classes) with its own class loader and enables it. */
	public JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded != null)
						return loaded;
					try {
						return findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.initialize(description, jar, new File(folder, "plugins/" + description.getName()), loader);
		pluginManager.add(plugin);
		getLogger().info("[" + description.getName() + "] Enabling " + description.getName() + " v" + description.getVersion());
		plugin.setEnabled(true);
		return plugin;
	}

	/** Disables the plugins and stops the scheduler. */
	public void stop() {
		for (JavaPlugin plugin : pluginManager.getJavaPlugins())
			pluginManager.disablePlugin(plugin);
		scheduler.shutdown();
	}

	/** The player of that name, known from now on; online or not. */
	public Player player(String name) {
		return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, new Location(world, 16 * players.size(), 64, 0)));
	}

	/** The player comes online and the join event is fired. */
	public synchronized Player join(String name) {
		Player player = player(name);
		player.setOnline(true);
		System.out.println(player.getName() + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public synchronized void quit(String name) {
		player(name).setOnline(false);
		System.out.println(name + " left the game");
	}

	/** The stand-in Vault's economy. */
	public Economy getEconomy() { return economy; }

	public Logger getLogger() { return Logger.getLogger("Minecraft"); }

	public Player getPlayer(String name) {
		Player player = players.get(name.toLowerCase());
		return player != null && player.isOnline() ? player : null;
	}

	public Collection<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<>();
		for (Player player : players.values())
			if (player.isOnline())
				online.add(player);
		return online;
	}

	public OfflinePlayer getOfflinePlayer(String name) { return () -> name; }

	public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

	public PluginManager getPluginManager() { return pluginManager; }

	public BukkitScheduler getScheduler() { return scheduler; }

	public ServicesManager getServicesManager() { return servicesManager; }

	public ScoreboardManager getScoreboardManager() { return scoreboardManager; }

	public CommandSender getConsoleSender() { return console; }

	/**
	 * Runs a command line ("label args", with or without the slash) for the sender in the enabled
	 * plugin whose plugin.yml names the label as a command or alias.
	 */
	public synchronized boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		String label = words[0];
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (JavaPlugin plugin : pluginManager.getJavaPlugins()) {
			Command command = plugin.isEnabled() ? plugin.getDescription().getCommand(label) : null;
			if (command == null)
				continue;
			try {
				if (!plugin.onCommand(sender, command, label, args))
					sender.sendMessage(command.getUsage().replace("<command>", label));
			} catch (Throwable e) {
				sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
				getLogger().log(Level.SEVERE, "Exception executing command '" + label + "' in plugin " + plugin.getName(), e);
			}
			return true;
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	/** The default of a permission node in the plugins' plugin.yml, or null where none names it. */
	public Object getPermissionDefault(String node) {
		for (JavaPlugin plugin : pluginManager.getJavaPlugins()) {
			Object value = plugin.getDescription().getPermissionDefault(node);
			if (value != null)
				return value;
		}
		return null;
	}
}
