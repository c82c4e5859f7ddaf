/*
 * Drives the plugin through the harness script. Each test starts named players, types commands as
 * a player or as the console, and checks what players were told and what was logged. Player output
 * is matched as "to Name: ..." lines, with colour codes written as C plus the code letter.
 */
package me.dordevan.buddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.command.CommandSender;
import org.junit.Test;

/**
 * Version, help, unknown commands and the admin commands.
 */
public class CommandsTest extends ServerHarness {

	@Test
	public void versionWithNoArguments() throws Exception {
		start("Alice");
		type("as Alice /bud", "as Alice /buddy", "as Alice /friend", "as Alice /badd", "bud");
		// Each of the four player aliases gives Alice the version line, while the console line
		// only logs. Splitting with limit -1 keeps the trailing empty piece, so four matches give
		// five pieces and length - 1 is 4.
		assertEquals(4, said().split("to Alice: You are using " + C + "aBuddies" + C + "f version " + C + "a1.0" + C + "f.", -1).length - 1);
		assertTrue(lastLog().endsWith("Buddies version 1.0."));
	}

	@Test
	public void helpListsWhatTheSenderMayUse() throws Exception {
		start("Alice", "Bob");
		// Basic nodes default to allowed, so setting chat to false hides only the /b line. Admin
		// lines need op or the node, so Alice sees no /bud reload.
		type("perm Alice buddies.basic.chat false", "as Alice /bud help");
		String said = expect("to Alice: [" + C + "aBuddies" + C + "f] Command Help\nto Alice: /bud add [name]", "to Alice: /g [group]");
		assertFalse(said.contains("/b [message]") || said.contains("/bud reload"));
		// Op makes Bob an admin, so the admin lines appear; "?" is another spelling of help.
		type("op Bob", "as Bob /bud ?");
		expect("to Bob: /bud debug [level]", "to Bob: /bud saveall");
		type("bud help");
		// The console passes a null player to BHelp, so it gets the title plus all twelve lines:
		// 13.
		assertEquals(13, log.stream().filter(line -> line.contains("Command Help") || line.contains(" - ")).count());
	}

	@Test
	public void unknownCommands() throws Exception {
		start("Alice");
		// An unknown subcommand and the two-argument forms of /badd and /friend count as unknown
		// commands; from the console, the same /friend line is answered with its usage.
		type("as Alice /bud foo", "as Alice /badd a b", "as Alice /friend a b", "friend a b");
		expect("to Alice: Unknown " + C + "aBuddies" + C + "f command: /bud foo", "to Alice: Unknown " + C + "aBuddies" + C + "f command: /badd a b",
				"to Alice: Unknown " + C + "aBuddies" + C + "f command: /friend a b", "/friend <name>");
		type("bud foo");
		assertTrue(lastLog().endsWith("Unknown " + C + "aBuddies" + C + "f command: bud foo"));
	}

	@Test
	public void debugModeForPlayersAndConsole() throws Exception {
		start("Alice", "Bob", "Carol");
		// Without op or the node, the debug command answers nothing.
		type("as Alice /bud debug");
		assertEquals("", said());
		type("op Alice", "perm Bob buddies.admin.debug true", "as Alice /bud debug everything", "as Bob /bud debug 2");
		expect("to Alice: " + C + "aBuddies" + C + "f has begun debugging.", "to Alice: You have entered debug mode for ",
				"to Alice: You have set your debug detail to EVERYTHING.", "to Bob: You have set your debug detail to IMPORTANT_ONLY.");
		// Alice, at EVERYTHING detail, sees Carol's bad command; Bob, at IMPORTANT_ONLY (the level
		// that 2 selects), does not.
		type("as Carol /bud foo");
		String said = expect("to Alice: Carol tried entering an incorrect command: /bud foo");
		assertFalse(said.contains("to Bob: Carol"));
		type("as Alice /bud debug", "as Bob /bud debug");
		expect("to Alice: You have exited debug mode for ", "to Bob: You have exited debug mode for ");
		// Debug mode ends once the last player leaves it, and from the console each bud debug
		// toggles it.
		assertTrue(lastLog().endsWith("Debug mode terminated."));
		type("bud debug");
		assertTrue(lastLog().endsWith("Debug mode initiated."));
		type("bud debug");
		assertTrue(lastLog().endsWith("Debug mode terminated."));
	}

	@Test
	public void reloadAppliesEditedFiles() throws Exception {
		start("Alice", "Bob");
		// The language file and config are edited on disk, and the console reload puts the new
		// request line and the restored join message into effect.
		setProperty("Language.properties", "requestSent", "Sent to %target%.");
		config("disableDefaultMessage", "false");
		type("bud reload", "as Alice /bud add Bob", "join Carol");
		expect("to Alice: Sent to Bob.", "to Alice: " + C + "eCarol joined the game.");
		// A player without the reload node gets no answer.
		type("as Alice /bud reload");
		assertEquals("", said());
		type("perm Alice buddies.admin.reload true", "as Alice /bud reload");
		expect("to Alice: " + C + "aBuddies" + C + "f version " + C + "a1.0" + C + "f has been reloaded.");
	}

	@Test
	public void saveAllWritesEveryList() throws Exception {
		start("Alice", "Bob");
		type("as Alice /bud add Bob", "as Bob /bud add Alice", "as Alice /bud setgroup Bob Pals", "op Alice", "as Alice /bud saveall");
		expect("to Alice: All buddy lists saved.");
		// The saved list keeps Bob's group under Alice's lower-case name.
		assertEquals("Pals", storedGroup("alice"));
		type("bud saveall");
		assertTrue(lastLog().endsWith("All buddy lists saved."));
	}

	@Test
	public void pluginHandsCommandsToTheExecutorOfTheirLabel() throws Exception {
		start("Alice");
		CommandSender console = new CommandSender() {
			@Override
			public void sendMessage(String message) {
			}

			@Override
			public String getName() {
				return "CONSOLE";
			}
		};
		// Calling onCommand directly checks dispatch by label: "buddy" reaches the version
		// command, and an unregistered label answers false.
		assertTrue(plugin.onCommand(console, null, "buddy", new String[0]));
		assertTrue(lastLog().endsWith("Buddies version 1.0."));
		assertFalse(plugin.onCommand(console, null, "nope", new String[0]));
	}
}
