/*
 * Reacts to player join, quit, kick and right-click-on-player events for the buddy system. The
 * join and leave handlers announce the player to their buddies when the server's own messages are
 * turned off, and they load or unload the player's buddy list. On join they also summarize online
 * buddies and pending requests. Right-clicking another player accepts that player's request or
 * sends a new one. Each handler fetches the buddy manager from the plugin on first use, and every
 * message is built by setting BLanguage variables directly before the getLanguage call that
 * consumes them.
 */
package me.dordevan.buddies;

import java.util.Random;

import me.dordevan.buddies.buddy.BuddyList;
import me.dordevan.buddies.buddy.BuddyManager;
import me.dordevan.buddies.extras.DebugDetailLevel;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerQuitEvent;

public class BPlayerListener extends PlayerListener{
    private final Buddies plugin;
    /**
     * Fetched lazily from the plugin by whichever handler fires first, not in the constructor.
     */
    private BuddyManager buddyManager;

    public BPlayerListener(Buddies instance) {
        plugin = instance;
    }
    
    @Override
    public void onPlayerJoin(PlayerJoinEvent event)
    {
    	if(buddyManager == null)
    	{
    		buddyManager = plugin.getBuddyManager();
    	}
    	
    	Player player = event.getPlayer();
    	String name = player.getName();
    	
    	// With showNonFriendJoin off, the server's join message is removed and only this player's
    	// buddies hear of the join.
    	if(!BSettings.showNonFriendJoin)
    	{
    		event.setJoinMessage(null);
    		
    		BLanguage.setUser(name);
    		
    		buddyManager.broadcastToBuddies(name, BLanguage.getLanguage("buddyJoin"));
    	}
    	// The list returned here is kept for the request-blocking checks further down.
    	BuddyList bList = buddyManager.loadBuddyList(name);
    	
    	String[] budsOnline = buddyManager.getOnlineList(name);
    	
    	int numOnline = budsOnline.length;
    	
    	String[] buddies = buddyManager.getBuddyList(name).getBuddies();
    	
    	int numBuds = buddies.length;
    	
    	// Having no buddies at all takes precedence; a player with buddies but none online gets no
    	// online summary.
    	if(numBuds == 0)
    	{
    		player.sendMessage(BLanguage.getLanguage("joinMessageNoFriends"));
    	}
    	else if(numOnline == 1)
    	{
    		BLanguage.setTarget(budsOnline[0]);
    		player.sendMessage(BLanguage.getLanguage("joinMessageMono"));
    	}
    	else if(numOnline > 1)
    	{
    		// For example, with three buddies online, nextInt(3) gives 0, 1 or 2 to pick the named
    		// buddy, and %amount% is set to "3", the full online count.
    		Random gen = new Random();
    		
    		int random = gen.nextInt(numOnline);
    		
    		BLanguage.setRandom(budsOnline[random]);
    		BLanguage.setAmount("" + numOnline);
    		player.sendMessage(BLanguage.getLanguage("joinMessageMulti"));
    	}
    	
    	int numUnaccepted = buddyManager.getUnacceptedList(name).length;
    	
    	// Pending requests are announced only when this player accepts requests; the two help
    	// lines follow either count message.
    	if(numUnaccepted > 0 && bList.canRecieveRequests())
    	{
    		if(numUnaccepted == 1)
    		{
    			BLanguage.setTarget(buddyManager.getUnacceptedList(name)[0]);
    			player.sendMessage(BLanguage.getLanguage("joinRequestMono"));
    		}
    		else if(numUnaccepted > 1)
    		{
    			BLanguage.setAmount("" + numUnaccepted);
    			player.sendMessage(BLanguage.getLanguage("joinRequestMulti"));
    		}
    		// "noticePrefix" and "noticeSuffix" contain Prefix and Suffix, so getLanguage returns
    		// them alone, and the fixed text between them is not colour-parsed.
    		player.sendMessage(BLanguage.getLanguage("noticePrefix") + "To accept a request type '/bud add [name]'." + BLanguage.getLanguage("noticeSuffix"));
    		player.sendMessage(BLanguage.getLanguage("noticePrefix") + "To ignore a request type '/bud ignore [name]'." + BLanguage.getLanguage("noticeSuffix"));
    	}
    	
    	if(!bList.canRecieveRequests())
    	{
    		player.sendMessage(BLanguage.getLanguage("joinBlockingRequests"));
    	}
    	
    	buddyManager.update(name);
    }
    @Override
    public void onPlayerQuit(PlayerQuitEvent event)
    {
    	if(buddyManager == null)
    	{
    		buddyManager = plugin.getBuddyManager();
    	}
    	
    	Player player = event.getPlayer();
    	String name = player.getName();
    	
    	if(!BSettings.showNonFriendJoin)
    	{
    		event.setQuitMessage(null);
    		
    		BLanguage.setUser(name);
    		
    		// After a kick, the kick handler has told the buddies and unloaded the list already.
    		if(buddyManager.isLoaded(name))
    		{
    			buddyManager.broadcastToBuddies(name, BLanguage.getLanguage("buddyLeave"));
    		}
    	}
    	
    	// The list is unloaded whether or not the leave was announced.
    	buddyManager.unloadBuddyList(name);
    }
    
