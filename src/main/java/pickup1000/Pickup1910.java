/*
 * Builds a modal report of inconsistencies among users, weekly routes, dated pickups and user
 * absences, and lists them in a read-only three-column table. The constructor lays out the dialog
 * and then calls setItem. setItem computes today's date as a yyyymmdd integer, clears the table
 * and runs four checks in a fixed order. Each check opens its own SQLite connection and database
 * helpers, walks one result set, and runs per-row lookups. Each problem it finds is appended as a
 * row through the shared model1 and the running row index. getCancel, getCarname and checkWeek are
 * helpers that read through whatever helper objects the calling check has just opened.
 */
package pickup1000;

import connect.CnSQLite;

import dbaccess.DbCancel;
import dbaccess.DbCars;
import dbaccess.DbPickup;
import dbaccess.DbPickupHead;
import dbaccess.DbRoute;
import dbaccess.DbUser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import subroutine.CommonArea;
import subroutine.LogWrite;

/**
 * Dialog whose whole report is built inside the constructor. Nothing is reloaded afterwards, so
 * reopening it with fresh data needs a new instance.
 */
public class Pickup1910 extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Passed to every database helper call and used as the prefix of each error-log line.
	 */
	private final String programname = "Pickup1910";

	private JPanel jPanel = null;

	/**
	 * Scratch field shared by every query in the class. getCarname and getCancel also overwrite
	 * it, so a caller must have already issued its own query before it calls them.
	 */
	private String sqlQuery;
	private JButton btnend = null;
	private JTable jTable1 = null;
	private JScrollPane jScrollPane1 = null;

	/**
	 * Created in getJTable1. setItem and the four checks then fill it.
	 */
	private DefaultTableModel model1;
	private String[] cname1 = {"区分","内容","詳細"};
	/**
	 * Placeholder row for the initial model. setItem deletes it before any check runs.
	 */
	private String[][] rowData1 = {{"","",""}};
	/**
	 * Insert position for the next report row. It always equals the number of rows added so far,
	 * so insertRow(row, ...) appends.
	 */
	private int row = 0;

	/**
	 * Index 1 is Sunday through 7 for Saturday, and index 0 is empty. A route week value or a
	 * Calendar.DAY_OF_WEEK value can therefore index it directly.
	 */
	private String[] weekname = {"","日曜日","月曜日","火曜日","水曜日","木曜日","金曜日","土曜日"};
	/**
	 * Indexed 0 to 6. The checks map trip codes 11, 12 and 13 to 0 to 2, code 20 to 3, and codes
	 * 21, 22 and 23 to 4 to 6.
	 */
	private String[] pickupname = {"１便迎え","２便迎え","３便迎え","支援送り","１便送り","２便送り","３便送り"};
	/**
	 * Today as year*10000 + month*100 + day. Plain integer comparison with the table's yyyymmdd
	 * columns therefore orders dates correctly.
	 */
	private int nowdate = 0;
	private int nowyy = 0;
	private int nowmm = 0;
	private int nowdd = 0;

	/**
	 * Each check replaces these with new instances at its start and closes the ones it used in its
	 * finally block. The helper methods rely on whichever instances are currently open.
	 */
	private CnSQLite cnSQLite;
	private DbPickupHead dbPickupHead;
	private DbRoute dbRoute;
	private DbPickup dbPickup;
	private DbUser dbUser;
	private DbCars dbCars;
	private DbCancel dbCancel;

	/**
	 * Cursors shared across methods. A helper call reassigns rsCars or rsCancel, but not the
	 * cursor the caller is iterating.
	 */
	private ResultSet rsPickupHead;
	private ResultSet rsRoute;
	private ResultSet rsPickup;
	private ResultSet rsUser;
	private ResultSet rsCars;
	private ResultSet rsCancel;

	private LogWrite logWrite = new LogWrite();

	/**
	 * Sizes and places the dialog, then runs every check. For a modal dialog, the constructor does
	 * not return until the 戻る button hides the dialog.
	 */
	public Pickup1910(JFrame f, String title, boolean modal) {
		super(f, title, modal);

		// Requires CommonArea.osName to be at least three characters long. The size differs
		// slightly by platform, and Windows gets the larger window.
		if (CommonArea.osName.substring(0,3).equals("Win")) {
			this.setSize(730, 700);			// Windows
		}
		else {
			this.setSize(720, 690);			// Linux・Mac
		}
		// Passing null centres the dialog on the screen.
		this.setLocationRelativeTo(null);
		this.setTitle("エラー状況(Pickup1910)");
		this.add(getJPanel(), null);
		// setItem runs before setVisible(true), so all checks finish before the dialog is shown.
		// When modal is true, setVisible blocks until the dialog is hidden again.
		this.setItem();
		this.setVisible(true);

	}

	/**
	 * Lazily creates the content panel. Its null layout means every child must be placed with
	 * setBounds, as the button and scroll pane are.
	 */
	private JPanel getJPanel() {
		if(jPanel == null) {
			jPanel = new JPanel();
			jPanel.setBackground(new Color(240, 255, 240));
			jPanel.setPreferredSize(new Dimension(720,690));
		    jPanel.setLayout(null);
		}
		return jPanel;
	}

	/**
	 * The button only hides the dialog. Hiding ends the blocking setVisible(true) call of a modal
	 * dialog, so control returns to the caller. The dialog is not disposed here.
	 */
	private JButton getBtnend() {
		if(btnend == null) {
			btnend = new JButton();
			btnend.setBounds(620, 10, 80, 30);
			btnend.setText("戻る");
			btnend.setFocusable(false);			// フォーカス制御
			btnend.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			});
		}
		return btnend;
	}

	/**
	 * The pane sits below the button and is 680 wide. The table's fixed column widths total 660,
	 * so a horizontal bar appears only if the widths change.
	 */
	private JScrollPane getJScrollPane1() {
		if(jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
			jScrollPane1.setBounds(20, 50, 680, 600);
			jScrollPane1.setViewportView(getJTable1());
		}
		return jScrollPane1;
	}

	/**
	 * Also creates model1 as a side effect. setItem therefore must reach this method, through
	 * getJScrollPane1, before it touches model1. Cells are never editable, and the header cannot
	 * be resized or reordered.
	 */
	private JTable getJTable1() {
		if(jTable1 == null) {
			model1 = new DefaultTableModel(rowData1, cname1){
				private static final long serialVersionUID = 1L;
				@Override
				public boolean isCellEditable(int row, int column) {
				//セルを編集不可にする
					return false;
				}
			};
			jTable1 = new JTable(model1);
			JTableHeader jHeader = jTable1.getTableHeader();
			jHeader.setResizingAllowed(false);
			jHeader.setReorderingAllowed(false);
			// With auto-resize off, the preferred widths set below are used as they stand. Without
			// it, the table would stretch or squeeze them to the viewport.
			jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);	// スクロール可
			jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTable1.setFocusable(false);			// フォーカス制御
			jTable1.setRowHeight(25);				// 行の高さ
			jTable1.getColumnModel().getColumn(0).setPreferredWidth(60);
			jTable1.getColumnModel().getColumn(1).setPreferredWidth(100);
			jTable1.getColumnModel().getColumn(2).setPreferredWidth(500);

			jTable1.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
				}
			});
		}
		return jTable1;
	}

	/**
	 * 初期表示項目定義メソッド
	 */
	private void setItem(){
		// システム年月日取得
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1.
		nowyy = cal.get(Calendar.YEAR);
		nowmm = cal.get(Calendar.MONTH) + 1;
		nowdd = cal.get(Calendar.DATE);
		// For example, year Y, month 3 and day 5 give Y*10000 + 300 + 5. The value ends in 0305
		// and sorts correctly against later months and days.
		nowdate = nowyy * 10000 + nowmm * 100 + nowdd;

		jPanel.add(getBtnend(), null);
		// This call creates jTable1 and model1. It must stay ahead of the renderer and row-removal
		// lines below, which would otherwise fail on null.
		jPanel.add(getJScrollPane1(), null);

		// DefaultTableModel reports Object as the class of every column, so this one renderer
		// draws all three columns.
		jTable1.setDefaultRenderer(Object.class, new ColorRenderer());

		// Removes rows from the end so that the remaining indices stay valid. In practice this
		// deletes the single placeholder row.
		for(int i = model1.getRowCount() - 1; i >= 0; i--) {
			model1.removeRow(i);
		}
		// Each of the four checks below opens and closes its own connection and catches its own
		// exceptions. A failure in one keeps the rows it already added, adds a line saying that
		// check stopped, and the later checks still run.
		row = 0;

		// 利用者のルートチェック
		userRouteCheck();

		// 利用者の送迎設定チェック
		userPickupCheck();

		// ルートのエラーチェック
		routeCheck();

		// 送迎のエラーチェック
		pickupCheck();

	}

	/**
	 * 利用者のルートチェック
	 */
	private void userRouteCheck() {
		// Checks, for every active user and every weekday the user attends, that a route for the
		// morning trip (codes 11 to 13) and one for the return trip (codes 20 to 23) exist for
		// that weekday. A missing route is reported only while the user is inside the usage
		// period. An existing route is reported only while the user is outside it.
		String chkkbn;
		String chkname;
		String chkdetail;
		int userid;
		String name;
		int[] useflg = new int[7];
		boolean swSkip;

		try {
			// The connection is opened before the helpers are created, and it is closed last in
			// finally.
			cnSQLite = new CnSQLite();
			dbUser = new DbUser();
			dbRoute = new DbRoute();

			rsUser = null;
			rsRoute = null;

			this.sqlQuery = "";
			// Users that are not deleted and whose pickupcnt is not 9, in kana order. The report
			// rows for this check follow the same order.
			this.sqlQuery += "SELECT";
			this.sqlQuery += " id,name1,name2,kana1,kana2,usestart,useend";
			this.sqlQuery += ",sun,mon,tue,user.wed,thu,fri,sat";
			this.sqlQuery += " FROM";
			this.sqlQuery += " usertbl AS user";
			this.sqlQuery += " WHERE";
			this.sqlQuery += "     deldate = ''";
			this.sqlQuery += " AND pickupcnt != 9";
			this.sqlQuery += " ORDER BY";
			this.sqlQuery += " kana1,kana2";
			rsUser = dbUser.readSequential(this.sqlQuery,this.programname);

			// A null cursor means no row. readNext returns null after the last user, and that ends
			// the loop.
			while (rsUser != null) {
				userid = rsUser.getInt("id");
				name = rsUser.getString("name1")+rsUser.getString("name2");

				// 利用曜日チェック
				useflg[0] = rsUser.getInt("sun");
				useflg[1] = rsUser.getInt("mon");
				useflg[2] = rsUser.getInt("tue");
				useflg[3] = rsUser.getInt("wed");
				useflg[4] = rsUser.getInt("thu");
				useflg[5] = rsUser.getInt("fri");
				useflg[6] = rsUser.getInt("sat");

				// swSkip is true when a set start date is later than today or a set end date is
				// earlier than today. A value of 0 means the limit is not set. Start or end equal
				// to today leaves swSkip false.
				swSkip = false;
				if (rsUser.getInt("usestart") != 0) {		// 利用開始年月日チェック
					if (rsUser.getInt("usestart") > nowdate) {		// システム日付が利用開始日以前の場合はスルー
						swSkip = true;
					}
				}
				if (rsUser.getInt("useend") != 0) {			// 利用終了年月日チェック
					if (rsUser.getInt("useend") < nowdate) {		// システム日付が利用終了日より後の場合はスルー
						swSkip = true;
					}
				}

				// Index 0 is Sunday, so week = i + 1 gives the 1 to 7 numbering used in
				// routeheadtbl.week and weekname. Any nonzero flag counts as a use day here.
				for (int i = 0; i < 7; i++) {
					if (useflg[i] != 0) {
						int week = i + 1;
						// 迎え設定チェック
						this.sqlQuery = "";
						// Finds route entries for this user under route heads for this weekday
						// with morning trip codes 11 to 13. Only whether a row comes back matters.
						this.sqlQuery += "WITH";
						this.sqlQuery += " routebody AS";
						this.sqlQuery += " (";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " headid,userid";
						this.sqlQuery += " FROM";
						this.sqlQuery += " routebodytbl";
						this.sqlQuery += " WHERE";
						this.sqlQuery += "     userid = " + userid;
						this.sqlQuery += " AND headid IN";
						this.sqlQuery += "  (";
						this.sqlQuery += "  SELECT";
						this.sqlQuery += "  id";
						this.sqlQuery += "  FROM";
						this.sqlQuery += "  routeheadtbl";
						this.sqlQuery += "  WHERE";
						this.sqlQuery += "      week = " + week;
						this.sqlQuery += "  AND pickup IN(11,12,13)";		// 迎え設定
						this.sqlQuery += "  )";
						this.sqlQuery += " )";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " routebody.userid AS userid";
						this.sqlQuery += " FROM";
						this.sqlQuery += " routebody";
						rsRoute = dbRoute.readSequential(this.sqlQuery,this.programname);
						// There are four outcomes. A missing route with the user in the period is
						// reported as unset. A missing route with the user outside the period is
						// silent. An existing route with the user in the period is silent. An
						// existing route with the user outside the period is reported as outside
						// the period.
						if (rsRoute == null) {		// 迎えルート未設定
							if (!swSkip) {
								Vector<String> vec1 = new Vector<String>();
								chkkbn = "利用者";
								chkname = name;
								chkdetail = "迎えのルート未設定です。⇒　"+weekname[week];
								vec1.add(chkkbn);		// 区分
								vec1.add(chkname);		// 利用者名
								vec1.add(chkdetail);	// 詳細
								model1.insertRow(row,vec1);
								row++;
							}
						}
						else {
							if (swSkip) {		// 利用開始終了外の時
								Vector<String> vec1 = new Vector<String>();
								chkkbn = "利用者";
								chkname = name;
								chkdetail = "利用開始前か利用終了しています。。⇒　"+weekname[week];
								vec1.add(chkkbn);		// 区分
								vec1.add(chkname);		// 利用者名
								vec1.add(chkdetail);	// 詳細
								model1.insertRow(row,vec1);
								row++;
							}
						}

						// 送り設定チェック
						this.sqlQuery = "";
						// The same lookup for return trip codes 20 to 23. rsRoute is reused, and
						// the earlier morning result is no longer needed.
						this.sqlQuery += "WITH";
						this.sqlQuery += " routebody AS";
						this.sqlQuery += " (";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " headid,userid";
						this.sqlQuery += " FROM";
						this.sqlQuery += " routebodytbl";
						this.sqlQuery += " WHERE";
						this.sqlQuery += "     userid = " + userid;
						this.sqlQuery += " AND headid IN";
						this.sqlQuery += "  (";
						this.sqlQuery += "  SELECT";
						this.sqlQuery += "  id";
						this.sqlQuery += "  FROM";
						this.sqlQuery += "  routeheadtbl";
						this.sqlQuery += "  WHERE";
						this.sqlQuery += "      week = " + week;
						this.sqlQuery += "  AND pickup IN(20,21,22,23)";		// 送り設定
						this.sqlQuery += "  )";
						this.sqlQuery += " )";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " routebody.userid AS userid";
						this.sqlQuery += " FROM";
						this.sqlQuery += " routebody";
						rsRoute = dbRoute.readSequential(this.sqlQuery,this.programname);
						if (rsRoute == null) {		// 送りルート未設定
							if (!swSkip) {
								Vector<String> vec1 = new Vector<String>();
								chkkbn = "利用者";
								chkname = name;
								chkdetail = "送りのルート未設定です。⇒　"+weekname[week];
								vec1.add(chkkbn);		// 区分
								vec1.add(chkname);		// 利用者名
								vec1.add(chkdetail);	// 詳細
								model1.insertRow(row,vec1);
								row++;
							}
						}
						else {
							if (swSkip) {		// 利用開始終了外の時
								Vector<String> vec1 = new Vector<String>();
								chkkbn = "利用者";
								chkname = name;
								chkdetail = "利用開始前か利用終了しています。。⇒　"+weekname[week];
								vec1.add(chkkbn);		// 区分
								vec1.add(chkname);		// 利用者名
								vec1.add(chkdetail);	// 詳細
								model1.insertRow(row,vec1);
								row++;
							}
						}
					}
				}
				// Advances the outer user cursor. The route queries above use dbRoute, a separate
				// helper.
				rsUser = dbUser.readNext(this.programname);
			}
		}
		catch(Exception e)	{
			// エラーログ出力
			StackTraceElement[] st = e.getStackTrace();
			// st[0] is the frame where the exception was thrown. The log line records that line
			// number and the exception type and message.
			String strLog = this.programname + "=" + st[0].getLineNumber() + " "
			 									 + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
			// Rows already added stay in the table. This marker row follows them, and setItem then
			// moves on to the next check.
			model1.insertRow(row, new Object[] {"エラー", "", "利用者のルートチェックがエラーで中断しました。"});
			row++;
		} finally {
			// The helpers close before the connection.
			dbUser.closeDB(this.programname);
			dbRoute.closeDB(this.programname);
			cnSQLite.closeCN();
		}
	}

	/**
	 * 利用者の送迎設定チェック
	 */
	private void userPickupCheck() {
		// Checks, for every future pickup date and every user with pickupcnt 1, 2 or 8, whether
		// dated pickup entries agree with the user's weekday pattern and absence records. Users
		// outside their usage period are never reported by this check. On a use day, a missing
		// pickup is an error unless an absence record matches. On a non-use day, an absence record
		// matching that date makes a missing pickup an error, and a present pickup is an error
		// unless such a record exists.
		String chkkbn;
		String chkname;
		String chkdetail;
		String chkpickup;
		String carname;
		int userid;
		String name;
		int[] useflg = new int[7];
		boolean swSkip;
		boolean swCancel;

		// One Calendar instance is re-set for each date in the inner loop. Only its day of week is
		// read.
		Calendar cal = Calendar.getInstance();		// カレンダーオブジェクト
		ArrayList<Integer> arydate = new ArrayList<Integer>();
		int wkyy,wkmm,wkdd,wkweek;
		try {
			cnSQLite = new CnSQLite();
			dbPickupHead = new DbPickupHead();
			dbUser = new DbUser();
			dbPickup = new DbPickup();
			dbCancel = new DbCancel();
			dbCars = new DbCars();

			rsPickupHead = null;
			rsUser = null;
			rsPickup = null;
			rsCancel = null;
			rsCars = null;

			// ＊＊＊送迎テーブルからの対象日リストをとりうけ＊＊＊
			this.sqlQuery = "";
			// Distinct pickup dates from today onward, in ascending order. They are loaded fully
			// into arydate before the user cursor opens.
			this.sqlQuery += " SELECT";
			this.sqlQuery += " date";
			this.sqlQuery += " FROM";
			this.sqlQuery += " pickupheadtbl AS pickuphead";
			this.sqlQuery += " WHERE";
			this.sqlQuery += " date >= "+nowdate;
			this.sqlQuery += " GROUP BY";
			this.sqlQuery += " date";
			this.sqlQuery += " ORDER BY";
			this.sqlQuery += " date";
			rsPickupHead = dbPickupHead.readSequential(this.sqlQuery,this.programname);
			while (rsPickupHead != null) {
				arydate.add(rsPickupHead.getInt("date"));
				rsPickupHead = dbPickupHead.readNext(this.programname);
			}

			// 利用者マスター読込
			this.sqlQuery = "";
			// Only users with pickupcnt 1, 2 or 8 are checked here. This is a narrower set than
			// the one userRouteCheck uses.
			this.sqlQuery += "SELECT";
			this.sqlQuery += " id,name1,name2,kana1,kana2,usestart,user.useend";
			this.sqlQuery += ",sun,mon,tue,wed,thu,fri,sat";
			this.sqlQuery += " FROM";
			this.sqlQuery += " usertbl AS user";
			this.sqlQuery += " WHERE";
			this.sqlQuery += "     deldate = ''";
			this.sqlQuery += " AND pickupcnt IN(1,2,8)";
			this.sqlQuery += " ORDER BY";
			this.sqlQuery += " kana1,kana2";

			rsUser = dbUser.readSequential(this.sqlQuery,this.programname);

			while (rsUser != null) {
				userid = rsUser.getInt("id");
				name = rsUser.getString("name1")+rsUser.getString("name2");

				// 曜日利用チェック
				useflg[0] = rsUser.getInt("sun");
				useflg[1] = rsUser.getInt("mon");
				useflg[2] = rsUser.getInt("tue");
				useflg[3] = rsUser.getInt("wed");
				useflg[4] = rsUser.getInt("thu");
				useflg[5] = rsUser.getInt("fri");
				useflg[6] = rsUser.getInt("sat");

				swSkip = false;
				if (rsUser.getInt("usestart") != 0) {		// 利用開始年月日チェック
					if (rsUser.getInt("usestart") > nowdate) {		// システム日付が利用開始日以前の場合はスルー
						swSkip = true;
					}
				}
				if (rsUser.getInt("useend") != 0) {			// 利用終了年月日チェック
					if (rsUser.getInt("useend") < nowdate) {		// システム日付が利用終了日より後の場合はスルー
						swSkip = true;
					}
				}

				// Each user is compared against every collected date. The number of queries grows
				// as users times dates, with five queries per pair.
				for(int i = 0; i < arydate.size(); i++) {
					// arydateより、曜日を求める(cal:1=日曜日)
					wkyy = arydate.get(i) / 10000;
					// For example, a date ending in 1207 gives wkmm = Y1207 % 10000 / 100 = 12 and
					// wkdd = 7.
					wkmm = arydate.get(i) % 10000 / 100;
					wkdd = arydate.get(i) % 100;
					// Calendar months are zero-based, so 12 becomes 11 here.
					cal.set(wkyy, wkmm - 1, wkdd);
					// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 yields an index into useflg,
					// where 0 is Sunday.
					wkweek = cal.get(Calendar.DAY_OF_WEEK) - 1;	// 0:日曜日

					// Only the exact value 1 counts as a use day in this check, unlike the nonzero
					// test in userRouteCheck.
					if (useflg[wkweek] == 1) {		// 利用をしている時

						// ＊＊＊利用者休みチェック＊＊＊
						this.sqlQuery = "";
						// On a use day, an absence is a non-deleted kind 2 record whose datefrom
						// is this date, or a kind 3 record whose date is this date. Only the id is
						// selected, so the column swap inside the union does not affect the
						// result.
						this.sqlQuery += "WITH";
						this.sqlQuery += " cancel AS";
						this.sqlQuery += " (";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " *";
						this.sqlQuery += " FROM";
						this.sqlQuery += "  (";
						this.sqlQuery += "  SELECT id,userid,kind,datefrom AS date,date AS datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
						this.sqlQuery += "  WHERE deldate = '' AND kind = 2 AND userid = " + userid;
						this.sqlQuery += " AND datefrom = "+arydate.get(i);
						this.sqlQuery += "  UNION ALL";
						this.sqlQuery += "  SELECT id,userid,kind,date,datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
						this.sqlQuery += "  WHERE deldate = '' AND kind = 3 AND userid = " + userid;
						this.sqlQuery += " AND date = "+arydate.get(i);
						this.sqlQuery += "  )";
						this.sqlQuery += " )";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " cancel.id";
						this.sqlQuery += " FROM";
						this.sqlQuery += " cancel";
						rsCancel = dbCancel.readSequential(this.sqlQuery,this.programname);
						// swCancel is reset for each date, so an absence found on one date does
						// not carry over to the next.
						swCancel = false;
						if (rsCancel != null) {		// 利用者休み
							swCancel = true;
						}

						// 迎え設定チェック
						this.sqlQuery = "";
						// Morning trip entries for this user on this date. The join brings in car
						// and trip code for the error text.
						this.sqlQuery += "WITH";
						this.sqlQuery += " pickupbody AS";
						this.sqlQuery += " (";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " id,headid,userid";
						this.sqlQuery += " FROM";
						this.sqlQuery += " pickupbodytbl";
						this.sqlQuery += " WHERE";
						this.sqlQuery += "     userid = " + userid;
						this.sqlQuery += " AND headid IN";
						this.sqlQuery += "  (";
						this.sqlQuery += "  SELECT";
						this.sqlQuery += "  id";
						this.sqlQuery += "  FROM";
						this.sqlQuery += "  pickupheadtbl";
						this.sqlQuery += "  WHERE";
						this.sqlQuery += "      date = " + arydate.get(i);
						this.sqlQuery += "  AND pickup IN(11,12,13)";		// 迎え設定
						this.sqlQuery += "  )";
						this.sqlQuery += " )";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " pickupbody.id AS id,pickupbody.userid AS userid";
						this.sqlQuery += ",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup";
						this.sqlQuery += " FROM";
						this.sqlQuery += " pickupbody";
						this.sqlQuery += " LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
						rsPickup = dbPickup.readSequential(this.sqlQuery,this.programname);
						// On a use day, a missing morning pickup is reported unless the user is
						// absent. A pickup that exists while the user is absent is reported with
						// its car and trip.
						if (rsPickup == null) {		// 送迎設定無し
							if (!swSkip) {
								if(!swCancel) {		// 利用休みの時は、エラー対象外
									Vector<String> vec1 = new Vector<String>();
									chkkbn = "利用者";
									chkname = name;
									chkdetail = "";
									chkdetail += "迎えの送迎未設定です。⇒　"+wkmm+"月"+wkdd+"日";
									vec1.add(chkkbn);		// 区分
									vec1.add(chkname);		// 利用者名
									vec1.add(chkdetail);	// 詳細
									model1.insertRow(row,vec1);
									row++;
								}
							}
						}
						else {		// 送迎設定あり
							if(!swSkip) {
								if(swCancel) {		// 利用休みの時は、エラーとする
									Vector<String> vec1 = new Vector<String>();
									chkkbn = "利用者";
									chkname = name;
									chkdetail = "";
									// Only the first returned row is read. getCarname replaces
									// sqlQuery and rsCars, but rsPickup stays on its row, so the
									// pickup code read next is unaffected.
									carname = getCarname(rsPickup.getInt("carid"));
									chkpickup = "";
									// Codes outside 11 to 13 leave the trip label empty.
									switch(rsPickup.getInt("pickup")) {
										case 11:
											chkpickup = "１便";
											break;
										case 12:
											chkpickup = "２便";
											break;
										case 13:
											chkpickup = "３便";
											break;
										default:
											break;
									}
									chkdetail += "利用者休みで迎えの送迎設定されています。⇒　"+wkmm+"月"+wkdd+"日";
									chkdetail += " "+carname+" "+chkpickup;
									vec1.add(chkkbn);		// 区分
									vec1.add(chkname);		// 利用者名
									vec1.add(chkdetail);	// 詳細
									model1.insertRow(row,vec1);
									row++;
								}
							}
						}
						// 送り設定チェック
						this.sqlQuery = "";
						// The same check for return trips, codes 20 to 23. It reuses swCancel from
						// the absence query above.
						this.sqlQuery += "WITH";
						this.sqlQuery += " pickupbody AS";
						this.sqlQuery += " (";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " id,headid,userid";
						this.sqlQuery += " FROM";
						this.sqlQuery += " pickupbodytbl";
						this.sqlQuery += " WHERE";
						this.sqlQuery += "     userid = " + userid;
						this.sqlQuery += " AND headid IN";
						this.sqlQuery += "  (";
						this.sqlQuery += "  SELECT";
						this.sqlQuery += "  id";
						this.sqlQuery += "  FROM";
						this.sqlQuery += "  pickupheadtbl";
						this.sqlQuery += "  WHERE";
						this.sqlQuery += "      date = " + arydate.get(i);
						this.sqlQuery += "  AND pickup IN(20,21,22,23)";		// 送り設定
						this.sqlQuery += "  )";
						this.sqlQuery += " )";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " pickupbody.id AS id,pickupbody.userid AS userid";
						this.sqlQuery += ",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup";
						this.sqlQuery += " FROM";
						this.sqlQuery += " pickupbody";
						this.sqlQuery += " LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
						rsPickup = dbPickup.readSequential(this.sqlQuery,this.programname);
						if (rsPickup == null) {		// 送迎設定無し
							if (!swSkip) {
								if(!swCancel) {		// 利用休みの時は、エラー対象外
									Vector<String> vec1 = new Vector<String>();
									chkkbn = "利用者";
									chkname = name;
									chkdetail = "";
									chkdetail += "送りの送迎未設定です。⇒　"+wkmm+"月"+wkdd+"日";
									vec1.add(chkkbn);		// 区分
									vec1.add(chkname);		// 利用者名
									vec1.add(chkdetail);	// 詳細
									model1.insertRow(row,vec1);
									row++;
								}
							}
						}
						else {		// 送迎設定あり
							if(!swSkip) {
								if(swCancel) {		// 利用休みの時は、エラーとする
									Vector<String> vec1 = new Vector<String>();
									chkkbn = "利用者";
									chkname = name;
									chkdetail = "";
									carname = getCarname(rsPickup.getInt("carid"));
									chkpickup = "";
									switch(rsPickup.getInt("pickup")) {
										// Return code 20 is labelled 支援. Codes 21 to 23 correspond
										// to the first to third trips.
										case 20:
											chkpickup = "支援";
											break;
										case 21:
											chkpickup = "１便";
											break;
										case 22:
											chkpickup = "２便";
											break;
										case 23:
											chkpickup = "３便";
											break;
										default:
											break;
									}
									chkdetail += "利用者休みで送りの送迎設定されています。⇒　"+wkmm+"月"+wkdd+"日";
									chkdetail += " "+carname+" "+chkpickup;
									vec1.add(chkkbn);		// 区分
									vec1.add(chkname);		// 利用者名
									vec1.add(chkdetail);	// 詳細
									model1.insertRow(row,vec1);
									row++;
								}
							}
						}

					}
					else {		// 利用をしていない時

						// ＊＊＊利用者休みチェック＊＊＊
						this.sqlQuery = "";
						// On a non-use day the absence lookup changes. It matches kind 1 records
						// on date, or kind 2 records on dateto, each not deleted.
						this.sqlQuery += "WITH";
						this.sqlQuery += " cancel AS";
						this.sqlQuery += " (";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " *";
						this.sqlQuery += " FROM";
						this.sqlQuery += "  (";
						this.sqlQuery += "  SELECT id,userid,kind,date,datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
						this.sqlQuery += "  WHERE deldate = '' AND kind = 1 AND userid = " + userid;
						this.sqlQuery += " AND date = "+arydate.get(i);
						this.sqlQuery += "  UNION ALL";
						this.sqlQuery += "  SELECT id,userid,kind,dateto AS date,datefrom,date AS dateto,reason,adddate,uptdate,deldate FROM canceltbl";
						this.sqlQuery += "  WHERE deldate = '' AND kind = 2 AND userid = " + userid;
						this.sqlQuery += " AND dateto = "+arydate.get(i);
						this.sqlQuery += "  )";
						this.sqlQuery += " )";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " cancel.id";
						this.sqlQuery += " FROM";
						this.sqlQuery += " cancel";
						rsCancel = dbCancel.readSequential(this.sqlQuery,this.programname);
						// Here a match reverses the expectation, so a pickup becomes required on
						// this non-use day.
						swCancel = false;
						if (rsCancel != null) {		// 利用者休み
							swCancel = true;
						}

						// 迎え設定チェック
						this.sqlQuery = "";
						// Only existence matters in this branch, so no join to pickupheadtbl is
						// needed.
						this.sqlQuery += "WITH";
						this.sqlQuery += " pickupbody AS";
						this.sqlQuery += " (";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " id,headid,userid";
						this.sqlQuery += " FROM";
						this.sqlQuery += " pickupbodytbl";
						this.sqlQuery += " WHERE";
						this.sqlQuery += "     userid = " + userid;
						this.sqlQuery += " AND headid IN";
						this.sqlQuery += "  (";
						this.sqlQuery += "  SELECT";
						this.sqlQuery += "  id";
						this.sqlQuery += "  FROM";
						this.sqlQuery += "  pickupheadtbl";
						this.sqlQuery += "  WHERE";
						this.sqlQuery += "      date = " + arydate.get(i);
						this.sqlQuery += "  AND pickup IN(11,12,13)";		// 迎え設定
						this.sqlQuery += "  )";
						this.sqlQuery += " )";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " pickupbody.id AS id,pickupbody.userid AS userid";
						this.sqlQuery += " FROM";
						this.sqlQuery += " pickupbody";
						rsPickup = dbPickup.readSequential(this.sqlQuery,this.programname);
						// A missing morning pickup is reported only when a matching absence record
						// exists. A pickup that exists with no such record is reported as set on a
						// non-use day.
						if (rsPickup == null) {		// 送迎設定無し
							if (!swSkip) {
								if(swCancel) {		// 利用休み(利用休みは、エラーとする)
									Vector<String> vec1 = new Vector<String>();
									chkkbn = "利用者";
									chkname = name;
									chkdetail = "";
									chkdetail += "迎えの送迎未設定です。⇒　"+wkmm+"月"+wkdd+"日";
									vec1.add(chkkbn);		// 区分
									vec1.add(chkname);		// 利用者名
									vec1.add(chkdetail);	// 詳細
									model1.insertRow(row,vec1);
									row++;
								}
							}
						}
						else {		// 送迎設定あり
							if(!swSkip) {
								if(!swCancel) {		// 利用なし
									Vector<String> vec1 = new Vector<String>();
									chkkbn = "利用者";
									chkname = name;
									chkdetail = "";
									chkdetail += "利用日以外で迎えの送迎が設定されています。⇒　"+wkmm+"月"+wkdd+"日";
									vec1.add(chkkbn);		// 区分
									vec1.add(chkname);		// 利用者名
									vec1.add(chkdetail);	// 詳細
									model1.insertRow(row,vec1);
									row++;
								}
							}
						}
						// 送り設定チェック
						this.sqlQuery = "";
						this.sqlQuery += "WITH";
						this.sqlQuery += " pickupbody AS";
						this.sqlQuery += " (";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " id,headid,userid";
						this.sqlQuery += " FROM";
						this.sqlQuery += " pickupbodytbl";
						this.sqlQuery += " WHERE";
						this.sqlQuery += "     userid = " + userid;
						this.sqlQuery += " AND headid IN";
						this.sqlQuery += "  (";
						this.sqlQuery += "  SELECT";
						this.sqlQuery += "  id";
						this.sqlQuery += "  FROM";
						this.sqlQuery += "  pickupheadtbl";
						this.sqlQuery += "  WHERE";
						this.sqlQuery += "      date = " + arydate.get(i);
						this.sqlQuery += "  AND pickup IN(20,21,22,23)";		// 送り設定
						this.sqlQuery += "  )";
						this.sqlQuery += " )";
						this.sqlQuery += " SELECT";
						this.sqlQuery += " pickupbody.id AS id,pickupbody.userid AS userid";
						this.sqlQuery += " FROM";
						this.sqlQuery += " pickupbody";
						rsPickup = dbPickup.readSequential(this.sqlQuery,this.programname);
						// The same reversed rules for return trips.
						if (rsPickup == null) {		// 送迎設定無し
							if (!swSkip) {
								if(swCancel) {		// 利用休み(利用休みは、エラーとする)
									Vector<String> vec1 = new Vector<String>();
									chkkbn = "利用者";
									chkname = name;
									chkdetail = "";
									chkdetail += "送りの送迎未設定です。⇒　"+wkmm+"月"+wkdd+"日";
									vec1.add(chkkbn);		// 区分
									vec1.add(chkname);		// 利用者名
									vec1.add(chkdetail);	// 詳細
									model1.insertRow(row,vec1);
									row++;
								}
							}
						}
						else {		// 送迎設定あり
							if(!swSkip) {
								if(!swCancel) {		// 利用なし
									Vector<String> vec1 = new Vector<String>();
									chkkbn = "利用者";
									chkname = name;
									chkdetail = "";
									chkdetail += "利用日以外で送りの送迎が設定されています。⇒　"+wkmm+"月"+wkdd+"日";
									vec1.add(chkkbn);		// 区分
									vec1.add(chkname);		// 利用者名
									vec1.add(chkdetail);	// 詳細
									model1.insertRow(row,vec1);
									row++;
								}
							}
						}

					}
				}

				// Moves to the next user once that user has been compared against every date.
				rsUser = dbUser.readNext(this.programname);
			}

		}
		catch(Exception e)	{
			// エラーログ出力
			StackTraceElement[] st = e.getStackTrace();
			String strLog = this.programname + "=" + st[0].getLineNumber() + " "
			 									 + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
			model1.insertRow(row, new Object[] {"エラー", "", "利用者の送迎設定チェックがエラーで中断しました。"});
			row++;
		} finally {
			// Closes every helper opened above, including dbCars, which getCarname used.
			dbPickupHead.closeDB(this.programname);
			dbUser.closeDB(this.programname);
			dbPickup.closeDB(this.programname);
			dbCancel.closeDB(this.programname);
			dbCars.closeDB(this.programname);
			cnSQLite.closeCN();
		}
	}

	/**
	 * ルートのエラーチェック
	 */
	private void routeCheck() {
		// Reviews every entry in every weekly route. It reports entries whose user id has no user
		// row, whose user is deleted or outside the usage period, or whose weekday is not one of
		// the user's use days. Each message names the weekday, trip and car taken from the route
		// head.
		String chkkbn;
		String chkname;
		String chkdetail;
		int week,pickup;
		int ix1 = 0;
		int ix2 = 0;

		try {
			cnSQLite = new CnSQLite();
			dbRoute = new DbRoute();
			dbUser = new DbUser();

			rsRoute = null;
			rsUser = null;

			this.sqlQuery = "";
			// Every route entry, joined to its head for week and trip code and to the car for its
			// name, ordered by week and then trip.
			this.sqlQuery += "WITH";
			this.sqlQuery += " routebody AS";
			this.sqlQuery += " (";
			this.sqlQuery += " SELECT";
			this.sqlQuery += " id,headid,userid,time";
			this.sqlQuery += " FROM";
			this.sqlQuery += " routebodytbl";
			this.sqlQuery += " WHERE";
			this.sqlQuery += "     headid IN";
			this.sqlQuery += "  (";
			this.sqlQuery += "  SELECT";
			this.sqlQuery += "  id";
			this.sqlQuery += "  FROM";
			this.sqlQuery += "  routeheadtbl";
			this.sqlQuery += "  )";
			this.sqlQuery += " )";
			this.sqlQuery += " SELECT";
			this.sqlQuery += " routebody.userid AS userid,routebody.time AS time";
			this.sqlQuery += ",routehead.week AS week,routehead.pickup AS pickup";
			this.sqlQuery += ",cars.name AS carname,cars.mark AS carmark";
			this.sqlQuery += " FROM";
			this.sqlQuery += " routebody";
			this.sqlQuery += " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
			this.sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";
			this.sqlQuery += " ORDER BY";
			this.sqlQuery += " week,pickup";
			rsRoute = dbRoute.readSequential(this.sqlQuery,this.programname);

			while (rsRoute != null) {
				week = rsRoute.getInt("week");
				// week is used directly as the weekname index, so it must lie in 0 to 7. A larger
				// value throws, and the catch ends this check, keeping the rows added so far and
				// adding a line that says it stopped.
				ix1 = week;
				pickup = rsRoute.getInt("pickup");
				// Maps the trip code to a pickupname index. For example, 21 becomes 4, which is
				// １便送り. Any other code leaves ix2 as it was for the previous row, which is 0 for
				// the first row.
				switch(pickup) {
				case 11:
					ix2 = 0;
					break;
				case 12:
					ix2 = 1;
					break;
				case 13:
					ix2 = 2;
					break;
				case 20:
					ix2 = 3;
					break;
				case 21:
					ix2 = 4;
					break;
				case 22:
					ix2 = 5;
					break;
				case 23:
					ix2 = 6;
					break;
				}

				this.sqlQuery = "";
				// The user lookup is by id only, with no deldate filter. Deleted users are
				// therefore still found and reported by the deleted branch below.
				this.sqlQuery += "SELECT";
				this.sqlQuery += " name1,name2,usestart,useend,deldate";
				this.sqlQuery += ",sun,mon,tue,wed,thu,fri,sat";
				this.sqlQuery += " FROM";
				this.sqlQuery += " usertbl AS user";
				this.sqlQuery += " WHERE";
				this.sqlQuery += "     id = "+rsRoute.getInt("userid");
				rsUser = dbUser.readSequential(this.sqlQuery,this.programname);
				// No user row with this id exists.
				if (rsUser == null) {		// 利用者未登録
					Vector<String> vec1 = new Vector<String>();
					chkkbn = "ルート";
					chkname = "";
					chkdetail = "利用者が未登録です。⇒　"+weekname[ix1]+"の"+pickupname[ix2]+" "+rsRoute.getString("carname");
					vec1.add(chkkbn);		// 区分
					vec1.add(chkname);		// 利用者名
					vec1.add(chkdetail);	// 詳細
					model1.insertRow(row,vec1);
					row++;
				}
				else {
					// An empty deldate means the user is not deleted.
					if (rsUser.getString("deldate").equals("")) {		// 未削除
						boolean swSkip = false;
						if (rsUser.getInt("usestart") != 0) {		// 利用開始年月日チェック
							if (rsUser.getInt("usestart") > nowdate) {		// システム日付が利用開始日以前の場合はスルー
								swSkip = true;
							}
						}
						if (rsUser.getInt("useend") != 0) {			// 利用終了年月日チェック
							if (rsUser.getInt("useend") < nowdate) {		// システム日付が利用終了日より後の場合はスルー
								swSkip = true;
							}
						}
						if (swSkip) {
							Vector<String> vec1 = new Vector<String>();
							chkkbn = "ルート";
							chkname = rsUser.getString("name1") + rsUser.getString("name2");
							chkdetail = "利用者削除か、利用が終了しています。⇒　"+weekname[ix1]+"の"+pickupname[ix2]+" "+rsRoute.getString("carname");
							vec1.add(chkkbn);		// 区分
							vec1.add(chkname);		// 利用者名
							vec1.add(chkdetail);	// 詳細
							model1.insertRow(row,vec1);
							row++;
						}
						else {
							// Route weeks use the same numbering as checkWeek, 1 for Sunday
							// through 7 for Saturday, so no conversion is needed.
							boolean rtncode = checkWeek(rsUser,week);
							if (!rtncode) {
								Vector<String> vec1 = new Vector<String>();
								chkkbn = "ルート";
								chkname = rsUser.getString("name1") + rsUser.getString("name2");
								chkdetail = "利用日以外です。⇒　"+weekname[ix1]+"の"+pickupname[ix2]+" "+rsRoute.getString("carname");
								vec1.add(chkkbn);		// 区分
								vec1.add(chkname);		// 利用者名
								vec1.add(chkdetail);	// 詳細
								model1.insertRow(row,vec1);
								row++;
							}
						}
					}
					else {		// 利用者削除
						// Deleted users get the same message text as users outside the usage
						// period.
						Vector<String> vec1 = new Vector<String>();
						chkkbn = "ルート";
						chkname = rsUser.getString("name1") + rsUser.getString("name2");
						chkdetail = "利用者削除か、利用が終了しています。⇒　"+weekname[ix1]+"の"+pickupname[ix2]+" "+rsRoute.getString("carname");
						vec1.add(chkkbn);		// 区分
						vec1.add(chkname);		// 利用者名
						vec1.add(chkdetail);	// 詳細
						model1.insertRow(row,vec1);
						row++;
					}
				}
				// Advances the route cursor. The user lookup above uses dbUser, a separate helper.
				rsRoute = dbRoute.readNext(this.programname);
			}
		}
		catch(Exception e)	{
			// エラーログ出力
			StackTraceElement[] st = e.getStackTrace();
			String strLog = this.programname + "=" + st[0].getLineNumber() + " "
			 									 + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
			model1.insertRow(row, new Object[] {"エラー", "", "ルートのチェックがエラーで中断しました。"});
			row++;
		} finally {
			dbRoute.closeDB(this.programname);
			dbUser.closeDB(this.programname);
			cnSQLite.closeCN();
		}

	}

	/**
	 * 送迎のエラーチェック
	 */
	private void pickupCheck() {
		// Reviews every pickup entry dated today or later. It reports unknown users, deleted users
		// and users outside the usage period. For entries with mode 0, it also reports dates that
		// are not a use day unless a matching absence record exists. Messages name the month and
		// day, the trip and the car.
		String chkkbn;
		String chkname;
		String chkdetail;
		String carname;
		// lstymd collects each processed date.
		ArrayList<Integer> lstymd = new ArrayList<Integer>();
		int week,pickup;
		int ix = 0;
		int wrkymd = 0;
		int wrkyy = 0;
		int wrkmm = 0;
		int wrkdd = 0;


		try {
			cnSQLite = new CnSQLite();
			dbPickup = new DbPickup();
			dbUser = new DbUser();
			dbCars = new DbCars();
			dbCancel = new DbCancel();

			rsPickup = null;
			rsUser = null;
			rsCars = null;
			rsCancel = null;


			this.sqlQuery = "";
			// Pickup entries whose head is dated today or later, joined to the head for date, car
			// and trip code, ordered by car and then trip.
			this.sqlQuery += "WITH";
			this.sqlQuery += " pickupbody AS";
			this.sqlQuery += " (";
			this.sqlQuery += " SELECT";
			this.sqlQuery += " headid,userid,mode,deldate";
			this.sqlQuery += " FROM";
			this.sqlQuery += " pickupbodytbl";
			this.sqlQuery += " WHERE";
			this.sqlQuery += "     headid IN";
			this.sqlQuery += "  (";
			this.sqlQuery += "  SELECT";
			this.sqlQuery += "  id";
			this.sqlQuery += "  FROM";
			this.sqlQuery += "  pickupheadtbl";
			this.sqlQuery += "  WHERE";
			this.sqlQuery += "      date >= "+nowdate;		// 本日以降のデータ
			this.sqlQuery += "  )";
			this.sqlQuery += " )";
			this.sqlQuery += " SELECT";
			this.sqlQuery += " pickupbody.userid AS userid,pickupbody.mode AS mode,pickupbody.deldate AS deldate";
			this.sqlQuery += ",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup";
			this.sqlQuery += " FROM";
			this.sqlQuery += " pickupbody";
			this.sqlQuery += " LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
			this.sqlQuery += " ORDER BY";
			this.sqlQuery += " carid,pickup";
			rsPickup = dbPickup.readSequential(this.sqlQuery,this.programname);

			while (rsPickup != null) {
				pickup = rsPickup.getInt("pickup");
				// This switch uses the same code-to-index mapping as routeCheck. An unlisted code
				// keeps the previous row's index.
				switch(pickup) {
				case 11:
					ix = 0;
					break;
				case 12:
					ix = 1;
					break;
				case 13:
					ix = 2;
					break;
				case 20:
					ix = 3;
					break;
				case 21:
					ix = 4;
					break;
				case 22:
					ix = 5;
					break;
				case 23:
					ix = 6;
					break;
				}
				// The date is split as in userPickupCheck. For example, a date ending in 0305
				// gives month 3 and day 5.
				wrkymd = rsPickup.getInt("date");
				wrkyy = rsPickup.getInt("date") / 10000;
				wrkmm = rsPickup.getInt("date") % 10000 / 100;
				wrkdd = rsPickup.getInt("date") % 100;
				lstymd.add(rsPickup.getInt("date"));

				this.sqlQuery = "";
				this.sqlQuery += "SELECT";
				this.sqlQuery += " id,name1,name2,usestart,useend,deldate";
				this.sqlQuery += ",sun,mon,tue,wed,thu,fri,sat";
				this.sqlQuery += " FROM";
				this.sqlQuery += " usertbl AS user";
				this.sqlQuery += " WHERE";
				this.sqlQuery += "     id = "+rsPickup.getInt("userid");
				// The lookup is by id only, so deleted users are found and handled in the else
				// branch.
				rsUser = dbUser.readSequential(this.sqlQuery,this.programname);
				if (rsUser == null) {		// 利用者未登録
					Vector<String> vec1 = new Vector<String>();
					// getCarname returns an empty string when the car is missing or deleted.
					carname = this.getCarname(rsPickup.getInt("carid"));
					chkkbn = "送迎";
					chkname = "";
					chkdetail = "利用者が未登録です。⇒　"+wrkmm+"月"+wrkdd+"日の"+pickupname[ix]+" "+carname;
					vec1.add(chkkbn);		// 区分
					vec1.add(chkname);		// 利用者名
					vec1.add(chkdetail);	// 詳細
					model1.insertRow(row,vec1);
					row++;
				}
				else {
					if (rsUser.getString("deldate").equals("")) {		// 未削除
						boolean swSkip = false;
						if (rsUser.getInt("usestart") != 0) {		// 利用開始年月日チェック
							if (rsUser.getInt("usestart") > nowdate) {		// システム日付が利用開始日以前の場合はスルー
								swSkip = true;
							}
						}
						if (rsUser.getInt("useend") != 0) {			// 利用終了年月日チェック
							if (rsUser.getInt("useend") < nowdate) {		// システム日付が利用終了日より後の場合はスルー
								swSkip = true;
							}
						}
						if (swSkip) {
							Vector<String> vec1 = new Vector<String>();
							carname = this.getCarname(rsPickup.getInt("carid"));
							chkkbn = "送迎";
							chkname = rsUser.getString("name1") + rsUser.getString("name2");
							chkdetail = "利用者削除か、利用が終了しています。⇒　"+wrkmm+"月"+wrkdd+"日の"+pickupname[ix]+" "+carname;
							vec1.add(chkkbn);		// 区分
							vec1.add(chkname);		// 利用者名
							vec1.add(chkdetail);	// 詳細
							model1.insertRow(row,vec1);
							row++;
						}
						else {
							// Entries with any other mode skip the weekday test entirely.
							if (rsPickup.getInt("mode") == 0) {		// 作製モードが0の時のみ利用日チェックを行う
								// 送迎日より、曜日を求める(cal:1=日曜日)
								Calendar cal = Calendar.getInstance();
								// Calendar months are zero-based.
								cal.set(wrkyy, wrkmm - 1, wrkdd);
								// This stays 1 for Sunday through 7, matching checkWeek. Unlike
								// userPickupCheck, nothing is subtracted here.
								week = cal.get(Calendar.DAY_OF_WEEK);

								boolean rtncode = checkWeek(rsUser,week);
								if (!rtncode) {
									// A non-use day is accepted when an absence record for that
									// date exists.
									rtncode = getCancel(wrkymd,rsPickup.getInt("userid"));
									if (!rtncode) {
										Vector<String> vec1 = new Vector<String>();
										carname = this.getCarname(rsPickup.getInt("carid"));
										chkkbn = "送迎";
										chkname = rsUser.getString("name1") + rsUser.getString("name2");
										chkdetail = "利用日以外です。⇒　"+wrkmm+"月"+wrkdd+"日の"+pickupname[ix]+" "+carname;
										vec1.add(chkkbn);		// 区分
										vec1.add(chkname);		// 利用者名
										vec1.add(chkdetail);	// 詳細
										model1.insertRow(row,vec1);
										row++;
									}
								}
							}

						}
					}
					else {		// 利用者削除
						Vector<String> vec1 = new Vector<String>();
						carname = this.getCarname(rsPickup.getInt("carid"));
						chkkbn = "送迎";
						chkname = rsUser.getString("name1") + rsUser.getString("name2");
						chkdetail = "利用者削除か、利用が終了しています。⇒　"+wrkmm+"月"+wrkdd+"日の"+pickupname[ix]+" "+carname;
						vec1.add(chkkbn);		// 区分
						vec1.add(chkname);		// 利用者名
						vec1.add(chkdetail);	// 詳細
						model1.insertRow(row,vec1);
						row++;
					}
				}
				// Advances the pickup cursor. The helpers called above use dbUser, dbCars and
				// dbCancel, not dbPickup.
				rsPickup = dbPickup.readNext(this.programname);
			}

		}
		catch(Exception e)	{
			// エラーログ出力
			StackTraceElement[] st = e.getStackTrace();
			String strLog = this.programname + "=" + st[0].getLineNumber() + " "
			 									 + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
			model1.insertRow(row, new Object[] {"エラー", "", "送迎のチェックがエラーで中断しました。"});
			row++;
		} finally {
			dbPickup.closeDB(this.programname);
			dbUser.closeDB(this.programname);
			dbCars.closeDB(this.programname);
			dbCancel.closeDB(this.programname);
			cnSQLite.closeCN();
		}
	}

	/**
	 * 利用者休み抽出
	 */
	private boolean getCancel(int pdate, int puserid) {
		// Returns true when at least one non-deleted absence matches this user and date: a kind 1
		// record on date, or a kind 2 record on dateto. It uses the dbCancel instance the caller
		// opened, so it only works while that helper is open.
		boolean rtncode = false;

		this.sqlQuery = "";
		this.sqlQuery += " SELECT";
		this.sqlQuery += " id";
		this.sqlQuery += " FROM";
		this.sqlQuery += " (";
		// The kind 2 branch renames dateto to date so the union has matching columns. The outer
		// WHERE then filters both branches on deldate.
		this.sqlQuery += "  SELECT id,userid,date,deldate FROM canceltbl WHERE kind = 1 AND userid = " + puserid;
		this.sqlQuery += " AND date = "+pdate;
		this.sqlQuery += "  UNION ALL";
		this.sqlQuery += "  SELECT id,userid,dateto AS date,deldate FROM canceltbl WHERE kind = 2 AND userid = " + puserid;
		this.sqlQuery += " AND dateto = "+pdate;
		this.sqlQuery += " ) AS cancel";
		this.sqlQuery += " WHERE";
		this.sqlQuery += "     deldate = ''";
		// Overwrites sqlQuery and rsCancel. The caller's own cursor is not touched.
		rsCancel = dbCancel.readSequential(this.sqlQuery,this.programname);
		if (rsCancel != null) {
			rtncode = true;
		}

		return(rtncode);
	}

	/**
	 * 車名取得
	 */
	private String getCarname(int carid) throws SQLException {
		// Returns the name of a non-deleted car with this id, or an empty string if there is none.
		// It reads through the dbCars helper the calling check opened, and it overwrites sqlQuery
		// and rsCars.
		String carname = "";

		this.sqlQuery = "";
		this.sqlQuery += " SELECT";
		this.sqlQuery += " name";
		this.sqlQuery += " FROM";
		this.sqlQuery += " carstbl AS cars";
		this.sqlQuery += " WHERE";
		this.sqlQuery += "     deldate = ''";
		this.sqlQuery += " AND id = "+carid;
		rsCars = dbCars.readSequential(this.sqlQuery,this.programname);
		if (rsCars != null) {
			carname = rsCars.getString("name");
		}

		return(carname);
	}

	/**
	 * 曜日チェック
	 */
	private boolean checkWeek(ResultSet rsUser,int week) throws SQLException {
		// Takes a user row and a weekday numbered 1 for Sunday through 7 for Saturday. It returns
		// false only when that day's flag is 0. A week value outside 1 to 7 matches no case and
		// returns true.
		boolean rtncode = true;
		switch (week) {
		case 1:		// 日曜
			if (rsUser.getInt("sun") == 0) {
				rtncode = false;
			}
			break;
		case 2:		// 月曜
			if (rsUser.getInt("mon") == 0) {
				rtncode = false;
			}
			break;
		case 3:		// 火曜
			if (rsUser.getInt("tue") == 0) {
				rtncode = false;
			}
			break;
		case 4:		// 水曜
			if (rsUser.getInt("wed") == 0) {
				rtncode = false;
			}
			break;
		case 5:		// 木曜
			if (rsUser.getInt("thu") == 0) {
				rtncode = false;
			}
			break;
		case 6:		// 金曜
			if (rsUser.getInt("fri") == 0) {
				rtncode = false;
			}
			break;
		case 7:		// 土曜
			if (rsUser.getInt("sat") == 0) {
				rtncode = false;
			}
			break;
		}

		return(rtncode);
	}

	/**
	 * セルカラークラス
	 *
	 */
	private static class ColorRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		/**
		 * One renderer instance draws every cell, so the background is set again on each call. It
		 * is white for even view rows and light grey for odd ones, which gives striped rows.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

				if ((row % 2) == 0) {
					this.setBackground(new Color(255, 255, 255));	//背面色 白
				} else {
					this.setBackground(new Color(245, 245, 245));	//背面色 薄灰色
				}

				// DefaultTableCellRenderer stores the color set above as its unselected
				// background. The superclass call applies it, and selected rows still show the
				// table's selection color.
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

}
