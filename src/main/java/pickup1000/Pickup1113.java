/*
 * Registers, changes or deletes an absence range of a user in canceltbl, as a dialog opened from
 * Pickup1111. In modes other than "add", dataRead loads row tblid and keeps the range of its line.
 * The button checks both dates, lists each day of the range whose weekday is a use day in tblweek,
 * and passes the range and the days to dataUpdate. dataUpdate deletes the old line and inserts one
 * row per listed day inside one transaction on its own connection. The dialog closes only when
 * that succeeds.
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
import java.util.ArrayList;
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
 * 利用日休み: an absence of a user over a range (canceltbl kind 3). The range is kept as one row per
 * use day in it (tblweek, index 0 = Sunday), each with datefrom / dateto = the range, so that
 * Pickup1111 shows them as one line. tblmode "add" registers a range, "mdy" replaces the rows of
 * the line of row tblid, "del" deletes them.
 */
public class Pickup1113 extends JDialog {

	private static final long serialVersionUID = 1L;
	private final String programname = "Pickup1113";

	private JPanel jPanel = null;
	private JButton btnend = null;
	private JButton btnupt = null;
	private JTextField txtdatefrom = null;
	private JTextField txtdateto = null;

	private String savmode;
	private int savid = 0;
	private int savuserid = 0;
	/**
	 * One entry per weekday, index 0 = Sunday; a 1 marks a use day.
	 */
	private int[] savweek;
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
	public Pickup1113(JDialog owner, String title, boolean modal, String tblmode, int tblid, int userid, int[] tblweek) {
		super(owner, title, modal);
		savmode = tblmode;
		savid = tblid;
		savuserid = userid;
		savweek = tblweek;
		// Same sizing rule as Pickup1112: a Windows name gets 330 by 130, any other 320 by 120.
		if (CommonArea.osName.substring(0, 3).equals("Win")) {
			this.setSize(330, 130);
		} else {
			this.setSize(320, 120);
		}
		this.setLocationRelativeTo(null);
		this.setTitle("利用日休み(Pickup1113)");
		this.add(getJPanel(), null);
		this.setItem();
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
					ArrayList<Integer> arydate = new ArrayList<Integer>();
					int wrkdatefrom = 0;
					int wrkdateto = 0;
					// In "del" no date is read and arydate stays empty, so dataUpdate only
					// deletes.
					if (!savmode.equals("del")) {
						wrkdatefrom = getDate(txtdatefrom);
						if (wrkdatefrom == 0) {
							return;
						}
						wrkdateto = getDate(txtdateto);
						if (wrkdateto == 0) {
							return;
						}
						// Equal dates pass and give a one-day range.
						if (wrkdatefrom > wrkdateto) {
							JOptionPane.showMessageDialog(Pickup1113.this, "期間を正しく入力して下さい。", "確認", JOptionPane.ERROR_MESSAGE);
							return;
						}
						//	期間内の利用日
						setDate.fmtDate(wrkdatefrom);
						while (SetDate.savdate <= wrkdateto) {
							// savweek counts 1 = Sunday to 7 = Saturday, so minus one gives the
							// tblweek index.
							if (savweek[SetDate.savweek - 1] == 1) {
								arydate.add(SetDate.savdate);
							}
							setDate.addDate(SetDate.savdate, 1);
						}
						// A range with no use day would leave the line with no row at all, so it
						// is refused before anything is written.
						if (arydate.size() == 0) {
							JOptionPane.showMessageDialog(Pickup1113.this, "期間内に利用日がありません。", "確認", JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					// Closing hands control back to Pickup1111, which reloads its list.
					if (dataUpdate(wrkdatefrom, wrkdateto, arydate)) {
						setVisible(false);
					}
				}
			});
		}
		return btnupt;
	}

	private JTextField getTxtdatefrom() {
		if (txtdatefrom == null) {
			txtdatefrom = new JTextField();
			txtdatefrom.setBounds(20, 10, 100, 25);
			// The range of a line to delete is only shown.
			txtdatefrom.setEditable(!savmode.equals("del"));
		}
		return txtdatefrom;
	}

	private JTextField getTxtdateto() {
		if (txtdateto == null) {
			txtdateto = new JTextField();
			txtdateto.setBounds(160, 10, 100, 25);
			txtdateto.setEditable(!savmode.equals("del"));
		}
		return txtdateto;
	}

	private void setItem() {
		JLabel lblfrom = new JLabel("から");
		lblfrom.setBounds(125, 10, 35, 25);
		jPanel.add(lblfrom);
		jPanel.add(getTxtdatefrom(), null);
		jPanel.add(getTxtdateto(), null);
		jPanel.add(getBtnupt(), null);
		jPanel.add(getBtnend(), null);
		// Runs after both fields exist, since dataRead fills them.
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
			// Any row of the line serves, since the rows that dataUpdate writes together carry the
			// same datefrom, dateto, reason and adddate.
			sqlQuery += " WHERE id = ? AND deldate = ''";
			rsCancel = dbCancel.readSequential(sqlQuery, programname, savid);
			if (rsCancel != null) {
				savdatefrom = rsCancel.getInt("datefrom");
				savdateto = rsCancel.getInt("dateto");
				savreason = rsCancel.getString("reason");
				savadddate = rsCancel.getString("adddate");
				txtdatefrom.setText(String.valueOf(savdatefrom));
				txtdateto.setText(String.valueOf(savdateto));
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
	 * Writes the range in one transaction: "mdy" and "del" first delete every row of the line,
	 * "add" and "mdy" then insert one row per day of lnkdates. "mdy" keeps the line's adddate and
	 * reason.
	 */
	private boolean dataUpdate(int lnkdatefrom, int lnkdateto, ArrayList<Integer> lnkdates) {
		boolean rtncode = false;
		// One timestamp for all rows of the range, so they keep matching uptdate and, for "add",
		// adddate.
		String nowDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		try {
			cnSQLite = new CnSQLite();
			dbCancel = new DbCancel();
			// With auto-commit off, the delete and all inserts take effect together on commit or
			// not at all.
			cnSQLite.dataAutoCommit(false);
			rtncode = true;
			if (!savmode.equals("add")) {
				rtncode = dbCancel.dataDelete(savuserid, 3, savdatefrom, savdateto, programname);
			}
			// Stops at the first failed insert; the rollback below then also undoes the delete and
			// the inserts before it.
			for (int i = 0; rtncode && i < lnkdates.size(); i++) {
				dbCancel.userid = savuserid;
				dbCancel.kind = 3;
				dbCancel.date = lnkdates.get(i);
				dbCancel.datefrom = lnkdatefrom;
				dbCancel.dateto = lnkdateto;
				dbCancel.reason = savreason;
				// A changed line keeps its first registration time on every new row.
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
			// Undoes whatever part of the delete and the inserts ran before the failure.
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
		// chkDate gives 0 for text that is not a valid date; a valid entry such as 20240105 comes
		// back as that number.
		int wrkdate = setDate.chkDate(txtfield.getText());
		if (wrkdate == 0) {
			JOptionPane.showMessageDialog(this, "日付を正しく入力して下さい。（例 20240105）", "確認", JOptionPane.ERROR_MESSAGE);
		}
		return wrkdate;
	}
}
