/*
 * Loads a table of player-facing message templates from Language.properties in the plugin's data
 * folder and turns a template into finished chat text. initialize fills the languages map through
 * setup, which asks the properties file for each key with its default and comment, and then saves
 * the file. Callers set placeholder values through setUser, setTarget, setRandom, setAmount or
 * setVar and then call getLanguage. getLanguage wraps the template in the notice prefix and
 * suffix, converts colour codes, inserts the values and resets them to empty. The maps are static
 * and shared, so initialize must run before any lookup, and unload leaves them null.
 */
package me.dordevan.buddies;

import java.io.File;
import java.util.HashMap;

import me.dordevan.buddies.extras.PropertiesFile;

import org.bukkit.ChatColor;

public class BLanguage
{
	/**
	 * Name of the file, resolved inside the plugin's data folder by initialize.
	 */
	private static final String settingsFile = "Language.properties";
	/**
	 * Key to template text, filled by setup; null until initialize runs and again after unload.
	 */
	private static HashMap<String,String> languages = null;
	private static Buddies plugin = null;
	/**
	 * Placeholder such as "%target%" mapped to the value to substitute; setVar keeps keys
	 * lower-case, and the map goes back to the four standard placeholders after every getLanguage.
	 */
	private static HashMap<String,String> vars = null;
	
	public static void initialize(Buddies instance)
	{
		plugin = instance;
		languages = new HashMap<String,String>();
		vars = new HashMap<String,String>();
		
		// The folder is created first so the properties file inside it can be written by save.
		if(!plugin.getDataFolder().exists())
		{
			plugin.getDataFolder().mkdirs();
		}
		
		File configFile = new File(plugin.getDataFolder(), settingsFile);
		
		PropertiesFile file = new PropertiesFile(configFile);
		
		// setup must run after both maps exist, because it writes straight into languages.
		setup(file);
		
		// Saving after setup writes out whatever keys and comments setup passed to the file.
		file.save();
		
		if(!BSettings.LowDetailMode)
		{
			BLogger.info("Language loaded.");
		}
	}
	
	/**
	 * After this, getLanguage and setVar throw NullPointerException until initialize runs again.
	 */
	public static void unload()
	{
		languages.clear();
		languages = null;
		vars.clear();
		vars = null;
		return;
	}
	
