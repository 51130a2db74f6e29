/*
 * Keeps a coin balance per player name in coinslist.yml, prices and defaults in config.yml and
 * message texts in customlanguage.yml, and lets players read, set, add and spend coins through
 * chat commands. On enable, the three load methods create or refresh those files before the
 * listener is built. Every command call reads all three files again from disk, so edits on disk or
 * by other commands are seen without any cache, and changed balances are saved before the call
 * returns. Balances are stored as strings, parsed to int for each calculation, and written back
 * with String.valueOf.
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

/**
 * Plugin entry class; apart from the listener field it keeps no state, since balances, prices and
 * texts all live in the YAML files.
 */
public class coins extends JavaPlugin {
	
   	/**
   	 * Nothing is flushed here because the balance-changing commands already save coinslist.yml
   	 * before they return.
   	 */
   	public void onDisable() {
   
   	}

   	public void onEnable() {
     	
		// The files are prepared before the listener exists, so anything it triggers can read
		// them; loadConfig2 and loadConfig3 also rewrite files whose Plugin.Version is below 120.
		loadConfig();
		loadConfig2();
		loadConfig3();
   		registerevents();
   		

   		// Author list and version come from the plugin's description file, not from the YAML
   		// files.
   		PluginDescriptionFile pdf = this.getDescription();
   		System.out.println("[Coins] -> Enabled! Plugin by " + pdf.getAuthors() + ", Version: " +pdf.getVersion());
    }

	/**
	 * Dispatches on the command name, case-insensitively. Every handled name ends in return true,
	 * including usage and permission replies, so only an unknown name reaches return false.
	 */
	@Override
   	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		
		
		File configFile;
		FileConfiguration config;
	
		// Loaded fresh on each call; loadConfiguration gives an empty configuration when the file
		// does not exist, so lookups then find no keys.
		configFile = new File(getDataFolder(), "coinslist.yml");
	   	config = YamlConfiguration.loadConfiguration(configFile);
	   	
	   	File configFile2;
	   	FileConfiguration config2;
		  
	   	configFile2 = new File(getDataFolder(), "config.yml");
	   	config2 = YamlConfiguration.loadConfiguration(configFile2);
	   	
	   	File configFile3;
	   	FileConfiguration config3;
	   	
	   	// config3 supplies every translatable reply below through getString with a fixed key.
	   	configFile3 = new File(getDataFolder(), "customlanguage.yml");
	   	config3 = YamlConfiguration.loadConfiguration(configFile3);

