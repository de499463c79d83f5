package spry.output;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The database connection: SQL Server through a connect string, else the local SQLite file spry.db.
 */
public class DatabaseConnectionManager {

	/**
	 * Only one connection is held at a time, shared by every caller of this instance.
	 */
	private static DatabaseConnectionManager instance = new DatabaseConnectionManager();
	private String sqlServerConnectString;
	private Connection currentConnection;

	public static DatabaseConnectionManager getInstance() {
		return instance;
	}

	public void setSqlServerConnectString(String sqlServerConnectString) {
		this.sqlServerConnectString = sqlServerConnectString;
	}

	/**
	 * Closes the current connection and opens one from the connect string in its place.
	 * @return the connection, null when no connect string is set
	 */
	public Connection getSqlServerConnection() throws SQLException {
		if (sqlServerConnectString == null) {
			return null;
		}
		// Any open connection, the SQLite one included, is closed first, because only one is held.
		close();
		currentConnection = DriverManager.getConnection(sqlServerConnectString);
		return currentConnection;
	}

	/**
	 * @return the current connection, the local SQLite file when none is open
	 */
	public Connection getCurrentConnection() {
		try {
			if (currentConnection == null) {
				// Opened lazily; the sqlite-jdbc driver takes spry.db relative to the working
				// directory.
				currentConnection = DriverManager.getConnection("jdbc:sqlite:spry.db");
			}
			return currentConnection;
		} catch (SQLException e) {
			// Wrapped as unchecked, so callers need no SQLException handling.
			throw new IllegalStateException(e);
		}
	}

	public void close() {
		try {
			if (currentConnection != null) {
				currentConnection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Cleared even when close fails, so the next getCurrentConnection opens a fresh
		// connection.
		currentConnection = null;
	}
}
