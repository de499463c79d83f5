package spry.ext.carsem.vitesco;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import spry.output.DatabaseConnectionManager;

/**
 * How we save the output, this should be a way to have a history of what was processed.
 */
public class VitescoSaver {

	private static final String LOG_TABLE = "vitesco_log";
	/**
	 * Eagerly created singleton; the private constructor keeps it the only instance.
	 */
	private static VitescoSaver instance = new VitescoSaver();
	private Logger logger = Logger.getLogger("spry.ext.carsem.vitesco");

	public static VitescoSaver getInstance() {
		return instance;
	}
	private VitescoSaver() {

	}
	/**
	 * Writes one history row per call. SQL errors are logged and not rethrown, and the manager's
	 * connection is closed in every case.
	 */
	public void saveMesFile(OutputRecord dbOutput) {

		Connection conn = getConnection();
		

		try(Statement stmt = conn.createStatement()) {
			// Autocommit makes the insert durable without an explicit commit.
			conn.setAutoCommit(true);
			String insert = "insert into " + LOG_TABLE + " (mes_id,success,quantity, read_date,generated_filename) "+
				" values(?, ?, ?, ?, ?)";
			try(PreparedStatement ins = conn.prepareStatement(insert)) {

				// Parameter order must match the column list on the insert string.
				ins.setString(1,dbOutput.mesFile);
				ins.setBoolean(2,dbOutput.successful);
				ins.setInt(3, dbOutput.quantity);
				ins.setDate(4, dbOutput.createDate);
				ins.setString(5, dbOutput.generatedFile);


				ins.executeUpdate();
			}
		} catch (SQLException sql) {
			
			logger.warning(sql.toString());
			sql.printStackTrace();

		} finally {
			DatabaseConnectionManager.getInstance().close();
		}

		return ;
	}
	/**
	 * The connect string is set before getConnection, so the SQL Server attempt uses it. Calling
	 * again is harmless because the already-exists error is swallowed.
	 */
	public void init( String sqlConnect) {
		DatabaseConnectionManager.getInstance().setSqlServerConnectString(sqlConnect);

		Connection conn = getConnection();

		try(Statement st = conn.createStatement()) {

			String create = "create table vitesco_log (mes_id varchar(255), success integer, quantity integer,read_date date,generated_filename varchar(255))";
			runCreate(st,create);

		} catch (SQLException se) {
			se.printStackTrace();
		}

	}
	/**
	 * execute a create statement, don't log if the create throws 
	 * that the table is already created
	 * @param st will run upon , no check for if it is already created
	 * @param create SQL to run
	 */
	private void runCreate(Statement st, String create) {
		try {
			st.executeUpdate(create);
		} catch (SQLException se) {
			// 2714 is already exists
			if (! (se.getErrorCode() == 2714 || se.getErrorCode() == 0 || se.getErrorCode() ==1 )) {
				logger.info(se.toString() + " " + Integer.toString(se.getErrorCode()) );
			}
		}

	}
	/**
	 * Get a connection to sqlserver if possible, otherwise
	 * the default connection to local file
	 * @return connection, prefer sqlServer
	 */
	private Connection getConnection() {
		// Any exception or null from SQL Server falls back to the current connection.
		Connection conn= null;
		try {
			conn = DatabaseConnectionManager.getInstance().getSqlServerConnection();
		} catch (Exception e) {
			logger.warning("Could not find Sql Server, use sqLite");
		}
		if (conn == null)
			conn =  DatabaseConnectionManager.getInstance().getCurrentConnection();
		return conn;
	}
}
