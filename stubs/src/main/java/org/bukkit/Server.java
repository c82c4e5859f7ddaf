// Stand-in for the Bukkit API, which no registry reached here serves: only the members the plug-in calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	Collection<Player> getOnlinePlayers();

	/** The online player with this whole name, ignoring case, or null. */
	Player getPlayer(String name);

	/** The online player with this whole name, or else every one whose name holds the part. */
	List<Player> matchPlayer(String partialName);

	boolean dispatchCommand(CommandSender sender, String commandLine);
}
