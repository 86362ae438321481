/*
 * Holds one process-wide JDBC connection that is opened lazily on the first ensureConnection call
 * and then handed to every caller through getConnection. The location comes from setUrl when it
 * was set beforehand, otherwise from the data directory plus a property read by ConfigLoader, with
 * development mode overwriting properties first. Most failures while opening are reported and end
 * the process. createTables, commit and close all run the same single statement on the open
 * connection, and shutdown runs another statement and then closes it.
 */
package ixnenia.dao;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JOptionPane;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.util.ConfigLoader;

/**
 * database connection
 */
public class DatabaseConnection {

	/**
	 * Shared by all the static methods and null until connect succeeds; getConnection returns it
	 * as is, so callers need ensureConnection to have run first.
	 */
	private static Connection connection;

	/**
	 * Only read by connect, so it has an effect only when set before the first connection is
	 * opened.
	 */
	private static String url;

	// XOR-encoded string table
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode("") };

	/**
	 * Each character is XORed with a key chosen by its position modulo 5: positions 0, 5, 10 use
	 * 91, positions 1, 6, 11 use 65, and so on. Applying it twice gives back the input, and the
	 * result is interned.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 76;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static Connection getConnection() {
		return connection;
	}

	public static void setUrl(String url) {
		DatabaseConnection.url = url;
	}

	/**
	 * Opens the connection only when none exists yet. An SQLException escaping connect is reported
	 * and the JVM exits with -1. When the driver class cannot be loaded, connect returns without
	 * assigning, and this returns null.
	 */
	public static Connection ensureConnection() {
		if (connection == null) {
			try {
				connect();
			} catch (SQLException e) {
				ErrorReporter.reportException(e);
				System.exit(-1);
			}
		}
		return connection;
	}

	private static void connect() throws SQLException {
		try {
			// Loading the driver class by name lets DriverManager find it; a failure is reported
			// and no connection is made.
			Class.forName(STRINGS[7]);
		} catch (Exception e) {
			ErrorReporter.reportException(e);
			return;
		}
		// A location given through setUrl wins, and the properties are read only without it.
		String actualUrl = url;
		if (actualUrl == null) {
			Properties properties = ConfigLoader.loadProperties();
			// In development mode the working directory is printed and two properties are
			// overwritten, so the configured values are not used there.
			if (AppContext.isDevelopmentMode()) {
				System.out.println(STRINGS[3] + (new File("").getAbsolutePath()));
				properties.setProperty(STRINGS[10], STRINGS[6]);
				properties.setProperty(STRINGS[4], STRINGS[1]);
			}
			// The data directory and the property value are joined directly, so any path separator
			// must come from one of them.
			actualUrl = ConfigLoader.getDataDirectory() + properties.getProperty(STRINGS[10]);
		}
		
		try {
			// The JDBC URL is a fixed prefix plus the location, with a fixed user and an empty
			// password.
			connection = DriverManager.getConnection(STRINGS[2] + actualUrl, 
					STRINGS[8], "");
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				int code;
				// A message starting with the table's prefix gets its own dialog and exits. Every
				// other failure is reported, shown with its localized message, and also exits.
				if (e.getMessage().startsWith(STRINGS[9])) {
					code = 1;
					JOptionPane.showMessageDialog(null, STRINGS[0],
							STRINGS[5], JOptionPane.ERROR_MESSAGE);
					System.exit(-1);
				} else {
					code = -1;
				}
				if (code != 0) {
					ErrorReporter.reportException(e);
					JOptionPane.showMessageDialog(null,
							STRINGS[11] + e.getLocalizedMessage(),
							STRINGS[5], JOptionPane.ERROR_MESSAGE);
					System.exit(-1);
				}
				
			} catch (Throwable ex) {
				// Anything thrown while handling the failure, such as a null message, is only
				// reported, and the method returns with connection still unset.
				ErrorReporter.reportException(ex);
			}
		}
	}

	/**
	 * Needs an open connection; with connection still null the createStatement call throws
	 * NullPointerException.
	 */
	public static void createTables() throws SQLException {
		System.out.println(STRINGS[12]);
		Statement statement = connection.createStatement();
		statement.execute(STRINGS[13]);
	}

	// The callers' other names for the post-commit statement: StrategyDao/SettingDao call close() right after
	// getConnection().commit(), where InstrumentDao/ScriptDao call createTables(); the script data panel calls commit()
	// where its twin, the screener (datasets2.ScriptPanel), calls createTables(). The shared connection stays open.
	public static void commit() throws SQLException {
		createTables();
	}

	public static void close() throws SQLException {
		createTables();
	}

	/**
	 * After closing, the field still holds the closed object, so ensureConnection will not open a
	 * new one.
	 */
	public static void shutdown() throws SQLException {
		connection.createStatement().execute(STRINGS[14]);
		connection.close();
	}
}
