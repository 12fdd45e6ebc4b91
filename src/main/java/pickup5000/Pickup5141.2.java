package pickup5000;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import subroutine.SetTime;
import subroutine.TimePicker;
import subroutine.TransferUpdate;

/**
 * Dialog for assigning users to cars and trips and adjusting pickup times. The tables are built
 * lazily by their getters, and the Update and Cancel buttons are enabled after any change.
 */
public class Pickup5141 extends JDialog {
	/**
	 * Static, so it also serves as the owner passed to TimePicker.
	 */
	public  static JDialog jDialog   		 = null;
	private JButton btnupt = null;
	private JButton btncan = null;

	private JTable  jTable1  = null;
	private	DefaultTableModel model1;
	private String[] cname1 = {"車輌","人数","出発","到着"};
	private String[][] rowData1 = {{"","","",""}};
	/**
	 * Car id for each row of jTable1, in the same order as the rows.
	 */
	private ArrayList<Integer> tbl1carid = new ArrayList<Integer>();

	private JTable  jTable2          = null;
	private JScrollPane jScrollPane2 = null;
	private	DefaultTableModel model2;
	private String[] cname2 = {"時間","利用者","介護","住所","利用","乗降","時間","上","下","移動"};
	private String[][] rowData2 = {{"","","","","","","","","",""}};
	/**
	 * Start and end times in minutes, shown through setTime.minutetotime.
	 */
	private int tbl2stime = 0;
	private int tbl2etime = 0;
	/**
	 * These lists run in parallel with the rows of jTable2. Index i in each list describes row i,
	 * so any move, insert or removal must keep them in step.
	 */
	private ArrayList<Integer> tbl2pickup      = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2userid = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2time        = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2meetgetting = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2sendgetting = new ArrayList<Integer>();

	private JTable  jTable3          = null;
	private JScrollPane jScrollPane3 = null;
	private	DefaultTableModel model3;
	private String[] cname3 = {"移動","利用者","介護","住所","車輌","便","時間","利用"};
	private String[][] rowData3 = {{"","","","","","","",""}};

	private JTable  jTable4          = null;
	private JScrollPane jScrollPane4 = null;
	private	DefaultTableModel model4;
	private String[] cname4 = {"時間","利用者","介護","住所","利用","乗降","時間"};
	private String[][] rowData4 = {{"","","","","","",""}};

	private JTable  jTable5          = null;
	private JScrollPane jScrollPane5 = null;
	private	DefaultTableModel model5;
	private String[] cname5 = {"便","車輌","人数","出発","到着"};
	private String[][] rowData5 = {{"","","","",""}};
	/**
	 * Trip id for each row of jTable5, in the same order as the rows.
	 */
	private ArrayList<Integer> tbl5id = new ArrayList<Integer>();

	private JTable  jTable6          = null;
	private JScrollPane jScrollPane6 = null;
	private	DefaultTableModel model6;
	private String[] cname6 = {"内容","詳細"};
	private String[][] rowData6 = {{"",""}};

	/**
	 * Shared by the click handlers of every table. Each handler reloads these before use.
	 */
	private int rowNo;
	private int colNo;

	private JTextField txtstime = null;
	private JTextField txtetime          = null;
	private JLabel lblmsg   = null;

	/**
	 * savkind picks which boarding time list applies. sav1row and savcarid keep the car row last
	 * clicked in jTable1.
	 */
	private int savkind  = 0;
	private int sav1row  = 0;
	private int savcarid = 0;
	private int movement = 0;

	private SetTime setTime            = new SetTime();
	private TransferUpdate transferUpdate = new TransferUpdate();

	/** 車輌テーブル設定 */
    private JTable getJTable1() {
    	if (jTable1 == null) {
	        model1 = new DefaultTableModel(rowData1, cname1) {
				private static final long serialVersionUID = 1L;
				@Override
				public boolean isCellEditable(int row, int column){
					return false;
				};
			};
			jTable1 = new JTable(model1);
			JTableHeader jHeader = jTable1.getTableHeader();
			jHeader.setResizingAllowed(false);  //カラム幅を変えられるか
			jHeader.setReorderingAllowed(false);  //カラム順を変えられるか
			jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);  //自動調整機能をOFFに

			jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); //選択モードの指定

			jTable1.setFocusable(false);
			jTable1.setRowHeight(25);

