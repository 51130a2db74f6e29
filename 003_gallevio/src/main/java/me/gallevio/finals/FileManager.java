/*
 * Keeps one YAML config file in sync between disk and memory. The constructor loads the file and
 * calls loadFile, which copies the bundled default stream when the file or its "Version" key is
 * missing. It also replaces the file when the stored version differs from the plugin's and
 * config_neu is true. Each getter reloads the file before reading, and each setter sets, saves and
 * reloads.
 */
package me.gallevio.finals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class FileManager {
	/*
	 * Fileloader ladet eine Config in den Speicher
	 */

	private Logger log;
	private File configFile;
	private FileConfiguration config;
	/**
	 * pluginName holds the plugin name wrapped as "[name] ", used as a log prefix.
	 */
	private String version, fileName, pluginName, createDialog, updateDialog;

	public FileManager(PluginDescriptionFile pdf, Logger log, String filename, String folder, InputStream input, boolean config_neu) {
		this.log = log;
		this.fileName = filename;
		this.version = pdf.getVersion();
		this.pluginName = "[" + pdf.getName() + "] ";

		configFile = new File(folder, filename);
		config = YamlConfiguration.loadConfiguration(configFile);
		createDialog = "Sucsessfully create file '" + filename + "'";
		updateDialog = "Sucsessfully update file '" + filename + "'";
		loadFile(input, config_neu, filename, folder);
	}

	public Map<String, Object> getHashMap(String path) {
		config = YamlConfiguration.loadConfiguration(configFile);
		// Only the section's direct children are returned, because getValues(false) does not
		// descend.
		return config.getConfigurationSection(path).getValues(false);
	}

	public List<String> getList(String path) {
		config = YamlConfiguration.loadConfiguration(configFile);
		return config.getStringList(path);
	}

	@SuppressWarnings("unchecked")
	public List<String> getUniqueValueList(String path) {
		config = YamlConfiguration.loadConfiguration(configFile);
		// The list is passed through uniqueList, so duplicates are dropped and the original order
		// is not kept.
		return uniqueList((List<String>) config.getList(path));
	}

	public Object getValue(String path) {
		config = YamlConfiguration.loadConfiguration(configFile);
		return config.get(path);
	}

	public Object getValueDefault(String path, Object obj) {
		config = YamlConfiguration.loadConfiguration(configFile);
		return config.get(path, obj);
	}

	/**
	 * File wird in den Speicher geladen bzw. gespeichert
	 */
	public void loadFile(InputStream Input, boolean Config_neu, String filename, String folder) {
		// A file without a "Version" key is treated like a missing one and is overwritten with the
		// default.
		if (!configFile.exists() || config.getString("Version") == null) {
			configFile.getParentFile().mkdirs();
			copy(Input, configFile);
			log.info(pluginName + createDialog);
		} else if (!config.getString("Version").equalsIgnoreCase(version)) {
			// When config_neu is false, an outdated file is left untouched.
			if (Config_neu) {
				File source = new File(folder, fileName);
				File destination = new File(folder, fileName + ".old");
				// Any earlier backup is deleted first, so the rename to "<name>.old" keeps exactly
				// one backup.
				destination.delete();
				source.renameTo(destination);
				configFile.getParentFile().mkdirs();
				copy(Input, configFile);
				log.info(pluginName + updateDialog);
			}
		}
		// Reloading here makes config reflect a freshly copied file.
		configFile = new File(folder, filename);
		config = YamlConfiguration.loadConfiguration(configFile);

	}

	public void setList(String path, List<String> list) {
		config.set(path, list);

		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		config = YamlConfiguration.loadConfiguration(configFile);
	}

	public void setUniqueList(String path, List<String> list) {
		config.set(path, uniqueList(list));

		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		config = YamlConfiguration.loadConfiguration(configFile);
	}

	public void setValue(String path, Object value) {
		config.set(path, value);

		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		config = YamlConfiguration.loadConfiguration(configFile);
	}

	private void copy(InputStream in, File file) {
		// The try-with-resources also closes the passed-in stream, so it can be read only once.
		try (in; OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		} catch (Exception e) {
			// Any failure is only logged, and the target file may then be left empty or partial.
			Bukkit.getLogger().warning(pluginName + " Warning in CopyFunction_Config [Only a WARNING!]");
		}
	}

	/**
	 * Prüft und löscht doppelte Elemente
	 */
	private List<String> uniqueList(List<String> list) {
		// For example, [a, b, a] becomes two entries, a and b, in the HashSet's order.
		return new ArrayList<String>(new HashSet<String>(list));
	}
}
