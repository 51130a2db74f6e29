// Stand-in for the Bukkit API's materials: the tools that the plugins hand out, with their legacy ids.
package org.bukkit;

public enum Material {
	IRON_SPADE(256), IRON_PICKAXE(257), IRON_AXE(258), IRON_SWORD(267), WOOD_SWORD(268), WOOD_SPADE(269),
	WOOD_PICKAXE(270), WOOD_AXE(271), STONE_SWORD(272), STONE_SPADE(273), STONE_PICKAXE(274), STONE_AXE(275),
	DIAMOND_SWORD(276), DIAMOND_SPADE(277), DIAMOND_PICKAXE(278), DIAMOND_AXE(279), GOLD_SWORD(283),
	GOLD_SPADE(284), GOLD_PICKAXE(285), GOLD_AXE(286), WOOD_HOE(290), STONE_HOE(291), IRON_HOE(292),
	DIAMOND_HOE(293), GOLD_HOE(294);

	private final int id;

	Material(int id) { this.id = id; }

	/** The material of a legacy id, or null for an id not held here. */
	public static Material getMaterial(int id) {
		for (Material material : values())
			if (material.id == id)
				return material;
		return null;
	}
}
