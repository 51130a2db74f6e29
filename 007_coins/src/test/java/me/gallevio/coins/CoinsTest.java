/*
 * Drives the Coins plugin built into target/classes through the Server class of the test's
 * org.bukkit package, and checks the chat replies of its commands and the YAML files it leaves in
 * plugins/Coins. Before each test a new server is made in a fresh temporary folder, the plugin is
 * loaded, Steve joins as operator and Alex as a plain player. After each test the server is
 * stopped. Most checks read their results through run and file.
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

	/**
	 * Clears the player's earlier messages first, so the result holds only the lines this command
	 * sent, joined by newlines. An empty string means the command sent nothing.
	 */
	String run(Player player, String line) {
		player.messages.clear();
		server.dispatchCommand(player, line);
		return String.join("\n", player.messages);
	}

	/**
	 * Reads the file from disk on each call, so it shows what the plugin has saved by then.
	 */
	YamlConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(folder.resolve("plugins/Coins/" + name).toFile());
	}

	@Test
	void enableWritesMissingFilesAndKeepsExistingOnes() throws Exception {
		assertEquals("10", file("config.yml").get("coinsfor.heal"));
		assertEquals("50", file("config.yml").get("coinsfor.woodequip"));
		assertTrue(Files.readString(folder.resolve("plugins/Coins/coinslist.yml")).startsWith("# [Coins] Plugin by examplecoder"));
		// A new server over the same folder enables the plugin again on the files it wrote. The
		// config, cut down to heal 3, must then keep that 3 instead of the default 10.
		server.stop();
		Files.writeString(folder.resolve("plugins/Coins/config.yml"), "coinsfor:\n  heal: '3'\n");
		server = new Server(folder.toFile());
		server.load(new File("target/classes"));
		assertEquals("3", file("config.yml").get("coinsfor.heal"));
	}

	@Test
	void coinsShowsOwnAndOtherBalances() {
		run(steve, "cset Steve 30");
		run(steve, "cset Alex 7");
		assertEquals("[Coins] You have 30 Coins!", run(steve, "coins"));
		assertEquals("[Coins] The Player Alex have 7 Coins!", run(steve, "coins alex"));
		assertEquals("[Coins] Playername does not exist!", run(steve, "coins Nobody"));
	}

	@Test
	void csetNeedsAnOnlinePlayer() {
		assertEquals("[Coins] You set Alex -> 12 Coins!", run(steve, "cset Alex 12"));
		assertEquals("12", file("coinslist.yml").get("Alex"));
		assertEquals("[Coins] Please insert a integer! Do /cset NAME AMOUNT", run(steve, "cset Alex many"));
		// quit only marks Alex offline. His saved entry of 12 stays, which the last check relies
		// on.
		server.quit("Alex");
		assertTrue(run(steve, "cset Alex 3").startsWith("[Coins] The Player must be online!"));
		assertEquals("12", file("coinslist.yml").get("Alex"));
	}

	@Test
	void caddAddsToAnEntry() {
		// With no cset before it, Alex has no entry to add to, so cadd fails.
		assertTrue(run(steve, "cadd Alex 5").startsWith("[Coins] Player has no account or use an integer!"));
		run(steve, "cset Alex 30");
		// 30 + 15 = 45, and the failed cadd below leaves the file at 45.
		assertEquals("[Coins] You give Alex -> 15 Coins! Total Coins: 45", run(steve, "cadd Alex 15"));
		assertTrue(run(steve, "cadd Alex many").startsWith("[Coins] Player has no account or use an integer!"));
		assertEquals("45", file("coinslist.yml").get("Alex"));
	}

	@Test
	void caboutAndCgive() {
		assertTrue(run(alex, "cabout").contains("Author: examplecoder"));
		assertEquals("[Coins] Command not in use!", run(steve, "cgive"));
	}

	@Test
	void chealTakesThePriceAboveIt() {
		assertEquals("[Coins] You have enough Coins! You need: 10", run(alex, "cheal"));
		// A balance equal to the price of 10 is still refused and health stays 4. Only 11 passes,
		// leaving 11 - 10 = 1.
		run(steve, "cset Alex 10");
		alex.setHealth(4);
		assertEquals("[Coins] You have enough Coins! You need: 10", run(alex, "cheal"));
		assertEquals(4, alex.getHealth());
		run(steve, "cset Alex 11");
		assertEquals("[Coins] You healed! You lost 10 Coins!", run(alex, "cheal"));
		assertEquals(20, alex.getHealth());
		assertEquals("1", file("coinslist.yml").get("Alex"));
	}

	@Test
	void cequipGivesWoodenTools() {
		assertEquals("[Coins] You have enough Coins! You need: 50", run(alex, "cequip"));
		// cequip follows the same rule: 50 against a price of 50 is refused, and 60 buys the five
		// wooden tools and leaves 10.
		run(steve, "cset Alex 50");
		assertEquals("[Coins] You have enough Coins! You need: 50", run(alex, "cequip"));
		run(steve, "cset Alex 60");
		run(alex, "cequip");
		assertEquals("[WOOD_SWORD x1, WOOD_PICKAXE x1, WOOD_SPADE x1, WOOD_AXE x1, WOOD_HOE x1]",
				Arrays.toString(alex.getInventory().getContents()));
		assertEquals("10", file("coinslist.yml").get("Alex"));
	}

	@Test
	void commandsNeedTheirPermission() {
		assertEquals("[Coins] You have no Permission!", run(alex, "cset Alex 100"));
		assertEquals("[Coins] You have no Permission!", run(alex, "cadd Alex 100"));
		alex.addPermission("coins.cset");
		assertEquals("[Coins] You set Alex -> 100 Coins!", run(alex, "cset Alex 100"));
		// The console sender holds every permission but is not a Player. The check is that this
		// line logs no SEVERE exception and the balance stays 100.
		server.dispatchCommand(server.getConsoleSender(), "cset Alex 5");
		assertFalse(server.log.stream().anyMatch(line -> line.startsWith("SEVERE")));
		assertEquals("100", file("coinslist.yml").get("Alex"));
	}
}
