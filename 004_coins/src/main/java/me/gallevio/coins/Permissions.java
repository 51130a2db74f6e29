/*
 * Groups the permission nodes checked for each /coins subcommand: every group has coins.admin, the
 * player commands also coins.client, plus one node specific to the command.
 */
package me.gallevio.coins;

class Permissions {
    protected static final String[] CONVERT = {"coins.admin", "coins.client", "coins.client.convert"};
    protected static final String[] MONEY = {"coins.admin", "coins.client", "coins.client.money"};
    protected static final String[] MONEYOTHER = {"coins.admin", "coins.client", "coins.client.money.other"};
    protected static final String[] ADD = {"coins.admin", "coins.admin.add"};
    protected static final String[] SET = {"coins.admin", "coins.admin.set"};
    protected static final String[] RELOAD = {"coins.admin", "coins.admin.reload"};
    protected static final String[] TAKE = {"coins.admin", "coins.admin.take"};
}
