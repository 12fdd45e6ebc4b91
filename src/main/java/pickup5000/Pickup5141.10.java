package pickup5000;

import connect.CnSQLite;
import dbaccess.DbRoute;
import dbaccess.DbRouteHead;
import dbaccess.DbTransfer;
import java.sql.ResultSet;
import java.util.ArrayList;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import subroutine.LogWrite;
import subroutine.TimeCalc;

/**
 * Pickup schedule dialog: rebuilds the timing lists for the second table, computes
 * interval checks before and after a pickup, looks up transfer and arrival times,
 * and moves rows between the second and third tables.
 */
public class Pickup5141 extends JDialog {

/***********************************************************************************************
 * CLASS変数
 *----------------------------------------------------------------------------------------------
 */

	//************************
	// SQL文
	//************************
	private String					sqlQuery	=	"";

	//************************
	// 第１テーブル情報
	//************************
	private	ArrayList<Integer>		tbl1carid		= new ArrayList<Integer>();
	private	ArrayList<Integer>		tbl1inpflg		= new ArrayList<Integer>();

	//************************
	// 第２テーブル変数
	//************************
	private	int					tbl2stime		= 0;
	private	int					tbl2etime		= 0;
	/**
	 * These lists run in parallel, one entry per row of the second table, and every add or remove
	 * has to touch all of them.
	 */
	private	ArrayList<Integer>	tbl2pickup		= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl2userid		= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl2routeid		= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl2time		= new ArrayList<Integer>();
	private	ArrayList<String>	tbl2name		= new ArrayList<String>();
	private	ArrayList<String>	tbl2kana		= new ArrayList<String>();
	private	ArrayList<String>	tbl2level		= new ArrayList<String>();
	private	ArrayList<String>	tbl2city		= new ArrayList<String>();
	private	ArrayList<String>	tbl2addr		= new ArrayList<String>();
	private	ArrayList<Integer>	tbl2pickupcnt	= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl2pickuptime	= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl2loadtime	= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl2meetgetting	= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl2sendgetting	= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl2servtime	= new ArrayList<Integer>();

	//************************
	// 第３テーブル変数
	//************************
	private	ArrayList<Integer>	tbl3userid		= new ArrayList<Integer>();
	/**
	 * These lists run in parallel, one entry per row of the third table, and are read together by
	 * row index.
	 */
	private	ArrayList<Integer>	tbl3routeid		= new ArrayList<Integer>();
	private	ArrayList<String>	tbl3name		= new ArrayList<String>();
	private	ArrayList<String>	tbl3kana		= new ArrayList<String>();
	private	ArrayList<String>	tbl3level		= new ArrayList<String>();
	private	ArrayList<String>	tbl3city		= new ArrayList<String>();
	private	ArrayList<String>	tbl3addr		= new ArrayList<String>();
	private	ArrayList<Integer>	tbl3pickupcnt	= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl3pickuptime	= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl3loadtime	= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl3meetgetting	= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl3sendgetting	= new ArrayList<Integer>();
	private	ArrayList<Integer>	tbl3servtime	= new ArrayList<Integer>();

	//************************
	// 保存変数
	//************************
	private int savweek				=	0;
	private int savkind				=	0;
	private int sav1row				=	0;
	private int	savcarid			=	0;
	private	int	servkbn				=	0;
	private	int	movement			=	0;
	private	int	ftime				=	0;
	private	int	idle12				=	0;
	private	int	idle13				=	0;
	private	int	time20				=	0;
	private	int	time21				=	0;
	private	int	idle21				=	0;
	private	int	time22				=	0;
	private	int	idle22				=	0;
	private	int	time23				=	0;
	private	int	idle23				=	0;

	//************************
	// DBクラス変数
	//************************
	private CnSQLite			cnSQLite;
	private DbTransfer			dbTransfer;
	private DbRouteHead			dbRouteHead;
	private DbRoute				dbRoute;

	//************************
	// 結果セット
	//************************
	private ResultSet     		rsRoute;

