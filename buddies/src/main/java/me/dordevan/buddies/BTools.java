/*
 * Joins command arguments from a start index, wraps text in a colour, and turns &name tokens into
 * section-sign colour codes.
 */
package me.dordevan.buddies;

import java.util.Arrays;

import org.bukkit.ChatColor;

/**
 * Text helpers for the language lines and the commands.
 */
public class BTools {
	
	public static String join(String[] parts, String separator) {
		return join(0, parts, separator);
	}
	
	/**
	 * Joins the parts from index from on.
	 */
	public static String join(int from, String[] parts, String separator) {
		// A from equal to parts.length gives an empty string; a larger from throws.
		return String.join(separator, Arrays.copyOfRange(parts, from, parts.length));
	}
	
	public static String colorize(String text, ChatColor color) {
		return color + text + ChatColor.WHITE;
	}
	
	public static String parseColors(String message) {
		if (message != null) {
			for (ChatColor color : ChatColor.values()) {
				// Enum names are lower-cased, so &dark_red becomes the DARK_RED code.
				message = message.replaceAll("&" + color.name().toLowerCase(), color.toString());
			}
			
			message = message.replaceAll("&default", ChatColor.WHITE.toString());
		}
		return message;
	}
}
