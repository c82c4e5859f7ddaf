/*
 * Runs the plugin's commands. onCommand stores the sender and the buddy manager in fields. It then
 * answers an empty argument list with the version, passes debug, reload and help to
 * defaultCommand, and otherwise tries the "b" chat label and the add, ignore, remove, list,
 * groups, setgroup, allowrequests and saveall subcommands in turn. Most subcommands check that the
 * sender is a player and holds a permission node, change the BuddyList objects the manager
 * returns, and reply with language strings after first calling the BLanguage setters those strings
 * read. The private helpers all read the cSender field, so they only describe the current sender
 * once onCommand has set it. Input that no branch claims ends in the unknown-command reply.
 */
package me.dordevan.buddies.commands;

import java.util.List;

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

/**
 * One instance handles every call, so the sender of the call being processed lives in a field and
 * is replaced at the start of each onCommand.
 */
public class BudCmd implements CommandExecutor
{

    // Variables
    private final Buddies plugin;
    /**
     * Sender of the command being handled. onCommand sets it first, and isPlayer, getPlayer,
     * getName, sendMessage and sendLog all read it.
     */
    private CommandSender cSender;
    /**
     * Fetched from the plugin again at the start of every onCommand call rather than once in the
     * constructor.
     */
    private BuddyManager buddyManager;

    public BudCmd(final Buddies instance)
    {
        plugin = instance;
    }

    /**
     * Handles debug, reload and help, none of which touch buddy lists. Returns true when args[0]
     * names one of them, so onCommand skips its own branches. It reads args[0] without a length
     * check; onCommand only calls it once args has at least one element. The label parameter is
     * not read.
     */
    private boolean defaultCommand(final String label, final String[] args)
    {
        boolean isDefault = false;

        // Debug
        if (is(args[0], "debug"))
        {
            isDefault = true;
            // A player needs admin status or the buddies.admin.debug node; being op is passed to
            // BPermissions.has as the fallback value.
            if (isPlayer()) // Player
            {
                if (BPermissions.isAdmin(getPlayer()) || BPermissions.has(getPlayer(), "buddies.admin.debug", getPlayer().isOp()))
                {
                    // Toggles this player's own debugging. When starting, the confirmation is sent
                    // only if startDebugging reports success.
                    if (BDebug.isDebugging(getPlayer()))
                    {
                        BDebug.stopDebugging(getPlayer());

                        sendMessage("You have exited debug mode for " + colorizeText(plugin.name, ChatColor.GREEN) + ".");
                    }
                    else
                    {
                        if (BDebug.startDebugging(getPlayer()))
                        {
                            sendMessage("You have entered debug mode for " + colorizeText(plugin.name, ChatColor.GREEN) + ".");
                        }
                    }

                    // Log
                    if (BDebug.inDebugMode())
                    {
                        // The global debug state is read after the toggle, so this second message
                        // reports whether debugging as a whole is on, whichever way this player's
                        // toggle went.
                        BLogger.info("Debug mode initiated.");
                        sendMessage(colorizeText(plugin.name, ChatColor.GREEN) + " has begun debugging.");
                    }
                    else
                    {
                        BLogger.info("Debug mode terminated.");
                        sendMessage(colorizeText(plugin.name, ChatColor.GREEN) + " has stopped debugging.");
                    }
                }
                else
                {
                    sendMessage(BLanguage.getLanguage("noPermissions"));
                }
            }
            else
            // Console
            {
                // The console toggles global debug mode directly with no permission check. Replies
                // go to the log, because sendMessage does nothing for a non-player sender.
                if (BDebug.inDebugMode())
                {
                    // The exit message is handed to stopDebugging here instead of being sent
                    // through sendMessage.
                    BDebug.stopDebugging("You have exited debug mode for " + colorizeText(plugin.name, ChatColor.GREEN) + ".");

                    // Log
                    BLogger.info("Debug mode terminated.");
                }
                else
                {
                    BDebug.startDebugging();

                    // Log
                    BLogger.info("Debug mode initiated.");
                }
            }
        }
        // Reload
        else if (is(args[0], "reload"))
        {
            isDefault = true;
            if (isPlayer()) // Player
            {
                // Reloads settings and then language strings for an admin or holder of
                // buddies.admin.reload. Buddy lists already in memory are left as they are.
                if (BPermissions.isAdmin(getPlayer()) || BPermissions.has(getPlayer(), "buddies.admin.reload", getPlayer().isOp()))
                {
                    BSettings.load();
                    BLanguage.initialize(plugin);
                    sendMessage(colorizeText(plugin.name, ChatColor.GREEN) + " has been reloaded.");

                    // Log
                    BLogger.info("Config files reloaded.");
                }
                else
                {
                    sendMessage(BLanguage.getLanguage("noPermissions"));
                }
            }
            else
            // Console
            {
                // The console reloads the same two sources without a permission check.
                BSettings.load();
                BLanguage.initialize(plugin);

                // Log
                BLogger.info("Config files reloaded.");
            }
        }

        // Help
        else if (is(args[0], "help") || is(args[0], "?"))
        {
            // Both output calls run, but sendMessage only delivers to a player and sendLog only
            // logs for a non-player, so exactly one takes effect. For the console, getPlayer()
            // yields null, and that null is what gets passed to getReadableHelp.
            isDefault = true;
            // Player
            sendMessage(BHelp.getReadableHelp(getPlayer()));
            // Log
            sendLog(BHelp.getReadableHelp());
        }

        // False means args[0] was none of debug, reload, help or "?".
        return isDefault;
    }

