// Stand-in for the update client of the plugins in 002_Coins and 003_gallevio: no update server can
// be reached, and it says so.
package me.gallevio.extern;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class Updater {

	public enum UpdateType {
		DEFAULT
	}

	public Updater(Plugin plugin, int id, File file, UpdateType type, boolean announce) {
		Logger.getLogger("Minecraft").info("[" + plugin.getName() + "] Updater: no update server was reached");
	}
}
