package me.dordevan.buddies;

import org.bukkit.entity.Player;

/**
 * The help for /bud help: the title, then a line for each command the player may use.
 */
public class BHelp {
	// Each command's permission node and help line. The buddies.admin.* commands also need the
	// admin check that BudCmd makes.
	private static final String[][] commands = {
		{ "buddies.basic.add", "/bud add [name] - Send or accept a buddy request." },
		{ "buddies.basic.ignore", "/bud ignore [name] - Ignore a buddy request." },
		{ "buddies.basic.remove", "/bud remove [name] - Remove a buddy." },
		{ "buddies.basic.list", "/bud list [group] - List your buddies." },
		{ "buddies.basic.groups", "/bud groups - List your groups." },
		{ "buddies.basic.setgroup", "/bud setgroup [buddy] [group] - Put a buddy in a group." },
		{ "buddies.basic.allowrequests", "/bud allowrequests - Allow or block buddy requests." },
		{ "buddies.basic.chat", "/b [message] - Chat with your online buddies." },
		{ "buddies.basic.groupchat", "/g [group] [message] - Chat with a group." },
		{ "buddies.admin.debug", "/bud debug [level] - Enter or leave debug mode." },
		{ "buddies.admin.reload", "/bud reload - Reload the settings and languages." },
		{ "buddies.admin.saveall", "/bud saveall - Save every buddy list." }
	};
	
	// The help lines are fixed, so there is nothing to load.
	public static void initialize(Buddies instance) {
	}
	
	/**
	 * Lines are separated by '\n'. A null player is the console, which gets every line.
	 */
	public static String getReadableHelp(Player player) {
		String help = BLanguage.getLanguage("helpTitle");
		for (String[] command : commands) {
			boolean admin = command[0].startsWith("buddies.admin");
			if (player == null || (admin ? BPermissions.isAdmin(player) || BPermissions.has(player, command[0], player.isOp())
					: BPermissions.has(player, command[0], true))) {
				help += "\n" + command[1];
			}
		}
		return help;
	}
}
