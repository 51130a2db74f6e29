/*
 * Credits vote points from Votifier votes: when a vote's username is a coin player, the
 * "votifier.votepoints" config amount is added to that name's stored value in the memory file, and
 * online players also get a scoreboard refresh and a message.
 */
package me.gallevio.Coins;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class VoteListen implements Listener{
	public Coins plugin;
	public VoteListen(Coins pl) {
		this.plugin =pl;
	}	
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onVotifierEvent(VotifierEvent event) {
		Vote vote = event.getVote();
		if (this.plugin.isCoinPlayer(vote.getUsername())) {
			if (this.plugin.isOnlinePlayer(vote.getUsername())) {				
				// Example: a stored value of 10 and votepoints of 5 store 15; the scoreboard
				// refresh runs after this write, so it shows the new total.
				this.plugin.memoryFile.setValue(vote.getUsername(), (int)this.plugin.memoryFile.getValue(vote.getUsername()) + (int)this.plugin.configFile.getValue("votifier.votepoints"));
				this.plugin.renewScoreboard(Bukkit.getPlayer(vote.getUsername()));	
				this.plugin.msg(Bukkit.getPlayer(vote.getUsername()),this.plugin.getLanguage("VOTED"));
			} else
				this.plugin.memoryFile.setValue(vote.getUsername(), (int)this.plugin.memoryFile.getValue(vote.getUsername()) + (int)this.plugin.configFile.getValue("votifier.votepoints"));
		}
	}	
	
}
