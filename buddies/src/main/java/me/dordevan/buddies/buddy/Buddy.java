/*
 * Holds the state of one buddy entry: its name, group, acceptance flag, and two millisecond
 * timestamps. A new entry starts unaccepted in BSettings.defaultGroup, with timeAdded set to the
 * current time. lastOnline stays 0 until update or setLastOnline changes it, and
 * BuddyList.loadFromDB fills it from the players table.
 */
package me.dordevan.buddies.buddy;

import me.dordevan.buddies.BSettings;

public class Buddy {

    private String name;
    private String group;
    private boolean accepted;
    private long timeAdded;
    private long lastOnline;

    public Buddy(String newName) {
        name = newName;
        group = BSettings.defaultGroup;
        accepted = false;
        timeAdded = System.currentTimeMillis();
        lastOnline = 0;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String newGroup) {
        group = newGroup;
    }

    public long getTimeAdded() {
        return timeAdded;
    }

    public void setTimeAdded(long time) {
        timeAdded = time;
    }

    public long getLastOnline() {
        return lastOnline;
    }

    public void setLastOnline(long last) {
        lastOnline = last;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean set) {
        accepted = set;
    }

    /**
     * Stamps lastOnline with the current wall-clock time in milliseconds, the same clock used for
     * timeAdded.
     */
    public void update() {
        lastOnline = System.currentTimeMillis();
    }
}
