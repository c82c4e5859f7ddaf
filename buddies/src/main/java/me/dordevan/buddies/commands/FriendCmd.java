package me.dordevan.buddies.commands;

import me.dordevan.buddies.BDebug;
import me.dordevan.buddies.BLanguage;
import me.dordevan.buddies.BLogger;
import me.dordevan.buddies.BPermissions;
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

/**
 * Handles /friend and /unfriend. The sender and manager are kept in fields for each call, so every
 * helper below reads whatever the latest onCommand stored.
 */
public class FriendCmd implements CommandExecutor {

	private final Buddies plugin;

	// Globals
	private CommandSender cSender;
	private BuddyManager buddyManager;

	public FriendCmd(Buddies instance) {
		plugin = instance;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {

		buddyManager = plugin.getBuddyManager();

		// This must be set before any helper runs, because isPlayer, getName, getPlayer and the
		// send methods all read cSender.
		cSender = sender;
		boolean handled = false;

		// Check if no arguments were entered. If so, it sends the sender
		// information about the plugin
		if (args == null || args.length == 0) {
			// Players get the chat line and the console gets the log line, since each send helper
			// checks isPlayer.
			handled = true;
			sendMessage("You are using " + colorizeText(plugin.name, ChatColor.GREEN)
					+ " version " + colorizeText(plugin.version, ChatColor.GREEN) + ".");

			sendLog(plugin.name + " version " + plugin.version + ".");
		}

		// The command must be entered by a player
		else if (isPlayer()) {

			if (is(label, "friend") && args.length == 1) { // Add a player to a
															// buddy list

				handled = true;

				if (BPermissions.has(getPlayer(), "buddies.basic.add", true)) { // The
																				// player
																				// has
																				// permission
																				// to
																				// add
																				// friends

					if (!is(args[0], getName()) && (plugin.getServer().matchPlayer(args[0]).isEmpty() || !is(plugin.getServer().matchPlayer(args[0]).get(0).getName(), getName()))) {
						Player buddy = plugin.getServer().getPlayer(args[0]);

						// Check if you used a wild card
						String budName = args[0];
						// A partial name match replaces the exact lookup, and budName becomes the
						// matched player's full name. With no match, buddy stays the exact lookup
						// (null when offline) and budName stays the typed text.
						if (!plugin.getServer().matchPlayer(args[0]).isEmpty()) {
							buddy = plugin.getServer().matchPlayer(args[0])
									.get(0);
							budName = buddy.getName();
						}

						// A null buddy means neither lookup found an online player.
						if (buddy != null) { // Check if the player is online.

							// Get the players's buddy list
							BuddyList pBuds = buddyManager.getBuddyList(getName());

							// Check if the player has room for another buddy
							if (pBuds.getBuddies().length < pBuds.getCapacity()) {

								// The buddy has already sent you a request.
								if (pBuds.hasRequest(budName)) {

									// Accepting an existing request comes first, so a request sent
									// back to the requester completes the friendship instead of
									// opening a new request.
									pBuds.acceptRequest(budName);
									pBuds.save();

									// BLanguage holds the user, target and amount globally, so
									// they must be set before each message that uses them.
									BLanguage.setTarget(budName);
									sendLanguage("acceptedRequest");

									BLanguage.setTarget(getName());
									BLanguage.sendLanguage(buddy,
											"requestAccepted");

									// You two are not buddies
								} else if (!buddyManager.areBuddies(getName(),
										budName)) {

									// Request has expired and they denied your
									// request, or they haven't responded
									// yet
									if ((pBuds.isBuddy(budName) && buddyManager
											.canSendRequest(getName(), budName))
											|| !pBuds.isBuddy(budName)) {

										// Check if the user accepts friend requests
										if (buddyManager.getBuddyList(budName)
												.canRecieveRequests()) {

											// Add request under the requestor
											buddyManager.newRequest(getName(),
													budName);

											// Add buddy to your buddy list
											pBuds.addBuddy(budName);
											// Only the requester's entry is marked accepted here.
											// The other list gets its entry as addBuddy creates
											// it.
											pBuds.getBuddy(budName).setAccepted(true);
											pBuds.save();

											
											// Add buddy to buddy's buddy list
											buddyManager.getBuddyList(budName)
													.addBuddy(getName());
											buddyManager.getBuddyList(budName)
													.save();

											BLanguage.setUser(getName());
											BLanguage.setTarget(budName);
											sendLanguage("requestSent");

											BLanguage.setUser(budName);
											BLanguage.setTarget(getName());
											BLanguage.sendLanguage(buddy,
													"requestReceieved");

											// User blocks requests
										} else {
											BLanguage.setUser(getName());
											BLanguage.setTarget(budName);
											sendLanguage("blockingRequests");
										}

										// Wait before spamming
									} else {
										BLanguage.setUser(getName());
										BLanguage.setTarget(budName);
										sendLanguage("waitToRequest");
									}

									// You two are buddies
								} else {
									BLanguage.setUser(getName());
									BLanguage.setTarget(budName);
									sendLanguage("userAlreadyFriend");
								}

								// The buddy list is full
							} else {
								// The amount is passed as text, so a capacity of 10 becomes "10".
								BLanguage.setAmount(""
										+ pBuds.getCapacity());
								BLanguage.setTarget(budName);
								sendLanguage("reachedCapacity");
							}

							// The player is offline
						} else {
							BLanguage.setTarget(budName);
							sendLanguage("userNotOnline");
						}

						// You can't add yourself to your own buddy list
					} else {
						sendLanguage("noSelf");
					}

					// You lack permissions
				} else {
					sendLanguage("noPermissions");
				}

				// Remove a buddy from your buddy list
			} else if (is(label, "unfriend") && args.length == 1) {

				handled = true;

				if (BPermissions.has(getPlayer(), "buddies.basic.remove", true)) { // That
																					// user
																					// has
																					// permission
																					// to
																					// use
																					// this
																					// command

					// Get the  player's buddy list
					BuddyList pBuds = buddyManager.getBuddyList(getName());

					Player buddy = plugin.getServer().getPlayer(args[0]);

					// Check if you are using wildcards to remove the buddy
					String budName = args[0];
					if (!plugin.getServer().matchPlayer(args[0]).isEmpty()) {
						buddy = plugin.getServer().matchPlayer(args[0]).get(0);
						budName = buddy.getName();
					}

					// Here the self check runs after wildcard matching, so a partial name that
					// resolves to the sender is still refused.
					if (!is(budName, getName())) {

						if (buddyManager.areBuddies(getName(), budName)) {

							pBuds.removeBuddy(budName);
							pBuds.save();

							buddyManager.getBuddyList(budName).removeBuddy(
									getName());
							buddyManager.getBuddyList(budName).save();

							BLanguage.setTarget(budName);
							sendLanguage("friendRemoved");

							// An online buddy is told directly. Otherwise that player's list,
							// already saved above, is unloaded from the manager.
							if (plugin.playerOnline(budName)) {

								BLanguage.setTarget(getName());
								BLanguage.sendLanguage(buddy,
										"noLongerFriends");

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

			// When le'plugin cannot recognize the command
			if (!handled) {
				// Only players reach this. A console sender with arguments skips it, and onCommand
				// returns false.
				handled = true;
				// Returns error to player
				BLanguage.setVar("command", "/" + label + " "
						+ BTools.join(args, " "));
				// The player sees the command with a leading slash. The log copy is set without
				// it.
				sendLanguage("unknownCommand");
				// Returns log to console
				BLanguage.setVar("command", label + " "
						+ BTools.join(args, " "));
				sendLog(BLanguage.getLanguage("unknownCommand"));
				// Returns message to debug
				if (isPlayer())
					BDebug.debug(
							DebugDetailLevel.EVERYTHING,
							getName() + " tried entering an incorrect command: /" + label
							+ " " + BTools.join(args, " "));
			}

		}

		// Returning false lets Bukkit show the command's usage text.
		return handled;

	}

	/**
	 * Checks if {@link String} "entered" is the same thing as the {@link String}
	 * "label".
	 * 
	 * @param entered
	 * @param label
	 * @return Boolean
	 */
	private boolean is(String entered, String label) {
		// Comparison ignores case, and entered must not be null.
		return (entered.equalsIgnoreCase(label));
	}

	/**
	 * Are we dealing with a player
	 */
	private boolean isPlayer() {
		return cSender != null && cSender instanceof Player;
	}

	/**
	 * Sends the player he {@link String} message while there is a player.
	 * 
	 * @param message
	 *            The message to send the player
	 * @return {@link Boolean} Whether or not a message was sent successfully.
	 */
	private boolean sendMessage(String message) {
		// Default boolean to false
		boolean sent = false;
		// Null or empty messages are skipped and reported as not sent.
		if (isPlayer() && message != null && !message.equals("")) {
			getPlayer().sendMessage(message);
			sent = true;
		}
		return sent;
	}

	/**
	 * Sends the player he {@link String} message while there is a player.
	 * 
	 * @param key
	 *            The key of the language variable to send to player.
	 * @return {@link Boolean} Whether or not a message was sent successfully.
	 */
	private boolean sendLanguage(String key) {
		// Default boolean to false
		boolean sent = false;
		// Get message to send
		String message = BLanguage.getLanguage(key);
		// Message was found
		if (isPlayer() && message != null && !message.equals("")) {
			// The key is checked through getLanguage first, so an empty or missing entry sends
			// nothing.
			BLanguage.sendLanguage(getPlayer(), key);
			sent = true;
		}
		return sent;
	}

	/**
	 * Sends the given player the {@link String} message.
	 * 
	 * @param message
	 *            The message to send the player
	 * @return {@link Boolean} Whether or not a message was sent successfully.
	 */
	private boolean sendMessage(Player player, String message) {
		// Default boolean to false
		boolean sent = false;
		if (message != null && !message.equals("")) {
			player.sendMessage(message);
			sent = true;
		}
		return sent;
	}

	/**
	 * Sends the console the {@link String} message while there is no player.
	 * 
	 * @param message
	 *            The message to send the console.
	 * @return {@link Boolean} Whether or not a message was sent successfully.
	 */
	private boolean sendLog(String message) {
		// Default boolean to false
		boolean sent = false;
		// Logs only when the sender is not a player.
		if (!isPlayer()) {
			BLogger.info(message);
			sent = true;
		}
		return sent;
	}

	/**
	 * Gets the executor of the commands name. If the executor is the console
	 * then it returns console.
	 * 
	 * @return {@link String}
	 */
	private String getName() {
		// Non-player senders are named "Console".
		String name = "Console";
		if (isPlayer()) {
			name = getPlayer().getName();
		}
		return name;
	}

	/**
	 * Gets the player who entered the command. Returns null if the executor is
	 * not a player.
	 * 
	 * @return {@link Player}
	 */
	private Player getPlayer() {
		Player player = null;
		if (isPlayer()) {
			player = (Player) cSender;
		}
		return player;
	}

	/**
	 * Colorizes a text
	 * 
	 * @param text
	 *            The text to colorize.
	 * @param color
	 *            The {@link ChatColor} to colorize it the color with.
	 * @return {@link String} The text you entered colorized
	 */
	private String colorizeText(String text, ChatColor color) {
		// The trailing WHITE makes any text after the colored part white.
		return color + text + ChatColor.WHITE;
	}
}
