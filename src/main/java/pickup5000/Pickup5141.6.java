package pickup5000;

import connect.CnSQLite;
import dbaccess.DbRouteJoin;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.util.ArrayList;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import subroutine.LogWrite;
import subroutine.SetTime;

public class Pickup5141 extends JDialog {

	//*****************************
	//*  SQL
	//*****************************
	private String sqlQuery   = "";

	//****************************************
	//* スケジュールテーブル
	//****************************************
	private JTable jTable2 = null;						// 表(２)[登録車両]
	private DefaultTableModel model2 = null;

	//****************************************
	//* スケジュールテーブルデータ
	//****************************************
	private int tbl2stime = 0;
	private int tbl2etime = 0;
	/**
	 * All tbl2 lists are parallel: index i in each one describes the same route row. They must be
	 * added to together and cleared together, because setTable2 takes its row count from
	 * tbl2pickup alone.
	 */
	private ArrayList<Integer> tbl2pickup   = new ArrayList<Integer>();		//送迎区分
	private ArrayList<Integer> tbl2userid   = new ArrayList<Integer>();		//利用者ＩＤ
	private ArrayList<Integer> tbl2routeid  = new ArrayList<Integer>();		//ルートＩＤ
	private ArrayList<Integer> tbl2time     = new ArrayList<Integer>();		//時間
	private ArrayList<String>  tbl2name     = new ArrayList<String>();		//名前
	private ArrayList<String>  tbl2kana     = new ArrayList<String>();		//カナ
	private ArrayList<String>  tbl2level    = new ArrayList<String>();		//介護レベル
	private ArrayList<String>  tbl2city     = new ArrayList<String>();		//市町
	private ArrayList<String>  tbl2addr     = new ArrayList<String>();		//住所
	private ArrayList<Integer> tbl2pickupcnt   = new ArrayList<Integer>();	//乗車人数
	private ArrayList<Integer> tbl2pickuptime  = new ArrayList<Integer>();	//予約時刻
	private ArrayList<Integer> tbl2loadtime    = new ArrayList<Integer>();	//乗降時間
	private ArrayList<Integer> tbl2meetgetting = new ArrayList<Integer>();	//乗車場所
	private ArrayList<Integer> tbl2sendgetting = new ArrayList<Integer>();	//降車場所
	private ArrayList<Integer> tbl2servtime    = new ArrayList<Integer>();	//サービス時間

	//****************************************
	//* 時間設定
	//****************************************
	private JTextField txtstime = null;
	private JTextField txtetime = null;

	//****************************************
	//* カレントデータ
	//****************************************
	private int savweek = 0;
	private int savkind = 0;
	private int savcarid = 0;

	//****************************************
	//* データベース
	//****************************************
	private CnSQLite cnSQLite = null;					// SQLite Connect
	private DbRouteJoin dbRouteJoin = null;				// DB Access
	private ResultSet rsRouteJoin = null;				// ResultSet

	//****************************************
	//* サブルーチンクラス
	//****************************************
	private LogWrite logWrite = new LogWrite();			// LOGファイル出力
	private SetTime setTime = new SetTime(); //時刻設定

