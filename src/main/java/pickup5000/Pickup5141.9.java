package pickup5000;

import connect.CnSQLite;

import dbaccess.DbCars;
import dbaccess.DbRouteHeadJoin;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import subroutine.LogWrite;
import subroutine.SetTime;

@SuppressWarnings("serial")
public class Pickup5141 extends JDialog {
	private String  sqlQuery = "";
	/**
	 * The tbl2 lists are parallel: index i in every list describes the same row. Any code that
	 * adds, removes or reorders must touch all fourteen lists, including both swap methods below.
	 */
	private ArrayList<Integer> tbl2pickup     = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2userid     = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2routeid    = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2time       = new ArrayList<Integer>();
	private ArrayList<String>  tbl2name       = new ArrayList<String>();
	private ArrayList<String>  tbl2kana       = new ArrayList<String>();
	private ArrayList<String>  tbl2level      = new ArrayList<String>();
	private ArrayList<String>  tbl2city       = new ArrayList<String>();
	private ArrayList<String>  tbl2addr       = new ArrayList<String>();
	private ArrayList<Integer> tbl2pickupcnt  = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2pickuptime = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2meetgetting = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2sendgetting = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2servtime   = new ArrayList<Integer>();
	private JTable jTable5 = null;
	private DefaultTableModel model5;
	/**
	 * The tbl5 lists are parallel in the same way, and they are filled by getTable5 in query
	 * order.
	 */
	private ArrayList<Integer> tbl5id = new ArrayList<Integer>();
	private ArrayList<Integer> tbl5week = new ArrayList<Integer>();
	private ArrayList<Integer> tbl5pickup = new ArrayList<Integer>();
	private ArrayList<Integer> tbl5carid = new ArrayList<Integer>();
	private ArrayList<String>  tbl5carname = new ArrayList<String>();
	private ArrayList<Integer> tbl5cnt = new ArrayList<Integer>();
	private ArrayList<Integer> tbl5stime = new ArrayList<Integer>();
	private ArrayList<Integer> tbl5etime = new ArrayList<Integer>();
	private DefaultTableModel model6;
	private int savweek = 0;
	private int savcarid = 0;
	private CnSQLite cnSQLite;
	private DbCars dbCars;
	private DbRouteHeadJoin dbRouteHeadJoin;
	private ResultSet rsCars;
	private ResultSet rsRouteHeadJoin;
	private LogWrite logWrite = new LogWrite();
	private SetTime setTime = new SetTime();
	/**
	 * A single instance serves every cell, so alignment and background are set on each call rather
	 * than once. Otherwise a value left over from the previous cell would carry over.
	 */
	private static class MyRenderer5 extends DefaultTableCellRenderer {
		 private static final long serialVersionUID = 1L;

