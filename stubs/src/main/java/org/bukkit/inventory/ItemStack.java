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

	public Material getType() { return type; }

	public int getAmount() { return amount; }

	@Override
	public String toString() { return type + " x" + amount; }
}
