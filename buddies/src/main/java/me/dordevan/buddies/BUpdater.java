/*
 * Runs a one-time update check when the plugin starts. The check only happens when the updater is
 * enabled and an update-history URL is configured. It then builds an AUCore for that URL, and if
 * checkVersion returns false for the current version and sub-version, it force-downloads from the
 * configured download URL.
 */
package me.dordevan.buddies;

import com.couk.Adamki11s.AutoUpdater.AUCore;

import java.util.logging.Logger;

public class BUpdater {

    private static Buddies plugin;
    private static AUCore core;

    public static void initialize(Buddies instance) {
        plugin = instance;
        if (BConstants.updaterEnabled && !BConstants.updateHistoryUrl.equals("")) {
            core = new AUCore(BConstants.updateHistoryUrl, Logger.getLogger("Minecraft"), BLogger.getPrefix());
            if (core != null) {
                if (!core.checkVersion(BConstants.currentVersion, BConstants.currentSubVersion, plugin.name)) {
                    core.forceDownload(BConstants.downloadUrl, plugin.name);
                }
            }
        }
    }

    /**
     * Returns null until initialize has run, and also when the updater was disabled or had no
     * history URL.
     */
    public static AUCore getCore() {
        return core;
    }
}