		 @Override
		 public Component getTableCellRendererComponent(
			 	JTable table,
				Object obj,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			 	switch(column) {
			 	case 1:
			 		setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			 		break;
			 	case 0:
			 	case 2:
			 	case 3:
			 	case 4:
			 	case 5:
			 	default:
			 		setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			 		break;
			 	}
		 	// DefaultTableCellRenderer keeps this colour as the unselected background, so selected
		 	// rows still show the table's selection colour over the stripe.
		 	if (row % 2 == 0) {
		 		setBackground(new Color(255, 255, 255));
		 	} else {
		 		setBackground(new Color(245, 245, 245));
		 	}
			// The super call comes last because it applies the value and selection state to this
			// same component and returns it.
			return super.getTableCellRendererComponent(table, obj, isSelected, hasFocus,
				    row, column);
		}
	}
	/**
	 * Reloads the route heads for the current savweek and savcarid and redraws jTable5.
	 */
	private void getTable5() {
    	clrTable5();
    	// Rows are staged in these local lists and copied into tbl5 only after reading finishes. A
    	// failure mid-read leaves the tbl5 lists empty, because clrTable5 already ran and
    	// setTable5 is never reached.
    	ArrayList<Integer> wk5id = new ArrayList<Integer>();
    	ArrayList<Integer> wk5week = new ArrayList<Integer>();
    	ArrayList<Integer> wk5pickup = new ArrayList<Integer>();
    	ArrayList<Integer> wk5carid = new ArrayList<Integer>();
    	ArrayList<String> wk5carname = new ArrayList<String>();
    	ArrayList<Integer> wk5cnt = new ArrayList<Integer>();
    	ArrayList<Integer> wk5stime = new ArrayList<Integer>();
    	ArrayList<Integer> wk5etime = new ArrayList<Integer>();
    	try {
    		cnSQLite = new CnSQLite();
			dbRouteHeadJoin = new DbRouteHeadJoin();
    		rsRouteHeadJoin = null;
    		sqlQuery = "";
    		sqlQuery += "WITH";
    		sqlQuery += " routehead AS";
    		sqlQuery += " (";
    		sqlQuery += " SELECT";
    		sqlQuery += " id,week,pickup,carid,cnt,inpflg,stime,etime";
    		sqlQuery += " FROM";
    		sqlQuery += " routeheadtbl";
    		sqlQuery += " WHERE";
    		sqlQuery += "     deldate = ''";
    		sqlQuery += " AND week = " + savweek;
    		sqlQuery += " AND carid = " + savcarid;
    		sqlQuery += " )";
    		sqlQuery += " SELECT";
    		sqlQuery += " routehead.id AS id,routehead.week AS week,routehead.pickup AS pickup,routehead.carid AS carid";
    		sqlQuery += ",routehead.cnt AS cnt,routehead.inpflg AS inpflg,routehead.stime AS stime,routehead.etime AS etime";
    		sqlQuery += ",cars.name AS carname,cars.mark AS carmark";
    		sqlQuery += " FROM";
    		sqlQuery += " routehead";
    		// LEFT JOIN keeps route heads whose carid has no match in carstbl. For those rows
    		// carname comes back null.
    		sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";
    		sqlQuery += " ORDER BY";
    		// Rows come sorted by pickup code, then by the car's no, and that is the display
    		// order.
    		sqlQuery += " routehead.pickup,cars.no";
    		rsRouteHeadJoin = dbRouteHeadJoin.readSequential(sqlQuery,"Pickup5141");
    		// readSequential and readNext return null once no row is left, so an empty result
    		// skips the loop and leaves the table empty.
    		while(rsRouteHeadJoin != null) {
    			wk5id.add(rsRouteHeadJoin.getInt("id"));
    			wk5week.add(rsRouteHeadJoin.getInt("week"));
    			wk5pickup.add(rsRouteHeadJoin.getInt("pickup"));
    			wk5carid.add(rsRouteHeadJoin.getInt("carid"));
    			wk5carname.add(rsRouteHeadJoin.getString("carname"));
    			wk5cnt.add(rsRouteHeadJoin.getInt("cnt"));
    			wk5stime.add(rsRouteHeadJoin.getInt("stime"));
    			wk5etime.add(rsRouteHeadJoin.getInt("etime"));
    			rsRouteHeadJoin = dbRouteHeadJoin.readNext("Pickup5141");
    		}
    		for(int i=0; i<wk5id.size(); i++) {
    			tbl5id.add(wk5id.get(i));
    			tbl5week.add(wk5week.get(i));
    			tbl5pickup.add(wk5pickup.get(i));
    			tbl5carid.add(wk5carid.get(i));
    			tbl5carname.add(wk5carname.get(i));
    			tbl5cnt.add(wk5cnt.get(i));
    			tbl5stime.add(wk5stime.get(i));
    			tbl5etime.add(wk5etime.get(i));
    		}
    		setTable5();
    	} catch(Exception e) {
    		StackTraceElement[] st = e.getStackTrace();
    		// Only the first stack frame is logged, so the line number is where the exception was
    		// thrown.
    		String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
    		logWrite.logWrite(strLog);
    		e.printStackTrace();
    	} finally {
    		// Both handles are closed on success and on failure.
    		dbRouteHeadJoin.closeDB("Pickup5141");
    		cnSQLite.closeCN();
    	}

    }
    private void clrTable5() {
    	tbl5id.clear();
    	tbl5week.clear();
    	tbl5pickup.clear();
    	tbl5carid.clear();
    	tbl5carname.clear();
    	tbl5cnt.clear();
    	tbl5stime.clear();
    	tbl5etime.clear();
    	rmvTable5();
    }
    private void rmvTable5() {
    	// Rows are removed from the last index down so the remaining indexes stay valid. Removing
    	// upward from 0 would skip every other row.
    	for (int i = model5.getRowCount() - 1; i >= 0; --i) {
    		model5.removeRow(i);
    	}
	}
    private void setTable5() {
    	rmvTable5();
    	int ix = tbl5pickup.size();
    	for(int i=0; i<ix; i++) {
    		int wrkpickup = tbl5pickup.get(i);
    		String wrkpickupname = "";
    		// Codes 11–13 and 20–23 have fixed labels. Any other code leaves the first column
    		// empty.
    		switch(wrkpickup) {
    		case 11:
    			wrkpickupname = "迎え-１便";
    			break;
    		case 12:
    			wrkpickupname = "迎え-２便";
    			break;
    		case 13:
    			wrkpickupname = "迎え-３便";
    			break;
    		case 20:
    			wrkpickupname = "　送り-支援";
    			break;
    		case 21:
    			wrkpickupname = "　送り-１便";
    			break;
    		case 22:
    			wrkpickupname = "　送り-２便";
    			break;
    		case 23:
    			wrkpickupname = "　送り-３便";
    			break;
    		}
    		String wrkcarname = tbl5carname.get(i);
    		int wrkcnt = tbl5cnt.get(i);
    		String wrkshm = setTime.minutetotime(tbl5stime.get(i));
    		String wrkehm = setTime.minutetotime(tbl5etime.get(i));
    		model5.addRow(new Object[]{wrkpickupname, wrkcarname, wrkcnt, wrkshm, wrkehm});
    	}
    	// The renderer is installed after the rows are added and replaced on every redraw. It
    	// applies to all columns, since they render as Object.
    	jTable5.setDefaultRenderer(Object.class, new MyRenderer5());
	}
    private void rmvTable6() {
    	for (int i = model6.getRowCount() - 1; i >= 0; --i) {
    		model6.removeRow(i);
    	}
	}
	/**
	 * Returns the name from the first matching carstbl row, or "" when no row matches.
	 */
	private String getCarname(int pid) throws SQLException {
		String rtnmark = "";
		sqlQuery = "";
		sqlQuery += " SELECT";
		sqlQuery += " name";
		sqlQuery += " FROM";
		sqlQuery += " carstbl AS cars";
		sqlQuery += " WHERE";
		sqlQuery += " id = " + pid;
		rsCars = dbCars.readSequential(sqlQuery,"Pickup5141");
		if(rsCars != null) {
			rtnmark = rsCars.getString("name");
		}
		return rtnmark;
	}
	// Swaps the row at lnkrow with the row above it, then recalculates times and redraws
	private void dataUp2(int lnkrow) {
		// lnkrow must be at least 1 and below the list size. For example, lnkrow 0 makes ix2 -1
		// and get throws IndexOutOfBoundsException before anything is changed.
		int ix1 = lnkrow;
		int ix2 = lnkrow - 1;
		int wrk1pickup = tbl2pickup.get(ix1);
		int wrk1userid = tbl2userid.get(ix1);
		int wrk1routeid = tbl2routeid.get(ix1);
		String wrk1name = tbl2name.get(ix1);
		String wrk1kana = tbl2kana.get(ix1);
		String wrk1city = tbl2city.get(ix1);
		String wrk1addr = tbl2addr.get(ix1);
		int wrk1time = tbl2time.get(ix1);
		int wrk1pickupcnt = tbl2pickupcnt.get(ix1);
		int wrk1pickuptime = tbl2pickuptime.get(ix1);
		int wrk1meetgetting = tbl2meetgetting.get(ix1);
		int wrk1sendgetting = tbl2sendgetting.get(ix1);
		String wrk1level = tbl2level.get(ix1);
		int wrk1servtime = tbl2servtime.get(ix1);
		int wrk2pickup = tbl2pickup.get(ix2);
		int wrk2userid = tbl2userid.get(ix2);
		int wrk2routeid = tbl2routeid.get(ix2);
		String wrk2name = tbl2name.get(ix2);
		String wrk2kana = tbl2kana.get(ix2);
		String wrk2city = tbl2city.get(ix2);
		String wrk2addr = tbl2addr.get(ix2);
		int wrk2time = tbl2time.get(ix2);
		int wrk2pickupcnt = tbl2pickupcnt.get(ix2);
		int wrk2pickuptime = tbl2pickuptime.get(ix2);
		int wrk2meetgetting = tbl2meetgetting.get(ix2);
		int wrk2sendgetting = tbl2sendgetting.get(ix2);
		String wrk2level = tbl2level.get(ix2);
		int wrk2servtime = tbl2servtime.get(ix2);
		// All values of both rows are read into locals before any set, so neither row is
		// overwritten before it is copied.
		tbl2pickup.set(ix1, wrk2pickup);
		tbl2userid.set(ix1, wrk2userid);
		tbl2routeid.set(ix1, wrk2routeid);
		tbl2name.set(ix1, wrk2name);
		tbl2kana.set(ix1, wrk2kana);
		tbl2city.set(ix1, wrk2city);
		tbl2addr.set(ix1, wrk2addr);
		tbl2time.set(ix1, wrk2time);
		tbl2pickupcnt.set(ix1, wrk2pickupcnt);
		tbl2pickuptime.set(ix1, wrk2pickuptime);
		tbl2meetgetting.set(ix1, wrk2meetgetting);
		tbl2sendgetting.set(ix1, wrk2sendgetting);
		tbl2level.set(ix1, wrk2level);
		tbl2servtime.set(ix1, wrk2servtime);
		tbl2pickup.set(ix2, wrk1pickup);
		tbl2userid.set(ix2, wrk1userid);
		tbl2routeid.set(ix2, wrk1routeid);
		tbl2name.set(ix2, wrk1name);
		tbl2kana.set(ix2, wrk1kana);
		tbl2city.set(ix2, wrk1city);
		tbl2addr.set(ix2, wrk1addr);
		tbl2time.set(ix2, wrk1time);
		tbl2pickupcnt.set(ix2, wrk1pickupcnt);
		tbl2pickuptime.set(ix2, wrk1pickuptime);
		tbl2meetgetting.set(ix2, wrk1meetgetting);
		tbl2sendgetting.set(ix2, wrk1sendgetting);
		tbl2level.set(ix2, wrk1level);
		tbl2servtime.set(ix2, wrk1servtime);
		// setTime2 gets the whole range 0..size rather than just the two swapped rows, so every
		// row's times are recomputed before setTable2 redraws.
		int idx1 = 0;
		int idx2 = tbl2pickup.size();
		setTime2(idx1, idx2);
		setTable2();
	}
	// Swaps the row at lnkrow with the row below it, then recalculates times and redraws
	private void dataDown2(int lnkrow) {
		// lnkrow must be below size - 1. For example, with 5 rows, lnkrow 4 makes ix2 5 and the
		// first get at ix2 throws.
		int ix1 = lnkrow;
		int ix2 = lnkrow + 1;
		int wrk1pickup = tbl2pickup.get(ix1);
		int wrk1userid = tbl2userid.get(ix1);
		int wrk1routeid = tbl2routeid.get(ix1);
		String wrk1name = tbl2name.get(ix1);
		String wrk1kana = tbl2kana.get(ix1);
		String wrk1city = tbl2city.get(ix1);
		String wrk1addr = tbl2addr.get(ix1);
		int wrk1time = tbl2time.get(ix1);
		int wrk1pickupcnt = tbl2pickupcnt.get(ix1);
		int wrk1pickuptime = tbl2pickuptime.get(ix1);
		int wrk1meetgetting = tbl2meetgetting.get(ix1);
		int wrk1sendgetting = tbl2sendgetting.get(ix1);
		String wrk1level = tbl2level.get(ix1);
		int wrk1servtime = tbl2servtime.get(ix1);
		int wrk2pickup = tbl2pickup.get(ix2);
		int wrk2userid = tbl2userid.get(ix2);
		int wrk2routeid = tbl2routeid.get(ix2);
		String wrk2name = tbl2name.get(ix2);
		String wrk2kana = tbl2kana.get(ix2);
		String wrk2city = tbl2city.get(ix2);
		String wrk2addr = tbl2addr.get(ix2);
		int wrk2time = tbl2time.get(ix2);
		int wrk2pickupcnt = tbl2pickupcnt.get(ix2);
		int wrk2pickuptime = tbl2pickuptime.get(ix2);
		int wrk2meetgetting = tbl2meetgetting.get(ix2);
		int wrk2sendgetting = tbl2sendgetting.get(ix2);
		String wrk2level = tbl2level.get(ix2);
		int wrk2servtime = tbl2servtime.get(ix2);
		tbl2pickup.set(ix1, wrk2pickup);
		tbl2userid.set(ix1, wrk2userid);
		tbl2routeid.set(ix1, wrk2routeid);
		tbl2name.set(ix1, wrk2name);
		tbl2kana.set(ix1, wrk2kana);
		tbl2city.set(ix1, wrk2city);
		tbl2addr.set(ix1, wrk2addr);
		tbl2time.set(ix1, wrk2time);
		tbl2pickupcnt.set(ix1, wrk2pickupcnt);
		tbl2pickuptime.set(ix1, wrk2pickuptime);
		tbl2meetgetting.set(ix1, wrk2meetgetting);
		tbl2sendgetting.set(ix1, wrk2sendgetting);
		tbl2level.set(ix1, wrk2level);
		tbl2servtime.set(ix1, wrk2servtime);
		tbl2pickup.set(ix2, wrk1pickup);
		tbl2userid.set(ix2, wrk1userid);
		tbl2routeid.set(ix2, wrk1routeid);
		tbl2name.set(ix2, wrk1name);
		tbl2kana.set(ix2, wrk1kana);
		tbl2city.set(ix2, wrk1city);
		tbl2addr.set(ix2, wrk1addr);
		tbl2time.set(ix2, wrk1time);
		tbl2pickupcnt.set(ix2, wrk1pickupcnt);
		tbl2pickuptime.set(ix2, wrk1pickuptime);
		tbl2meetgetting.set(ix2, wrk1meetgetting);
		tbl2sendgetting.set(ix2, wrk1sendgetting);
		tbl2level.set(ix2, wrk1level);
		tbl2servtime.set(ix2, wrk1servtime);
		// As in dataUp2, the full range 0..size goes to setTime2, so every row's times are
		// recomputed after the swap.
		int idx1 = 0;
		int idx2 = tbl2pickup.size();
		setTime2(idx1, idx2);
		setTable2();
	}
}
