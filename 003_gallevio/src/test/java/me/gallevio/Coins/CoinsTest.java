/*
 * Tests the third Coins plugin, which keeps accounts in the database table Coins_Plugin and
 * gathers all commands under one command with aliases and subcommands. Balances are read through
 * the plugin's CoinsAPI by reflection. The database connection is taken from Datenbank's static
 * field, and both classes are loaded through the plugin's own class loader, so the test sees the
 * same classes and statics the plugin uses. restart edits config.yml by a text replacement and
 * loads again on the same folder, so accounts persist across it. The two MySQL tests need a server
 * on local port 3306 with a database named test.
 */
package me.gallevio.Coins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoinsTest {
	@TempDir
	Path folder;
	Server server;
	JavaPlugin plugin;
	Player steve, alex, bob;

	@BeforeEach
	void start() throws Exception {
		server = new Server(folder.toFile());
		// The loaded plugin is kept so that api and connection can reach its class loader.
		plugin = server.load(new File("target/classes"));
		steve = server.join("Steve");
		steve.setOp(true);
		alex = server.join("Alex");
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

	/** Calls CoinsAPI as another plugin would. */
	Object api(String method, Object... args) throws Exception {
		// Loading by name through the plugin's loader yields the class the plugin itself runs, not
		// a separate copy known only to the test.
		Class<?> api = plugin.getClass().getClassLoader().loadClass("me.gallevio.Coins.CoinsAPI");
		// One argument selects a method taking a String, such as getCoins. Two arguments select a
		// String and an int, such as setCoins and addCoins.
		Class<?>[] types = args.length == 1 ? new Class<?>[] { String.class } : new Class<?>[] { String.class, int.class };
		// A fresh CoinsAPI instance is made on every call, so results agree across calls only
		// because the API works on the plugin's shared accounts.
		return api.getMethod(method, types).invoke(api.getDeclaredConstructor().newInstance(), args);
	}

	String sidebar(Player player) {
		return String.valueOf(player.getScoreboard().getObjective(DisplaySlot.SIDEBAR));
	}

	void restart(String from, String to) throws Exception {
		server.stop();
		Path config = folder.resolve("plugins/Coins/config.yml");
		Files.writeString(config, Files.readString(config).replace(from, to));
		server = new Server(folder.toFile());
		plugin = server.load(new File("target/classes"));
	}

	Connection connection() throws Exception {
		// The field is static, so get(null) reads it without an instance.
		java.lang.reflect.Field connection = plugin.getClass().getClassLoader().loadClass("me.gallevio.Coins.Datenbank").getDeclaredField("connection");
		connection.setAccessible(true);
		return (Connection) connection.get(null);
	}

	@Test
	void enableConnectsSQLiteAndDisableCloses() throws Exception {
		assertTrue(Files.exists(folder.resolve("plugins/Coins/customcommands.yml")));
		// The database file is checked under this exact name, backslash included.
		assertTrue(Files.exists(folder.resolve("plugins/Coins\\database.db")));
		assertTrue(connection().getMetaData().getTables(null, null, "Coins_Plugin", null).next());
		Connection connection = connection();
		// The connection is captured before stop, so that the test can then check that disabling
		// closed it.
		server.stop();
		assertTrue(connection.isClosed());
	}

	@Test
	void joinOpensAnAccountAndTheSidebarFollows() throws Exception {
		assertEquals(10, api("getCoins", "Bob"));
		assertEquals("Coins:=10", sidebar(bob));
		PreparedStatement update = connection().prepareStatement("UPDATE Coins_Plugin SET Coinsamount=? WHERE Playername=?");
		update.setInt(1, 33);
		update.setString(2, "Bob");
		// While the test holds the server's monitor, the 33 written to the table does not reach
		// Bob's sidebar even after 1.5 s. Within 1.5 s of release it appears. The sidebar is
		// therefore refreshed from the database on its own schedule, and that refresh cannot run
		// while the monitor is held.
		synchronized (server) {
			update.execute();
			Thread.sleep(1500);
			assertEquals("Coins:=10", sidebar(bob));
		}
		Thread.sleep(1500);
		assertEquals("Coins:=33", sidebar(bob));
		// The match includes the key that follows enable, so only the first-coins switch is turned
		// off.
		restart("enable: true\n  firstcoins", "enable: false\n  firstcoins");
		server.join("Carl");
		// Carl's new account opens at 0, while Bob's 33 survived the restart.
		assertEquals(0, api("getCoins", "Carl"));
		assertEquals(33, api("getCoins", "Bob"));
	}

	@Test
	void helpUnderEveryAlias() {
		String help = run(alex, "c");
		assertTrue(help.contains("/c money (PLAYER)"));
		// Every alias, with or without a help word, gives the same help text. An unknown
		// subcommand gets a pointer to help and list instead.
		assertEquals(help, run(alex, "cs ?"));
		assertEquals(help, run(alex, "cc help"));
		assertEquals(help, run(alex, "coins"));
		assertEquals("[Coins] This command does not exist! Use /coins help or /coins list", run(alex, "c nothing"));
	}

	@Test
	void moneyOfOneselfAndOthers() {
		assertEquals("[Coins] You have 10 Coins", run(alex, "c money"));
		// Looking up another player needs a permission that Alex lacks.
		assertEquals("[Coins] You have no permission!", run(alex, "c money Steve"));
		assertEquals("[Coins] This player has 10 Coins", run(steve, "c money Alex"));
		assertEquals("[Coins] This player has no Coins account!", run(steve, "c money Nobody"));
	}

	@Test
	void setAndAddForOnlineAndOfflineAccounts() throws Exception {
		assertEquals("[Coins] This player has 50 Coins", run(steve, "c set Alex 50"));
		// Setting an online player's balance updates the sidebar at once, without waiting for the
		// periodic refresh.
		assertEquals("Coins:=50", sidebar(alex));
		server.quit("Bob");
		// Bob is offline, and his 10 + 7 = 17.
		assertEquals("[Coins] This player has 17 Coins", run(steve, "c add Bob 7"));
		assertEquals("[Coins] Please use a number!", run(steve, "c set Bob many"));
		assertEquals("[Coins] This player has no Coins account!", run(steve, "c add Nobody 1"));
		// The check uses startsWith because the refusal may be followed by more lines.
		assertTrue(run(alex, "c set Alex 1000").startsWith("[Coins] You have no permission!"));
		assertEquals(17, api("getCoins", "Bob"));
	}

	@Test
	void theConsoleRunsNoPlayerCommands() throws Exception {
		// None of these commands may log SEVERE when sent from the console.
		for (String line : new String[] { "c money", "c list", "c convert 1", "c heal", "c set Alex 40" })
			server.dispatchCommand(server.getConsoleSender(), line);
		assertFalse(server.log.stream().anyMatch(line -> line.startsWith("SEVERE")));
		// set, which needs no player of its own, still takes effect from the console and leaves
		// Alex with 40.
		assertEquals(40, api("getCoins", "Alex"));
	}

	@Test
	void aboutAndList() {
		assertEquals("[Coins] Author: [jdoe]\n[Coins] Version: 3.0", run(alex, "c info"));
		String list = run(alex, "c list");
		// The list shows the configured custom commands with their cost, and vip is left out of
		// it.
		assertTrue(list.contains("heal - Cost: 10") && list.contains("kit - Cost: 20"));
		assertFalse(list.contains("vip"));
	}

	@Test
	void convertBuysCoinsWithMoney() throws Exception {
		// 350 buys 3 coins at 100 each and leaves 50, which is short of one more coin.
		server.getEconomy().depositPlayer("Alex", 350);
		assertEquals("[Coins] Your money was converted to Coins!", run(alex, "c convert 3"));
		assertEquals(13, api("getCoins", "Alex"));
		assertEquals("[Coins] You have not enough money! One Coin costs 100 Dollars.", run(alex, "c convert 1"));
		// Zero is refused with the same message as a non-number.
		assertEquals("[Coins] Please use a number!", run(alex, "c convert 0"));
	}

	@Test
	void customCommandsRunTheirParts() throws Exception {
		api("setCoins", "Alex", 100);
		alex.setHealth(3);
		// Heal restores health from 3 to 20.
		assertEquals("[Coins] You were healed, Alex!", run(alex, "c heal"));
		assertEquals(20, alex.getHealth());
		assertEquals("[Coins] Welcome at Bob, Alex!", run(alex, "c warp Bob"));
		assertEquals(bob.getLocation(), alex.getLocation());
		assertEquals("[Coins] Welcome at the spawn of world!", run(alex, "c spawn"));
		// Spawn moves the player to the world's spawn point, here 0, 64, 0.
		assertEquals("world 0.0 64.0 0.0", alex.getLocation().toString());
		// The kit runs only once the player holds coins.kit.new, and afterwards that permission is
		// swapped for coins.kit.used.
		alex.addPermission("coins.kit.new");
		assertEquals("[Coins] Here is your kit!\n[Coins] You get 2 Coins back!", run(alex, "c kit"));
		assertEquals("[DIAMOND_SWORD x1, DIAMOND_PICKAXE x1]", Arrays.toString(alex.getInventory().getContents()));
		assertTrue(alex.hasPermission("coins.kit.used"));
		assertFalse(alex.hasPermission("coins.kit.new"));
		// Starting from 100, heal costs 10 and kit costs 20 with 2 back, so 100 − 10 − 20 + 2 =
		// 72. Ending at 64 means warp and spawn together cost 8.
		assertEquals(64, api("getCoins", "Alex"));
		// warp with no argument gets this argument-count message.
		assertEquals("[Coins] To many arguments, only 1 allowed!", run(alex, "c warp"));
		// vip, which is left out of the list, does nothing and sends no reply.
		assertEquals("", run(alex, "c vip"));
		api("setCoins", "Alex", 9);
		// 9 is one short of heal's 10, and the refusal keeps the balance at 9.
		assertEquals("[Coins] You have not enough Coins! You need 10", run(alex, "c heal"));
		assertEquals(9, api("getCoins", "Alex"));
	}

	@Test
	void votesAddCoins() throws Exception {
		server.getPluginManager().callEvent(new VotifierEvent(new Vote("Alex")));
		assertEquals("[Coins] Thank you for your vote! You got Coins.", alex.messages.get(alex.messages.size() - 1));
		server.quit("Bob");
		bob.messages.clear();
		server.getPluginManager().callEvent(new VotifierEvent(new Vote("Bob")));
		assertTrue(bob.messages.isEmpty());
		// Each vote adds 5 to the starting 10. The offline Bob is credited without getting a
		// message.
		assertEquals(15, api("getCoins", "Alex"));
		assertEquals(15, api("getCoins", "Bob"));
	}

	@Test
	void coinsApiWorksOnTheSameAccounts() throws Exception {
		api("addCoins", "Alex", 5);
		// The API and the in-game command share accounts, so 10 + 5 shows as 15.
		assertEquals("[Coins] You have 15 Coins", run(alex, "c money"));
		api("setCoins", "Alex", 2);
		assertEquals(2, api("getCoins", "Alex"));
	}

	@Test
	void mysqlKeepsTheAccounts() throws Exception {
		try (Connection mysql = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "")) {
			// The table is dropped first, so the row checked below must come from a table the
			// plugin created itself.
			mysql.createStatement().execute("DROP TABLE IF EXISTS Coins_Plugin");
			restart("mysql-use: false", "mysql-use: true");
			server.join("Dave");
			PreparedStatement query = mysql.prepareStatement("SELECT Coinsamount FROM Coins_Plugin WHERE Playername=?");
			query.setString(1, "Dave");
			ResultSet row = query.executeQuery();
			assertTrue(row.next());
			assertEquals(10, row.getInt(1));
			mysql.createStatement().execute("DROP TABLE Coins_Plugin");
		}
	}

	@Test
	void aFailedMysqlConnectionFallsBackToSQLite() throws Exception {
		// Port 1 makes the connection fail. The plugin logs the switch and keeps serving accounts
		// from SQLite, so money still answers.
		restart("mysql-use: false\n  mysql-host: 127.0.0.1\n  mysql-port: '3306'", "mysql-use: true\n  mysql-host: 127.0.0.1\n  mysql-port: '1'");
		assertTrue(server.log.contains("SEVERE: [Coins] Change databasetype to SQLite..."));
		assertEquals("[Coins] You have 10 Coins", run(alex, "c money"));
	}
}
