/*
 * A Bukkit event listener that stores the plugin instance and declares no event handlers.
 */
package me.dordevan.buddies;

import org.bukkit.event.Listener;

/**
 * Buddies block listener
 */
public class BBlockListener implements Listener
{
    @SuppressWarnings("unused")
    private final Buddies plugin;

    public BBlockListener(final Buddies instance) {
        plugin = instance;
    }

}
