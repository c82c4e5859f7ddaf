/*
 * Models one player's buddy list: its entries, the custom groups they can be sorted into, a
 * capacity, and whether the owner accepts requests. Buddy and group names are compared
 * case-insensitively throughout. loadFromDB builds a list from the buddies and players tables and
 * creates the owner's players row if it is missing. save then deletes and rewrites the owner's
 * buddies rows and updates that players row. If loading threw, loaded is false and save does
 * nothing. Capacity changes made through increaseCapacity and decreaseCapacity are clamped between
 * BSettings.defaultCapacity and BSettings.maxAllowedBuddies.
 */
package me.dordevan.buddies.buddy;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dordevan.buddies.BDatabase;
import me.dordevan.buddies.BLogger;
import me.dordevan.buddies.BSettings;
import me.dordevan.buddies.extras.DataManager;

public class BuddyList {

    private String owner;
    private int capacity;
    private List<Buddy> buddies;
    /**
     * Maps each lower-cased group name to the name as first added, so lookups ignore case while
     * display keeps the original casing. hasGroup accepts the default group without it being
     * stored here.
     */
    private HashMap<String, String> groups;
    /**
     * Stays false until allowRequests is called, for example by loadFromDB reading the
     * allowrequests column.
     */
    private boolean recieveRequests;
    // False when loading from the database failed, so that save keeps the stored rows.
    private boolean loaded = true;

    public BuddyList(String owner, int maxSize) {
        this.owner = owner;
        this.capacity = maxSize;
        this.buddies = new ArrayList<Buddy>();
        this.groups = new HashMap<String, String>();
    }

    public String getOwner() {
        return owner;
    }

    public void allowRequests(boolean enabled) {
        recieveRequests = enabled;
    }

    public boolean canRecieveRequests() {
        return recieveRequests;
    }

    /**
     * Scans every entry without stopping early and matches names ignoring case, so "Steve" and
     * "steve" count as the same buddy.
     */
    public boolean isBuddy(String name) {
        boolean is = false;
        for (Buddy buddy : buddies) {
            if (buddy.getName().equalsIgnoreCase(name)) {
                is = true;
            }
        }
        return is;
    }

    /**
     * Returns the last entry whose name matches ignoring case, or null. Because both addBuddy
     * overloads refuse duplicates, at most one entry matches.
     */
    public Buddy getBuddy(String name) {
        Buddy get = null;
        for (Buddy buddy : buddies) {
            if (buddy.getName().equalsIgnoreCase(name)) {
                get = buddy;
            }
        }
        return get;
    }

    public String getBuddyGroup(String name) {
        String get = null;
        Buddy buddy = getBuddy(name);
        if (buddy != null) {
            get = buddy.getGroup();
        }
        return get;
    }

    /**
     * Returns 0 both for a name not on the list and for a buddy whose last-online time was never
     * set.
     */
    public long getLastOnline(String name) {
        long lastOnline = 0;
        Buddy bud = getBuddy(name);
        if (bud != null) {
            lastOnline = bud.getLastOnline();
        }
        return lastOnline;
    }

    /**
     * Silently ignores a name already on the list, ignoring case. Capacity is not consulted here.
     */
    public void addBuddy(String budName) {
        if (!isBuddy(budName)) {
            buddies.add(new Buddy(budName));
        }
    }

    public void addBuddy(Buddy newBuddy) {
        if (!isBuddy(newBuddy.getName())) {
            buddies.add(newBuddy);
        }
    }

    public void removeBuddy(String name) {
        if (isBuddy(name)) {
            buddies.remove(getBuddy(name));
        }
    }

    /**
     * Changes nothing if the buddy is unknown or the group was never registered with addGroup.
     * Otherwise the buddy gets the group's registered casing, so setGroup("x", "FRIENDS") stores
     * "Friends" if that is how the group was added.
     */
    public void setGroup(String name, String group) {
        Buddy bud = getBuddy(name);
        if (bud != null) {
            if (groups.containsKey(group.toLowerCase())) {
                bud.setGroup(this.getGroupName(group.toLowerCase()));
            }
        }
    }

    /**
     * Expects name to be on the list, because the result of getBuddy is used without a null check.
     */
    public boolean inGroup(String name, String group) {
        return this.getBuddy(name).getGroup().equalsIgnoreCase(group);
    }

