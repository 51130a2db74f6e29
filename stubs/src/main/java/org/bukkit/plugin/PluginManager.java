// Stand-in for the Bukkit API's plugin manager: the loaded plugins beside the stand-ins "Vault" and
// "Votifier", the listeners' handler methods by event type and priority, enabling and disabling.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();

	private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {
	}

	public void add(JavaPlugin plugin) { plugins.add(plugin); }

	public List<JavaPlugin> getJavaPlugins() { return plugins; }

	public Plugin[] getPlugins() {
		List<Plugin> all = new ArrayList<>(plugins);
		all.add(() -> "Vault");
		all.add(() -> "Votifier");
		return all.toArray(new Plugin[0]);
	}

	/** Registers every @EventHandler method of the listener, private ones too. */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				method.setAccessible(true);
				handlers.add(new Handler(plugin, listener, method, annotation.priority()));
			}
		}
		handlers.sort(Comparator.comparing(Handler::priority));
	}

	/** Calls the handlers that take this event, lowest priority first. */
	public void callEvent(Event event) {
		synchronized (Bukkit.getServer()) {
			for (Handler handler : handlers) {
				if (!handler.method().getParameterTypes()[0].isInstance(event))
					continue;
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (Exception e) {
					Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
							+ " to " + handler.plugin().getName(), e.getCause() == null ? e : e.getCause());
				}
			}
		}
	}

	/** Disables the plugin: onDisable runs once, its tasks stop and its listeners are dropped. */
	public void disablePlugin(Plugin plugin) {
		if (plugin instanceof JavaPlugin javaPlugin)
			javaPlugin.setEnabled(false);
	}

	public void unregister(Plugin plugin) { handlers.removeIf(handler -> handler.plugin() == plugin); }
}
