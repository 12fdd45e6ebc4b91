package pickup5000;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import subroutine.CommonArea;
import subroutine.PickupErrorSet;
import subroutine.SetTime;
import subroutine.TimePicker;

public class Pickup5141 extends JDialog {

	public static JDialog jDialog = null;
	
	private JPanel jPanel = null;
	private JButton btnupt = null;
	private JButton btncan = null;
	
	private ButtonGroup grppickup = null;
	
	// 動作時間処理用配列(Table1)
	private ArrayList <Integer> tbl1inpflg = new ArrayList <Integer>();		// 時間指定フラグ
	/**
	 * These lists run parallel, one entry per trip, and are indexed by sav1row.
	 */
	private ArrayList <Integer> tbl1stime  = new ArrayList <Integer>();		// 出発時刻
	private ArrayList <Integer> tbl1etime  = new ArrayList <Integer>();		// 到着時刻
	
	// 予定表処理用配列(Table2)
	private JTable jTable2 = null;
	
	private int tbl2stime = 0;
	private int tbl2etime = 0;
	private ArrayList <Integer> tbl2pickup = new ArrayList <Integer>();		// 集荷会社
	
	// エラー表示用(Table6)
	private JTable jTable6 = null;
	private DefaultTableModel model6 ;
	
	private JToggleButton tglpickup[] ;
	
	// テキストフィールド
	private JTextField txtweekname = null;
	private JTextField txtstime = null;
	private JTextField txtetime = null;
	
	// 時間指定チェックボックス
	private JCheckBox chkinpflg = null;
	
	// 項目ラベル
	private JLabel lblstime = null;
	private JLabel lbletime = null;
	
	private JLabel lblmsg = null;
	
	// 処理年月日
	private int nowdate = 0;
	private int nowyy   = 0;
	private int nowmm   = 0;
	private int nowdd   = 0;
	
	// 動作状態
	private int savweek = 0;				// 動作選択項目（曜日）
	private int savkind = 0;				// 動作選択項目（集荷会社）
	private int sav1row = 0;				// 選択している動作番号（行数）
	private int savcarid= 0;				// 対象車輌ID
	
	// 動作区分・集荷会社
	private ArrayList <String> savname   = new ArrayList <String>();
	private ArrayList <Integer> savpickup = new ArrayList <Integer>();   // 集荷会社
	
	// コントロールマスタ関係
	private int servkbn = 0;				// 必要時間登録区分
	private int movement = 0; 				// 移動時間
	private int ftime = 0;
	private int time11 = 0;
	private int time12 = 0;
	private int idle12 = 0;
	private int time13 = 0;
	private int idle13 = 0;
	private int time20 = 0;
	private int time21 = 0;
	private int idle21 = 0;
	private int time22 = 0;
	private int idle22 = 0;
	private int time23 = 0;
	private int idle23 = 0;

	private final String[] aryweek = { "日曜日", "月曜日", "火曜日", "水曜日", "木曜日","金曜日" , "土曜日" };
	
	private PickupErrorSet pickupErrorSet = new PickupErrorSet();		// エラー情報取得
	private SetTime        setTime = new SetTime();						// 時間処理共通

	/**
	 * Pads hours and minutes to two digits, so 9 becomes "09".
	 */
	private DecimalFormat fmt = new DecimalFormat("00");

