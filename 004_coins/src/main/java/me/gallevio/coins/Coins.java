/*
 * Runs the coin plugin's lifecycle and its /coins command. onEnable fills the shared static state
 * in CoinsValues and loads the configuration through FileManager. It then hooks a Vault economy,
 * connects the database, registers the listener, starts async metrics and updater tasks, and
 * creates accounts for players already online. A static exit flag, set by exitPlugin and checked
 * after config loading and after the database connect, makes onEnable stop early. onCommand routes
 * the first argument to one execute method per subcommand, which checks a Permissions group,
 * validates the arguments and reports the outcome to the sender.
 */
package me.gallevio.coins;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * This is the main class from the plugin.
 *
 * @see org.bukkit.plugin.java.JavaPlugin
 */
public class Coins extends JavaPlugin {
    /**
     * Created in onEnable; CoinsValues.getValues reads the configuration through this object, so
     * it must be assigned before that call.
     */
    protected FileManager configFile;
    /**
     * Static so the static exitPlugin can set it; it is only ever set to true in this class.
     */
    private static boolean exit = false;

    /**
     * Methode to initialize all services, files, listeners and so on.<br>
     * After this, the database will be connectes and the plugin will successfully initialize.
     */
    @Override
    public void onEnable() {
        // Init methode
        CoinsValues.init();
        // pluginInstance and pluginFolder must be set before the FileManager below is built,
        // because its constructor resolves the data folder and the bundled resource through them.
        CoinsValues.pluginInstance = this;
        CoinsValues.pluginFolder = this.getDataFolder();
        CoinsValues.pdf = this.getDescription();
        // File methode
        this.configFile = new FileManager("config");
        // Reads every setting into CoinsValues; on a failure it calls exitPlugin, which disables
        // the plugin and sets exit, so the check below stops the rest of enabling.
        CoinsValues.getValues();
        if (exit)
            return;
        LogMe.info("Configuration loaded and ready!");
        // Service methode
        this.startVaultServices();
        Datenbank.connect();
        // Checked again after the connect, so if exitPlugin ran in the meantime the listener,
        // tasks and account backup are not started.
        if (exit)
            return;
        LogMe.info("Database management started!");
        // Setup methode plugin register
        getServer().getPluginManager().registerEvents(new CoinsListener(), this);
        LogMe.info("Listener created!");
        // Setup methode
        this.startMetricsServices();
        this.startUpdaterServices();
        this.startFirstJoinBackup();
        LogMe.info("Startup methodes loaded!");
        // Addon bridges
        LogMe.info("### Loading addon bridges...");
        LogMe.info("### Addons currently available:");
        LogMe.info("###    - CustomCommandBuilder (http://dev.bukkit.org/bukkit-plugins/customcommandbuilder/)");
        LogMe.info("### Addon bridges loaded!");
        // Complete loading
        LogMe.info("is now complete enabled! - Author: " + CoinsValues.pdf.getAuthors());
    }

    /**
     * Method to shutdown the plugin and to disconnect the database.
     */
    @Override
    public void onDisable() {
        Datenbank.disconnect();
        LogMe.info("is now disabled! - Author: " + CoinsValues.pdf.getAuthors());
    }

