package pickup5000;

import connect.CnSQLite;

import dbaccess.DbCars;
import dbaccess.DbCntl;
import dbaccess.DbRouteBody;
import dbaccess.DbRouteHead;
import dbaccess.DbRouteJoin;
import dbaccess.DbTransfer;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import subroutine.LogWrite;
import subroutine.RouteTimeSetFix;
import subroutine.RouteTimeSetVar;

/**
 * Dialog that rewrites the route header and body rows for one week, pickup kind and car, then
 * reruns the week's time adjustment. The tbl2 lists hold values for the rows of jTable2, by row
 * index.
 */
public class Pickup5141 extends JDialog {

	private String sqlQuery = "";
	private ArrayList<Integer> tbl1inpflg = new ArrayList<>();
	private JTable jTable2 = null;
	private int tbl2stime = 0;
	private int tbl2etime = 0;
	private ArrayList<Integer> tbl2userid = new ArrayList<>();
	private ArrayList<Integer> tbl2time = new ArrayList<>();
	private ArrayList<Integer> tbl2servtime = new ArrayList<>();
	private JLabel lblmsg = null;
	private int savweek = 0;
	private int savkind = 0;
	private int sav1row = 0;
	private int savcarid = 0;
	private int savheadid = 0;
	private int servkbn = 0;
	private CnSQLite cnSQLite;
	private DbCntl dbCntl;
	private DbCars dbCars;
	private DbTransfer dbTransfer;
	private DbRouteHead dbRouteHead;
	private DbRouteBody dbRouteBody;
	private DbRouteJoin dbRouteJoin;
	private ResultSet rsCars;
	private ResultSet rsRouteHead;
	private ResultSet rsRouteJoin;
	private LogWrite logWrite = new LogWrite();
	private RouteTimeSetFix routeTimeSetFix = new RouteTimeSetFix();
	private RouteTimeSetVar routeTimeSetVar = new RouteTimeSetVar();

	/**
	 * 経路表テーブルの更新
	 */
	private boolean routeUpdate() {
		
		// Replaces the route for savweek, savkind and savcarid in one transaction and returns true
		// once it commits. With an empty jTable2 the old route is only deleted, and no time
		// adjustment runs.
		String nowDate;
		boolean rtncode = false;
		Date date = new Date();
		// One timestamp, precise to milliseconds, is shared by the header and every body row
		// written in this call.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		
		nowDate = fmt.format(date);

		try {
			cnSQLite = new CnSQLite();
			dbCntl = new DbCntl(); dbRouteJoin = new DbRouteJoin();
			dbRouteHead = new DbRouteHead(); dbRouteBody = new DbRouteBody();
			dbTransfer = new DbTransfer(); dbCars = new DbCars();
			rsRouteJoin = null; rsRouteHead = null;
			rsCars = null;
			cnSQLite.dataAutoCommit(false);
			// Bodies must go first, because their delete selects head ids from routeheadtbl.
			// Deleting the heads first would leave the old bodies orphaned.
			rtncode = deleteBody();
			rtncode = deleteHead();
			if (jTable2.getRowCount() != 0) {
				rtncode = insertHead(nowDate);
				if (rtncode == false) {
					cnSQLite.dataRollback();
					rtncode = false;
					return(rtncode);
				}
			}
			// insertHead must have run first, since it sets savheadid, which every body row points
			// to.
			for (int i = 0; i < jTable2.getRowCount(); i++) {
				rtncode = insertBody(savheadid, i, nowDate);
				if (rtncode == false) {
					cnSQLite.dataRollback();
					rtncode = false;
					return(rtncode);
				}
			}
			if (jTable2.getRowCount() != 0) {
				// servkbn 1 selects the fixed time setter; any other value selects the variable
				// one.
				if (servkbn == 1) {
					rtncode = routeTimeSetFix.timeUpdate(cnSQLite, dbCntl, dbRouteJoin, dbRouteHead, dbRouteBody, dbTransfer, dbCars, savweek);
					if (rtncode == false) {
						// A failed time adjustment only changes the message. The rows written
						// above are still committed, and true is returned.
						lblmsg.setText("時間の調整に失敗しました。");
					} else {
						lblmsg.setText("更新しました。");
					}
				} else {
					rtncode = routeTimeSetVar.timeUpdate(cnSQLite, dbCntl, dbRouteJoin, dbRouteHead, dbRouteBody, dbTransfer, dbCars, savweek);
					if (rtncode == false) {
						lblmsg.setText("時間の調整に失敗しました。");
					} else {
						lblmsg.setText("更新しました。");
					}
				}
			}
			cnSQLite.dataCommit();
			cnSQLite.dataAutoCommit(true);
			rtncode = true;
			return(rtncode);

		} catch (Exception e) {
			cnSQLite.dataRollback();
			StackTraceElement[] st = e.getStackTrace();
			// st[0] is the frame that threw, which may be inside a library rather than in this
			// class.
			String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
			rtncode = false;
			return(rtncode);

		} finally {
			dbCntl.closeDB("Pickup5141");
			dbRouteJoin.closeDB("Pickup5141");
			dbRouteHead.closeDB("Pickup5141");
			dbRouteBody.closeDB("Pickup5141");
			dbTransfer.closeDB("Pickup5141");
			dbCars.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}
	}

