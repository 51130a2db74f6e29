// Stand-in for the Bukkit API's display slots of a scoreboard objective.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	BELOW_NAME, PLAYER_LIST, SIDEBAR
}
