// Stand-in for the Bukkit API's Java plugin: the base of a plugin's main class, given its
// description, jar, data folder and class loader by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private PluginDescriptionFile description;
	private File file, dataFolder;
	private URLClassLoader loader;
	private volatile boolean enabled;

	public void initialize(PluginDescriptionFile description, File file, File dataFolder, URLClassLoader loader) {
		this.description = description;
		this.file = file;
		this.dataFolder = dataFolder;
		this.loader = loader;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

	public String getName() { return description.getName(); }

	public PluginDescriptionFile getDescription() { return description; }

	public File getDataFolder() { return dataFolder; }

	public File getFile() { return file; }

	public Server getServer() { return Bukkit.getServer(); }

	/** A file bundled in the plugin's jar, or null. */
	public InputStream getResource(String name) {
		try {
			URL url = loader.findResource(name);
			if (url == null)
				return null;
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	public boolean isEnabled() { return enabled; }

	/**
	 * Enables or disables the plugin once. An error while enabling is logged and disables the
	 * plugin; disabling stops its tasks and drops its listeners.
	 */
	public void setEnabled(boolean enable) {
		if (enabled == enable)
			return;
		enabled = enable;
		try {
			if (enable)
				onEnable();
			else
				onDisable();
		} catch (Throwable e) {
			getServer().getLogger().log(Level.SEVERE, "Error occurred while " + (enable ? "enabling " : "disabling ") + getName(), e);
			if (enable)
				setEnabled(false);
		}
		if (!enable) {
			getServer().getScheduler().cancelTasks(this);
			getServer().getPluginManager().unregister(this);
		}
	}
}
