/*
 * Shows one user's upcoming schedule changes: their name, care level and a list of records marked
 * add (追加), transfer (振替) or rest (休み). Creating the dialog builds the panel, then setItem adds
 * the widgets and setInitial loads the list from the database. A visible table and a hidden table
 * are filled row for row, so a clicked row's record id and kind are read from the hidden table at
 * the same index. The add and rest buttons, and clicks on a row, go through moveDialog to a modal
 * child dialog. When that dialog closes, setInitial reloads everything.
 */
package pickup1000;

import connect.CnSQLite;

import dbaccess.DbCancel;
import dbaccess.DbUser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import subroutine.BtnCellRenderer;
import subroutine.CommonArea;
import subroutine.LogWrite;

/**
 * Modal dialog for the user whose id is passed in; the constructor only returns after the dialog
 * is hidden, because it calls setVisible(true) last.
 */
public class Pickup1111 extends JDialog{

	private static final long serialVersionUID=1L;
	private final String programname="Pickup1111";

	//--- クラス共通データ
	private JDialog jDialog=null;
	private JPanel jPanel=null;
	private String sqlQuery;
	private JButton btnend=null;
	private JButton btnnew1=null;
	private JButton btnnew2=null;
	private JTable jTable1=null;
	private JScrollPane jScrollPane1=null;
	private JTable jTable2=null;
	private JScrollPane jScrollPane2=null;
	private int rowNo=0;
	private int colNo=0;
	private int row=0;

	/**
	 * Display-only fields that setInitial fills with the user's full name and care-level name.
	 */
	private JTextField txtname=null;
	private JTextField txtlevel=null;

	//テーブル定義１
	@SuppressWarnings("serial")
	DefaultTableModel model1;
	/**
	 * Header and single blank placeholder row for the visible table; setInitial removes the
	 * placeholder before any clicks can reach it.
	 */
	@SuppressWarnings("unused")
	String[] cname1 = {"区分","日付",""};
	@SuppressWarnings("unused")
	String[][] rowData1 = {
		    {"","",""},
	};

	//テーブル定義２
	@SuppressWarnings("serial")
	DefaultTableModel model2;
	/**
	 * The hidden table keeps the record id, user id and kind as Integer values, in the same row
	 * order as the visible table.
	 */
	@SuppressWarnings("unused")
	String[] cname2 = {"cancelid","userid","kind"};
	@SuppressWarnings("unused")
	String[][] rowData2 = {
		    {"","",""},
	};

	private int tblline=0;
	@SuppressWarnings("unused")
	private String tblmode=null;
	@SuppressWarnings("unused")
	private int tblid=0;

	/**
	 * Indexed by the kind column, so kinds 1 to 3 map to these labels; index 0 is an empty label.
	 */
	private String[] arykind={"","追加","振替","休み"};
	/**
	 * Static, so every instance shares it and each constructor overwrites it with its own user id.
	 */
	private static int savuserid=0;
	private ArrayList<Integer> arysdate=new ArrayList();
	private ArrayList<Integer> aryedate=new ArrayList();
	private ArrayList<Integer> arysun=new ArrayList();
	private ArrayList<Integer> arymon=new ArrayList();
	private ArrayList<Integer> arytue=new ArrayList();
	private ArrayList<Integer> arywed=new ArrayList();
	private ArrayList<Integer> arythu=new ArrayList();
	private ArrayList<Integer> aryfri=new ArrayList();
	private ArrayList<Integer> arysat=new ArrayList();
	/**
	 * Weekday flags read from the user's sun to sat columns, with index 0 for Sunday; they are
	 * passed unchanged to the child dialogs.
	 */
	private int[] tblweek=new int[7];

	private CnSQLite cnSQLite;
	private DbUser dbUser;
	private DbCancel dbCancel;
	@SuppressWarnings("unused")
	private ResultSet rsUser;
	private ResultSet rsCancel;
	private LogWrite logWrite=new LogWrite();

	//西暦形式の指定
	private DecimalFormat fmtyy=new DecimalFormat("0000");
	private DecimalFormat fmtmm=new DecimalFormat("00");
	private DecimalFormat fmtdd=new DecimalFormat("00");