	/**
	 * 経路表ヘッダテーブルの登録
	 */
	private boolean insertHead(String lnknow) throws SQLException {
		
		// Inserts one header row and stores its generated id in savheadid. If reading the id
		// throws, the caller rolls back.
		boolean rtncode = false;
		
		dbRouteHead.id = 0;
		dbRouteHead.week = savweek;
		dbRouteHead.pickup = savkind;
		dbRouteHead.carid = savcarid;
		// Combines car and kind: car 7 with kind 12 gives 712. Codes stay distinct only while kind
		// stays within 0 to 99.
		dbRouteHead.code = (savcarid * 100) + savkind;
		dbRouteHead.cnt = jTable2.getRowCount();
		dbRouteHead.inpflg = tbl1inpflg.get(sav1row);
		dbRouteHead.stime = tbl2stime;
		dbRouteHead.etime = tbl2etime;
		dbRouteHead.adddate = lnknow;
		dbRouteHead.uptdate = lnknow;
		dbRouteHead.deldate = "";

		rtncode = dbRouteHead.dataInsert("Pickup5141");
		if (rtncode == false) {
			return(rtncode);
		}
		sqlQuery = "";
		sqlQuery += " SELECT";
		sqlQuery += " id";
		sqlQuery += " FROM";
		sqlQuery += " routeheadtbl AS routehead";
		sqlQuery += " WHERE";
		// last_insert_rowid() is per connection and reflects the latest insert, so this read must
		// follow the header insert with no other insert in between.
		sqlQuery += " ROWID = last_insert_rowid()";
		
		rsRouteHead = dbRouteHead.readSequential(sqlQuery, "Pickup5141");
		savheadid = rsRouteHead.getInt("id");

		return(rtncode);
	}

	/**
	 * 経路表明細テーブルの登録
	 */
	private boolean insertBody(int lnkheadid, int lnkrow, String lnknow) {
		
		// Writes the body row for jTable2 row lnkrow. tbl2userid, tbl2time and tbl2servtime must
		// each have an entry at that index; otherwise the IndexOutOfBoundsException reaches
		// routeUpdate, which rolls back.
		boolean rtncode = false;

		dbRouteBody.id = 0;
		dbRouteBody.headid = lnkheadid;
		dbRouteBody.userid = tbl2userid.get(lnkrow);
		dbRouteBody.time = tbl2time.get(lnkrow);
		// Only kinds 11 to 13 get a ptime: etime 540 plus a service time of 15 gives 555. Other
		// kinds store 0.
		if (savkind == 11 || savkind == 12 || savkind == 13) {
			dbRouteBody.ptime = tbl2etime + tbl2servtime.get(lnkrow);
		} else {
			dbRouteBody.ptime = 0;
		}
		dbRouteBody.adddate = lnknow;
		dbRouteBody.uptdate = lnknow;
		dbRouteBody.deldate = "";

		rtncode = dbRouteBody.dataInsert("Pickup5141");
		
		return(rtncode);
	}

