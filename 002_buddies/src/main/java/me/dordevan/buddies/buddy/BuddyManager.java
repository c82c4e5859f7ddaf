package me.dordevan.buddies.buddy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dordevan.buddies.Buddies;

/**
 * Caches one BuddyList per player, keyed by lower-cased name. A list is loaded from storage the
 * first time it is asked for and stays cached until it is unloaded.
 */
public class BuddyManager
{

    // Variables
    private Buddies plugin;
    /**
     * Keys are always lower-case, so every lookup, insert and remove must lower-case the name
     * first.
     */
    private HashMap<String, BuddyList> buddyLists;

    public BuddyManager(final Buddies instance)
    {
        plugin = instance;
        buddyLists = new HashMap<String, BuddyList>();
    }

    /**
     * Used for the times the plugin gets disabled.
     */
    public void disable()
    {
        // Remove all buddy lists
        removeBuddyLists();
        // After this every method that touches the map would throw, so the manager must not be
        // used once disabled.
        buddyLists = null;
    }

    /**
     * Save all buddy lists
     */
    public void saveBuddyLists()
    {
        for (final BuddyList list: buddyLists.values())
        {
            list.save();
        }
    }

    /**
     * Saves and removes all buddy lists.
     */
    public void removeBuddyLists()
    {
        saveBuddyLists();
        buddyLists.clear();
    }

    /**
     * Saves and removes all buddy lists, then loads them again.
     */
    public void reloadBuddyLists()
    {
        // The keys are copied before removeBuddyLists clears the map, or there would be nothing
        // left to reload. The copies are lower-case names.
        final String[] names = buddyLists.keySet().toArray(new String[buddyLists.keySet().size()]);
        removeBuddyLists();

        for (final String name: names)
        {
            loadBuddyList(name);
        }
    }

    /**
     * Get an array of buddy names that are online and buddies for the specified player.
     * 
     * @param	name	The name of the player.
     * @return			See above.
     */
    public String[] getOnlineList(final String name)
    {
        final List<String> budsOnline = new ArrayList<String>();
        final BuddyList buddyList = getBuddyList(name);

        if (buddyList != null)
        {
            for (final String budName: buddyList.getBuddies())
            {
                // Buddy must be online and be an approved buddy
                if (plugin.playerOnline(budName) && areBuddies(name, budName))
                {
                    budsOnline.add(budName);
                }
            }
        }

        return budsOnline.toArray(new String[budsOnline.size()]);
    }

    /**
     * Get an array of buddies that haven't approved of a buddy request..
     * 
     * @param	name	The name of the player.
     * @return			See above.
     */
    public String[] getUnacceptedList(final String name)
    {
        final List<String> notAccepted = new ArrayList<String>();
        final BuddyList buddyList = getBuddyList(name);
        for (final String budName: buddyList.getBuddies())
        {
            // Buddy must have a pending friend request
            if (buddyList.hasRequest(budName))
            {
                notAccepted.add(budName);
            }
        }

        return notAccepted.toArray(new String[notAccepted.size()]);
    }

    /**
     * Reveal the buddy list of a specific player.
     * 
     * @param	name	The name of the player who's buddy list we wish to reveal.
     * @return			See above.
     */
    public BuddyList getBuddyList(final String name)
    {
        // Buddy list not currently loaded
        if (!buddyLists.containsKey(name.toLowerCase()))
        {
            loadBuddyList(name.toLowerCase());
        }

        return buddyLists.get(name.toLowerCase());
    }

    /**
     * Load the buddy list of a specific player.
     * 
     * @param	name	The name of the player.
     * @return			See above.
     */
    public BuddyList loadBuddyList(final String name)
    {
        if (!buddyLists.containsKey(name.toLowerCase()))
        {
            // Storage is read with the name as given, but the list is cached under its lower-cased
            // form.
            final BuddyList buddyList = BuddyList.loadFromDB(name);
            buddyList.save();
            buddyLists.put(name.toLowerCase(), buddyList);
        }

        return buddyLists.get(name.toLowerCase());
    }

    /**
     * Whether the buddy list of the specified player is loaded.
     * 
     * @param	name	The name of the player.
     */
    public boolean isLoaded(final String name)
    {
        return buddyLists.containsKey(name.toLowerCase());
    }

    /**
     * Save and unload the buddy list of the specified player.
     * 
     * @param	name	The name of the player.
     */
    public void unloadBuddyList(final String name)
    {
        // Checked first so that unloading a list that isn't cached does not load it through
        // getBuddyList.
        if (buddyLists.containsKey(name.toLowerCase()))
        {
            getBuddyList(name).save();
            buddyLists.remove(name.toLowerCase());
        }
    }

    /**
     * Save and reload a buddy list.
     * 
     * @param	name	The name of the player.
     */
    public void reloadBuddyList(final String name)
    {
        // The unload saves first, so the load reads back the state that was in memory.
        unloadBuddyList(name);
        loadBuddyList(name);
    }

    /**
     * Save and unload all buddy lists that do not have online players.
     */
    public void unloadUnused()
    {
        // Iterate over a copy, since unloading removes entries from the map
        for (final BuddyList buddyList: new ArrayList<BuddyList>(buddyLists.values()))
        {
            if (!plugin.playerOnline(buddyList.getOwner()))
            {
                unloadBuddyList(buddyList.getOwner());
            }
        }
    }

    /**
     * Update anyone with the specified buddy.
     * 
     * @param	name	The player whose info we'll be updating.
     */
    public void update(final String name)
    {
        // Only lists that are currently cached are updated.
        for (final BuddyList buddyList: buddyLists.values())
        {
            if (buddyList.isBuddy(name))
            {
                buddyList.updateBuddy(name);
            }
        }
    }

    /**
     * Are two players buddies?
     * 
     * @param	name	The name of the player to check.
     * @param	buddy	The name of the buddy in question.
     * @return			See above.
     */
    public boolean areBuddies(final String name, final String buddy)
    {
        // Both directions must exist and both must be accepted. Short-circuiting means getBuddy is
        // only called after isBuddy has found the entry. Both players' lists get loaded.
        return getBuddyList(name).isBuddy(buddy) && getBuddyList(name).getBuddy(buddy).isAccepted() && getBuddyList(buddy).isBuddy(name) && getBuddyList(buddy).getBuddy(
            name).isAccepted();
    }

    /**
     * Broadcast a message only to a person's online buddies.
     * 
     * @param	name	The player whose buddies will be broadcast to.
     * @param	message	The message to be broadcast.
     */
    public void broadcastToBuddies(final String name, final String message)
    {
        // The sender is not on their own list, so they never receive this; the chat command echoes
        // to them separately.
        for (final String bud: getBuddyList(name).getBuddies())
        {
            if (plugin.playerOnline(bud) && areBuddies(name, bud))
            {
                plugin.getServer().getPlayer(bud).sendMessage(message);
            }
        }
    }
}
