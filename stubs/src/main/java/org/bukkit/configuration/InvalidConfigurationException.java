// Stand-in for the Bukkit API's exception for a file that is no valid YAML configuration.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
	public InvalidConfigurationException(String message, Throwable cause) { super(message, cause); }
}
