package me.dordevan.buddies.extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The values read from a property file. Each get returns the file's value, else the default, and
 * keeps the key with its comment, in the order asked, for the file to be written again.
 */
public class PropertyList {
	private final Map<String, String> values = new HashMap<String, String>();
	private final List<String> lines = new ArrayList<String>();
	
	void load(String key, String value) {
		values.put(key, value);
	}
	
	List<String> getLines() {
		return lines;
	}
	
	public String getString(String key, String def, String comment) {
		String value = values.containsKey(key) ? values.get(key) : def;
		comment(comment);
		lines.add(key + "=" + value);
		return value;
	}
	
	public int getInt(String key, int def, String comment) throws PropertyException {
		String value = getString(key, String.valueOf(def), comment);
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new PropertyException("The value of " + key + " must be a whole number, not '" + value + "'.");
		}
	}
	
	public boolean getBoolean(String key, boolean def, String comment) throws PropertyException {
		String value = getString(key, String.valueOf(def), comment).trim();
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
			throw new PropertyException("The value of " + key + " must be true or false, not '" + value + "'.");
		}
		return Boolean.parseBoolean(value);
	}
	
	public void comment(String text) {
		lines.add("# " + text);
	}
	
	public void newLine() {
		lines.add("");
	}
}
