// Stand-in for the Bukkit API, which no registry reached here serves: only the members the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * The plug-in's main class. The server calls initialize, then onEnable; onDisable when it stops.
 */
public abstract class JavaPlugin implements CommandExecutor {
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;

	public final void initialize(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		for (Map.Entry<String, String> command : description.getCommands().entrySet()) {
			commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), command.getValue(), this));
		}
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** The command declared in plugin.yml under this name, or null. */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
