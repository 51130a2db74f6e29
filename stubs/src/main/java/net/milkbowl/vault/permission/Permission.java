// Stand-in for Vault's permission service: it grants and revokes nodes on the stand-in server's players.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public class Permission {
	public boolean playerAdd(Player player, String node) {
		player.addPermission(node);
		return true;
	}

	public boolean playerRemove(Player player, String node) {
		player.removePermission(node);
		return true;
	}
}
