/*
 * Prefixes each info, warning and severe message with the descriptor's name in brackets before
 * passing it to a java.util.logging Logger.
 */
package me.gallevio.Coins;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;

public class Log {
    
    private PluginDescriptionFile pdf;
    private Logger logger;
    public Coins plugin;
    
    public Log(Coins plugin) {
    	// Reads plugin.log here, so it must already be set; a null logger makes every later log
    	// call throw.
    	this(plugin.log, plugin.getDescription());
    	this.plugin = plugin;
    }
    
    /**
     * Sets the logger and descriptor that info, warn and severe read.
     */
    public Log(Logger logger, PluginDescriptionFile pdf) {
    	this.logger = logger;
    	this.pdf = pdf;
    }
    
    public void info(String message) {
    	// For a descriptor named Coins, info("Ready") logs "[Coins] Ready".
    	logger.info("[" + pdf.getName() + "] " + message);
    }
    
    public void warn(String message) {
    	logger.warning("[" + pdf.getName() + "] " + message);
    }
    
    public void severe(String message) {
    	logger.severe("[" + pdf.getName() + "] " + message);
    }
}
