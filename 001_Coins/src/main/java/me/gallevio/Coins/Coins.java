/*
 * Keeps per-player coin balances in coinslist.yml and lets players view, set, add and spend them
 * on healing, five tool sets and teleporting. Prices live in config.yml and player-facing texts in
 * customlanguage.yml. onEnable first copies any missing bundled defaults into the data folder.
 * onCommand then re-reads all three YAML files on every call and branches on the command name.
 * Each purchase reads the balance, compares it with the price, writes the reduced balance back,
 * and only then gives the reward. firstrun adds a starting balance for a name not yet in the list.
 */
package me.gallevio.Coins;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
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
 * Bukkit calls onEnable and onDisable at plugin start and stop, and onCommand for each command
 * routed to this plugin. Balances are never cached in fields; every read and write goes straight
 * through the YAML files.
 */
public class Coins extends JavaPlugin {
	public Logger log = Logger.getLogger("Minecraft");
	public Metrics Metrics;
	/**
	 * Set in onEnable before the startup log line reads the authors and version from it.
	 */
	public static PluginDescriptionFile pdf;
	/**
	 * The load methods assign these three handles. onCommand and firstrun build their own File
	 * objects for the same file names instead of reading these fields.
	 */
	public static File ConfigFile;
	public static File LanguageFile;
	public static File CoinslistFile;
	/**
	 * Threshold for replacing config.yml. A file whose "Configs Version" is 120 gets overwritten,
	 * while one at 126 or higher is kept.
	 */
	public Integer configversion = 126;
	/**
	 * Same threshold scheme for customlanguage.yml, compared against its "Languagefile Version"
	 * key.
	 */
	public Integer languageversion = 127;
	/**
	 * Built during field initialisation with this plugin as argument. It only starts receiving
	 * events once onEnable registers it.
	 */
	private CoinsListener CoinsListener = new CoinsListener(this);

	/**
	 * Only logs, with nothing to flush, because every command that changes a balance saves
	 * coinslist.yml before returning.
	 */
	public void onDisable() {
		this.log.info("Disabeld Coins!");
	}

