// Stand-in for the Bukkit API's offline player: a name, as a scoreboard entry uses it.
package org.bukkit;

public interface OfflinePlayer {
	String getName();
}
