/*
 * Drives the buddy plug-in through ServerHarness: start brings players online, type feeds console
 * lines such as "as NAME /command" or "click NAME TARGET", and expect checks that each message
 * appeared in the output since the last read. Each test builds its buddy state step by step, so
 * the order of the typed lines matters.
 */
package me.dordevan.buddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Sending, accepting, ignoring and removing buddies, by command and by right-click.
 */
public class RequestsTest extends ServerHarness {

	@Test
	public void aliasesSendAndAcceptRequests() throws Exception {
		start("Alice", "Bob", "Carol");
		type("as Alice /badd Bob");
		expect("to Alice: You have sent a friend request to Bob.", "to Bob: " + C + "cAlice wants to be your friend!");
		type("as Bob /friend Alice");
		expect("to Bob: You are now friends with Alice!", "to Alice: Bob has accepted your request and is now your friend!");
		// Carol's "Al" names Alice by part of her name, and Alice's lowercase "carol" finds Carol;
		// since Carol has already asked, Alice's add accepts her at once.
		type("as Carol /buddy add Al", "as Alice /bud add carol");
		expect("to Carol: You have sent a friend request to Alice.", "to Alice: You are now friends with Carol!");
	}

	@Test
	public void budAddAndFriendRefuse() throws Exception {
		config("defaultCapacity", "2");
		start("Alice", "Bob", "Carol", "Dave", "Erin", "Fred", "Gina", "Hank");
		refusals("as Alice /bud add ", "Alice", "Bob", "Carol", "Dave");
		type("as Erin /friend Eri");
		expect("to Erin: You cannot target yourself!");
		refusals("as Erin /friend ", "Erin", "Fred", "Gina", "Hank");
	}

	/**
	 * Each step builds on the state the earlier steps left, so me, bud, blocker and extra must be
	 * four online players with no buddies yet.
	 */
	private void refusals(String add, String me, String bud, String blocker, String extra) {
		type(add + "Zed", add + me);
		// The expected text has a backslash before the apostrophe, as the message prints.
		expect("to " + me + ": Either Zed is offline or doesn\\'t exist.", "to " + me + ": You cannot target yourself!");
		type(add + bud, add + bud);
		expect("to " + me + ": You have already sent a request to " + bud + ". Please try again later.");
		type("as " + bud + " /bud add " + me, add + bud);
		expect("to " + me + ": " + bud + " is already your friend.");
		type("as " + blocker + " /bud allowrequests", add + blocker);
		expect("to " + me + ": " + blocker + " is not accepting friend requests at this time.");
		// Toggling a second time lifts the block. With bud as a friend and this request pending,
		// the capacity of 2 is reached, so the add to extra is refused as full.
		type("as " + blocker + " /bud allowrequests", add + blocker, add + extra);
		expect("to " + me + ": Your buddy list is full(2).");
		type("perm " + me + " buddies.basic.add false", add + extra);
		expect("to " + me + ": You do not have permission.");
	}

	@Test
	public void requestWaitsForTheResendDelay() throws Exception {
		// With no resend delay and a 5 ms pause, the second add is sent again rather than refused.
		// Two copies of the message split the output into 3 pieces, and the -1 limit keeps a
		// trailing empty piece.
		config("requestResendDelay", "0");
		start("Alice", "Bob");
		type("as Alice /bud add Bob");
		Thread.sleep(5);
		type("as Alice /bud add Bob");
		assertEquals(3, said().split("You have sent a friend request to Bob.", -1).length);
	}

	@Test
	public void ignoreDropsTheRequestFromBothLists() throws Exception {
		start("Alice", "Bob", "Carol");
		type("as Alice /bud add Bob", "as Carol /bud add Bob", "as Bob /bud ignore Alice", "as Bob /bignore Carol");
		expect("to Bob: You have ignored the friend request from Alice.", "to Alice: Your friend request to Bob has been declined.",
				"to Bob: You have ignored the friend request from Carol.");
		// A second ignore finds no request, and neither list keeps an entry, so the request is
		// gone from both sides.
		type("as Bob /bud ignore Alice", "as Alice /bud list", "as Bob /bud list");
		expect("to Bob: You do not have a request from Alice.", "to Alice: You do not have any friends.", "to Bob: You do not have any friends.");
	}

	@Test
	public void removeWorksOnlineAndOffline() throws Exception {
		start("Alice", "Bob", "Carol");
		type("as Alice /bud add Bob", "as Bob /bud add Alice", "as Alice /bud add Carol", "as Carol /bud add Alice");
		// Drops the request and acceptance messages so that only the removal output is checked.
		said();
		type("as Alice /bud remove Bob", "as Bob /bud list");
		expect("to Alice: You have removed Bob as a friend.", "to Bob: Alice is no longer your friend.", "to Bob: You do not have any friends.");
		// Carol is offline when she is removed. On rejoining she is told she has no friends, so
		// her side was dropped too.
		type("quit Carol", "as Alice /unfriend Carol", "join Carol");
		expect("to Alice: You have removed Carol as a friend.", "to Carol: You have no friends.");
		type("as Alice /bremove Bob", "as Alice /bud remove Alice");
		expect("to Alice: Bob is not your friend.", "to Alice: You cannot target yourself!");
	}

	@Test
	public void allowRequestsTogglesAndIsSaved() throws Exception {
		start("Alice");
		type("as Alice /bud allowrequests");
		expect("to Alice: You will no longer receive requests from players.");
		stop();
		start("Alice");
		// start already joined Alice and discarded her join output, so she rejoins to show the
		// saved blocking notice.
		type("quit Alice", "join Alice");
		expect("to Alice: You are blocking buddy requests.");
		type("as Alice /bud allowrequests");
		expect("to Alice: You can now receive requests from players.");
	}

	@Test
	public void rightClickSendsAndAcceptsRequests() throws Exception {
		config("defaultCapacity", "2");
		start("Alice", "Bob", "Carol", "Dave");
		type("click Alice Bob");
		expect("to Alice: You have sent a friend request to Bob.", "to Bob: " + C + "cAlice wants to be your friend!");
		type("click Bob Alice");
		expect("to Bob: You are now friends with Alice!", "to Alice: Bob has accepted your request and is now your friend!");
		type("click Alice Carol", "click Alice Dave");
		expect("to Alice: Your buddy list is full(2).");
		type("as Bob /bud allowrequests", "click Dave Bob");
		expect("to Dave: Bob is not accepting friend requests at this time.");
		// Without buddies.basic.add.click the click is silent: Dave gets no message at all, not
		// even a permission notice.
		type("perm Dave buddies.basic.add.click false", "as Bob /bud allowrequests", "click Dave Bob");
		assertFalse(said().contains("to Dave"));
	}
}