    /**
     * Returns false for a name that matches an existing group ignoring case, and keeps the first
     * casing that was registered.
     */
    public boolean addGroup(String newGroup) {
        boolean added = false;
        if (!groups.containsKey(newGroup.toLowerCase())) {
            groups.put(newGroup.toLowerCase(), newGroup);
            added = true;
        }
        return added;
    }

    /**
     * Members of the removed group are moved to BSettings.defaultGroup so that no entry points at
     * a group that no longer exists.
     */
    public boolean removeGroup(String group) {
        boolean removed = false;
        if (groups.containsKey(group.toLowerCase())) {
            groups.remove(group.toLowerCase());
            for (Buddy buddy : this.buddies) {
                if (buddy.getGroup().equalsIgnoreCase(group)) {
                    buddy.setGroup(BSettings.defaultGroup);
                }
            }
            removed = true;
        }
        return removed;
    }

    /**
     * Steps run in this order: add the new group, move the members, then remove the old group.
     * Because members have already moved, removeGroup finds none left to reset to the default.
     * Example: renaming "Friends" to "Pals" registers "pals"->"Pals", sets each Friends member to
     * "Pals", then drops "friends". A rename that only changes case, such as "friends" to
     * "Friends", returns false because the new key already exists.
     */
    public boolean renameGroup(String oldGroup, String newGroup) {
        boolean edited = false;
        if (groups.containsKey(oldGroup.toLowerCase())) {
            if (!groups.containsKey(newGroup.toLowerCase())) {
                this.addGroup(newGroup);
                for (Buddy buddy : this.buddies) {
                    if (buddy.getGroup().equalsIgnoreCase(oldGroup)) {
                        buddy.setGroup(newGroup);
                    }
                }
                this.removeGroup(oldGroup);
                edited = true;
            }
        }
        return edited;
    }

    public String getGroupName(String group) {
        return groups.get(group.toLowerCase());
    }

    public boolean hasGroup(String group) {
        return (groups.containsKey(group.toLowerCase()) || group.equalsIgnoreCase(BSettings.defaultGroup));
    }

    /**
     * Returns display names only. The default group appears only if it was explicitly added.
     */
    public String[] getGroups() {
        return groups.values().toArray(new String[groups.size()]);
    }

    public String[] getBuddiesByGroup(String group) {
        List<String> buds = new ArrayList<String>();
        for (Buddy buddy : this.buddies) {
            if (buddy.getGroup().equalsIgnoreCase(group)) {
                buds.add(buddy.getName());
            }
        }
        return buds.toArray(new String[buds.size()]);
    }

    public String[] getBuddies() {
        List<String> buds = new ArrayList<String>();
        for (Buddy buddy : this.buddies) {
            buds.add(buddy.getName());
        }
        return buds.toArray(new String[buds.size()]);
    }

    /**
     * Grows the capacity by at most the room left under BSettings.maxAllowedBuddies and returns
     * the amount actually added. Example: capacity 10, maximum 25, amount 20 gives 30, which
     * exceeds 25, so the capacity grows by 15 to 25 and the method returns 15.
     */
    public int increaseCapacity(int amount) {
        int amountIncreased = 0;
        if (capacity + amount <= BSettings.maxAllowedBuddies) {
            amountIncreased = amount;
        } else {
            amountIncreased = BSettings.maxAllowedBuddies - capacity;
        }
        capacity += amountIncreased;
        return amountIncreased;
    }