	//************************
	// Subroutineクラス変数
	//************************
	private LogWrite			logWrite	=	new LogWrite();
	private TimeCalc			timeCalc	=	new TimeCalc();

/***********************************************************************************************
 * 第２テーブルの時間フィールドを再設定する
 * @param:	lnksix		開始行
 * @param:	lnkeix		終了行（この行は含まない）
 *----------------------------------------------------------------------------------------------
 */
	private void setTime2(int lnksix,int lnkeix) {

		int	wstime		=	tbl2stime;
		int	wrktime		=	0;

		//************************
		// タイムフィールド設定
		//************************
		if (lnksix == 0) {
			wrktime = wstime;
		} else {
			// A later start row continues from the time already stored for the row before it, so
			// rows before lnksix must already be up to date.
			wrktime = tbl2time.get(lnksix-1);
		}
		for (int i = lnksix;i < lnkeix;i++) {
			if (i == 0) {
                //************************
                // 初回明細
                //************************
				if(savkind == 11) {
					// For kind 11 the first row does not build on the start value. It takes ftime
					// when the row selected in the first table has input flag 0, and otherwise the
					// start time plus its load time.
					if (tbl1inpflg.get(sav1row) == 0) {
						wrktime = ftime;
					} else {
						wrktime = wstime + tbl2loadtime.get(i);
					}
				} else {
					//************************
					// 積込時間加算
					//************************
					wrktime += tbl2loadtime.get(i);
				}
				tbl2time.set(i,wrktime);
            } else {
                //************************
                // 移動時間計算設定
                //************************
            	if ( savkind == 11 || savkind == 12 || savkind == 13 ) {
            		// Each later row starts from the previous row's time, plus the travel time
            		// between the two users, plus the previous row's meet-getting time for kinds
            		// 11 to 13. The row's own load time is not added. Example: start 480 and row 0
            		// load 5 give 485; travel 10 and row 0 meet-getting 3 give 498 for row 1.
            		wrktime = wrktime + getTransfer(tbl2userid.get(i-1),tbl2userid.get(i)) + tbl2meetgetting.get(i-1);
            	} else {
            		wrktime = wrktime + getTransfer(tbl2userid.get(i-1),tbl2userid.get(i)) + tbl2sendgetting.get(i-1);
            	}
				tbl2time.set(i,wrktime);
            }
		}
		if(lnkeix > 0) {
			if ( savkind == 11 || savkind == 12 || savkind == 13 ) {
	    		// The end time adds the last row's load time and getting time to that row's time.
	    		// Continuing the example with load 5 and meet-getting 3 on row 1, tbl2etime is
	    		// 506. An empty range leaves it at 0.
	    		wrktime = wrktime + tbl2loadtime.get(lnkeix-1) + tbl2meetgetting.get(lnkeix-1);
	    	} else {
	    		wrktime = wrktime + tbl2loadtime.get(lnkeix-1) + tbl2sendgetting.get(lnkeix-1);
	    	}
			tbl2etime = wrktime;
		}else {
			tbl2etime = 0;
		}
	}
/***********************************************************************************************
 * 前インターバルチェック
 * @param:	ppickup		配車区分
 * @param:	prow		使用車テーブルの行番号
 * @param:	pstime		出発時間
 * @return:	true/false	false...NG,true...OK
 *----------------------------------------------------------------------------------------------
 */
	private boolean chkBefInterval(int ppickup,int prow,int pstime) {
		
		boolean	rtncode		=	false;
		
		int	wkpickup		=	0;
		int	wkcarid			=	0;
		int wkinterval		=	0;
		
        // Maps the pickup to the one run before it and its idle time: 13 to 12 with idle12, 22 to
        // 21 with idle21, 23 to 22 with idle22. Any other kind passes without a database check.
        switch( ppickup ) {
        case 13:
        	wkpickup	=	12;
        	wkinterval	=	idle12;
            break;
        case 22:
        	wkpickup	=	21;
        	wkinterval	=	idle21;
            break;
        case 23:
        	wkpickup	=	22;
        	wkinterval	=	idle22;
            break;
        }
        // The car id is read before the pickup is checked, so prow must be a valid row even for
        // kinds that need no check.
        wkcarid		=	tbl1carid.get(prow);
		if(wkpickup != 0) {
			cnSQLite		= new CnSQLite();
			dbRouteHead		= new DbRouteHead();	
			rtncode			= timeCalc.chkBefRouteInterval(cnSQLite,dbRouteHead,savweek,wkpickup,wkcarid,wkinterval,pstime);
			dbRouteHead.closeDB("Pickup5141");
			cnSQLite.closeCN();
		} else {
			rtncode			= true;
		}
		return rtncode;
	}
/***********************************************************************************************
 * 後インターバルチェック
 * @param:	ppickup		配車区分
 * @param:	prow		選択された使用車テーブルの行番号
 * @param:	petime		到着時間
 * @return:	true/false	false...NG,true...OK
 *----------------------------------------------------------------------------------------------
 */
	private boolean chkAftInterval(int ppickup,int prow,int petime) {
		
		boolean	rtncode		=	false;
		
		int	wkpickup		=	0;
		int	wkcarid			=	0;
		int wkinterval		=	0;
		
        // Maps the pickup to the one run after it: 11 to 12 with idle12, 12 to 13 with idle13, 20
        // to 21 with idle21, 21 to 22 with idle22, 22 to 23 with idle23. Any other kind, including
        // 13 and 23, passes unchecked.
        switch( ppickup ) {
        case 11:
        	wkpickup	=	12;
        	wkinterval	=	idle12;
            break;
        case 12:
        	wkpickup	=	13;
        	wkinterval	=	idle13;
            break;
        case 20:
        	wkpickup	=	21;
        	wkinterval	=	idle21;
            break;
        case 21:
        	wkpickup	=	22;
        	wkinterval	=	idle22;
            break;
        case 22:
        	wkpickup	=	23;
        	wkinterval	=	idle23;
            break;
        }
        wkcarid		=	tbl1carid.get(prow);
		if(wkpickup != 0) {
			cnSQLite	= new CnSQLite();
			dbRouteHead	= new DbRouteHead();	
			rtncode		= timeCalc.chkAftRouteInterval(cnSQLite,dbRouteHead,savweek,wkpickup,wkcarid,wkinterval,petime);
			dbRouteHead.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}else {
			rtncode		= true;
		}
		return rtncode;
	}
/***********************************************************************************************
 * getTransfer 明細行間を直接移動するのに掛かる時間を取得する
 * @param:	lnkuser1id		前のユーザＩＤ
 * @param:	lnkuser2id		後のユーザＩＤ
 * @return:	int rtntime		時間
 *----------------------------------------------------------------------------------------------
 */
	private int getTransfer(int lnkuser1id,int lnkuser2id) {
		
		int	rtntime		=	0;
		
		// Opens and closes its own connection on every call, so setTime2 makes one database round
		// trip per row after the first.
		cnSQLite	= new CnSQLite();
		dbTransfer	= new DbTransfer();
		TimeCalc.DtMoveTime	dtMoveTime = timeCalc.getMoveTime(cnSQLite,dbTransfer,lnkuser1id,lnkuser2id);
		// A move time of -1 means no transfer time was found for the pair, so the default movement
		// time is used instead.
		if( dtMoveTime.getSavmove() == -1	) {
			rtntime		=	movement;
		} else {
			rtntime		=	dtMoveTime.getSavmove();
		}
		dbTransfer.closeDB("Pickup5141");
		cnSQLite.closeCN();
		return rtntime;
	}
/***********************************************************************************************
 * データ移動＆明細の再設定
 * @param:	lnkrow		第２テーブルの行番号
 *----------------------------------------------------------------------------------------------
 */
	private void dataMove2to3(int lnkrow) {
		
		// Every second table list must shrink together; leaving one out shifts every later row out
		// of line.
		tbl2pickup.remove(lnkrow);
		tbl2userid.remove(lnkrow);
		tbl2routeid.remove(lnkrow);
		tbl2name.remove(lnkrow);
		tbl2kana.remove(lnkrow);
		tbl2city.remove(lnkrow);
		tbl2addr.remove(lnkrow);
		tbl2time.remove(lnkrow);
		tbl2pickupcnt.remove(lnkrow);
		tbl2pickuptime.remove(lnkrow);
		tbl2loadtime.remove(lnkrow);
		tbl2meetgetting.remove(lnkrow);
		tbl2sendgetting.remove(lnkrow);
		tbl2level.remove(lnkrow);
		tbl2servtime.remove(lnkrow);
		
		//***********************
		// テーブルにセットする
		//***********************
		int	wrkuserid		=	0;
		int	wrkkind			=	0;
		int	arrivaltime		=	0;
		
		//************************
		// 配車区分
		//************************

		switch( savkind ) {
		case 20:
	        // Service kind 1 takes the fixed start time for the kind and looks up no arrivals.
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time20;
	        }else {
				for (int i = 0;i < tbl2userid.size();i++) {
					tbl2stime		=	time20;
					wrkuserid		=	tbl2userid.get(i);
					wrkkind			=	0;
					arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
					if (arrivaltime != 0) {
						arrivaltime	+=	tbl2servtime.get(i);
				        if(arrivaltime > tbl2stime) {
				        	tbl2stime	=	arrivaltime;
				        }
						if ( tbl2stime <= time20 ) {
			        		tbl2stime	=	time20;
			        	}
					}
				}
	        }
	        break;
		case 21:
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time21;
	        }else {
				for (int i = 0;i < tbl2userid.size();i++) {
					wrkuserid		=	tbl2userid.get(i);
					wrkkind			=	11;
					arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
					if (arrivaltime != 0) {
						arrivaltime	+=	tbl2servtime.get(i);
				        // With one row left, its arrival replaces the start time; otherwise the
				        // start time is only raised to a later arrival.
				        if(tbl2userid.size() == 1) {
				        	tbl2stime	=	arrivaltime;
				        }else {
				            if(arrivaltime > tbl2stime) {
				            	tbl2stime	=	arrivaltime;
				            }
				        }
					}
				}
	        }
			break;
		case 22:
	        if ( servkbn == 1	) {
	        	tbl2stime	=	time22;
	        }else {
				for (int i = 0;i < tbl2userid.size();i++) {
					wrkuserid		=	tbl2userid.get(i);
					wrkkind			=	12;
					arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
					if (arrivaltime != 0) {
						arrivaltime	+=	tbl2servtime.get(i);
				        // The start time is raised to the latest arrival plus service time and is
				        // never lowered here.
				        if(arrivaltime > tbl2stime) {
				        	tbl2stime	=	arrivaltime;
				        }
					}
				}
	        }
			break;
		case 23:
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time23;
	        }else {
				for (int i = 0;i < tbl2userid.size();i++) {
					wrkuserid		=	tbl2userid.get(i);
					wrkkind			=	13;
					arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
					if (arrivaltime != 0) {
						arrivaltime	+=	tbl2servtime.get(i);
				        if(arrivaltime > tbl2stime) {
				        	tbl2stime	=	arrivaltime;
				        }
					}
				}
	        }
			break;
		}
		// All rows are recalculated from the first, because removing a row changes the travel
		// pairs after it. With no rows left, the end time becomes 0.
		int idx1		=	0;
		int	idx2		=	tbl2pickup.size();
		setTime2(idx1,idx2);
		setTable2();
		getTable3();
	}
