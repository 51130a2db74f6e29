// Stand-in for the Bukkit API's YAML configuration: loading from a file or a stream.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class YamlConfiguration extends FileConfiguration {

	/** The file's configuration; empty when the file is missing or can't be read. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (FileNotFoundException e) {
			// A missing file loads empty.
		} catch (Exception e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, e);
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(in);
		} catch (Exception e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load configuration from stream", e);
		}
		return config;
	}
}