   		// Every branch replies through p, so any other sender than a player is refused here.
   		if (!(sender instanceof Player)) {
   			sender.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " This command can only be used by a player!");
   			return true;
   		}
   		// From here on, every reply goes to this player.
   		Player p = (Player) sender;
   		
   		
   		//////////////////////
   		///////coins//////-//
   		////////////////////
   		if(cmd.getName().equalsIgnoreCase("coins")){
   			// The coins.coins permission gates both the own-balance and the other-player form.
   			if (p.hasPermission("coins.coins")){
   				// With two or more arguments only usage is shown; neither branch below matches,
   				// and control reaches the return true after the permission check.
   				if(args.length>1) p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /coins (player)");
	   			if(args.length==0){
	   				// Balances are keyed by the exact player name, so the caller's own name is the
	   				// lookup key.
	   				String names = p.getName();
	   				
	   	            try {
	   	               // Reloads just before reading so the shown value is the one currently on
	   	               // disk.
	   	               config.load(configFile);
	   	               p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " " +config3.getString("coinshave") +" "+ config.get(names) + " Coins!");
	   	               config.save(configFile);
	   	    		} catch (IOException e) {
	   	    			p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
	   	    			e.printStackTrace();
	   	    		} catch (InvalidConfigurationException e) {
	   	    			p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
	   	    			e.printStackTrace();
		   	    	}catch (Exception e) {
		   	    		p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
		   	    	}
	   	            	return true;
	   	            }
	   	            
      	
	   	        
	   	        if(args.length==1){
	   	        	
	   	        	// Existence check: the named player must already have an entry. The cast
	   	        	// expects the string form that set, add and firstrun store.
	   	        	String value = (String) config.get(args[0]);
	        	    if(value != null){
	        	    	
	        	           	    try{
	        	    	          config.load(configFile);
	        	                  // Lookup is by the typed name as a key, so it must match the
	        	                  // stored name's spelling and case.
	        	                  p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " " + args[0] +" "+config3.getString("playerhavecoins") +" "+ config.get(args[0]) + " Coins!");
	        	                  config.save(configFile);
	        	    		} catch (IOException e) {
	        	    			p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
	        	    			e.printStackTrace();
	        	    		} catch (InvalidConfigurationException e) {
	        	    			p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
	        	    			e.printStackTrace();
	        	    		}catch (Exception e) {
	        	    			p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
	        	    		}
	        	    	    
	        	    } else {
	        	    	// Reached when the name has no entry in coinslist.yml.
	        	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("playernotexist"));
		   	        }
	   	        	return true;
	   	        }
	   		
	   		} else {
	   			// Missing coins.coins permission; the language file's noperm text is sent.
	   			p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("noperm"));
	   		}
	   		return true;
   			
   			
   	        
   		
   		
   		
   		
   		
   		}
   		
   		
   		
   		
   		
   		
   		
   		
   		
   		/////////////////////
   		////////cset/////-////
   		////////////////////
      	if(cmd.getName().equalsIgnoreCase("cset")){
	   			// Requires coins.cset; only exactly two arguments get past the checks below.
	   			if (p.hasPermission("coins.cset")){
		   			Integer amount;

			   	        // More than two, zero or one argument each print usage and return at once,
			   	        // so the branch below always has args[0] and args[1].
			   	        if(args.length > 2){
			   	        	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cset [player] [amount]");
			   	        	return true;
			   	        }
			   	        
			   	        if(args.length == 0){
			   	        	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cset [player] [amount]");
			   	        	return true;
			   	        }
			   	        
			   	        if(args.length == 1){
			   	        	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cset [player] [amount]");
			   	        	return true;
			   	        }
			   	        
			   	        
			   	        if(args.length == 2){
			   	        	
			   	        	// cset only changes existing entries; a name that was never given
			   	        	// coins gets playernotexist instead of a new entry.
			   	        	String value = (String) config.get(args[0]);
				             	 if(value != null){
				             	 
				             	try {
				             		 
				             		
				             	     // Parsed before the file is touched, so a non-number such as
				             	     // abc throws NumberFormatException and the stored balance
				             	     // stays unchanged.
				             	     amount = Integer.parseInt(args[1]);
				             		 
				             		 config.load(configFile);
				             		 // Stored as a string to match the form the other readers cast
				             		 // to. Example: /cset <name> 007 parses to 7 and stores "7".
				             		 config.set(args[0], String.valueOf(amount));
				             		 config.save(configFile);
				             		
				             		// Echoes the raw argument, so the example above prints 007
				             		// although 7 was stored.
				             		p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "+config3.getString("setcoins") +" "+ args[0] +" -> "+ args[1] +" Coins!");
						             				             				 
							    	} catch (FileNotFoundException e) {
							    		p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
							    		e.printStackTrace();
							    	} catch (IOException e) {
							    		p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
							    		e.printStackTrace();
							    	} catch (InvalidConfigurationException e) {
							    		p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
							    		e.printStackTrace();
							    	}catch (Exception e) {
							    		p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
							    		return true;
				             		}
				             	 	 
				             	 } else {
				             		p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("playernotexist"));
				             	 }

			   	        }
			   	        
       		
	    		} else {
	    			p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("noperm"));
	    		}
		   		// Returned on every path, whether the value was set, refused or denied by
		   		// permission.
		   		return true;
	  	        
	  	        
	  	        
	   		}
	   		
	   		
	   		
	   		
	   		
	   		
	   		
	   		
	   		
	   		

   		
   		
   		
   		/////////////////////
   		////////cadd////---////
   		////////////////////
      	if(cmd.getName().equalsIgnoreCase("cadd")){
	   			// Requires coins.cadd; argument handling mirrors cset.
	   			if (p.hasPermission("coins.cadd")){

			   	        if(args.length > 2){
			   	        	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cadd [player] [amount]");
			   	        	return true;
			   	        }
			   	        
			   	        if(args.length == 0){
			   	        	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cadd [player] [amount]");
			   	        	return true;
			   	        }
			   	        
			   	        if(args.length == 1){
			   	        	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cadd [player] [amount]");
			   	        	return true;
			   	        }
			   	        
			   	        
			   	        if(args.length == 2){
			   	        	
			   	        	// Like cset, only players who already have an entry can receive coins.
			   	        	String value = (String) config.get(args[0]);
				             	 if(value != null){
				             	 
				             	 try {
				             		 
				             		
				             		 // Reloaded right before the read so the sum builds on the
				             		 // current stored value.
				             		 config.load(configFile);
				             		 
				             		 Integer coinn;
				             		 // Example: stored "10" and /cadd <name> 5 gives 15; an amount
				             		 // of -3 gives 7, so negative amounts subtract. Text too large
				             		 // for an int fails in parseInt, but a sum beyond
				             		 // Integer.MAX_VALUE wraps around to a negative number.
				             		 coinn = Integer.parseInt(args[1]) + Integer.parseInt((String) config.get(args[0]));
				             		 

				             		 config.set(args[0], String.valueOf(coinn));
				             		 config.save(configFile);
				             		
				             		 // Reports the added amount as typed and the new total as
				             		 // computed.
				             		 p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "+config3.getString("addcoins") +" "+ args[0] +" -> "+ args[1] +" Coins! "+config3.getString("totalcoins") +" "+ String.valueOf(coinn));
						             				             				 
							    	} catch (IOException e) {
							    		p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
							    		e.printStackTrace();
							    	} catch (InvalidConfigurationException e) {
							    		p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
							    		e.printStackTrace();
							    	}catch (Exception e) {
							    		p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("plsinteger"));
							    		return true;
				             		}
				             	 	 
				             	 } else {
				             		p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("playernotexist"));
				             	 }

			   	        }
			   	        
       		
	    		} else {
	    			p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("noperm"));
	    		}
		   		return true;
	  	        
	  	        
	  	        
	   		}
   		/////////////////////
   		///////".cabout.".////
   		////////////////////
   		
   		
   		if(cmd.getName().equalsIgnoreCase("cabout")){
	   		// Any argument prints usage only; the info block below needs exactly zero arguments.
	   		if(args.length > 0){
   	        	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cabout");
   	        } 
	   		
	   		 
	   		
	  	    if(args.length == 0){
	  	    	
	  	    	// Only the version line is read from the plugin description; the other lines are
	  	    	// fixed text.
	  	    	PluginDescriptionFile pdf = this.getDescription();
	  	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + "---------------Infos---------------");
	  	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " Author: exampleauthor");
	  	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " Version: " + pdf.getVersion());
	  	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " Homepage: www.coins-home.example");
	  	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + "------Thank you for use Coins----------");
	 	        return true;
	  	    	
	  	    }
	  	    return true;
   		}
   		
   		
	   		
	   		
	   		
	   		
	   		
	   		
	   		
	   		
   		
   		
   		
   		
   		/////////////////////
   		//////////".chelp."////
   		////////////////////
   		
   		
   		if(cmd.getName().equalsIgnoreCase("chelp")){
	   		// As with cabout, arguments print usage and skip the listing.
	   		if(args.length > 0){
   	        	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /chelp");
   	        } 
	   		
	   		 
	   		
	  	    if(args.length == 0){
	  	    	
	  	    	
	  	    	// The help lines are fixed English text and are not read from customlanguage.yml.
	  	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + "---------------Help---------------");
	  	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " /cset NAME AMOUNT - Give somebody Coins");
	  	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " /cadd NAME AMOUNT - Add somebody Coins");
	  	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " /coins (NAME) - See your Coins");
	  	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " /cheal - Healing you for Coins");
	  	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " /cequip - Give you woodenequip for Coins");
	  	    	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " /cabout - Infos about author and version");
		  	    p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + "------Thank you for use Coins----------");
	 	        return true;
	  	    	
	  	    }
	  	    return true;
   		}
   		
   		
	   		
	   		
	   		
	   		
	   		
	   		
	   		
	   		
	   		
   		
   		/////////////////////
   		////////////".cgive".////
   		////////////////////
   		
   		if(cmd.getName().equalsIgnoreCase("cgive")){
   			// Requires coins.cgive, yet with or without arguments it only replies with a fixed
   			// not-in-use text and changes no balance.
   			if (p.hasPermission("coins.cgive")){

   				
   				
	   	        if(args.length>0) {
	   	        	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " Command not in use!");
	   	        }
	   	        
	   	        if(args.length == 0){
	   	        	p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " Command not in use!");
	   	        }
	   	        
	   	     
   			} else {
   	   			p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("noperm"));
   	   		}
   			return true;
   		}
   		
      	
      	
      	
      	
   		/////////////////////
   		////////////".cheal".////
   		////////////////////
   		
   		if(cmd.getName().equalsIgnoreCase("cheal")){
   			
   			
   				// Requires coins.cheal; with arguments, only usage is printed and nothing is
   				// charged.
   				if (p.hasPermission("coins.cheal")){

				   	        if(args.length>0) p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cheal");
				   	        
				   	        if(args.length == 0){
				   	        	
				   	        	
			   					// hat is the caller's balance and braucht the price under
			   					// commands.cheal.cost, both parsed from the copies loaded at the
			   					// start of onCommand. Example: balance "10" and cost "1" pass the
			   					// check.
			   					Integer hat = Integer.parseInt((String) config.get(p.getName()));
			   					Integer braucht = Integer.parseInt((String) config2.get("commands.cheal.cost"));
			   					
			   					// An equal balance is enough: balance 1 with cost 1 heals and
			   					// leaves 0.
			   					if(hat>=braucht){
			   						
			   						try{
			   							// Reloads both files and recomputes from the fresh values
			   							// instead of reusing hat and braucht, so the saved balance
			   							// reflects the files at this moment.
			   							config.load(configFile);
			   							config2.load(configFile2);
			   							
			   							// With the example above, 10 - 1 stores "9".
			   							Integer coin = Integer.parseInt((String) config.get(p.getName()))-Integer.parseInt((String) config2.get("commands.cheal.cost"));
			   							
			   							config.set(p.getName(), String.valueOf(coin));
			   							
			   							// The charge is saved before the heal, so a failed save
			   							// leaves health unchanged.
			   							config.save(configFile);
			   							
			   							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "+config3.getString("healed") +" "+ config2.get("commands.cheal.cost") +" Coins!");
			   							// Health and food level are both set to 20.
			   							p.setHealth(20);
			   							p.setFoodLevel(20);
			   							
			   							
			   						} catch (FileNotFoundException e) {
								        // The three catches here only print a stack trace; the
								        // player gets no reply.
								        e.printStackTrace();
								    } catch (IOException e) {
								        e.printStackTrace();
								    }
			   						catch (InvalidConfigurationException e) {
							        e.printStackTrace();
							    }
			   					}else{
			   						// Not enough coins: replies with the nohealed text followed by
			   						// the configured price.
			   						p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("nohealed") +" "+ config2.get("commands.cheal.cost"));
			   					}
			   					
			   					
				   	        }
				   	        
		   		} else {
		   			p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("noperm"));
		   		}
		            return true;
			   			
   			
   		}
   		
   		
   		
   		
   		
   		
   		
   		
   		/////////////////////
   		///////////".cequip".////
   		////////////////////
   		
   		if(cmd.getName().equalsIgnoreCase("cequip")){
   			
   			// Requires coins.cequip; the purchase runs only with zero arguments.
   			if (p.hasPermission("coins.cequip")){

			   	        // Any argument prints usage and skips the purchase.
			   	        if(args.length>0) p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cequip");
			   	        
			   	        if(args.length == 2) p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cequip");
			   	        
			   	        if(args.length == 0){
			   	        	
			   					// The price comes from commands.cequip.woodcost, which defaults to
			   					// "2"; the other tier prices written by loadConfig2 are not read
			   					// in this method.
			   					Integer hat = Integer.parseInt((String) config.get(p.getName()));
			   					Integer braucht = Integer.parseInt((String) config2.get("commands.cequip.woodcost"));
			   					
			   					// As with cheal, a balance equal to the price is enough.
			   					if(hat>=braucht){
			   						
			   						try {
			   							config.load(configFile);
			   							config2.load(configFile2);
			   							
			   							Integer coin = Integer.parseInt((String) config.get(p.getName()))-Integer.parseInt((String) config2.get("commands.cequip.woodcost"));
			   							
			   							config.set(p.getName(), String.valueOf(coin));
			   							
			   							// The new balance is saved before any item is handed out,
			   							// so a save failure skips the items as well.
			   							config.save(configFile);
			   							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "+config3.getString("equipwood") +" "+ config2.get("commands.cequip.woodcost") +" Coins!");
			   							// wooden sword, pickaxe, shovel, axe and hoe
			   							p.getInventory().addItem(new ItemStack(268, 1));
			   							p.getInventory().addItem(new ItemStack(270, 1));
			   							p.getInventory().addItem(new ItemStack(269, 1));
			   							p.getInventory().addItem(new ItemStack(271, 1));
			   							p.getInventory().addItem(new ItemStack(290, 1));
			   							
			   							
			   						} catch (FileNotFoundException e) {
								        e.printStackTrace();
								    } catch (IOException e) {
								        e.printStackTrace();
								    }
			   						catch (InvalidConfigurationException e) {
							        e.printStackTrace();
							    }
			   						
			   						
			   					}else{
			   						// The lack-of-coins reply reuses the nohealed text, followed
			   						// by the wood price.
			   						p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("nohealed") +" "+ config2.get("commands.cequip.woodcost"));
			   					}
			   					
				   	        
				   	        }
				   	        		
		   		} else {
		   			p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("noperm"));
		   		}
		   		return true;
		   			
			   			
		   	        
		   		
   			
   		}
   		
   		
   		
   		/////////////////////
   		///////////".creload".////
   		////////////////////
   		
   		if(cmd.getName().equalsIgnoreCase("creload")){
   				// Arguments print usage; only the bare command reloads.
   				if(args.length > 0) p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /creload");
   				if(args.length == 0){
   					
   					try{
	   					// Only config.yml and customlanguage.yml are reloaded here. Commands
	   					// re-read the files on every call anyway, so this mainly confirms that
	   					// both parse, since invalid YAML raises InvalidConfigurationException.
	   					config2.load(configFile2);
	   					config3.load(configFile3);
	   					// The reload text comes from the freshly loaded language file, so a
	   					// changed text shows up at once.
	   					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "+config3.getString("reload"));
	   				} catch (FileNotFoundException e) {
				        p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
				        e.printStackTrace();
				    } catch (IOException e) {
				        p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
				    	e.printStackTrace();
				    }
					catch (InvalidConfigurationException e) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "+config3.getString("errorarg"));
					e.printStackTrace();
			    }
   					
   					
   					return true;
   				}
        		return true;
	   			
		   	        
		   		
   			
   		}

		// The command name matched none of the names above.
		return false;
   		
   		
   	}
   	


	
	/**
	 * Assigned in registerevents during onEnable; it stays null until then.
	 */
	public CoinsListener CoinsListener;
	
	
	
	/**
	 * On first run, writes an empty coinslist.yml that holds only the header. An existing file is
	 * left untouched, and new player entries are added later by firstrun.
	 */
	public void loadConfig() {
        File configFile;
        FileConfiguration config;
        
        configFile = new File(getDataFolder(), "coinslist.yml");
        config = YamlConfiguration.loadConfiguration(configFile);
        
        // Oi! This is the first run! Gotta create some files...
        if (!configFile.exists()) {
        	config.options().header("[Coins] Plugin by exampleauthor. More informations and help at http://dev.bukkit.org/server-mods/coins/");
            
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
	 * Writes default prices to config.yml when it is missing, and rewrites the defaults when the
	 * stored Plugin.Version is below 120.
	 */
	public void loadConfig2() {
		File configFile2;
		FileConfiguration config2;
		
		configFile2 = new File(getDataFolder(), "config.yml");
		config2 = YamlConfiguration.loadConfiguration(configFile2);
		
		// Layout version written to new files and compared against the stored one below.
		Integer versionneu = 120;

		if (!configFile2.exists()) {
			config2.options().header("[Coins] Plugin by exampleauthor. More informations and help at http://dev.bukkit.org/server-mods/coins/");
			
			// Numbers are stored as strings because onCommand casts config2.get results to String
			// before parsing; an int here would make those casts throw ClassCastException.
			config2.set("Info ->", ">>Cooldown not in use in 1.2. Sry, but in the next build :D<<");
			config2.set("general.firstjoin", "10");
			config2.set("commands.cheal.cost", "1");
			config2.set("commands.cheal.cooldown", "0");
			config2.set("commands.cequip.woodcost", "2");
			config2.set("commands.cequip.woodcooldown", "0");
			config2.set("commands.cequip.stonecost", "6");
			config2.set("commands.cequip.stonecooldown", "0");
			config2.set("commands.cequip.ironcost", "15");
			config2.set("commands.cequip.ironcooldown", "0");
			config2.set("commands.cequip.goldcost", "10");
			config2.set("commands.cequip.goldcooldown", "0");
			config2.set("commands.cequip.diamondcost", "40");
			
			config2.set("Plugin.Version", "#WARNING: Never change this note!");
			config2.set("Plugin.Version", versionneu);

               try {
                       config2.save(configFile2);
                       System.out.println("[Coins] Sucsessfully create config file.");
               } catch (IOException e) {
                       System.out.println("[Coins] Can't create config file, see info below:");
                       e.printStackTrace();
               }
       }
		
		// getInt returns 0 when the key is missing or not an int, so such a file counts as older
		// than 120 and is rewritten. A file created just above already holds 120 and is not
		// written a second time.
		Integer version = config2.getInt("Plugin.Version");
		
		// Each listed key is reset to its default, which overwrites the admin's own values; keys
		// not listed here are kept. The console lines below ask the admin to edit the file again.
		if(version < versionneu){
			config2.options().header("[Coins] Plugin by exampleauthor. More informations and help at http://dev.bukkit.org/server-mods/coins/");
			
			config2.set("Info ->", ">>Cooldown not in use in 1.2. Sry, but in the next build :D<<");
			config2.set("general.firstjoin", "10");
			config2.set("commands.cheal.cost", "1");
			config2.set("commands.cheal.cooldown", "0");
			config2.set("commands.cequip.woodcost", "2");
			config2.set("commands.cequip.woodcooldown", "0");
			config2.set("commands.cequip.stonecost", "6");
			config2.set("commands.cequip.stonecooldown", "0");
			config2.set("commands.cequip.ironcost", "15");
			config2.set("commands.cequip.ironcooldown", "0");
			config2.set("commands.cequip.goldcost", "10");
			config2.set("commands.cequip.goldcooldown", "0");
			config2.set("commands.cequip.diamondcost", "40");
			
			config2.set("Plugin.Version", "#WARNING: Never change this note!");
			config2.set("Plugin.Version", versionneu);

               try {
                       config2.save(configFile2);
                       System.out.println("[Coins] Sucsessfully update config file.");
                       System.out.println("[Coins] Please change the config to your config!");
               } catch (IOException e) {
                       System.out.println("[Coins] Can't update config file, see info below:");
                       e.printStackTrace();
               }
		}

	}

	/**
	 * Same create-or-refresh scheme as loadConfig2, applied to the reply texts in
	 * customlanguage.yml.
	 */
	public void loadConfig3() {
		File configFile;
		FileConfiguration config;
		
		configFile = new File(getDataFolder(), "customlanguage.yml");
		config = YamlConfiguration.loadConfiguration(configFile);
		
		Integer versionneu = 120;

		
		if (!configFile.exists()) {
			config.options().header("[Coins] Plugin by exampleauthor. More informations and help at http://dev.bukkit.org/server-mods/coins/");
			
			config.set("coinshave", "You have");
			config.set("playerhavecoins", "have");
			config.set("errorarg", "There was an error! Look to the console!");
			config.set("playernotexist", "The Playername do not exisit!");
			config.set("noperm", "You have no Permission!");
			config.set("setcoins", "You set");
			config.set("addcoins", "You add");
			config.set("totalcoins", "Total Coins:");
			config.set("plsinteger", "Please use a integer for amount!");
			config.set("healed", "You healed! You lost");
			config.set("nohealed", "You have enough Coins! You need:");
			config.set("equipwood", "You now have a wooden equipment! You lost");
			config.set("start", "You earn 10 Coins! More informations at /chelp!");
			config.set("reload", "Reload complete!");
			config.set("Plugin.Version", "#WARNING: Never change this note!");
			config.set("Plugin.Version", versionneu);

			

               try {
                       config.save(configFile);
                       System.out.println("[Coins] Sucsessfully created language file.");
               } catch (IOException e) {
                       System.out.println("[Coins] Can't create language file, see info below:");
                       e.printStackTrace();
               }
       }
		
		// As in loadConfig2, a missing or non-int Plugin.Version reads as 0 and triggers the
		// rewrite below.
		Integer version = config.getInt("Plugin.Version");
		
		
		// Every listed text is reset to its default, so customised replies are lost when this
		// runs.
		if(version < versionneu){
			config.options().header("[Coins] Plugin by exampleauthor. More informations and help at http://dev.bukkit.org/server-mods/coins/");
			
			config.set("coinshave", "You have");
			config.set("playerhavecoins", "have");
			config.set("errorarg", "There was an error! Look to the console!");
			config.set("playernotexist", "The Playername do not exisit!");
			config.set("noperm", "You have no Permission!");
			config.set("setcoins", "You set");
			config.set("addcoins", "You add");
			config.set("totalcoins", "Total Coins:");
			config.set("plsinteger", "Please use a integer for amount!");
			config.set("healed", "You healed! You lost");
			config.set("nohealed", "You have enough Coins! You need:");
			config.set("equipwood", "You now have a wooden equipment! You lost");
			config.set("start", "You earn 10 Coins! More informations at /chelp!");
			config.set("reload", "Reload complete!");
			config.set("Plugin.Version", "#WARNING: Never change this note!");
			config.set("Plugin.Version", versionneu);

               try {
                       config.save(configFile);
                       System.out.println("[Coins] Sucsessfully created language file.");
               } catch (IOException e) {
                       System.out.println("[Coins] Can't create language file, see info below:");
                       e.printStackTrace();
               }
		}
	}
	
	
	/**
	 * Gives a player who has no entry in coinslist.yml the starting amount from general.firstjoin
	 * and sends the start text; a player with any entry is left alone, so repeated calls change
	 * nothing.
	 */
	public void firstrun(String Playername, Player player){
		File configFile2;
		FileConfiguration config2;
		
		configFile2 = new File(getDataFolder(), "config.yml");
		config2 = YamlConfiguration.loadConfiguration(configFile2);
		
		File configFile;
		FileConfiguration config;
		configFile = new File(getDataFolder(), "coinslist.yml");
	    config = YamlConfiguration.loadConfiguration(configFile);
	    
	    File configFile3;
	   	FileConfiguration config3;
	   	
	   	configFile3 = new File(getDataFolder(), "customlanguage.yml");
	   	config3 = YamlConfiguration.loadConfiguration(configFile3);
    	
        // Reads its own fresh copies of all three files, like onCommand, instead of sharing
        // objects with it.
        String value = (String) config.get(Playername);
	    if(value == null){
	    	// Copies the configured value as stored, for example the string "10", so later
	    	// parseInt calls in onCommand can read it.
	    	config.set(Playername, config2.get("general.firstjoin"));
	    	// The greeting is sent before the save; if the save fails, no entry is kept and the
	    	// next call grants the starting amount again.
	    	player.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " " +config3.getString("start"));
        	try {
				config.save(configFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
       
	}
	

   	
 	
 	/**
 	 * Builds the listener with a reference to this plugin and keeps it in the field; onEnable
 	 * calls this after the files are prepared.
 	 */
 	public void registerevents() {
	 	this.CoinsListener = new CoinsListener(this);
	}
	
	
}
