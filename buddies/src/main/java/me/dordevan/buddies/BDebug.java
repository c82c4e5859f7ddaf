/*
 * Routes debug messages to the console and to individual players, all through static state. A
 * global flag turns console output on, while a map from player to detail level lists the players
 * who receive messages. Debug mode counts as active when either is set. Initialize must run first,
 * since it creates the map and reads the starting flag and console level from BSettings; disable
 * empties and drops the map.
 */
package me.dordevan.buddies;

import java.util.HashMap;
import java.util.Map;

import me.dordevan.buddies.extras.DebugDetailLevel;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class BDebug
{
    private static Map<Player, DebugDetailLevel> debugees;
    private static boolean debugging;
    private static DebugDetailLevel detailLevel;
    private static Buddies plugin;

    public static void Initialize(final Buddies instance)
    {
        plugin = instance;
        debugging = BSettings.initialDebug;
        debugees = new HashMap<Player, DebugDetailLevel>();
        detailLevel = BSettings.debugLevel;

    }

    public static void disable()
    {
        debugees.clear();
        debugees = null;
    }

    public static boolean inDebugMode()
    {
        return !(debugees.isEmpty()) || debugging;
    }

    public static boolean isDebugging(final Player player)
    {
        return debugees.get(player) != null;
    }

    public static void startDebugging()
    {
        // Does nothing while any player is debugging or the flag is already on; otherwise the flag
        // takes BConstants.debugAllowed, so it stays off when debugging is not allowed.
        if (!inDebugMode())
            debugging = BConstants.debugAllowed;
    }

    public static void startDebugging(final Player player)
    {
        // A new player starts at BSettings.debugLevel, not at a console level changed through
        // setDetailLevel; a player already listed keeps their level.
        if (BConstants.debugAllowed && !isDebugging(player))
            debugees.put(player, BSettings.debugLevel);
    }

    public static void stopDebugging(final Player player)
    {
        if (inDebugMode())
        {
            debugees.remove(player);
            // Removing the last player also clears the global flag, so console output stops at the
            // same time.
            if (debugees.isEmpty())
                debugging = false;
        }
    }

    public static void stopDebugging(final String displayMessage)
    {
        if (inDebugMode())
        {
            for (final Player player : debugees.keySet())
            {
                player.sendMessage(displayMessage);
            }
            debugees.clear();
            debugging = false;
        }
    }

    public static void debug(final DebugDetailLevel level, final String message)
    {
        if (inDebugMode())
        {
            // A message reaches the console while the global flag is on and its level compares at
            // or above detailLevel. It reaches each player when it compares at or above that
            // player's own level. Only the console copy is colored.
            if (debugging && level.compareTo(detailLevel) >= 0)
                BLogger.info(ChatColor.DARK_PURPLE + message);
            for (final Player player : debugees.keySet())
            {
                if (level.compareTo(debugees.get(player)) >= 0)
                    player.sendMessage(message);
            }
        }
    }

    public static void setDetailLevel(final DebugDetailLevel level)
    {
        detailLevel = level;
    }

    public static void setDetailLevel(final Player player, final DebugDetailLevel detail)
    {
        // Players not already debugging are ignored, so this cannot start debugging for anyone.
        if (isDebugging(player))
        {
            debugees.remove(player);
            debugees.put(player, detail);
        }
    }
}