    /**
     * Shrinks the capacity but never below BSettings.defaultCapacity, and returns the amount
     * actually removed. Example: capacity 12, default 5, amount 10 would give 2, so the capacity
     * drops by 7 to 5 and the method returns 7.
     */
    public int decreaseCapacity(int amount) {
        int amountDecreased = 0;
        if (capacity - amount >= BSettings.defaultCapacity) {
            amountDecreased = amount;
        } else {
            amountDecreased = capacity - BSettings.defaultCapacity;
        }
        capacity -= amountDecreased;
        return amountDecreased;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Sets the value directly, without the clamping that increaseCapacity and decreaseCapacity
     * apply.
     */
    public void setCapacity(int amount) {
        capacity = amount;
    }

    public void updateBuddy(String name) {
        Buddy bud = getBuddy(name);
        if (bud != null) {
            bud.update();
        }
    }

    /**
     * A pending request is an entry that exists on this list but is not yet accepted.
     */
    public boolean hasRequest(String name) {
        return (this.isBuddy(name) && !this.getBuddy(name).isAccepted());
    }

    public void acceptRequest(String name) {
        if (hasRequest(name)) {
            getBuddy(name).setAccepted(true);
        }
    }

    // Escapes single quotes for use inside a quoted SQL string literal.
    private static String sql(String value) {
        // A null value passes through unchanged, and string concatenation then writes it into the
        // SQL as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Always returns a list. It starts at BSettings.defaultCapacity and runs four queries in
     * order: the owner's buddies rows, all players rows for last-online times, an existence check
     * that inserts a players row if needed, and a read of allowrequests.
     */
    public static BuddyList loadFromDB(String name) {
        BuddyList buds = new BuddyList(name, BSettings.defaultCapacity);
        DataManager dbm = BDatabase.dbm;
        try {
            ResultSet rs = dbm.query("SELECT * FROM buddies WHERE name = '" + sql(name) + "'");
            while (rs.next()) {
                Buddy loadBud = new Buddy(rs.getString("buddy"));
                loadBud.setGroup(rs.getString("group"));
                loadBud.setAccepted(rs.getInt("accepted") == 1);
                loadBud.setTimeAdded(rs.getLong("timeadded"));
                // Registers each group seen in the stored rows so that setGroup and hasGroup
                // recognise it later. The default group is skipped because hasGroup already
                // accepts it.
                if (!buds.hasGroup(loadBud.getGroup())) {
                    buds.addGroup(loadBud.getGroup());
                }
                // If two rows name the same buddy ignoring case, addBuddy keeps the first and
                // drops the rest.
                buds.addBuddy(loadBud);
            }
            rs.close();
            // Reads every players row and copies lastonline onto matching entries, so the cost
            // grows with the whole players table, not just this list.
            rs = dbm.query("SELECT * FROM players");
            while (rs.next()) {
                String pName = rs.getString("name");
                if (buds.isBuddy(pName)) {
                    buds.getBuddy(pName).setLastOnline(rs.getLong("lastonline"));
                }
            }
            rs.close();
            rs = dbm.query("SELECT * FROM players WHERE name = '" + sql(name) + "'");
            // Creates the owner's players row, stamped with the current time and the list's
            // capacity, when none exists. This gives the UPDATE in save a row to change.
            if (!rs.next()) {
                dbm.insert("INSERT INTO players (name, lastonline, capacity) VALUES ('" + sql(name) + "', '" + System.currentTimeMillis() + "', '" + buds.capacity + "')");

            }
            rs.close();
            // Queries again so that allowrequests is read from the row, including a row inserted
            // just above. The value 1 means requests are allowed.
            rs = dbm.query("SELECT * FROM players WHERE name = '" + sql(name) + "'");
            if (rs.next()) {
                buds.allowRequests(rs.getInt("allowrequests") == 1);
            }
            rs.close();
        } catch (SQLException se) {
            // The partly filled list is still returned, but with loaded false so that save cannot
            // replace the stored rows with this incomplete data.
            buds.loaded = false;
            BLogger.error("Could not load buddy list for '" + name + "'.\nError: " + se.getMessage());
        }
        return buds;
    }

    /**
     * Deletes before inserting so that removed buddies disappear from the table. Booleans are
     * stored as 1 or 0. The players row also gets the current time as the owner's lastonline.
     */
    public void save() {
        if (!loaded) {
            return;
        }
        DataManager dbm = BDatabase.dbm;
        dbm.execute("DELETE FROM buddies WHERE name = '" + sql(owner) + "'");
        for (Buddy bud : buddies) {
            dbm.insert("INSERT INTO buddies (name, buddy, `group`, `accepted`, timeadded) VALUES ('" + sql(owner) + "', '" + sql(bud.getName()) + "', '" + sql(bud.getGroup()) + "', '" + (bud.isAccepted() ? 1 : 0) + "', '" + bud.getTimeAdded() + "')");
        }
        dbm.update("UPDATE players SET capacity = '" + capacity + "', lastonline = '" + System.currentTimeMillis() + "', allowrequests = '" + (this.canRecieveRequests() ? 1 : 0) + "' WHERE name = '" + sql(owner) + "'");
    }
}
