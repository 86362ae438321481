/*
 * Keeps a second lazily opened JDBC connection whose URL depends on whether a file at a fixed path
 * exists. getConnection opens it on first use and exits the process on an SQLException.
 * createSchema and shutdown expect the connection to be open already.
 */
package ixnenia.dao;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileDatabaseConnection {

	private static Connection connection;

	// XOR-encoded string table
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("") };

	/**
	 * Same position-keyed XOR scheme as DatabaseConnection.decode, with keys 111, 101, 76, 9 and
	 * 39 for positions modulo 5.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static Connection getConnection() {
		if (connection == null) {
			try {
				connect();
			} catch (SQLException e) {
				// Failures are logged under DatabaseConnection's logger name, not this class's.
				Logger.getLogger(DatabaseConnection.class.getName()).log(Level.SEVERE, null, e);
				System.exit(-1);
			}
		}
		return connection;
	}

	private static void connect() throws SQLException {
		try {
			Class.forName(STRINGS[6]);
		} catch (Exception e) {
			Logger.getLogger(DatabaseConnection.class.getName()).log(Level.SEVERE, STRINGS[4], e);
			return;
		}
		// When the file is absent one URL is used and otherwise another, both with the same user
		// and an empty password.
		File inf = new File(STRINGS[5]);
		if (!inf.exists()) {
			connection = DriverManager.getConnection(STRINGS[1], STRINGS[2], "");
		} else {
			connection = DriverManager.getConnection(STRINGS[3], STRINGS[2], "");
		}
	}

	public static void createSchema() throws SQLException {
		Statement statement = connection.createStatement();
		statement.execute(STRINGS[7]);
	}

	public static void shutdown() throws SQLException {
		connection.createStatement().execute(STRINGS[0]);
		connection.close();
	}
}
