/*
 * Drives the Coins plugin end to end on a test server rooted in a temporary folder. Each test
 * loads the built plugin from target/classes, joins an operator and a plain player, issues chat
 * commands, and then checks the replies, the players' state and the balances in
 * plugins/Coins/coinslist.yml. Balances are read back from that file rather than asked of the
 * plugin, so every check also proves that the amount reached disk. Each player starts with the 10
 * first-join coins, and the price arithmetic in the tests builds on that amount.
 */
package me.gallevio.Coins;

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
		// A non-static @TempDir gives every test its own empty folder, so the plugin copies its
		// default files on each load and no test sees another test's balances.
		server = new Server(folder.toFile());
		server.load(new File("target/classes"));
		steve = server.join("Steve");
		// Only Steve is an operator, and the permission refusals for Alex's cset and cadd rely on
		// that.
		steve.setOp(true);
		alex = server.join("Alex");
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	String run(Player player, String line) {
		// Clearing the list first means the returned text holds only the replies to this one
		// command, joined by newlines.
		player.messages.clear();
		server.dispatchCommand(player, line);
		return String.join("\n", player.messages);
	}

	Object balance(String name) {
		// The file is reloaded on every call, so the value is what is on disk at that moment.
		// Amounts come back as strings such as "35".
		return YamlConfiguration.loadConfiguration(folder.resolve("plugins/Coins/coinslist.yml").toFile()).get(name);
	}

	@Test
	void enableCopiesFilesAndReplacesOlderVersions() throws Exception {
		Path config = folder.resolve("plugins/Coins/config.yml");
		Path language = folder.resolve("plugins/Coins/customlanguage.yml");
		assertTrue(Files.exists(folder.resolve("plugins/Coins/coinslist.yml")));
		server.stop();
		// Stopping the server must log the disable line. The files are edited only after the
		// plugin is down.
		assertTrue(server.log.contains("Disabeld Coins!"));
		Files.writeString(config, "Configs Version: 125\ngeneral:\n  firstjoin: '99'\n");
		Files.writeString(language, "Languagefile Version: 127\nstart: Hello\n");
		server = new Server(folder.toFile());
		server.load(new File("target/classes"));
		// With these version values, enable replaces the config with the bundled one, so firstjoin
		// is back to '10'. The language file is kept, so its start text stays Hello.
		assertEquals("10", YamlConfiguration.loadConfiguration(config.toFile()).get("general.firstjoin"));
		assertEquals("Hello", YamlConfiguration.loadConfiguration(language.toFile()).get("start"));
	}

	@Test
	void joinGivesFirstCoinsOnce() {
		// A new player gets exactly one message on joining, the first-coins greeting.
		assertEquals(Arrays.asList("[Coins] Welcome! You get your first Coins. More at /chelp!"), alex.messages);
		run(steve, "cset Alex 3");
		server.quit("Alex");
		// Rejoining must not reset the 3 coins set above, because first coins go only to a name
		// that is not yet listed.
		server.join("Alex");
		assertEquals("3", balance("Alex"));
	}

	@Test
	void coinsShowsBalances() {
		assertEquals("[Coins] You have 10 Coins!", run(alex, "coins"));
		assertEquals("[Coins] Steve has 10 Coins!", run(alex, "coins Steve"));
		assertEquals("[Coins] This player does not exist!", run(alex, "coins Nobody"));
	}

	@Test
	void csetAndCadd() {
		assertEquals("[Coins] You set Alex -> 30 Coins!", run(steve, "cset Alex 30"));
		// 30 + 5 = 35. The non-integer add that follows is refused and leaves 35 on disk.
		assertEquals("[Coins] You add Alex -> 5 Coins! Total Coins: 35", run(steve, "cadd Alex 5"));
		assertEquals("[Coins] Please use an integer for the amount!", run(steve, "cadd Alex many"));
		assertEquals("35", balance("Alex"));
	}

	@Test
	void caboutChelpAndCgive() {
		assertTrue(run(alex, "cabout").contains("Author: jdoe"));
		assertTrue(run(alex, "chelp").contains("/ctp [PLAYER] - Teleport you to a player!"));
		// Even an operator gets this fixed reply for cgive.
		assertEquals("[Coins] Command not in use!", run(steve, "cgive"));
	}

	@Test
	void chealTakesThePrice() {
		alex.setHealth(2);
		alex.setFoodLevel(1);
		// The price of 5 is taken from the starting 10, leaving 5. Health and food are both raised
		// to 20.
		assertEquals("[Coins] You are healed! You paid 5 Coins!", run(alex, "cheal"));
		assertEquals(20, alex.getHealth());
		assertEquals(20, alex.getFoodLevel());
		assertEquals("5", balance("Alex"));
		run(steve, "cset Alex 4");
		// 4 is one coin short of the price of 5, so heal is refused.
		assertEquals("[Coins] You have not enough Coins! You need 5", run(alex, "cheal"));
	}

	@Test
	void cequipGivesTheTiersTools() {
		// The two tiers bought below cost exactly 120 together and leave 0, so the wood tier's
		// price of 10 is then out of reach.
		run(steve, "cset Alex 120");
		run(alex, "cequip stone");
		run(alex, "cequip dia");
		// Each tier adds one each of sword, pickaxe, spade, axe and hoe, in that order.
		assertEquals("[STONE_SWORD x1, STONE_PICKAXE x1, STONE_SPADE x1, STONE_AXE x1, STONE_HOE x1, DIAMOND_SWORD x1, "
				+ "DIAMOND_PICKAXE x1, DIAMOND_SPADE x1, DIAMOND_AXE x1, DIAMOND_HOE x1]", Arrays.toString(alex.getInventory().getContents()));
		assertEquals("0", balance("Alex"));
		assertEquals("[Coins] You have not enough Coins! You need 10", run(alex, "cequip wood"));
	}

	@Test
	void ctpMovesToAnOnlinePlayer() {
		run(steve, "cset Alex 20");
		// 20 − 15 = 5. The two failed attempts that follow, to an unknown name and to a player who
		// has left, cost nothing, so 5 remains.
		assertEquals("[Coins] You were teleported! You paid 15 Coins!", run(alex, "ctp Steve"));
		assertEquals(steve.getLocation(), alex.getLocation());
		assertEquals("[Coins] This player does not exist!", run(alex, "ctp Nobody"));
		server.quit("Steve");
		assertEquals("[Coins] This player does not exist!", run(alex, "ctp Steve"));
		assertEquals("5", balance("Alex"));
	}

	@Test
	void creloadAndPermissions() {
		// Unlike cset and cadd, reload needs no operator rights.
		assertEquals("[Coins] Reload complete!", run(alex, "creload"));
		assertEquals("[Coins] You have no permission!", run(alex, "cset Alex 100"));
		assertEquals("[Coins] You have no permission!", run(alex, "cadd Alex 100"));
		// A cset sent from the console must log no SEVERE line, and Alex's balance still reads 10
		// afterwards.
		server.dispatchCommand(server.getConsoleSender(), "cset Alex 100");
		assertFalse(server.log.stream().anyMatch(line -> line.startsWith("SEVERE")));
		assertEquals("10", balance("Alex"));
	}
}
