// Stand-in for the Bukkit API's services manager: one provider per service class.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {
	private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

	/** Registers the provider of a service; null takes the service away. */
	public <T> void register(Class<T> service, T provider) {
		if (provider == null)
			providers.remove(service);
		else
			providers.put(service, provider);
	}

	/** The registration of a service, or null when nothing provides it. */
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object provider = providers.get(service);
		return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
	}
}
