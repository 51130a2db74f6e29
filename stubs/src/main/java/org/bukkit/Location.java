// Stand-in for the Bukkit API's location: a world and a point in it.
package org.bukkit;

public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }

	@Override
	public String toString() { return (world == null ? "no world" : world.getName()) + " " + x + " " + y + " " + z; }
}
