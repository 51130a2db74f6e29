// Stand-in for the statistics client of the plugin in 004_coins: its server can't be had, so it
// sends nothing.
package me.gallevio.coins;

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
