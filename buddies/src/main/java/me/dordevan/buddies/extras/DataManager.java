/*
 * Opens one SQLCore for the mode given at construction and sends every statement through its
 * connection. createTable, insert and update all go through execute, so they share its logging and
 * its false answer on failure. tableExists reads the connection's metadata instead of running SQL.
 */
package me.dordevan.buddies.extras;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import me.dordevan.buddies.BLogger;
import me.dordevan.buddies.BSettings;
import me.dordevan.buddies.Buddies;

import com.alta189.sqlLibrary.SQL.SQLCore;
import com.alta189.sqlLibrary.SQL.SQLCore.SQLMode;

/**
 * Runs the plugin's SQL on the database in use: a SQLite file in the data folder, or the MySQL
 * database that the settings name. Failures are logged; only query throws.
 */
public class DataManager {
	private final SQLCore dbCore;
	
	public DataManager(Buddies plugin, SQLMode mode) {
		if (mode == SQLMode.MySQL) {
			dbCore = new SQLCore(BSettings.MySQLHost, BSettings.MySQLUser, BSettings.MySQLPass, BSettings.MySQLDBName);
		} else {
			// The SQLite file is named after the plugin, as name.db, in the plugin's data folder.
			dbCore = new SQLCore(new File(plugin.getDataFolder(), plugin.name + ".db"));
		}
	}
	
	public boolean tableExists(String table) {
		try {
			Connection connection = dbCore.getConnection();
			// The table name is passed as the metadata pattern within the connection's own
			// catalog, and any matching row counts as the table existing.
			ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), null, table, null);
			boolean exists = rs.next();
			rs.close();
			return exists;
		} catch (SQLException se) {
			BLogger.error("Could not look up the table " + table + ".\nError: " + se.getMessage());
			return false;
		}
	}
	
	public boolean createTable(String query) {
		return execute(query);
	}
	
	/**
	 * Closing the result set also closes its statement.
	 */
	public ResultSet query(String query) throws SQLException {
		Statement statement = dbCore.getConnection().createStatement();
		// closeOnCompletion lets the caller close just the result set; without it each query would
		// leave its statement open.
		statement.closeOnCompletion();
		return statement.executeQuery(query);
	}
	
	public boolean insert(String query) {
		return execute(query);
	}
	
	public boolean update(String query) {
		return execute(query);
	}
	
	public boolean execute(String query) {
		try {
			Statement statement = dbCore.getConnection().createStatement();
			// The statement is closed only when the call succeeds; on failure the query text is
			// logged along with the error.
			statement.execute(query);
			statement.close();
			return true;
		} catch (SQLException se) {
			BLogger.error("Query failed: " + query + "\nError: " + se.getMessage());
			return false;
		}
	}
	
	public SQLCore getDbCore() {
		return dbCore;
	}
}