    /**
     * Method to handle all commands from the plugin.
     *
     * @param sender is the entity who tries to execute the command. Can be a player, a command block or the console.
     * @param cmd is the full command origin sting.
     * @param cmdLabel is a String alias.
     * @param args is a sting array with all parameters from the command.
     * @return always TRUE.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
        // Commands whose name is not in the alias list ("coins", "cs", "c" after init) are ignored
        // but still return true.
        if (!CoinsValues.commandAlias.contains(cmd.getName().toLowerCase()))
            return true;
        // No arguments, "help" or "?" show the help, and any unknown subcommand reaches the same
        // help through the default branch. Every path returns true, so Bukkit never prints the
        // usage text from the plugin description.
        if ((args.length == 0) || args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")) {
            this.executeHelp(sender);
            return true;
        }
        switch (args[0].toLowerCase()) {
            case "set":
                this.executeSet(sender, args);
                return true;
            case "add":
                this.executeAdd(sender, args);
                return true;
            case "take":
                this.executeTake(sender, args);
                return true;
            case "money":
                this.executeMoney(sender, args);
                return true;
            case "about":
            case "info":
            case "version":
                this.executeVersion(sender);
                return true;
            case "convert":
                this.executeConvert(sender, args);
                return true;
            case "reload":
                this.executeReload(sender, args);
                return true;
            default:
                this.executeHelp(sender);
                break;
        }
        return true;
    }

    /**
     * Players see only the lines for commands whose permission group they pass, with
     * about/info/version always shown. Any other sender, such as the console, gets a fixed list
     * with no permission checks.
     */
    private void executeHelp(CommandSender sender) {
        if (sender instanceof Player) {
            Werkzeug.msg(sender, "========[ Commands ]========");
            Werkzeug.msg(sender, "Alias for /coins -> /c, /cs, /cc");
            Werkzeug.msg(sender, "[]= must, ()= optional");
            Werkzeug.msg(sender, "/c about/info/version");
            if (Werkzeug.hasPermission(sender, Permissions.MONEY))
                Werkzeug.msg(sender, "/c money");
            if (Werkzeug.hasPermission(sender, Permissions.MONEYOTHER))
                Werkzeug.msg(sender, "/c money (PLAYER)");
            if (Werkzeug.hasPermission(sender, Permissions.SET))
                Werkzeug.msg(sender, "/c set [PLAYER] [AMOUNT]");
            if (Werkzeug.hasPermission(sender, Permissions.ADD))
                Werkzeug.msg(sender, "/c add [PLAYER] [AMOUNT]");
            if (Werkzeug.hasPermission(sender, Permissions.TAKE))
                Werkzeug.msg(sender, "/c take [PLAYER] [AMOUNT]");
            if (Werkzeug.hasPermission(sender, Permissions.CONVERT))
                Werkzeug.msg(sender, "/c convert [AMOUNTCOINS]");
            if (Werkzeug.hasPermission(sender, Permissions.RELOAD))
                Werkzeug.msg(sender, "/c reload");
        } else {
            Werkzeug.msg(sender, "========[ Commands ]========");
            Werkzeug.msg(sender, "Alias for /coins -> /c, /cs, /cc");
            Werkzeug.msg(sender, "[]= must, ()= optional");
            Werkzeug.msg(sender, "c money (PLAYER)");
            Werkzeug.msg(sender, "c about/info/version");
            Werkzeug.msg(sender, "c set [PLAYER] [AMOUNT]");
            Werkzeug.msg(sender, "c add [PLAYER] [AMOUNT]");
            Werkzeug.msg(sender, "c take [PLAYER] [AMOUNT]");
            Werkzeug.msg(sender, "c reload");
            Werkzeug.msg(sender, "[NOT IMPLEMENTED] c convert [AMOUNT]");
            Werkzeug.msg(sender, "[NOT IMPLEMENTED] c settings [key] [value]");
        }
    }

    /**
     * Each else binds to the nearest if, so failures are reported in this order: wrong argument
     * count, no account for the name in args[1], a non-numeric amount, then addKonto returning
     * false. The target is resolved by name on each use, and the balance is read back after the
     * change. Example: "/c add Steve 5" answers "Steve has now N Coins!", where N is the stored
     * balance.
     */
    private void executeAdd(CommandSender sender, String[] args) {
        if (Werkzeug.hasPermission(sender, Permissions.ADD)) {
            if (args.length == 3)
                if (Werkzeug.existsKonto(Werkzeug.getFromName(args[1])))
                    if (Werkzeug.isNumber(args[2]))
                        if (Werkzeug.addKonto(Werkzeug.getFromName(args[1]), Integer.valueOf(args[2])))
                            Werkzeug.msg(sender, args[1] + " has now " + Werkzeug.getKonto(Werkzeug.getFromName(args[1])) + " Coins!");
                        else
                            Werkzeug.msg(sender, "No negative balance allowed!");
                    else
                        Werkzeug.msg(sender, ChatColor.YELLOW + "The amount must be a number!");
                else
                    Werkzeug.msg(sender, ChatColor.YELLOW + "This player is not registered in the database!");
            else
                Werkzeug.msg(sender, ChatColor.YELLOW + "/coins add [PLAYER] [AMOUNT]");
        } else
            Werkzeug.msg(sender, "No permission");
    }

