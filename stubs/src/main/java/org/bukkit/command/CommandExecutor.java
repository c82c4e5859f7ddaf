// Stand-in for the Bukkit API, which no registry reached here serves: only the members the plug-in calls.
package org.bukkit.command;

public interface CommandExecutor {
	/** Returning false has the server send the command's usage to the sender. */
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
