// Stand-in for the update client of the plugin in 004_coins: no update server can be reached, and
// its result says so.
package me.gallevio.coins;

import java.io.File;

import org.bukkit.plugin.Plugin;

public class Updater {

    public enum UpdateType {
        DEFAULT
    }

    public enum UpdateResult {
        NO_UPDATE_SERVER_REACHED
    }

    public Updater(Plugin plugin, int id, File file, UpdateType type, boolean announce) {
    }

    public UpdateResult getResult() {
        return UpdateResult.NO_UPDATE_SERVER_REACHED;
    }
}
