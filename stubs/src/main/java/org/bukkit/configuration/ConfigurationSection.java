// Stand-in for the Bukkit API's configuration section: nested maps read and written by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationSection {
	protected Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) { this.map = map; }

	public Object get(String path) { return get(path, null); }

	/** The value at the path; the default where the path is not set. */
	public Object get(String path, Object def) {
		// An empty path gives the default here, while Bukkit returns the section itself.
		Object value = map;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map))
				return def;
			value = ((Map<?, ?>) value).get(key);
		}
		return value == null ? def : value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map))
				section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null)
			section.remove(keys[keys.length - 1]);
		else
			section.put(keys[keys.length - 1], value);
	}

	public String getString(String path) { return getString(path, null); }

	public String getString(String path, String def) {
		Object value = get(path);
		return value == null ? def : value.toString();
	}

	public int getInt(String path) { return getInt(path, 0); }

	public int getInt(String path, int def) { return get(path) instanceof Number number ? number.intValue() : def; }

	public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }

	public List<?> getList(String path) { return get(path) instanceof List<?> list ? list : null; }

	public List<String> getStringList(String path) {
		List<String> strings = new ArrayList<>();
		// Bukkit skips list elements that are not strings or primitive wrappers. This stub turns
		// every element into text.
		if (get(path) instanceof List<?> list)
			for (Object value : list)
				strings.add(String.valueOf(value));
		return strings;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof Map<?, ?> section ? new ConfigurationSection((Map<String, Object>) section) : null;
	}

	/** The keys and values directly below this section (deep is not used by the plugins). */
	public Map<String, Object> getValues(boolean deep) { return new LinkedHashMap<>(map); }
}
