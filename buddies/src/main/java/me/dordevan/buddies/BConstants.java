package me.dordevan.buddies;

/**
 * Holding place for constants.
 */
public class BConstants
{
    /**
     * These are mutable statics. BDebug reads debugAllowed each time debugging starts, so a change
     * only affects later starts.
     */
    public static boolean updaterEnabled = false;

    // Version
    public static double currentVersion = 1.0;
    public static double currentSubVersion = 0.0;

    // Updater config - disbled
    public static String updateHistoryUrl = "HTML URL";
    public static String downloadUrl = "JAR URL";

    // Database
    public static boolean databaseEnabled = true;

    // Debug
    public static boolean debugAllowed = true;

    // Detail Mode
    public static boolean lowDetailAllowed = true;

}
