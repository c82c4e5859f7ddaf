package me.dordevan.buddies.extras;

import me.dordevan.buddies.Buddies;

/**
 * Created with the plugin on enable; it holds no state yet.
 */
public class AntiPlayerSpam {
	
	public AntiPlayerSpam(Buddies instance) {
	}
}
