// Stand-in for the Bukkit API's scheduler: asynchronous tasks on worker threads, a tick being 50 ms;
// a plugin's tasks stop when it is disabled. The stand-in server has no main thread of its own: a
// synchronous task holds the server's lock, as commands, joins, quits and events do.
package org.bukkit.scheduler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2, task -> {
		Thread thread = new Thread(task, "Scheduler worker");
		thread.setDaemon(true);
		return thread;
	});
	private final Map<Plugin, List<Future<?>>> tasks = new ConcurrentHashMap<>();

	public void runTaskAsynchronously(Plugin plugin, Runnable task) { keep(plugin, pool.submit(guard(plugin, task))); }

	public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		keep(plugin, pool.scheduleAtFixedRate(guard(plugin, task), delay * 50, period * 50, TimeUnit.MILLISECONDS));
	}

	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		Object server = Bukkit.getServer();
		Runnable synced = () -> {
			synchronized (server) {
				task.run();
			}
		};
		keep(plugin, pool.scheduleAtFixedRate(guard(plugin, synced), delay * 50, period * 50, TimeUnit.MILLISECONDS));
	}

	public void cancelTasks(Plugin plugin) {
		for (Future<?> future : tasks.getOrDefault(plugin, List.of()))
			future.cancel(false);
		tasks.remove(plugin);
	}

	public void shutdown() { pool.shutdownNow(); }

	private void keep(Plugin plugin, Future<?> future) { tasks.computeIfAbsent(plugin, key -> new CopyOnWriteArrayList<>()).add(future); }

	private static Runnable guard(Plugin plugin, Runnable task) {
		return () -> {
			try {
				task.run();
			} catch (Throwable e) {
				Logger.getLogger("Minecraft").log(Level.WARNING, "Plugin " + plugin.getName() + " generated an exception while executing task", e);
			}
		};
	}
}
