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

/**
 * Class to handle file/configuration file issues.
 */
class FileManager {
    private File configFile;
    private FileConfiguration config;
    private String fileName;
    private String createDialog;
    private String updateDialog;
    private String version;

    /**
     * Creates a new file with the given name in the plugin folder.<br>
     * The ending '.yml' is appended to the filename.<br>
     * The plugin must ship a copy file with this name!
     *
     * @param filename the file name without ending
     */
    protected FileManager(String filename) {
        // "config" becomes "config.yml".
        this.fileName = filename + ".yml";
        this.configFile = new File(CoinsValues.pluginFolder.getPath(), this.fileName);
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
        // The expected version comes from the copy bundled in the jar under "files/". A missing
        // key yields "".
        this.version = YamlConfiguration.loadConfiguration(CoinsValues.pluginInstance.getResource("files/" + this.fileName)).getString("Fileversion", "");
        this.createDialog = "Sucsessfully create file '" + this.fileName + "'";
        this.updateDialog = "Sucsessfully update file '" + this.fileName + "'";
        // Must run last, because loadFile compares the local Fileversion against this.version and
        // replaces this.config.
        this.loadFile(CoinsValues.pluginInstance.getResource("files/" + this.fileName), this.fileName, CoinsValues.pluginFolder.getPath());
    }

    /**
     * This method is a tool to copy a stream into a file.
     *
     * @param in   is the inputStream to copy.
     * @param file is the file path on the system.
     */
    private void copy(InputStream in, File file) {
        try (in; OutputStream out = new FileOutputStream(file)) {
            // Copies in 1,024-byte chunks. read returns -1 at the end of the stream, which ends
            // the loop.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);
            out.flush();
        } catch (Exception e) {
            LogMe.severe("Warning in copyFunction [Only a WARNING!]");
            e.printStackTrace();
        }
    }

    /**
     * This method returns all contents in a key path as a HashMap.<br>
     * Example: {Key=value, Key2=value}
     *
     * @param path is the main key from the path.
     * @return a HashMap from the given key path.
     */
    protected Map<String, Object> getHashMap(String path) {
        // The path must name a section. getConfigurationSection returns null otherwise, and
        // getValues then throws.
        return this.config.getConfigurationSection(path).getValues(false);
    }

    /**
     * This method returns a List from a given path in its config.<br>
     * Example: [value, value2, value3]
     *
     * @param path is the whole path to the list in the config.
     * @return a List with all values in the path as a String.
     */
    protected List<String> getList(String path) {
        return this.config.getStringList(path);
    }

    /**
     * This method returns a List with no double values.
     *
     * @param path is the whole path to the list in the config.
     * @return a List without double values.
     * @see #getList(String)
     */
    @SuppressWarnings("unchecked")
    protected List<String> getUniqueValueList(String path) {
        // The list at path must exist. A HashSet is built from it, so duplicates are dropped and
        // order is lost.
        return this.uniqueList((List<String>) this.config.getList(path));
    }

    /**
     * This method returns an entry from the config as an Object.
     *
     * @param path is the whole path to the entry.
     * @return the entry at the given Path as an Object.
     */
    protected Object getValue(String path) {
        return this.config.get(path);
    }

    /**
     * Returns the String at the config or the default value if the path doesn't exist.
     *
     * @param path         is the whole path to the entry.
     * @param defaultValue is the default value for non existing paths.
     * @return the string if exists or the default value.
     */
    protected String getString(String path, String defaultValue) {
        // The testCast result is ignored. A mismatch only logs a warning, and the config value is
        // still returned.
        testCast(this.config.get(path, defaultValue), String.class, path);
        return this.config.getString(path, defaultValue);
    }

    /**
     * Returns the int at the config or the default value if the path doesn't exist.
     *
     * @param path         is the whole path to the entry.
     * @param defaultValue is the default value for non existing paths.
     * @return the int if exists or the default value.
     */
    protected int getInt(String path, int defaultValue) {
        testCast(this.config.get(path, defaultValue), Integer.class, path);
        return this.config.getInt(path, defaultValue);
    }

    /**
     * Returns the boolean at the config or the default value if the path doesn't exist.
     *
     * @param path         is the whole path to the entry.
     * @param defaultValue is the default value for non existing paths.
     * @return the boolean if exists or the default value.
     */
    protected boolean getBoolean(String path, boolean defaultValue) {
        testCast(this.config.get(path, defaultValue), Boolean.class, path);
        return this.config.getBoolean(path, defaultValue);
    }

