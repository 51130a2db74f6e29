// Stand-in for Vault's economy service: money kept per player name (case-insensitive) in memory.
package net.milkbowl.vault.economy;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;

public class Economy {
	private final Map<String, Double> balances = new ConcurrentHashMap<>();

	public double getBalance(String name) { return balances.getOrDefault(name.toLowerCase(), 0.0); }

	public double getBalance(OfflinePlayer player) { return getBalance(player.getName()); }

	public boolean has(String name, double amount) { return getBalance(name) >= amount; }

	/**
	 * Vault's Economy is an interface whose deposit and withdraw calls return an EconomyResponse.
	 * These return nothing.
	 */
	public void depositPlayer(String name, double amount) { balances.merge(name.toLowerCase(), amount, Double::sum); }

	public void withdrawPlayer(String name, double amount) { depositPlayer(name, -amount); }

	public void withdrawPlayer(OfflinePlayer player, double amount) { withdrawPlayer(player.getName(), amount); }

	public String format(double amount) { return String.format(Locale.ROOT, "%.2f %s", amount, currencyNamePlural()); }

	public String currencyNamePlural() { return "Dollars"; }
}
