package me.dordevan.buddies.extras;

import java.util.HashMap;
import java.util.Map;

import me.dordevan.buddies.Buddies;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Keeps the executor added for each command label and hands commands to it.
 */
public class CommandManager {
	private final Map<String, CommandExecutor> executors = new HashMap<String, CommandExecutor>();
	
	public CommandManager(Buddies instance) {
	}
	
	public void addCommand(String label, CommandExecutor executor) {
		executors.put(label.toLowerCase(), executor);
	}
	
	/**
	 * Returns the executor's answer, or false where no executor was added for the label.
	 */
	public boolean dispatch(CommandSender sender, Command command, String label, String[] args) {
		CommandExecutor executor = executors.get(label.toLowerCase());
		return executor != null && executor.onCommand(sender, command, label, args);
	}
}
