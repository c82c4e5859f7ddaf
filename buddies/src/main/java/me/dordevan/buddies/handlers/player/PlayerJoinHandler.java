/*
 * Bukkit event executor; its execute method takes the registered listener and the fired event and
 * returns without acting on either.
 */
package me.dordevan.buddies.handlers.player;

import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;

public class PlayerJoinHandler implements EventExecutor {

	public void execute(Listener listener, Event event) throws EventException {
	}
}
