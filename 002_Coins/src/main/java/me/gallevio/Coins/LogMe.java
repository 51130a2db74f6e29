/*
 * Wraps a Logger so each message carries the plugin's name in brackets, at info, warning or severe
 * level.
 */
package me.gallevio.Coins;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;

public class LogMe {

    private Logger Log;
    private PluginDescriptionFile pdf;

    public LogMe(Logger log, PluginDescriptionFile pdf) {
        this.Log = log;
        this.pdf = pdf;
    }

    /**
     * Protected, so only this package and subclasses can log at info; warn and severe are public.
     */
    protected void info(String text) {
        Log.info("[" + pdf.getName() + "] " + text);
    }

    public void warn(String text) {
        Log.warning("[" + pdf.getName() + "] " + text);
    }

    public void severe(String text) {
        Log.severe("[" + pdf.getName() + "] " + text);
    }

}
