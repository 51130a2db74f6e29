package me.gallevio.Coins;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Gives a joining name without an entry its first coins, as startFirstJoinBackup does for players
 * online at enable, and then shows the sidebar.
 */
public class CoinsListener implements Listener {
	private Coins plugin;

	public CoinsListener(Coins plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		if(!plugin.isCoinPlayer(player.getName())) {
			plugin.memoryFile.setValue(player.getName(), plugin.configFile.getValue("general.firstjoin"));
		}
		plugin.renewScoreboard(player);
	}
}
