package me.dordevan.buddies.commands;

import me.dordevan.buddies.BDebug;
import me.dordevan.buddies.BLanguage;
import me.dordevan.buddies.BLogger;
import me.dordevan.buddies.BTools;
import me.dordevan.buddies.Buddies;
import me.dordevan.buddies.buddy.BuddyManager;
import me.dordevan.buddies.extras.DebugDetailLevel;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// Redirects the old commands to the new buddy commands.
public class BCmd implements CommandExecutor
{
	// A plugin instance for getting the server.
	private final Buddies plugin;
	// The command sender for communication.
	private CommandSender cSender;
	// The buddy manager for getting buddies and their data.
	private BuddyManager buddyManager;
	
	public BCmd(Buddies instance)
	{
		this.plugin = instance;
	}
	
	// Handle all commands sent from the client to the plugin.
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		// Fields are reassigned on every call, and the helpers read cSender, so this must happen
		// before any helper runs.
		this.buddyManager = plugin.getBuddyManager();
		this.cSender = sender;
		boolean handled = false;
		// A console sender with arguments falls through here, so false is returned and Bukkit
		// shows the command's usage.
		if(args != null && args.length != 0)
		{
			boolean isPlayer = isPlayer();
			if(isPlayer)
			{
				// Only the one-argument form is redirected. Any other argument count ends up as an
				// unknown command.
				if(is(label, "badd") && args.length == 1)
				{
					handled = true;
					// The redirected command runs as the same sender, so the buddy command sees
					// the original player.
					this.plugin.getServer().dispatchCommand(sender, "buddy add " + BTools.join(args, " "));
				}
				else if(is(label, "bremove") && args.length == 1)
				{
					handled = true;
					this.plugin.getServer().dispatchCommand(sender, "buddy remove " + BTools.join(args, " "));
				}
				else if(is(label, "bignore") && args.length == 1)
				{
					handled = true;
					this.plugin.getServer().dispatchCommand(sender, "buddy ignore " + BTools.join(args, " "));
				}
				if(!handled)
				{
					handled = true;
					// The variable is set again before each use: the chat copy has a leading slash
					// and the log copy does not.
					BLanguage.setVar("command", "/" + label + " " + BTools.join(args, " "));
					sendLanguage("unknownCommand");
					BLanguage.setVar("command", label + " " + BTools.join(args, " "));
					sendLog(BLanguage.getLanguage("unknownCommand"));
					if(isPlayer) BDebug.debug(DebugDetailLevel.EVERYTHING, getName() + " tried entering an incorrect command: /" + label + " " + BTools.join(args, " "));
				}
			}
		}
		else
		{
			handled = true;
			// sendMessage reaches only players and sendLog only the console, so exactly one of
			// these two lines takes effect.
			sendMessage("You are using " + colorizeText(plugin.name, ChatColor.GREEN) + " version " + colorizeText(plugin.version, ChatColor.GREEN) + ".");
			sendLog(plugin.name + " version " + plugin.version + ".");
		}
		return handled;
	}
	
	// Check if an entered label is equal to the given label.
	private boolean is(String entered, String label)
	{
		return entered.equalsIgnoreCase(label);
	}
	
	// Check if the sender of the command is a player.
	private boolean isPlayer()
	{
		return cSender != null && cSender instanceof Player;
	}
	
	// Send a message to the player.
	private boolean sendMessage(String message)
	{
		boolean sent = false;
		if(this.isPlayer() && (message != null && !message.equals("")))
		{
			getPlayer().sendMessage(message);
			sent = true;
		}
		return sent;
	}
	
	// Send a language message to the player.
	private boolean sendLanguage(String key)
	{
		boolean sent = false;
		String message = BLanguage.getLanguage(key);
		// A missing or empty language entry sends nothing and reports false.
		if(this.isPlayer() && (message != null && !message.equals("")))
		{
			BLanguage.sendLanguage(getPlayer(), key);
			sent = true;
		}
		return sent;
	}
	
	// Send a message to a player.
	private boolean sendMessage(Player player, String message)
	{
		boolean sent = false;
		if(message != null && !message.equals(""))
		{
			player.sendMessage(message);
			sent = true;
		}
		return sent;
	}
	
	// Send a message to the log.
	private boolean sendLog(String message)
	{
		boolean sent = false;
		if(!this.isPlayer())
		{
			BLogger.info(message);
			sent = true;
		}
		return sent;
	}
	
	// Get the name from the current sender of the command.
	private String getName()
	{
		String name = "Console";
		if(isPlayer()) name = getPlayer().getName();
		return name;
	}
	
	// Get the player from the cSender.
	private Player getPlayer()
	{
		Player player = null;
		if(isPlayer())
		{
			player = (Player)cSender;
		}
		return player;
	}

	// Return colorized text ready to be broadcasted to the client.
	private String colorizeText(String text, ChatColor color)
	{
		// Resetting to white keeps the rest of the line uncoloured.
		return color + text + ChatColor.WHITE;
	}
}
