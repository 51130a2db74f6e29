/*
 * Runs a per-player coin balance for a Bukkit server. Balances live in coinslist.yml as player
 * name to amount, and prices live in config.yml. On enable, the two loader methods create each
 * file only when it is missing, so later commands find both on disk. The command handler reads
 * both files again on every call, reads or changes a balance, and writes coinslist.yml back after
 * each change. Balances and prices are stored as strings and parsed with Integer.parseInt at each
 * use, so anything that writes them must keep that form.
 */
package me.gallevio.coins;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class coins extends JavaPlugin {

	
	/**
	 * Nothing needs saving here, because each command that changes a balance saves coinslist.yml
	 * before it returns.
	 */
	public void onDisable() {
	
	}

	public void onEnable() {
		// The coin list is created before the price file, and both exist before the first command
		// runs; the spend commands read prices with no fallback value.
		loadConfig();
		loadConfig2();
		
	    PluginDescriptionFile pdf = this.getDescription();
		System.out.println("[Coins] -> Enabled! Plugin by " + pdf.getAuthors() + ", Version: " + pdf.getVersion());
					
	}
	
	/**
	 * Handles every command of the plugin. Both YAML files are read from disk on each call, so
	 * edits made to them while the server runs take effect on the next command. Every command needs
	 * a player as its sender.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd,String cmdLabel, String[] args) {	
		File configFile = new File(getDataFolder(), "coinslist.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		
		// The price file is loaded for every command, although only /cheal and /cequip read from
		// it.
		File configFile2 = new File(getDataFolder(), "config.yml");
		FileConfiguration config2 = YamlConfiguration.loadConfiguration(configFile2);
		
		// Non-player senders are turned away here, because every branch below uses the sender as a
		// Player.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " This command can only be used by a player!");
			return true;
		}
		Player  p = (Player)sender;
		
		if(cmd.getName().equalsIgnoreCase("coins")) {
			if(p.hasPermission("coins.coins")) {
				
				// More than one argument only prints the usage. Neither branch below matches, so
				// control reaches the return after the permission check.
				if (args.length > 1)  {		
				     p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " /coins or /coins NAME");
				}
				if (args.length == 0)  {		
					// A player with no entry sees the word null in this message, because
					// config.get returns null for a missing key and string concatenation prints
					// it.
					p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.GREEN + " You have " + config.get(p.getName()) + " Coins!");
					
					return true;
				}
				else
				if (args.length == 1)  {		
					
					try {
					
					// getPlayer returns null for a name that is not online. The failure on
					// target.getName() is what the catch turns into the 'does not exist' message.
					Player target = getServer().getPlayer(args[0]);
					p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.GREEN + " The Player " + target.getName() + " have " + config.get(target.getName()) + " Coins!");
					
					} catch (Exception e) {
					p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " Playername does not exist!");
					}
					
				return true;
				}
			} else {
				p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " You have no Permission!");
			}
			return true;
			
		}
		// /cset overwrites a balance and needs exactly two arguments. Any other count prints the
		// usage and returns.
		if(cmd.getName().equalsIgnoreCase("cset")) {
			if(p.hasPermission("coins.cset")) {
				
				if (args.length > 2)  {		
				     p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " /cset NAME AMOUNT");
				     return true;
				}
				if (args.length == 0)  {		
					p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " /cset NAME AMOUNT");
					return true;
				} 
				else if (args.length == 1)  {		
					p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " /cset NAME AMOUNT");		
					return true;
				}
				else if (args.length == 2)  {		
					
						// The target is looked up outside the try but first used inside it, after
						// the amount is parsed. For example, '/cset X abc' reports the integer
						// message even when X is offline.
						Player target = getServer().getPlayer(args[0]);

						try {
							int coinn = Integer.parseInt(args[1]);
							// The file is read again into the same object just before the write,
							// so the saved map is the disk contents plus this one change. '/cset X
							// 40' writes X as the string '40', which is the form the other
							// commands cast back to String.
							config.load(configFile);
							config.set(target.getName(), String.valueOf(coinn));
							config.save(configFile);
							System.out.println("[Coins] Cset to " + target.getName());
							p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.GREEN + " You set " + target.getName() + " -> " + args[1] + " Coins!");
							
						} catch (FileNotFoundException e1) {
							System.out.println("[Coins] Can't Cset to " + target.getName() + ", see info below: (FileNotFoundException)");
							e1.printStackTrace();
						} catch (IOException e1) {
							p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " There was an error! Look to the console!");
							
							System.out.println("[Coins] Can't Cset to " + target.getName() + ", see info below:");
							e1.printStackTrace();
							
						} catch (InvalidConfigurationException e1) {
							System.out.println("[Coins] Can't Cset to " + target.getName() + ", see info below: (InvalidConfigurationException)");
							e1.printStackTrace();
						} catch (NumberFormatException e1) {
							p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " Please insert a integer! Do /cset NAME AMOUNT");
						} catch(Exception e) {
					// An offline target makes getPlayer return null, and the resulting failure on
					// target.getName() lands here.
					p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " The Player must be online! Do /cset NAME AMOUNT");
	
				}
				}
				
			} else {
				p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " You have no Permission!");
			}
			return true;
			
		}
		// /cadd changes a balance by a relative amount and uses the same argument-count rules as
		// /cset.
		if(cmd.getName().equalsIgnoreCase("cadd")) {
			if(p.hasPermission("coins.cadd")) {
				
				if (args.length > 2)  {		
				     p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " /cadd NAME AMOUNT");
				     return true;
				}
				if (args.length == 0)  {		
					p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " /cadd NAME AMOUNT");
					return true;
				} else if (args.length == 1)  {		
					p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " /cadd NAME AMOUNT");		
					return true;
				}
				else if (args.length == 2)  {		
					try {
						
						Player target = getServer().getPlayer(args[0]);
						config.load(configFile);
						
						int coinn;
						// A stored '30' with '/cadd X 5' gives 35. A negative amount passes
						// parseInt and lowers the balance. A player with no entry yields null, so
						// parseInt throws NumberFormatException and the catch-all answers with the
						// no-account message.
						coinn = Integer.parseInt(args[1]) + Integer.parseInt((String) config.get(target.getName()));
						

						config.set(target.getName(), String.valueOf(coinn));
						config.save(configFile);
						System.out.println("[Coins] Cadd to " + target.getName());
						p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.GREEN + " You give " + target.getName() + " -> " + args[1] + " Coins!" + " Total Coins: " + String.valueOf(coinn));
						
					} catch (IOException e) {
						p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " Please insert a integer! Do /cset NAME AMOUNT");
						e.printStackTrace();
					} catch (InvalidConfigurationException e) {
						System.out.println("[Coins] InvalidConfigurationException");
						e.printStackTrace();
					} catch(Exception e) {
						// This catch-all also receives an offline or unknown target, since
						// getPlayer then returns null and target.getName() fails.
						p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " Player has no account or use an integer! Do /cset NAME AMOUNT");
					}
				}
			} else {
				p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " You have no Permission!");
			}
			return true;
			
		}
		if(cmd.getName().equalsIgnoreCase("cabout")) {
			
			// /cabout has no permission check. Extra arguments only print the usage and fall
			// through to the final return.
			if (args.length > 0) {
				p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " /cabout");
			}
			if (args.length == 0) {
				p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.GREEN + "---------------Infos---------------");
				p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.GREEN + " Author: examplecoder");
				p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.GREEN + " Homepage: www.coins-plugin.example");
				p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.GREEN + "------Thank you for use Coins----------");
				return true;
			}
			return true;
			
		}
		if(cmd.getName().equalsIgnoreCase("cgive")) {
			if(p.hasPermission("coins.cgive")) {
				
				// Both branches send the same notice, so /cgive does nothing beyond the permission
				// check, whatever its arguments.
				if (args.length > 0)  {		
				     p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " Command not in use!");
				}
				if (args.length == 0)  {		
					p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " Command not in use!");
					
				}
			} else {
				p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " You have no Permission!");
			}
			
			return true;
			
		}
		if(cmd.getName().equalsIgnoreCase("cheal")) {
			if(p.hasPermission("coins.cheal")) {
				
				if (args.length > 0)  {		
				     p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " /cheal");
				}
				if (args.length == 0)  {		
					// The balance and price come from the copies loaded at the top of the method,
					// and a player with no entry counts as '0'. The check is strict: with the
					// default heal price of 10, a balance of 10 is refused and 11 is accepted.
					int hat = Integer.parseInt((String) config.get(p.getName(), "0"));
					int braucht = Integer.parseInt((String) config2.get("coinsfor.heal"));
					if(hat > braucht) {
						try {
							
							// Both files are reloaded and the price is subtracted from the fresh
							// values, so a balance of 25 and a price of 10 leave 15. The balance
							// is saved before setHealth, so an exception from the save ends the
							// try and the heal is skipped.
							config.load(configFile);
							config2.load(configFile2);
							int coin =  Integer.parseInt((String) config.get(p.getName())) - Integer.parseInt((String) config2.get("coinsfor.heal")) ;
							config.set(p.getName(), String.valueOf(coin));
							config.save(configFile);
							p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.GREEN + " You healed! You lost " + config2.get("coinsfor.heal") + " Coins!");
							p.setHealth(20);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (InvalidConfigurationException e) {
							e.printStackTrace();
						}
					
					} else {
						p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " You have enough Coins! You need: " + config2.get("coinsfor.heal"));
					}
				
					}
				
			} else { 
				p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " You have no Permission!");
			}
			return true;
			
		}
		if(cmd.getName().equalsIgnoreCase("cequip")) {
			if(p.hasPermission("coins.cequip")) {
				
				if (args.length > 0)  {		
				     p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " /cequip");
				}
				
				if (args.length == 0)  {		
					// This is the same check and deduction as /cheal, using the woodequip price,
					// which defaults to 50. A balance of 51 buys the set and leaves 1.
					int hat = Integer.parseInt((String) config.get(p.getName(), "0"));
					int braucht = Integer.parseInt((String) config2.get("coinsfor.woodequip"));
					if(hat > braucht) {
						
						try {
							// The coins are saved before any item is added, so an exception during
							// load or save leaves the inventory unchanged.
							config.load(configFile);
							config2.load(configFile2);
						int coin =  Integer.parseInt((String) config.get(p.getName())) - Integer.parseInt((String) config2.get("coinsfor.woodequip")) ;
						config.set(p.getName(), String.valueOf(coin));
						config.save(configFile);
						p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.GREEN + " You now have a wooden equipment! You lost " + config2.get("coinsfor.woodequip") + " Coins!");
						// wooden sword, pickaxe, shovel, axe and hoe
						p.getInventory().addItem(new ItemStack(268,1));
						p.getInventory().addItem(new ItemStack(270,1));
						p.getInventory().addItem(new ItemStack(269,1));
						p.getInventory().addItem(new ItemStack(271,1));
						p.getInventory().addItem(new ItemStack(290,1));
						
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (InvalidConfigurationException e) {
							e.printStackTrace();
						}
					
					} else {
						p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " You have enough Coins! You need: " + config2.get("coinsfor.woodequip"));
					}
				}
					
			} else {
				p.sendMessage(ChatColor.RED  + "[Coins]" + ChatColor.YELLOW + " You have no Permission!");
			}
			return true;
			
		}

	// A command name that matches no branch returns false, and Bukkit then answers with the usage
	// text from the plugin description.
	return false;
	
}

	/**
	 * Creates coinslist.yml holding only a header when it does not exist yet. An existing file is
	 * never rewritten here, so stored balances survive restarts.
	 */
	public void loadConfig() {
		File configFile = new File(getDataFolder(), "coinslist.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		
		if(!configFile.exists() ) {
     		config.options().header("[Coins] Plugin by examplecoder");
     		try {
				config.save(configFile);
				System.out.println("[Coins] Sucsessfully created coinslist.");
				
			} catch (IOException e) {
				System.out.println("[Coins] Can't create coinslist, see info below:");
				e.printStackTrace();
			}
     		
     	}
		
	}
	
	
	/**
	 * Writes the default prices only when config.yml is missing. Prices must stay quoted strings,
	 * because /cheal and /cequip cast them to String before parsing; a bare number in this file
	 * would fail that cast.
	 */
	public void loadConfig2() {
		File configFile2 = new File(getDataFolder(), "config.yml");
		FileConfiguration config2 = YamlConfiguration.loadConfiguration(configFile2);
		
		if(!configFile2.exists() ) {
     		config2.options().header("[Coins] Plugin by examplecoder");
     		config2.set("coinsfor.heal", "10");
     		config2.set("coinsfor.woodequip", "50");
     		try {
				config2.save(configFile2);
				System.out.println("[Coins] Sucsessfully created config file.");
				
			} catch (IOException e) {
				System.out.println("[Coins] Can't create config file, see info below:");
				e.printStackTrace();
			}
     		
     	}
		
	}
	
	
}
