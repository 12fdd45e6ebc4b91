package pickup5000;

import connect.CnSQLite;
import dbaccess.DbRouteJoin;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.util.ArrayList;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import subroutine.LogWrite;
import subroutine.SetTime;

public class Pickup5141 extends JDialog {

	private String      sqlQuery = "";                     //SQL文
	
    private JTable      jTable3  = null;                   //送迎予定台数
    private DefaultTableModel model3;
    /**
     * The tbl3 lists are parallel, so index i in each must describe the same row; add to and clear
     * all of them together, and keep them the same length as tbl3userid, which sets the row count.
     */
    private ArrayList<Integer>tbl3userid    = new ArrayList<Integer>();
    private ArrayList<String> tbl3name      = new ArrayList<String>();
    private ArrayList<String> tbl3level     = new ArrayList<String>();
    private ArrayList<String> tbl3addr      = new ArrayList<String>();
    private ArrayList<Integer>tbl3pickupcnt = new ArrayList<Integer>();
    private ArrayList<Integer>tbl3pickuptime = new ArrayList<Integer>();
    private ArrayList<Integer>tbl3servtime  = new ArrayList<Integer>();
    private ArrayList<String>  tbl3carname   = new ArrayList<String>();
    
    private JTable      jTable4  = null;                   //実績ルート
    private DefaultTableModel model4;
    /**
     * The tbl4 lists are parallel in the same way and are filled together from one result row in
     * getTable4.
     */
    private ArrayList<Integer>tbl4time     = new ArrayList<Integer>();
    private ArrayList<Integer>tbl4userid   = new ArrayList<Integer>();
    private ArrayList<String> tbl4name     = new ArrayList<String>();
    private ArrayList<String> tbl4level    = new ArrayList<String>();
    private ArrayList<String> tbl4addr     = new ArrayList<String>();
    private ArrayList<Integer>tbl4pickup   = new ArrayList<Integer>();
    private ArrayList<Integer>tbl4pickuptime= new ArrayList<Integer>();
    private ArrayList<Integer>tbl4loadtime = new ArrayList<Integer>();
    private ArrayList<Integer>tbl4meetgetting = new ArrayList<Integer>();
    private ArrayList<Integer>tbl4sendgetting = new ArrayList<Integer>();
    private ArrayList<Integer>tbl4servtime = new ArrayList<Integer>();
    
    private int savweek = 0;
    private int savkind = 0;
	
	private CnSQLite          cnSQLite;
	private DbRouteJoin       dbRouteJoin;
	private ResultSet         rsRouteJoin;
	private LogWrite          logWrite = new LogWrite();
	private SetTime           setTime  = new SetTime();

