// Stand-in for the Bukkit API's item stack: a material and an amount.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
	private final Material type;
	private final int amount;

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	/** A stack of the material with that legacy id. */
	public ItemStack(int id, int amount) { this(Material.getMaterial(id), amount); }

	@Override
	public String toString() { return type + " x" + amount; }
}
