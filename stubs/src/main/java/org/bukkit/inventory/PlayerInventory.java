// Stand-in for the Bukkit API's player inventory: the stacks in the order they were added.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerInventory {
	private final List<ItemStack> contents = new CopyOnWriteArrayList<>();

	public void addItem(ItemStack... items) { contents.addAll(Arrays.asList(items)); }

	public ItemStack[] getContents() { return contents.toArray(new ItemStack[0]); }
}
