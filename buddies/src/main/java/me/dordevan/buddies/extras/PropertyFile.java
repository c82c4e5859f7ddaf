package me.dordevan.buddies.extras;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * A properties file of "key=value" lines, '#' comments and blank lines. Values are kept exactly as
 * written after the first '='.
 */
public class PropertyFile {
	private final File file;
	private final PropertyList properties = new PropertyList();
	
	public PropertyFile(File file) {
		this.file = file;
	}
	
	/**
	 * Reads the values in the file. A missing file is no failure: every key then takes its
	 * default.
	 */
	public boolean loadProperties() {
		if (!file.exists()) return true;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				int split = line.indexOf('=');
				if (!line.startsWith("#") && split > 0) {
					properties.load(line.substring(0, split).trim(), line.substring(split + 1));
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	public PropertyList getProperties() {
		return properties;
	}
	
	/**
	 * Writes the keys, comments and blank lines in the order the list was asked for them.
	 */
	public boolean saveProperties() {
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			for (String line : properties.getLines()) {
				out.println(line);
			}
			return !out.checkError();
		} catch (IOException e) {
			return false;
		}
	}
}
