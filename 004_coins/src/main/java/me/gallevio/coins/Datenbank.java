/*
 * Opens and closes the single JDBC connection that the database classes share, choosing MySQL or a
 * local SQLite file from CoinsValues.useMySQL. connect must run before any query. When a metadata
 * lookup finds no CoinsPlugin table, connect also creates it, keyed by UUID text with name, amount
 * and an integer last-join value. If a start fails, it logs, prints the trace, calls
 * Coins.exitPlugin and leaves connection null.
 */
package me.gallevio.coins;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

class Datenbank {

	/**
	 * Shared with subclasses such as DatenbankManager, which run their queries on it; null until
	 * connect succeeds, and null again after a failed start.
	 */
	protected static Connection connection;
	
	protected static void connect(){
		if(CoinsValues.useMySQL)
			connection = startMySQL();
		else
			connection = startSQLite();
		// The table check is skipped after a failed start, because both table helpers dereference
		// connection.
		if(connection != null && !existTabelle())
			createTabelle();
	}
	
	protected static void disconnect(){
		// There is nothing to close if connect was never called or its start failed.
		if(connection == null)
			return;
		try {
			connection.close();
		} catch (SQLException e) {
			LogMe.severe("Cant close connection!");
			e.printStackTrace();
			Coins.exitPlugin();
		}
	}
	
	private static Connection startMySQL(){
		LogMe.warn("MySQL is activated, this feature is not tested... pls report issues!");
		try {
			Class.forName("com.mysql.jdbc.Driver");
			return DriverManager.getConnection("jdbc:mysql://" + CoinsValues.sqlHost + ":" + CoinsValues.sqlPort + "/" + CoinsValues.sqlDb, CoinsValues.sqlUser, CoinsValues.sqlPW);
		} catch (Exception e) {
			LogMe.severe("Database-Connection failed. (Please verify the data you have entered in configfile)");
			LogMe.severe("Plugin cant work correct. Disable it now!");
			e.printStackTrace();
			Coins.exitPlugin();
			return null;
		}
	}

	private static Connection startSQLite() {
		LogMe.info("SQLite activated!");
		try {
			Class.forName("org.sqlite.JDBC");
			return DriverManager.getConnection("jdbc:sqlite:" + CoinsValues.pluginFolder + "\\" + "database.db");
		} catch (Exception e) {
			LogMe.severe("SQLite-Database failed...");
			LogMe.severe("Plugin cant work correct. Disable it now!");
			e.printStackTrace();
			Coins.exitPlugin();
			return null;
		}
	}
	
	private static void createTabelle(){
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE CoinsPlugin (UUID Text NOT NULL PRIMARY KEY, Name Text NOT NULL, Amount INT NOT NULL, lastJoin INT NOT NULL)");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static boolean existTabelle() {
		try(ResultSet tables = connection.getMetaData().getTables(null, null, "CoinsPlugin", null)){
			// True when the metadata lists at least one table named CoinsPlugin; any error returns
			// false, so connect then tries to create the table.
			return tables.next();
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
}