	/**
	 * Each key is read with file.getString(key, default, comment), and the result is stored under
	 * the same key in languages, so a new message needs one such block here. getLanguage treats
	 * any key containing "Prefix" or "Suffix" differently, so a new key should avoid those words
	 * unless it is meant as a wrapper.
	 */
	public static void setup(PropertiesFile file)
	{
		String key = "";
		String value = "";
		String comment = "";
		
		//Languages
		file.comment("-- Languages --");
		file.newLine();
		
		// The four prefix and suffix keys contain "Prefix" or "Suffix", so getLanguage returns
		// them without adding the notice wrapper.
		key = "chatPrefix";
		value = "&gold[%user%] : ";
		comment = "The text displayed before all buddy messages. Default: &gold[%user%] : ";
		languages.put(key,file.getString(key, value, comment));
		
		key = "chatSuffix";
		value = "";
		comment = "The text displayed after all of the following messages. Default: BLANK";
		languages.put(key,file.getString(key, value, comment));
		
		key = "noticePrefix";
		value = "";
		comment = "The text displayed before all of the following messages. Default: BLANK";
		languages.put(key,file.getString(key, value, comment));
		
		key = "noticeSuffix";
		value = "";
		comment = "The text displayed after all of the following messages. Default: BLANK";
		languages.put(key,file.getString(key, value, comment));
		
		key = "noPermissions";
		value = "You do not have permission.";
		comment = "Message displayed when a user doesn't have permissions to do something.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "userNotOnline";
		value = "Either %target% is offline or doesn't exist.";
		comment = "Message displayed when a the plugin can't find someone.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "userAlreadyFriend";
		value = "%target% is already your friend or you have already sent a request.";
		comment = "Message displayed when a trys to add someone again.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "userNotFriend";
		value = "%target% is not your friend.";
		comment = "Message displayed when a user does not have a friend with that name.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "noRequestFromUser";
		value = "You do not have a request from %target%.";
		comment = "Message displayed when a user tries to ignore a request that isn't there.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "requestReceieved";
		value = "&red%target% wants to be your friend! Type '/bud add %target%' to add as a friend.";
		comment = "Message displayed when a user recieves a request.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "requestSent";
		value = "You have sent a friend request to %target%.";
		comment = "Message displayed when a user sends a request.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "ignoredRequest";
		value = "You have ignored the friend request from %target%.";
		comment = "Message displayed when a users denies a request.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "requestIgnored";
		value = "Your friend request to %target% has been declined.";
		comment = "Message displayed when a users request gets denied.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "requestAccepted";
		value = "%target% has accepted your request and is now your friend!";
		comment = "Message displayed when a user accepts thier buddy's request.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "acceptedRequest";
		value = "You are now friends with %target%!";
		comment = "Message displayed when a user accepts a request.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "friendRemoved";
		value = "You have removed %target% as a friend.";
		comment = "Message displayed when a user removes a friend.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "noLongerFriends";
		value = "%target% is no longer your friend.";
		comment = "Message displayed when a user loses a friend.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "reachedCapacity";
		value = "Your buddy list is full(%amount%). Please remove a friend before adding a new one.";
		comment = "Message displayed when a user's buddy list is full.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "buddyJoin";
		value = "%user% is online!";
		comment = "Message displayed when a buddy comes online.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "buddyLeave";
		value = "%user% is now offline.";
		comment = "Message displayed when a buddy goes offline.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "joinMessageMulti";
		value = "%random% is online as well as %amount% others.";
		comment = "Message displayed when a player logs in and there are multiple friends online.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "joinMessageNoFriends";
		value = "You have no friends. Add someone by typing '/bud add [name]'.";
		comment = "Message displayed when a player logs in and the player has no friends.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "joinMessageMono";
		value = "%target% is online.";
		comment = "Message displayed when a player logs in and has only one friend online.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "joinRequestMulti";
		value = "You have %amount% friend requests! To view your requests type '/bud requests'.";
		comment = "Message displayed when a player logs in and has multiple friend requests.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "joinRequestMono";
		value = "You have a friend request from %target%!";
		comment = "Message displayed when a player logs in and has only one friend request.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "joinBlockingRequests";
		value = "You are blocking buddy requests.";
		comment = "Message displayed when a player logs in and is blocking friend requests.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "noFriends";
		value = "You do not have any friends. To add a friend type '/bud add [name]'.";
		comment = "Message displayed when a user tries to use a command that requires friends.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "noSelf";
		value = "You cannot target yourself!";
		comment = "Message displayed when players try to target themselves in a command.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "blockingRequests";
		value = "%target% is not accepting friend requests at this time.";
		comment = "Message displayed when players try to add someone who is blocking friend requests.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "canReceiveRequests";
		value = "You can now receive requests from players.";
		comment = "Message displayed when a player enables request receiving.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "cantReceiveRequests";
		value = "You will no longer receive requests from players.";
		comment = "Message displayed when a players disables request receiving.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "buddySetGroup";
		value = "%target% is now in %group%.";
		comment = "Message displayed when a player adds a friend into a group.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "buddyRemoveGroup";
		value = "%target% is no longer in a group.";
		comment = "Message displayed when a player removes a friend from a group.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "alreadyInGroup";
		value = "%target% is already in that group.";
		comment = "Message displayed when players try to add someone into a group when they already are.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "notInGroup";
		value = "%target% is not in that group.";
		comment = "Message displayed when players try to remove someone from a group when they are not already in it.";
		languages.put(key,file.getString(key, value, comment));
		
		// %group% is not one of the four placeholders that resetVariables restores, so it is
		// replaced only if setVar("%group%", ...) ran since the last lookup; otherwise it stays in
		// the text.
		key = "noSuchGroup";
		value = "%group% does not exist.";
		comment = "Message displayed when players specify a group that doesn't exist.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "listByAll";
		value = "Buddies (%amount%) : ";
		comment = "The title of the list command.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "listByGroup";
		value = "Buddies in group %group% (%amount%) : ";
		comment = "The title of the list by group command.";
		languages.put(key,file.getString(key, value, comment));
		
		key = "noGroups";
		value = "You do not have any groups. For help type '/buddy help'.";
		comment = "The message displayed when the user finds out he/she has no groups.";
		languages.put(key,file.getString(key, value, comment));
		
		// %plugin% and %command% likewise need setVar before the lookup.
		key = "unknownCommand";
		value = "Unknown %plugin% command: %command%";
		comment = "The message displayed when an unknown command is entered.";
		languages.put(key,file.getString(key, value, comment));
		
		//Standard Variables
		file.newLine();
		file.comment(" -- Standard Variables -- (Warning do not uncomment this area)");
		file.comment("%user% = The player who triggered the event or command.");
		file.comment("%target% = The player targeted by the event or command.");
		file.comment("%random% = A random player from a list of players.");
		file.comment("%amount% = The number of things(ie. Players) in a list.");
		
		file.newLine();
	}
	
