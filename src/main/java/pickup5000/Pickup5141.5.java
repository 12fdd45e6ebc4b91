package pickup5000;

import connect.CnSQLite;

import dbaccess.DbCars;
import dbaccess.DbRouteHeadJoin;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.util.ArrayList;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import subroutine.LogWrite;
import subroutine.SetTime;

public class Pickup5141 extends JDialog {

	private String sqlQuery = "";

	private JTable jTable1 = null;
	private DefaultTableModel model1;
	private ArrayList<Integer> tbl1week = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1pickup = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1carid = new ArrayList<Integer>();
	private ArrayList<String> tbl1carname = new ArrayList<String>();
	private ArrayList<Integer> tbl1cnt = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1inpflg = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1stime = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1etime = new ArrayList<Integer>();

	private int savweek = 0;
	private int savkind = 0;

	private CnSQLite cnSQLite;
	private DbCars dbCars;
	private DbRouteHeadJoin dbRouteHeadJoin;
	private ResultSet rsCars;
	private ResultSet rsRouteHeadJoin;

	private LogWrite logWrite = new LogWrite();
	private SetTime setTime = new SetTime();

	// 行ごとに背景色を交互に変えるセルRenderer
	private static class MyRenderer1 extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			switch (column) {
			case 0:
				setHorizontalAlignment(SwingConstants.LEFT);
				break;
			default:
				setHorizontalAlignment(SwingConstants.CENTER);
				break;
			}
			// Even rows are white and odd rows light grey. Column 0 is left-aligned and all other
			// columns are centred.
			if (row % 2 == 0) {
				setBackground(new Color(255, 255, 255));
			} else {
				setBackground(new Color(245, 245, 245));
			}
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// テーブル読込み　cnSQLite・dbRouteHeadJoin:オープン・クローズはメソッドの中で
	// ----------------------------------------------------------------------------------------------------
	private void getTable1() {
		clrTable1();

		int wk1week = 0;
		int wk1pickup = 0;
		int wk1carid = 0;
		String wk1carname = "";
		int wk1cnt = 0;
		int wk1inpflg = 0;
		int wk1stime = 0;
		int wk1etime = 0;

		try {
			cnSQLite = new CnSQLite();
			dbCars = new DbCars();
			dbRouteHeadJoin = new DbRouteHeadJoin();
			rsCars = null;
			rsRouteHeadJoin = null;
			sqlQuery = "";

			sqlQuery = sqlQuery + " SELECT";
			sqlQuery = sqlQuery + " *";
			sqlQuery = sqlQuery + " FROM";
			sqlQuery = sqlQuery + " carstbl AS cars";
			sqlQuery = sqlQuery + " WHERE";
			sqlQuery = sqlQuery + "     deldate = ''";
			sqlQuery = sqlQuery + " ORDER BY";
			sqlQuery = sqlQuery + " no";

			rsCars = dbCars.readSequential(sqlQuery, "Pickup5141");

			// One grid row is added per car, even when that car has no route header for the chosen
			// week and kind. The loop ends when readNext returns null.
			while (rsCars != null) {
				// Reset on every pass so a car without a header shows zeros instead of the
				// previous car's values.
				wk1week = 0;
				wk1pickup = 0;
				wk1cnt = 0;
				wk1inpflg = 0;
				wk1stime = 0;
				wk1etime = 0;

				wk1carid = rsCars.getInt("id");
				wk1carname = rsCars.getString("name");

				sqlQuery = "";
				sqlQuery = sqlQuery + "WITH";
				sqlQuery = sqlQuery + " routehead AS";
				sqlQuery = sqlQuery + " (";
				sqlQuery = sqlQuery + " SELECT";
				sqlQuery = sqlQuery + " id,week,pickup,carid,cnt,inpflg,stime,etime";
				sqlQuery = sqlQuery + " FROM";
				sqlQuery = sqlQuery + " routeheadtbl";
				sqlQuery = sqlQuery + " WHERE";
				sqlQuery = sqlQuery + "     deldate = ''";
				sqlQuery = sqlQuery + " AND week = " + savweek;
				// savweek and savkind are put straight into the query as the week and pickup
				// filters, so both must be set before this runs.
				sqlQuery = sqlQuery + " AND pickup = " + savkind;
				sqlQuery = sqlQuery + " AND carid = " + wk1carid;
				sqlQuery = sqlQuery + " )";

				sqlQuery = sqlQuery + " SELECT";
				sqlQuery = sqlQuery + " routehead.id AS id,routehead.week AS week,routehead.pickup AS pickup,routehead.carid AS carid";
				sqlQuery = sqlQuery + ",routehead.cnt AS cnt,routehead.inpflg AS inpflg,routehead.stime AS stime,routehead.etime AS etime";
				sqlQuery = sqlQuery + ",cars.name AS carname,cars.mark AS carmark";
				sqlQuery = sqlQuery + " FROM";
				sqlQuery = sqlQuery + " routehead";
				sqlQuery = sqlQuery + " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";
				sqlQuery = sqlQuery + " ORDER BY";
				sqlQuery = sqlQuery + " routehead.pickup,cars.no";

				rsRouteHeadJoin = dbRouteHeadJoin.readSequential(sqlQuery, "Pickup5141");

				// レコードが無い時は”0”件で設定
				if (rsRouteHeadJoin != null) {
					wk1week = rsRouteHeadJoin.getInt("week");
					wk1pickup = rsRouteHeadJoin.getInt("pickup");
					wk1cnt = rsRouteHeadJoin.getInt("cnt");
					wk1inpflg = rsRouteHeadJoin.getInt("inpflg");
					wk1stime = rsRouteHeadJoin.getInt("stime");
					wk1etime = rsRouteHeadJoin.getInt("etime");
				}

				// The eight lists are parallel: index i in each describes the same car, so every
				// pass must add to all of them.
				tbl1week.add(wk1week);
				tbl1pickup.add(wk1pickup);
				tbl1carid.add(wk1carid);
				tbl1carname.add(wk1carname);
				tbl1cnt.add(wk1cnt);
				tbl1inpflg.add(wk1inpflg);
				tbl1stime.add(wk1stime);
				tbl1etime.add(wk1etime);

				rsCars = dbCars.readNext("Pickup5141");
			}

			setTable1();

		} catch (Exception e) {
			StackTraceElement st[] = e.getStackTrace();
			// The log entry carries the class name and the line of the topmost stack frame.
			String wkStr = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite(wkStr);
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the connection and both readers are always closed
			// before returning.
			dbCars.closeDB("Pickup5141");
			dbRouteHeadJoin.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// テーブルクリア
	// ----------------------------------------------------------------------------------------------------
	private void clrTable1() {
		// Clearing the lists without clearing the grid would leave rows with no backing data, so
		// both are done together.
		tbl1week.clear();
		tbl1pickup.clear();
		tbl1carid.clear();
		tbl1carname.clear();
		tbl1cnt.clear();
		tbl1inpflg.clear();
		tbl1stime.clear();
		tbl1etime.clear();
		rmvTable1(); // 表示テーブルの内容も削除
	}

	// ----------------------------------------------------------------------------------------------------
	// 表示テーブルの内容削除（全行）
	// ----------------------------------------------------------------------------------------------------
	private void rmvTable1() {
		// Rows are removed from last to first so the remaining indices do not shift during the
		// loop.
		for (int i = model1.getRowCount() - 1; i >= 0; i--) {
			model1.removeRow(i);
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// テーブルセット
	// ----------------------------------------------------------------------------------------------------
	private void setTable1() {
		rmvTable1();

		String wrkcarname = "";
		String wrkcnt = "";
		String wrkshm = "";
		String wrkehm = "";

		// The row count comes from tbl1pickup. This relies on all the lists having the same
		// length.
		int ix = tbl1pickup.size();
		for (int i = 0; i < ix; i++) {
			wrkcarname = tbl1carname.get(i);

			wrkcnt = "";
			// A zero count, start or end time is shown as a blank cell instead of 0.
			if (tbl1cnt.get(i) != 0) {wrkcnt = Integer.toString(tbl1cnt.get(i));}

			wrkshm = "";
			if (tbl1stime.get(i) != 0) {wrkshm = setTime.minutetotime(tbl1stime.get(i));}

			wrkehm = "";
			if (tbl1etime.get(i) != 0) {wrkehm = setTime.minutetotime(tbl1etime.get(i));}

			model1.addRow(new Object[] { wrkcarname, wrkcnt, wrkshm, wrkehm});
		}
		// セット後にセルRendererを設定
		jTable1.setDefaultRenderer(Object.class, new MyRenderer1());

	}
}
