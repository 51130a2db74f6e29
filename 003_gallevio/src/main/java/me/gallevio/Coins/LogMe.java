/*
 * Prefixes each message with the plugin name in brackets and sends it to the wrapped Logger at
 * info, severe or warning level.
 */
package me.gallevio.Coins;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;

class LogMe {
	private Logger Log;
	private PluginDescriptionFile pdf;
	
	protected LogMe(Logger Log, PluginDescriptionFile pdf) {
		this.Log = Log;
		this.pdf = pdf;
	}
	
	protected void info(String text) {
		Log.info("[" + pdf.getName() + "] " +text);
	}
	
	protected void severe(String text) {
		Log.severe("[" + pdf.getName() + "] " +text);
	}
	
	protected void warn(String text) {
		Log.warning("[" + pdf.getName() + "] " +text);
	}
}
