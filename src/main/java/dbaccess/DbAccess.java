package dbaccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import connect.CnSQLite;
import subroutine.LogWrite;

/**
 * The reads and deletes that every Db accessor shares. An accessor works on the connection of the
 * CnSQLite opened last before it was created, and holds one cursor: a new readSequential replaces
 * the one before.
 */
public class DbAccess {

	protected Connection connection = CnSQLite.getConnection();
	private Statement statement = null;
	private ResultSet resultSet = null;

	protected LogWrite logWrite = new LogWrite();

	/**
	 * Runs the query, with params bound to its ? marks in order, and returns its first row, or
	 * null when no row matches.
	 */
	public ResultSet readSequential(String sql, String programname, Object... params) {
		closeDB(programname);
		try {
			PreparedStatement ps = connection.prepareStatement(sql);
			statement = ps;
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			resultSet = ps.executeQuery();
		} catch (Exception e) {
			writeLog(programname, e);
		}
		return readNext(programname);
	}

	/**
	 * Moves the last query to its next row; null after the last row.
	 */
	public ResultSet readNext(String programname) {
		try {
			if (resultSet != null && resultSet.next()) {
				return resultSet;
			}
		} catch (Exception e) {
			writeLog(programname, e);
		}
		closeDB(programname);
		return null;
	}

	public void closeDB(String programname) {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (Exception e) {
			writeLog(programname, e);
		}
		statement = null;
		resultSet = null;
	}

	/**
	 * Runs the given DELETE; false when it fails.
	 */
	public boolean dataDelete(String sql, String programname) {
		return dataExecute(sql, programname);
	}

	/**
	 * Runs an INSERT, UPDATE or DELETE with params bound to its ? marks in order; false when it
	 * fails.
	 */
	protected boolean dataExecute(String sql, String programname, Object... params) {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
			return true;
		} catch (Exception e) {
			writeLog(programname, e);
			return false;
		}
	}

	protected void writeLog(String programname, Exception e) {
		StackTraceElement[] st = e.getStackTrace();
		String strLog = programname + "=" + st[0].getLineNumber() + " "  + e.getClass().getName() + ": " + e.getMessage();
		logWrite.logWrite( strLog );
		e.printStackTrace();
	}
}
