// Stand-in for the Bukkit API's plugin: anything loaded on the server that has a name.
package org.bukkit.plugin;

public interface Plugin {
	String getName();
}
