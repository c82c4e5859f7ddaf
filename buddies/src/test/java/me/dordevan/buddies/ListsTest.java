/*
 * Checks /bud list, /bud groups, /bud setgroup and both chats on the fixed set of buddies that the
 * helper builds.
 */
package me.dordevan.buddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Listing buddies, groups and chat.
 */
public class ListsTest extends ServerHarness {

	/** Alice and Bob are buddies, as are Alice and Carol; Alice has sent Dave a request. */
	private void buddies() throws Exception {
		start("Alice", "Bob", "Carol", "Dave");
		type("as Alice /bud add Bob", "as Bob /bud add Alice", "as Alice /bud add Carol", "as Carol /bud add Alice", "as Alice /bud add Dave");
		said();
	}

	@Test
	public void listColoursBuddiesByState() throws Exception {
		buddies();
		type("as Alice /bud setgroup Bob Pals", "quit Carol", "as Alice /bud list");
		// Colour marks each entry's state: a for an online buddy, 7 for an offline one, 9 for
		// Dave's pending request, with the group in brackets after the name.
		expect("to Alice: Buddies (3) : \nto Alice: " + C + "aBob" + C + "f(Pals), " + C + "7Carol" + C + "f, " + C + "9Dave" + C + "f\n");
		// "none" lists the buddies without a group under the name All. An unknown group, extra
		// arguments and an empty list each get their own answer.
		type("as Alice /bud list Pals", "as Alice /bud list none", "as Alice /bud list Nope", "as Dave /bud list x y", "join Zoe", "as Zoe /bud list");
		expect("to Alice: Pals (1) : \nto Alice: " + C + "aBob" + C + "f\n", "to Alice: All (2) : \nto Alice: " + C + "7Carol, " + C + "aDave" + C + "f\n",
				"to Alice: The group Nope does not exist.", "to Dave: Unknown ", "to Zoe: You do not have any friends.");
	}

	@Test
	public void groupsAndSetGroup() throws Exception {
		buddies();
		// Group names match without regard to case, so "pals" finds Pals and Bob is already in it.
		type("as Alice /bud groups", "as Alice /bud setgroup Bob Pals", "as Alice /bud setgroup Bob pals", "as Alice /bud groups");
		expect("to Alice: You do not have any groups.", "to Alice: Bob is now in Pals.", "to Alice: Bob is already in that group.",
				"to Alice: Your groups: Pals (1)\n");
		// Dave has only a request, so he cannot be grouped. "default" moves Bob back to All, while
		// Pals stays listed with 0.
		type("as Alice /bud setgroup Dave Pals", "as Alice /bud setgroup Bob default", "as Alice /bud groups");
		expect("to Alice: Dave is not your friend.", "to Alice: Bob is now in All.", "to Alice: Your groups: Pals (0)\n");
	}

	@Test
	public void newBuddyGoesToTheDefaultGroup() throws Exception {
		// With defaultGroup set, a newly accepted buddy lands in Pals on both sides, both in the
		// listing and in storage after stop.
		config("defaultGroup", "Pals");
		start("Alice", "Bob");
		type("as Alice /bud add Bob", "as Bob /bud add Alice");
		said();
		type("as Alice /bud list", "as Alice /bud list Pals");
		expect("to Alice: Buddies (1) : \nto Alice: " + C + "aBob" + C + "f\n", "to Alice: Pals (1) : \nto Alice: " + C + "aBob" + C + "f\n");
		stop();
		assertEquals("Pals", storedGroup("alice"));
		assertEquals("Pals", storedGroup("bob"));
	}

	@Test
	public void chatReachesOnlineMutualBuddies() throws Exception {
		buddies();
		// Chat reaches online mutual buddies and echoes back to the sender; Dave, who has only a
		// request, is left out.
		type("as Alice /b hi all");
		String said = expect("to Bob: " + C + "6[" + C + "fAlice" + C + "6] : hi all", "to Carol: " + C + "6[", "to Alice: " + C + "6[");
		assertFalse(said.contains("to Dave"));
	}

	@Test
	public void groupChatReachesTheGroup() throws Exception {
		buddies();
		type("as Alice /bud setgroup Bob Pals", "as Alice /g Pals hey you");
		String said = expect("to Bob: " + C + "6(Pals)[" + C + "fAlice" + C + "6] : hey you", "to Alice: " + C + "6(Pals)");
		assertFalse(said.contains("to Carol"));
		// After Bob moves to all, Pals still exists but has no online member.
		type("as Alice /g Nope hey", "as Alice /bud setgroup Bob all", "as Alice /g Pals hey");
		expect("to Alice: The group Nope does not exist.", "to Alice: No buddies in the group Pals are online.");
	}
}
