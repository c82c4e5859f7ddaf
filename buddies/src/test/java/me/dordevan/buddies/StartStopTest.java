/*
 * Checks what the plug-in leaves behind and keeps across runs. This covers the files and SQLite
 * tables made on start, the enable and disable log lines, settings and lists read back after a
 * stop and a start in the same folder, and a startup that goes on despite a bad table or setting.
 */
package me.dordevan.buddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class StartStopTest extends ServerHarness {

	@Test
	public void startMakesFilesAndTablesAndStopDisables() throws Exception {
		start("Alice", "Bob");
		// Once the mutual adds have made them friends, "/b hi" reaches Bob as chat marked with
		// Alice's name.
		type("as Alice /bud add Bob", "as Bob /bud add Alice", "as Alice /b hi");
		String said = said();
		assertTrue(said, said.contains("to Bob: \u00a7cAlice wants to be your friend!"));
		assertTrue(said, said.contains("to Alice: Bob has accepted your request and is now your friend!"));
		assertTrue(said, said.contains("to Bob: \u00a76[\u00a7fAlice\u00a76] : hi"));
		assertTrue(lastLog().endsWith("Buddies version 1.0 is enabled!"));
		stop();
		assertTrue(lastLog().endsWith("Buddies disabled."));
		assertTrue(data("Config.properties").isFile());
		assertTrue(data("Language.properties").isFile());
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + data("Buddies.db"));
				PreparedStatement tables = db.prepareStatement("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name")) {
			tables.setString(1, "table");
			ResultSet rs = tables.executeQuery();
			rs.next();
			assertEquals("buddies", rs.getString(1));
			rs.next();
			assertEquals("players", rs.getString(1));
			// The friendship is stored as 2 rows, and COUNT(id) shows that each row has a non-null
			// id.
			rs = db.createStatement().executeQuery("SELECT COUNT(*), COUNT(id) FROM buddies");
			assertEquals(2, rs.getInt(1));
			assertEquals(2, rs.getInt(2));
		}
	}

	@Test
	public void listThatFailsToLoadKeepsItsStoredRows() throws Exception {
		// A buddies table without the timeadded column, so loading Alice's list fails.
		data("Buddies.db").getParentFile().mkdirs();
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + data("Buddies.db"))) {
			db.createStatement().execute("CREATE TABLE buddies (id INTEGER PRIMARY KEY, name VARCHAR(30), buddy VARCHAR(30), `group` VARCHAR(30), accepted TINYINT)");
			PreparedStatement insert = db.prepareStatement("INSERT INTO buddies (name, buddy, `group`, accepted) VALUES (?, ?, ?, ?)");
			// The plug-in looks up Alice's rows under the lower-case name, as the log line shows.
			insert.setString(1, "alice");
			insert.setString(2, "Bob");
			insert.setString(3, "Pals");
			insert.setInt(4, 1);
			insert.execute();
		}
		start("Alice");
		assertTrue(log.contains(BLogger.getPrefix() + "Could not load buddy list for 'alice'.\nError: no such column: 'timeadded'"));
		// Quitting and stopping leave the rows of a list that failed to load as they were: the
		// group is still Pals.
		type("quit Alice");
		stop();
		assertEquals("Pals", storedGroup("alice"));
	}

	@Test
	public void settingsAndListsSurviveARestart() throws Exception {
		start("Alice", "Bob");
		type("as Alice /bud add Bob", "as Bob /bud add Alice", "as Alice /bud setgroup Bob Pals", "as Bob /bud allowrequests");
		stop();
		// The value is edited while the server is stopped, so the next start reads it. Afterwards
		// the file holds both this value and the plug-in's MySQL section heading.
		config("requestResendDelay", "9");
		// start() is called without names, so the join output is not discarded and the join
		// notices can be checked.
		start();
		type("join Alice", "join Bob", "as Alice /bud groups");
		expect("to Bob: You are blocking buddy requests.", "to Alice: Your groups: Pals (1)");
		stop();
		String config = new String(Files.readAllBytes(data("Config.properties").toPath()), StandardCharsets.UTF_8);
		assertTrue(config.contains("\nrequestResendDelay=9\n") && config.contains("# -- MySQL Settings --"));
	}

	@Test
	public void badSettingIsLoggedAndThePluginStarts() throws Exception {
		// A value that is not a whole number is logged, and the start still goes on to the enable
		// message.
		config("buddiesPerPage", "lots");
		start("Alice");
		assertTrue(log.contains(BLogger.getPrefix() + "The value of buddiesPerPage must be a whole number, not 'lots'."));
		assertTrue(lastLog().endsWith("Buddies version 1.0 is enabled!"));
	}
}
