// Stand-in for the Bukkit API, which no registry reached here serves: only the members the plug-in calls.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * A command that the plug-in declares in plugin.yml.
 */
public class PluginCommand extends Command {
	private final JavaPlugin owner;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage, JavaPlugin owner) {
		super(name, usage);
		this.owner = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor set on the command, else the plug-in itself; false sends the usage. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		boolean handled = (executor != null ? executor : owner).onCommand(sender, this, label, args);
		if (!handled && getUsage() != null) {
			sender.sendMessage(getUsage().replace("<command>", label));
		}
		return handled;
	}
}
