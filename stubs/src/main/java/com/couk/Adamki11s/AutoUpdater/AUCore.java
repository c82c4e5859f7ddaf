// Stand-in for an outside auto-updater library that no registry serves. The update history at its
// URL is read as lines "VERSION SUBVERSION"; the newest pair there is the newest version.
package com.couk.Adamki11s.AutoUpdater;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

public class AUCore {
	private final String historyUrl;
	private final Logger log;
	private final String prefix;

	public AUCore(String historyUrl, Logger log, String prefix) {
		this.historyUrl = historyUrl;
		this.log = log;
		this.prefix = prefix;
	}

	/** True where the running version is the newest, or the history can't be read. */
	public boolean checkVersion(double version, double subVersion, String name) {
		double newest = version, newestSub = subVersion;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(historyUrl).openStream()))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] parts = line.trim().split("\\s+");
				if (parts.length < 2 || !parts[0].matches("[0-9.]+") || !parts[1].matches("[0-9.]+")) continue;
				double v = Double.parseDouble(parts[0]), sub = Double.parseDouble(parts[1]);
				if (v > newest || (v == newest && sub > newestSub)) {
					newest = v;
					newestSub = sub;
				}
			}
		} catch (IOException e) {
			log.warning(prefix + "Could not read the update history of " + name + ": " + e.getMessage());
			return true;
		}
		if (newest == version && newestSub == subVersion) return true;
		log.info(prefix + name + " " + newest + " " + newestSub + " is out.");
		return false;
	}

	/** Saves the jar at the URL as plugins/NAME.jar. */
	public void forceDownload(String jarUrl, String name) {
		File target = new File("plugins", name + ".jar");
		try (InputStream in = new URL(jarUrl).openStream()) {
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			log.info(prefix + "Downloaded " + name + " to " + target + ".");
		} catch (IOException e) {
			log.warning(prefix + "Could not download " + name + ": " + e.getMessage());
		}
	}
}
