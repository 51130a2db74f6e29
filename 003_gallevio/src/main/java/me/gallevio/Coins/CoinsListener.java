/*
 * On each player join, opens a coin account for newcomers and then rebuilds every online player's
 * sidebar through the plugin.
 */
package me.gallevio.Coins;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

class CoinsListener implements Listener
{

	private Coins plugin;



	protected CoinsListener(Coins plugin)
	{
		this.plugin = plugin;
	}



	@EventHandler(priority = EventPriority.HIGHEST)
	private void join(PlayerJoinEvent event)
	{
		String playerName = event.getPlayer().getName();

		// New accounts start with firstJoin.firstcoins when first-join rewards are on, else with
		// zero; existing accounts are left alone.
		if ((Boolean) plugin.configFile.getValueDefault("firstJoin.enable", true))
		{
			if (!plugin.isCoinPlayer(playerName))
			{
				Datenbank.setKonto(playerName, (int) plugin.configFile.getValue("firstJoin.firstcoins"));
			}
		}
		else
		{
			if (!plugin.isCoinPlayer(playerName))
			{
				Datenbank.setKonto(playerName, 0);
			}
		}

		plugin.startScoreboard();
	}
}