	/**
	 * Builds the text as noticePrefix + template + noticeSuffix, so with the default empty
	 * wrappers "userNotFriend" gives "%target% is not your friend." before substitution. An
	 * unknown key makes languages.get return null, which string concatenation appends as "null".
	 */
	public static String getLanguage(String key)
	{	
		boolean isPrefixSuffix = key.contains("Prefix") || key.contains("Suffix");
		
		String message = !isPrefixSuffix?languages.get("noticePrefix"):"";
		
		message += languages.get(key);
		
		message += !isPrefixSuffix?languages.get("noticeSuffix"):"";
		
		// Colours are converted before the values are inserted, so a colour code inside a player
		// name or other inserted value is left as typed.
		message = insertVariables(parseColors(message));
		
		// Because the values are reset here, each setUser or setTarget call applies to exactly one
		// message, and values must be set again before every getLanguage call.
		resetVariables();
		
		return message;
	}
	
	/**
	 * Each name is replaced by its value as plain text. Before the first resetVariables the map
	 * is empty, so unset placeholders stay in the text as written.
	 */
	public static String insertVariables(String message)
	{
		for(String variable:vars.keySet())
		{
			// Every literal occurrence is replaced, so both %target% in the requestReceieved
			// template receive the same name.
			message = message.replace(variable, vars.get(variable));
		}
		return message;
	}
	
	public static void setUser(String value)
	{
		setVar("%user%",value);
		return;
	}
	
	public static void setTarget(String value)
	{
		setVar("%target%",value);
		return;
	}
	
	public static void setRandom(String value)
	{
		setVar("%random%",value);
		return;
	}
	
	public static void setAmount(String value)
	{
		setVar("%amount%",value);
		return;
	}
	
	/**
	 * The name is lower-cased, so setVar("%Amount%", "3") fills %amount% in a template, while a
	 * placeholder written with capitals in a template is never matched.
	 */
	public static void setVar(String name, String value)
	{
		if(vars.containsKey(name.toLowerCase()))
		{
			vars.remove(name.toLowerCase());
		}
		vars.put(name.toLowerCase(), value);
		return;
	}
	
	/**
	 * Restores the four standard placeholders with empty values, so a template that uses %target%
	 * when no target was set shows nothing in its place; any other variable set through setVar is
	 * dropped.
	 */
	public static void resetVariables()
	{
		vars.clear();
		
		vars.put("%user%","");
		vars.put("%target%","");
		vars.put("%random%","");
		vars.put("%amount%","");
		
		return;
	}
	
	/**
	 * Replaces "&" followed by the lower-case name of each ChatColor with that colour's chat code;
	 * for example, "&gold[" becomes the gold code followed by "[". A null message is returned
	 * unchanged.
	 */
	public static String parseColors(String message)
	{
		if (message != null)
		{
			for(ChatColor color: ChatColor.values())
			{
				// replaceAll takes a regular expression, but the colour names are letters and
				// underscores only, so they match literally.
				message = message.replaceAll("&" + color.name().toLowerCase(), color.toString());
			}
			
			// "&default" is not a ChatColor name, so it is mapped to white separately after the
			// loop.
			message = message.replaceAll("&default", ChatColor.WHITE.toString());
		}
		return message;
	}
}
