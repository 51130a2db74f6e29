// Stand-in for the Bukkit API's file configuration: YAML on SnakeYAML, with a header of comment lines.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class FileConfiguration extends ConfigurationSection {
	private String header;

	public FileConfiguration() { super(new LinkedHashMap<>()); }

	public Options options() { return new Options(); }

	public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
		try (InputStream in = new FileInputStream(file)) {
			load(in);
		}
	}

	void load(InputStream in) throws IOException, InvalidConfigurationException {
		try {
			Object root = new Yaml().load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			if (root != null && !(root instanceof Map))
				throw new InvalidConfigurationException("The top level is no map", null);
			map = root == null ? new LinkedHashMap<>() : keysAsStrings((Map<?, ?>) root);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e.getMessage(), e);
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		StringBuilder text = new StringBuilder();
		if (header != null)
			for (String line : header.split("\n"))
				text.append("# ").append(line).append('\n');
		if (!map.isEmpty())
			text.append(new Yaml(options).dump(map));
		if (file.getAbsoluteFile().getParentFile() != null)
			file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
	}

	private static Map<String, Object> keysAsStrings(Map<?, ?> map) {
		Map<String, Object> strings = new LinkedHashMap<>();
		for (Map.Entry<?, ?> entry : map.entrySet())
			strings.put(String.valueOf(entry.getKey()),
					entry.getValue() instanceof Map<?, ?> section ? keysAsStrings(section) : entry.getValue());
		return strings;
	}

	/**
	 * The options hold only the header in this stub, unlike Bukkit, whose file configuration
	 * options also carry copyDefaults and pathSeparator; the header set here goes straight to the
	 * enclosing configuration.
	 */
	public class Options {
		public Options header(String text) {
			header = text;
			return this;
		}
	}
}
