/*
 * Starts the program: main loads the PICKUP settings row of cntltbl into CommonArea first, then
 * builds the main window on the Swing event thread. The window holds three choices (the date, the
 * weekday and the user) and twelve job buttons. Each button reads the choice it needs through
 * getDate, getWeek or getUser and opens a dialog or runs a report with it. Every database read
 * opens its own CnSQLite before creating the Db accessor, because the accessor takes the
 * connection that is current when it is created, and closes both in a finally block.
 */
package pickup0000;

import connect.CnSQLite;

import dbaccess.DbCntl;
import dbaccess.DbUser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import pickup1000.Pickup1111;
import pickup1000.Pickup1210;
import pickup1000.Pickup1910;
import pickup2000.Pickup2111;
import pickup2000.Pickup2112;
import pickup2000.Pickup2141;
import pickup2000.Pickup2221;
import pickup2000.Pickup2911;
import pickup2000.Pickup2912;
import pickup5000.Pickup5141;
import subroutine.CommonArea;
import subroutine.LogWrite;
import subroutine.SetDate;

/**
 * The main window: the date, the weekday and the user that the screens and reports work on, and
 * one button per job.
 */
public class Pickup0000 extends JFrame {

	private static final long serialVersionUID = 1L;
	private final static String programname = "Pickup0000";

	private JPanel jPanel = null;
	private String sqlQuery;

	private JTextField txtdate = null;
	private JComboBox<String> cmbweek = null;
	private JComboBox<String> cmbuser = null;
	private ArrayList<Integer> aryuserid = new ArrayList<Integer>();

	private String[] weekname = {"日曜日","月曜日","火曜日","水曜日","木曜日","金曜日","土曜日"};
	private int btncount = 0;

	private CnSQLite cnSQLite;
	private DbUser dbUser;
	private ResultSet rsUser;

	private static LogWrite logWrite = new LogWrite();
	private SetDate setDate = new SetDate();

