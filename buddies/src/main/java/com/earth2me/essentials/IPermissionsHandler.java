/*
 * Declares what a permissions backend answers about a player: groups, build rights per group,
 * permission nodes, and chat prefix and suffix.
 */
package com.earth2me.essentials;

import java.util.List;

import org.bukkit.entity.Player;

public interface IPermissionsHandler
{
	String getGroup(Player player);

	List<String> getGroups(Player player);

	boolean canBuild(Player player, String group);

	boolean inGroup(Player player, String group);

	boolean hasPermission(Player player, String node);

	String getPrefix(Player player);

	String getSuffix(Player player);
}
