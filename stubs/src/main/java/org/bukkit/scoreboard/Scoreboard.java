// Stand-in for the Bukkit API's scoreboard: its objectives.
package org.bukkit.scoreboard;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Scoreboard {
	private final Set<Objective> objectives = new CopyOnWriteArraySet<>();

	public Objective registerNewObjective(String name, String criteria) {
		Objective objective = new Objective();
		objectives.add(objective);
		return objective;
	}

	public Set<Objective> getObjectives() { return objectives; }

	/** The objective shown in the slot, or null. */
	public Objective getObjective(DisplaySlot slot) {
		for (Objective objective : objectives)
			if (objective.getDisplaySlot() == slot)
				return objective;
		return null;
	}
}