			jTable1.getColumnModel().getColumn(0).setPreferredWidth(110);   //カラム幅の指定
			jTable1.getColumnModel().getColumn(1).setPreferredWidth(40);    //カラム幅の指定
			jTable1.getColumnModel().getColumn(2).setPreferredWidth(50);    //カラム幅の指定
			jTable1.getColumnModel().getColumn(3).setPreferredWidth(50);    //カラム幅の指定

			//クリックしたときの処理
			jTable1.addMouseListener( new MouseAdapter(){
				@Override
				public void mousePressed( MouseEvent e ) {
					rowNo = jTable1.getSelectedRow();
					colNo = jTable1.getSelectedColumn();
					// A press outside any cell leaves no selection, so it does nothing.
					if ( rowNo == -1 || colNo == -1 ) {
						return;
					}

					lblmsg.setText("");
					sav1row  = rowNo;
					// tbl1carid is read by view row index. This needs its order to match the rows
					// of model1.
					savcarid = tbl1carid.get(rowNo);

					// setBeginTime must run first, because it supplies tbl2stime and tbl2etime,
					// which are shown in the time fields below.
					setBeginTime();
					String wrkhm = "";
					wrkhm = setTime.minutetotime(tbl2stime);
					txtstime.setText(wrkhm);
					wrkhm = setTime.minutetotime(tbl2etime);
					txtetime.setText(wrkhm);

					// Reloads the pickup list, the unassigned list and the trip list for the car
					// just chosen.
					getTable2();
					getTable3();

					getTable5();

					btnupt.setEnabled(true);
					btncan.setEnabled(true);
				}
			});
    	}
		return jTable1;
    }

	/** 到着出発時間設定テーブル設定 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPane2.setBounds(380, 115, 610, 225);

			jScrollPane2.setViewportView(getJTable2());
			// Fixes the header height at 25 to match the row height.
			jScrollPane2.setColumnHeader(new JViewport() {
				private static final long serialVersionUID = 1L;
				@Override
				public Dimension getPreferredSize() {
		            Dimension d = super.getPreferredSize();
		            d.height = 25;
		            return d;
		     	}
			});
		}
		return jScrollPane2;
	}
	private JTable getJTable2() {
    	if (jTable2 == null) {
	        model2 = new DefaultTableModel(rowData2, cname2) {
				private static final long serialVersionUID = 1L;
				@Override
				public boolean isCellEditable(int row, int column){
					// Column 0 reports as editable, but the time is actually changed through the
					// picker opened in the click handler.
					if (column == 0) {
						return true;
					}
					return false;
				};
			};
			jTable2 = new JTable(model2);
			JTableHeader jHeader = jTable2.getTableHeader();
			jHeader.setResizingAllowed(false);  //カラム幅を変えられるか
			jHeader.setReorderingAllowed(false);  //カラム順を変えられるか
			jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);  //自動調整機能をOFFに

			jTable2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);        //選択モードの指定

			jTable2.setFocusable(false);
			jTable2.setRowHeight(25);

			jTable2.getColumnModel().getColumn( 0).setPreferredWidth( 50);   //カラム幅の指定
			jTable2.getColumnModel().getColumn( 1).setPreferredWidth( 80);    //カラム幅の指定
			jTable2.getColumnModel().getColumn( 2).setPreferredWidth( 40);    //カラム幅の指定
			jTable2.getColumnModel().getColumn( 3).setPreferredWidth(150);    //カラム幅の指定
			jTable2.getColumnModel().getColumn( 4).setPreferredWidth( 50);    //カラム幅の指定
			jTable2.getColumnModel().getColumn( 5).setPreferredWidth( 50);    //カラム幅の指定
			jTable2.getColumnModel().getColumn( 6).setPreferredWidth( 50);    //カラム幅の指定
			jTable2.getColumnModel().getColumn( 7).setPreferredWidth( 40);    //カラム幅の指定
			jTable2.getColumnModel().getColumn( 8).setPreferredWidth( 40);    //カラム幅の指定
			jTable2.getColumnModel().getColumn( 9).setPreferredWidth( 40);    //カラム幅の指定

			//クリックしたときの処理
			jTable2.addMouseListener( new MouseAdapter(){
				@Override
				public void mousePressed( MouseEvent e ) {
					// Clicks here act like buttons chosen by column: 0 sets the time, 7 moves the
					// row up, 8 moves it down, and 9 moves it to the unassigned list.
					rowNo = jTable2.getSelectedRow();
					colNo = jTable2.getSelectedColumn();
					if ( rowNo == -1 || colNo == -1 ) {
						return;
					}
					//時刻
					if (colNo == 0) {
						// The picker opens at the row's current time, kept in minutes from
						// midnight. This value is also what the row goes back to if the new time
						// is rejected.
						int wrksettime = tbl2time.get(rowNo);
						new TimePicker(jDialog,"迎え時間",true,wrksettime,5);
						// The result is read from TimePicker's static fields right after
						// construction, so this relies on the picker having finished by then. When
						// swTime is false, nothing in the row changes.
						if (TimePicker.swTime) {
							int anshh = TimePicker.savhh;
							int ansmm = TimePicker.savmm;

							// Converts to minutes from midnight, the unit used by tbl2time. For
							// example, 8:35 becomes 8*60+35 = 515.
							int wrktime = anshh*60+ansmm;
							tbl2time.set(rowNo,wrktime);

							// The first row has no earlier stop, so it skips the gap check and the
							// transfer update.
							if (rowNo != 0) {
								int interval = wrktime-tbl2time.get(rowNo-1);
								int gettime = 0;
								// Kinds 11, 12 and 13 use the previous row's meet boarding time.
								// Every other kind uses its send boarding time.
								if (savkind ==11 || savkind ==12 || savkind ==13) {
										gettime = tbl2meetgetting.get(rowNo-1);
								} else {
									gettime = tbl2sendgetting.get(rowNo-1);
								}

								// If the gap to the previous stop is shorter than that stop's
								// boarding time, the old time is restored. This happens before
								// anything is written, so a rejected time never reaches
								// transferUpdate.
								if (interval < gettime) {
									tbl2time.set(rowNo,wrksettime);
									String msg = "乗降時間" + gettime + "分以上を指定してください。";
									JOptionPane.showMessageDialog(null,msg,"確認",JOptionPane.ERROR_MESSAGE );
									return;
								}
							}

							//時間更新
							if (rowNo != 0) {
								int ix1 = rowNo - 1;
								int ix2 = rowNo;
								// The transfer is the gap in minutes between the previous stop and
								// this one. For example, 540 and 555 give 15.
								int transfer = wrktime - tbl2time.get(ix1);
								boolean rtncode = transferUpdate.transferUpdate(tbl2userid.get(ix1), tbl2userid.get(ix2), transfer, movement);
								// If the update fails, the new time stays in tbl2time but the
								// later rows are not shifted and the table is not redrawn.
								if (!(rtncode)) {
									lblmsg.setText("移動時間の更新に失敗しました。");
									return;
								}
							}

							//後乗降時間修正
							int idx1 = rowNo + 1;
							int idx2 = tbl2pickup.size();
							if (rowNo < jTable2.getRowCount()) {
								// Shifts the times of the rows after the edited one, from rowNo+1
								// to the end of the list.
								setTime2(idx1, idx2);
							}

							// Redraws the table only after all the time changes, so what is shown
							// matches tbl2time.
							setTable2();

							btnupt.setEnabled(true);
							btncan.setEnabled(true);
						}
					}

					//上へ
					if (colNo == 7) {
						// Row 0 cannot move further up.
						if (rowNo == 0) {   //リストの一番上ならなにもしない
							jTable2.clearSelection();
							return;
						}
						dataUp2(rowNo);

						btnupt.setEnabled(true);
						btncan.setEnabled(true);
					}

					//下へ
					if (colNo == 8) {
						// The last row is found from the size of tbl2pickup, not from the row
						// count of the table.
						int ix = tbl2pickup.size() - 1;
						if (rowNo == ix) {   //リストの一番下ならなにもしない
							jTable2.clearSelection();
							return;
						}
						dataDown2(rowNo);

						btnupt.setEnabled(true);
						btncan.setEnabled(true);
					}

					//移動
					if (colNo == 9) {
						dataMove2to3(rowNo);

						btnupt.setEnabled(true);
						btncan.setEnabled(true);
					}
					// The selection is cleared on both press and release, so a click never leaves
					// a highlighted row behind.
					jTable2.clearSelection();
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					jTable2.clearSelection();
				}
			});
    	}
		return jTable2;
    }

	/** 空利用者リストテーブル設定 */
	private JScrollPane getJScrollPane3() {
		if (jScrollPane3 == null) {
			jScrollPane3 = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPane3.setBounds(1010, 90, 590, 500);

			jScrollPane3.setViewportView(getJTable3());
			jScrollPane3.setColumnHeader(new JViewport() {
				private static final long serialVersionUID = 1L;
				@Override
				public Dimension getPreferredSize() {
		            Dimension d = super.getPreferredSize();
		            d.height = 25;
		            return d;
		     	}
			});
		}
		return jScrollPane3;
	}
	private JTable getJTable3() {
    	if (jTable3 == null) {
	        model3 = new DefaultTableModel(rowData3, cname3) {
				private static final long serialVersionUID = 1L;
				@Override
				public boolean isCellEditable(int row, int column){
					return false;
				};
			};
			jTable3 = new JTable(model3);
			JTableHeader jHeader = jTable3.getTableHeader();
			jHeader.setResizingAllowed(false);  //カラム幅を変えられるか
			jHeader.setReorderingAllowed(false);  //カラム順を変えられるか
			jTable3.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);  //自動調整機能をOFFに

			jTable3.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);        //選択モードの指定

			jTable3.setFocusable(false);
			jTable3.setRowHeight(25);

			jTable3.getColumnModel().getColumn( 0).setPreferredWidth( 40);   //カラム幅の指定
			jTable3.getColumnModel().getColumn( 1).setPreferredWidth( 80);    //カラム幅の指定
			jTable3.getColumnModel().getColumn( 2).setPreferredWidth( 40);    //カラム幅の指定
			jTable3.getColumnModel().getColumn( 3).setPreferredWidth(150);    //カラム幅の指定
			jTable3.getColumnModel().getColumn( 4).setPreferredWidth(110);    //カラム幅の指定
			jTable3.getColumnModel().getColumn( 5).setPreferredWidth( 50);    //カラム幅の指定
			jTable3.getColumnModel().getColumn( 6).setPreferredWidth( 50);    //カラム幅の指定
			jTable3.getColumnModel().getColumn( 7).setPreferredWidth( 50);    //カラム幅の指定

			//クリックしたときの処理
			jTable3.addMouseListener( new MouseAdapter(){
				@Override
				public void mousePressed( MouseEvent e ) {
					rowNo = jTable3.getSelectedRow();
					colNo = jTable3.getSelectedColumn();
					if ( rowNo == -1 || colNo == -1 ) {
						return;
					}

					//移動
					if (colNo == 0) {
						// Only column 0 in jTable3 acts. It moves the user into the pickup list.
						dataMove3to2(rowNo);
						btnupt.setEnabled(true);
						btncan.setEnabled(true);
					}

					jTable3.clearSelection();
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					jTable3.clearSelection();
				}
			});
    	}
		return jTable3;
    }

	/** 利用者リストテーブル設定 */
	private JScrollPane getJScrollPane4() {
		if (jScrollPane4 == null) {
			jScrollPane4 = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPane4.setBounds(380, 375, 490, 225);

			jScrollPane4.setViewportView(getJTable4());
			jScrollPane4.setColumnHeader(new JViewport() {
				private static final long serialVersionUID = 1L;
				@Override
				public Dimension getPreferredSize() {
		            Dimension d = super.getPreferredSize();
		            d.height = 25;
		            return d;
		     	}
			});
		}
		return jScrollPane4;
	}
	private JTable getJTable4() {
    	if (jTable4 == null) {
	        model4 = new DefaultTableModel(rowData4, cname4) {
				private static final long serialVersionUID = 1L;
				@Override
				public boolean isCellEditable(int row, int column){
					return false;
				};
			};
			jTable4 = new JTable(model4);
			JTableHeader jHeader = jTable4.getTableHeader();
			jHeader.setResizingAllowed(false);  //カラム幅を変えられるか
			jHeader.setReorderingAllowed(false);  //カラム順を変えられるか
			jTable4.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);  //自動調整機能をOFFに

			jTable4.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);        //選択モードの指定

			jTable4.setFocusable(false);
			jTable4.setRowHeight(25);

			jTable4.getColumnModel().getColumn( 0).setPreferredWidth( 50);   //カラム幅の指定
			jTable4.getColumnModel().getColumn( 1).setPreferredWidth( 80);    //カラム幅の指定
			jTable4.getColumnModel().getColumn( 2).setPreferredWidth( 40);    //カラム幅の指定
			jTable4.getColumnModel().getColumn( 3).setPreferredWidth(150);    //カラム幅の指定
			jTable4.getColumnModel().getColumn( 4).setPreferredWidth( 50);    //カラム幅の指定
			jTable4.getColumnModel().getColumn( 5).setPreferredWidth( 50);    //カラム幅の指定
			jTable4.getColumnModel().getColumn( 6).setPreferredWidth( 50);    //カラム幅の指定

			//クリックしたときの処理
			jTable4.addMouseListener( new MouseAdapter(){
				@Override
				public void mousePressed( MouseEvent e ) {
					// This list is for display only, so a selection is never kept.
					jTable4.clearSelection();
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					jTable4.clearSelection();
				}
			});
    	}
		return jTable4;
    }

	/** 便テーブル設定 */
	private JScrollPane getJScrollPane5() {
		if (jScrollPane5 == null) {
			jScrollPane5 = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPane5.setBounds(20, 375, 340, 200);

			jScrollPane5.setViewportView(getJTable5());
			jScrollPane5.setColumnHeader(new JViewport() {
				private static final long serialVersionUID = 1L;
				@Override
				public Dimension getPreferredSize() {
		            Dimension d = super.getPreferredSize();
		            d.height = 25;
		            return d;
		     	}
			});
		}
		return jScrollPane5;
	}
	private JTable getJTable5() {
    	if (jTable5 == null) {
	        model5 = new DefaultTableModel(rowData5, cname5) {
				private static final long serialVersionUID = 1L;
				@Override
				public boolean isCellEditable(int row, int column){
					return false;
				};
			};
			jTable5 = new JTable(model5);
			JTableHeader jHeader = jTable5.getTableHeader();
			jHeader.setResizingAllowed(false);  //カラム幅を変えられるか
			jHeader.setReorderingAllowed(false);  //カラム順を変えられるか
			jTable5.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);  //自動調整機能をOFFに

			jTable5.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);        //選択モードの指定
			jTable5.setFocusable(false);
			jTable5.setRowHeight(25);

			jTable5.getColumnModel().getColumn( 0).setPreferredWidth( 70);   //カラム幅の指定
			jTable5.getColumnModel().getColumn( 1).setPreferredWidth(110);    //カラム幅の指定
			jTable5.getColumnModel().getColumn( 2).setPreferredWidth( 40);    //カラム幅の指定
			jTable5.getColumnModel().getColumn( 3).setPreferredWidth( 50);    //カラム幅の指定
			jTable5.getColumnModel().getColumn( 4).setPreferredWidth( 50);    //カラム幅の指定

			//クリックしたときの処理
			jTable5.addMouseListener( new MouseAdapter(){
				@Override
				public void mousePressed( MouseEvent e ) {
					rowNo = jTable5.getSelectedRow();
					colNo = jTable5.getSelectedColumn();
					if ( rowNo == -1 || colNo == -1 ) {
						return;
					}

					// Loads the users on the chosen trip into jTable4, using the trip id stored
					// for that row.
					int wrkid = tbl5id.get(rowNo);
					getTable4(wrkid);
				}
			});

    	}
		return jTable5;
    }

	/** 内容詳細テーブル設定 */
	private JScrollPane getJScrollPane6() {
		if (jScrollPane6 == null) {
			jScrollPane6 = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPane6.setBounds(1010, 600, 590, 225);

			jScrollPane6.setViewportView(getJTable6());
			jScrollPane6.setColumnHeader(new JViewport() {
				private static final long serialVersionUID = 1L;
				@Override
				public Dimension getPreferredSize() {
		            Dimension d = super.getPreferredSize();
		            d.height = 25;
		            return d;
		     	}
			});
		}
		return jScrollPane6;
	}
	private JTable getJTable6() {
    	if (jTable6 == null) {
	        model6 = new DefaultTableModel(rowData6, cname6) {
				private static final long serialVersionUID = 1L;
				@Override
				public boolean isCellEditable(int row, int column){
					return false;
				};
			};
			jTable6 = new JTable(model6);
			JTableHeader jHeader = jTable6.getTableHeader();
			jHeader.setResizingAllowed(false);  //カラム幅を変えられるか
			jHeader.setReorderingAllowed(false);  //カラム順を変えられるか
			jTable6.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);  //自動調整機能をOFFに

			jTable6.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);        //選択モードの指定

			jTable6.setFocusable(false);
			jTable6.setRowHeight(25);

			jTable6.getColumnModel().getColumn(0).setPreferredWidth( 80);   //カラム幅の指定
			jTable6.getColumnModel().getColumn(1).setPreferredWidth(490);    //カラム幅の指定
    	}
		return jTable6;
    }
}
