// Stand-in for the Bukkit API, which no registry reached here serves: only the members the plug-in calls.
package org.bukkit.event;

/**
 * Marks a class whose @EventHandler methods the server calls for each event they take.
 */
public interface Listener {
}
