// Stand-in for the Bukkit API's scoreboard objective: a display slot, a display name and scores by entry.
package org.bukkit.scoreboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;

public class Objective {
	private final Map<String, Score> scores = new ConcurrentHashMap<>();
	private volatile DisplaySlot displaySlot;
	private volatile String displayName;

	public DisplaySlot getDisplaySlot() { return displaySlot; }

	public void setDisplaySlot(DisplaySlot slot) { displaySlot = slot; }

	public void setDisplayName(String name) { displayName = name; }

	public Score getScore(OfflinePlayer entry) { return scores.computeIfAbsent(ChatColor.stripColor(entry.getName()), key -> new Score()); }

	/** The scores by entry, colour codes removed, as "entry=score". */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		scores.forEach((entry, score) -> text.append(text.length() == 0 ? "" : ", ").append(entry).append('=').append(score.getScore()));
		return text.toString();
	}
}
