package me.dordevan.buddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class StartStopTest extends ServerHarness {

	@Test
	public void startMakesFilesAndTablesAndStopDisables() throws Exception {
		start("Alice", "Bob");
		type("as Alice /bud add Bob", "as Bob /bud add Alice", "as Alice /b hi");
		String said = said();
		assertTrue(said, said.contains("to Bob: \u00a7cAlice wants to be your friend!"));
		assertTrue(said, said.contains("to Alice: Bob has accepted your request and is now your friend!"));
		assertTrue(said, said.contains("to Bob: \u00a76[\u00a7fAlice\u00a76] : hi"));
		assertTrue(log.get(log.size() - 1).endsWith("Buddies version 1.0 is enabled!"));
		stop();
		assertTrue(log.get(log.size() - 1).endsWith("Buddies disabled."));
		assertTrue(data("Config.properties").isFile());
		assertTrue(data("Language.properties").isFile());
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + data("Buddies.db"));
				ResultSet rs = db.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name")) {
			rs.next();
			assertEquals("buddies", rs.getString(1));
			rs.next();
			assertEquals("players", rs.getString(1));
		}
	}
}
