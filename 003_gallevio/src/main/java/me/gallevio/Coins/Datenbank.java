/*
 * Keeps coin balances in one SQL table keyed by player name, with the amount and a lastJoin day
 * stamp, through a static shared connection. The constructor must run before anything else to set
 * the static plugin, then connect() opens MySQL or SQLite as configured and creates the table when
 * it is absent. Reads, writes and adds create a missing row on the fly. Errors are logged and
 * turned into defaults such as 0 or false, and setKonto and addKonto refresh the player's
 * scoreboard afterwards.
 */
package me.gallevio.Coins;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

class Datenbank {
	private static String Tabelname = "Coins_Plugin";
	protected static Connection connection;
	private static Coins plugin;
	
	protected Datenbank(Coins plugin) {
		Datenbank.plugin = plugin;
	}

	protected static void addKonto(String user, int menge) {
		try {
			// Read-then-write: a balance of 50 with menge 10 becomes 60, and getKonto creates a
			// zero row first if the player has none.
			setKonto(user, getKonto(user) + menge);
		} catch (Exception e) {
			plugin.log.severe("DatabaseError at ADDKONTO");
			e.printStackTrace();
		}
		plugin.renewScoreboard(user);
	}

	protected static void connect() {
		// When the key is missing from the config the default is true, so MySQL is tried first.
		if ((Boolean) plugin.configFile.getValueDefault("database.mysql-use",
				true)) {
			connection = startMySQL();
		} else {
			connection = startSQLite();
		}
		if (!Datenbank.existTabelle()) {
			Datenbank.createTabelle();
		}
	}

	protected static void createKonto(String user, int menge) {
		try {
			// For an existing row this overwrites the balance through setKonto, so calling it
			// twice acts as an upsert, not a duplicate insert.
			if (!existKonto(user)) {
				try (PreparedStatement ps = connection
						.prepareStatement(
								"INSERT INTO " + Tabelname
										+ " (Playername, Coinsamount, lastJoin) VALUES (?,"
										+ menge + ","
										+ nowDate() + ")")) {
					ps.setString(1, user);
					ps.execute();
				}
			} else {
				setKonto(user, menge);
			}
		} catch (Exception e) {
			plugin.log.severe("DatabaseError at CREATEKONTO");
			e.printStackTrace();
		}
	}

	protected static void disconnect() {
		try {
			connection.close();
		} catch (SQLException e) {
			plugin.log.severe("DatabaseError at DISCONNECT");
			e.printStackTrace();
		}
	}

	protected static boolean enoughKonto(String user, int menge) {
		try {
			// getKonto returns 0 for an unknown player and creates the row, so an unknown player
			// passes only when menge is 0 or less.
			if (getKonto(user) < menge) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			plugin.log.severe("DatabaseError at EXISTKONTO");
			e.printStackTrace();
		}
		return false;
	}

	protected static boolean existKonto(String user) {
		try (PreparedStatement ps = connection.prepareStatement(
					"SELECT * FROM " + Tabelname + " WHERE Playername=?")) {
			ps.setString(1, user);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return true;
			}
		} catch (Exception e) {
			plugin.log.severe("DatabaseError at EXISTKONTO");
			e.printStackTrace();
		}
		return false;
	}

	protected static int getKonto(String user) {
		try {
			// The row is checked and then selected again, so a lookup costs two queries.
			if (existKonto(user)) {
				try (PreparedStatement ps = connection.prepareStatement(
						"SELECT * FROM " + Tabelname + " WHERE Playername=?")) {
					ps.setString(1, user);
					ResultSet rs = ps.executeQuery();
					rs.next();
					return rs.getInt("Coinsamount");
				}
			} else {
				Datenbank.createKonto(user, 0);
				return 0;
			}
		} catch (Exception e) {
			plugin.log.severe("DatabaseError at GETKONTO");
			e.printStackTrace();
			// On error the caller gets 0 as if the balance were empty; a missing row is still
			// created so later calls find it.
			if (!existKonto(user)) {
				Datenbank.createKonto(user, 0);
			}
			return 0;
		}
	}

	protected static void setKonto(String user, int menge) {
		try {
			if (existKonto(user)) {
				try (PreparedStatement ps = connection
						.prepareStatement(
								"UPDATE " + Tabelname
										+ " SET Coinsamount=" + menge + ", lastJoin="
										+ nowDate() + " WHERE Playername=?")) {
					ps.setString(1, user);
					ps.execute();
				}
			} else {
				createKonto(user, menge);
			}
		} catch (Exception e) {
			plugin.log.severe("DatabaseError at SETKONTO");
			e.printStackTrace();
		}
		plugin.renewScoreboard(user);
	}

	private static void createTabelle() {
		try {
			connection
					.createStatement()
					.execute(
							"CREATE TABLE "
									+ Tabelname
									+ " (Playername CHAR(30) NOT NULL PRIMARY KEY, Coinsamount INT NOT NULL, lastJoin INT NOT NULL)");
		} catch (Exception e) {
			plugin.log.severe("DatabaseError at CREATETABELLE");
			e.printStackTrace();
		}

	}

	private static boolean existTabelle() {
		try {
			DatabaseMetaData dbm = connection.getMetaData();
			ResultSet tables = dbm.getTables(null, null, Tabelname, null);
			if (tables.next()) {
				return true;
			}
		} catch (Exception e) {
			plugin.log.severe("DatabaseError at EXISTTABELLE");
			e.printStackTrace();
		}
		return false;
	}

	private static int nowDate() {
		// The two-digit year, month and day are joined into one integer of at most six digits,
		// which fits the INT column.
		SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
		return Integer.parseInt(df.format(new Date()));
	}

	private static Connection startMySQL() {
		try {
			Class.forName("com.mysql.jdbc.Driver");
			String host = (String) plugin.configFile
					.getValue("database.mysql-host");
			String port = (String) plugin.configFile
					.getValue("database.mysql-port");
			String db = (String) plugin.configFile
					.getValue("database.mysql-database");
			String user = (String) plugin.configFile
					.getValue("database.mysql-username");
			String pw = (String) plugin.configFile
					.getValue("database.mysql-password");
			// Any failure here, including a config value that is not a String, falls back to
			// SQLite.
			return DriverManager.getConnection("jdbc:mysql://" + host + ":"
					+ port + "/" + db, user, pw);
		} catch (Exception e) {
			plugin.log
					.severe("Database-Connection failed. (Please verify the data you have entered in configfile)");
			e.printStackTrace();
			plugin.log.severe("Change databasetype to SQLite...");
			return startSQLite();
		}
	}

	private static Connection startSQLite() {
		try {
			Class.forName("org.sqlite.JDBC");
			// The database file sits in the plugin data folder, joined with a backslash separator.
			return DriverManager.getConnection("jdbc:sqlite:"
					+ plugin.getDataFolder() + "\\database.db");
		} catch (Exception e) {
			plugin.log.severe("SQLite-Database failed...");
			e.printStackTrace();
			plugin.log
					.severe("Plugin cant work correct. Disable it now!");
			// After disabling the plugin the method returns null, which connect() stores as the
			// connection.
			plugin.disablePlugin();
		}
		return null;
	}
}
