// Stand-in for the Bukkit API, which no registry reached here serves: only the members the plug-in calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;

/**
 * A connected player; every message the player receives is printed as "to NAME: message".
 */
public class Player implements Entity, CommandSender {
	private final String name;
	private final PrintStream out;
	private final Map<String, Boolean> permissions = new HashMap<String, Boolean>();
	private boolean op;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		out.println("to " + name + ": " + message);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean isPermissionSet(String node) {
		return permissions.containsKey(node);
	}

	/** A node that is not set falls to the op status. */
	public boolean hasPermission(String node) {
		return permissions.getOrDefault(node, op);
	}

	public void setPermission(String node, boolean value) {
		permissions.put(node, value);
	}
}