    /**
     * Dispatches one command. Order matters: no arguments gives the version, then the default
     * commands, then the "b" label, then the subcommands by args[0]. Because defaultCommand runs
     * before the "b" check, "/b help" shows help rather than sending "help" as chat. Always
     * returns true, since unmatched input is answered with unknownCommand.
     */
    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args)
    {
        // Both fields must be set before any helper runs, because every helper reads cSender.
        buddyManager = plugin.getBuddyManager();
        cSender = sender;
        boolean handled = false;

        // No arguments
        if ((args == null) || (args.length == 0))
        {
            // Display version
            handled = true;
            // Shown to players in colour, while the console gets the plain version through sendLog
            // below.
            sendMessage("You are using " + colorizeText(plugin.name, ChatColor.GREEN) + " version " + colorizeText(plugin.version, ChatColor.GREEN) + ".");
            // Log
            sendLog(plugin.name + " version " + plugin.version + ".");
        }
        // Default commands
        else if (defaultCommand(label, args))
        {
            handled = true;
        }
        // General Commands
        else
        {
            // Main Chat Command
            if (label.equalsIgnoreCase("b"))
            {
                // Under the "b" label, every argument becomes the chat text, including words like
                // "add" that are subcommands under other labels.
                handled = true;
                if (isPlayer())
                {
                    if (BPermissions.has(getPlayer(), "buddies.basic.chat", true))
                    {
                        // All arguments are rejoined with the space separator, so the whole typed
                        // line is carried as one message.
                        final String message = BTools.join(args, " ");

                        // The prefix and suffix are built after setting the user.
                        // broadcastToBuddies only reaches buddies who are online and accepted on
                        // both sides. The user is set again before the sender's own copy is built.
                        BLanguage.setUser(getName());
                        // Buddies
                        buddyManager.broadcastToBuddies(
                            getName(),
                            BLanguage.getLanguage("chatPrefix") + message + BLanguage.getLanguage("chatSuffix"));
                        // Sender
                        BLanguage.setUser(getName());
                        sendMessage(BLanguage.getLanguage("chatPrefix") + message + BLanguage.getLanguage("chatSuffix"));
                    }
                }
            }
            // Add Buddy
            else if (is(args[0], "add") && (args.length == 2))
            {
                // Only matches with exactly two arguments; "add" with any other count falls
                // through to unknownCommand.
                handled = true;
                if (isPlayer())
                {
                    // Before the buddy is looked up, the condition below rejects a name equal to
                    // the sender's, or one whose first online match is the sender. For example,
                    // typing part of one's own name while no other online player matches it
                    // earlier counts as a self-add.
                    if (BPermissions.has(getPlayer(), "buddies.basic.add", true))
                    {
                        // Check if you're trying to add yourself as a buddy.
                        if (!is(args[1], getName()) && (plugin.getServer().matchPlayer(args[1]).isEmpty() || !is(plugin.getServer().matchPlayer(args[1]).get(0).getName(), getName())))
                        {
                            // Get player.
                            final List<Player> matches = plugin.getServer().matchPlayer(args[1]);
                            // matchPlayer is called again here and its first hit is taken as the
                            // buddy, so a partial name resolves to that player.
                            final Player buddy = matches.isEmpty() ? null : matches.get(0);
                            // The matched player's real name is used from here on. The raw
                            // argument is only used for the not-online reply.
                            final String budName = (buddy != null) ? buddy.getName() : args[1];

                            if (buddy != null)
                            {
                                // Loads or creates the sender's list. Every entry returned by
                                // getBuddies counts toward capacity, so with a capacity of 10 and
                                // 10 entries the reachedCapacity branch runs even when some
                                // entries are only pending.
                                final BuddyList pBuds = buddyManager.getBuddyList(getName());

                                // Capacity not reached.
                                if (pBuds.getBuddies().length < pBuds.getCapacity())
                                {
                                    // Accept the pending friend request.
                                    if (pBuds.hasRequest(budName))
                                    {
                                        // An earlier add by the other player placed the sender's
                                        // name in this list (see the branch below), and accepting
                                        // that request completes the pair from this side.
                                        pBuds.acceptRequest(budName);
                                        pBuds.save();
                                        // Sender
                                        BLanguage.setTarget(budName);
                                        sendMessage(BLanguage.getLanguage("acceptedRequest"));
                                        // Buddy
                                        BLanguage.setTarget(getName());
                                        // The target is switched to the sender before the buddy's
                                        // message is built, so each side's text names the other
                                        // player.
                                        sendMessage(buddy, BLanguage.getLanguage("requestAccepted"));
                                    }
                                    // Attempt to add a new buddy
                                    else
                                    {
                                        // Check if already added them.
                                        if (!pBuds.isBuddy(budName))
                                        {
                                            // Check if they're not blocking requests
                                            if (buddyManager.getBuddyList(budName).canRecieveRequests())
                                            {
                                                // Submit buddy request
                                                pBuds.addBuddy(budName);
                                                // The sender's own entry is marked accepted right
                                                // away, while the entry added to the target's list
                                                // is not. areBuddies needs both entries accepted, so
                                                // the pair only counts as buddies once the target
                                                // runs add in return.
                                                pBuds.getBuddy(budName).setAccepted(true);
                                                pBuds.save();

                                                // Both lists are saved after the change so the
                                                // pending request is persisted on each side.
                                                buddyManager.getBuddyList(budName).addBuddy(getName());
                                                buddyManager.getBuddyList(budName).save();
                                                // Sender
                                                BLanguage.setTarget(budName);
                                                sendMessage(BLanguage.getLanguage("requestSent"));
                                                // Buddy
                                                BLanguage.setTarget(getName());
                                                sendMessage(buddy, BLanguage.getLanguage("requestReceieved"));
                                            }
                                            // They're blocking requests
                                            else
                                            {
                                                BLanguage.setTarget(budName);
                                                sendMessage(BLanguage.getLanguage("blockingRequests"));
                                            }
                                        }
                                        // They're already friends
                                        else
                                        {
                                            BLanguage.setTarget(budName);
                                            sendMessage(BLanguage.getLanguage("userAlreadyFriend"));
                                        }
                                    }
                                }
                                else
                                // Reached Capacity
                                {
                                    // setAmount takes a string, so the capacity is concatenated
                                    // onto "".
                                    BLanguage.setAmount("" + pBuds.getCapacity());
                                    BLanguage.setTarget(budName);
                                    sendMessage(BLanguage.getLanguage("reachedCapacity"));
                                }
                            }
                            // Buddy isn't online
                            else
                            {
                                // Reached when no online player matches the argument.
                                BLanguage.setTarget(budName);
                                sendMessage(BLanguage.getLanguage("userNotOnline"));
                            }
                        }
                        // 'Self' Buddy
                        else
                        {
                            // Reached by the self-add check above.
                            sendMessage(BLanguage.getLanguage("noSelf"));
                        }
                    }
                    else
                    {
                        sendMessage(BLanguage.getLanguage("noPermissions"));
                    }
                }
            }
            // Ignore Request
            else if (is(args[0], "ignore") && (args.length == 2))
            {
                // Only matches with exactly two arguments.
                handled = true;
                if (isPlayer())
                {
                    if (BPermissions.has(getPlayer(), "buddies.basic.ignore", true))
                    {
                        final String budName = args[1];
                        // Check if you're targeting yourself.
                        if (!is(budName, getName()))
                        {
                            // Unlike add, the argument goes to getPlayer rather than matchPlayer,
                            // and the ignored player must be online.
                            final Player bud = plugin.getServer().getPlayer(budName);

                            if (bud != null)
                            {
                                // hasRequest is checked on the sender's own list, where the other
                                // player's add left its entry.
                                final BuddyList pBuds = buddyManager.getBuddyList(getName());

                                // There is a pending request from the user.
                                if (pBuds.hasRequest(budName))
                                {
                                    // Remove buddy from list
                                    pBuds.removeBuddy(budName);
                                    // The request is withdrawn on both sides: the entry is removed
                                    // from the sender's list and the sender's accepted entry is
                                    // removed from the requester's list, and both lists are saved.
                                    pBuds.save();
                                    buddyManager.getBuddyList(budName).removeBuddy(getName());
                                    buddyManager.getBuddyList(budName).save();

                                    // Sender
                                    BLanguage.setTarget(budName);
                                    sendMessage(BLanguage.getLanguage("ignoredRequest"));
                                    // Buddy
                                    BLanguage.setTarget(getName());
                                    // The requester is told using the sender's name as target.
                                    sendMessage(bud, BLanguage.getLanguage("requestIgnored"));
                                }
                                // They don't have a request from the user
                                else
                                {
                                    // Reached when the named player has no pending request in the
                                    // sender's list.
                                    BLanguage.setTarget(budName);
                                    sendMessage(BLanguage.getLanguage("noRequestFromUser"));
                                }
                            }
                            // Buddy isn't online
                            else
                            {
                                BLanguage.setTarget(budName);
                                sendMessage(BLanguage.getLanguage("userNotOnline"));
                            }
                        }
                        // 'Self' Buddy
                        else
                        {
                            sendMessage(BLanguage.getLanguage("noSelf"));
                        }
                    }
                    else
                    {
                        sendMessage(BLanguage.getLanguage("noPermissions"));
                    }
                }
            }
            // Remove Buddy
            else if (is(args[0], "remove") && (args.length == 2))
            {
                // Only matches with exactly two arguments.
                handled = true;
                if (isPlayer())
                {
                    if (BPermissions.has(getPlayer(), "buddies.basic.remove", true))
                    {
                        // Removal needs areBuddies to be true, meaning both entries are accepted.
                        // A one-sided pending entry gets userNotFriend here and is cleared with
                        // ignore instead.
                        final BuddyList pBuds = buddyManager.getBuddyList(getName());
                        final String budName = args[1];
                        // May be null when the buddy is offline; it is only used after
                        // playerOnline confirms they are online.
                        final Player bud = plugin.getServer().getPlayer(budName);

                        // Check if you're targeting yourself.
                        if (!budName.equalsIgnoreCase(getName()))
                        {
                            // Buddy is there
                            if (buddyManager.areBuddies(getName(), budName))
                            {
                                // Remove buddy from list
                                pBuds.removeBuddy(budName);
                                pBuds.save();
                                // getBuddyList loads the other player's list if it is not in
                                // memory, so the removal and save reach it even when they are
                                // offline.
                                buddyManager.getBuddyList(budName).removeBuddy(getName());
                                buddyManager.getBuddyList(budName).save();

                                // Sender
                                BLanguage.setTarget(budName);
                                sendMessage(BLanguage.getLanguage("friendRemoved"));

                                // An online buddy is told directly, while an offline buddy's list
                                // was only loaded for this change.
                                if (plugin.playerOnline(budName))
                                {
                                    // Buddy
                                    BLanguage.setTarget(getName());
                                    sendMessage(bud, BLanguage.getLanguage("noLongerFriends"));
                                }
                                else
                                {
                                    // unloadBuddyList saves that list again and drops it from the
                                    // manager's map.
                                    buddyManager.unloadBuddyList(budName);
                                }

                            }
                            // Buddy isn't yours
                            else
                            {
                                BLanguage.setTarget(budName);
                                sendMessage(BLanguage.getLanguage("userNotFriend"));
                            }
                        }
                        // 'Self' Buddy
                        else
                        {
                            sendMessage(BLanguage.getLanguage("noSelf"));
                        }
                    }
                    else
                    {
                        sendMessage(BLanguage.getLanguage("noPermissions"));
                    }
                }
            }
            // List
            else if (is(args[0], "list"))
            {
                // With one argument, lists every buddy; with two, lists one group; any other count
                // falls through to unknownCommand.
                handled = true;
                if (isPlayer())
                {
                    if (BPermissions.has(getPlayer(), "buddies.basic.list", true))
                    {
                        // Collects coloured names separated by ", ".
                        String msg = "";
                        // Get all friends
                        if (args.length == 1)
                        {
                            // Every name returned by getBuddies is listed, and the count is shown
                            // through setAmount.
                            final String[] buds = buddyManager.getBuddyList(getName()).getBuddies();
                            if (buds.length > 0)
                            {
                                BLanguage.setUser(getName());
                                BLanguage.setAmount("" + buds.length);
                                sendMessage(BLanguage.getLanguage("listByAll"));
                                for (final String bud: buds)
                                {
                                    // Online names are green and followed by a white reset,
                                    // offline names are gray. With buds Ann (online) and Bob
                                    // (offline), msg becomes GREEN Ann WHITE ", " GRAY Bob ", "
                                    // before the trailing two characters are cut.
                                    final boolean online = plugin.playerOnline(bud);

                                    if (online)
                                    {
                                        msg += ChatColor.GREEN;
                                    }
                                    else
                                    {
                                        msg += ChatColor.GRAY;
                                    }
                                    msg += bud;
                                    if (online)
                                    {
                                        msg += ChatColor.WHITE;
                                    }
                                    msg += ", ";
                                }
                                // buds is non-empty here, so at least one ", " was appended and
                                // cutting two characters removes exactly that trailing separator.
                                msg = msg.substring(0, msg.length() - 2);
                                sendMessage(msg);
                            }
                            else
                            {
                                sendMessage(BLanguage.getLanguage("noFriends"));
                            }
                        }
                        // Get Friends by Group
                        else if (args.length == 2)
                        {
                            // The words all, none and default all resolve to the configured
                            // default group.
                            String group = args[1];

                            // If you've entered the default group, turn it into the configured default group
                            if (is(group, "all") || is(group, "none") || is(group, "default"))
                            {
                                group = BSettings.defaultGroup;
                            }

                            // Get the buds by group
                            final BuddyList blist = buddyManager.getBuddyList(getName());
                            // An empty result is reported as noSuchGroup, whether the group does
                            // not exist or simply has no buddies.
                            final String[] groupBuds = blist.getBuddiesByGroup(group);
                            if (groupBuds.length > 0)
                            {
                                BLanguage.setUser(getName());
                                BLanguage.setVar("%group%", group);
                                BLanguage.setAmount("" + groupBuds.length);
                                sendMessage(BLanguage.getLanguage("listByGroup"));
                                for (final String bud: groupBuds)
                                {
                                    final boolean online = plugin.playerOnline(bud);
                                    if (online)
                                    {
                                        msg += ChatColor.GREEN;
                                    }
                                    else
                                    {
                                        msg += ChatColor.GRAY;
                                    }
                                    msg += bud;
                                    if (online)
                                    {
                                        msg += ChatColor.WHITE;
                                    }
                                    msg += ", ";
                                }

                                // Remove extra ', ' at the end.
                                if (msg.length() > 2)
                                {
                                    // Drops the trailing ", " left by the loop.
                                    msg = msg.substring(0, msg.length() - 2);
                                }

                                sendMessage(msg);
                            }
                            else
                            {
                                BLanguage.setVar("%group%", group);
                                sendMessage(BLanguage.getLanguage("noSuchGroup"));
                            }
                        }
                        // Too many parameters
                        else
                        {
                            // More than two arguments ends in the unknownCommand reply.
                            handled = false;
                        }
                    }
                    else
                    {
                        sendMessage(BLanguage.getLanguage("noPermissions"));
                    }
                }
            }
            // Groups
            else if (is(args[0], "groups"))
            {
                handled = true;
                if (isPlayer())
                {
                    if (BPermissions.has(getPlayer(), "buddies.basic.groups", true))
                    {
                        // Each group is appended as " name (count), ". For groups friends with 2
                        // buddies and work with 1, the result after the final cut is "Your groups:
                        // friends (2),  work (1)", with two spaces between entries.
                        String message = "Your groups:";
                        final BuddyList blist = buddyManager.getBuddyList(getName());
                        if (blist.getGroups().length > 0)
                        {
                            for (final String group: blist.getGroups())
                            {
                                message += " " + group + " (" + blist.getBuddiesByGroup(group).length + ")" + ", ";
                            }

                            // Cuts the trailing ", ", which is present because at least one group
                            // was appended.
                            message = message.substring(0, message.length() - 2);
                        }
                        else
                        {
                            // With no groups, the "Your groups:" header is replaced entirely.
                            message = BLanguage.getLanguage("noGroups");
                        }

                        sendMessage(message);
                    }
                    else
                    {
                        sendMessage(BLanguage.getLanguage("noPermissions"));
                    }
                }
            }
            // Set Group
            else if (is(args[0], "setgroup"))
            {
                handled = true;
                if (isPlayer())
                {
                    if (BPermissions.has(getPlayer(), "buddies.basic.setgroup", true))
                    {
                        // Needs exactly three arguments: setgroup, the buddy and the group. Other
                        // counts end in unknownCommand.
                        if (args.length == 3)
                        {
                            final String budName = args[1];
                            String group = args[2];
                            // The sender's list is changed in memory only, and this branch does
                            // not call save on it.
                            final BuddyList blist = buddyManager.getBuddyList(getName());

                            // Buddy is there
                            if (buddyManager.areBuddies(getName(), budName))
                            {
                                // If you entered "none"
                                if (is(group, "none") || is(group, "all") || is(group, "default"))
                                {
                                    // Same aliasing as list, so "none", "all" and "default" all
                                    // mean the configured default group.
                                    group = BSettings.defaultGroup;
                                }

                                // If you're trying to put them into a new group
                                if (!blist.inGroup(budName, group))
                                {
                                    // If you're creating a new group
                                    if (!blist.hasGroup(group))
                                    {
                                        // A group is created the first time a buddy is put into
                                        // it.
                                        blist.addGroup(group);
                                    }

                                    // Put bud into group
                                    blist.getBuddy(budName).setGroup(group);
                                    BLanguage.setTarget(budName);
                                    BLanguage.setVar("%group%", group);
                                    sendMessage(BLanguage.getLanguage("buddySetGroup"));
                                    // Logged only at the EVERYTHING debug level.
                                    BDebug.debug(DebugDetailLevel.EVERYTHING, getName() + " has set " + budName + " to the " + group + " group in his/her buddy list.");
                                }
                                // Same group
                                else
                                {
                                    BLanguage.setTarget(budName);
                                    BLanguage.setVar("%group%", group);
                                    sendMessage(BLanguage.getLanguage("alreadyInGroup"));
                                }
                            }
                            // Buddy isn't yours
                            else
                            {
                                BLanguage.setTarget(budName);
                                sendMessage(BLanguage.getLanguage("userNotFriend"));
                            }
                        }
                        else
                        {
                            handled = false;
                        }
                    }
                    else
                    {
                        sendMessage(BLanguage.getLanguage("noPermissions"));
                    }
                }
            }
            // Allow requests
            else if (is(args[0], "allowrequests"))
            {
                handled = true;
                if (isPlayer())
                {
                    if (BPermissions.has(getPlayer(), "buddies.basic.allowrequests", true))
                    {
                        final BuddyList bList = buddyManager.getBuddyList(getName());
                        // Flips the current setting and saves it; the reply then reads the new
                        // state, so a player who could receive requests is told they now cannot.
                        bList.allowRequests(!bList.canRecieveRequests());
                        bList.save();

                        if (bList.canRecieveRequests())
                        {
                            BLanguage.setUser(getName());
                            sendMessage(BLanguage.getLanguage("canReceiveRequests"));
                        }
                        else
                        {
                            BLanguage.setUser(getName());
                            sendMessage(BLanguage.getLanguage("cantReceiveRequests"));
                        }
                    }
                    else
                    {
                        sendMessage(BLanguage.getLanguage("noPermissions"));
                    }
                }
            }
            // saveall
            else if (is(args[0], "saveall"))
            {
                handled = true;
                if (isPlayer())
                {
                    // Admins, holders of buddies.admin.saveall, or ops by default can save every
                    // loaded list. The console path below needs no permission check.
                    if (BPermissions.isAdmin(getPlayer()) || BPermissions.has(getPlayer(), "buddies.admin.saveall", getPlayer().isOp()))
                    {
                        buddyManager.saveBuddyLists();
                        sendMessage("All buddy lists saved.");
                    }
                }
                else
                {
                    // The console gets its confirmation in the log.
                    buddyManager.saveBuddyLists();
                    sendLog("All buddy lists saved.");
                }
            }

            // Not a command
            if (!handled)
            {
                // Marked handled so onCommand still returns true after the unknownCommand reply
                // has been sent.
                handled = true;
                // Player
                BLanguage.setVar("%plugin%", plugin.name);
                // The player version of the command carries a leading slash and the log version
                // does not. Each getLanguage call is preceded by its own setVar calls, and only
                // one of the two sends takes effect for a given sender.
                BLanguage.setVar("%command%", "/" + label + " " + BTools.join(args, " "));
                sendMessage(BLanguage.getLanguage("unknownCommand"));
                // Log
                BLanguage.setVar("%plugin%", plugin.name);
                BLanguage.setVar("%command%", label + " " + BTools.join(args, " "));
                sendLog(BLanguage.getLanguage("unknownCommand"));

                if (isPlayer())
                {
                    // Only players' mistakes are written to the debug output.
                    BDebug.debug(DebugDetailLevel.EVERYTHING, getName() + " tried entering an incorrect command: /" + label + " " + BTools.join(args, " "));
                }
            }
        }

        // True for every path that reaches here.
        return handled;
    }

    // A nice case insensitive version of equals
    private boolean is(final String entered, final String label)
    {
        // Case-insensitive, so "ADD" and "add" both select the add branch.
        return entered.equalsIgnoreCase(label);
    }

    // Is the command sender a player?
    private boolean isPlayer()
    {
        // Every output helper branches on this to tell players from the console.
        return (cSender != null) && (cSender instanceof Player);
    }

    /**
     * Delivers only to a player sender and skips null or empty text. Returns false in both skipped
     * cases, so console-only calls produce nothing.
     */
    private boolean sendMessage(final String message)
    {
        boolean sent = false;

        if (isPlayer())
        {
            if ((message != null) && !message.equals(""))
            {
                getPlayer().sendMessage(message);
                sent = true;
            }
        }

        return sent;
    }

    /**
     * Sends to the given player whatever the sender type is, skipping null or empty text. Callers
     * only pass a player already known to be online.
     */
    private boolean sendMessage(final Player player, final String message)
    {
        boolean sent = false;

        if ((message != null) && !message.equals(""))
        {
            player.sendMessage(message);
            sent = true;
        }

        return sent;
    }

    /**
     * Logs only when the sender is not a player, the counterpart of sendMessage.
     */
    private boolean sendLog(final String message)
    {
        boolean sent = false;

        if (!isPlayer())
        {
            BLogger.info(message);
            sent = true;
        }

        return sent;
    }

    /**
     * Returns "Console" for non-player senders, so messages built from it still have a name.
     */
    private String getName()
    {
        String name = "Console";

        if (isPlayer())
        {
            name = getPlayer().getName();
        }

        return name;
    }

    /**
     * Null for non-player senders, so callers check isPlayer first, except help, which passes the
     * null on.
     */
    private Player getPlayer()
    {
        Player player = null;

        if (isPlayer())
        {
            player = (Player) cSender;
        }

        return player;
    }

    /**
     * Wraps text in a colour and resets to white afterwards, so text that follows stays white; for
     * example, the plugin name becomes GREEN + name + WHITE.
     */
    private String colorizeText(final String text, final ChatColor color)
    {
        return color + text + ChatColor.WHITE;
    }
}
