// Stand-in for the Bukkit API's chat colours: each prints as the section sign and its code.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) { this.code = code; }

	/** Removes every colour code from a text, as the console prints it. */
	public static String stripColor(String text) { return text == null ? null : text.replaceAll("\u00a7.", ""); }

	@Override
	public String toString() { return "\u00a7" + code; }
}