	//****************************************
	//* セルの寄せ方と行の背景色を設定するクラス
	//****************************************
	static private class MyRenderer2 extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;	// ID(ワーニング除去用)
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			switch(column) {
				// Columns 1 and 3 (name and address) are left aligned; every other column is
				// centred.
				case 1:case 3:
					setHorizontalAlignment(SwingConstants.LEFT);	//左寄せ
					break;
				default:
					setHorizontalAlignment(SwingConstants.CENTER);	//中央寄せ
			}
			// Even rows are white and odd rows light grey. DefaultTableCellRenderer keeps this as
			// the unselected background, so selected rows still show the table's selection colour.
			if(row % 2 == 0){
				setBackground(new Color(255, 255, 255));
			}else{
				setBackground(new Color(245, 245, 245));
			}
	    	// One renderer instance paints every cell, so alignment and colour are set again on
	    	// each call.
	    	return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    }
	}

	//****************************************
	//* 表(２)[登録車両]データ取得
	//****************************************
	private void getTable2() {

		// 表(２)をクリアする。
		clrTable2();

		// 表(４)をクリアする。
		clrTable4();

		try {
			// データベースに接続する。
			cnSQLite = new CnSQLite();
			dbRouteJoin = new DbRouteJoin();
			rsRouteJoin = null;
			//
			// 表(２)[登録車両]データ取得
			//
			// SQL文
			sqlQuery = "";
			// The CTE keeps only body rows whose head matches the current week, kind and car. The
			// LEFT JOINs below then add head, user and care-level data to each of those rows.
			sqlQuery += "WITH"; 
			sqlQuery += " routebody AS"; 
			sqlQuery += " (";
			sqlQuery += " SELECT"; 
			sqlQuery += " id,headid,userid,time";
			sqlQuery += " FROM";
			sqlQuery += " routebodytbl";
			sqlQuery += " WHERE"; 
			sqlQuery += "     headid IN"; 
			sqlQuery += "  ("; 
			sqlQuery += "  SELECT"; 
			sqlQuery += "  id"; 
			sqlQuery += "  FROM"; 
			sqlQuery += "  routeheadtbl"; 
			sqlQuery += "  WHERE"; 
			sqlQuery += "      week = " + savweek;
			sqlQuery += "  AND pickup = " + savkind;
			sqlQuery += "  AND carid = " + savcarid;
			sqlQuery += "  )";
			sqlQuery += " )";
			sqlQuery += " SELECT";
			sqlQuery += " routebody.id AS id,routebody.userid AS userid,routebody.time AS time";
			sqlQuery += ",routehead.week AS week,routehead.pickup AS pickup,routehead.carid AS carid,routehead.code AS code";
			sqlQuery += ",routehead.stime AS stime,routehead.etime AS etime";
			sqlQuery += ",user.name1 AS name1,user.name2 AS name2,user.kana1 AS kana1,user.kana2 AS kana2";
			sqlQuery += ",user.city AS city,user.address AS address,user.servtime AS servtime";
			sqlQuery += ",user.pickupcnt AS pickupcnt,user.loadtime AS loadtime,user.meetgetting AS meetgetting,user.sendgetting AS sendgetting";
			// This kind test must stay in step with the two in setTable2, which decide how the
			// pickuptime column is shown.
			if(savkind == 11 || savkind == 12 || savkind == 13) {
				// savweek 1 to 7 selects the Sunday to Saturday time column. Another value adds no
				// pickuptime column, but the loop below still reads it.
				switch(savweek) {
					case 1: sqlQuery += ",user.suntime AS pickuptime";break;
					case 2: sqlQuery += ",user.montime AS pickuptime";break;
					case 3: sqlQuery += ",user.tuetime AS pickuptime";break;
					case 4: sqlQuery += ",user.wedtime AS pickuptime";break;
					case 5: sqlQuery += ",user.thutime AS pickuptime";break;
					case 6: sqlQuery += ",user.fritime AS pickuptime";break;
					case 7: sqlQuery += ",user.sattime AS pickuptime";break;
				}
			} else {
				// Other kinds get a constant 0, so the loop can read pickuptime the same way for
				// every kind.
				sqlQuery += ",0 AS pickuptime";
			}	
			sqlQuery += ",cntl.stritem02 AS levelmark";
			sqlQuery += " FROM"; 
			sqlQuery += " routebody";
			sqlQuery += " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
			sqlQuery += " LEFT JOIN usertbl AS user ON user.id = routebody.userid";
			// The care-level mark comes from the CARELEVEL rows of cntltbl, matched on user.level.
			// If no row matches, levelmark is NULL.
			sqlQuery += " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";

			sqlQuery += " ORDER BY";
			// Rows come back in route time order, and the table shows them in that order.
			sqlQuery += " time";
			rsRouteJoin = dbRouteJoin.readSequential(sqlQuery,"Pickup5141");
			// The loop runs while the result set is not null. A null from readSequential means no
			// rows are read, and a null from readNext ends the loop.
			while(rsRouteJoin != null) {
				//表(２)データ取り込み
				tbl2pickup.add(rsRouteJoin.getInt("pickup"));					//送迎区分
				tbl2userid.add(rsRouteJoin.getInt("userid"));					//利用者ＩＤ
				tbl2routeid.add(rsRouteJoin.getInt("id"));						//ルートＩＤ
				tbl2name.add(rsRouteJoin.getString("name1") + rsRouteJoin.getString("name2"));	//名前
				tbl2kana.add(rsRouteJoin.getString("kana1") + rsRouteJoin.getString("kana2"));	//カナ
				tbl2city.add(rsRouteJoin.getString("city"));					//市町
				tbl2addr.add(rsRouteJoin.getString("address"));					//住所
				tbl2time.add(rsRouteJoin.getInt("time"));						//時間
				// getInt returns 0 for SQL NULL, so unmatched LEFT JOIN columns read as 0.
				tbl2pickupcnt.add(rsRouteJoin.getInt("pickupcnt"));				//乗車人数
				tbl2pickuptime.add(rsRouteJoin.getInt("pickuptime"));			//予約時刻
				tbl2loadtime.add(rsRouteJoin.getInt("loadtime"));				//乗降車時間
				tbl2meetgetting.add(rsRouteJoin.getInt("meetgetting"));			//乗車場所
				tbl2sendgetting.add(rsRouteJoin.getInt("sendgetting"));			//降車場所
				tbl2level.add(rsRouteJoin.getString("levelmark"));				//介護レベル
				tbl2servtime.add(rsRouteJoin.getInt("servtime"));				//サービス時間
				//次のデータに移動する。
				rsRouteJoin = dbRouteJoin.readNext("Pickup5141");
			}
			// 表(２)を表示する。
			setTable2();

		} catch(Exception e) {
			StackTraceElement[] st = e.getStackTrace();
			// The log records only the line of the first stack frame.
			String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage() ;
			logWrite.logWrite(strLog);
			e.printStackTrace();
		} finally {
			dbRouteJoin.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}
	}

	//****************************************
	//* 表(２)クリア
	//****************************************
	private void clrTable2() {

		// 表(２)データをクリアする。
		tbl2pickup.clear();				//送迎区分
		tbl2userid.clear();				//利用者ＩＤ
		tbl2routeid.clear();			//ルートＩＤ
		tbl2name.clear();				//名前
		tbl2kana.clear();				//カナ
		tbl2city.clear();				//市町
		tbl2addr.clear();				//住所
		tbl2time.clear();				//時間
		tbl2pickupcnt.clear();			//乗車人数
		tbl2pickuptime.clear();			//予約時刻
		tbl2loadtime.clear();			//乗降時間
		tbl2meetgetting.clear();		//乗車場所
		tbl2sendgetting.clear();		//降車場所
		tbl2level.clear();				//介護レベル
		tbl2servtime.clear();			//サービス時間

		// 表(２)の表示をクリアする。
		rmvTable2();

	}

	//****************************************
	//* 表(２)表示クリア
	//****************************************
	private void rmvTable2() {

		// 表(２)の行をすべて削除する。
		for(int i=model2.getRowCount() -1; i >= 0; i--) model2.removeRow(i);
	}

	//****************************************
	//* 表(２)表示
	//****************************************
	private void setTable2() {

		// 表(２)をクリアする。
		rmvTable2();

		// 表(２)を表示する。
		for(int i=0; i < tbl2pickup.size(); i++) {

			// 表(２)項目
			String wrkhm     = setTime.minutetotime(tbl2time.get(i));
			String wrkname   = tbl2name.get(i);
			String wrklevel  = tbl2level.get(i);
			String wrkaddr   = tbl2addr.get(i);
			String wrkgetting = "";
			// Kinds 11 to 13 show the boarding place and the booked time. Other kinds show the
			// drop-off place and a time from getArrivalTime.
			if(savkind == 11 || savkind == 12 || savkind == 13) {
				// A place of 0 is left blank.
				if(tbl2meetgetting.get(i) != 0) {
					wrkgetting = Integer.toString(tbl2meetgetting.get(i));
				}
			} else {
				if(tbl2sendgetting.get(i) != 0) {
					wrkgetting = Integer.toString(tbl2sendgetting.get(i));
				}
			}
			String wrkpickuptime = "";
			if(savkind == 11 || savkind == 12 || savkind == 13) {
				// A booked time of 0 is left blank. The arrival time below is always shown.
				if(tbl2pickuptime.get(i) != 0) {
					wrkpickuptime = setTime.minutetotime(tbl2pickuptime.get(i));
				}
			} else {
				int arivaltime = getArrivalTime(tbl2userid.get(i),savkind);
				wrkpickuptime = setTime.minutetotime(arivaltime);
			}
			String wkserv = "";
			wkserv = setTime.minutetotime(tbl2servtime.get(i));
			// The last three cells are fixed labels placed in every row.
			model2.addRow(new Object[]{wrkhm,wrkname,wrklevel,wrkaddr
					,wkserv,wrkgetting,wrkpickuptime,"↑","↓",">"});

		}

		// 時間設定
		String wrkshm = setTime.minutetotime(tbl2stime);
		txtstime.setText(wrkshm);
		String wrkehm = setTime.minutetotime(tbl2etime);
		txtetime.setText(wrkehm);

		// レンダラーを設定する。
		jTable2.setDefaultRenderer(Object.class,new MyRenderer2());

	}

}
