/*
 * Handles the plugin's buddy chat and buddy-management commands for a Bukkit server, for players
 * and for the console. `onCommand` stores the sender and the buddy manager in fields, and the
 * private helpers read those fields, so every helper call depends on `onCommand` having set them
 * first for the current command. With no arguments it reports the version. Otherwise
 * `defaultCommand` gets the first chance at debug, reload and help, and only when it declines do
 * the chat labels and buddy subcommands run. Language placeholders (user, target, group, amount)
 * are set just before each message is looked up, so a message is built with the values set right
 * before it.
 */
package me.dordevan.buddies.commands;

import me.dordevan.buddies.BConstants;
import me.dordevan.buddies.BDebug;
import me.dordevan.buddies.BHelp;
import me.dordevan.buddies.BLanguage;
import me.dordevan.buddies.BLogger;
import me.dordevan.buddies.BPermissions;
import me.dordevan.buddies.BSettings;
import me.dordevan.buddies.BTools;
import me.dordevan.buddies.Buddies;
import me.dordevan.buddies.buddy.BuddyList;
import me.dordevan.buddies.buddy.BuddyManager;
import me.dordevan.buddies.extras.DebugDetailLevel;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BudCmd implements CommandExecutor {
	private final Buddies plugin;

	/**
	 * Per-command state shared with the helper methods. It is overwritten at the start of each
	 * `onCommand` call, so its value is only meaningful during that call.
	 */
	private CommandSender cSender;
	private BuddyManager buddyManager;

	public BudCmd(Buddies instance) {
		plugin = instance;
	}

	/**
	 * Returns true only when the first argument is debug, reload, help or `?` and that word was
	 * taken. For debug, that also requires `BConstants.debugAllowed`, so when debugging is
	 * disallowed "debug" falls through to the buddy commands and usually ends as an unknown
	 * command. Callers must pass at least one argument, because `args[0]` is read unguarded.
	 */
	private boolean defaultCommand(String label, String args[]) {
		boolean isDefault = false;

		if (is(args[0], "debug")) {
			if (BConstants.debugAllowed) {
				isDefault = true;

				// A player needs admin status or the `buddies.admin.debug` permission, which
				// defaults to granted for ops. The console needs no permission.
				if (isPlayer()) {
					if (BPermissions.isAdmin(getPlayer()) || BPermissions.has(getPlayer(), "buddies.admin.debug", getPlayer().isOp())) {
						// Announces the start only when no one was debugging before, so the
						// server-wide message appears once for the first debugger.
						if (!BDebug.inDebugMode()) {
							BLogger.info("Debug mode initiated.");

							sendMessage(BTools.colorize(plugin.name, ChatColor.GREEN) + " has begun debugging.");
						}

						if (!BDebug.isDebugging(getPlayer())) {
							BDebug.startDebugging(getPlayer());

							sendMessage("You have entered debug mode for " + BTools.colorize(plugin.name, ChatColor.GREEN) + ".");
						} else {
							// Already debugging with a bare `debug` toggles off. With a second
							// argument the player stays in debug mode and only the detail level
							// changes.
							if (args.length == 1) {
								BDebug.stopDebugging(getPlayer());

								sendMessage("You have exited debug mode for " + BTools.colorize(plugin.name, ChatColor.GREEN) + ".");

								if (!BDebug.inDebugMode()) {
									BLogger.info("Debug mode terminated.");
								}
							}
						}

						// The level is first tried as an enum name, for example "everything"
						// becomes `EVERYTHING`. Otherwise it is tried as an index into `values()`:
						// "2" selects `values()[2]` if that exists. Text that is neither name nor
						// number falls back to index 1, and a number out of range, such as -1,
						// leaves `NORMAL`.
						if (args.length == 2) {
							DebugDetailLevel debugLevel = DebugDetailLevel.NORMAL;

							try {
								debugLevel = DebugDetailLevel.valueOf(args[1].toUpperCase());
							} catch (Exception e) {
								int index = 1;

								try {
									index = Integer.parseInt(args[1]);
								} catch (Exception fe) {
									index = 1;
								}

								if (index >= 0 && index < DebugDetailLevel.values().length) {
									debugLevel = DebugDetailLevel.values()[index];
								}
							}

							if (debugLevel != null) {
								BDebug.setDetailLevel(getPlayer(), debugLevel);

								sendMessage("You have set your debug detail to " + debugLevel.toString() + ".");
							}
						}
					}
				} else {
					// The console path toggles the same way but sets the global debug state and
					// detail level rather than a per-player one.
					if (!BDebug.inDebugMode()) {
						BLogger.info("Debug mode initiated.");
						BDebug.startDebugging();
					} else {
						if (args.length == 1) {
							BLogger.info("Debug mode terminated.");
							BDebug.stopDebugging("You have exited debug mode for " + BTools.colorize(plugin.name, ChatColor.GREEN) + ".");
						}
					}

					if (args.length == 2) {
						DebugDetailLevel debugLevel = DebugDetailLevel.NORMAL;

						try {
							debugLevel = DebugDetailLevel.valueOf(args[1].toUpperCase());
						} catch (Exception e) {
							int index = 1;

							try {
								index = Integer.parseInt(args[1]);
							} catch (Exception fe) {
								index = 1;
							}

							if (index >= 0 && index < DebugDetailLevel.values().length) {
								debugLevel = DebugDetailLevel.values()[index];
							}
						}

						if (debugLevel != null) {
							BDebug.setDetailLevel(debugLevel);
						}
					}
				}
			}
		} else if (is(args[0], "reload")) {
			isDefault = true;

			// Reload re-reads settings before language, and only for admins or holders of
			// `buddies.admin.reload` (op default). The console always may reload.
			if (isPlayer()) {
				if (BPermissions.isAdmin(getPlayer()) || BPermissions.has(getPlayer(), "buddies.admin.reload", getPlayer().isOp())) {
					BSettings.initialize(plugin);
					BLanguage.initialize(plugin);

					sendMessage(BTools.colorize(plugin.name, ChatColor.GREEN) + " version " + BTools.colorize(plugin.version, ChatColor.GREEN) + " has been reloaded.");
				}
			} else {
				BSettings.initialize(plugin);
				BLanguage.initialize(plugin);

				BLogger.info(plugin.name + " version " + plugin.version + " has been reloaded.");
			}
		} else if (is(args[0], "help") || is(args[0], "?")) {
			isDefault = true;

			// `getPlayer()` is null for the console. Each help line is passed to both senders, but
			// `sendMessage` only reaches players and `sendLog` only writes for the console, so
			// every line goes to exactly one place.
			for (String help : BHelp.getReadableHelp(getPlayer()).split("\n")) {
				sendMessage(help);
				sendLog(help);
			}
		}

		return isDefault;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Refreshed on every call so the helpers see the current manager and sender rather than
		// those of an earlier command.
		buddyManager = plugin.getBuddyManager();
		cSender = sender;
		boolean handled = false;

		if (args == null || args.length == 0) {
			handled = true;

			sendMessage("You are using " + BTools.colorize(plugin.name, ChatColor.GREEN) + " version " + BTools.colorize(plugin.version, ChatColor.GREEN) + ".");
			sendLog(plugin.name + " version " + plugin.version + ".");
		} else {
			// `defaultCommand` runs before the chat labels, so `/b help` shows help instead of
			// chatting the word "help".
			if (!defaultCommand(label, args)) {
				// Under the `b` label every argument is chat text, so `/b add Bob` is sent to
				// buddies as "add Bob" rather than adding anyone. The console's chat is silently
				// dropped but still counts as handled.
				if (label.equalsIgnoreCase("b")) {
					handled = true;

					if (isPlayer() && BPermissions.has(getPlayer(), "buddies.basic.chat", true)) {
						String message = BTools.join(args, " ");

						BLanguage.setUser(getName());
						buddyManager.broadcastToBuddies(getName(), BLanguage.getLanguage("chatPrefix") + message + BLanguage.getLanguage("chatSuffix"));

						BLanguage.setUser(getName());
						sendMessage(BLanguage.getLanguage("chatPrefix") + message + BLanguage.getLanguage("chatSuffix"));
					}
				} else if (label.equalsIgnoreCase("g")) {
					handled = true;

					if (isPlayer() && BPermissions.has(getPlayer(), "buddies.basic.groupchat", true)) {
						// The first argument names the group and the rest is the message. A lone
						// argument, as in `/g friends`, is handled and sends nothing.
						if (args.length > 1) {
							String group = args[0];
							String message = BTools.join(1, args, " ");

							BuddyList bList = buddyManager.getBuddyList(getName());

							if (bList.hasGroup(group)) {
								// An empty group reports `groupOffline`. The check is on the
								// number of buddies in the group, not on who is online.
								if (bList.getBuddiesByGroup(group).length > 0) {
									BLanguage.setUser(getName());
									BLanguage.setVar("group", group);
									buddyManager.broadcastToGroup(getName(), group, BLanguage.getLanguage("groupPrefix") + message + BLanguage.getLanguage("groupSuffix"));

									BLanguage.setUser(getName());
									BLanguage.setVar("group", group);
									sendMessage(BLanguage.getLanguage("groupPrefix") + message + BLanguage.getLanguage("groupSuffix"));
								} else {
									BLanguage.setUser(getName());
									BLanguage.setVar("group", group);
									sendLanguage("groupOffline");
								}
							} else {
								BLanguage.setUser(getName());
								BLanguage.setVar("group", group);
								sendLanguage("noSuchGroup");
							}
						}
					}
				} else if (is(args[0], "add") && args.length == 2) {
					handled = true;

					if (isPlayer()) {
						if (BPermissions.has(getPlayer(), "buddies.basic.add", true)) {
							// Two self-checks: the typed name itself, and the name of the first
							// online player it partially matches. For example, "Ste" typed by
							// Steve is refused when Steve is the first match.
							if (!is(args[1], getName()) && (plugin.getServer().matchPlayer(args[1]).isEmpty() || !is(plugin.getServer().matchPlayer(args[1]).get(0).getName(), getName()))) {
								Player buddy = plugin.getServer().getPlayer(args[1]);
								String budName = args[1];

								// A partial name is replaced by the full name of the first online
								// match, and later lookups use that full name. The self check
								// above looks at that match too.
								if (!plugin.getServer().matchPlayer(args[1]).isEmpty()) {
									buddy = plugin.getServer().matchPlayer(args[1]).get(0);
									budName = buddy.getName();
								}

								if (buddy != null) {
									BuddyList pBuds = buddyManager.getBuddyList(getName());

									// The list must be below capacity before any branch runs, so
									// with capacity 10 and 10 entries even accepting an incoming
									// request is refused.
									if(pBuds.getBuddies().length < pBuds.getCapacity()) {
										// request accepted
										if (pBuds.hasRequest(budName)) {
											pBuds.acceptRequest(budName);
											pBuds.save();

											BLanguage.setUser(getName());
											BLanguage.setTarget(budName);
											sendLanguage("acceptedRequest");

											BLanguage.setUser(getName());
											BLanguage.setTarget(getName());
											BLanguage.sendLanguage(buddy, "requestAccepted");

											// already buddies
										} else if (buddyManager.areBuddies(getName(), budName)) {
											BLanguage.setUser(getName());
											BLanguage.setTarget(budName);
											sendLanguage("userAlreadyFriend");

											// new request or repeated request
										} else if ((pBuds.isBuddy(budName) && buddyManager.canSendRequest(getName(), budName)) || !pBuds.isBuddy(budName)) {
											if (buddyManager.getBuddyList(budName).canRecieveRequests()) {
												buddyManager.newRequest(getName(), budName);

												// Both lists get an entry: the sender's own entry is
												// marked accepted and the target's is left as added.
												// Each list is saved right after it changes.
												pBuds.addBuddy(budName);
												pBuds.getBuddy(budName).setAccepted(true);

												pBuds.save();

												buddyManager.getBuddyList(budName).addBuddy(getName());
												buddyManager.getBuddyList(budName).save();

												BLanguage.setUser(getName());
												BLanguage.setTarget(budName);
												sendLanguage("requestSent");

												BLanguage.setUser(budName);
												BLanguage.setTarget(getName());
												sendMessage(buddy, BLanguage.getLanguage("requestReceieved"));
											} else {
												BLanguage.setUser(getName());
												BLanguage.setTarget(budName);
												sendLanguage("blockingRequests");
											}
										} else {
											BLanguage.setUser(getName());
											BLanguage.setTarget(budName);
											sendLanguage("waitToRequest");
										}
									} else {
										BLanguage.setUser(getName());
										BLanguage.setAmount(pBuds.getCapacity()+"");
										BLanguage.setTarget(budName);
										sendLanguage("reachedCapacity");
									}
								} else {
									BLanguage.setUser(getName());
									BLanguage.setTarget(budName);
									sendLanguage("userNotOnline");
								}
							} else {
								BLanguage.setUser(getName());
								sendLanguage("noSelf");
							}
						} else {
							BLanguage.setUser(getName());
							sendLanguage("noPermissions");
						}
					}
				} else if (is(args[0], "ignore") && args.length == 2) {
					handled = true;

					if (isPlayer()) {
						if (BPermissions.has(getPlayer(), "buddies.basic.ignore", true)) {
							// Unlike add and remove, the name is used as typed without the
							// partial-match lookup, and the requester must be online for the
							// ignore to proceed.
							String budName = args[1];

							if (!is(budName, getName())) {
								Player bud = plugin.getServer().getPlayer(budName);

								if (bud != null) {
									BuddyList pBuds = buddyManager.getBuddyList(getName());

									// buddy request
									if (pBuds.hasRequest(budName)) {
										// Ignoring removes the entry from both lists and saves
										// both, so the same player can request again later.
										pBuds.removeBuddy(budName);
										pBuds.save();

										buddyManager.getBuddyList(budName).removeBuddy(getName());
										buddyManager.getBuddyList(budName).save();

										BLanguage.setTarget(budName);
										sendLanguage("ignoredRequest");

										BLanguage.setTarget(getName());
										BLanguage.sendLanguage(bud, "requestIgnored");
									} else {
										BLanguage.setTarget(budName);
										sendLanguage("noRequestFromUser");
									}
								} else {
									BLanguage.setTarget(budName);
									sendLanguage("userNotOnline");
								}
							} else {
								sendLanguage("noSelf");
							}
						} else {
							sendLanguage("noPermissions");
						}
					}
				} else if (is(args[0], "remove") && args.length == 2) {
					handled = true;

					if (isPlayer()) {
						if (BPermissions.has(getPlayer(), "buddies.basic.remove", true)) {
							BuddyList pBuds = buddyManager.getBuddyList(getName());

							Player buddy = plugin.getServer().getPlayer(args[1]);
							String budName = args[1];

							// A partial name resolves to the first online match, as in add. An
							// offline buddy must be given by the exact stored name.
							if (!plugin.getServer().matchPlayer(args[1]).isEmpty()) {
								buddy = plugin.getServer().matchPlayer(args[1]).get(0);
								budName = buddy.getName();
							}

							if (!budName.equalsIgnoreCase(getName())) {
								if (buddyManager.areBuddies(getName(), budName)) {
									pBuds.removeBuddy(budName);
									pBuds.save();

									buddyManager.getBuddyList(budName).removeBuddy(getName());
									buddyManager.getBuddyList(budName).save();

									BLanguage.setTarget(budName);
									sendLanguage("friendRemoved");

									// The other player's list was loaded by the lookups above. If
									// they are offline it is unloaded after saving, so it does not
									// stay in memory; if they are online they are told instead.
									if (plugin.playerOnline(budName)) {
										BLanguage.setTarget(getName());
										sendMessage(buddy, BLanguage.getLanguage("noLongerFriends"));
									} else {
										buddyManager.unloadBuddyList(budName);
									}
								} else {
									BLanguage.setTarget(budName);
									sendLanguage("userNotFriend");
								}
							} else {
								sendLanguage("noSelf");
							}
						} else {
							sendLanguage("noPermissions");
						}
					}
				} else if (is(args[0], "list")) {
					handled = true;

					if (isPlayer()) {
						if (BPermissions.has(getPlayer(), "buddies.basic.list", true)) {
							String msg = "";

							// With no group argument every buddy is shown: named groups first,
							// each entry suffixed with its group, then the default group. Green
							// marks online and accepted, blue marks not accepted, gray marks
							// accepted but offline.
							if (args.length == 1) {
								String[] buds = buddyManager.getBuddyList(getName()).getBuddies();

								if (buds.length > 0) {
									BuddyList blist = buddyManager.getBuddyList(getName());
									
									BLanguage.setUser(getName());
									BLanguage.setAmount(""+buds.length);
									sendLanguage("listByAll");
									
									for (String group : blist.getGroups()) {
										for (String bud : blist.getBuddiesByGroup(group)) {
											boolean online = plugin.playerOnline(bud);
											boolean accepted = buddyManager.areBuddies(getName(), bud);

											if (online && accepted) {
												msg += ChatColor.GREEN;
											} else if (!accepted) {
												msg += ChatColor.BLUE;
											} else {
												msg += ChatColor.GRAY;
											}

											msg += bud + ChatColor.WHITE + "(" + group +"), ";
										}
									}

									for (String bud : blist.getBuddiesByGroup(BSettings.defaultGroup)) {
										boolean online = plugin.playerOnline(bud);
										boolean accepted = buddyManager.areBuddies(getName(), bud);

										if (online && accepted) {
											msg += ChatColor.GREEN;
										} else if (!accepted) {
											msg += ChatColor.BLUE;
										} else {
											msg += ChatColor.GRAY;
										}

										msg += bud + ChatColor.WHITE + ", ";
									}

									// Drops the trailing separator, for example "Alice(friends),
									// Bob, " becomes "Alice(friends), Bob".
									msg = msg.substring(0, msg.length() - 2);
									sendMessage(msg);
								} else {
									sendLanguage("noFriends");
								}
							} else if (args.length == 2) {
								String group = args[1];

								// "all", "none" and "default" are aliases for the configured
								// default group, so `/bud list all` lists only that group, not
								// everyone.
								if (is(group, "all") || is(group, "none") || is(group, "default")) {
									group = BSettings.defaultGroup;
								}

								BuddyList blist = buddyManager.getBuddyList(getName());
								String[] groupBuds = blist.getBuddiesByGroup(group);

								if (groupBuds.length > 0) {
									BLanguage.setUser(getName());
									BLanguage.setVar("group", group);
									BLanguage.setAmount(""+groupBuds.length);
									sendLanguage("listByGroup");
									
									for (String bud : groupBuds) {
										boolean online = plugin.playerOnline(bud);

										if (online) {
											msg += ChatColor.GREEN;
										} else {
											msg += ChatColor.GRAY;
										}

										msg += bud;

										if (online) {
											msg += ChatColor.WHITE;
										}

										msg += ", ";
									}

									// Guards the trim when nothing was appended. The per-group
									// listing colors by online status only.
									if (msg.length() > 2) {
										msg = msg.substring(0, msg.length() - 2);										
									}

									sendMessage(msg);
								} else {
									BLanguage.setVar("group", group);
									sendLanguage("noSuchGroup");
								}
							} else {
								// Reset so that a listing with more than two arguments falls
								// through to the unknown-command reply below.
								handled = false;
							}
						} else {
							sendLanguage("noPermissions");
						}
					}
				} else if (is(args[0], "groups")) {
					handled = true;
					
					if (isPlayer()) {
						if (BPermissions.has(getPlayer(), "buddies.basic.groups", true)) {
							String message = "Your groups:";
							BuddyList blist = buddyManager.getBuddyList(getName());

							if (blist.getGroups().length > 0) {
								for (String group : blist.getGroups()) {
									// Each group adds a leading space and a trailing ", ", giving
									// for example "Your groups: a (2),  b (1)" once the final ", "
									// is cut.
									message += " " + group + " (" + blist.getBuddiesByGroup(group).length + "), ";
								}

								message = message.substring(0, message.length() - 2);
							} else {
								message = BLanguage.getLanguage("noGroups");
							}

							sendMessage(message);
						} else {
							sendLanguage("noPermissions");
						}
					}
				} else if (is(args[0], "setgroup")) {
					handled = true;

					if (isPlayer()) {
						if (BPermissions.has(getPlayer(), "buddies.basic.setgroup", true)) {
							if (args.length == 3) {
								String budName = args[1];
								// Group names are cut to at most 20 characters: a 25-character
								// name keeps its first 20, while a 5-character name is kept whole.
								// Aliasing to the default group happens after the cut.
								String group = args[2].substring(0, (args[2].length() >= 20) ? 20 : args[2].length());
								BuddyList blist = buddyManager.getBuddyList(getName());

								if (buddyManager.areBuddies(getName(), budName)) {
									if (is(group, "none") || is(group, "all") || is(group, "default")) {
										group = BSettings.defaultGroup;
									}

									// A new group is created on first use before the buddy is
									// moved into it. Moving into the current group reports
									// `alreadyInGroup`.
									if (!blist.inGroup(budName, group)) {
										if (!blist.hasGroup(group)) {
											blist.addGroup(group);
										}

										blist.getBuddy(budName).setGroup(group);

										BLanguage.setTarget(budName);
										BLanguage.setVar("group", group);
										sendLanguage("buddySetGroup");
										BDebug.debug(DebugDetailLevel.EVERYTHING, getName() + " has set " + budName + " to the " + group + " group in his/her buddy list.");
									} else {
										BLanguage.setTarget(budName);
										BLanguage.setVar("group", group);
										sendLanguage("alreadyInGroup");
									}
								} else {
									BLanguage.setTarget(budName);
									sendLanguage("userNotFriend");
								}
							} else {
								handled = false;
							}
						} else {
							sendLanguage("noPermissions");
						}
					}
				} else if (is(args[0], "allowrequests")) {
					handled = true;

					if (isPlayer()) {
						if (BPermissions.has(getPlayer(), "buddies.basic.allowrequests", true)) {
							BuddyList bList = buddyManager.getBuddyList(getName());

							// Toggles the flag and saves the list, then reads the flag back to
							// pick the reply.
							bList.allowRequests(!bList.canRecieveRequests());
							bList.save();

							if (bList.canRecieveRequests()) {
								BLanguage.setUser(getName());
								sendLanguage("canReceiveRequests");
							} else {
								BLanguage.setUser(getName());
								sendLanguage("cantReceiveRequests");
							}
						} else {
							sendLanguage("noPermissions");
						}
					}
				} else if (is(args[0], "saveall")) {
					handled = true;

					if (isPlayer()) {
						// Same access rule as the admin debug and reload commands: admin status or
						// the permission with an op default. Non-admin players get no reply.
						if (BPermissions.isAdmin(getPlayer()) || BPermissions.has(getPlayer(), "buddies.admin.saveall", getPlayer().isOp())) {
							buddyManager.saveBuddyLists();

							sendMessage("All buddy lists saved.");
						}
					} else {
						buddyManager.saveBuddyLists();

						sendLog("All buddy lists saved.");
					}
				}

				// Reached for any argument pattern that no branch took. The player version of the
				// message shows the command with a leading slash and the log version without.
				if (!handled) {
					handled = true;

					BLanguage.setVar("command", "/" + label + " " + BTools.join(args, " "));
					sendLanguage("unknownCommand");
					BLanguage.setVar("command", label + " " + BTools.join(args, " "));
					sendLog(BLanguage.getLanguage("unknownCommand"));

					if (isPlayer()) {
						BDebug.debug(DebugDetailLevel.EVERYTHING, getName() + " tried entering an incorrect command: /" + label + " " + BTools.join(args, " "));
					}
				}
			} else {
				handled = true;
			}
		}

		return handled;
	}

	// is entered the same as label?
	private boolean is(String entered, String label) {
		// Case-insensitive comparison. It throws if `entered` is null, which the callers avoid by
		// passing array elements of a non-empty argument array.
		return entered.equalsIgnoreCase(label);
	}

	private boolean isPlayer() {
		return (cSender != null && cSender instanceof Player);
	}

	// send chat to senders
	private boolean sendMessage(String message) {
		boolean sent = false;

		// Only players get chat. Null or empty messages are skipped, so a language entry
		// configured as empty suppresses that message.
		if (isPlayer() && message != null && !message.equals("")) {
			getPlayer().sendMessage(message);

			sent = true;
		}

		return sent;
	}

	private boolean sendMessage(Player player, String message) {
		boolean sent = false;

		// Sends to an explicit player, such as the other party of a request, regardless of who
		// issued the command.
		if (message != null && !message.equals("")) {
			player.sendMessage(message);

			sent = true;
		}

		return sent;
	}

	private boolean sendLanguage(String key) {
		boolean sent = false;
		// The key is resolved here only to test for an empty or missing message; the actual send
		// goes through `BLanguage` with the key. Nothing is sent when the sender is the console.
		String message = BLanguage.getLanguage(key);

		if (isPlayer() && message != null && !message.equals("")) {
			BLanguage.sendLanguage(getPlayer(), key);

			sent = true;
		}

		return sent;
	}

	// send chat to server log
	private boolean sendLog(String message) {
		boolean sent = false;

		// The counterpart of `sendMessage`: it writes only when the sender is not a player, so a
		// line passed to both helpers appears in exactly one place.
		if (!isPlayer()) {
			BLogger.info(message);

			sent = true;
		}

		return sent;
	}

	private String getName() {
		// "Console" is the name used for non-player senders in language placeholders and lookups.
		String name = "Console";

		if (isPlayer()) {
			name = getPlayer().getName();
		}

		return name;
	}

	/**
	 * Returns null for non-player senders, so callers either check `isPlayer()` first or pass the
	 * null on.
	 */
	private Player getPlayer() {
		Player player = null;

		if (isPlayer()) {
			player = (Player) cSender;
		}

		return player;
	}
}
