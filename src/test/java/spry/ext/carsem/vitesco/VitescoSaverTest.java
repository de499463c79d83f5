/*
 * Tests VitescoSaver.saveMesFile. Each test saves an OutputRecord under a MES id made unique with
 * System.nanoTime, then reads its vitesco_log row back over a new connection. The first test saves
 * through a SQLite connect string and checks each stored column. The second gives a SQL Server
 * string for a port nothing listens on and expects to find the row in the local spry.db instead.
 */
package spry.ext.carsem.vitesco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

/**
 * The history job: one row a saved MES file, in the connect string's database or the local spry.db.
 */
public class VitescoSaverTest {

	private void save(String connectString, String mesFile) {
		OutputRecord record = new OutputRecord();
		record.mesFile = mesFile;
		record.successful = true;
		record.quantity = 42;
		record.createDate = Date.valueOf("2026-12-12");
		record.generatedFile = "OUT_001.csv";
		// init runs before every save, so the shared singleton takes this test's connect string.
		VitescoSaver.getInstance().init(connectString);
		VitescoSaver.getInstance().saveMesFile(record);
	}

	private ResultSet rows(Connection conn, String mesFile) throws SQLException {
		PreparedStatement select = conn.prepareStatement("select success, quantity, read_date, generated_filename from vitesco_log where mes_id = ?");
		select.setString(1, mesFile);
		return select.executeQuery();
	}

	@Test
	public void savesOneRowThroughTheConnectString() throws SQLException {
		String connectString = "jdbc:sqlite:target/history.db";
		String mesFile = "MES_" + System.nanoTime();
		save(connectString, mesFile);
		try (Connection conn = DriverManager.getConnection(connectString)) {
			ResultSet rows = rows(conn, mesFile);
			assertTrue(rows.next());
			// The true success flag is read back as 1.
			assertEquals(1, rows.getInt(1));
			assertEquals(42, rows.getInt(2));
			assertEquals(Date.valueOf("2026-12-12"), rows.getDate(3));
			assertEquals("OUT_001.csv", rows.getString(4));
		}
	}

	@Test
	public void fallsBackToLocalFileWhenSqlServerIsDown() throws SQLException {
		String mesFile = "MES_" + System.nanoTime();
		// A loginTimeout of two seconds keeps the failing connection attempt short.
		save("jdbc:sqlserver://localhost:1;databaseName=spry;encrypt=false;loginTimeout=2", mesFile);
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:spry.db")) {
			assertTrue(rows(conn, mesFile).next());
		}
	}
}