    /**
     * This methode test an object to be from type e.g. String, int or Boolean.
     *
     * @param o      is the Object to test
     * @param clazz  is the type expected
     * @param entrie is the entrie path in the config
     * @return true if it has the right casting and false if not.
     * @see #getString(String, String)
     * @see #getInt(String, int)
     * @see #getBoolean(String, boolean)
     */
    private static boolean testCast(Object o, Class<?> clazz, String entrie) {
        try {
            // Class.cast accepts null, so a null value always passes.
            clazz.cast(o);
            return true;
        } catch (Exception e) {
            LogMe.warn("CONFIG-ERROR at path: '" + entrie + "', wrong value type need '" + clazz.getSimpleName() + "'");
            return false;
        }
    }

    /**
     * Returns the object at the config or the default value if the Object is empty.
     *
     * @param path         is the whole path to the entry.
     * @param defaultValue is the default value for non existing paths.
     * @return the object if exists or the default value.
     */
    protected Object getValueDefault(String path, Object defaultValue) {
        return this.config.get(path, defaultValue);
    }

    /**
     * This method loads a file from the plugin jar to the plugin folder to generate a local config.
     *
     * @param input    is the stream of the bundled config file.
     * @param filename is the desired local file name is the folder.
     * @param folder   is the desired folder.
     */
    private void loadFile(InputStream input, String filename, String folder) {
        // An existing file is only replaced when its Fileversion differs from the bundled one
        // (ignoring case). A missing file or missing Fileversion gets the bundled copy without any
        // backup.
        if (this.configFile.exists() && this.config.getString("Fileversion") != null) {
            if (!this.config.getString("Fileversion").equalsIgnoreCase(this.version)) {
                File source = new File(folder, this.fileName);
                File destination = new File(folder, this.fileName + ".old");
                // Any earlier ".old" backup is overwritten by the current file.
                destination.delete();
                source.renameTo(destination);
                this.configFile.getParentFile().mkdirs();
                this.copy(input, this.configFile);
                LogMe.info(this.updateDialog);
            }
        } else {
            this.configFile.getParentFile().mkdirs();
            this.copy(input, this.configFile);
            LogMe.info(this.createDialog);
        }
        // Reloaded from disk so config reflects a freshly copied file.
        this.configFile = new File(folder, filename);
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
    }

    /**
     * This method writes a list in the config.yml.
     *
     * @param path is the whole path in the config.yml
     * @param list is the list object containing the values.
     * @see #setUniqueList(String, List)
     */
    protected void setList(String path, List<String> list) {
        // Each set saves immediately and then reloads from disk. A failed save is only printed,
        // and the reload then shows the old file content.
        this.config.set(path, list);
        try {
            this.config.save(this.configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
    }

    /**
     * This method writes a list in the config.yml. The entries are unique.
     *
     * @param path is the whole path in the config.yml
     * @param list is the list object containing the values.
     * @see #setList(String, List)
     */
    protected void setUniqueList(String path, List<String> list) {
        this.config.set(path, this.uniqueList(list));
        try {
            this.config.save(this.configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
    }

    /**
     * This method writes an Object in the config.yml.
     *
     * @param path  is the whole path in the config.yml
     * @param value is the value in the config.yml
     */
    protected void setValue(String path, Object value) {
        this.config.set(path, value);
        try {
            this.config.save(this.configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
    }

    /**
     * This method create out of a List with doubles values, a unique list.
     *
     * @param list is the List with all values.
     * @return a new list with only unique values.
     */
    private List<String> uniqueList(List<String> list) {
        // Order of the input list is not preserved.
        return new ArrayList<String>(new HashSet<String>(list));
    }

    /**
     * This method load new the values from the config.yml into the plugin.
     */
    protected void loadFileValues() {
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
    }

    /**
     * This method returns all contents in a key path as a HashMap.
     *
     * @param path is the main path in the config.yml.
     * @return a HashMap with all values.
     */
    protected Map<String, Object> getSection(String path) {
        return this.config.getConfigurationSection(path).getValues(false);
    }

    /**
     * This method reloads the config.yml into the plugin.
     */
    protected void reload() {
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
    }
}
