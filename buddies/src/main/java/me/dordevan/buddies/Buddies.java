/*
 * Bukkit plugin entry point that brings the plugin's subsystems up and takes them down. onEnable
 * reads the name and version from the plugin description. It then starts logging, settings,
 * language, debugging, the listeners, the updater, the database when BConstants.databaseEnabled
 * allows it, permissions, help and the buddy manager, and finally binds command names to
 * executors. onDisable shuts these down with the logger last, so its final message can still be
 * written. The buddy manager and anti-spam helper are handed to other classes through getters.
 */
package me.dordevan.buddies;

import me.dordevan.buddies.buddy.BuddyManager;
import me.dordevan.buddies.commands.BCmd;
import me.dordevan.buddies.commands.BudCmd;
import me.dordevan.buddies.commands.FriendCmd;
import me.dordevan.buddies.extras.AntiPlayerSpam;
import me.dordevan.buddies.extras.CommandManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Buddies extends JavaPlugin {
	private final BPlayerListener playerListener = new BPlayerListener(this);
	private final BPluginListener pluginListener = new BPluginListener(this);
	private final CommandManager commandManager = new CommandManager(this);
	private BuddyManager buddyManager;
	public String name;
	public String version;
	private AntiPlayerSpam antiSpammer;
	
	public void onEnable() {
		name = this.getDescription().getName();
		version = this.getDescription().getVersion();
		
		antiSpammer = new AntiPlayerSpam(this);
		
		// Logger must go first.
		BLogger.initialize(this);
		// The prefix uses name, so name must be read from the description before this runs.
		BLogger.setPrefix(ChatColor.WHITE + "[" + ChatColor.GOLD + name + ChatColor.WHITE + "] " + ChatColor.WHITE);
		
		// Settings must go next.
		BSettings.initialize(this);
		
		// Comes after settings; BSettings.load already logs through BLogger, which is why the
		// logger is set up before it.
		BLanguage.initialize(this);
		
		// Debug must also go here.
		BDebug.Initialize(this);

		
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(pluginListener, this);
		pm.registerEvents(playerListener, this);
		
		BUpdater.initialize(this);
		
		// Database initialization
		if (BConstants.databaseEnabled) {
			BDatabase.initialize(this);
		}
		
		// Load permissions system
		BPermissions.initialize(this);
		BHelp.initialize(this);
		
		buddyManager = new BuddyManager(this);
		
		setupCommands();
		
		BLogger.info(name + " version " + version + " is enabled!");
	}
	
	/**
	 * Names share executor instances: five go to one BudCmd, two to one FriendCmd and three to one
	 * BCmd.
	 */
	private void setupCommands() {
		BudCmd executor = new BudCmd(this);
		addCommand("bud", executor);
		addCommand("b", executor);
		addCommand("buddy", executor);
		addCommand("g", executor);
		addCommand("group", executor);
		FriendCmd friendExecutor = new FriendCmd(this);
		addCommand("friend", friendExecutor);
		addCommand("unfriend", friendExecutor);
		BCmd bExecutor = new BCmd(this);
		addCommand("badd", bExecutor);
		addCommand("bremove", bExecutor);
		addCommand("bignore", bExecutor);
	}
	
	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Bukkit shows the command's usage text when this returns false.
        return commandManager.dispatch(sender, cmd, label, args);
    }
	
	/**
	 * Registers the executor twice: on Bukkit's command for that name and with the command manager
	 * that onCommand dispatches to. getCommand gives null for a name not declared in the plugin
	 * description, so each name passed here must be declared there.
	 */
	private void addCommand(String command, CommandExecutor executor) {
		getCommand(command).setExecutor(executor);
		commandManager.addCommand(command, executor);
	}
	
	public void onDisable() {
		pluginListener.disable();
		buddyManager.disable();
		BPermissions.disable();
		if (BConstants.databaseEnabled) {
			BDatabase.disable();
		}
		BDebug.disable();
		BLanguage.unload();
		BSettings.disable();
		antiSpammer = null;
		
		BLogger.info(name + " disabled.");
		BLogger.disable();
	}
	
	public BuddyManager getBuddyManager() {
		return buddyManager;
	}
	
	/**
	 * Compares names ignoring case against every online player, so "steve" matches an online
	 * "Steve".
	 */
	public boolean playerOnline(String name) {
		for (Player player : getServer().getOnlinePlayers()) {
			if (player.getName().equalsIgnoreCase(name)) return true;
		}
		
		return false;
	}
	
	public AntiPlayerSpam getAntiSpammer() {
		return antiSpammer;
	}

}
