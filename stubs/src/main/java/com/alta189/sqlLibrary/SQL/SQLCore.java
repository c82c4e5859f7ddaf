// Stand-in for an outside SQL library that no registry serves: one JDBC connection, through the
// served SQLite driver for a database file or the served MySQL driver for a server.
package com.alta189.sqlLibrary.SQL;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SQLCore {
	public enum SQLMode {
		MySQL, SQLite
	}

	private final String url;
	private final String user;
	private final String pass;
	private Connection connection;

	/** A SQLite database in this file. */
	public SQLCore(File databaseFile) {
		this("jdbc:sqlite:" + databaseFile.getPath(), null, null);
	}

	/** The MySQL database of this name on the host. */
	public SQLCore(String host, String user, String pass, String database) {
		this("jdbc:mysql://" + host + "/" + database, user, pass);
	}

	private SQLCore(String url, String user, String pass) {
		this.url = url;
		this.user = user;
		this.pass = pass;
	}

	/** Opened on first use, and again after close. */
	public Connection getConnection() throws SQLException {
		if (connection == null) {
			connection = DriverManager.getConnection(url, user, pass);
		}
		return connection;
	}

	public void close() {
		try {
			if (connection != null) connection.close();
		} catch (SQLException e) {
			// Closing is the last use; there is nothing left to do with the error.
		}
		connection = null;
	}
}
