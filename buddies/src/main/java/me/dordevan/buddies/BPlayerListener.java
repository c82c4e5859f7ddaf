/*
 * Reacts to players joining, quitting, being kicked and right-clicking another player. Join and
 * leave lines go to the player's buddies and, on join, to admins who see all logins; when
 * showNonFriendJoin is set they go to every online player instead. After joining, the player is
 * told how many buddies are online and what requests are waiting. Each handler fills BLanguage's
 * placeholders through its setters before it fetches or sends a line. Join loads the player's
 * buddy list, and quit or kick unloads it.
 */
package me.dordevan.buddies;

import java.util.Random;

import me.dordevan.buddies.buddy.BuddyList;
import me.dordevan.buddies.buddy.BuddyManager;
import me.dordevan.buddies.extras.DebugDetailLevel;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class BPlayerListener implements Listener {

    private final Buddies plugin;
    /**
     * Fetched from the plugin on the first event and then kept; every handler repeats the null
     * check because any of them may run first.
     */
    private BuddyManager buddyManager;

    public BPlayerListener(Buddies instance) {
        plugin = instance;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (buddyManager == null) {
            buddyManager = plugin.getBuddyManager();
        }
        Player player = event.getPlayer();
        String name = player.getName();
        // When set, the server's own join line is dropped, so only the plugin's lines are shown.
        if (BSettings.disableDefaultMessage) {
            event.setJoinMessage(null);
        } // Let the default join message stand if false
        if (!BSettings.showNonFriendJoin) {
            for (Player p : plugin.getServer().getOnlinePlayers()) {
                // Admins who may see every login (by the node, or else by op status) get the line
                // only when they are not the joiner's buddies, because the buddies get it from the
                // broadcast below.
                if (BPermissions.has(p, "buddies.admin.seealllogins", p.isOp()) && !buddyManager.areBuddies(p.getName(), name)) {
                    BLanguage.setUser(name);
                    BLanguage.sendLanguage(p, "buddyJoin");
                }
            }
            BLanguage.setUser(name);
            String lang = BLanguage.getLanguage("buddyJoin");
            // An empty language line turns the buddy notice off.
            if (!lang.equals("")) {
                buddyManager.broadcastToBuddies(name, lang);
            }
        } else {
            // With showNonFriendJoin, every online player gets the line, buddy or not.
            for (Player p : plugin.getServer().getOnlinePlayers()) {
                BLanguage.setUser(name);
                BLanguage.sendLanguage(p, "buddyJoin");
            }
        }
        // bList is kept for the request checks below.
        BuddyList bList = buddyManager.loadBuddyList(name);
        String budsOnline[] = buddyManager.getOnlineList(name);
        int numOnline = budsOnline.length;
        String[] buddies = buddyManager.getBuddyList(name).getBuddies();
        int numBuds = buddies.length;
        if (numBuds == 0) {
            BLanguage.sendLanguage(player, "joinMessageNoFriends");
        } else {
            // One buddy online is named; with more, one is picked at random and the full count is
            // given. For example, Bob and Carol online give numOnline 2, nextInt(2) picks index 0
            // or 1, and the amount is "2". With buddies but none online, nothing is sent.
            if (numOnline == 1) {
                BLanguage.setTarget(budsOnline[0]);
                BLanguage.sendLanguage(player, "joinMessageMono");
            } else if (numOnline > 1) {
                Random gen = new Random();
                int random = gen.nextInt(numOnline);
                BLanguage.setRandom(budsOnline[random]);
                BLanguage.setAmount(numOnline + "");
                BLanguage.sendLanguage(player, "joinMessageMulti");
            }
        }
        int numUnaccepted = buddyManager.getUnacceptedList(name).length;
        // Requests are only mentioned while the player accepts them. One request names its sender,
        // more give the count, and either way the two notice lines on accepting and ignoring
        // follow.
        if (numUnaccepted > 0 && bList.canRecieveRequests()) {
            if (numUnaccepted == 1) {
                BLanguage.setTarget(buddyManager.getUnacceptedList(name)[0]);
                BLanguage.sendLanguage(player, "joinRequestMono");
            } else if (numUnaccepted > 1) {
                BLanguage.setAmount(numUnaccepted + "");
                BLanguage.sendLanguage(player, "joinRequestMulti");
            }
            player.sendMessage(BLanguage.getLanguage("noticePrefix") + "To accept a request type '/bud add [name]'." + BLanguage.getLanguage("noticeSuffix"));
            player.sendMessage(BLanguage.getLanguage("noticePrefix") + "To ignore a request type '/bud ignore [name]'." + BLanguage.getLanguage("noticeSuffix"));
        }
        // A player who blocks requests is reminded of it on every join.
        if (!bList.canRecieveRequests()) {
            BLanguage.sendLanguage(player, "joinBlockingRequests");
        }
        buddyManager.update(name);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (buddyManager == null) {
            buddyManager = plugin.getBuddyManager();
        }
        Player player = event.getPlayer();
        String name = player.getName();
        // As on join, the setting drops the server's quit line.
        if (BSettings.disableDefaultMessage) {
            event.setQuitMessage(null);
        } // Let the default quit message stand if false
        if (!BSettings.showNonFriendJoin) {
            BLanguage.setUser(name);
            String lang = BLanguage.getLanguage("buddyLeave");
            // After a kick, the kick handler has told the buddies and unloaded the list already.
            if (!lang.equals("") && buddyManager.isLoaded(name)) {
                buddyManager.broadcastToBuddies(name, lang);
            }
        } else {
            // Every online player is told here, without the isLoaded check used above.
            for (Player p : plugin.getServer().getOnlinePlayers()) {
                BLanguage.setUser(name);
                BLanguage.sendLanguage(p, "buddyLeave");
            }
        }
        // Unloading comes last, after the broadcast that the isLoaded check ties to a loaded list.
        buddyManager.unloadBuddyList(name);
    }

    /**
     * Tells the buddies as the quit handler does, then unloads the list, so the quit handler that
     * follows skips its broadcast. With showNonFriendJoin set, the kick sends nothing itself, and
     * the notice to everyone comes from the quit handler.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerKick(PlayerKickEvent event) {
        if (buddyManager == null) {
            buddyManager = plugin.getBuddyManager();
        }
        Player player = event.getPlayer();
        String name = player.getName();
        if (BSettings.disableDefaultMessage) {
            event.setLeaveMessage(null);
        } // Let the default kick message stand if false
        if (!BSettings.showNonFriendJoin) {
            BLanguage.setUser(name);
            String lang = BLanguage.getLanguage("buddyLeave");
            if (!lang.equals("")) {
                buddyManager.broadcastToBuddies(name, lang);
            }
        }
        buddyManager.unloadBuddyList(name);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (buddyManager == null) {
            buddyManager = plugin.getBuddyManager();
        }
        Player player = event.getPlayer();
        // Only a right-click on a player goes on; anything else is logged at NORMAL detail.
        if (event.getRightClicked() instanceof Player) {
            Player buddy = (Player) event.getRightClicked();
            // Adding by click is allowed unless the node is set to false.
            if (BPermissions.has(player, "buddies.basic.add.click", true)) {
                String budName = buddy.getName();
                BuddyList pBuds = buddyManager.getBuddyList(player.getName());
                // The capacity check comes first, so a full list can neither accept nor send. For
                // example, 10 buddies with capacity 10 gives reachedCapacity with amount "10".
                if (pBuds.getBuddies().length < pBuds.getCapacity()) {
                    // A pending request from the clicked player is accepted and saved at once, and
                    // both sides are told.
                    if (pBuds.hasRequest(budName)) {
                        pBuds.acceptRequest(budName);
                        pBuds.save();
                        BLanguage.setTarget(budName);
                        BLanguage.sendLanguage(player, "acceptedRequest");
                        BLanguage.setTarget(player.getName());
                        BLanguage.sendLanguage(buddy, "requestAccepted");
                        BDebug.debug(DebugDetailLevel.EVERYTHING, player.getName() + " has accepted a buddy request of " + buddy.getName() + " by right clicking.");
                    } else if (!buddyManager.areBuddies(player.getName(), budName)) {
                        if (pBuds.isBuddy(budName) && buddyManager.canSendRequest(player.getName(), budName) || !pBuds.isBuddy(budName)) {
                            // The request goes out only if the clicked player accepts requests.
                            // The sender's entry for them is marked accepted, the sender is added
                            // to their list, and both lists are saved right away.
                            if (buddyManager.getBuddyList(budName).canRecieveRequests()) {
                                buddyManager.newRequest(player.getName(), budName);
                                pBuds.addBuddy(budName);
                                pBuds.getBuddy(budName).setAccepted(true);
                                pBuds.save();
                                buddyManager.getBuddyList(budName).addBuddy(player.getName());
                                buddyManager.getBuddyList(budName).save();
                                BLanguage.setUser(player.getName());
                                BLanguage.setTarget(budName);
                                BLanguage.sendLanguage(player, "requestSent");
                                BLanguage.setUser(player.getName());
                                BLanguage.setTarget(player.getName());
                                BLanguage.sendLanguage(buddy, "requestReceieved");
                                BDebug.debug(DebugDetailLevel.EVERYTHING, player.getName() + " has sent a buddy request to " + buddy.getName() + " by right clicking.");
                            } else {
                                BLanguage.setUser(player.getName());
                                BLanguage.setTarget(budName);
                                BLanguage.sendLanguage(player, "blockingRequests");
                            }
                        }
                    }
                } else {
                    BLanguage.setAmount("" + pBuds.getCapacity());
                    BLanguage.setTarget(budName);
                    BLanguage.sendLanguage(player, "reachedCapacity");
                }
            }
        } else {
            BDebug.debug(DebugDetailLevel.NORMAL, player.getName() + " right clicked something that wasn't a player.");
        }
    }

    private boolean is(String entered, String label) {
        return entered.equalsIgnoreCase(label);
    }
}
