/*
 * Runs the plugin against MySQL and checks that buddy rows are written, then read back after a
 * restart without the tables being created again.
 */
package me.dordevan.buddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * Needs the MariaDB server, database and user that .ci/run makes on this machine.
 */
public class MySqlTest extends ServerHarness {

	@Test
	public void listsAreStoredInMySql() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/buddies", "buddies", "buddies")) {
			// Dropping both tables first makes the first start create them.
			db.createStatement().execute("DROP TABLE IF EXISTS buddies, players");
			config("useMySQL", "true");
			config("user", "buddies");
			config("pass", "buddies");
			config("dbname", "buddies");
			start("Alice", "Bob");
			type("as Alice /bud add Bob", "as Bob /bud add Alice");
			stop();
			// One mutual pair stores one accepted row for each side, so the count is 2.
			try (PreparedStatement count = db.prepareStatement("SELECT COUNT(*) FROM buddies WHERE accepted = ?")) {
				count.setInt(1, 1);
				ResultSet rs = count.executeQuery();
				rs.next();
				assertEquals(2, rs.getInt(1));
			}
			log.clear();
			start("Alice", "Bob");
			type("as Alice /bud list");
			expect("to Alice: Buddies (1) : ");
			// On the second start the tables already exist, so no "Table created." line appears.
			assertFalse(log.stream().anyMatch(line -> line.contains("Table created.")));
		}
	}
}
