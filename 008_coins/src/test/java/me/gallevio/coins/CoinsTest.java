/*
 * Loads the Coins plugin from target/classes into a Server built in a fresh temporary folder
 * before each test, and stops it after. Steve joins as operator and Alex as a plain player.
 * Because a join pays first coins, both players start each test with 10. Commands go through run,
 * and the saved YAML under plugins/Coins is read back through file.
 */
package me.gallevio.coins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoinsTest {
	@TempDir
	Path folder;
	Server server;
	Player steve, alex;

	@BeforeEach
	void start() throws Exception {
		server = new Server(folder.toFile());
		server.load(new File("target/classes"));
		steve = server.join("Steve");
		steve.setOp(true);
		alex = server.join("Alex");
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	String run(Player player, String line) {
		player.messages.clear();
		server.dispatchCommand(player, line);
		return String.join("\n", player.messages);
	}

	YamlConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(folder.resolve("plugins/Coins/" + name).toFile());
	}

	@Test
	void enableWritesFilesAndRewritesOldVersions() throws Exception {
		assertEquals("1", file("config.yml").get("commands.cheal.cost"));
		assertEquals("Reload complete!", file("customlanguage.yml").get("reload"));
		server.stop();
		// On the next enable, the config.yml marked Version 119 is replaced, so the cost returns
		// to 1. The customlanguage.yml marked 120 is kept with its edited reload text.
		Files.writeString(folder.resolve("plugins/Coins/config.yml"), "commands:\n  cheal:\n    cost: '7'\nPlugin:\n  Version: 119\n");
		Files.writeString(folder.resolve("plugins/Coins/customlanguage.yml"), "reload: Done\nPlugin:\n  Version: 120\n");
		server = new Server(folder.toFile());
		server.load(new File("target/classes"));
		assertEquals("1", file("config.yml").get("commands.cheal.cost"));
		assertEquals("Done", file("customlanguage.yml").get("reload"));
	}

	@Test
	void joinGivesFirstCoinsOnce() {
		// Alex's join in start already sent this message and wrote the entry. run is not used
		// before this point, so the message list still holds it.
		assertEquals(Arrays.asList("[Coins] You earn 10 Coins! More informations at /chelp!"), alex.messages);
		assertEquals("10", file("coinslist.yml").get("Alex"));
		run(steve, "cset Alex 3");
		alex.messages.clear();
		server.quit("Alex");
		// The second join finds the entry set to 3 and neither pays again nor sends a message.
		server.join("Alex");
		assertTrue(alex.messages.isEmpty());
		assertEquals("3", file("coinslist.yml").get("Alex"));
	}

	@Test
	void coinsShowsBalances() {
		assertEquals("[Coins] You have 10 Coins!", run(alex, "coins"));
		assertEquals("[Coins] Steve have 10 Coins!", run(alex, "coins Steve"));
		assertEquals("[Coins] The Playername do not exisit!", run(alex, "coins Nobody"));
		// Two arguments are more than coins takes, so it answers with its usage line.
		assertEquals("[Coins] /coins (player)", run(alex, "coins a b"));
	}

	@Test
	void csetNeedsAnEntryAndANumber() {
		assertEquals("[Coins] You set Alex -> 25 Coins!", run(steve, "cset Alex 25"));
		assertEquals("25", file("coinslist.yml").get("Alex"));
		assertEquals("[Coins] The Playername do not exisit!", run(steve, "cset Nobody 5"));
		// A word in place of a number gives a general error reply here, while cadd below names the
		// integer problem.
		assertEquals("[Coins] There was an error! Look to the console!", run(steve, "cset Alex many"));
	}

	@Test
	void caddTellsTheTotal() {
		// Alex starts at 10 from his join, so adding 5 totals 15.
		assertEquals("[Coins] You add Alex -> 5 Coins! Total Coins: 15", run(steve, "cadd Alex 5"));
		assertEquals("[Coins] Please use a integer for amount!", run(steve, "cadd Alex many"));
		assertEquals("15", file("coinslist.yml").get("Alex"));
	}

	@Test
	void caboutChelpAndCgive() {
		assertTrue(run(alex, "cabout").contains("Version: 1.2"));
		assertTrue(run(alex, "chelp").contains("/cheal - Healing you for Coins"));
		assertEquals("[Coins] Command not in use!", run(steve, "cgive"));
	}

	@Test
	void chealTakesTheCost() {
		// Health 3 and food 2 are both restored to 20 for a cost of 1, leaving 10 - 1 = 9. At 0
		// coins the same command is refused.
		alex.setHealth(3);
		alex.setFoodLevel(2);
		assertEquals("[Coins] You healed! You lost 1 Coins!", run(alex, "cheal"));
		assertEquals(20, alex.getHealth());
		assertEquals(20, alex.getFoodLevel());
		assertEquals("9", file("coinslist.yml").get("Alex"));
		run(steve, "cset Alex 0");
		assertEquals("[Coins] You have enough Coins! You need: 1", run(alex, "cheal"));
	}

	@Test
	void cequipGivesWoodenTools() {
		// The tools cost 2, so 10 - 2 = 8 remain, and a balance of 1 is refused.
		run(alex, "cequip");
		assertEquals("[WOOD_SWORD x1, WOOD_PICKAXE x1, WOOD_SPADE x1, WOOD_AXE x1, WOOD_HOE x1]",
				Arrays.toString(alex.getInventory().getContents()));
		assertEquals("8", file("coinslist.yml").get("Alex"));
		run(steve, "cset Alex 1");
		assertEquals("[Coins] You have enough Coins! You need: 2", run(alex, "cequip"));
	}

	@Test
	void creloadAndPermissions() {
		// creload answers Alex without operator status, unlike cset and cgive.
		assertEquals("[Coins] Reload complete!", run(alex, "creload"));
		assertEquals("[Coins] You have no Permission!", run(alex, "cset Alex 100"));
		assertEquals("[Coins] You have no Permission!", run(alex, "cgive"));
		// The console is not a Player. The check is only that creload from it logs no SEVERE
		// exception.
		server.dispatchCommand(server.getConsoleSender(), "creload");
		assertFalse(server.log.stream().anyMatch(line -> line.startsWith("SEVERE")));
	}
}