/***********************************************************************************************
 * データ移動＆明細の設定し直しを行う。
 * @param:	lnkrow		第３テーブルの行番号
 *----------------------------------------------------------------------------------------------
 */
	private void dataMove3to2(int lnkrow) {
		
		//********************************
		// テーブルにセットする
		//********************************
		if ( savcarid == 0	) {
			// With no car selected, nothing is moved.
			String msg = "車輌が選択されていません！！";
			JOptionPane.showMessageDialog(null, msg, "確認", JOptionPane.ERROR_MESSAGE);	
			return ;
		}
		// The second table holds at most nine rows, and a tenth is refused with a message.
		if(tbl2pickup.size() == 9 	) {
			String msg = "指定は９件までです！！";
			JOptionPane.showMessageDialog(null, msg, "確認", JOptionPane.ERROR_MESSAGE);	
			return ;
		}

		tbl2pickup.add(savkind);
		tbl2userid.add(tbl3userid.get(lnkrow));
		tbl2routeid.add(tbl3routeid.get(lnkrow));
		tbl2name.add(tbl3name.get(lnkrow));
		tbl2kana.add(tbl3kana.get(lnkrow));
		tbl2city.add(tbl3city.get(lnkrow));
		tbl2addr.add(tbl3addr.get(lnkrow));
		// The pickup time here is only a starting value; setTime2 below recomputes every row's
		// time.
		tbl2time.add(tbl3pickuptime.get(lnkrow));
		tbl2pickupcnt.add(tbl3pickupcnt.get(lnkrow));
		tbl2pickuptime.add(tbl3pickuptime.get(lnkrow));
		tbl2loadtime.add(tbl3loadtime.get(lnkrow));
		tbl2meetgetting.add(tbl3meetgetting.get(lnkrow));
		tbl2sendgetting.add(tbl3sendgetting.get(lnkrow));
		tbl2level.add(tbl3level.get(lnkrow));
		tbl2servtime.add(tbl3servtime.get(lnkrow));
		
		//***********************
		// テーブルにセットする
		//***********************
		int	wrkuserid		=	0;
		int	wrkkind			=	0;
		int	arrivaltime		=	0;
		//************************
		// 配車区分
		//************************
		switch( savkind ) {
		case 20:
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time20;
	        }else {
				// Only the newly added row's arrival is looked up, and it is combined with the
				// current start time.
				wrkuserid		=	tbl3userid.get(lnkrow);
				wrkkind			=	0;
				arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
				if (arrivaltime != 0) {
					arrivaltime	=	arrivaltime + tbl3servtime.get(lnkrow);
			        // When the new row is the only one, its arrival replaces the start time;
			        // otherwise the later of the two is kept.
			        if(tbl2userid.size() == 1) {
			        	tbl2stime	=	arrivaltime;
			        }else {
			            if(arrivaltime > tbl2stime) {
			            	tbl2stime	=	arrivaltime;
			            }
			        }
					// Kind 20 never starts before time20.
					if ( tbl2stime <= time20 ) {
		        		tbl2stime	=	time20;
		        	}
				}
	        }
	        break;
		case 21:
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time21;
	        }else {
				wrkuserid		=	tbl3userid.get(lnkrow);
				wrkkind			=	11;
				arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
				if (arrivaltime != 0) {
					arrivaltime	=	arrivaltime + tbl3servtime.get(lnkrow);
			        if(tbl2userid.size() == 1) {
			        	tbl2stime	=	arrivaltime;
			        }else {
			            if(arrivaltime > tbl2stime) {
			            	tbl2stime	=	arrivaltime;
			            }
			        }
				}
	        }
			break;
		case 22:
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time22;
	        }else {
				wrkuserid		=	tbl3userid.get(lnkrow);
				wrkkind			=	12;
				arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
				if (arrivaltime != 0) {
					arrivaltime	=	arrivaltime + tbl3servtime.get(lnkrow);
			        if(arrivaltime > tbl2stime) {
			        	tbl2stime	=	arrivaltime;
			        }
				}
	        }
			break;
		case 23:
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time23;
	        }else {
				wrkuserid		=	tbl3userid.get(lnkrow);
				wrkkind			=	13;
				arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
				if (arrivaltime != 0) {
					arrivaltime	=	arrivaltime + tbl3servtime.get(lnkrow);
			        if(arrivaltime > tbl2stime) {
			        	tbl2stime	=	arrivaltime;
			        }
				}
	        }
			break;
		}
		// The new row is appended last, so the whole list is recalculated to include travel from
		// the previous last row.
		int idx1		=	0;
		int	idx2		=	tbl2pickup.size();
		setTime2(idx1,idx2);
		setTable2();
		getTable3();
	}
