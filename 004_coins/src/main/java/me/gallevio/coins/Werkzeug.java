/*
 * Sits between command handling and DatenbankManager: it sends prefixed chat messages, finds
 * online players by exact name, and wraps balance reads and writes for a CommandSender or a
 * Player. A sender that is not a player gets -1 from getKonto and false from existsKonto. The add
 * and take helpers compute the new balance here and refuse any result below zero before writing it
 * through setKonto.
 */
package me.gallevio.coins;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Werkzeug {
	
	protected static void msg(CommandSender sender, String msg){
		// The plugin name is shown in red and the message in green.
		sender.sendMessage(ChatColor.RED+"["+CoinsValues.pdf.getName()+"] "+ChatColor.GREEN+msg);
	}
	
	@SuppressWarnings("deprecation")
	protected static Player getFromName(String username){
		for(Player p : Bukkit.getOnlinePlayers())
			if(p.getName().equals(username))
				return p;
		return null;
	}
	
	protected static boolean existsKonto(CommandSender sender){
		if(sender instanceof Player)
			return DatenbankManager.existKonto(((Player) sender).getUniqueId());
		return false;
	}
	
	protected static boolean existsKonto(Player p){
		if(p!=null) return DatenbankManager.existKonto(p.getUniqueId());
		return false;
	}
	
	protected static int getKonto(CommandSender sender){
		if(sender instanceof Player)
			return DatenbankManager.getKonto(((Player) sender).getUniqueId(), ((Player) sender).getName());
		// -1 marks a non-player sender, which keeps it apart from a real balance of 0.
		return -1;
	}
	
	protected static int getKonto(Player p){
		if(p!=null) return DatenbankManager.getKonto(p.getUniqueId(),p.getName());
		return -1;
	}
	
	protected static void createKonto(CommandSender sender){
		if(sender instanceof Player)
			DatenbankManager.createKonto(((Player) sender).getUniqueId(), 0, sender.getName());
	}
	
	protected static boolean isNumber(String s){
		try{
			// Only text that parses to an int passes, so "12a" and "99999999999" both give false.
			Integer.parseInt(s);
			return true;
		}catch(Exception e){}
		return false;
	}
	
	protected static boolean setKonto(CommandSender sender, int count){
		if(count>=0){
			// The sender is cast without an instanceof check, so callers must pass a Player.
			DatenbankManager.setKonto(((Player) sender).getUniqueId(), count, ((Player) sender).getName());
			return true;
		}
		return false;
	}
	
	protected static boolean setKonto(Player p, int count){
		if(count>=0){
			DatenbankManager.setKonto(p.getUniqueId(), count, p.getName());
			return true;
		}
		return false;
	}
	
	protected static boolean addKonto(CommandSender sender, int amount){
		// The balance is read twice. For example, balance 5 with amount -7 gives -2, so nothing is
		// written and false is returned.
		if(getKonto(sender)+amount>=0){
			setKonto(sender, getKonto(sender)+amount);
			return true;
		}
		return false;
	}
	
	protected static boolean addKonto(Player player, int amount){
		if(getKonto(player)+amount>=0){
			setKonto(player, getKonto(player)+amount);
			return true;
		}
		return false;
	}
	
	protected static boolean takeKonto(CommandSender sender, int amount){
		// Balance 5 with amount 5 writes 0 and returns true; amount 6 writes nothing.
		if(getKonto(sender)-amount>=0){
			setKonto(sender, getKonto(sender)-amount);
			return true;
		}
		return false;
	}
	
	protected static boolean takeKonto(Player player, int amount){
		if(getKonto(player)-amount>=0){
			setKonto(player, getKonto(player)-amount);
			return true;
		}
		return false;
	}

	protected static boolean hasPermission(CommandSender sender, String[] permissions) {
		// Holding any one node in the array grants access; an empty array gives false.
		for(String perm : permissions)
			if(sender.hasPermission(perm)) return true;
		return false;
	}
	
}
