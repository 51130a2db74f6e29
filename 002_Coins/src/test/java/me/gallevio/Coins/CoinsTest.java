/*
 * Exercises the second Coins plugin on a test server in a temporary folder with one operator and
 * two plain players. It checks command replies, the scoreboard sidebar, Vault money conversion,
 * Votifier votes and the integer balances in plugins/Coins/coinslist.yml. restart stops the
 * server, overwrites config.yml with the given text and loads the plugin again on the same folder.
 * Saved balances therefore survive a restart, while the config changes take effect. Every player
 * starts at 10 coins.
 */
package me.gallevio.Coins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoinsTest {
	@TempDir
	Path folder;
	Server server;
	Player steve, alex, bob;

	@BeforeEach
	void start() throws Exception {
		server = new Server(folder.toFile());
		server.load(new File("target/classes"));
		steve = server.join("Steve");
		steve.setOp(true);
		alex = server.join("Alex");
		// Bob joins last, and his first-join entry and sidebar are the ones checked as new.
		bob = server.join("Bob");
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

	Object balance(String name) {
		return YamlConfiguration.loadConfiguration(folder.resolve("plugins/Coins/coinslist.yml").toFile()).get(name);
	}

	String sidebar(Player player) {
		// String.valueOf turns a missing sidebar into the text "null". A present objective prints
		// in the form Coins:=10.
		return String.valueOf(player.getScoreboard().getObjective(DisplaySlot.SIDEBAR));
	}

	void restart(String config) throws Exception {
		server.stop();
		// The whole config is replaced by the given text rather than merged with it.
		Files.writeString(folder.resolve("plugins/Coins/config.yml"), config);
		server = new Server(folder.toFile());
		server.load(new File("target/classes"));
	}

	@Test
	void enableReplacesFilesOfAnotherVersion() throws Exception {
		Path config = folder.resolve("plugins/Coins/config.yml");
		// The bundled config is read before the old-version file is written, so the test can
		// require an exact copy back after enable.
		String bundled = Files.readString(config);
		run(steve, "cset Alex 42");
		restart("Version: '1.0'\ngeneral:\n  firstjoin: 99\n");
		assertEquals(bundled, Files.readString(config));
		// The replaced file survives as config.yml.old, and the balance set before the restart is
		// untouched.
		assertTrue(Files.readString(folder.resolve("plugins/Coins/config.yml.old")).contains("firstjoin: 99"));
		assertEquals(42, balance("Alex"));
	}

	@Test
	void joinGivesFirstCoinsAndShowsTheSidebar() {
		assertEquals(10, balance("Bob"));
		assertEquals("Coins:=10", sidebar(bob));
		run(steve, "cadd Bob 5");
		// Adding coins to Bob refreshes his sidebar to 15 at once, while Alex's stays at 10, so
		// the update is per player.
		assertEquals("Coins:=15", sidebar(bob));
		assertEquals("Coins:=10", sidebar(alex));
	}

	@Test
	void coinsShowsBalances() {
		assertEquals("[Coins] You have 10 Coins", run(alex, "coins"));
		assertEquals("[Coins] This player has 10 Coins", run(alex, "coins Steve"));
		assertEquals("[Coins] This player has no Coins account!", run(alex, "coins Nobody"));
	}

	@Test
	void csetAndCaddCheckNameAndNumber() {
		assertEquals("[Coins] This player has 30 Coins", run(steve, "cset Alex 30"));
		assertEquals("[Coins] This player has 35 Coins", run(steve, "cadd Alex 5"));
		// A non-number amount is refused with the greater-than-zero message.
		assertEquals("[Coins] Please use a number greater than zero!", run(steve, "cset Alex many"));
		assertEquals("[Coins] This player has no Coins account!", run(steve, "cadd Nobody 5"));
		assertEquals(35, balance("Alex"));
		server.quit("Alex");
		// Set and add still work on the stored entry after Alex leaves: 7 + 2 = 9.
		assertEquals("[Coins] This player has 7 Coins", run(steve, "cset Alex 7"));
		assertEquals("[Coins] This player has 9 Coins", run(steve, "cadd Alex 2"));
	}

	@Test
	void caboutChelpAndCprices() {
		assertTrue(run(alex, "cabout").contains("Version: 2.0"));
		assertTrue(run(alex, "chelp").contains("/cprices - Show the prices"));
		// The command is sent as cprice. The reply has one line each for heal, equip and tp, with
		// the equip prices per tier.
		assertEquals("[Coins] /cheal - 5 Coins\n[Coins] /cequip [w/s/i/g/d] - 10/20/40/60/100 Coins\n[Coins] /ctp - 15 Coins",
				run(alex, "cprice"));
	}

	@Test
	void chealTakesThePrice() {
		alex.setHealth(1);
		alex.setFoodLevel(1);
		assertEquals("[Coins] You are healed!", run(alex, "cheal"));
		assertEquals(20, alex.getHealth());
		assertEquals(20, alex.getFoodLevel());
		// 10 − 5 = 5, and the sidebar shows the new amount.
		assertEquals("Coins:=5", sidebar(alex));
		run(steve, "cset Alex 4");
		assertEquals("[Coins] You have not enough Coins! You need 5 Coins", run(alex, "cheal"));
	}

	@Test
	void cequipGivesTheTiersTools() {
		run(steve, "cset Alex 45");
		// The iron tier costs 40, so 45 − 40 leaves 5, too little for the 100 that diamond needs.
		assertEquals("[Coins] You got your equipment!", run(alex, "cequip iron"));
		// In this version the tools come as sword, pickaxe, axe, spade and hoe.
		assertEquals("[IRON_SWORD x1, IRON_PICKAXE x1, IRON_AXE x1, IRON_SPADE x1, IRON_HOE x1]",
				Arrays.toString(alex.getInventory().getContents()));
		assertEquals(5, balance("Alex"));
		assertEquals("[Coins] You have not enough Coins! You need 100 Coins", run(alex, "cequip dia"));
	}

	@Test
	void ctpMovesToAnotherPlayer() {
		run(steve, "cset Alex 20");
		assertEquals("[Coins] You were teleported!", run(alex, "ctp Bob"));
		// Alex pays 15, so 20 − 15 = 5.
		assertEquals(bob.getLocation(), alex.getLocation());
		assertEquals(5, balance("Alex"));
		// Bob's three refused attempts, to Steve, to himself and to Alex after Alex has left,
		// leave his 10 coins untouched.
		assertEquals("[Coins] You can't teleport to this player!", run(bob, "ctp Steve"));
		assertEquals("[Coins] You can't teleport to this player!", run(bob, "ctp Bob"));
		server.quit("Alex");
		assertEquals("[Coins] You can't teleport to this player!", run(bob, "ctp Alex"));
		assertEquals(10, balance("Bob"));
	}

	@Test
	void cconvertBuysCoinsWithMoney() {
		// 250 buys 2 coins at 100 each, so coins go 10 + 2 = 12 and money goes 250 − 200 = 50.
		server.getEconomy().depositPlayer("Alex", 250);
		assertEquals("[Coins] Your money was converted to Coins!", run(alex, "cconvert 2"));
		assertEquals(12, balance("Alex"));
		assertEquals(50, server.getEconomy().getBalance("Alex"));
		// 50 left is less than the 100 one coin costs.
		assertEquals("[Coins] You have not enough money! One Coin costs 100 Dollars.", run(alex, "cconvert 1"));
		assertEquals("[Coins] Please use a number greater than zero!", run(alex, "cconvert 0"));
		assertEquals("[Coins] Please use a number greater than zero!", run(alex, "cconvert some"));
		// 21474837 × 100 = 2,147,483,700, which is above Integer.MAX_VALUE of 2,147,483,647. The
		// price is past the int range, yet it must still be refused as unaffordable, and the
		// balance stays 12.
		assertEquals("[Coins] You have not enough money! One Coin costs 100 Dollars.", run(alex, "cconvert 21474837"));
		assertEquals(12, balance("Alex"));
	}

	@Test
	void cconvertIsOffWithoutAnEconomy() throws Exception {
		server.stop();
		server = new Server(folder.toFile());
		// Registering null as the Economy service stands for a server without a usable economy. In
		// that case convert sends no reply at all.
		server.getServicesManager().register(Economy.class, null);
		server.load(new File("target/classes"));
		alex = server.join("Alex");
		assertEquals("", run(alex, "cconvert 1"));
	}

	@Test
	void votesAddPoints() {
		server.getPluginManager().callEvent(new VotifierEvent(new Vote("Alex")));
		// Only the newest message is compared, because that is where the vote reply lands.
		assertEquals("[Coins] Thank you for your vote! You got Coins.", String.join("\n", alex.messages.subList(alex.messages.size() - 1, alex.messages.size())));
		// A vote adds 5, taking the sidebar from 10 to 15.
		assertEquals("Coins:=15", sidebar(alex));
		server.quit("Bob");
		bob.messages.clear();
		server.getPluginManager().callEvent(new VotifierEvent(new Vote("Bob")));
		// An offline voter is still credited in the file but gets no message.
		assertEquals(15, balance("Bob"));
		assertTrue(bob.messages.isEmpty());
	}

	@Test
	void consoleAndPermissions() {
		server.dispatchCommand(server.getConsoleSender(), "coins");
		// coins sent from the console is refused, and the refusal is logged as a warning.
		assertTrue(server.log.contains("WARNING: [Coins] This command can only be used by a player!"));
		assertEquals("[Coins] You have no permission!", run(alex, "cset Alex 100"));
		assertEquals("[Coins] You have no permission!", run(alex, "cadd Alex 100"));
	}

	@Test
	void sidebarCanBeSwitchedOff() throws Exception {
		assertNotEquals("null", sidebar(bob));
		String config = Files.readString(folder.resolve("plugins/Coins/config.yml"));
		// Switching the flag off in the bundled text means a player who joins after the restart
		// gets no sidebar objective.
		restart(config.replace("showScoreboard: true", "showScoreboard: false"));
		alex = server.join("Alex");
		assertNull(alex.getScoreboard().getObjective(DisplaySlot.SIDEBAR));
	}
}