/***********************************************************************************************
 * 指定ユーザの迎えルートの到着時間を取得する
 * @param:	puserid		ユーザＩＤ
 * @param:	pkind		配車区分
 * @return:	int arrivaltime	到着時間（取得できない場合は０）
 *----------------------------------------------------------------------------------------------
 */
	private int getArrivalTime(int puserid,int pkind) {
		
		int	arrivaltime				=	0;
		
		try {
			cnSQLite	= new CnSQLite();
			dbRoute		= new DbRoute();
			rsRoute		= null;
			// SQL文の編集開始
			sqlQuery = "";
			sqlQuery += "WITH";
			sqlQuery += " routebody AS";
			sqlQuery += " (";
			sqlQuery += " SELECT";
			sqlQuery += " headid,userid,time";
			sqlQuery += " FROM";
			sqlQuery += " routebodytbl";
			sqlQuery += " WHERE";
			sqlQuery += "     userid = " + puserid;
			sqlQuery += " AND headid IN";
			sqlQuery += "  (";
			sqlQuery += "  SELECT";
			sqlQuery += "  id";
			sqlQuery += "  FROM";
			sqlQuery += "  routeheadtbl";
			sqlQuery += "  WHERE";
			sqlQuery += "      week = " + savweek;
			// Only pickup routes 11 to 13 for the saved week are searched.
			sqlQuery += "  AND pickup IN(11,12,13)";
			sqlQuery += "  )";
			sqlQuery += " )";
			sqlQuery += " SELECT";
			sqlQuery += " routebody.userid AS userid,routebody.time AS time";
			sqlQuery += ",routehead.pickup AS pickup,routehead.etime AS etime";
			sqlQuery += ",cars.name AS carname,cars.mark AS carmark";
			sqlQuery += " FROM";
			sqlQuery += " routebody";
			sqlQuery += " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
			sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";
			rsRoute = dbRoute.readSequential(sqlQuery,"Pickup5141");
			if(rsRoute == null ) {
				String msg = "迎えのデータがありません！！";
				JOptionPane.showMessageDialog(null, msg, "確認", JOptionPane.ERROR_MESSAGE);	
				// The finally block still closes the route and connection on this early return.
				return 0;
			}
			// Takes etime, the end time of the route header, not the row's own time.
			arrivaltime = rsRoute.getInt("etime");
		} catch ( Exception e) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = "Pickup5141=" + st[0].getLineNumber() + " "
								+ e.getClass().getName() + ": "
								+ e.getMessage();
			// Any failure is logged and the method returns 0, which callers treat the same as no
			// route found.
			logWrite.logWrite(strLog);
			e.printStackTrace();
		} finally {
			dbRoute.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}
		return arrivaltime;
	}



}
