/*
 * Debug detail levels; FriendCmd logs unknown commands at EVERYTHING.
 */
package me.dordevan.buddies.extras;

public enum DebugDetailLevel {
	
	EVERYTHING,
	NORMAL,
	IMPORTANT_ONLY;
	
}
