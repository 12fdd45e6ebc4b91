/*
 * Registers, changes or deletes one extra use day of a user in canceltbl, as a dialog opened from
 * Pickup1111. The constructor records the mode, the row id and the user and builds the date field
 * and buttons; outside "add" it reads the chosen row into the field and the sav fields. The
 * register or delete button checks the date, then dataUpdate rewrites the row inside one
 * transaction on its own connection. The dialog closes only when that succeeds.
 */
package pickup1000;

import connect.CnSQLite;

import dbaccess.DbCancel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import subroutine.CommonArea;
import subroutine.LogWrite;
import subroutine.SetDate;

/**
 * 利用日追加: one extra day of a user (canceltbl kind 1, date = datefrom = dateto = the day).
 * tblmode "add" registers a new day, "mdy" changes the day of row tblid, "del" deletes it.
 */
public class Pickup1112 extends JDialog {

	private static final long serialVersionUID = 1L;
	private final String programname = "Pickup1112";

	private JPanel jPanel = null;
	private JButton btnend = null;
	private JButton btnupt = null;
	private JTextField txtdate = null;

	private String savmode;
	private int savid = 0;
	private int savuserid = 0;
	//	変更・削除する行
	private int savdatefrom = 0;
	private int savdateto = 0;
	private String savreason = "";
	private String savadddate = "";

	private CnSQLite cnSQLite;
	private DbCancel dbCancel;
	private ResultSet rsCancel;
	private String sqlQuery;
	private LogWrite logWrite = new LogWrite();
	private SetDate setDate = new SetDate();

	//	*************************
	//	*—* コンストラクター *—*
	//	*************************
	public Pickup1112(JDialog owner, String title, boolean modal, String tblmode, int tblid, int userid, int[] tblweek) {
		super(owner, title, modal);
		savmode = tblmode;
		savid = tblid;
		savuserid = userid;
		// Windows gets a slightly larger window than other systems; osName must have at least
		// three characters here.
		if (CommonArea.osName.substring(0, 3).equals("Win")) {
			this.setSize(330, 130);
		} else {
			this.setSize(320, 120);
		}
		this.setLocationRelativeTo(null);
		this.setTitle("利用日追加(Pickup1112)");
		this.add(getJPanel(), null);
		this.setItem();
		// For a modal dialog this call blocks until one of its buttons hides the dialog.
		setVisible(true);
	}

