package subroutine;

import connect.CnSQLite;

import dbaccess.DbTransfer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stores the move time of an ordered pair of users in transfertbl, where TimeCalc.getMoveTime
 * reads it. It opens and closes its own connection, outside any transaction of the caller.
 */
public class TransferUpdate {

	private final String programname = "TransferUpdate";

	private CnSQLite cnSQLite;
	private DbTransfer dbTransfer;

	private LogWrite logWrite = new LogWrite();
	private TimeCalc timeCalc = new TimeCalc();

	//	---------------
	//	* 移動時間更新
	//	---------------
	/**
	 * Sets the minutes from the stop of user1 to the stop of user2 to transfer: updates the pair's
	 * row, or inserts one when there is none. False on failure. movement, the standard move time,
	 * is not needed: a stored pair always takes its place.
	 */
	public boolean transferUpdate(int user1, int user2, int transfer, int movement) {
		boolean rtncode = false;
		try {
			cnSQLite = new CnSQLite();
			dbTransfer = new DbTransfer();
			String nowDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
			dbTransfer.userid1 = user1;
			dbTransfer.userid2 = user2;
			dbTransfer.transfer = transfer;
			dbTransfer.uptdate = nowDate;
			if (timeCalc.getMoveTime(cnSQLite, dbTransfer, user1, user2).getSavmove() == -1) {
				dbTransfer.adddate = nowDate;
				dbTransfer.deldate = "";
				rtncode = dbTransfer.dataInsert(programname);
			} else {
				rtncode = dbTransfer.dataUpdate(programname);
			}
		} catch (Exception e) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
			rtncode = false;
		} finally {
			dbTransfer.closeDB(programname);
			cnSQLite.closeCN();
		}
		return rtncode;
	}
}
