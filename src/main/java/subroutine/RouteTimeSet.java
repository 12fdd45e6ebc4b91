package subroutine;

import connect.CnSQLite;

import dbaccess.DbCars;
import dbaccess.DbCntl;
import dbaccess.DbRouteBody;
import dbaccess.DbRouteHead;
import dbaccess.DbRouteJoin;
import dbaccess.DbTransfer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The re-timing shared by RouteTimeSetFix and RouteTimeSetVar, which differ only in the start
 * time of a trip (beginTime). Per car, the trips are timed in the order 11, 12, 13, 20, 21, 22,
 * 23, so a chained start reads the new end of the trip before it.
 */
abstract class RouteTimeSet {

	protected final String programname;

	private String sqlQuery = "";

	/** etime and the largest servtime of its users, per timed trip, by code carid*100+pickup. */
	protected HashMap<Integer, Integer> endtime = new HashMap<Integer, Integer>();
	protected HashMap<Integer, Integer> maxservtime = new HashMap<Integer, Integer>();

	private TimeCalc timeCalc = new TimeCalc();

	RouteTimeSet(String programname) {
		this.programname = programname;
	}

	/** The start of a trip; inpflg is 1 when the start was set by hand, stime the stored start. */
	protected abstract int beginTime(int carid, int pickup, int inpflg, int stime);

	/** The fixed start timeNN of kind pickup. */
	protected int fixedTime(int pickup) {
		switch (pickup) {
		case 11: return CommonArea.time11;
		case 12: return CommonArea.time12;
		case 13: return CommonArea.time13;
		case 20: return CommonArea.time20;
		case 21: return CommonArea.time21;
		case 22: return CommonArea.time22;
		case 23: return CommonArea.time23;
		}
		return 0;
	}

	//	---------------
	//	* 時間の再設定
	//	---------------
	/**
	 * Re-times every route head and body of the weekday on the caller's connection and inside its
	 * transaction: no commit, rollback or close. False when a row could not be written. The
	 * settings come from CommonArea, as Pickup5141 reads them, and the cars from the heads, so
	 * dbCntl and dbCars are not read.
	 */
	public boolean timeUpdate(CnSQLite cnSQLite, DbCntl dbCntl, DbRouteJoin dbRouteJoin, DbRouteHead dbRouteHead,
			DbRouteBody dbRouteBody, DbTransfer dbTransfer, DbCars dbCars, int week) throws SQLException {
		String nowDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		endtime.clear();
		maxservtime.clear();

		//	---- 便の読込 (id, pickup, carid, inpflg, stime)
		ArrayList<int[]> heads = new ArrayList<int[]>();
		sqlQuery = "";
		sqlQuery += "SELECT id,pickup,carid,inpflg,stime FROM routeheadtbl";
		sqlQuery += " WHERE week = ? ORDER BY carid,pickup";
		ResultSet rsRouteHead = dbRouteHead.readSequential(sqlQuery, programname, week);
		while (rsRouteHead != null) {
			heads.add(new int[] { rsRouteHead.getInt("id"), rsRouteHead.getInt("pickup"), rsRouteHead.getInt("carid"),
					rsRouteHead.getInt("inpflg"), rsRouteHead.getInt("stime") });
			rsRouteHead = dbRouteHead.readNext(programname);
		}

		for (int[] head : heads) {
			int pickup = head[1];
			int carid = head[2];
			boolean meet = pickup == 11 || pickup == 12 || pickup == 13;

			//	---- 利用者の読込 (id, userid, loadtime, servtime, getting) 停車順
			ArrayList<int[]> bodies = new ArrayList<int[]>();
			sqlQuery = "";
			sqlQuery += "SELECT routebody.id AS id,routebody.userid AS userid";
			sqlQuery += ",IFNULL(user.loadtime,0) AS loadtime,IFNULL(user.servtime,0) AS servtime";
			sqlQuery += ",IFNULL(user.meetgetting,0) AS meetgetting,IFNULL(user.sendgetting,0) AS sendgetting";
			sqlQuery += " FROM routebodytbl AS routebody";
			sqlQuery += " LEFT JOIN usertbl AS user ON user.id = routebody.userid";
			sqlQuery += " WHERE routebody.headid = ? ORDER BY routebody.time,routebody.id";
			ResultSet rsRouteJoin = dbRouteJoin.readSequential(sqlQuery, programname, head[0]);
			while (rsRouteJoin != null) {
				bodies.add(new int[] { rsRouteJoin.getInt("id"), rsRouteJoin.getInt("userid"), rsRouteJoin.getInt("loadtime"),
						rsRouteJoin.getInt("servtime"), rsRouteJoin.getInt(meet ? "meetgetting" : "sendgetting") });
				rsRouteJoin = dbRouteJoin.readNext(programname);
			}

			//	---- 停車時間 (Pickup5141.setTime2 と同じ)
			int stime = beginTime(carid, pickup, head[3], head[4]);
			int[] time = new int[bodies.size()];
			int wrktime = stime;
			int maxserv = 0;
			for (int i = 0; i < bodies.size(); i++) {
				if (i == 0) {
					// Trip 11 without a hand-set start meets its first user at ftime.
					if (pickup == 11 && head[3] == 0) {
						wrktime = CommonArea.ftime;
					} else {
						wrktime = stime + bodies.get(i)[2];
					}
				} else {
					int move = timeCalc.getMoveTime(cnSQLite, dbTransfer, bodies.get(i - 1)[1], bodies.get(i)[1]).getSavmove();
					if (move == -1) {
						move = CommonArea.movement;
					}
					wrktime = wrktime + move + bodies.get(i - 1)[4];
				}
				time[i] = wrktime;
				maxserv = Math.max(maxserv, bodies.get(i)[3]);
			}
			int etime = 0;
			if (bodies.size() > 0) {
				int[] last = bodies.get(bodies.size() - 1);
				etime = wrktime + last[2] + last[4];
			}

			//	---- 書込 (ptime = etime + servtime は迎えのみ)
			for (int i = 0; i < bodies.size(); i++) {
				dbRouteBody.id = bodies.get(i)[0];
				dbRouteBody.time = time[i];
				dbRouteBody.ptime = meet ? etime + bodies.get(i)[3] : 0;
				dbRouteBody.uptdate = nowDate;
				if (!dbRouteBody.dataUpdate(programname)) {
					return false;
				}
			}
			dbRouteHead.id = head[0];
			dbRouteHead.stime = stime;
			dbRouteHead.etime = etime;
			dbRouteHead.uptdate = nowDate;
			if (!dbRouteHead.dataUpdate(programname)) {
				return false;
			}
			endtime.put(carid * 100 + pickup, etime);
			maxservtime.put(carid * 100 + pickup, maxserv);
		}
		return true;
	}
}