	public void onEnable() {
		pdf = getDescription();
		// All three data files are put in place before the listener is registered and before any
		// command can run.
		loadConfigFile();
		loadLanguageFile();
		loadCoinslistFile();
		Bukkit.getServer().getPluginManager().registerEvents(this.CoinsListener, this);
		this.log.info("Enabled! Plugin by " + pdf.getAuthors() + ", Version: " + pdf.getVersion());
		// An IOException from Metrics is only logged; the plugin stays enabled either way.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			this.log.severe("Can´t connect to Metrics!");
		}
	}

	/**
	 * Streams a bundled resource into a file on disk. The caller's stream is closed here together
	 * with the output stream.
	 */
	protected void copy(InputStream in, File file) {
		// Try-with-resources on the existing stream closes both in and out, even when a read or
		// write throws.
		try (in; OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[1024];
			int len;
			// Reads up to 1024 bytes at a time and writes only len bytes. A 2500-byte resource is
			// written as 1024, 1024 and 452 bytes, and the loop stops when read returns -1.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		// The files are read fresh on each command, so edits made on disk between commands take
		// effect without /creload.
		File configFile = new File(getDataFolder(), "coinslist.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		File configFile2 = new File(getDataFolder(), "config.yml");
		FileConfiguration config2 = YamlConfiguration.loadConfiguration(configFile2);
		File configFile3 = new File(getDataFolder(), "customlanguage.yml");
		FileConfiguration config3 = YamlConfiguration.loadConfiguration(configFile3);
		// Console senders are turned away before any branch is checked, which includes /cabout and
		// /chelp.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " This command can only be used by a player!");
			return true;
		}
		Player p = (Player) sender;

		if (cmd.getName().equalsIgnoreCase("coins")) {
			if (p.hasPermission("coins.coins")) {
				// With more than one argument only the usage line is sent; no later branch
				// matches, so control falls through to the return below.
				if (args.length > 1) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /coins (player)");
				}
				if (args.length == 0) {
					final String names = p.getName();
					try {
						// Reloads the file that was already read above, then saves it back
						// unchanged.
						config.load(configFile);
						p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " " + config3.getString("coinshave")
								+ " " + config.get(names) + " Coins!");
						config.save(configFile);
					} catch (IOException e) {
						p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("errorarg"));
						e.printStackTrace();
					} catch (InvalidConfigurationException e) {
						p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("errorarg"));
						e.printStackTrace();
					} catch (Exception e) {
						p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("errorarg"));
					}
					return true;
				}
				if (args.length == 1) {
					// A name counts as known only if coinslist.yml holds a String value for it.
					// The existence check uses the copy loaded at method start.
					final String playerEntry = (String) config.get(args[0]);

					if (playerEntry != null) {
						try {
							config.load(configFile);
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " " + args[0] + " "
									+ config3.getString("playerhavecoins") + " " + config.get(args[0]) + " Coins!");
							config.save(configFile);
						} catch (IOException e) {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("errorarg"));
							e.printStackTrace();
						} catch (InvalidConfigurationException e) {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("errorarg"));
							e.printStackTrace();
						} catch (Exception e) {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("errorarg"));
						}
						return true;
					}

					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("playernotexist"));
				}

			} else {
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("noperm"));
			}
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("cset")) {
			if (p.hasPermission("coins.cset")) {
				// The three checks below send the usage line and return for any argument count
				// other than 2.
				if (args.length > 2) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cset [player] [amount]");
					return true;
				}
				if (args.length == 0) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cset [player] [amount]");
					return true;
				}
				if (args.length == 1) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cset [player] [amount]");
					return true;
				}
				if (args.length == 2) {
					final String playerEntry = (String) config.get(args[0]);

					if (playerEntry != null) {
						try {
							// The amount is parsed before the file is touched. For "/cset Alex
							// abc", parseInt throws, the catch-all sends errorarg, and
							// coinslist.yml stays unchanged.
							final Integer amount = Integer.parseInt(args[1]);
							config.load(configFile);
							// Balances are stored as strings, which is why every read casts to
							// String and parses. "/cset Alex -5" stores "-5", since only parseInt
							// is applied.
							config.set(args[0], String.valueOf(amount));
							config.save(configFile);
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "
									+ config3.getString("setcoins") + " " + args[0] + " -> " + args[1] + " Coins!");
						} catch (FileNotFoundException e) {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("errorarg"));
							e.printStackTrace();
						} catch (IOException e) {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("errorarg"));
							e.printStackTrace();
						} catch (InvalidConfigurationException e) {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("errorarg"));
							e.printStackTrace();
						} catch (Exception e) {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("errorarg"));
						}
						return true;
					}

					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("playernotexist"));
				}
			} else {
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("noperm"));
			}
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("cadd")) {
			if (p.hasPermission("coins.cadd")) {
				if (args.length > 2) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cadd [player] [amount]");
					return true;
				}
				if (args.length == 0) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cadd [player] [amount]");
					return true;
				}
				if (args.length == 1) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cadd [player] [amount]");
					return true;
				}
				if (args.length == 2) {
					final String playerEntry = (String) config.get(args[0]);

					if (playerEntry != null) {
						try {
							config.load(configFile);
							// Adds the argument to the stored string value. A balance "50" plus
							// "/cadd Alex 25" saves "75", and the reply shows the total 75.
							final int coinn = Integer.parseInt(args[1]) + Integer.parseInt((String) config.get(args[0]));
							config.set(args[0], String.valueOf(coinn));
							config.save(configFile);
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "
									+ config3.getString("addcoins") + " " + args[0] + " -> " + args[1] + " Coins! "
									+ config3.getString("totalcoins") + " " + String.valueOf(coinn));
							return true;
						} catch (IOException e) {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("errorarg"));
							e.printStackTrace();
							return true;
						} catch (InvalidConfigurationException e) {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("errorarg"));
							e.printStackTrace();
							return true;
						} catch (Exception e) {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("plsinteger"));
							return true;
						}
					}

					// Reached when the named player has no entry in coinslist.yml.
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("playernotexist"));
				}
			} else {
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("noperm"));
			}
			return true;
		}
		// No permission check, unlike the money commands.
		if (cmd.getName().equalsIgnoreCase("cabout")) {
			if (args.length > 0) {
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cabout");
			}
			if (args.length == 0) {
				// A local variable that shadows the static pdf field with a fresh copy of the
				// description.
				final PluginDescriptionFile pdf = getDescription();
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + "---------------Infos---------------");
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " Author: jdoe");
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " Version: " + pdf.getVersion());
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + "------Thank you for use Coins----------");
				return true;
			}
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("chelp")) {
			if (args.length > 0) {
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /chelp");
			}
			if (args.length == 0) {
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + "---------------Help---------------");
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " /cset [PLAYER] [AMOUNT] - Give somebody Coins");
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " /cadd [PLAYER] [AMOUNT] - Add somebody Coins");
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " /coins (Player) - See your Coins");
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " /cheal - Healing you for Coins");
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN
						+ " /cequip [wood/stone/iron/gold/dia] - Give you an equipment for Coins");
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " /ctp [PLAYER] - Teleport you to a player!");
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " /cabout - Infos about author and version");
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " []= must , ()= optional");
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + "------Thank you for use Coins----------");
				return true;
			}
			return true;
		}
		// A holder of coins.cgive gets the same "not in use" reply whatever the arguments.
		if (cmd.getName().equalsIgnoreCase("cgive")) {
			if (p.hasPermission("coins.cgive")) {
				if (args.length > 0) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " Command not in use!");
				}
				if (args.length == 0) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " Command not in use!");
				}
			} else {
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("noperm"));
			}
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("cheal")) {
			if (p.hasPermission("coins.cheal")) {
				if (args.length > 0) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cheal");
				}
				if (args.length == 0) {
					// The balance comes from the copy read at method start. The price is read as a
					// string under commands.cheal.cost in config.yml.
					final int hat = Integer.parseInt((String) config.get(p.getName()));
					final int braucht = Integer.parseInt((String) config2.get("commands.cheal.cost"));
					// Example: a balance of 30 and a cost of 10 pass the check. "20" is then
					// saved, and health and food are both set to 20.
					if (hat >= braucht) {
						try {
							config.load(configFile);
							config2.load(configFile2);
							// The new balance is computed from the reloaded files, not from hat
							// and braucht.
							final int coin = Integer.parseInt((String) config.get(p.getName()))
									- Integer.parseInt((String) config2.get("commands.cheal.cost"));
							// The charge is saved before healing, so the coins are written off
							// before the effect is applied.
							config.set(p.getName(), String.valueOf(coin));
							config.save(configFile);
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "
									+ config3.getString("healed") + " " + config2.get("commands.cheal.cost") + " Coins!");
							p.setHealth(20.0);
							p.setFoodLevel(20);
							return true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return true;
						} catch (IOException e) {
							e.printStackTrace();
							return true;
						} catch (InvalidConfigurationException e) {
							e.printStackTrace();
							return true;
						}
					}
					// Reached when the balance is below the cost. The nohealed text is reused for
					// every purchase command.
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("nohealed")
							+ " " + config2.get("commands.cheal.cost"));
				}
			} else {
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("noperm"));
			}
			return true;
		}
		// Each tier below is an independent if with the same steps: check, reload, subtract, save,
		// message, then five items. Tiers differ only in the cost key, message key and item ids,
		// and a name matching no tier does nothing.
		if (cmd.getName().equalsIgnoreCase("cequip")) {
			if (p.hasPermission("coins.cequip")) {
				// Extra arguments get only the usage line; no tier is tried.
				if (args.length > 1) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cequip [wood/stone/iron/gold/dia]");
				}
				if (args.length == 0) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /cequip [wood/stone/iron/gold/dia]");
				}
				if (args.length == 1) {
					if ("wood".equalsIgnoreCase(args[0])) {
						final int hat = Integer.parseInt((String) config.get(p.getName()));
						final int braucht = Integer.parseInt((String) config2.get("commands.cequip.woodcost"));
						// The wood price is compared with the balance loaded at method start, as
						// in /cheal.
						if (hat >= braucht) {
							try {
								config.load(configFile);
								config2.load(configFile2);
								final int coin = Integer.parseInt((String) config.get(p.getName()))
										- Integer.parseInt((String) config2.get("commands.cequip.woodcost"));
								config.set(p.getName(), String.valueOf(coin));
								// The reduced balance is saved before any item is handed out.
								config.save(configFile);
								p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "
										+ config3.getString("equipwood") + " " + config2.get("commands.cequip.woodcost")
										+ " Coins!");
								// Each call adds one item, built with ItemStack's numeric-id
								// constructor.
								p.getInventory().addItem(new ItemStack(268, 1));
								p.getInventory().addItem(new ItemStack(270, 1));
								p.getInventory().addItem(new ItemStack(269, 1));
								p.getInventory().addItem(new ItemStack(271, 1));
								p.getInventory().addItem(new ItemStack(290, 1));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (InvalidConfigurationException e) {
								e.printStackTrace();
							}
						} else {
							// Not enough coins: sends the nohealed text with the wood price.
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("nohealed") + " " + config2.get("commands.cequip.woodcost"));
						}
					}
					// Same steps as the wood tier, using commands.cequip.stonecost and the
					// equipstone text.
					if ("stone".equalsIgnoreCase(args[0])) {
						final int hat = Integer.parseInt((String) config.get(p.getName()));
						final int braucht = Integer.parseInt((String) config2.get("commands.cequip.stonecost"));
						if (hat >= braucht) {
							try {
								config.load(configFile);
								config2.load(configFile2);
								final int coin = Integer.parseInt((String) config.get(p.getName()))
										- Integer.parseInt((String) config2.get("commands.cequip.stonecost"));
								config.set(p.getName(), String.valueOf(coin));
								config.save(configFile);
								p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "
										+ config3.getString("equipstone") + " "
										+ config2.get("commands.cequip.stonecost") + " Coins!");
								p.getInventory().addItem(new ItemStack(272, 1));
								p.getInventory().addItem(new ItemStack(274, 1));
								p.getInventory().addItem(new ItemStack(273, 1));
								p.getInventory().addItem(new ItemStack(275, 1));
								p.getInventory().addItem(new ItemStack(291, 1));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (InvalidConfigurationException e) {
								e.printStackTrace();
							}
						} else {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("nohealed") + " " + config2.get("commands.cequip.stonecost"));
						}
					}
					// Same steps as the wood tier, using commands.cequip.ironcost and the
					// equipiron text.
					if ("iron".equalsIgnoreCase(args[0])) {
						final int hat = Integer.parseInt((String) config.get(p.getName()));
						final int braucht = Integer.parseInt((String) config2.get("commands.cequip.ironcost"));
						if (hat >= braucht) {
							try {
								config.load(configFile);
								config2.load(configFile2);
								final int coin = Integer.parseInt((String) config.get(p.getName()))
										- Integer.parseInt((String) config2.get("commands.cequip.ironcost"));
								config.set(p.getName(), String.valueOf(coin));
								config.save(configFile);
								p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "
										+ config3.getString("equipiron") + " " + config2.get("commands.cequip.ironcost")
										+ " Coins!");
								p.getInventory().addItem(new ItemStack(267, 1));
								p.getInventory().addItem(new ItemStack(257, 1));
								p.getInventory().addItem(new ItemStack(256, 1));
								p.getInventory().addItem(new ItemStack(258, 1));
								p.getInventory().addItem(new ItemStack(292, 1));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (InvalidConfigurationException e) {
								e.printStackTrace();
							}
						} else {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("nohealed") + " " + config2.get("commands.cequip.ironcost"));
						}
					}
					// Same steps as the wood tier, using commands.cequip.goldcost and the
					// equipgold text.
					if ("gold".equalsIgnoreCase(args[0])) {
						final int hat = Integer.parseInt((String) config.get(p.getName()));
						final int braucht = Integer.parseInt((String) config2.get("commands.cequip.goldcost"));
						if (hat >= braucht) {
							try {
								config.load(configFile);
								config2.load(configFile2);
								final int coin = Integer.parseInt((String) config.get(p.getName()))
										- Integer.parseInt((String) config2.get("commands.cequip.goldcost"));
								config.set(p.getName(), String.valueOf(coin));
								config.save(configFile);
								p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "
										+ config3.getString("equipgold") + " " + config2.get("commands.cequip.goldcost")
										+ " Coins!");
								p.getInventory().addItem(new ItemStack(283, 1));
								p.getInventory().addItem(new ItemStack(285, 1));
								p.getInventory().addItem(new ItemStack(284, 1));
								p.getInventory().addItem(new ItemStack(286, 1));
								p.getInventory().addItem(new ItemStack(294, 1));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (InvalidConfigurationException e) {
								e.printStackTrace();
							}
						} else {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("nohealed") + " " + config2.get("commands.cequip.goldcost"));
						}
					}
					// Same steps as the wood tier, using commands.cequip.diacost and the equipdia
					// text.
					if ("dia".equalsIgnoreCase(args[0])) {
						final int hat = Integer.parseInt((String) config.get(p.getName()));
						final int braucht = Integer.parseInt((String) config2.get("commands.cequip.diacost"));
						if (hat >= braucht) {
							try {
								config.load(configFile);
								config2.load(configFile2);
								final int coin = Integer.parseInt((String) config.get(p.getName()))
										- Integer.parseInt((String) config2.get("commands.cequip.diacost"));
								config.set(p.getName(), String.valueOf(coin));
								config.save(configFile);
								p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "
										+ config3.getString("equipdia") + " " + config2.get("commands.cequip.diacost")
										+ " Coins!");
								p.getInventory().addItem(new ItemStack(276, 1));
								p.getInventory().addItem(new ItemStack(278, 1));
								p.getInventory().addItem(new ItemStack(277, 1));
								p.getInventory().addItem(new ItemStack(279, 1));
								p.getInventory().addItem(new ItemStack(293, 1));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (InvalidConfigurationException e) {
								e.printStackTrace();
							}
						} else {
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " "
									+ config3.getString("nohealed") + " " + config2.get("commands.cequip.diacost"));
						}
					}
				}
			} else {
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("noperm"));
			}
			return true;
		}
		// Charges commands.ctp.cost and teleports the sender to an online player named in the
		// single argument.
		if (cmd.getName().equalsIgnoreCase("ctp")) {
			if (p.hasPermission("coins.ctp")) {
				if (args.length > 1) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /ctp [Player]");
				}
				if (args.length == 0) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /ctp [Player]");
				}
				if (args.length == 1) {
					final int hat = Integer.parseInt((String) config.get(p.getName()));
					final int braucht = Integer.parseInt((String) config2.get("commands.ctp.cost"));
					// The target is looked up before the balance check, so a name that getPlayer
					// cannot resolve costs nothing.
					final Player target = getServer().getPlayer(args[0]);
					if (target == null) {
						p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.get("playernotexist"));
						return true;
					}
					if (hat >= braucht) {
						try {
							config.load(configFile);
							config2.load(configFile2);
							final int coin = Integer.parseInt((String) config.get(p.getName()))
									- Integer.parseInt((String) config2.get("commands.ctp.cost"));
							config.set(p.getName(), String.valueOf(coin));
							// The charge is saved before the teleport at the end of this block.
							config.save(configFile);
							p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " "
									+ config3.getString("teleported") + " " + config2.get("commands.ctp.cost")
									+ " Coins!");
							p.teleport(target);
							return true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return true;
						} catch (IOException e) {
							e.printStackTrace();
							return true;
						} catch (InvalidConfigurationException e) {
							e.printStackTrace();
							return true;
						}
					}
					// Not enough coins: sends the nohealed text with the teleport cost.
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("nohealed")
							+ " " + config2.get("commands.ctp.cost"));
				}
			} else {
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("noperm"));
			}
			return true;
		}
		// No permission check. The reload re-parses config.yml and customlanguage.yml into local
		// objects that are discarded on return, so it reports whether they load. Later commands
		// read the files again anyway.
		if (cmd.getName().equalsIgnoreCase("creload")) {
			if (args.length > 0) {
				p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " /creload");
			}
			if (args.length == 0) {
				try {
					config2.load(configFile2);
					config3.load(configFile3);
					// The reply uses the just-reloaded language file, so an edited reload text
					// shows at once.
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " " + config3.getString("reload"));
				} catch (FileNotFoundException e) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("errorarg"));
					e.printStackTrace();
				} catch (IOException e) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("errorarg"));
					e.printStackTrace();
				} catch (InvalidConfigurationException e) {
					p.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.YELLOW + " " + config3.getString("errorarg"));
					e.printStackTrace();
				}
				return true;
			}
			return true;
		}
		// Returning false for a name not handled here makes Bukkit send the command's usage text.
		return false;
	}

	/**
	 * Only creates coinslist.yml when it is missing and never overwrites it, so existing balances
	 * survive plugin updates.
	 */
	public void loadCoinslistFile() {
		CoinslistFile = new File(getDataFolder(), "coinslist.yml");
		try {
			if (!CoinslistFile.exists()) {
				// Creates the plugin data folder on first start, so the copy has a directory to
				// write into.
				CoinslistFile.getParentFile().mkdirs();

				copy(getResource("coinslist.yml"), CoinslistFile);
				this.log.info("Sucsessfully create coinslist file!");
			}
		} catch (Exception e) {
			// Any failure here, including one thrown by the copy or by mkdirs, is logged as a
			// warning and startup continues.
			this.log.warning("Can't create coinslist file, see info below:");
			e.printStackTrace();
		}
	}

	public void loadConfigFile() {
		ConfigFile = new File(getDataFolder(), "config.yml");
		// Read before the existence check, so for a missing file this holds an empty
		// configuration.
		final FileConfiguration config = YamlConfiguration.loadConfiguration(ConfigFile);

		if (!ConfigFile.exists()) {
			ConfigFile.getParentFile().mkdirs();

			copy(getResource("config.yml"), ConfigFile);
			final String[] listOfStrings = { "Hello World", "Welcome to Bukkit", "Have a Good Day!" };
			config.set("rules", Arrays.asList(listOfStrings));
			this.log.info("Sucsessfully create config file!");
		}

		// getInt gives 0 for a missing key. A file without "Configs Version" therefore counts as
		// outdated, including the empty read taken before a first-time copy, and is replaced by
		// the bundled config.yml.
		final int version = config.getInt("Configs Version");
		if (version < configversion) {
			ConfigFile.getParentFile().mkdirs();

			// Overwrites the whole file, so any price an admin changed in an outdated config.yml
			// is reset to the bundled value.
			copy(getResource("config.yml"), ConfigFile);
			this.log.info("Sucsessfully update config file!");
		}
	}

	/**
	 * Same create-then-version-check scheme as loadConfigFile, against languageversion and the
	 * "Languagefile Version" key.
	 */
	public void loadLanguageFile() {
		LanguageFile = new File(getDataFolder(), "customlanguage.yml");
		// Read before the file may exist, so on a fresh install the version below reads 0 and the
		// bundled copy is written again.
		final FileConfiguration config = YamlConfiguration.loadConfiguration(LanguageFile);
		try {
			if (!LanguageFile.exists()) {
				LanguageFile.getParentFile().mkdirs();

				copy(getResource("customlanguage.yml"), LanguageFile);
				this.log.info("Sucsessfully create language file!");
			}
		} catch (Exception e) {
			// Logs a warning and continues, so the version check below still runs.
			this.log.warning("Can't create config file, see info below:");
			e.printStackTrace();
		}
		final int version = config.getInt("Languagefile Version");
		// Replacing the file resets any customised messages to the bundled texts.
		if (version < languageversion) {
			try {
				LanguageFile.getParentFile().mkdirs();

				copy(getResource("customlanguage.yml"), LanguageFile);
				this.log.info("Sucsessfully update language file!");
			} catch (Exception e) {
				this.log.warning("Can't update config file, see info below:");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gives a name with no entry in coinslist.yml the starting amount from config.yml and sends
	 * the start text. A name that already has an entry is left untouched.
	 */
	public void firstrun(final String Playername, final Player player) {
		final File configFile2 = new File(getDataFolder(), "config.yml");
		final FileConfiguration config2 = YamlConfiguration.loadConfiguration(configFile2);
		final File configFile = new File(getDataFolder(), "coinslist.yml");
		final FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		final File configFile3 = new File(getDataFolder(), "customlanguage.yml");
		final FileConfiguration config3 = YamlConfiguration.loadConfiguration(configFile3);

		// Uses the same String cast as the commands, so only a String value counts as an existing
		// entry.
		final String playerEntry = (String) config.get(Playername);

		if (playerEntry == null) {
			// The value under general.firstjoin is copied as-is, with no parsing or type
			// conversion.
			config.set(Playername, config2.get("general.firstjoin"));
			player.sendMessage(ChatColor.RED + "[Coins]" + ChatColor.GREEN + " " + config3.getString("start"));
			try {
				config.save(configFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
