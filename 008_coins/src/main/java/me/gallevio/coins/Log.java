/*
 * Writes messages to a java.util.logging Logger at info, warning or severe level, each prefixed
 * with the plugin's name in square brackets.
 */
package me.gallevio.coins;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;

public class Log {
	
	private Logger logger;
	private PluginDescriptionFile pdf;
	public coins plugin;
	
	public Log(coins c) {
		// Uses the shared logger named "Minecraft" and the plugin's description, then stores the
		// plugin itself after that constructor returns.
		this(Logger.getLogger("Minecraft"), c.getDescription());
		this.plugin = c;
	}
	
	/**
	 * Sets the logger and description that info, warn and severe read.
	 */
	public Log(Logger logger, PluginDescriptionFile pdf) {
		this.logger = logger;
		this.pdf = pdf;
	}
	
	public void info(String s) {
		this.logger.info("[" + this.pdf.getName() + "] " + s);
	}
	
	public void warn(String s) {
		this.logger.warning("[" + this.pdf.getName() + "] " + s);
	}
	
	public void severe(String s) {
		this.logger.severe("[" + this.pdf.getName() + "] " + s);
	}
	
}
