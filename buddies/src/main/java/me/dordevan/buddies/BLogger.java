package me.dordevan.buddies;

import java.util.logging.Logger;

/**
 * Writes the plugin's log lines through the server's "Minecraft" logger, each behind the prefix.
 * Call initialize before any other method.
 */
public class BLogger {
	private static Logger logger;
	private static String prefix = "";
	
	public static void initialize(Buddies instance) {
		logger = Logger.getLogger("Minecraft");
	}
	
	public static void disable() {
		logger = null;
	}
	
	public static void setPrefix(String newPrefix) {
		prefix = newPrefix;
	}
	
	public static String getPrefix() {
		return prefix;
	}
	
	public static void info(String message) {
		logger.info(prefix + message);
	}
	
	public static void error(String message) {
		logger.severe(prefix + message);
	}
}
