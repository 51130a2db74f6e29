// Stand-in for the Bukkit API's event: the type that listeners' handler methods take.
package org.bukkit.event;

public abstract class Event {
}
