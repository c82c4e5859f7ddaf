/*
 * Holds the plugin's configuration as static fields that other classes read directly. initialize
 * keeps the plugin instance and calls load. load makes sure the data folder exists, reads
 * Config.properties from it through a PropertyFile, and lets setup fill every field from the
 * property list, each with a default and a description. It then saves the file back, so whatever
 * setup handed to the list is part of what gets written. The fields only hold configured values
 * after initialize has run.
 */
package me.dordevan.buddies;

import java.io.File;

import me.dordevan.buddies.extras.PropertyException;
import me.dordevan.buddies.extras.DebugDetailLevel;
import me.dordevan.buddies.extras.PropertyFile;
import me.dordevan.buddies.extras.PropertyList;

public class BSettings {
	private static final String settingsFile = "Config.properties";
	
	/**
	 * Set by initialize and used by load to find the data folder, so load needs it set first.
	 */
	private static Buddies plugin;

	// Settings
	public static boolean disableDefaultMessage;
	public static boolean showNonFriendJoin;
	public static boolean showBuddyLeave;
	public static int buddiesPerPage;
	public static String defaultGroup;
	public static int maxGroups;
	public static int defaultCapacity, extendedCapacity, maxAllowedBuddies;
	public static int requestResendDelay;
	// Debug
	public static boolean initialDebug;
	/**
	 * Only assigned when BConstants.debugAllowed is true; otherwise it keeps the Java default of
	 * null, and initialDebug stays false.
	 */
	public static DebugDetailLevel debugLevel;
	// MySQL
	public static boolean useMySQL;
	public static String MySQLHost, MySQLUser, MySQLPass, MySQLDBName;
	// Other
	public static boolean LowDetailMode;
	
	public static void initialize(Buddies instance) {
		plugin = instance;
		load();
	}
	
	public static void disable() {
		
	}
	
	/**
	 * Can run again after initialize to re-read the file, re-running setup over every field.
	 */
	public static void load() {
		if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();

		try {	
			File configFile = new File(plugin.getDataFolder(), settingsFile);
			PropertyFile file = new PropertyFile(configFile);
			file.loadProperties();
			
			setup(file.getProperties());
			
			file.saveProperties();
			
			// Checked after setup, so the value just read from the file decides whether this line
			// is logged.
			if (!LowDetailMode) BLogger.info("Settings loaded.");
		} catch (PropertyException pe) {
			BLogger.error(pe.getMessage());
		} catch (Exception ex) {
			BLogger.error("Could not load Config.properties file.");
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Reads the keys in a fixed order. The comment and newLine calls between them go to the same
	 * list in that order, after the load and before the save.
	 */
	private static void setup(PropertyList props) throws PropertyException {
		// Non Debug
		props.comment("-- Settings --");
		props.newLine();
		disableDefaultMessage = props.getBoolean("disableDefaultMessage",
				true, "Stops the default login/logout message displayed by minecraft.");
		showNonFriendJoin = props.getBoolean("showNonFriendJoin",
				false, "When true, people who are not friends will be shown when they come online.");
		showBuddyLeave = props.getBoolean("showBuddyLeave",
				false, "When true, a message will show when a buddy goes offline.");
		buddiesPerPage = props.getInt("buddiesPerPage",
				5, "The number of buddies per page in the buddy list. Default: 5");
		defaultGroup = props.getString("defaultGroup",
				"All", "The group a new buddy will be added to when added.");
		maxGroups = props.getInt("maxGroups",
				5, "The number of groups the players are allowed to create. Default: 5");
		defaultCapacity = props.getInt("defaultCapacity",
				20, "The initial max buddies a player can have. Default: 20");
		extendedCapacity = props.getInt("extendedCapacity",
				40, "The initial max buddies a player can have if they have the extended permission. Default: 40");
		// The key string differs from the field name; changing it means entries in existing files
		// are no longer found under it.
		maxAllowedBuddies = props.getInt("maxAlowedBuddies",
				100, "The maximum allowed number of buddies per player. Default: 100");
		requestResendDelay = props.getInt("requestResendDelay",
				300, "The Delay a player must wait before attempting to resend a friend request in seconds. Default: 300");
		
		// Debug
		if (BConstants.debugAllowed) {
			props.newLine();
			props.comment("-- Debug Settings --");
			props.newLine();
			
			initialDebug = props.getBoolean("initialDebug",
					false, "If true the plugin will start in debug mode.");
			// The number indexes DebugDetailLevel.values(). A value outside that range gives
			// NORMAL, as in the debug command.
			int level = props.getInt("debugDetailLevel",
					1, "How much detail the debugger shows. (0 = Everything, 2 = Important Only) Default: 1");
			debugLevel = (level >= 0 && level < DebugDetailLevel.values().length) ? DebugDetailLevel.values()[level] : DebugDetailLevel.NORMAL;
		}
		
		// MySQL
		props.newLine();
		props.comment("-- MySQL Settings --");
		props.newLine();
		useMySQL = props.getBoolean("useMySQL", false, "If set to false, SQLite will be used instead.");
		MySQLHost = props.getString("host", "localhost", "The host of the MySQL database. Default: localhost");
		MySQLUser = props.getString("user", "root", "The username to access the MySQL database with.");
		MySQLPass = props.getString("pass", "", "The password for the user.");
		MySQLDBName = props.getString("dbname", "", "The name of the database.");
		
		// Other
		props.newLine();
		props.comment("-- Other Settings --");
		props.newLine();
		// When low detail is not allowed, the key is not read at all and the mode is forced off.
		if (BConstants.lowDetailAllowed) {
			LowDetailMode = props.getBoolean("lowDetailMode", false,
					"Displays less info when starting if true.");
		} else LowDetailMode = false;
	}

}