    @Override
    public void onPlayerKick(PlayerKickEvent event)
    {
    	if(buddyManager == null)
    	{
    		buddyManager = plugin.getBuddyManager();
    	}
    	
    	Player player = event.getPlayer();
    	String name = player.getName();
    	
    	if(!BSettings.showNonFriendJoin)
    	{
    		event.setLeaveMessage(null);
    		
    		BLanguage.setUser(name);
    		
    		buddyManager.broadcastToBuddies(name, BLanguage.getLanguage("buddyLeave"));
    	}
    	
    	buddyManager.unloadBuddyList(name);
    }
    @Override
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event)
    {
    	if(buddyManager == null)
    	{
    		buddyManager = plugin.getBuddyManager();
    	}
    	
    	Player player = event.getPlayer();
    	if(event.getRightClicked() instanceof Player)
    	{
    		Player buddy = (Player)event.getRightClicked();
    		
    		if(BPermissions.has(player,"buddies.basic.add.click",true))
    		{
    			String budName = buddy.getName();
    			BuddyList pBuds = buddyManager.getBuddyList(player.getName());
    			// A full list blocks both accepting and sending; with a capacity of 10 and 10
    			// buddies, the player gets reachedCapacity with %amount% set to "10".
    			if(pBuds.getBuddies().length < pBuds.getCapacity())
    			{
    				// An open request from the clicked player is accepted on this player's list,
    				// and both players are told.
    				if(pBuds.hasRequest(budName))
    				{
    					pBuds.acceptRequest(budName);
    					pBuds.save();
    					BLanguage.setTarget(budName);
    					player.sendMessage(BLanguage.getLanguage("acceptedRequest"));
    					BLanguage.setTarget(player.getName());
    					buddy.sendMessage(BLanguage.getLanguage("requestAccepted"));
    					
    					BDebug.debug(DebugDetailLevel.EVERYTHING, player.getName() + " has accepted a buddy request of " + buddy.getName() + " by right clicking.");
    				}
    				else
    				{
    					// Clicking someone who is already a buddy does nothing and sends no
    					// message.
    					if(!pBuds.isBuddy(budName))
    					{
    						if(buddyManager.getBuddyList(budName).canRecieveRequests())
    						{
    							// The clicker's own entry is marked accepted, while the entry
    							// added to the clicked player's list is not; each list is saved
    							// right after it changes.
    							pBuds.addBuddy(budName);
    							pBuds.getBuddy(budName).setAccepted(true);
    							pBuds.save();
    							
    							buddyManager.getBuddyList(budName).addBuddy(player.getName());
    							buddyManager.getBuddyList(budName).save();
    							
    							BLanguage.setTarget(budName);
    	    					player.sendMessage(BLanguage.getLanguage("requestSent"));
    	    					BLanguage.setTarget(player.getName());
    							buddy.sendMessage(BLanguage.getLanguage("requestReceieved"));
    							
    							BDebug.debug(DebugDetailLevel.EVERYTHING, player.getName() + " has sent a buddy request to " + buddy.getName() + " by right clicking.");
    						}
    						else
    						{
    							BLanguage.setTarget(budName);
        						player.sendMessage(BLanguage.getLanguage("blockingRequests"));
    						}
    					}
    				}
    			}
    			else
    			{
    				BLanguage.setAmount("" + pBuds.getCapacity());
					BLanguage.setTarget(budName);
					player.sendMessage(BLanguage.getLanguage("reachedCapacity"));
    			}
    		}
    		else
    		{
    			player.sendMessage(BLanguage.getLanguage("noPermissions"));
    		}
    	}
    	else
    	{
    		BDebug.debug(DebugDetailLevel.NORMAL, player.getName() + " right clicked something that wasn't a player.");
    	}
    }
    
    private boolean is(String entered,String label)
    {
    	return entered.equalsIgnoreCase(label);
    }
}
