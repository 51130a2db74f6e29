/*
 * Holds the plugin's shared static state: the plugin instance, folder and description, the command
 * aliases, the Vault economy hook and the settings read from the config file. Coins.onEnable calls
 * init, sets the instance fields, and calls getValues once configFile exists. The command methods
 * read these fields afterwards.
 */
package me.gallevio.coins;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.PluginDescriptionFile;

class CoinsValues {
    protected static boolean autoUpdate;
    protected static String coinsName;
    protected static Coins pluginInstance;
    protected static boolean useMySQL;
    protected static String sqlHost, sqlDb, sqlPort, sqlUser, sqlPW;
    protected static boolean firstJoin;
    protected static int firstJoinValue;
    protected static File pluginFolder;
    protected static PluginDescriptionFile pdf;
    /**
     * Filled by init; each call appends the three names again, which does not change the contains
     * check in onCommand.
     */
    protected static List<String> commandAlias = new ArrayList<String>();
    protected static Permission permission = null;
    protected static Economy economy = null;
    protected static boolean convert;
    protected static int convertValue;

    protected static void init() {
        Collections.addAll(commandAlias, "coins", "cs", "c");
    }

    /**
     * Reloads the file, then assigns each field from its key, using the given default for the
     * checkBool, checkStr and checkInt reads; the MySQL keys use the checkExit variants, which
     * take no default. Any exception is logged and ends in Coins.exitPlugin, and fields already
     * assigned keep their new values.
     */
    protected static void getValues() {
        try {
            CoinsValues.pluginInstance.configFile.loadFileValues();
            // general
            CoinsValues.autoUpdate = CheckValue.checkBool("general.AutoUpdate", true, "The value 'general.AutoUpdate' is wrong. Value: true/false");
            CoinsValues.coinsName = CheckValue.checkStr("general.CoinsName", "Coins", "The value 'general.CoinsName' is wrong. Value: a string in ''");
            // first join
            CoinsValues.firstJoin = CheckValue.checkBool("firstJoin.enable", true, "The value 'firstJoin.enable' is wrong. Value: true/false");
            CoinsValues.firstJoinValue = CheckValue.checkInt("firstJoin.firstcoins", 10, "The value 'firstJoin.firstcoins' is wrong. Value: a number");
            // convert
            CoinsValues.convert = CheckValue.checkBool("convert.enable", false, "The value 'convert.enable' is wrong. Value: true/false");
            CoinsValues.convertValue = CheckValue.checkInt("convert.convertValue", 1000000, "The value 'convert.convertValue' is wrong. Value: a number");
            // database
            CoinsValues.useMySQL = CheckValue.checkBool("database.mysql-use", false, "The value 'database.mysql-use' is wrong. Value: true/false");
            CoinsValues.sqlHost = CheckValue.checkExitStr("database.mysql-host", "The value 'database.mysql-host' is wrong. Value: a string in ''");
            CoinsValues.sqlDb = CheckValue.checkExitStr("database.mysql-database", "The value 'database.mysql-database' is wrong. Value: a string in ''");
            // The port is read as an int and stored as text.
            CoinsValues.sqlPort = String.valueOf(CheckValue.checkExitInt("database.mysql-port", "The value 'database.mysql-port' is wrong. Value: a number"));
            CoinsValues.sqlUser = CheckValue.checkExitStr("database.mysql-username", "The value 'database.mysql-username' is wrong. Value: a string in ''");
            CoinsValues.sqlPW = CheckValue.checkExitStr("database.mysql-password", "The value 'database.mysql-password' is wrong. Value: a string in ''");
        } catch (Exception e) {
            LogMe.severe("Some configvalues has the wrong type!");
            Coins.exitPlugin();
        }
    }

}
