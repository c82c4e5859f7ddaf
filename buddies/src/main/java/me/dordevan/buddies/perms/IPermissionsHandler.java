/*
 * Declares the queries a permissions backend answers for a Bukkit Player: groups, build and
 * permission checks, and chat prefix and suffix.
 */
package me.dordevan.buddies.perms;

import java.util.List;

import org.bukkit.entity.Player;

public interface IPermissionsHandler {
	public String getGroup(Player p);
	
	/**
	 * Yields a list of group names, where getGroup yields one.
	 */
	public List<String> getGroups(Player p);
	
	public boolean canBuild(Player p, String buildperm);
	
	public boolean inGroup(Player p, String group);
	
	public boolean hasPermission(Player p, String perm);
	
	public String getPrefix(Player p);
	
	public String getSuffix(Player p);
	
}
