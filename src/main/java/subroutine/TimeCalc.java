package subroutine;

import connect.CnSQLite;

import dbaccess.DbRouteHead;
import dbaccess.DbTransfer;

import java.sql.ResultSet;

/**
 * Time look-ups for the route set-up. Each method reads through the accessor it is given, on the
 * connection of the CnSQLite the caller opened; the caller closes both.
 */
public class TimeCalc {

	private final String programname = "TimeCalc";

	private String sqlQuery = "";

	private LogWrite logWrite = new LogWrite();

	/** The move time of an ordered pair of users: -1 when none is stored (0 is a stored time). */
	public static class DtMoveTime {
		private int savmove = -1;

		public int getSavmove() {
			return savmove;
		}
	}

	//	---------------
	//	* 移動時間取得
	//	---------------
	/**
	 * The stored minutes from the stop of user1 to the stop of user2; -1 when there is no row or
	 * the read fails.
	 */
	public DtMoveTime getMoveTime(CnSQLite cnSQLite, DbTransfer dbTransfer, int user1, int user2) {
		DtMoveTime dtMoveTime = new DtMoveTime();
		try {
			sqlQuery = "";
			sqlQuery += "SELECT transfer FROM transfertbl";
			sqlQuery += " WHERE userid1 = ? AND userid2 = ? AND deldate = ''";
			ResultSet rsTransfer = dbTransfer.readSequential(sqlQuery, programname, user1, user2);
			if (rsTransfer != null) {
				dtMoveTime.savmove = rsTransfer.getInt("transfer");
			}
		} catch (Exception e) {
			writeLog(e);
		}
		return dtMoveTime;
	}

	//	---------------
	//	* 前の便との間隔チェック
	//	---------------
	/**
	 * True when the car's trip ppickup of the week ends at least interval minutes before pstime,
	 * or does not exist. False when it ends later, or the read fails.
	 */
	public boolean chkBefRouteInterval(CnSQLite cnSQLite, DbRouteHead dbRouteHead, int week, int ppickup, int carid, int interval, int pstime) {
		try {
			ResultSet rsRouteHead = readHead(dbRouteHead, week, ppickup, carid);
			if (rsRouteHead == null) {
				return true;
			}
			// etime 600 and interval 15: a start of 615 passes, 610 does not.
			return rsRouteHead.getInt("etime") + interval <= pstime;
		} catch (Exception e) {
			writeLog(e);
			return false;
		}
	}

	//	---------------
	//	* 次の便との間隔チェック
	//	---------------
	/**
	 * True when the car's trip ppickup of the week starts at least interval minutes after petime,
	 * or does not exist. False when it starts earlier, or the read fails.
	 */
	public boolean chkAftRouteInterval(CnSQLite cnSQLite, DbRouteHead dbRouteHead, int week, int ppickup, int carid, int interval, int petime) {
		try {
			ResultSet rsRouteHead = readHead(dbRouteHead, week, ppickup, carid);
			if (rsRouteHead == null) {
				return true;
			}
			return petime + interval <= rsRouteHead.getInt("stime");
		} catch (Exception e) {
			writeLog(e);
			return false;
		}
	}

	private ResultSet readHead(DbRouteHead dbRouteHead, int week, int ppickup, int carid) {
		sqlQuery = "";
		sqlQuery += "SELECT stime,etime FROM routeheadtbl";
		sqlQuery += " WHERE week = ? AND pickup = ? AND carid = ?";
		return dbRouteHead.readSequential(sqlQuery, programname, week, ppickup, carid);
	}

	private void writeLog(Exception e) {
		StackTraceElement[] st = e.getStackTrace();
		String strLog = programname + "=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
		logWrite.logWrite( strLog );
		e.printStackTrace();
	}
}
