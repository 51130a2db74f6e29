/*
 * Handles Votifier vote events at highest priority, and only for names the plugin recognises as
 * coin players. An online voter receives the configured votecoins, a scoreboard refresh and the
 * VOTED message. For an offline voter the stored balance is raised directly.
 */
package me.gallevio.Coins;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

class VoteListen implements Listener {
	private Coins plugin;
	
	protected VoteListen(Coins plugin) {
		this.plugin = plugin;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	private void onVotifierEvent(VotifierEvent event) {
		Vote vote = event.getVote();
		if (plugin.isCoinPlayer(vote.getUsername()) == true) {
			if (plugin.isOnlinePlayer(vote.getUsername())) {
				plugin.setPlusMenge(Bukkit.getPlayer(vote.getUsername()), (Integer) this.plugin.configFile.getValue("votifier.votecoins"));
				plugin.renewScoreboard(vote.getUsername());
				plugin.msg(Bukkit.getPlayer(vote.getUsername()), plugin.getLanguage("VOTED"));
			} else {
				// getKonto yields 0 and creates a row for a missing player; setKonto also
				// refreshes the scoreboard.
				Datenbank.setKonto(vote.getUsername(), Datenbank.getKonto(vote.getUsername())
								+ (Integer) this.plugin.configFile.getValue("votifier.votecoins"));
			}
		}
	}
}