	/**
	 * 経路表ヘッダテーブルの削除
	 */
	private boolean deleteHead() {
		
		boolean rtncode = false;

		sqlQuery = "";
		sqlQuery += " DELETE";
		sqlQuery += " FROM";
		sqlQuery += " routeheadtbl";
		sqlQuery += " WHERE";
		sqlQuery += "     week = " + savweek;
		sqlQuery += " AND pickup = " + savkind;
		sqlQuery += " AND carid = " + savcarid;

		rtncode = dbRouteHead.dataDelete(sqlQuery, "Pickup5141");
		
		return(rtncode);
	}

	/**
	 * 経路表明細テーブルの削除
	 */
	private boolean deleteBody() {
		
		boolean rtncode = false;
		
		sqlQuery = "";
		sqlQuery += " DELETE";
		sqlQuery += " FROM";
		sqlQuery += " routebodytbl";
		sqlQuery += " WHERE";
		sqlQuery += " headid IN";
		sqlQuery += " (";
		sqlQuery += "  SELECT id FROM routeheadtbl";
		sqlQuery += "  WHERE";
		sqlQuery += "      week = " + savweek;
		sqlQuery += "  AND pickup = " + savkind;
		sqlQuery += "  AND carid = " + savcarid;
		sqlQuery += " )";
		
		rtncode = dbRouteBody.dataDelete(sqlQuery, "Pickup5141");
		
		return(rtncode);
	}

	/**
	 * 経路表テーブルの削除
	 */
	private boolean dataDelete() {
		
		// Deletes every route of savweek, whatever its kind and car. Bodies go before heads for
		// the same subquery reason as in routeUpdate.
		boolean rtncode = false;
		
		try {
			cnSQLite = new CnSQLite();
			dbRouteHead = new DbRouteHead(); dbRouteBody = new DbRouteBody();
			cnSQLite.dataAutoCommit(false);
			sqlQuery = "";
			sqlQuery += " DELETE";
			sqlQuery += " FROM";
			sqlQuery += " routebodytbl";
			sqlQuery += " WHERE";
			sqlQuery += "     headid IN";
			sqlQuery += " (";
			sqlQuery += "  SELECT id FROM routeheadtbl WHERE week = " + savweek;
			sqlQuery += " )";
			
			rtncode = dbRouteBody.dataDelete(sqlQuery, "Pickup5141");
			if (rtncode == false) {
				cnSQLite.dataRollback();
				return(rtncode);
			}
			sqlQuery = "";
			sqlQuery += " DELETE";
			sqlQuery += " FROM";
			sqlQuery += " routeheadtbl";
			sqlQuery += " WHERE";
			sqlQuery += "     week = " + savweek;
			
			rtncode = dbRouteBody.dataDelete(sqlQuery, "Pickup5141");
			if (rtncode == false) {
				cnSQLite.dataRollback();
				return(rtncode);
			}
			cnSQLite.dataCommit();
			cnSQLite.dataAutoCommit(true);
			rtncode = true;
			return(rtncode);

		} catch (Exception e) {
			cnSQLite.dataRollback();
			StackTraceElement[] st = e.getStackTrace();
			String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
			rtncode = false;
			return(rtncode);

		} finally {
			dbRouteHead.closeDB("Pickup5141"); dbRouteBody.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}
	}