	/** エラー一覧の文字を赤で表示するレンダラーです。*/
	private static class MyRenderer6 extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		@Override
		public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus ,int row, int column){
			switch(column){
				case 0:
					setForeground(Color.red);
					break;
				case 1:
					setForeground(Color.red);
					break;
			}
			return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		}
	}

	/** トグルボタンの設定メソッドです。*/
	private JToggleButton getTglpickup(int ix) {
		if (tglpickup[ix] == null ) {
			tglpickup[ix] = new JToggleButton();
			// Buttons sit on a 70-pixel pitch and are 69 wide, so index 2 starts at x = 160.
			int posx = ix * 70 + 20;
			int posy = 55;
			tglpickup[ix].setBounds(posx, posy, 69, 24);
			tglpickup[ix].setText(savname.get(ix));
			tglpickup[ix].setFocusable(false);
			tglpickup[ix].addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					e.getKeyCode();
				}
			});
			tglpickup[ix].addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// Switching company discards every table and both times, then reloads for the
					// new company from trip row 0 with no vehicle.
					savkind = savpickup.get(ix);
					txtstime.setText("");
					txtetime.setText("");
					clrTable1();
					clrTable2();
					clrTable3();
					clrTable4();
					clrTable5();
					rmvTable6();
					getTable1();
					sav1row = 0;
					savcarid = 0;
					getTable3();

					btnupt.setEnabled(false);		// 更新ボタン無効
					btncan.setEnabled(false);		// 集荷取消ボタン無効

					// エラー情報取得
					String[] errdetail = pickupErrorSet.errorsetroute(savweek);
					for (int i = 0; i < errdetail.length; i++) {
						String[] errmsg = errdetail[i].split(",");
						// Each error line needs at least one comma; split drops trailing empty
						// strings, so a line like "abc," gives one element and errmsg[1] throws.
						model6.addRow(new Object[] { errmsg[0], errmsg[1] });
						jTable6.setDefaultRenderer(Object.class, new MyRenderer6());
					}
				}
			});
		}
		return tglpickup[ix];
	}

	/** テキスト（曜日名称）メソッドです。*/
	private JTextField getTxtweekname() {
		if (txtweekname == null) {
			txtweekname = new JTextField();
			txtweekname.setBounds(20, 20, 69, 24);
			txtweekname.setBackground(new Color(240, 240, 240));
			txtweekname.setFocusable(false);
			txtweekname.setHorizontalAlignment(JTextField.CENTER);
		}
		return txtweekname;
	}

	/** テキスト（出発時刻）メソッドです。*/
	private JTextField getTxtstime() {
		if (txtstime == null) {
			txtstime = new JTextField();
			txtstime.setBounds(380, 90, 49, 24);
			txtstime.setFocusable(false);
			txtstime.setHorizontalAlignment(JTextField.CENTER);
			txtstime.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// The time picker opens only while 指定 is ticked and the schedule table has
					// rows.
					if (!chkinpflg.isSelected()) {
						return;
					}
					if (jTable2.getRowCount() != 0) {
						boolean rtncode = false;

						// 時刻を分で設定（未入力時は8:00）
						int wktime = 0;
						if (txtstime.getText().equals("")) {
							// 480 minutes is 8:00, the picker's starting value when no time is
							// shown.
							wktime = 480;
						} else {
							wktime = setTime.timetominute(txtstime.getText());
						}
						// 時間を指定
						new TimePicker(jDialog, "出発", true, wktime, 5);
						if (TimePicker.swTime) {
							int anshh = TimePicker.savhh;
							int ansmm = TimePicker.savmm;
							// Times are kept in minutes from midnight, so 9:30 becomes 570.
							int wrkstime = anshh * 60 + ansmm;
							int wketime = 0;
							// 前の便との間隔チェック
							rtncode = chkBefInterval(savkind, sav1row, wrkstime); // true：間隔OK false：間隔NG
							if (!rtncode) {
								String msg = "前の便との時間間隔がありません。！！" + CommonArea.crlf
										+ "出発時間を調整してください。";
								JOptionPane.showMessageDialog(null, msg, "確認", JOptionPane.ERROR_MESSAGE);
								return;
							}
							// 登録
							String wrktime = fmt.format(anshh) + ":" + fmt.format(ansmm);
							txtstime.setText(wrktime);
							// Flag 1 marks this row's departure as specified by hand; unticking
							// the checkbox resets it to 0.
							tbl1inpflg.set(sav1row, 1);
							tbl1stime.set(sav1row, wrkstime);
							tbl2stime = wrkstime;
							int ix = tbl2pickup.size();
							// The whole schedule is recalculated, from row 0 to the last pickup.
							setTime2(0, ix);
							setTable2();
							// 次の便との間隔チェック
							wketime = setTime.timetominute(txtetime.getText());
							rtncode = chkAftInterval(savkind, sav1row, wketime); // true：間隔OK false：間隔NG
							if (!rtncode) {
								String msg = "次の便との時間間隔がありません。！！" + CommonArea.crlf + "データ更新後、次の便の出発時間を調整してください。";
								JOptionPane.showMessageDialog(null, msg, "確認", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
			});
		}
		return txtstime;
	}

	private JTextField getTxtetime() {
		if (txtetime == null) {
			txtetime = new JTextField();
			txtetime.setBounds(380, 340, 49, 24);
			txtetime.setFocusable(false);
			txtetime.setHorizontalAlignment(JTextField.CENTER);
		}
		return txtetime;
	}

	private JCheckBox getChkinpflg() {
		if (chkinpflg == null) {
			chkinpflg = new JCheckBox();
			chkinpflg.setBounds(500, 90, 59, 24);
			chkinpflg.setText("指定");
			chkinpflg.setBackground(new Color(255, 245, 245));
			chkinpflg.setHorizontalAlignment(JLabel.CENTER);
			chkinpflg.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
				}
			});
			chkinpflg.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (chkinpflg.isSelected()) {
						txtstime.setFocusable(true);
					} else {
						// 時間指定解除時は出発時間を再計算する
						tbl1inpflg.set(sav1row,0);
						txtstime.setFocusable(false);
						beginTimeSet();
						txtstime.setText(setTime.minutetotime(tbl1stime.get(sav1row)));
						// 時間再表示
						int idx1 = 0;
						int idx2 = tbl2pickup.size();
						setTime2(idx1,idx2);
						setTable2();
					}
				}
			});
		}
		return chkinpflg;
	}

	// 画面・項目の設定・表示
	private void setItem(){
		// コントロールマスタ取得
		getCntl();

		// システム日付
		Calendar cal = Calendar.getInstance();
		nowyy = cal.get( Calendar.YEAR );
		// Calendar.MONTH counts from 0, hence the +1.
		nowmm = cal.get( Calendar.MONTH ) + 1;
		nowdd = cal.get( Calendar.DAY_OF_MONTH );
		// This packs the date as an eight-digit year, month, day number.
		nowdate = nowyy*10000 + nowmm * 100 + nowdd;
		
		//　項目名称
		lblstime = new JLabel();
		lblstime.setBounds(430, 90, 59, 24);
		lblstime.setHorizontalAlignment(JLabel.CENTER);
		lblstime.setBackground(new Color(210, 210, 210));
		lblstime.setOpaque(true);
		lblstime.setBorder(new LineBorder(new Color(100, 100, 100)));
		lblstime.setText("出発時間");
		lbletime = new JLabel();
		lbletime.setBounds(430, 340, 59, 24);
		lbletime.setHorizontalAlignment(JLabel.CENTER);
		lbletime.setBackground(new Color(210, 210, 210));
		lbletime.setOpaque(true);
		lbletime.setBorder(new LineBorder(new Color(100, 100, 100)));
		lbletime.setText("到着時間");

		//　メッセージ
		lblmsg = new JLabel();
		lblmsg.setBounds(20, 800, 400, 19);
		lblmsg.setFont(new Font ("Monospaced", 0, 14)) ;
		lblmsg.setForeground(Color.red);
		lblmsg.setText("");

		jPanel.add(lblstime) ;
		jPanel.add(lbletime) ;
		jPanel.add(lblmsg) ;

		// ボタン表示
		jPanel.add(getBtnend() ,null) ;
		jPanel.add(getBtnupt() ,null) ;
		jPanel.add(getBtncan() ,null) ;
		jPanel.add(getBtndel() ,null) ;
		jPanel.add(getBtndsp() ,null) ;
		jPanel.add(getBtnrst() ,null) ;
		
		// 配列トグルボタンの表示
		tglpickup = new JToggleButton[savname.size()];
		grppickup = new ButtonGroup();
		for (int i = 0 ; i < savname.size() ; i++ ) {
			jPanel.add(getTglpickup(i) ,null);
			grppickup.add(tglpickup[i]);
		}

		jPanel.add(getJScrollPane1() ,null);
		rmvTable1();
		jPanel.add(getJScrollPane2() ,null);
		rmvTable2();
		jPanel.add(getJScrollPane3() ,null);
		rmvTable3();
		jPanel.add(getJScrollPane4() ,null);
		rmvTable4();
		jPanel.add(getJScrollPane5() ,null);
		rmvTable5();
		jPanel.add(getJScrollPane6() ,null);
		rmvTable6();
		jPanel.add(getTxtweekname() ,null);
		jPanel.add(getTxtstime() ,null);
		jPanel.add(getTxtetime() ,null);
		jPanel.add(getChkinpflg() ,null);
		
		// 処理曜日・動作
		tglpickup[0].setSelected(true);
		// savweek must run 1 to 7 with 1 as Sunday, since aryweek starts at 日曜日; any other value
		// throws ArrayIndexOutOfBoundsException.
		int ix = savweek - 1;
		txtweekname.setText(aryweek[ix]);
		txtstime.setText("");
		txtetime.setText("");
		savkind = savpickup.get(0);
		
		// 項目制御
		txtstime.setFocusable(false);		// 時間制御テキスト
		chkinpflg.setEnabled(false);			// 時間指定チェックボックス
		
		// 明細テーブル表示
		getTable1();

		savcarid = 0;
		getTable3();

		// エラー情報取得
		String[] errdetail = pickupErrorSet.errorsetroute(savweek);
		for (int i = 0 ; i < errdetail.length ; i++) {
			String[] errmsg = errdetail[i].split(",");
			model6.addRow(new Object[] { errmsg[0] , errmsg[1]});
			jTable6.setDefaultRenderer(Object.class, new MyRenderer6());
		}
	}

	private void getCntl(){
		// These lists are the same objects held by CommonArea, not copies, so changes to them are
		// visible there too.
		savname   = CommonArea.savname;
		savpickup = CommonArea.savpickup;
		
		servkbn = CommonArea.servkbn;	// 必要時間登録区分
		movement = CommonArea.movement;  // 標準移動時間
		ftime  = CommonArea.ftime;
		time11 = CommonArea.time11;
		time12 = CommonArea.time12;
		idle12 = CommonArea.idle12;
		time13 = CommonArea.time13;
		idle13 = CommonArea.idle13;
		time20 = CommonArea.time20;
		time21 = CommonArea.time21;
		idle21 = CommonArea.idle21;
		time22 = CommonArea.time22;
		idle22 = CommonArea.idle22;
		time23 = CommonArea.time23;
		idle23 = CommonArea.idle23;
	}
	
	/** 出発時間の設定メソッドです。*/
	private void setBeginTime(){
		boolean rtncode = false;
		
		// Table1からデータ情報取得、項目部品に設定
		rtncode = getHeadExists();			// true:データあり  false：データなし
		// Stored times are reused; only rows without data get a calculated departure.
		if ( rtncode ) {
			return;
		}
		// データなしの場合は出発時間を算出する
		beginTimeSet();
	}

	/** テーブル1 情報有無判断メソッドです。*/
	private boolean getHeadExists(){
		boolean rtncode = false;

		// テーブル1⇒テーブル2へセットする項目を設定（時間）
		if ( tbl1stime.get(sav1row) == 0 ) {			// データなしの場合
			tbl2stime = 0;
			tbl2etime = 0;
			rtncode   = false;
		} else {
			tbl2stime = tbl1stime.get(sav1row);
			tbl2etime = tbl1etime.get(sav1row);
			rtncode = true;
		}

		// 時間指定チェックボックス制御
		if ( servkbn == 1 ){
			chkinpflg.setEnabled(false);
		} else {
			chkinpflg.setEnabled(true);
			if (tbl1inpflg.get(sav1row) == 0) {
				chkinpflg.setSelected(false);
			} else {
				chkinpflg.setSelected(true);
			}
		}
		return(rtncode);
	}
}