    /**
     * Turns Vault money into coins at convertValue money per coin. The checks run in order:
     * economy hooked, permission, sender is a player, exactly one argument, numeric, positive.
     */
    private void executeConvert(CommandSender sender, String[] args) {
        if (CoinsValues.economy == null) {
            Werkzeug.msg(sender, "No Vault and Vault money plugin detected!");
            return;
        }
        if (Werkzeug.hasPermission(sender, Permissions.CONVERT))
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (args.length == 2) {
                    if (Werkzeug.isNumber(args[1])) {
                        int anzahl = Integer.valueOf(args[1]);
                        if (anzahl <= 0) {
                            Werkzeug.msg(sender, ChatColor.YELLOW + "The amount must be a positive number!");
                            return;
                        }
                        // Multiplied as long so that large requests don't overflow int. For
                        // example, 5000 coins at the default 1000000 gives 5000000000, which is
                        // beyond Integer.MAX_VALUE.
                        long amount = (long) anzahl * CoinsValues.convertValue;
                        double money = CoinsValues.economy.getBalance(player);
                        // The failure message quotes the price of one coin, not the requested
                        // total.
                        if (money >= amount) {
                            Werkzeug.addKonto(player, anzahl);
                            CoinsValues.economy.withdrawPlayer(player, amount);
                            Werkzeug.msg(sender, "You have converted " + CoinsValues.economy.format(amount) + " to " + anzahl + " " + CoinsValues.coinsName);
                        } else
                            Werkzeug.msg(sender, "You have not enought money. You need " + CoinsValues.economy.format(CoinsValues.convertValue) + " for 1 " + CoinsValues.coinsName);
                    } else
                        Werkzeug.msg(sender, ChatColor.YELLOW + "The amount must be a number!");
                } else
                    Werkzeug.msg(sender, "/c convert [AMOUNTCOINS]");
            } else
                Werkzeug.msg(sender, "Only a player can use this command");
    }

    /**
     * Needs MONEY for any use. With one argument it shows the sender's own balance, creating an
     * account first so that getKonto has one to read. Two arguments also need MONEYOTHER and never
     * create an account. A console sender with one argument only gets a hint.
     */
    private void executeMoney(CommandSender sender, String[] args) {
        if (Werkzeug.hasPermission(sender, Permissions.MONEY)) {
            switch (args.length) {
                case 1:
                    if (sender instanceof Player) {
                        if (!Werkzeug.existsKonto(sender))
                            Werkzeug.createKonto(sender);
                        Werkzeug.msg(sender, "You have " + Werkzeug.getKonto(sender) + " Coins!");
                    } else
                        Werkzeug.msg(sender, "Please use 'coins money NAME'");
                    break;
                case 2:
                    if (Werkzeug.hasPermission(sender, Permissions.MONEYOTHER)) {
                        if (Werkzeug.existsKonto(Werkzeug.getFromName(args[1])))
                            Werkzeug.msg(sender, args[1] + " has " + Werkzeug.getKonto(Werkzeug.getFromName(args[1])) + " Coins");
                        else
                            Werkzeug.msg(sender, ChatColor.YELLOW + "Player is not online or doesnt exists!");
                    } else
                        Werkzeug.msg(sender, "No permission");
                    break;
                default:
                    if (sender instanceof Player)
                        Werkzeug.msg(sender, ChatColor.YELLOW + "/coins money (PLAYER)");
                    else
                        Werkzeug.msg(sender, ChatColor.YELLOW + "coins money [PLAYER]");
                    break;
            }
        } else
            Werkzeug.msg(sender, "No permission");
    }

    /**
     * Rereads the configuration through getValues; if that sets exit, the plugin is disabled and
     * no success message is sent.
     */
    private void executeReload(CommandSender sender, String[] args) {
        if (Werkzeug.hasPermission(sender, Permissions.RELOAD)) {
            CoinsValues.getValues();
            if (!exit)
                Werkzeug.msg(sender, "Reload successfully!");
        } else
            Werkzeug.msg(sender, "No permission");
    }

    /**
     * Same order of checks as executeAdd, but it replaces the balance; a false from setKonto is
     * reported as "No negative balance allowed!".
     */
    private void executeSet(CommandSender sender, String[] args) {
        if (Werkzeug.hasPermission(sender, Permissions.SET)) {
            if (args.length == 3)
                if (Werkzeug.existsKonto(Werkzeug.getFromName(args[1])))
                    if (Werkzeug.isNumber(args[2]))
                        if (Werkzeug.setKonto(Werkzeug.getFromName(args[1]), Integer.valueOf(args[2])))
                            Werkzeug.msg(sender, "This player has now " + Werkzeug.getKonto(Werkzeug.getFromName(args[1])) + " Coins!");
                        else
                            Werkzeug.msg(sender, "No negative balance allowed!");
                    else
                        Werkzeug.msg(sender, ChatColor.YELLOW + "The amount must be a number!");
                else
                    Werkzeug.msg(sender, ChatColor.YELLOW + "This player is not registered in the database!");
            else
                Werkzeug.msg(sender, ChatColor.YELLOW + "/coins set [PLAYER] [AMOUNT]");
        } else
            Werkzeug.msg(sender, "No permission");
    }

    /**
     * Same order of checks as executeAdd; a false from takeKonto is reported as "No negative
     * balance allowed!".
     */
    private void executeTake(CommandSender sender, String[] args) {
        if (Werkzeug.hasPermission(sender, Permissions.TAKE)) {
            if (args.length == 3)
                if (Werkzeug.existsKonto(Werkzeug.getFromName(args[1])))
                    if (Werkzeug.isNumber(args[2]))
                        if (Werkzeug.takeKonto(Werkzeug.getFromName(args[1]), Integer.valueOf(args[2])))
                            Werkzeug.msg(sender, args[1] + " has now " + Werkzeug.getKonto(Werkzeug.getFromName(args[1])) + " Coins!");
                        else
                            Werkzeug.msg(sender, "No negative balance allowed!");
                    else
                        Werkzeug.msg(sender, ChatColor.YELLOW + "The amount must be a number!");
                else
                    Werkzeug.msg(sender, ChatColor.YELLOW + "This player is not registered in the database!");
            else
                Werkzeug.msg(sender, ChatColor.YELLOW + "/coins take [PLAYER] [AMOUNT]");
        } else
            Werkzeug.msg(sender, "No permission");
    }

    /**
     * Needs no permission; it reads the authors and version from the plugin description stored in
     * CoinsValues.pdf.
     */
    private void executeVersion(CommandSender sender) {
        Werkzeug.msg(sender, "Author: " + CoinsValues.pdf.getAuthors());
        Werkzeug.msg(sender, "Version: " + CoinsValues.pdf.getVersion());
        Werkzeug.msg(sender, "Website: http://dev.bukkit.org/bukkit-plugins/coins");
        Werkzeug.msg(sender, "Addons: CustomCommandBuilder http://dev.bukkit.org/bukkit-plugins/customcommandbuilder");
    }

    /**
     * Any exception while creating or starting Metrics is caught and logged, so a metrics failure
     * does not interrupt enabling.
     */
    private void startMetricsServices() {
        Bukkit.getScheduler().runTaskAsynchronously(this, new Runnable() {
            @Override
            public void run() {
                try {
                    Metrics metrics = new Metrics(CoinsValues.pluginInstance);
                    metrics.start();
                } catch (Exception e) {
                    LogMe.severe("Metrics result: INIT FAILED");
                }
            }
        });
    }

    private void startUpdaterServices() {
        // The update check runs only when general.AutoUpdate is true. getFile passes this plugin's
        // jar to the Updater, and the result is logged from the async task.
        if (CoinsValues.autoUpdate) {
            Bukkit.getScheduler().runTaskAsynchronously(this, new Runnable() {
                @Override
                public void run() {
                    try {
                        Updater bukkitUpdater = new Updater(CoinsValues.pluginInstance, 40317, getFile(), Updater.UpdateType.DEFAULT, false);
                        LogMe.info("Updater result: " + bukkitUpdater.getResult());
                    } catch (Exception e) {
                        LogMe.severe("Updater result: INIT FAILED");
                    }
                }
            });
        }
    }

    private void startVaultServices() {
        // Vault's services manager returns null when no Economy provider is registered; economy
        // then stays null and executeConvert refuses to run.
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null)
            CoinsValues.economy = economyProvider.getProvider();
        else
            LogMe.warn("No money plugin hook detected, all money related things are not supported!");
        LogMe.info("Vault hooks loaded!");
    }

    /**
     * Covers players who are already online when the plugin enables. Each missing account gets
     * firstJoinValue coins when firstJoin is on, otherwise 0; existing accounts are left
     * untouched.
     */
    private void startFirstJoinBackup() {
        for (Player online : Bukkit.getOnlinePlayers())
            if (CoinsValues.firstJoin) {
                if (!DatenbankManager.existKonto(online.getUniqueId()))
                    DatenbankManager.createKonto(online.getUniqueId(), CoinsValues.firstJoinValue, online.getName());
            } else if (!DatenbankManager.existKonto(online.getUniqueId()))
                DatenbankManager.createKonto(online.getUniqueId(), 0, online.getName());
    }

    /**
     * Sets exit before disabling, so a caller back in onEnable sees the flag and returns instead
     * of continuing setup.
     */
    protected static void exitPlugin() {
        exit = true;
        LogMe.severe("EXIT PLUGIN!");
        Bukkit.getPluginManager().disablePlugin(CoinsValues.pluginInstance);
    }
}
