/*
 * Keeps the plugin instance but declares no event handlers, and disable does nothing.
 */
package me.dordevan.buddies;

import org.bukkit.event.Listener;

/**
 * Buddies plugin listener
 */
public class BPluginListener implements Listener
{
    @SuppressWarnings("unused")
    private final Buddies plugin;

    public BPluginListener(final Buddies instance) {
        plugin = instance;
    }

    public void disable() {
    }

}
