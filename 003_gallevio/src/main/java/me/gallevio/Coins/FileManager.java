/*
 * Manages one YAML file in the plugin folder that is seeded from a bundled input stream. On
 * construction the file is created when it is missing or has no Version key. When config_neu is
 * set and its Version differs from the plugin version, the file is renamed to ".old" and replaced.
 * Every getter reloads the file from disk, so edits made while the server runs are seen. Every
 * setter changes the in-memory copy, saves it and reloads it, and save errors are only printed.
 */
package me.gallevio.Coins;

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

class FileManager {

	private Logger log;

	private File configFile;
	private FileConfiguration config;
	private String version;

	private String fileName;
	private String pluginName;
	private String createDialog;
	private String updateDialog;

	protected FileManager(PluginDescriptionFile pdf, Logger log, String filename, String folder, InputStream input, boolean config_neu) {
		this.log = log;

		this.fileName = filename;
		this.version = pdf.getVersion();
		this.pluginName = "[" + pdf.getName() + "] ";

		this.configFile = new File(folder, filename);
		this.config = YamlConfiguration.loadConfiguration(this.configFile);

		this.createDialog = "Sucsessfully create file '" + filename + "'";
		this.updateDialog = "Sucsessfully update file '" + filename + "'";

		loadFile(input, config_neu, filename, folder);
	}

	protected void copy(InputStream in, File file) {
		// Both streams are closed by try-with-resources, including the caller's input; data moves
		// in 1 KB chunks until read returns -1, and failures only log a warning.
		try (in; OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		} catch (Exception e) {
			Bukkit.getLogger().warning(this.pluginName + " Warning in CopyFunction_Config [Only a WARNING!]");
		}
	}

	protected Map<String, Object> getHashMap(String path) {
		this.config = YamlConfiguration.loadConfiguration(this.configFile);

		// getValues(false) returns only the direct children; nested sections come back as section
		// objects, not flattened keys.
		return this.config.getConfigurationSection(path).getValues(false);
	}

	protected List<String> getList(String path) {
		this.config = YamlConfiguration.loadConfiguration(this.configFile);

		return this.config.getStringList(path);
	}

	protected List<String> getUniqueValueList(String path) {
		this.config = YamlConfiguration.loadConfiguration(this.configFile);

		// Passing through a HashSet drops duplicates and does not keep order, so [a, b, a] yields
		// two entries in any order.
		return uniqueList((List<String>) this.config.getList(path));
	}

	protected Object getValue(String path) {
		this.config = YamlConfiguration.loadConfiguration(this.configFile);

		return this.config.get(path);
	}

	protected Object getValueDefault(String path, Object obj) {
		this.config = YamlConfiguration.loadConfiguration(this.configFile);

		return this.config.get(path, obj);
	}

	protected void loadFile(InputStream Input, boolean Config_neu, String filename, String folder) {
		if (this.configFile.exists() && this.config.getString("Version") != null) {
			// The version match ignores case; with Config_neu false an outdated file is kept as it
			// is.
			if (!this.config.getString("Version").equalsIgnoreCase(this.version) && Config_neu) {
				File source = new File(folder, this.fileName);
				File destination = new File(folder, this.fileName + ".old");
				// The old backup is deleted first so the rename has no existing target.
				destination.delete();
				source.renameTo(destination);

				this.configFile.getParentFile().mkdirs();
				copy(Input, this.configFile);

				this.log.info(this.pluginName + this.updateDialog);
			}
		} else {

			this.configFile.getParentFile().mkdirs();
			copy(Input, this.configFile);
			this.log.info(this.pluginName + this.createDialog);
		}
		// The file is reloaded after any copy so config reflects what is now on disk.
		this.configFile = new File(folder, filename);
		this.config = YamlConfiguration.loadConfiguration(this.configFile);
	}

	protected void setList(String path, List<String> list) {
		// The change is applied to the copy loaded at the last access, then the whole copy is
		// written back.
		this.config.set(path, list);

		try {
			this.config.save(this.configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.config = YamlConfiguration.loadConfiguration(this.configFile);
	}

	protected void setUniqueList(String path, List<String> list) {
		this.config.set(path, uniqueList(list));

		try {
			this.config.save(this.configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.config = YamlConfiguration.loadConfiguration(this.configFile);
	}

	protected void setValue(String path, Object value) {
		this.config.set(path, value);

		try {
			this.config.save(this.configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.config = YamlConfiguration.loadConfiguration(this.configFile);
	}

	private List<String> uniqueList(List<String> list) {
		return new ArrayList<String>(new HashSet<String>(list));
	}
}