	private static class MyRenderer3 extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(
		JTable table, Object value,
		boolean isSelected, boolean hasFocus,
		int row, int column) {
		// One renderer instance draws every cell, so the alignment and the background must be set
		// on each call or they carry over from the previous cell. Columns 1 and 3 are left aligned
		// and the rest are centred.
		switch(column) {
		case 1:case 3:
		  this.setHorizontalAlignment(LEFT);
		  break;
		default:
		  this.setHorizontalAlignment(CENTER);
		}
		// Even rows are white and odd rows light grey, which gives the table its stripes.
		if(row % 2 == 0) {
			this.setBackground(new Color(255, 255, 255));
		} else {
			this.setBackground(new Color(245, 245, 245));
		}
		return super.getTableCellRendererComponent(
		table, value, isSelected, hasFocus, row, column);
		}
}
private static class MyRenderer4 extends DefaultTableCellRenderer{
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(
	JTable table, Object value,
	boolean isSelected, boolean hasFocus,
	int row, int column) {
	switch(column) {
	case 1:case 3:
	  this.setHorizontalAlignment(LEFT);
	  break;
	default:
	  this.setHorizontalAlignment(CENTER);
	}
	if(row % 2 == 0) {
		this.setBackground(new Color(255, 255, 255));
	} else {
		this.setBackground(new Color(245, 245, 245));
	}
	return super.getTableCellRendererComponent(
	table, value, isSelected, hasFocus, row, column);
	}
}
	
	//	<< 初期処理(3) >>
	//
	private void setTable3() {
		//---------------------------------------
		//予定台数テーブルを作成
		//---------------------------------------
		rmvTable3();
		
		int ix = tbl3userid.size();
		for(int i=0; i < ix; i++) {
			String wrkname      = tbl3name.get(i);
			String wrklevel     = tbl3level.get(i);
			String wrkaddr      = tbl3addr.get(i);
			String wrkcarname   = tbl3carname.get(i);
			
			int wrkpickupcnt = tbl3pickupcnt.get(i);
			String wrkpickupcntname = "";
			// Values 1 to 3 label the trip number, 8 shows a full-width blank and 9 shows none;
			// any other value leaves the cell empty.
			switch(wrkpickupcnt) {
			case 1:
				wrkpickupcntname = "１便";
				break;
			case 2:
				wrkpickupcntname = "２便";
				break;
			case 3:
				wrkpickupcntname = "３便";
				break;
			case 8:
				wrkpickupcntname = "　";
				break;
			case 9:
				wrkpickupcntname = "なし";
				break;
			default:
				break;
			}
			String wrkhm = "";
			// A pickup time of 0 is shown blank, while the service time is always formatted.
			if(tbl3pickuptime.get(i) == 0) {
				wrkhm = "";
			} else {
				wrkhm = setTime.minutetotime(tbl3pickuptime.get(i));
			}
			String wkserv = "";
			wkserv = setTime.minutetotime(tbl3servtime.get(i));
			model3.addRow(new Object[]{"<",wrkname,wrklevel,wrkaddr,
					wrkcarname, wrkpickupcntname, wrkhm,wkserv});
		}
	    jTable3.setDefaultRenderer(Object.class, new MyRenderer3());
	}
	//	<< 実績ルートを取得 >>
	//
	private void getTable4(int pheadid){
		
		clrTable4();                            //テーブル４をクリアー
		
		try {
			cnSQLite = new CnSQLite();
			dbRouteJoin = new DbRouteJoin();
			rsRouteJoin = null;

			sqlQuery = "";
			// The CTE keeps only the body rows of one route head before the joins, and pheadid is
			// an int, so only digits reach the SQL text.
			sqlQuery = sqlQuery + "WITH";
			sqlQuery = sqlQuery + " routebody AS";
			sqlQuery = sqlQuery + " (";
			sqlQuery = sqlQuery + " SELECT";
			sqlQuery = sqlQuery + " headid,userid,time";
			sqlQuery = sqlQuery + " FROM";
			sqlQuery = sqlQuery + " routebodytbl";
			sqlQuery = sqlQuery + " WHERE";
			sqlQuery = sqlQuery + "     headid = " + pheadid;
			sqlQuery = sqlQuery + " )";
			sqlQuery = sqlQuery + " SELECT";
			sqlQuery = sqlQuery + " routebody.headid AS headid,routebody.userid AS userid,routebody.time AS time";
			sqlQuery = sqlQuery + 			",routehead.week AS week,routehead.pickup AS pickup,routehead.carid AS carid,routehead.code AS code";
			sqlQuery = sqlQuery + 			",routehead.pickup AS pickup,routehead.stime AS stime,routehead.etime AS etime";
			sqlQuery = sqlQuery + 			",user.id AS userid,user.name1 AS name1,user.name2 AS name2,user.address AS address,user.pickupcnt AS pickupcnt";
			sqlQuery = sqlQuery + 			",user.servtime AS servtime,user.loadtime AS loadtime,user.meetgetting AS meetgetting,user.sendgetting AS sendgetting";
			
			// Kinds 11 to 13 read the weekday pickup column, with savweek 1 for Sunday through 7
			// for Saturday. When savkind is 11 to 13, savweek must be within 1 to 7, because every
			// row reads pickuptime. Any other kind selects 0 for pickuptime.
			if((savkind == 11) || (savkind == 12) || (savkind == 13)) {
				switch(savweek) {
				case 1:
					sqlQuery = sqlQuery + 		",user.suntime AS pickuptime";
					break;
				case 2:
					sqlQuery = sqlQuery + 		",user.montime AS pickuptime";
					break;
				case 3:
					sqlQuery = sqlQuery + 		",user.tuetime AS pickuptime";
					break;
				case 4:
					sqlQuery = sqlQuery + 		",user.wedtime AS pickuptime";
					break;
				case 5:
					sqlQuery = sqlQuery + 		",user.thutime AS pickuptime";
					break;
				case 6:
					sqlQuery = sqlQuery + 		",user.fritime AS pickuptime";
					break;
				case 7:
					sqlQuery = sqlQuery + 		",user.sattime AS pickuptime";
					break;
				default:
					break;
				}
			} else {
				sqlQuery = sqlQuery + 		",0 AS pickuptime";
			}
			sqlQuery = sqlQuery + 			",cntl.stritem02 AS levelmark";
			sqlQuery = sqlQuery + " FROM";
			sqlQuery = sqlQuery + " routebody";
			sqlQuery = sqlQuery + " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
			sqlQuery = sqlQuery + " LEFT JOIN usertbl AS user ON user.id = routebody.userid";
			sqlQuery = sqlQuery + " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
			// Rows are ordered by stop time, and this order is the display order of table 4.
			sqlQuery = sqlQuery + " ORDER BY";
			sqlQuery = sqlQuery + " routebody.time";

			rsRouteJoin = dbRouteJoin.readSequential(sqlQuery, "Pickup5141");
			// readSequential and readNext return null when there are no more rows, so an empty
			// route leaves the lists empty and the table blank.
			while (rsRouteJoin != null) {
				tbl4time.add(rsRouteJoin.getInt("time"));
				tbl4userid.add(rsRouteJoin.getInt("userid"));
				tbl4name.add(rsRouteJoin.getString("name1") + rsRouteJoin.getString("name2"));
				tbl4level.add(rsRouteJoin.getString("levelmark"));
				tbl4addr.add(rsRouteJoin.getString("address"));
				tbl4pickup.add(rsRouteJoin.getInt("pickup"));
				tbl4pickuptime.add(rsRouteJoin.getInt("pickuptime"));
				tbl4loadtime.add(rsRouteJoin.getInt("loadtime"));
				tbl4meetgetting.add(rsRouteJoin.getInt("meetgetting"));
				tbl4sendgetting.add(rsRouteJoin.getInt("sendgetting"));
				tbl4servtime.add(rsRouteJoin.getInt("servtime"));

				rsRouteJoin = dbRouteJoin.readNext("Pickup5141");
			}
			//-------------------------------------------
			//　テーブルを作成
			//-------------------------------------------
			setTable4();

		}catch(Exception e) {
			StackTraceElement[] st = e.getStackTrace();
			// The log line records the source line of the first stack frame, the exception class
			// and its message.
			String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
		} finally
		{
			// The result set and the connection are closed even when reading fails.
			dbRouteJoin.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}
	}
	//	<< テーブル４クリアー >>
	//
	private void clrTable4() {
		//---------------------------------------
		//実績ルートリストをクリアー
		//---------------------------------------
		tbl4time.clear();
		tbl4userid.clear();
		tbl4name.clear();
		tbl4level.clear();
		tbl4addr.clear();
		tbl4pickup.clear();
		tbl4pickuptime.clear();
		tbl4loadtime.clear();
		tbl4meetgetting.clear();
		tbl4sendgetting.clear();
		tbl4servtime.clear();
		//---------------------------------------
		//実績ルートテーブルをクリアー
		//---------------------------------------
		rmvTable4();
	}
	
	//	<< テーブル４削除 >>
	//
	private void rmvTable4() {
		//	　テーブルの内容を全て削除
		for(int i = model4.getRowCount() - 1; i >= 0; i--) {
			model4.removeRow(i);
		}
	}

	//	<< テーブル４設定 >>
	//
	private void setTable4() {
		rmvTable4();

		//---------------------------------------
		//実績ルートをテーブルに表示
		//---------------------------------------
		int ix = tbl4time.size();
		for(int i=0; i < ix; i++) {
			String wrkhm = "";
			// A stop time of 0 is shown as an empty cell.
			if(tbl4time.get(i) == 0) {
				wrkhm = "";
			} else {
				wrkhm = setTime.minutetotime(tbl4time.get(i));
			}
			String wrkname    = tbl4name.get(i);
			String wrklevel   = tbl4level.get(i);
			String wrkaddr    = tbl4addr.get(i);
			
			String wrkgetting = "";
			// Kinds 11 to 13 show the meet count and the planned pickup time; any other kind shows
			// the send count and the time from getArrivalTime. A count of 0 is shown blank.
			if((tbl4pickup.get(i) == 11) || (tbl4pickup.get(i) == 12) || (tbl4pickup.get(i) == 13)) {
				if(tbl4meetgetting.get(i) != 0) {
					wrkgetting = Integer.toString(tbl4meetgetting.get(i));
				}
			} else { 
				if(tbl4sendgetting.get(i) != 0) {
					wrkgetting = Integer.toString(tbl4sendgetting.get(i));
				}
			}
			String wrkpickuptime = "";
			if((tbl4pickup.get(i) == 11) || (tbl4pickup.get(i) == 12) || (tbl4pickup.get(i) == 13)) {
				if(tbl4pickuptime.get(i) != 0) {
					wrkpickuptime = setTime.minutetotime(tbl4pickuptime.get(i));
				}
			}else { 
				// The arrival time is always formatted, even when it is 0, unlike the pickup time
				// above.
				int arivaltime = getArrivalTime(tbl4userid.get(i),tbl4pickup.get(i));
				wrkpickuptime = setTime.minutetotime(arivaltime);
			}
			String wrkserv = "";
			wrkserv = setTime.minutetotime(tbl4servtime.get(i));
			model4.addRow(new Object[]{wrkhm,wrkname,wrklevel,wrkaddr,wrkserv,wrkgetting,wrkpickuptime});
		}
		jTable4.setDefaultRenderer(Object.class, new MyRenderer4());
	}
}