	/**
	 * lnkid selects the user whose records are listed; the dialog size varies only by whether the
	 * OS name starts with "Win".
	 */
	public Pickup1111(JDialog d,String title,boolean modal,int lnkid) {
		super(d,title,modal);
		savuserid=lnkid;
		if (CommonArea.osName.substring(0,3).equals("Win")) {
			this.setSize(430,310);
		} else {
			this.setSize(420,300);
		}
		this.setLocationRelativeTo(null);
		this.setTitle("利用日変更・キャンセル(Pickup1111)");

		// The panel must be created before setItem, because setItem adds to the jPanel field
		// directly rather than through its getter.
		this.add(getJPanel(), null);

		setItem();

		this.setVisible(true);
	}

	//--- 部品作成
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setBackground(new Color(240,255,240));
			jPanel.setPreferredSize(new Dimension(470, 260));
			jPanel.setLayout(null);
		}
		return jPanel;
	}
	private JButton getBtnend() {
		if (btnend == null) {
			btnend = new JButton();
			btnend.setBounds(320,10,80,30);
			btnend.setText("戻る");
			btnend.setFont(new Font("Monospaced", Font.BOLD, 12));
			btnend.setFocusable(false);
			btnend.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setVisible(false);
					}
				}
			);
		}
		return btnend;
	}
	private JButton getBtnnew1() {
		if (btnnew1 == null) {
			btnnew1 = new JButton();
			btnnew1.setBounds(20,230, 69,24);
			btnnew1.setText("追加");
			btnnew1.setFont(new Font("Monospaced", Font.BOLD, 12));
			btnnew1.setFocusable(false);
			btnnew1.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dataNew(1);
						jTable1.clearSelection();
					}
				}
			);
		}
		return btnnew1;
	}
	private JButton getBtnnew2() {
		if (btnnew2 == null) {
			btnnew2 = new JButton();
			btnnew2.setBounds(90,230, 69,24);
			btnnew2.setText("休み");
			btnnew2.setFont(new Font("Monospaced", Font.BOLD, 12));
			btnnew2.setFocusable(false);
			btnnew2.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dataNew(3);
						jTable1.clearSelection();
					}
				}
			);
		}
		return btnnew2;
	}
	/**
	 * Uses absolute bounds because the panel has a null layout.
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollPane1.setBounds(20,50,380,180);
			jScrollPane1.setViewportView(getJTable1());
		}
		return jScrollPane1;
	}
	private JTable getJTable1() {
		if (jTable1 == null) {
			model1 = new DefaultTableModel(rowData1,cname1) {
				public boolean isCellEditable(int row,int column) {
					return false;
				}
			};
			jTable1 = new JTable(model1);
			JTableHeader jHeader=jTable1.getTableHeader();
			jHeader.setResizingAllowed(false);
			jHeader.setReorderingAllowed(false);
			jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
			jTable1.setSelectionMode(javax.swing.DefaultListSelectionModel.SINGLE_SELECTION);
			jTable1.setFocusable(false);
			jTable1.setRowHeight(25);
			jTable1.getColumnModel().getColumn(0).setPreferredWidth(50);
			jTable1.getColumnModel().getColumn(1).setPreferredWidth(250);
			jTable1.getColumnModel().getColumn(2).setPreferredWidth(60);
			// This column renderer takes precedence over the default renderer that setInitial
			// installs, so only columns 0 and 1 use MyRenderer.
			jTable1.getColumnModel().getColumn(2).setCellRenderer(new BtnCellRenderer("del"));
			jTable1.addMouseListener(
				new MouseAdapter() {
					// Reads the selection at mouse press, so rowNo and colNo refer to the row and
					// column just clicked. Column 2, the delete button, opens delete mode; any
					// other column opens modify mode.
					public void mousePressed(MouseEvent e) {
						rowNo=jTable1.getSelectedRow();
						colNo=jTable1.getSelectedColumn();
						if (rowNo==-1) return;
						if (colNo==-1) return;
						// The kind comes from the hidden table at the same row index, which is
						// only correct while both models are filled together in setInitial.
						int wrkkind=(int)jTable2.getValueAt(rowNo,2);
						if (colNo !=2) dataMdy(wrkkind);
						if (colNo ==2) dataDel(wrkkind);
						jTable1.clearSelection();
					}
				}
			);
		}
		return jTable1;
	}
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollPane2.setBounds(400,50,110,180);
			jScrollPane2.setViewportView(getJTable2());
			// Kept hidden; it only holds the values looked up when a row is clicked.
			jScrollPane2.setVisible(false);
		}
		return jScrollPane2;
	}
	private JTable getJTable2() {
		if (jTable2 == null) {
			model2 = new DefaultTableModel(rowData2,cname2) {
				public boolean isCellEditable(int row,int column) {
					return false;
				}
			};
			jTable2 = new JTable(model2);
			JTableHeader jHeader=jTable2.getTableHeader();
			jHeader.setResizingAllowed(false);
			jHeader.setReorderingAllowed(false);
			jTable2.setAutoResizeMode(jTable2.AUTO_RESIZE_OFF);
			jTable2.setSelectionMode(javax.swing.DefaultListSelectionModel.SINGLE_SELECTION);
			jTable2.setFocusable(false);
			jTable2.setRowHeight(25);
			jTable2.getColumnModel().getColumn(0).setPreferredWidth(30);
			jTable2.getColumnModel().getColumn(1).setPreferredWidth(30);
			jTable2.getColumnModel().getColumn(2).setPreferredWidth(30);
			jTable2.addMouseListener(
				new MouseAdapter() {
					public void mousePressed(MouseEvent e) {
					}
				}
			);
		}
		return jTable2;
	}
	private JTextField getTxtname() {
		if (txtname == null) {
			txtname = new JTextField();
			txtname.setBounds(20,15,99,24);
			txtname.setFocusable(false);
			txtname.setBackground(new Color(245,245,245));
		}
		return txtname;
	}
	private JTextField getTxtlevel() {
		if (txtlevel == null) {
			txtlevel = new JTextField();
			txtlevel.setBounds(120,15,79,24);
			txtlevel.setFocusable(false);
			txtlevel.setBackground(new Color(245,245,245));
		}
		return txtlevel;
	}
	/**
	 * All widgets must exist before setInitial runs, because it writes to txtname, txtlevel and
	 * both models.
	 */
	private void setItem() {
        jPanel.add(getBtnend(),null);
        jPanel.add(getBtnnew1(),null);
        jPanel.add(getBtnnew2(),null);
        jPanel.add(getJScrollPane1(), null);
        jPanel.add(getJScrollPane2(), null);
        jPanel.add(getTxtname(),null);
        jPanel.add(getTxtlevel(),null);
        setInitial();
	}
	/**
	 * Reloads the user header and the record list each time it is called, including after every
	 * child dialog.
	 */
	private void setInitial() {
		Calendar nowDate=Calendar.getInstance();
		int wkyy=nowDate.get(Calendar.YEAR);
		int wkmm=nowDate.get(Calendar.MONTH)+1;
		int wkdd=nowDate.get(Calendar.DAY_OF_MONTH);
		// Packs today's date as yyyymmdd, for example month 3 and day 5 give 305 after the year
		// times 10000, so it can be compared with the integer date column.
		int wkdate=wkyy * 10000 + wkmm * 100 + wkdd;

		// Rows are removed from the last index down, so the indexes still to be removed stay
		// valid.
		for (int i=model1.getRowCount()-1;i>=0;i--) model1.removeRow(i);
		for (int i=model2.getRowCount()-1;i>=0;i--) model2.removeRow(i);
		row=0;

		arysdate.clear();
		aryedate.clear();
		arysun.clear();
		arymon.clear();
		arytue.clear();
		arywed.clear();
		arythu.clear();
		aryfri.clear();
		arysat.clear();

		try {
		    cnSQLite=new CnSQLite();
		    dbUser=new DbUser();
		    dbCancel=new DbCancel();
		    rsUser=null;
	    	rsCancel=null;

	    	sqlQuery="";
	    	sqlQuery+="SELECT";
	    	sqlQuery+=" user.id AS id,user.name1 AS name1,user.name2 AS name2,user.level AS level";
	    	sqlQuery+=",user.sun AS sun,user.mon AS mon,user.tue AS tue,user.wed AS wed,user.thu AS thu,user.fri AS fri,user.sat AS sat";
	    	sqlQuery+=",cntl.stritem01 AS levelname";
    		sqlQuery+=" FROM";
    		sqlQuery+=" usertbl AS user";
    		// The LEFT JOIN keeps the user even when there is no CARELEVEL entry; in that case
    		// levelname is null.
    		sqlQuery+=" LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
    		sqlQuery+=" WHERE";
    		sqlQuery+="     user.deldate = ''";
    		sqlQuery+=" AND user.id = "+savuserid;
    		rsUser=dbUser.readSequential(sqlQuery,programname);
			// The columns are read without a call to next(), so a non-null result is handled as
			// already on its first row. If no user is found, the fields and tblweek keep their
			// earlier values.
			if (rsUser !=null) {
				txtname.setText(rsUser.getString("name1")+" "+rsUser.getString("name2"));
				txtlevel.setText(rsUser.getString("levelname"));
				tblweek[0]=rsUser.getInt("sun");
				tblweek[1]=rsUser.getInt("mon");
				tblweek[2]=rsUser.getInt("tue");
				tblweek[3]=rsUser.getInt("wed");
				tblweek[4]=rsUser.getInt("thu");
				tblweek[5]=rsUser.getInt("fri");
				tblweek[6]=rsUser.getInt("sat");
			}

	    	sqlQuery="";
	    	sqlQuery+=" SELECT";
	    	sqlQuery+=" id,kind,datefrom,dateto";
	    	sqlQuery+=" FROM";
	    	sqlQuery+=" canceltbl AS cancel";
	    	sqlQuery+=" WHERE";
	    	sqlQuery+="     deldate = ''";
	    	sqlQuery+=" AND userid = "+savuserid;
	    	sqlQuery+=" AND date >= "+wkdate;
	    	// Grouping by the from and to dates returns one row for each distinct date pair. The
	    	// list is sorted by kind, then by date.
	    	sqlQuery+=" GROUP BY";
	    	sqlQuery+=" datefrom,dateto";
	    	sqlQuery+=" ORDER BY";
	    	sqlQuery+=" kind,date";

	    	rsCancel=dbCancel.readSequential(sqlQuery,programname);
			if (rsCancel !=null) {
				// A null from readNext ends the loop, the same way a null from readSequential
				// skips it.
				while (rsCancel !=null) {
					int chkcancelid=rsCancel.getInt("id");
					int chkkindno=rsCancel.getInt("kind");
					// A kind outside 0 to 3 throws here. The catch block then stops the load and
					// keeps only the rows added so far.
					String chkkind=arykind[rsCancel.getInt("kind")];
					String chkdate="";
					int wrkyy=0;
					int wrkmm=0;
					int wrkdd=0;
					int wrkdatef=0;
					int wrkdatet=0;

					switch (rsCancel.getInt("kind")) {
					case 1:
						wrkdatef=rsCancel.getInt("datefrom");
						// Splits a yyyymmdd integer: dividing by 10000 gives the year, the middle
						// two digits give the month, and modulo 100 gives the day.
						wrkyy=wrkdatef/10000;
						wrkmm=(wrkdatef%10000)/100;
						wrkdd=(wrkdatef%100);
						chkdate=fmtyy.format(wrkyy)+"年"+fmtmm.format(wrkmm)+"月"+fmtdd.format(wrkdd)+"日";
						break;
					case 2:
						wrkdatef=rsCancel.getInt("datefrom");
						wrkyy=wrkdatef/10000;
						wrkmm=(wrkdatef%10000)/100;
						wrkdd=(wrkdatef%100);
						chkdate=fmtyy.format(wrkyy)+"年"+fmtmm.format(wrkmm)+"月"+fmtdd.format(wrkdd)+"日";
						wrkdatet=rsCancel.getInt("dateto");
						wrkyy=wrkdatet/10000;
						wrkmm=(wrkdatet%10000)/100;
						wrkdd=(wrkdatet%100);
						// A transfer is shown as the from date, an arrow, then the to date.
						chkdate+=" → ";
						chkdate+=fmtyy.format(wrkyy)+"年"+fmtmm.format(wrkmm)+"月"+fmtdd.format(wrkdd)+"日";
						break;
					case 3:
						wrkdatef=rsCancel.getInt("datefrom");
						wrkyy=wrkdatef/10000;
						wrkmm=(wrkdatef%10000)/100;
						wrkdd=(wrkdatef%100);
						chkdate=fmtyy.format(wrkyy)+"年"+fmtmm.format(wrkmm)+"月"+fmtdd.format(wrkdd)+"日";
						wrkdatet=rsCancel.getInt("dateto");
						wrkyy=wrkdatet/10000;
						wrkmm=(wrkdatet%10000)/100;
						wrkdd=(wrkdatet%100);
						// A rest period is shown as a range, with から between the from date and the
						// to date.
						chkdate+="から";
						chkdate+=fmtyy.format(wrkyy)+"年"+fmtmm.format(wrkmm)+"月"+fmtdd.format(wrkdd)+"日";
						break;
					}
					// Both models get one row per record in the same order; this keeps the index
					// mapping that the mouse handler relies on.
					model1.addRow(new Object[] {chkkind,chkdate,""});
					model2.addRow(new Object[] {chkcancelid,savuserid,chkkindno});

					row++;
					rsCancel=dbCancel.readNext(programname);
				}
			}
		} catch (Exception e) {
			StackTraceElement[] st=e.getStackTrace();
			// The log line has the program name, the source position from the top stack frame, the
			// exception class and its message.
			String strLog=programname+"="+st[0].getLineNumber()+" "+e.getClass().getName()+": "+e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
		} finally {
			dbUser.closeDB(programname);
			dbCancel.closeDB(programname);
			cnSQLite.closeCN();
		}
		// Sets the renderer again after each load; this has no effect beyond the first time.
		jTable1.setDefaultRenderer(Object.class,new MyRenderer());
	}
	/**
	 * New records have id 0; lnkkind 1 opens the add dialog and lnkkind 3 opens the rest dialog.
	 */
	private void dataNew(int lnkkind) {
		tblmode="add";
		tblid=0;
		moveDialog(lnkkind);
	}
	private void dataMdy(int lnkkind) {
		// tblid comes from column 0 of the hidden table at the clicked row.
		tblline=rowNo;
		tblmode="mdy";
		tblid=(int) jTable2.getValueAt(tblline,0);
		moveDialog(lnkkind);
	}
	private void dataDel(int lnkkind) {
		tblline=rowNo;
		tblmode="del";
		tblid=(int) jTable2.getValueAt(tblline,0);
		moveDialog(lnkkind);
	}
	/**
	 * A kind with no case here, such as 2, opens no dialog but still reloads the list.
	 */
	private void moveDialog(int lnkkind) {
		switch (lnkkind) {
		case 1:
			new Pickup1112(jDialog,"利用日追加(Pickup1112)",true,tblmode,tblid,savuserid,tblweek);
			break;
		case 3:
			new Pickup1113(jDialog,"利用日休み(Pickup1113)",true,tblmode,tblid,savuserid,tblweek);
			break;
		}
		// The child dialogs are modal, so this reload only runs after they close, and it picks up
		// any changes they saved.
		rowNo=0;
		setInitial();
	}
	private static class MyRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID=1L;

		@Override
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
				// Both branches center the text, so every column this renderer handles is
				// centered.
				switch (column) {
				case 0:
					setHorizontalAlignment(SwingConstants.CENTER);
					break;
				default:
					setHorizontalAlignment(SwingConstants.CENTER);
					break;
				}
				// Alternates white and light grey backgrounds by view row, with even rows white.
				if (row % 2 ==0) {
					setBackground(new Color(255,255,255));
				} else {
					setBackground(new Color(245,245,245));
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
}
