// Stand-in for the Bukkit API, which no registry reached here serves: only the members the plug-in calls.
package org.bukkit.event;

/** Handlers are called in this order. */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
