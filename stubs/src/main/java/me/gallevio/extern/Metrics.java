// Stand-in for the statistics client of the plugins in 002_Coins and 003_gallevio: its server can't
// be had, so it sends nothing.
package me.gallevio.extern;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {

	public Metrics(Plugin plugin) throws IOException {
	}

	/** Would start sending statistics; sends nothing. */
	public boolean start() {
		return true;
	}
}