	public static void main(String[] args) {
		// The settings reach CommonArea before any window exists, so the screens opened from the
		// buttons find them already loaded.
		getCntl();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new Pickup0000();
			}
		});
	}

	//	*************************
	//	*—* コンストラクター *—*
	//	*************************
	public Pickup0000() {
		this.setSize(460, 420);
		this.setLocationRelativeTo(null);
		this.setTitle("送迎管理(Pickup0000)");
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.add(getJPanel(), null);
		this.setItem();
		this.setVisible(true);
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setBackground(new Color(240, 255, 240));
			jPanel.setPreferredSize(new Dimension(460, 420));
			jPanel.setLayout(null);
		}
		return jPanel;
	}

	private void setItem() {
		addLabel("日付", 10);
		// Defaults to today in the same yyyymmdd form that getDate checks, e.g. 20240105.
		txtdate = new JTextField(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		txtdate.setBounds(80, 10, 100, 25);
		jPanel.add(txtdate);

		addLabel("曜日", 40);
		cmbweek = new JComboBox<String>(weekname);
		// DAY_OF_WEEK runs from 1 = Sunday to 7 = Saturday and weekname starts at Sunday, so minus
		// one picks today's entry; getWeek adds the one back.
		cmbweek.setSelectedIndex(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
		cmbweek.setBounds(80, 40, 100, 25);
		jPanel.add(cmbweek);

		addLabel("利用者", 70);
		cmbuser = new JComboBox<String>();
		cmbuser.setBounds(80, 70, 200, 25);
		jPanel.add(cmbuser);
		// Fills cmbuser and aryuserid side by side, so a name's index in the combo is the index of
		// its id in the list.
		setUser();

		//	業務ボタン
		addButton("エラー状況", e -> new Pickup1910(this, "", true));
		// When the date is valid, getDate is called again for the argument and returns the same
		// value; when it is not, the first call shows the message and nothing opens.
		addButton("送迎表照会", e -> { if (getDate() > 0) new Pickup1210(null, "", true, getDate()); });
		addButton("利用日変更・キャンセル", e -> { int userid = getUser(); if (userid > 0) new Pickup1111(null, "", true, userid); });
		addButton("送迎ルート", e -> new Pickup5141(null, "", true, getWeek()));
		addButton("送迎表 迎え(Pickup2111)", e -> { if (getDate() > 0) new Pickup2111().init(getDate(), "M"); });
		addButton("送迎表 送り(Pickup2111)", e -> { if (getDate() > 0) new Pickup2111().init(getDate(), "S"); });
		addButton("送迎表 迎え(Pickup2112)", e -> { if (getDate() > 0) new Pickup2112().init(getDate(), "M"); });
		addButton("送迎表 送り(Pickup2112)", e -> { if (getDate() > 0) new Pickup2112().init(getDate(), "S"); });
		addButton("提供時間一覧表(Pickup2141)", e -> { if (getDate() > 0) new Pickup2141().init(getDate()); });
		//	翌日分を印刷する
		addButton("時間変更連絡表(Pickup2221)", e -> { if (getDate() > 0) new Pickup2221().init(getDate()); });
		addButton("ルート表(Pickup2911)", e -> new Pickup2911().init(getWeek()));
		addButton("ルート表(Pickup2912)", e -> new Pickup2912().init(getWeek()));
	}

	private void addLabel(String text, int y) {
		JLabel label = new JLabel(text);
		label.setBounds(10, y, 70, 25);
		jPanel.add(label);
	}

	/** Places the buttons two to a row below the choices. */
	private void addButton(String text, ActionListener listener) {
		JButton button = new JButton(text);
		// The column comes from btncount % 2 and the row from btncount / 2: the third button
		// (btncount 2) goes to x 10, y 145, and the twelfth (11) to x 230, y 285.
		button.setBounds(10 + (btncount % 2) * 220, 110 + (btncount / 2) * 35, 210, 30);
		button.setFont(new Font("Dialog", Font.BOLD, 12));
		button.setFocusable(false);
		button.addActionListener(listener);
		jPanel.add(button);
		btncount++;
	}

	/** The date field as yyyymmdd, or 0 after a message when it is no valid date. */
	private int getDate() {
		int wrkdate = setDate.chkDate(txtdate.getText());
		if (wrkdate == 0) {
			JOptionPane.showMessageDialog(this, "日付を正しく入力して下さい。（例 20240105）");
		}
		return wrkdate;
	}

	/** 1 = Sunday … 7 = Saturday. */
	private int getWeek() {
		return cmbweek.getSelectedIndex() + 1;
	}

	/** The usertbl.id of the chosen user, or 0 after a message when there is none. */
	private int getUser() {
		// With no live user in usertbl the combo stays empty and the selected index is -1.
		if (cmbuser.getSelectedIndex() < 0) {
			JOptionPane.showMessageDialog(this, "利用者を選択して下さい。");
			return 0;
		}
		// Relies on setUser having filled aryuserid in the same order as cmbuser.
		return aryuserid.get(cmbuser.getSelectedIndex());
	}

	//	利用者の読み込み
	private void setUser() {
		try {
			// The CnSQLite must come first: DbUser takes the connection that is current when it is
			// created.
			cnSQLite = new CnSQLite();
			dbUser = new DbUser();
			sqlQuery = "";
			sqlQuery += "SELECT id,name1,name2 FROM usertbl";
			sqlQuery += " WHERE deldate = ''";
			sqlQuery += " ORDER BY kana1,kana2,id";
			rsUser = dbUser.readSequential(sqlQuery, programname);
			// readSequential gives the first row or null, and readNext gives the next row or null
			// after the last one, also closing the statement there; so the loop adds each live
			// user once, in kana order.
			while (rsUser != null) {
				aryuserid.add(rsUser.getInt("id"));
				cmbuser.addItem(rsUser.getString("name1") + " " + rsUser.getString("name2"));
				rsUser = dbUser.readNext(programname);
			}
		} catch (Exception e) {
			writeLog(e);
		} finally {
			// Closes the accessor before the connection; closeCN then hands the current connection
			// back to any outer CnSQLite.
			dbUser.closeDB(programname);
			cnSQLite.closeCN();
		}
	}

	/**
	 * コントロールマスタ: loads the settings of cntltbl code 'PICKUP' into CommonArea.
	 */
	public static void getCntl() {
		CnSQLite cnSQLite = new CnSQLite();
		DbCntl dbCntl = new DbCntl();
		try {
			ResultSet rsCntl = dbCntl.readSequential("SELECT * FROM cntltbl WHERE code = 'PICKUP'", programname);
			// Only the first row with code PICKUP is used; with none, CommonArea keeps the values
			// it already had.
			if (rsCntl != null) {
				CommonArea.servkbn = rsCntl.getInt("intitem01");
				CommonArea.movement = rsCntl.getInt("intitem02");
				CommonArea.ftime = rsCntl.getInt("intitem03");
				CommonArea.time11 = rsCntl.getInt("intitem04");
				CommonArea.time12 = rsCntl.getInt("intitem05");
				CommonArea.time13 = rsCntl.getInt("intitem06");
				CommonArea.time20 = rsCntl.getInt("intitem07");
				CommonArea.time21 = rsCntl.getInt("intitem08");
				CommonArea.time22 = rsCntl.getInt("intitem09");
				CommonArea.time23 = rsCntl.getInt("intitem10");
				CommonArea.idle12 = rsCntl.getInt("intitem11");
				CommonArea.idle13 = rsCntl.getInt("intitem12");
				CommonArea.idle21 = rsCntl.getInt("intitem13");
				CommonArea.idle22 = rsCntl.getInt("intitem14");
				CommonArea.idle23 = rsCntl.getInt("intitem15");
			}
		} catch (Exception e) {
			writeLog(e);
		} finally {
			dbCntl.closeDB(programname);
			cnSQLite.closeCN();
		}
	}

	private static void writeLog(Exception e) {
		// Logs the program name, the line of the throwing frame, the exception class and the
		// message, then prints the stack trace.
		StackTraceElement[] st = e.getStackTrace();
		String strLog = programname + "=" + st[0].getLineNumber() + " "  + e.getClass().getName() + ": " + e.getMessage();
		logWrite.logWrite( strLog );
		e.printStackTrace();
	}
}
