/*
 * Bukkit plugin that keeps a coin balance for each player in a YAML file keyed by player name.
 * Players use commands to view, set or add coins and to spend them on healing, tool kits and
 * teleports, and may also buy coins with money from a Vault economy. onEnable loads the config,
 * balance and message files, registers listeners, turns on Votifier and Vault support where
 * configured, seeds balances for players already online, starts metrics and the updater off the
 * main thread, and then draws sidebar scoreboards. Commands change balances through setMinusMenge,
 * setPlusMenge and setMenge, which rewrite the stored entry and redraw that player's sidebar.
 */
package me.gallevio.Coins;

import java.io.File;
import java.util.logging.Logger;

import me.gallevio.extern.Metrics;
import me.gallevio.extern.Updater;
import me.gallevio.finals.FileManager;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Coins extends JavaPlugin {
	
	//Global
	protected LogMe log;
	
	//Lokal
	private Logger logMC = Logger.getLogger("Minecraft");
	
	/**
	 * Message texts, read only through getLanguage, which supplies a fallback string for missing
	 * keys.
	 */
	private FileManager messageFile;
	/**
	 * Stays null unless vault.enable is true, a Vault plugin is found and a provider is
	 * registered; cconvert is reachable only when it is set.
	 */
	protected Economy economy;
	/**
	 * Set first thing in onEnable; onDisable, msg and cabout read it.
	 */
	protected PluginDescriptionFile pdf;
	
	/**
	 * Holds costs, the coin name and feature switches. Many reads cast getValue straight to
	 * Boolean or Integer, so those keys must exist with those types.
	 */
	protected FileManager configFile;
	/**
	 * Balance store mapping a player name to an Integer coin count; the spend and add helpers
	 * unbox the stored value, so a player needs an entry before those run.
	 */
	protected FileManager memoryFile;
	
	@Override
	public void onDisable() {
		// Relies on log and pdf, which are set in onEnable.
		log.info("is now disabled! - Author: " + pdf.getAuthors().toString());
	}

	@Override
	public void onEnable() {
		// The description has to be read before the LogMe is built from it.
		pdf = this.getDescription();
		
		log = new LogMe(logMC, pdf);
		
		//Listener anmelden
		getServer().getPluginManager().registerEvents(new CoinsListener(this), this);
		
		//Files vorbereiten
		configFile = new FileManager(pdf, logMC, "config.yml", this.getDataFolder().getPath(), this.getResource("config.yml"), true);
		// The last constructor argument is false only for the balance file and true for the other
		// two.
		memoryFile = new FileManager(pdf, logMC, "coinslist.yml", this.getDataFolder().getPath(), this.getResource("coinslist.yml"), false);
		messageFile = new FileManager(pdf, logMC, "messagefile.yml", this.getDataFolder().getPath(), this.getResource("messagefile.yml"), true);
		
		// config.yml must hold a boolean at votifier.enable, because the value is cast and unboxed
		// directly.
		if ((Boolean) configFile.getValue("votifier.enable")) {
			// Detection is a substring match on installed plugin names, done by hasLibrary.
			if(hasLibrary("Votifier")) {
				Bukkit.getPluginManager().registerEvents(new VoteListen(this), this);
			}
			else {
				log.warn("Votifier feature is off, because no Votifier was detected");
			}
		}

		//Ökonomie Einschalten
		if ((Boolean) configFile.getValue("vault.enable")) {
			if(hasLibrary("Vault")) {
				// If no economy provider is registered, economy stays null and the cconvert branch
				// is never reached.
				setupEconomy();
			}
			else {
				log.warn("Vault feature is off, because no Vault was detected");
			}
		}
		
		// Runs before the scoreboard and before any command, so players online at enable get the
		// general.firstjoin amount. The spend commands unbox their stored balance and need that
		// entry.
		startFirstJoinBackup();
		
		// Metrics and the updater are scheduled asynchronously, so enabling does not wait for
		// them.
		startExternServices();

		// Sidebars are drawn last, once the balance entries exist.
		startScoreboard();
		
		log.info("is now enabled! - Author: " + pdf.getAuthors().toString());
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
        // Only players can use these commands; a console sender gets a log warning instead. Every
        // branch returns true, so Bukkit never prints its own usage text.
        if (!(sender instanceof Player)) {
            log.warn(this.getLanguage("NO_CONSOLE"));
            return true;
        }
        Player player = (Player) sender;
        
        // Commands are matched by name, ignoring case. Each branch redraws or changes the sender's
        // sidebar as it goes.
        if(cmd.getName().equalsIgnoreCase("coins")) {
        	if(player.hasPermission("coins.coins")) {
	        	renewScoreboard(player);
	        	if(args.length == 0) {
	        		msg(player, this.getLanguage("COINS_HAVE") + " " + memoryFile.getValue(player.getName()) + " " + configFile.getValue("general.CoinsName"));
	        	}
	        	else if(args.length == 1) {
	        		// A target counts as known only when the balance file already has an entry
	        		// under that exact argument.
	        		if(this.isCoinPlayer(args[0])) {
	        			msg(player, this.getLanguage("PLAYER_HAVE") + " " + memoryFile.getValue(args[0]) + " " + configFile.getValue("general.CoinsName"));
	        		}
	        		else {
	        			msg(player, ChatColor.YELLOW + this.getLanguage("NO_PLAYER"));
	        		}
	        	}
	        	// Checked on its own, so one argument still shows the balance and only two or more
	        	// print the usage line.
	        	if(args.length > 1) {
	    			msg(player, ChatColor.YELLOW + "/coins (playername)");
	    		}
        	}
        	else {
        		msg(player, this.getLanguage("NO_PERMISSION"));
        	}
            return true;
        }
        
        if(cmd.getName().equalsIgnoreCase("cset")) {
        	if(player.hasPermission("coins.cset")) {
	        	if(args.length == 2) {
	        		if(this.isCoinPlayer(args[0])) {
	        			// isNumber accepts a sign, so an amount such as -5 passes here and is
	        			// stored as given.
	        			if(isNumber(args[1])) {
	        				// Integer.valueOf cannot throw here because isNumber has already
	        				// parsed the same string.
	        				this.setMenge(args[0], Integer.valueOf(args[1]));
	        				msg(player, this.getLanguage("PLAYER_HAVE") + " " + memoryFile.getValue(args[0]) + " " + configFile.getValue("general.CoinsName"));
	        			}
	        			else {
	        				msg(player, ChatColor.YELLOW + this.getLanguage("NO_NUMBER"));
	        			}
	        		}
	        		else {
	        			msg(player, ChatColor.YELLOW + this.getLanguage("NO_PLAYER"));
	        		}
	    		}
	    		// Any argument count other than two prints the usage line. With exactly two, the
	    		// branch above has already answered.
	    		if(args.length < 2 || args.length > 2) {
	    			msg(player, ChatColor.YELLOW + "/cset [player] [amount]");
	    		}
        	}
        	else {
        		msg(player, this.getLanguage("NO_PERMISSION"));
        	}
            return true;
        }
        
        if(cmd.getName().equalsIgnoreCase("cadd")) {
        	if(player.hasPermission("coins.cadd")) {
	        	if(args.length == 2) {
	        		if(this.isCoinPlayer(args[0])) {
	        			if(isNumber(args[1])) {
	        				// A negative amount that passes isNumber lowers the balance. For
	        				// example, 30 plus -10 stores 20.
	        				this.setPlusMenge(args[0], Integer.valueOf(args[1]));
	        				msg(player, this.getLanguage("PLAYER_HAVE") + " " + memoryFile.getValue(args[0]) + " " + configFile.getValue("general.CoinsName"));
	        			}
	        			else {
	        				msg(player, ChatColor.YELLOW + this.getLanguage("NO_NUMBER"));
	        			}
	        		}
	        		else {
	        			msg(player, ChatColor.YELLOW + this.getLanguage("NO_PLAYER"));
	        		}
	    		}
	    		if(args.length < 2 || args.length > 2) {
	    			msg(player, ChatColor.YELLOW + "/cadd [player] [amount]");
	    		}
        	}
        	else {
        		msg(player, this.getLanguage("NO_PERMISSION"));
        	}
            return true;
        }
        
        if(cmd.getName().equalsIgnoreCase("cabout")) {
        	renewScoreboard(player);
    		msg(player, "Author: " + pdf.getAuthors().toString());
    		msg(player, "Version: " + pdf.getVersion());
            return true;
        }
        
        if(cmd.getName().equalsIgnoreCase("chelp")) {
        	renewScoreboard(player);
        	msg(player, "/coins (Player) - See your Coins");
    		msg(player, "/cset [PLAYER] [AMOUNT] - Give somebody Coins");
    		msg(player, "/cadd [PLAYER] [AMOUNT] - Add somebody Coins");
    		msg(player, "/cprices - Show the prices");
    		msg(player, "/cheal - Healing you for Coins");
    		msg(player, "/cequip [wood/stone/iron/gold/dia] - Give you an equipment for Coins");
    		msg(player, "/ctp [PLAYER] - Teleport you to a player!");
    		msg(player, "/cabout - Infos about author and version");
    		msg(player, "[]= must, ()= optional");
            return true;
        }
        
        // Both spellings show the same price list, built from the cost keys in config.yml.
        if(cmd.getName().equalsIgnoreCase("cprice") || cmd.getName().equalsIgnoreCase("cprices")) {
        	renewScoreboard(player);
        	msg(player, "/cheal - " + configFile.getValue("commands.cheal.cost") + " " + configFile.getValue("general.CoinsName"));
        	msg(player, "/cequip [w/s/i/g/d] - " + configFile.getValue("commands.cequip.woodcost") + "/" + configFile.getValue("commands.cequip.stonecost") + "/" + configFile.getValue("commands.cequip.ironcost") + "/" + configFile.getValue("commands.cequip.goldcost") + "/" + configFile.getValue("commands.cequip.diacost")+ " " + configFile.getValue("general.CoinsName"));
        	msg(player, "/ctp - " + configFile.getValue("commands.ctp.cost") + " " + configFile.getValue("general.CoinsName"));
            return true;
        }
        
        if(cmd.getName().equalsIgnoreCase("cheal")) {
        	if(player.hasPermission("coins.cheal")) {
	            // For example, a balance of 50 and a cost of 30 restores health to 20.0 and food
	            // to 20, then leaves 20 coins.
	            int moneyHat = (Integer) memoryFile.getValue(player.getName());
	            int moneyBraucht = (Integer) configFile.getValue("commands.cheal.cost");
	            if (moneyHat >= moneyBraucht) {
	            	player.setHealth(20.0);
	            	player.setFoodLevel(20);
	            	msg(player, this.getLanguage("HEALED"));
	            	// The cost is read again from the same key that was checked above.
	            	setMinusMenge(player, (Integer) configFile.getValue("commands.cheal.cost"));
	            } else {
	            	msg(player, this.getLanguage("NOT_ENOUGH") + " " + configFile.getValue("commands.cheal.cost") + " " + configFile.getValue("general.CoinsName"));
	            }
        	}
        	else {
        		msg(player, this.getLanguage("NO_PERMISSION"));
        	}
            return true;
        }
        
        if(cmd.getName().equalsIgnoreCase("cequip")) {
        	if(player.hasPermission("coins.cequip")) {
	        	if(args.length == 1) {
	        		// The balance is read once before the tier is matched. Tier names ignore case,
	        		// and a word that matches no tier gets no reply.
	        		int moneyHat = (Integer) memoryFile.getValue(player.getName());
		        	if(args[0].equalsIgnoreCase("wood")) {
		        		int moneyBraucht = (Integer) configFile.getValue("commands.cequip.woodcost");
			            if (moneyHat >= moneyBraucht) {
			            	player.getInventory().addItem(new ItemStack(Material.WOOD_SWORD, 1));
			            	player.getInventory().addItem(new ItemStack(Material.WOOD_PICKAXE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.WOOD_AXE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.WOOD_SPADE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.WOOD_HOE, 1));
			            	msg(player, this.getLanguage("EQUIPT"));
			            	// Each tier grants five tools and then deducts that tier's own cost
			            	// key.
			            	setMinusMenge(player, (Integer) configFile.getValue("commands.cequip.woodcost"));
			            } else {
			            	msg(player, this.getLanguage("NOT_ENOUGH") + " " + configFile.getValue("commands.cequip.woodcost") + " " + configFile.getValue("general.CoinsName"));
			            }
		        	}
		        	if(args[0].equalsIgnoreCase("stone")) {
		        		int moneyBraucht = (Integer) configFile.getValue("commands.cequip.stonecost");
			            if (moneyHat >= moneyBraucht) {
			            	player.getInventory().addItem(new ItemStack(Material.STONE_SWORD, 1));
			            	player.getInventory().addItem(new ItemStack(Material.STONE_PICKAXE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.STONE_AXE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.STONE_SPADE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.STONE_HOE, 1));
			            	msg(player, this.getLanguage("EQUIPT"));
			            	setMinusMenge(player, (Integer) configFile.getValue("commands.cequip.stonecost"));
			            } else {
			            	msg(player, this.getLanguage("NOT_ENOUGH") + " " + configFile.getValue("commands.cequip.stonecost") + " " + configFile.getValue("general.CoinsName"));
			            }
		        	}
		        	if(args[0].equalsIgnoreCase("iron")) {
		        		int moneyBraucht = (Integer) configFile.getValue("commands.cequip.ironcost");
			            if (moneyHat >= moneyBraucht) {
			            	player.getInventory().addItem(new ItemStack(Material.IRON_SWORD, 1));
			            	player.getInventory().addItem(new ItemStack(Material.IRON_PICKAXE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.IRON_AXE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.IRON_SPADE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.IRON_HOE, 1));
			            	msg(player, this.getLanguage("EQUIPT"));
			            	setMinusMenge(player, (Integer) configFile.getValue("commands.cequip.ironcost"));
			            } else {
			            	msg(player, this.getLanguage("NOT_ENOUGH") + " " + configFile.getValue("commands.cequip.ironcost") + " " + configFile.getValue("general.CoinsName"));
			            }
		        	}
		        	if(args[0].equalsIgnoreCase("gold")) {
		        		int moneyBraucht = (Integer) configFile.getValue("commands.cequip.goldcost");
			            if (moneyHat >= moneyBraucht) {
			            	player.getInventory().addItem(new ItemStack(Material.GOLD_SWORD, 1));
			            	player.getInventory().addItem(new ItemStack(Material.GOLD_PICKAXE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.GOLD_AXE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.GOLD_SPADE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.GOLD_HOE, 1));
			            	msg(player, this.getLanguage("EQUIPT"));
			            	setMinusMenge(player, (Integer) configFile.getValue("commands.cequip.goldcost"));
			            } else {
			            	msg(player, this.getLanguage("NOT_ENOUGH") + " " + configFile.getValue("commands.cequip.goldcost") + " " + configFile.getValue("general.CoinsName"));
			            }
		        	}
		        	if(args[0].equalsIgnoreCase("dia")) {
		        		int moneyBraucht = (Integer) configFile.getValue("commands.cequip.diacost");
			            if (moneyHat >= moneyBraucht) {
			            	player.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD, 1));
			            	player.getInventory().addItem(new ItemStack(Material.DIAMOND_PICKAXE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.DIAMOND_AXE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.DIAMOND_SPADE, 1));
			            	player.getInventory().addItem(new ItemStack(Material.DIAMOND_HOE, 1));
			            	msg(player, this.getLanguage("EQUIPT"));
			            	setMinusMenge(player, (Integer) configFile.getValue("commands.cequip.diacost"));
			            } else {
			            	msg(player, this.getLanguage("NOT_ENOUGH") + " " + configFile.getValue("commands.cequip.diacost") + " " + configFile.getValue("general.CoinsName"));
			            }
		        	}
        		}
        		// Any count other than exactly one argument prints the tier list.
        		if(args.length < 1 || args.length > 1) {
        			msg(player, ChatColor.YELLOW + "/cequip [wood/stone/iron/gold/dia]");
        		}
        	}
        	else {
        		msg(player, this.getLanguage("NO_PERMISSION"));
        	}
	        return true;
        }
        
        if(cmd.getName().equalsIgnoreCase("ctp")) {
        	if(player.hasPermission("coins.ctp")) {
	        	if(args.length == 1) {
	        		// The online check ignores case, and getPlayer then resolves the same name to
	        		// the target.
	        		if(this.isOnlinePlayer(args[0])) {
	        			int moneyHat = (Integer) memoryFile.getValue(player.getName());
			            int moneyBraucht = (Integer) configFile.getValue("commands.ctp.cost");
			            Player target = getServer().getPlayer(args[0]);
			            // Operators and the sender themselves can't be chosen as targets; both
			            // cases reply NOT_TELEPORTED without charging.
			            if (target.isOp() || target == player) {
			            	msg(player, this.getLanguage("NOT_TELEPORTED"));
			            } else {
			            	// With too few coins nothing happens and no message is sent.
			            	if (moneyHat >= moneyBraucht) {
			            		player.teleport(target);
				            	msg(player, this.getLanguage("TELEPORTED"));
				            	setMinusMenge(player, (Integer) configFile.getValue("commands.ctp.cost"));
			            	}
			            }
			    	}
	        		else {
	        			msg(player, this.getLanguage("NOT_TELEPORTED"));
	        		}
				}
	        	if(args.length < 1 || args.length > 1) {
	    			msg(player, ChatColor.YELLOW + "/ctp [Player]");
	    		}
        	}
        	else {
        		msg(player, this.getLanguage("NO_PERMISSION"));
        	}
            return true;
        }

        //WENN ECONOMY NICHT AKTIV IST: ENDE!
        if (!(Boolean) configFile.getValue("vault.enable") || economy == null) {
        	// Commands past this point need Vault. When vault.enable is false or economy is null,
        	// cconvert and unknown names end here without a reply.
        	return true;
        }
        
        if(cmd.getName().equalsIgnoreCase("cconvert")) {
        	if(player.hasPermission("coins.cconvert")) {
	        	if(args.length == 1) {
	        		// The amount must parse as an int and be greater than zero, so "0" and "-3"
	        		// get NO_NUMBER.
	        		if(this.isNumber(args[0]) && Integer.parseInt(args[0]) > 0) {
	        			int menge = Integer.valueOf(args[0]);
	        			// exchangeRate is the price of one coin in Vault money.
	        			int moneyBraucht = (Integer) configFile.getValue("vault.exchangeRate");
	        			
	        			// The cast applies to the rate before the multiply, so the product is a
	        			// double and cannot overflow int. With a rate of 10 and 5 coins, it checks
	        			// for and withdraws 50, then adds 5 coins.
	        			if(economy.has(player.getName(), Math.round((double) moneyBraucht*menge))) {
	        				msg(player, this.getLanguage("CONVERTED"));
	        				
	        				economy.withdrawPlayer(player.getName(), Math.round((double) moneyBraucht*menge));
	        				setPlusMenge(player.getName(), menge);
	        			}
	        			else {
	        				// %AMOUNT% is filled with the rate for one coin, not the total for the
	        				// requested amount.
	        				msg(player, this.getLanguage("NOT_CONVERTED").replaceAll("%AMOUNT%", String.valueOf(moneyBraucht)).replaceAll("%CURRENCY%", economy.currencyNamePlural()));
	        			}
	        		}
	        		else {
	        			msg(player, ChatColor.YELLOW + this.getLanguage("NO_NUMBER"));
	        		}
			    }
	        	if(args.length < 1 || args.length > 1) {
	    			msg(player, ChatColor.YELLOW + "/cconvert [amount of coins]");
	    		}
        	}
        	else {
        		msg(player, this.getLanguage("NO_PERMISSION"));
        	}
            return true;
        }
        // Command names that match no branch still return true.
        return true;
    }

	protected void msg(Player p, String msg) {
		// Every reply starts with the plugin name in red, followed by the text in green.
		p.sendMessage(ChatColor.RED + "[" + this.pdf.getName() + "] " + ChatColor.GREEN + msg);
	}
	
	protected String getLanguage(String path) {
		// A missing key yields the fixed error text instead of null, so callers can concatenate
		// safely.
		return (String) messageFile.getValueDefault(path, "ERROR IN MESSAGEFILE. COULDNT LOAD!");
	}

	@SuppressWarnings("deprecation")
	protected void startScoreboard() {
		// For each online player this builds a new board with a sidebar objective titled " " and
		// one line: the coin name, a colon, and the balance (0 when no entry exists). When the
		// option is off, each player gets an empty board, which removes the sidebar.
		if((Boolean) configFile.getValueDefault("scoreboard.showScoreboard", true) == true) {
			for(Player online : getServer().getOnlinePlayers()) {
				ScoreboardManager manager = Bukkit.getScoreboardManager();
	            Scoreboard board = manager.getNewScoreboard();
	            Objective objective = board.registerNewObjective(" ", "dummy");
	            objective.setDisplaySlot(DisplaySlot.SIDEBAR);
	            objective.setDisplayName(" ");
	            // The line is keyed by an OfflinePlayer made from the label text, the deprecated
	            // API that the annotation suppresses.
	            Score score = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN.toString() + configFile.getValue("general.CoinsName") + ":"));
	            score.setScore((Integer) memoryFile.getValueDefault(online.getName(), 0));
	            online.setScoreboard(board);
			}
		}
		else {
			for(Player online : getServer().getOnlinePlayers()) {
				online.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
			}
		}
	}
	
	/**
	 * True when any value is stored under the name, whatever its type.
	 */
	protected boolean isCoinPlayer(String playerName) {
		if(memoryFile.getValue(playerName) != null) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	protected void renewScoreboard(Player player) {
		// Resetting first means the sidebar is cleared when showScoreboard is off.
		player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		if((Boolean) configFile.getValueDefault("scoreboard.showScoreboard", true) == true) {
			Scoreboard board = player.getScoreboard();
            // The board was just replaced with an empty one, so it has no objectives. A new board
            // with the sidebar objective is therefore built, and getObjective below finds it.
            if(board.getObjectives().size() == 0) {
            	ScoreboardManager manager = Bukkit.getScoreboardManager();
    			board = manager.getNewScoreboard();
    			Objective objective = board.registerNewObjective(" ", "dummy");
    			objective.setDisplaySlot(DisplaySlot.SIDEBAR);
                objective.setDisplayName(" ");
            }
            Objective objective = board.getObjective(DisplaySlot.SIDEBAR);
            // Unlike startScoreboard, this falls back to "Coins" when general.CoinsName is
            // missing.
            Score score = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN.toString() + configFile.getValueDefault("general.CoinsName", "Coins") + ":"));
            score.setScore((Integer) memoryFile.getValueDefault(player.getName(), 0));
            player.setScoreboard(board);
		}
	}
	
	protected boolean isOnlinePlayer(String playerName) {
		// Linear scan of online players comparing names with equalsIgnoreCase; "steve" matches
		// "Steve".
		for (Player playerOnline : getServer().getOnlinePlayers()) {
			if (playerOnline.getName().equalsIgnoreCase(playerName)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean setupEconomy() {
	    // Returns whether a provider was found; economy is assigned only when the registration
	    // exists.
	    RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
	    if (economyProvider != null) {
	            economy = economyProvider.getProvider();
	    }

	    return (economy != null);
	}

	private void setMinusMenge(Player player, int menge) {
		// No lower bound is applied here; the callers check balance >= cost first. For example,
		// 100 minus 40 stores 60, then the sidebar is redrawn.
		memoryFile.setValue(player.getName(), (((Integer) memoryFile.getValue(player.getName())) - menge));
		renewScoreboard(player);
	}

	private void setPlusMenge(String playerName, int menge) {
		// The player's entry must already exist for the cast and unbox. cadd checks isCoinPlayer,
		// and cconvert uses the sender's own name.
		memoryFile.setValue(playerName, (((Integer) memoryFile.getValue(playerName)) + menge));
		// The sidebar is redrawn only when the named player is online.
		if(isOnlinePlayer(playerName)) {
			renewScoreboard(getServer().getPlayer(playerName));
		}
	}
	
	private void setMenge(String playerName, int menge) {
		// Overwrites the balance outright, so any int, including a negative one, is stored.
		memoryFile.setValue(playerName, menge);
		if(isOnlinePlayer(playerName)) {
			renewScoreboard(getServer().getPlayer(playerName));
		}
	}
	
	private void startExternServices() {
		// Final locals let the anonymous task use the jar file and the plugin instance.
		final File file = this.getFile();
		final Coins plugin = this;
		
		Bukkit.getScheduler().runTaskAsynchronously(this, new Runnable() {
			@Override
			public void run() {
				// Metrics and the updater each have their own try, so a failure in one only logs a
				// severe line and does not stop the other.
				try {
					Metrics metricschk = new Metrics(plugin);
					metricschk.start();
				}
				catch(Exception e) {
					log.severe("Metrics result: INIT FAILED");
				}
				
				try {
					// The updater runs unless general.AutoUpdate is false; a missing key counts as
					// true.
					if((Boolean) configFile.getValueDefault("general.AutoUpdate", true) == true) {
						new Updater(plugin, 40317, file, Updater.UpdateType.DEFAULT, false);
					}
				}
				catch(Exception e) {
					log.severe("Updater result: INIT FAILED");
				}
			}
		});
	}
	
	private void startFirstJoinBackup() {
		// Players who already have an entry keep it; only those with none receive the
		// general.firstjoin value.
		for(Player online : Bukkit.getOnlinePlayers()) {
			if(!isCoinPlayer(online.getName())) {
				memoryFile.setValue(online.getName(), configFile.getValue("general.firstjoin"));
			}
		}
	}

	private boolean isNumber(String s) {
		// parseInt takes an optional sign and digits within int range. So "12" and "-4" are true,
		// while "1.5", "" and "99999999999" are false.
		try {
			Integer.parseInt(s);
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	
	private boolean hasLibrary(String str) {
		// Matches any plugin whose name contains the text, case-sensitively. The plugin list is
		// fetched again on each pass.
		for(int i = 0; i < getServer().getPluginManager().getPlugins().length; i++) {
			if(getServer().getPluginManager().getPlugins()[i].getName().contains(str)) {
				return true;
			}
		}
		return false;
	}
}
