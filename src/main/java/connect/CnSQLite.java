package connect;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import subroutine.LogWrite;

/**
 * Opens the SQLite database file. The file is the system property pickup.db (default pickup.db in
 * the working folder); an empty file gets the tables of schema.sql beside this class.
 * The Db accessors created after new CnSQLite() work on its connection. Each CnSQLite closes only
 * its own connection, so a nested open and close leaves the outer accessors as they were.
 */
public class CnSQLite {

	private final String programname = "CnSQLite";

	/** The connection that accessors created from now on use. */
	private static Connection current = null;

	private Connection connection = null;
	private Connection outer = null;

	private LogWrite logWrite = new LogWrite();

	//	*************************
	//	*—* コンストラクター *—*
	//	*************************
	public CnSQLite() {
		outer = current;
		try {
			String path = System.getProperty("pickup.db", "pickup.db");
			File parent = new File(path).getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			connection = DriverManager.getConnection("jdbc:sqlite:" + path);
			Statement st = connection.createStatement();
			st.execute("PRAGMA busy_timeout = 5000");
			st.execute("PRAGMA journal_mode = WAL");
			ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table'");
			boolean empty = rs.getInt(1) == 0;
			rs.close();
			if (empty) {
				//	スキーマ作成
				try (InputStream in = CnSQLite.class.getResourceAsStream("schema.sql")) {
					String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					for (String sql : schema.split(";")) {
						if (!sql.trim().isEmpty()) {
							st.execute(sql);
						}
					}
				}
			}
			st.close();
			current = connection;
		} catch (Exception e) {
			writeLog(e);
		}
	}

	/** The connection of the innermost open CnSQLite, for the accessors. */
	public static Connection getConnection() {
		return current;
	}

	//	---------------
	//	* DB接続開放
	//	---------------
	public void closeCN() {
		if (connection == null) {
			return;
		}
		try {
			connection.close();
		} catch (Exception e) {
			writeLog(e);
		}
		if (current == connection) {
			current = outer;
		}
		connection = null;
	}

	public void dataAutoCommit(boolean auto) {
		try {
			connection.setAutoCommit(auto);
		} catch (Exception e) {
			writeLog(e);
		}
	}

	public void dataCommit() {
		try {
			connection.commit();
		} catch (Exception e) {
			writeLog(e);
		}
	}

	public void dataRollback() {
		try {
			if (!connection.getAutoCommit()) {
				connection.rollback();
			}
		} catch (Exception e) {
			writeLog(e);
		}
	}

	private void writeLog(Exception e) {
		StackTraceElement[] st = e.getStackTrace();
		String strLog = programname + "=" + st[0].getLineNumber() + " "  + e.getClass().getName() + ": " + e.getMessage();
		logWrite.logWrite( strLog );
		e.printStackTrace();
	}
}
