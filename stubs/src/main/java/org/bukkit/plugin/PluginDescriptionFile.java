// Stand-in for the Bukkit API's plugin description: the contents of a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in) { yaml = new Yaml().load(in); }

	public String getName() { return String.valueOf(yaml.get("name")); }

	public String getVersion() { return String.valueOf(yaml.get("version")); }

	public String getMain() { return String.valueOf(yaml.get("main")); }

	public List<String> getAuthors() {
		List<String> authors = new ArrayList<>();
		if (yaml.get("author") != null)
			authors.add(String.valueOf(yaml.get("author")));
		if (yaml.get("authors") instanceof List<?> list)
			for (Object author : list)
				authors.add(String.valueOf(author));
		return authors;
	}

	/** The command that has the label as its name or one of its aliases, or null. */
	public Command getCommand(String label) {
		Map<?, ?> commands = yaml.get("commands") instanceof Map<?, ?> map ? map : Map.of();
		for (Map.Entry<?, ?> entry : commands.entrySet()) {
			Map<?, ?> command = entry.getValue() instanceof Map<?, ?> map ? map : Map.of();
			Object aliases = command.get("aliases");
			List<?> names = aliases instanceof List<?> list ? list : aliases == null ? List.of() : List.of(aliases);
			if (String.valueOf(entry.getKey()).equalsIgnoreCase(label) || names.stream().anyMatch(alias -> String.valueOf(alias).equalsIgnoreCase(label)))
				return new Command(String.valueOf(entry.getKey()), command.get("usage") == null ? "" : String.valueOf(command.get("usage")));
		}
		return null;
	}

	/** The default: of a permission node, or null where the node is not declared. */
	public Object getPermissionDefault(String node) {
		Map<?, ?> permissions = yaml.get("permissions") instanceof Map<?, ?> map ? map : Map.of();
		for (Map.Entry<?, ?> entry : permissions.entrySet())
			if (String.valueOf(entry.getKey()).equalsIgnoreCase(node) && entry.getValue() instanceof Map<?, ?> permission)
				return permission.get("default");
		return null;
	}
}
