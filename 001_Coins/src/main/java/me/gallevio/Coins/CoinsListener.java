package me.gallevio.Coins;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Hands every joining player to firstrun, which gives a new name its first coins.
 */
public class CoinsListener implements Listener {
	private final Coins plugin;

	public CoinsListener(Coins plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		this.plugin.firstrun(event.getPlayer().getName(), event.getPlayer());
	}
}
