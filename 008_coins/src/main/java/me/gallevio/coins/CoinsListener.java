package me.gallevio.coins;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Registers itself with the server when created, and gives a joining player his first coins
 * through firstrun.
 */
public class CoinsListener implements Listener {
	
	public coins plugin;
	
	public CoinsListener(coins plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		plugin.firstrun(event.getPlayer().getName(), event.getPlayer());
	}
	
}
