/*
 * Runs one configured paid action for a player. executeCommand checks enabled and the stored
 * balance, deducts cost, then applies each configured effect in a fixed order: health, console
 * commands, messages, permission changes, teleport to a player, teleport to coordinates, items.
 * The constructor sets only the plugin and name. Each effect is skipped when its field is null,
 * and health is skipped when live is -1. Placeholders in texts are filled by addParameter, and any
 * exception is reported to the player and the log.
 */
package me.gallevio.Coins;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

class CustomCommand {
	protected int cost;
	protected int live;
	protected List<String> command;
	protected List<String> output;
	protected List<String> permission;
	protected String teleportPlayer;
	protected List<String> teleportPosition;
	protected List<String> equip;
	
	protected boolean enabled;
	protected int parameterNeed;
	protected String name;
	
	private Coins plugin;
	
	protected CustomCommand(Coins plugin, String name) {
		this.plugin = plugin;
		this.name = name;
	}
	
	protected void executeCommand(Player player, String[] args) {
		try {
			if(this.enabled == true) {
				if(Datenbank.enoughKonto(player.getName(), this.cost) == true) {
					// Coins are taken before any effect runs, and the catch below gives nothing
					// back, so a later failure leaves the cost deducted.
					this.plugin.setMinusMenge(player, this.cost);
					if (this.live != -1) {
						// Health is clamped to 0..20: live 25 sets 20, live 7 sets 7, and live 0
						// or below kills the player.
						if (this.live <= 0) {
							player.setHealth(0);
						} else if (this.live >= 20) {
							player.setHealth(20);
						} else {
							player.setHealth(this.live);
						}
					}
					if (this.command != null) {
						for (String commands : this.command) {
							// Commands run as the console sender, so they do not depend on the
							// player's own permissions.
							this.plugin.getServer().dispatchCommand(this.plugin.getServer().getConsoleSender(), addParameter(commands, args, player));
						}
					}
					if(this.output != null) {
						for(String outputs : this.output) {
							this.plugin.msg(player, addParameter(outputs, args, player));
						}
					}
					if (this.permission != null && this.plugin.permission != null) {
						for (String permissions : this.permission) {
							try {
								// A leading "-" removes the node, for example "-fly.use" removes
								// "fly.use"; a failing node is logged and the loop goes on to the
								// next.
								if (permissions.startsWith("-")) {
									this.plugin.permission.playerRemove(player, permissions.substring(1));
								} else {
									this.plugin.permission.playerAdd(player, permissions);
								}
							} catch (Exception e) {
								this.plugin.log.severe("A problem with this permission node: " + permissions);
							}
						}
					}
					if (this.teleportPlayer != null && this.plugin.isOnlinePlayer(addParameter(this.teleportPlayer, args, player)) == true) {
						player.teleport(Bukkit.getPlayer(addParameter(this.teleportPlayer, args, player)));
					}
					if (this.teleportPosition != null) {
						// Entries are read as world name, x, y, z; a non-numeric coordinate throws
						// and ends in the outer catch.
						player.teleport(new Location(Bukkit.getWorld(this.teleportPosition.get(0)), Double.valueOf(this.teleportPosition.get(1)), 
								Double.valueOf(this.teleportPosition.get(2)), Double.valueOf(this.teleportPosition.get(3))));
					}
					if (this.equip != null) {
						for (String equips : this.equip) {
							// Each entry is "id:amount" with placeholders filled first, so "%1%:5"
							// with args {"buy","264"} adds 5 of material id 264; an entry without
							// ":" throws into the outer catch.
							String[] split = equips.split(":");
							player.getInventory().addItem(new ItemStack(Material.getMaterial(Integer.valueOf(addParameter(split[0], args, player))),Integer.valueOf(addParameter(split[1], args, player))));
						}
					}
				} else {
					this.plugin.msg(player, this.plugin.getLanguage("NOT_ENOUGH") + " " + this.cost);
				}
			}
		} catch(Exception e) {
			this.plugin.msg(player, "Error at executing CustomCommand. Inform the admin!");
			this.plugin.log.severe("#################################");
			this.plugin.log.severe("ERROR AT EXECUTING CUSTOMCOMMAND " + this.name);
			this.plugin.log.severe("Repair it or look at the Coins BukkitDev page for help!");
			e.printStackTrace();
			this.plugin.log.severe("#################################");
		}
	}
	
	/**
	 * args[0] is skipped, so %1% takes args[1]: with args {"buy","Steve"}, "give %1% %PLAYER%"
	 * becomes "give Steve " followed by the caller's name.
	 */
	private String addParameter(String text, String[] args, Player player) {
		for (int i = 1; i < args.length; i++) {
			text = text.replace("%"+i+"%", args[i]);
		}
		text = text.replaceAll("%PLAYER%", player.getName());
		text = text.replaceAll("%WORLD%", player.getWorld().getName());
		
		return text;
	}
}