	//	---------------
	//	* jPanel
	//	---------------
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setBackground(new Color(240, 255, 240));
			jPanel.setPreferredSize(new Dimension(320, 120));
			jPanel.setLayout(null);
		}
		return jPanel;
	}

	//	---------------
	//	*	戻る
	//	---------------
	private JButton getBtnend() {
		if (btnend == null) {
			btnend = new JButton();
			btnend.setBounds(220, 50, 80, 30);
			btnend.setText("戻る");
			btnend.setFont(new Font("Monospaced", Font.BOLD, 12));
			btnend.setFocusable(false);
			btnend.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			});
		}
		return btnend;
	}

	//	---------------
	//	*	登録・削除
	//	---------------
	private JButton getBtnupt() {
		if (btnupt == null) {
			btnupt = new JButton();
			btnupt.setBounds(130, 50, 80, 30);
			btnupt.setText(savmode.equals("del") ? "削除" : "登録");
			btnupt.setFont(new Font("Monospaced", Font.BOLD, 12));
			btnupt.setFocusable(false);
			btnupt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int wrkdate = 0;
					// In "del" the date is not checked and wrkdate stays 0; dataUpdate then
					// inserts nothing, so that 0 is never written.
					if (!savmode.equals("del")) {
						wrkdate = getDate(txtdate);
						if (wrkdate == 0) {
							return;
						}
					}
					// Closing hands control back to Pickup1111, which reloads its list.
					if (dataUpdate(wrkdate)) {
						setVisible(false);
					}
				}
			});
		}
		return btnupt;
	}

	private JTextField getTxtdate() {
		if (txtdate == null) {
			txtdate = new JTextField();
			txtdate.setBounds(70, 10, 100, 25);
			// The day of a line to delete is only shown.
			txtdate.setEditable(!savmode.equals("del"));
		}
		return txtdate;
	}

	private void setItem() {
		JLabel lbldate = new JLabel("日付");
		lbldate.setBounds(20, 10, 50, 25);
		jPanel.add(lbldate);
		jPanel.add(getTxtdate(), null);
		jPanel.add(getBtnupt(), null);
		jPanel.add(getBtnend(), null);
		// Runs after the field exists, since dataRead writes the stored day into it.
		if (!savmode.equals("add")) {
			dataRead();
		}
	}

	//	変更・削除する行の読み込み
	private void dataRead() {
		try {
			cnSQLite = new CnSQLite();
			dbCancel = new DbCancel();
			sqlQuery = "";
			sqlQuery += "SELECT date,datefrom,dateto,reason,adddate FROM canceltbl";
			// A deleted row (deldate not empty) is not found; the sav fields then stay 0 and empty
			// and the field stays blank.
			sqlQuery += " WHERE id = ? AND deldate = ''";
			rsCancel = dbCancel.readSequential(sqlQuery, programname, savid);
			if (rsCancel != null) {
				savdatefrom = rsCancel.getInt("datefrom");
				savdateto = rsCancel.getInt("dateto");
				savreason = rsCancel.getString("reason");
				savadddate = rsCancel.getString("adddate");
				txtdate.setText(String.valueOf(rsCancel.getInt("date")));
			}
		} catch (Exception e) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
		} finally {
			dbCancel.closeDB(programname);
			cnSQLite.closeCN();
		}
	}

	/**
	 * Writes the day in one transaction: "mdy" and "del" first delete the line's rows, "add" and
	 * "mdy" then insert the row of lnkdate. "mdy" keeps the line's adddate and reason.
	 */
	private boolean dataUpdate(int lnkdate) {
		boolean rtncode = false;
		// A timestamp with milliseconds, e.g. 20240105093015123, used as uptdate and, for "add",
		// as adddate.
		String nowDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		try {
			cnSQLite = new CnSQLite();
			dbCancel = new DbCancel();
			// With auto-commit off, the delete and the insert take effect together on commit or
			// not at all.
			cnSQLite.dataAutoCommit(false);
			rtncode = true;
			if (!savmode.equals("add")) {
				// A DELETE that matches no row still returns true, so a line that is already gone
				// does not stop the insert.
				rtncode = dbCancel.dataDelete(savuserid, 1, savdatefrom, savdateto, programname);
			}
			if (rtncode && !savmode.equals("del")) {
				dbCancel.userid = savuserid;
				dbCancel.kind = 1;
				dbCancel.date = lnkdate;
				dbCancel.datefrom = lnkdate;
				dbCancel.dateto = lnkdate;
				dbCancel.reason = savreason;
				// A changed line keeps its first registration time; only uptdate records the
				// change.
				dbCancel.adddate = savmode.equals("add") ? nowDate : savadddate;
				dbCancel.uptdate = nowDate;
				dbCancel.deldate = "";
				rtncode = dbCancel.dataInsert(programname);
			}
			if (rtncode) {
				cnSQLite.dataCommit();
			} else {
				cnSQLite.dataRollback();
			}
			// Puts the connection back to auto-commit before closeCN closes it.
			cnSQLite.dataAutoCommit(true);
		} catch (Exception e) {
			// Undoes whatever part of the delete and insert ran before the failure.
			cnSQLite.dataRollback();
			rtncode = false;
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
		} finally {
			dbCancel.closeDB(programname);
			cnSQLite.closeCN();
		}
		if (!rtncode) {
			JOptionPane.showMessageDialog(this, "更新できませんでした。", "確認", JOptionPane.ERROR_MESSAGE);
		}
		return rtncode;
	}

	/** The field as yyyymmdd, or 0 after a message when it is no valid date. */
	private int getDate(JTextField txtfield) {
		int wrkdate = setDate.chkDate(txtfield.getText());
		if (wrkdate == 0) {
			JOptionPane.showMessageDialog(this, "日付を正しく入力して下さい。（例 20240105）", "確認", JOptionPane.ERROR_MESSAGE);
		}
		return wrkdate;
	}
}
