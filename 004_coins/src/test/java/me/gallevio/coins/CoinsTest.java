/*
 * Tests the fourth Coins plugin, whose accounts live in the table CoinsPlugin keyed by player UUID
 * with a stored name and amount, and whose config values are type-checked at enable. Accounts are
 * read straight from the database over the connection held in Datenbank's static field, which is
 * reached through the plugin's class loader. restart edits config.yml by a text replacement and
 * reloads the plugin on the same folder. It can also leave the server without an economy. The
 * MySQL test needs a server on local port 3306 with a database named test.
 */
package me.gallevio.coins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoinsTest {
    @TempDir
    Path folder;
    Server server;
    JavaPlugin plugin;
    Player steve, alex;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder.toFile());
        plugin = server.load(new File("target/classes"));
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

    /** Restarts the server with the config.yml changed; without an economy when asked. */
    void restart(String from, String to, boolean economy) throws Exception {
        server.stop();
        Path config = folder.resolve("plugins/Coins/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
        server = new Server(folder.toFile());
        if (!economy)
            server.getServicesManager().register(Economy.class, null);
        plugin = server.load(new File("target/classes"));
    }

    Connection connection() throws Exception {
        Field connection = plugin.getClass().getClassLoader().loadClass("me.gallevio.coins.Datenbank").getDeclaredField("connection");
        connection.setAccessible(true);
        return (Connection) connection.get(null);
    }

    String account(Player player) throws Exception {
        // The row is looked up by UUID text. The result is "Name=Amount", or "none" when the
        // player has no row.
        try (PreparedStatement query = connection().prepareStatement("SELECT Name, Amount FROM CoinsPlugin WHERE UUID=?")) {
            query.setString(1, player.getUniqueId().toString());
            ResultSet row = query.executeQuery();
            return row.next() ? row.getString(1) + "=" + row.getInt(2) : "none";
        }
    }

    @Test
    void enableCopiesTheConfigAndConnectsSQLite() throws Exception {
        assertTrue(connection().getMetaData().getTables(null, null, "CoinsPlugin", null).next());
        assertTrue(Files.exists(folder.resolve("plugins/Coins\\database.db")));
        // A lower Fileversion makes enable replace the config with the bundled 4.0 file and keep
        // the edited one as config.yml.old.
        restart("Fileversion: '4.0'", "Fileversion: '3.9'", true);
        assertTrue(Files.readString(folder.resolve("plugins/Coins/config.yml")).contains("Fileversion: '4.0'"));
        assertTrue(Files.readString(folder.resolve("plugins/Coins/config.yml.old")).contains("Fileversion: '3.9'"));
        // The connection is captured before stop, so the test can check afterwards that disabling
        // closed it.
        Connection connection = connection();
        server.stop();
        assertTrue(connection.isClosed());
    }

    @Test
    void aWrongTypeDisablesThePlugin() throws Exception {
        // firstcoins must be an integer. With text there, CheckValue logs the type message and
        // throws, and the plugin ends up disabled.
        restart("firstcoins: 10", "firstcoins: many", true);
        assertTrue(server.log.contains("SEVERE: [Coins] Some configvalues has the wrong type!"));
        assertFalse(plugin.isEnabled());
    }

    @Test
    void joinOpensAnAccountAndKeepsTheNameCurrent() throws Exception {
        assertEquals("Alex=10", account(alex));
        // The stored name is changed directly in the database.
        PreparedStatement rename = connection().prepareStatement("UPDATE CoinsPlugin SET Name=? WHERE UUID=?");
        rename.setString(1, "OldAlex");
        rename.setString(2, alex.getUniqueId().toString());
        rename.execute();
        server.quit("Alex");
        // Rejoining finds the row by UUID and writes the current name back. The balance of 10 is
        // kept.
        server.join("Alex");
        assertEquals("Alex=10", account(alex));
        restart("enable: true\n  firstcoins", "enable: false\n  firstcoins", true);
        // With first coins switched off, a new player's account opens at 0.
        assertEquals("Carl=0", account(server.join("Carl")));
    }

    @Test
    void helpShowsWhatThePermissionsAllow() {
        // Help lists only the lines the sender's permissions allow, so Alex sees money but not
        // set.
        String help = run(alex, "c");
        assertTrue(help.contains("/c money (PLAYER)"));
        assertFalse(help.contains("/c set"));
        assertTrue(run(alex, "cc help").contains("/c money (PLAYER)"));
        // In this plugin an unknown subcommand also prints help.
        assertTrue(run(steve, "cs nothing").contains("/c set [PLAYER] [AMOUNT]"));
        List<String> console = new ArrayList<>();
        // This sender is not a player, grants every permission and collects its messages. The help
        // sent to it must include the take line.
        server.dispatchCommand(new CommandSender() {
            public String getName() { return "CONSOLE"; }

            public boolean hasPermission(String node) { return true; }

            public void sendMessage(String message) { console.add(message); }
        }, "coins ?");
        assertTrue(console.stream().anyMatch(line -> line.endsWith("c take [PLAYER] [AMOUNT]")));
    }

    @Test
    void moneyOfOneselfAndOthers() throws Exception {
        assertEquals("[Coins] You have 10 Coins!", run(alex, "c money"));
        // Another player's balance is shown only while that player is online, even when the player
        // has an account.
        assertEquals("[Coins] Steve has 10 Coins", run(alex, "c money Steve"));
        assertEquals("[Coins] Player is not online or doesnt exists!", run(alex, "c money Nobody"));
        server.quit("Steve");
        assertEquals("[Coins] Player is not online or doesnt exists!", run(alex, "c money Steve"));
        // After all rows are deleted, money reports 0 and opens a fresh Alex=0 row.
        connection().createStatement().execute("DELETE FROM CoinsPlugin");
        assertEquals("[Coins] You have 0 Coins!", run(alex, "c money"));
        assertEquals("Alex=0", account(alex));
        // A second connection with no busy wait must be able to write at once. With a busy timeout
        // of 0, SQLite throws if the database is still locked, so the write would fail if the
        // plugin had left it locked.
        try (Connection other = DriverManager.getConnection("jdbc:sqlite:" + folder.resolve("plugins/Coins\\database.db"))) {
            other.createStatement().execute("PRAGMA busy_timeout = 0");
            other.createStatement().execute("UPDATE CoinsPlugin SET Amount = 5");
        }
    }

    @Test
    void setAddAndTakeKeepTheBalanceAtZeroOrAbove() throws Exception {
        // The sequence runs 50, then 50 + 7 = 57, then 57 − 50 = 7.
        assertEquals("[Coins] This player has now 50 Coins!", run(steve, "c set Alex 50"));
        assertEquals("[Coins] Alex has now 57 Coins!", run(steve, "c add Alex 7"));
        assertEquals("[Coins] Alex has now 7 Coins!", run(steve, "c take Alex 50"));
        // Taking 8 from 7 would leave −1, and setting −1 is refused in the same way, so the
        // balance stays 7.
        assertEquals("[Coins] No negative balance allowed!", run(steve, "c take Alex 8"));
        assertEquals("[Coins] No negative balance allowed!", run(steve, "c set Alex -1"));
        assertEquals("[Coins] The amount must be a number!", run(steve, "c add Alex many"));
        assertEquals("Alex=7", account(alex));
        // Alex lacks the admin permission.
        assertEquals("[Coins] No permission", run(alex, "c add Alex 100"));
    }

    @Test
    void aboutShowsTheVersion() {
        assertTrue(run(alex, "c version").contains("[Coins] Version: 4.0"));
    }

    @Test
    void convertBuysCoinsWithMoney() throws Exception {
        server.getEconomy().depositPlayer("Alex", 3500000);
        // At 1,000,000 per coin, 3 coins cost 3,000,000 of the 3,500,000. That leaves 500,000,
        // which is too little for one more coin.
        assertEquals("[Coins] You have converted 3000000.00 Dollars to 3 Coins", run(alex, "c convert 3"));
        assertEquals("Alex=13", account(alex));
        assertEquals(500000, server.getEconomy().getBalance("Alex"));
        assertEquals("[Coins] You have not enought money. You need 1000000.00 Dollars for 1 Coins", run(alex, "c convert 1"));
        // Both zero and negative amounts are refused.
        assertEquals("[Coins] The amount must be a positive number!", run(alex, "c convert 0"));
        assertEquals("[Coins] The amount must be a positive number!", run(alex, "c convert -2"));
        // Replacing x with x leaves the config as it was. Only the economy is dropped, and convert
        // then reports that Vault is missing.
        restart("x", "x", false);
        assertEquals("[Coins] No Vault and Vault money plugin detected!", run(server.join("Alex"), "c convert 1"));
    }

    @Test
    void reloadRereadsTheConfig() throws Exception {
        Path config = folder.resolve("plugins/Coins/config.yml");
        // The new convertValue of 5 takes effect through reload alone, without a restart, so 2
        // coins cost 10.00.
        Files.writeString(config, Files.readString(config).replace("convertValue: 1000000", "convertValue: 5"));
        assertEquals("[Coins] Reload successfully!", run(steve, "c reload"));
        server.getEconomy().depositPlayer("Alex", 10);
        assertEquals("[Coins] You have converted 10.00 Dollars to 2 Coins", run(alex, "c convert 2"));
        // Reload needs a permission that Alex lacks.
        assertEquals("[Coins] No permission", run(alex, "c reload"));
    }

    @Test
    void mysqlKeepsTheAccounts() throws Exception {
        try (Connection mysql = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "")) {
            mysql.createStatement().execute("DROP TABLE IF EXISTS CoinsPlugin");
            // The plugin's own CREATE TABLE keys a TEXT column, which MySQL and MariaDB refuse, so the
            // table is made beforehand, as README says.
            mysql.createStatement().execute("CREATE TABLE CoinsPlugin (UUID VARCHAR(36) NOT NULL PRIMARY KEY, Name TEXT NOT NULL, Amount INT NOT NULL, lastJoin INT NOT NULL)");
            restart("mysql-use: false", "mysql-use: true", true);
            // Dave's first-join 10 coins must land in the MySQL table, found by his UUID.
            Player dave = server.join("Dave");
            PreparedStatement query = mysql.prepareStatement("SELECT Amount FROM CoinsPlugin WHERE UUID=?");
            query.setString(1, dave.getUniqueId().toString());
            ResultSet row = query.executeQuery();
            assertTrue(row.next());
            assertEquals(10, row.getInt(1));
            mysql.createStatement().execute("DROP TABLE CoinsPlugin");
        }
    }

    @Test
    void aFailedMysqlConnectionDisablesThePlugin() throws Exception {
        restart("mysql-use: false\n  mysql-host: 127.0.0.1\n  mysql-database: test\n  mysql-port: 3306",
                "mysql-use: true\n  mysql-host: 127.0.0.1\n  mysql-database: test\n  mysql-port: 1", true);
        // Port 1 makes the connection fail. The plugin must log its own message and disable
        // itself.
        assertTrue(server.log.contains("SEVERE: [Coins] Database-Connection failed. (Please verify the data you have entered in configfile)"));
        assertFalse(plugin.isEnabled());
        // The log must also contain no line starting with "SEVERE: Error occurred".
        assertFalse(server.log.stream().anyMatch(line -> line.startsWith("SEVERE: Error occurred")));
    }
}
