/*
 * Checks the join, quit and kick notices and the join summary, asserting that the server's own
 * join and leave lines stay absent.
 */
package me.dordevan.buddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * What players are told when someone joins, leaves or is kicked.
 */
public class JoinQuitTest extends ServerHarness {

	@Test
	public void joinTellsBuddiesAndSumsUp() throws Exception {
		start();
		type("join Alice");
		String said = expect("to Alice: You have no friends.");
		assertFalse(said.contains("joined the game"));
		// Bob and Carol become mutual buddies, Dave sends a request and Erin stays a stranger.
		// When Alice rejoins, the summary sees two online buddies and one request.
		type("join Bob", "join Carol", "join Dave", "join Erin", "as Alice /bud add Bob", "as Bob /bud add Alice", "as Alice /bud add Carol",
				"as Carol /bud add Alice", "as Dave /bud add Alice", "quit Alice");
		said();
		type("join Alice");
		said = expect("to Bob: Alice is online!", "to Carol: Alice is online!", "is online as well as 2 others.",
				"to Alice: You have a friend request from Dave!", "to Alice: To accept a request type '/bud add [name]'.",
				"to Alice: To ignore a request type '/bud ignore [name]'.");
		assertFalse(said.contains("to Dave") || said.contains("to Erin"));
		// Erin's request makes two requests, Bob's quit leaves Carol as the only online buddy, and
		// op lets Erin see a stranger's login.
		type("as Erin /bud add Alice", "quit Bob", "quit Alice", "op Erin");
		said();
		type("join Alice");
		expect("to Erin: Alice is online!", "to Alice: Carol is online.", "to Alice: You have 2 friend requests!");
	}

	@Test
	public void showNonFriendJoinTellsEveryone() throws Exception {
		config("showNonFriendJoin", "true");
		start("Alice", "Bob", "Carol");
		type("as Alice /bud add Bob", "as Bob /bud add Alice", "quit Alice");
		said();
		type("join Alice");
		expect("to Bob: Alice is online!", "to Carol: Alice is online!", "to Alice: Bob is online.");
		// The list loaded on join is stored under the lower-case name, as every other lookup asks.
		type("quit Alice", "as Bob /bud remove alice");
		expect("to Bob: You have removed alice as a friend.");
	}

	@Test
	public void quitAndKickTellBuddiesAndSaveTheList() throws Exception {
		start("Alice", "Bob");
		type("as Alice /bud add Bob", "as Bob /bud add Alice", "as Alice /bud setgroup Bob Pals", "quit Alice");
		// Quitting tells Bob and saves the list, with its group, under the lower-case name.
		String said = expect("to Bob: Alice is now offline.");
		assertFalse(said.contains("left the game"));
		assertEquals("Pals", storedGroup("alice"));
		// After the kick, Bob is told by the kick handler; the quit handler that follows finds the
		// list unloaded and sends nothing more.
		type("join Alice", "kick Alice");
		said = expect("to Bob: Alice is now offline.");
		assertFalse(said.contains("left the game"));
	}
}
