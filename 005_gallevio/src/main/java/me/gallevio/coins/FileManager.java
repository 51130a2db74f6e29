/*
 * Manages one YAML file in the plugin folder, seeded from the bundled resource files/<name>.yml.
 * The constructor loads any existing file, then loadFile copies in the resource when the file is
 * missing or has no Version key. When the file's Version differs from the plugin version, the old
 * file is renamed to .old, the resource is copied in, and a fixed set of keys is carried over.
 * Each setter saves to disk and reloads, so config mirrors the saved file. The typed getters only
 * log a warning on a type mismatch and still return Bukkit's value.
 */
package me.gallevio.coins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class FileManager {

	private File configFile;
	private FileConfiguration config;
	/**
	 * The plugin version from the plugin description, compared case-insensitively with the file's
	 * Version key.
	 */
	private String version;
	private String fileName;
	private String createDialog;
	private String updateDialog;
	
	protected FileManager(String filename){
		// The .yml suffix is added here, so callers pass a bare name; "config" becomes config.yml.
		this.fileName = filename + ".yml";
		this.version = CoinsValues.pdf.getVersion();
		this.configFile = new File(CoinsValues.pluginFolder.getPath(), fileName);
		// The file is loaded before loadFile runs so that loadFile can read its Version key.
		this.config = YamlConfiguration.loadConfiguration(configFile);
		this.createDialog = "Sucsessfully create file '"+fileName+"'";
		this.updateDialog = "Sucsessfully update file '"+fileName+"'";
		loadFile(CoinsValues.pluginInstance.getResource("files/"+fileName), fileName, CoinsValues.pluginFolder.getPath());
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns 0 or -1. Both streams are closed, also when an
	 * exception occurs.
	 */
	private void copy(InputStream in, File file) {
		try (in; OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		} catch (Exception e) {
			LogMe.severe("Warning in copyFunction [Only a WARNING!]");
			e.printStackTrace();
		}
	}
		
	protected Map<String, Object> getHashMap(String path){
		// Only direct children are returned, because deep is false.
		return config.getConfigurationSection(path).getValues(false);
	}

	protected List<String> getList(String path){
		return config.getStringList(path);
	}
	
	@SuppressWarnings("unchecked")
	protected List<String> getUniqueValueList(String path) {
		// Duplicates are removed through a HashSet, so the original order is not kept.
		return uniqueList((List<String>) config.getList(path));
	}
	
	protected Object getValue(String path){
		return config.get(path);
	}
	
	protected String getString(String path, String  defaultValue){
		// testCast only logs; the returned value comes from config either way.
		testCast(config.get(path, defaultValue), String.class, path);
		return config.getString(path, defaultValue);
	}
	
	protected int getInt(String path, int defaultValue){
		// Integer.class.cast on a value that is not an Integer, such as the string "ten", throws
		// ClassCastException, which testCast turns into a warning.
		testCast(config.get(path, defaultValue), Integer.class, path);
		return config.getInt(path, defaultValue);
	}
	
	protected boolean getBoolean(String path, boolean defaultValue){
		testCast(config.get(path, defaultValue), Boolean.class, path);
		return config.getBoolean(path, defaultValue);
	}
	
	private static boolean testCast(Object obj, Class<?> classe, String path){
		try{
			classe.cast(obj);
			return true;
		} catch(Exception e){
			LogMe.warn("CONFIG-ERROR at path: '"+path+"', wrong value type need '"+classe.getSimpleName()+"'");
		}
		return false;
	}
	
	protected Object getValueDefault(String path, Object obj){
		return config.get(path, obj);
	}

	protected void loadFile(InputStream Input, String filename, String folder) {
		// A missing file and a missing Version key both count as a fresh install and take the else
		// branch.
		if (configFile.exists() && config.getString("Version") != null) {
			if (!config.getString("Version").equalsIgnoreCase(version)) {
				
				File source = new File(folder, fileName);
				File destination = new File(folder, fileName + ".old");
				// Any earlier .old backup is deleted first so the rename can take its name.
				destination.delete();
				source.renameTo(destination);
				configFile.getParentFile().mkdirs();
				copy(Input, configFile);
				LogMe.info(updateDialog);
				// The old values are kept before config is replaced by the freshly copied
				// resource.
				FileConfiguration oldConfig = config;
				configFile = new File(folder, filename);
				config = YamlConfiguration.loadConfiguration(configFile);
				// The copied resource's values are overwritten with the carried-over ones, and the
				// result is saved.
				updateNewFile(oldConfig);				
			}
		} else {
			configFile.getParentFile().mkdirs();
			copy(Input, configFile);
			LogMe.info(createDialog);
			configFile = new File(folder, filename);
			config = YamlConfiguration.loadConfiguration(configFile);
		}
	}

	protected void setList(String path, List<String> list){
		config.set(path, list);
		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The file is reloaded after saving so config matches what is on disk.
		this.config = YamlConfiguration.loadConfiguration(configFile);
	}
	
	protected void setUniqueList(String path, List<String> list){
		config.set(path, uniqueList(list));
		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.config = YamlConfiguration.loadConfiguration(configFile);
	}
	
	protected void setValue(String path, Object value){
		config.set(path, value);
		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.config = YamlConfiguration.loadConfiguration(configFile);
	}

	private List<String> uniqueList(List<String> list) {
		// As with getUniqueValueList, the HashSet drops duplicates and does not keep order.
		return new ArrayList<>(new HashSet<>(list));
	}
	
	protected void loadFileValues(){
		this.config = YamlConfiguration.loadConfiguration(configFile);
	}
	
	private void updateNewFile(FileConfiguration oldConfig){
		LogMe.info("Update values to the new '"+fileName+"' file");
		// Only these ten keys carry over; the given defaults apply when the old file lacks a key,
		// for example mysql-port 3306.
		config.set("general.AutoUpdate", oldConfig.getBoolean("general.AutoUpdate", true));
		config.set("general.CoinsName", oldConfig.getString("general.CoinsName", "Coins"));
		config.set("firstJoin.enable", oldConfig.getBoolean("firstJoin.enable", true));
		config.set("firstJoin.firstcoins", oldConfig.getInt("firstJoin.firstcoins", 10));
		config.set("database.mysql-use", oldConfig.getBoolean("database.mysql-use", false));
		config.set("database.mysql-host", oldConfig.getString("database.mysql-host", "localhost"));
		config.set("database.mysql-database", oldConfig.getString("database.mysql-database", "database"));
		config.set("database.mysql-port", oldConfig.getInt("database.mysql-port", 3306));
		config.set("database.mysql-username", oldConfig.getString("database.mysql-username", "root"));
		config.set("database.mysql-password", oldConfig.getString("database.mysql-password", "password"));
		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected Map<String, Object> getSection(String path) {
		return config.getConfigurationSection(path).getValues(false);
	}
	
	protected void reload(){
		this.config = YamlConfiguration.loadConfiguration(configFile);
	}
}
