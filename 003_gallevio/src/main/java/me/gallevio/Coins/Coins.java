/*
 * Bukkit plugin that keeps a coin balance for each player name through static Datenbank calls and
 * shows it on a sidebar scoreboard. onEnable loads three YAML files through FileManager, connects
 * the store, hooks optional Votifier and Vault support, gives accounts to players already online
 * and starts a scoreboard refresh that runs once per second. onCommand handles /coins and its
 * aliases. On each call it reloads the custom commands from customcommands.yml into a shared map,
 * then checks the built-in subcommands in order before trying the custom ones. Balance changes go
 * through helpers that write the account and then renew the player's scoreboard.
 */
package me.gallevio.Coins;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import me.gallevio.extern.Metrics;
import me.gallevio.extern.Updater;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Coins extends JavaPlugin
{

	protected LogMe log;
	private FileManager messageFile;
	/**
	 * Set only by setupEconomy when Vault is enabled in the config and present on the server;
	 * otherwise null.
	 */
	protected Economy economy;
	/**
	 * Set only by setupPermissions under the same conditions as economy; otherwise null.
	 */
	protected Permission permission;
	protected PluginDescriptionFile pdf;
	private Logger logMC;
	protected FileManager configFile;
	protected FileManager commandFile;
	protected Datenbank db;
	/**
	 * Custom subcommands keyed by their name in the commands section. loadCustomCommands fills it
	 * and nothing clears it, so an entry removed from the file stays in the map.
	 */
	protected HashMap<String, CustomCommand> customCommands;



	/**
	 * The config files are loaded later, in onEnable; after construction only the logger, the
	 * Datenbank object and the empty command map exist.
	 */
	public Coins()
	{
		logMC = Logger.getLogger("Minecraft");
		db = new Datenbank(this);
		customCommands = new HashMap<String, CustomCommand>();
	}



	/**
	 * Console and other non-player senders end up with player set to null. msg drops messages for
	 * null, so they see no output, and the paths that need a player (own balance, convert, custom
	 * commands) do nothing for them. Command names other than c, cc, cs and coins skip straight to
	 * the final scoreboard refresh.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args)
	{
		Player player;
		try
		{
			// A non-player sender makes this cast throw ClassCastException, which is caught below.
			player = (Player) sender;
		}
		catch (Exception e)
		{
			player = null;
		}

		if (cmd.getName().equalsIgnoreCase("c") || cmd.getName().equalsIgnoreCase("cc")
				|| cmd.getName().equalsIgnoreCase("cs") || cmd.getName().equalsIgnoreCase("coins"))
		{
			if (player != null)
			{
				renewScoreboard(player.getName());
			}

			// Alle Custom Commands auslesen und dann bearbeiten wenn vorhanden
			loadCustomCommands();

			// Liste der Befehle
			if (args.length == 0 || (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")))
			{
				msg(player, "========[ Commands ]========");
				msg(player, "Alias for /coins -> /c, /cs, /cc");
				msg(player, "[]= must, ()= optional");
				msg(player, "/c money (PLAYER)");
				msg(player, "/c set [PLAYER] [AMOUNT]");
				msg(player, "/c add [PLAYER] [AMOUNT]");
				msg(player, "/c convert [AMOUNT]");
				msg(player, "/c about/info/version");
				msg(player, "/c custom/list");

				return true;
			}
			else
			{
				if (args[0].equalsIgnoreCase("money"))
				{
					// Non-player senders skip this permission check.
					if (player == null || player.hasPermission("coins.money"))
					{
						if (player != null)
						{
							renewScoreboard(player.getName());
						}

						// One argument shows the sender's own balance and needs a player. With two
						// arguments, players also need coins.money.other to look up someone else.
						if (args.length == 1 && player != null) // Eigenes Konto anzeigen
						{
							if (isCoinPlayer(player.getName()))
							{
								msg(player, getLanguage("COINS_HAVE") + " " + Datenbank.getKonto(player.getName()) + " "
										+ configFile.getValue("general.CoinsName"));
							}
							else
							{
								msg(player, getLanguage("NO_COINPLAYER"));
							}
						}
						else if (args.length == 2) // Bei anderen Spielern das Konto anzeigen, wenn er einer ist
						{
							if (player != null && !player.hasPermission("coins.money.other"))
							{
								msg(player, getLanguage("NO_PERMISSION"));
							}
							else
							{
								if (isCoinPlayer(args[1]))
								{
									msg(player, getLanguage("PLAYER_HAVE") + " " + Datenbank.getKonto(args[1]) + " "
											+ configFile.getValue("general.CoinsName"));
								}
								else
								{
									msg(player, ChatColor.YELLOW + getLanguage("NO_COINPLAYER"));
								}
							}
						}
						if (args.length > 2)
						{
							msg(player, ChatColor.YELLOW + "/coins money (PLAYER)");
						}

						return true;
					}
					else
					{
						// After a denial the method does not return, so it goes on checking the
						// later subcommands and the custom commands with the same args.
						msg(player, getLanguage("NO_PERMISSION"));
					}
				}

				if (args[0].equalsIgnoreCase("set"))
				{
					if (player == null || player.hasPermission("coins.set"))
					{

						if (args.length == 3)
						{
							// The target must already have an account; set and add never create
							// one.
							if (isCoinPlayer(args[1]))
							{
								if (isNumber(args[2]))
								{
									// An online target is updated through setMenge so that its
									// sidebar is renewed; getPlayerExact needs the full name, not
									// a prefix.
									Player target = Bukkit.getPlayerExact(args[1]);
									if (target != null)
									{
										setMenge(target, Integer.valueOf(args[2]));
									}
									else
									{
										// Spieler ist offline: Konto direkt setzen
										Datenbank.setKonto(args[1], Integer.valueOf(args[2]));
									}
									msg(player, getLanguage("PLAYER_HAVE") + " " + Datenbank.getKonto(args[1]) + " "
											+ configFile.getValue("general.CoinsName"));
								}
								else
								{
									msg(player, ChatColor.YELLOW + getLanguage("NO_NUMBER"));
								}
							}
							else
							{
								msg(player, ChatColor.YELLOW + getLanguage("NO_COINPLAYER"));
							}
						}
						if (args.length < 3 || args.length > 3)
						{
							msg(player, ChatColor.YELLOW + "/coins set [PLAYER] [AMOUNT]");
						}

						return true;
					}
					else
					{
						msg(player, getLanguage("NO_PERMISSION"));
					}
				}

				if (args[0].equalsIgnoreCase("add"))
				{
					if (player == null || player.hasPermission("coins.add"))
					{
						if (args.length == 3)
						{
							if (isCoinPlayer(args[1]))
							{
								if (isNumber(args[2]))
								{
									Player target = Bukkit.getPlayerExact(args[1]);
									if (target != null)
									{
										// Example: a target holding 40 given /c add NAME 10 ends
										// with 50. A negative amount such as -15 lowers it to 25,
										// because isNumber accepts a minus sign.
										setPlusMenge(target, Integer.valueOf(args[2]));
									}
									else
									{
										// Spieler ist offline: Konto direkt erhoehen
										Datenbank.setKonto(args[1], Datenbank.getKonto(args[1]) + Integer.valueOf(args[2]));
									}
									msg(player, getLanguage("PLAYER_HAVE") + " " + Datenbank.getKonto(args[1]) + " "
											+ configFile.getValue("general.CoinsName"));
								}
								else
								{
									msg(player, ChatColor.YELLOW + getLanguage("NO_NUMBER"));
								}
							}
							else
							{
								msg(player, ChatColor.YELLOW + getLanguage("NO_COINPLAYER"));
							}
						}
						if (args.length < 3 || args.length > 3)
						{
							msg(player, ChatColor.YELLOW + "/coins add [PLAYER] [AMOUNT]");
						}

						return true;
					}
					else
					{
						msg(player, getLanguage("NO_PERMISSION"));
					}
				}

				if (args[0].equalsIgnoreCase("about") || args[0].equalsIgnoreCase("info")
						|| args[0].equalsIgnoreCase("version"))
				{
					if (player != null)
					{
						renewScoreboard(player.getName());
					}

					msg(player, "Author: " + pdf.getAuthors().toString());
					msg(player, "Version: " + pdf.getVersion());

					return true;
				}

				if (args[0].equalsIgnoreCase("custom") || args[0].equalsIgnoreCase("list"))
				{
					if (player == null || player.hasPermission("coins.list"))
					{
						msg(player, "========[ CustomCommands ]========");

						for (Map.Entry<String, CustomCommand> element : customCommands.entrySet())
						{
							// Commands with enable set to false stay in the map but are hidden
							// here; a missing enable key counts as true.
							if ((Boolean) commandFile.getValueDefault("commands." + element.getKey() + ".enable", true))
							{
								msg(player, element.getKey() + " - Cost: " + element.getValue().cost);
							}
						}
						return true;
					}
					else
					{
						msg(player, getLanguage("NO_PERMISSION"));
					}
				}

				// vault.enable is checked first, so with Vault off convert is not recognised and
				// falls through to the custom commands.
				if ((Boolean) configFile.getValue("vault.enable") && args[0].equalsIgnoreCase("convert"))
				{
					if (player != null && player.hasPermission("coins.convert"))
					{
						if (args.length == 2)
						{
							// Zero and negative amounts get the same message as input that is not
							// a number.
							if (isNumber(args[1]) && Integer.parseInt(args[1]) > 0)
							{
								int menge = Integer.valueOf(args[1]);
								// Example: exchangeRate 100 and /c convert 5 give kosten 500.0.
								// The player needs at least that much in the economy; it is
								// withdrawn before the 5 coins are added.
								int moneyBraucht = (int) configFile.getValue("vault.exchangeRate");
								double kosten = (double) moneyBraucht * menge;

								if (economy.has(player.getName(), kosten))
								{
									msg(player, getLanguage("CONVERTED"));
									economy.withdrawPlayer(player.getName(), kosten);
									setPlusMenge(player, menge);
								}
								else
								{
									// The refusal names the rate per coin, not the total cost.
									msg(player,
											getLanguage("NOT_CONVERTED").replaceAll("%AMOUNT%",
													String.valueOf(moneyBraucht)).replaceAll("%CURRENCY%",
													economy.currencyNamePlural()));

								}
							}
							else
							{
								msg(player, ChatColor.YELLOW + getLanguage("NO_NUMBER"));
							}
						}
						if (args.length < 2 || args.length > 2)
						{
							msg(player, ChatColor.YELLOW + "/coins convert [amount of coins]");
						}

						return true;
					}
					else
					{
						msg(player, getLanguage("NO_PERMISSION"));
					}
				}

				// Reached only when no built-in subcommand returned. The key is matched ignoring
				// case, and the sender needs the coins.custom.<key> permission.
				for (Map.Entry<String, CustomCommand> element : customCommands.entrySet())
				{
					if (args[0].equalsIgnoreCase(element.getKey()) && player != null && player.hasPermission("coins.custom." + element.getKey()))
					{
						// The arguments after the subcommand must number exactly parameterNeed.
						// With parameterNeed 1, /c kit gold has two args and passes, while /c kit
						// alone does not.
						if (args.length - 1 == element.getValue().parameterNeed)
						{
							// A sender without an account gets no message here, but the command
							// still counts as handled.
							if (isCoinPlayer(player.getName()))
							{
								element.getValue().executeCommand(player, args);
							}
						}
						else
						{
							msg(player, "To many arguments, only " + element.getValue().parameterNeed + " allowed!");
						}
						return true;
					}
				}
				msg(player, "This command does not exist! Use /coins help or /coins list");
			}

		}
		// Also runs for command names outside the coins set, keeping the sender's sidebar current.
		if (player != null)
		{
			renewScoreboard(player.getName());
		}

		return true;
	}



	public void onDisable()
	{
		Datenbank.disconnect();
		log.info("is now disabled! - Author: " + pdf.getAuthors().toString());
	}



	/**
	 * configFile is read by nearly every later step, so the three FileManager objects are created
	 * before the feature checks and the scoreboard setup.
	 */
	public void onEnable()
	{
		pdf = this.getDescription();
		this.log = new LogMe(logMC, pdf);
		getServer().getPluginManager().registerEvents(new CoinsListener(this), this);
		configFile = new FileManager(pdf, logMC, "config.yml", this.getDataFolder().getPath(), this
				.getResource("config.yml"), true);
		messageFile = new FileManager(pdf, logMC, "messagefile.yml", this.getDataFolder().getPath(), this
				.getResource("messagefile.yml"), true);
		commandFile = new FileManager(pdf, logMC, "customcommands.yml", this.getDataFolder().getPath(), this
				.getResource("customcommands.yml"), false);

		Datenbank.connect();

		// Votifier and Vault support each need both the config switch and a loaded plugin whose
		// name contains the given text.
		if ((Boolean) configFile.getValue("votifier.enable"))
		{
			if (hasLibrary("Votifier"))
			{
				Bukkit.getPluginManager().registerEvents(new VoteListen(this), this);
			}
			else
			{
				log.warn("Votifier feature is off, because no Votifier was detected");
			}
		}

		if ((Boolean) configFile.getValue("vault.enable"))
		{
			if (hasLibrary("Vault"))
			{
				setupEconomy();
				setupPermissions();
			}
			else
			{
				log.warn("Vault feature is off, because no Vault was detected");
			}
		}

		// Players already online when the plugin is enabled, for example after a reload, get no
		// join event, so their accounts are created here.
		startFirstJoinBackup();

		startExternServices();

		startScoreboard();
		startScoreboardTimer();

		log.info("is now enabled! - Author: " + pdf.getAuthors().toString());
	}



	protected void disablePlugin()
	{
		setEnabled(false);
	}



	/**
	 * Passes a fixed error text as the default for keys the message file lacks.
	 */
	protected String getLanguage(String path)
	{
		return (String) messageFile.getValueDefault(path, "ERROR IN MESSAGEFILE. COULDNT LOAD!");
	}



	protected boolean isCoinPlayer(String playerName)
	{
		return Datenbank.existKonto(playerName);
	}



	/**
	 * Compares names ignoring case against the current list of online players.
	 */
	protected boolean isOnlinePlayer(String playerName)
	{
		for (Player playerOnline : getServer().getOnlinePlayers())
		{
			if (playerOnline.getName().equalsIgnoreCase(playerName))
			{
				return true;
			}
		}
		return false;
	}



	/**
	 * Null stands for a non-player sender, whose messages are dropped. Everyone else gets a red
	 * [plugin name] prefix followed by green text.
	 */
	protected void msg(Player p, String msg)
	{
		if (p == null)
		{
			return;
		}
		p.sendMessage(ChatColor.RED + "[" + pdf.getName() + "] " + ChatColor.GREEN + msg);
	}



	/**
	 * First gives every online player an empty scoreboard, so other players lose their sidebar
	 * until the next timer run of startScoreboard. Then, if the scoreboard is enabled, it builds
	 * this player's board afresh.
	 */
	protected void renewScoreboard(String playername)
	{
		if (Bukkit.getPlayer(playername) == null)
		{
			return;
		}

		Player player = Bukkit.getPlayer(playername);

		for (Player online : getServer().getOnlinePlayers())
		{
			online.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		}

		if ((boolean) configFile.getValueDefault("scoreboard.showScoreboard", true))
		{
			Scoreboard board = player.getScoreboard();

			// The loop above has just handed this player an empty board, so no objectives are
			// found and a new board is built with a sidebar objective named by scoreboard.title.
			if (board.getObjectives().size() == 0)
			{
				ScoreboardManager manager = Bukkit.getScoreboardManager();
				board = manager.getNewScoreboard();
				final Objective objective = board.registerNewObjective((String) configFile.getValue("scoreboard.title"),
						"dummy");
				objective.setDisplaySlot(DisplaySlot.SIDEBAR);
				objective.setDisplayName(" ");
			}

			Objective objective = board.getObjective(DisplaySlot.SIDEBAR);
			// The single entry is the green coin name plus a colon, such as Coins:, scored with
			// the player's balance; the name falls back to Coins if unset.
			objective.getScore(
					Bukkit.getOfflinePlayer(ChatColor.GREEN.toString()
							+ configFile.getValueDefault("general.CoinsName", "Coins") + ":")).setScore(
					Datenbank.getKonto(player.getName()));

			player.setScoreboard(board);
		}
	}



	/**
	 * Example: a balance of 50 with menge 20 is written back as 30, then the sidebar is renewed.
	 */
	protected void setMinusMenge(Player player, int menge)
	{
		Datenbank.setKonto(player.getName(), (Datenbank.getKonto(player.getName()) - menge));
		renewScoreboard(player.getName());
	}



	protected void setPlusMenge(Player player, int menge)
	{
		Datenbank.setKonto(player.getName(), (Datenbank.getKonto(player.getName()) + menge));
		renewScoreboard(player.getName());
	}



	/**
	 * Called on enable, on each join and once per second by the timer; every call replaces each
	 * online player's board.
	 */
	protected void startScoreboard()
	{
		if ((Boolean) configFile.getValueDefault("scoreboard.showScoreboard", true))
		{
			for (Player online : getServer().getOnlinePlayers())
			{
				ScoreboardManager manager = Bukkit.getScoreboardManager();
				Scoreboard board = manager.getNewScoreboard();

				// The objective name is a single space here, whereas renewScoreboard names it
				// after scoreboard.title.
				Objective objective = board.registerNewObjective(" ", "dummy");
				objective.setDisplaySlot(DisplaySlot.SIDEBAR);
				objective.setDisplayName(" "); // Logischerweise den Namen vom Scoreboard!

				Score score = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN.toString()
						+ configFile.getValue("general.CoinsName") + ":"));
				score.setScore(Datenbank.getKonto(online.getName()));

				online.setScoreboard(board);
			}
		}
		else
		{
			// With the scoreboard off, empty boards clear any sidebar left from before.
			for (Player online : getServer().getOnlinePlayers())
			{
				online.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
			}
		}
	}



	/**
	 * Matches by substring of each loaded plugin's name, so any plugin whose name contains the
	 * text counts.
	 */
	private boolean hasLibrary(String name)
	{
		for (int i = 0; i < getServer().getPluginManager().getPlugins().length; i++)
		{
			if (getServer().getPluginManager().getPlugins()[i].getName().contains(name))
			{
				return true;
			}
		}
		return false;
	}



	/**
	 * Accepts whatever Integer.parseInt accepts: "-7" passes, while "1.5", blanks and values
	 * beyond the int range fail.
	 */
	private boolean isNumber(String value)
	{
		try
		{
			Integer.parseInt(value);
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}



	/**
	 * Rebuilt on every /coins call. put replaces an entry with the same key, so repeated loads do
	 * not duplicate commands. Missing keys take defaults: enabled true, cost 0, live -1,
	 * parameterNeed 0, and null for the list and text fields.
	 */
	private void loadCustomCommands()
	{
		for (Map.Entry<String, Object> element : commandFile.getHashMap("commands").entrySet())
		{
			CustomCommand newCommand = new CustomCommand(this, element.getKey());

			newCommand.enabled = (Boolean) commandFile
					.getValueDefault("commands." + element.getKey() + ".enable", true);
			newCommand.cost = (int) commandFile.getValueDefault("commands." + element.getKey() + ".cost", 0);
			newCommand.live = (int) commandFile.getValueDefault("commands." + element.getKey() + ".live", -1);

			// Settings that hold lists are single strings, which strToList splits on semicolons.
			newCommand.command = strToList((String) commandFile.getValueDefault(
					"commands." + element.getKey() + ".command", null));
			newCommand.output = strToList((String) commandFile.getValueDefault("commands." + element.getKey()
					+ ".output", null));
			newCommand.permission = strToList((String) commandFile.getValueDefault("commands." + element.getKey()
					+ ".permission", null));
			newCommand.teleportPlayer = (String) commandFile.getValueDefault("commands." + element.getKey()
					+ ".teleportPlayer", null);
			newCommand.teleportPosition = strToList((String) commandFile.getValueDefault("commands." + element.getKey()
					+ ".teleportPosition", null));
			newCommand.equip = strToList((String) commandFile.getValueDefault("commands." + element.getKey() + ".equip",
					null));
			newCommand.parameterNeed = (int) commandFile.getValueDefault("commands." + element.getKey()
					+ ".parameterNeed", 0);

			customCommands.put(element.getKey(), newCommand);
		}
	}



	private void setMenge(Player player, int menge)
	{
		Datenbank.setKonto(player.getName(), menge);
		renewScoreboard(player.getName());
	}



	/**
	 * Returns whether an Economy provider was found; without one, economy keeps its earlier value.
	 */
	private boolean setupEconomy()
	{
		RegisteredServiceProvider<Economy> economyProvider = this.getServer().getServicesManager()
				.getRegistration(net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null)
		{
			economy = economyProvider.getProvider();
		}
		return (economy != null);
	}



	private boolean setupPermissions()
	{
		RegisteredServiceProvider<Permission> permissionProvider = this.getServer().getServicesManager()
				.getRegistration(net.milkbowl.vault.permission.Permission.class);
		if (permissionProvider != null)
		{
			permission = permissionProvider.getProvider();
		}
		return (permission != null);
	}



	/**
	 * Runs on an async task so that Metrics start-up and the update check do not hold up the
	 * server thread. Each part catches and logs its own failure, so one failing does not stop the
	 * other.
	 */
	private void startExternServices()
	{
		final File file = getFile();
		final Coins plugin = this;

		Bukkit.getScheduler().runTaskAsynchronously(this, new Runnable()
		{
			@Override
			public void run()
			{
				// METRICS
				try
				{
					Metrics metrics = new Metrics(plugin);

					metrics.start();
				}
				catch (Exception e)
				{
					log.severe("Metrics result: INIT FAILED");
				}

				// UPDATER
				try
				{
					// The update check runs unless general.AutoUpdate is false; a missing key
					// counts as true.
					if ((Boolean) configFile.getValueDefault("general.AutoUpdate", true))
					{
						new Updater(plugin, 40317, file, Updater.UpdateType.DEFAULT, false);
					}
				}
				catch (Exception e)
				{
					log.severe("Updater result: INIT FAILED");
				}
			}
		});

	}



	/**
	 * Follows the same rule as the join listener: new accounts start with firstJoin.firstcoins
	 * when first-join rewards are enabled, else with zero, and existing accounts are left
	 * untouched.
	 */
	private void startFirstJoinBackup()
	{
		for (Player online : Bukkit.getOnlinePlayers())
		{
			if ((Boolean) configFile.getValueDefault("firstJoin.enable", true))
			{
				if (!isCoinPlayer(online.getName()))
				{
					Datenbank.setKonto(online.getName(), (int) configFile.getValue("firstJoin.firstcoins"));
				}
			}
			else
			{
				if (!isCoinPlayer(online.getName()))
				{
					Datenbank.setKonto(online.getName(), 0);
				}
			}

		}
		startScoreboard();
	}



	private void startScoreboardTimer()
	{
		// Both the delay and the period are 20 ticks, about one second at the normal tick rate,
		// and the task runs on the main thread.
		Bukkit.getScheduler().runTaskTimer(this, new Runnable()
		{
			@Override
			public void run()
			{
				startScoreboard();
			}
		}, 20l, 20l);
	}



	/**
	 * Example: "say hi; give 1 " becomes ["say hi", "give 1"]. Null input gives null, which
	 * loadCustomCommands stores for unset fields.
	 */
	private List<String> strToList(String text)
	{
		if (text != null)
		{
			List<String> temp = new ArrayList<String>();
			for (String element : text.split(";"))
			{
				temp.add(element.trim());
			}
			return temp;
		}
		return null;
	}

}
