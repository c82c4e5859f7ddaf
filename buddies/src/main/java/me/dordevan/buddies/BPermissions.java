package me.dordevan.buddies;

import org.bukkit.entity.Player;

/**
 * Checks the server's own permissions: a node set on the player decides, else the default that the
 * caller passes.
 */
public class BPermissions {
	
	// The server's permissions need no setup or teardown.
	public static void initialize(Buddies instance) {
	}
	
	public static void disable() {
	}
	
	public static boolean has(Player player, String node, boolean def) {
		return player.isPermissionSet(node) ? player.hasPermission(node) : def;
	}
	
	/**
	 * The node buddies.admin where it is set, else the player's op status.
	 */
	public static boolean isAdmin(Player player) {
		return has(player, "buddies.admin", player.isOp());
	}
}