	/**
	 * 経路表テーブルの再作成
	 */
	private boolean routeResetup() {
		
		// Reruns the time adjustment for savweek without touching the route rows. Like
		// routeUpdate, it commits even when the adjustment reports failure.
		boolean rtncode = false;

		try {
			cnSQLite = new CnSQLite();
			dbCntl = new DbCntl(); dbRouteJoin = new DbRouteJoin();
			dbRouteHead = new DbRouteHead(); dbRouteBody = new DbRouteBody();
			dbTransfer = new DbTransfer(); dbCars = new DbCars();
			cnSQLite.dataAutoCommit(false);
			if (servkbn == 1) {
				rtncode = routeTimeSetFix.timeUpdate(cnSQLite, dbCntl, dbRouteJoin, dbRouteHead, dbRouteBody, dbTransfer, dbCars, savweek);
				if (rtncode == false) {
					lblmsg.setText("時間の調整に失敗しました。");
				} else {
					lblmsg.setText("更新しました。");
				}
			} else {
				rtncode = routeTimeSetVar.timeUpdate(cnSQLite, dbCntl, dbRouteJoin, dbRouteHead, dbRouteBody, dbTransfer, dbCars, savweek);
				if (rtncode == false) {
					lblmsg.setText("時間の調整に失敗しました。");
				} else {
					lblmsg.setText("更新しました。");
				}
			}
			cnSQLite.dataCommit();
			cnSQLite.dataAutoCommit(true);
			rtncode = true;

		} catch (Exception e) {
			cnSQLite.dataRollback();
			StackTraceElement[] st = e.getStackTrace();
			String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
			rtncode = false;
			return(rtncode);

		} finally {
			dbCntl.closeDB("Pickup5141");
			dbRouteJoin.closeDB("Pickup5141");
			dbRouteHead.closeDB("Pickup5141");
			dbRouteBody.closeDB("Pickup5141");
			dbTransfer.closeDB("Pickup5141");
			dbCars.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}
		
		return(rtncode);
	}

	/**
	 * JTableに対するレンダラ
	 */
	private static class MyRenderer1 extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			// One renderer component paints every cell, so the alignment is reset on each call
			// rather than set once.
			switch(column) {
			case 0:
				setHorizontalAlignment(JLabel.LEFT);
				break;
			default:
				setHorizontalAlignment(JLabel.CENTER);
				break;
			}
			// DefaultTableCellRenderer keeps the last setBackground as its unselected colour, so
			// both branches are needed. Selected cells still take the table's selection colours
			// from the super call.
			if ((row % 2) == 0) {
				setBackground(new Color(255, 255, 255));
			} else {
				setBackground(new Color(245, 245, 245));
			}

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * JTableに対するレンダラ
	 */
	private static class MyRenderer2 extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			switch(column) {
			case 1:
			case 3:
				setHorizontalAlignment(JLabel.LEFT);
				break;
			default:
				setHorizontalAlignment(JLabel.CENTER);
				break;
			}
			if ((row % 2) == 0) {
				setBackground(new Color(255, 255, 255));
			} else {
				setBackground(new Color(245, 245, 245));
			}

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * JTableに対するレンダラ
	 */
	private static class MyRenderer3 extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			switch(column) {
			case 1:
			case 3:
				setHorizontalAlignment(JLabel.LEFT);
				break;
			default:
				setHorizontalAlignment(JLabel.CENTER);
				break;
			}
			if ((row % 2) == 0) {
				setBackground(new Color(255, 255, 255));
			} else {
				setBackground(new Color(245, 245, 245));
			}

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * JTableに対するレンダラ
	 */
	private static class MyRenderer4 extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			switch(column) {
			case 1:
			case 3:
				setHorizontalAlignment(JLabel.LEFT);
				break;
			default:
				setHorizontalAlignment(JLabel.CENTER);
				break;
			}
			if ((row % 2) == 0) {
				setBackground(new Color(255, 255, 255));
			} else {
				setBackground(new Color(245, 245, 245));
			}

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * JTableに対するレンダラ
	 */
	private static class MyRenderer5 extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			switch(column) {
			case 1:
				setHorizontalAlignment(JLabel.LEFT);
				break;
			default:
				setHorizontalAlignment(JLabel.CENTER);
				break;
			}
			if ((row % 2) == 0) {
				setBackground(new Color(255, 255, 255));
			} else {
				setBackground(new Color(245, 245, 245));
			}

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * JTableに対するレンダラ
	 */
	private static class MyRenderer6 extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			switch(column) {
			case 0:
			case 1:
				setForeground(Color.red);
				break;
			default:
				break;
			}
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

}
