/*
 * Caches one BuddyList per player, keyed by the lower-cased name. Lists are loaded from the
 * database on first use and saved when they are unloaded or reloaded and when the manager is
 * disabled. Two players count as buddies only when each lists the other as accepted. Online lists
 * and broadcasts combine that check with the plugin's online test. Outgoing requests are kept in
 * memory with a timestamp, and a resend is held back for BSettings.requestResendDelay seconds.
 */
package me.dordevan.buddies.buddy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dordevan.buddies.BSettings;
import me.dordevan.buddies.Buddies;

public class BuddyManager {

    private Buddies plugin;
    private HashMap<String, BuddyList> buddyLists;

    public class Request {

        public String name;
        public String buddy;
        public long time;

        public Request(String name, String buddy, long time) {
            this.name = name;
            this.buddy = buddy;
            this.time = time;
        }
    }
    /**
     * Kept only in memory, so pending requests are lost when the plugin stops. Matching on the two
     * names is case-sensitive.
     */
    public List<Request> requests;

    public BuddyManager(Buddies instance) {
        plugin = instance;
        buddyLists = new HashMap<String, BuddyList>();
        requests = new ArrayList<Request>();
    }

    /**
     * Saves and clears every cached list, then drops the map. After this call, any method that
     * touches buddyLists can no longer be used.
     */
    public void disable() {
        this.removeBuddyLists();
        buddyLists = null;
    }

    public void saveBuddyLists() {
        for (BuddyList list : buddyLists.values()) {
            list.save();
        }
    }

    public void removeBuddyLists() {
        saveBuddyLists();
        buddyLists.clear();
    }

    /**
     * Copies the keys before removeBuddyLists clears the map. Each list is saved and then read
     * back from the database.
     */
    public void reloadBuddyLists() {
        String[] names = buddyLists.keySet().toArray(new String[buddyLists.keySet().size()]);
        removeBuddyLists();
        for (String name : names) {
            loadBuddyList(name);
        }
    }

    /**
     * Checking areBuddies can load the list of every online buddy as a side effect, because
     * areBuddies calls getBuddyList on both names.
     */
    public String[] getOnlineList(String name) {
        List<String> budsOnline = new ArrayList<String>();
        BuddyList bList = getBuddyList(name);
        if (bList != null) {
            for (String budName : bList.getBuddies()) {
                if (plugin.playerOnline(budName)) {
                    if (this.areBuddies(name, budName)) {
                        budsOnline.add(budName);
                    }
                }
            }
        }
        return budsOnline.toArray(new String[budsOnline.size()]);
    }

    /**
     * Lists entries on the owner's side that are not yet accepted. getBuddyList never returns
     * null, so no null check is needed.
     */
    public String[] getUnacceptedList(String name) {
        List<String> unAccepted = new ArrayList<String>();
        BuddyList bList = getBuddyList(name);
        for (String budName : bList.getBuddies()) {
            if (bList.hasRequest(budName)) {
                unAccepted.add(budName);
            }
        }
        return unAccepted.toArray(new String[unAccepted.size()]);
    }

    /**
     * Never returns null, because loadBuddyList always stores a list, even when the database load
     * failed.
     */
    public BuddyList getBuddyList(String name) {
        if (!buddyLists.containsKey(name.toLowerCase())) {
            loadBuddyList(name.toLowerCase());
        }
        return buddyLists.get(name.toLowerCase());
    }

    /**
     * Saves right after loading. For a successful load this rewrites the same rows and stamps the
     * owner's lastonline with the current time. For a failed load, save returns without writing.
     */
    public BuddyList loadBuddyList(String name) {
        if (!buddyLists.containsKey(name.toLowerCase())) {
            BuddyList buddyList = BuddyList.loadFromDB(name.toLowerCase());
            buddyList.save();
            buddyLists.put(name.toLowerCase(), buddyList);
        }
        return buddyLists.get(name.toLowerCase());
    }

    public boolean isLoaded(String name) {
        return buddyLists.containsKey(name.toLowerCase());
    }

    /**
     * Saves before removing so that unsaved in-memory changes are not lost.
     */
    public void unloadBuddyList(String name) {
        if (buddyLists.containsKey(name.toLowerCase())) {
            this.getBuddyList(name).save();
            buddyLists.remove(name.toLowerCase());
        }
    }

    public void reloadBuddyList(String name) {
        unloadBuddyList(name);
        loadBuddyList(name);
    }

    /**
     * Unloads, and so saves, the cached list of each owner who is not online.
     */
    public void unloadUnused() {
        // Iterate over a copy since unloading removes entries from the map
        for (BuddyList buddyList : new ArrayList<BuddyList>(buddyLists.values())) {
            if (!plugin.playerOnline(buddyList.getOwner())) {
                this.unloadBuddyList(buddyList.getOwner());
            }
        }
    }

    /**
     * Refreshes the buddy's last-online time only in lists that are currently loaded. Lists that
     * are not loaded pick up the time from the players table on their next load.
     */
    public void update(String name) {
        for (BuddyList buddyList : buddyLists.values()) {
            if (buddyList.isBuddy(name)) {
                buddyList.updateBuddy(name);
            }
        }
    }

    /**
     * Requires acceptance in both directions and loads either list if needed. The &&
     * short-circuits, so if name's list does not accept buddy, buddy's list is never loaded.
     */
    public boolean areBuddies(String name, String buddy) {
        return (this.getBuddyList(name).isBuddy(buddy) && this.getBuddyList(name).getBuddy(buddy).isAccepted()
                && this.getBuddyList(buddy).isBuddy(name) && this.getBuddyList(buddy).getBuddy(name).isAccepted());
    }

    public void broadcastToBuddies(String name, String message) {
        for (String bud : getBuddyList(name).getBuddies()) {
            if (plugin.playerOnline(bud)) {
                if (areBuddies(name, bud)) {
                    plugin.getServer().getPlayer(bud).sendMessage(message);
                }
            }
        }
    }

    public void broadcastToGroup(String name, String group, String message) {
        for (String bud : getBuddyList(name).getBuddiesByGroup(group)) {
            if (plugin.playerOnline(bud)) {
                if (areBuddies(name, bud)) {
                    plugin.getServer().getPlayer(bud).sendMessage(message);
                }
            }
        }
    }

    /**
     * Compares names exactly, including case, unlike the lists. newRequest keeps at most one entry
     * per pair, so at most one match exists.
     */
    public Request getRequest(String name, String buddy) {
        Request ret = null;
        for (Request req : requests) {
            if (req.name.equals(name) && req.buddy.equals(buddy)) {
                ret = req;
            }
        }
        return ret;
    }

    public boolean canSendRequest(String name, String buddy) {
        Request request = getRequest(name, buddy);
        boolean canSend = true;
        if (request != null) {
            // The delay is in seconds and request.time is in milliseconds. Example: with a delay
            // of 60 and a request sent at time T, resends are refused up to and including T+60000.
            if (BSettings.requestResendDelay * 1000 + request.time >= System.currentTimeMillis()) {
                canSend = false;
            }
        }
        return canSend;
    }

    /**
     * An existing entry for the pair gets a fresh timestamp instead of a second entry being added.
     * This class never removes entries from requests.
     */
    public boolean newRequest(String name, String buddy) {
        if (!canSendRequest(name, buddy)) {
            return false;
        }
        Request previous = getRequest(name, buddy);
        if (previous != null) {
            previous.time = System.currentTimeMillis();
        } else {
            requests.add(new Request(name, buddy, System.currentTimeMillis()));
        }
        return true;
    }
}
