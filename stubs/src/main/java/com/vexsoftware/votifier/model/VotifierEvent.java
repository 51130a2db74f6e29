// Stand-in for Votifier's event: a vote arrived.
package com.vexsoftware.votifier.model;

import org.bukkit.event.Event;

public class VotifierEvent extends Event {
	private final Vote vote;

	public VotifierEvent(Vote vote) { this.vote = vote; }

	public Vote getVote() { return vote; }
}
