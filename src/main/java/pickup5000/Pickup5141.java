/*
 * Edits, for one weekday, which users ride which car on each 迎え trip (codes 11-13) or 送り trip
 * (codes 20-23) and at what times, and saves the result to the route head and body tables of an
 * SQLite database. The trip chosen with the toggle buttons (savkind) and the car chosen in the car
 * table (savcarid) scope almost every query. Picking a car loads its route into the editable stop
 * list, users not yet on a route of that direction into the candidate list, and the car's trips
 * for the week into a summary table. Edits live only in parallel in-memory lists: each move, swap
 * or retime recomputes stop times with setTime2 and redraws with setTable2, and only 更新 writes
 * them back, through routeUpdate, in one transaction. Times throughout are minutes after midnight,
 * and most database methods open their own CnSQLite connection and share the sqlQuery and
 * result-set fields.
 */
package pickup5000;

import connect.CnSQLite;

import dbaccess.DbCars;
import dbaccess.DbCntl;
import dbaccess.DbRoute;
import dbaccess.DbRouteBody;
import dbaccess.DbRouteHead;
import dbaccess.DbRouteHeadJoin;
import dbaccess.DbRouteJoin;
import dbaccess.DbTransfer;
import dbaccess.DbUser;
import dbaccess.DbUserJoin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import subroutine.CommonArea;
import subroutine.LogWrite;
import subroutine.PickupErrorSet;
import subroutine.RouteTimeSetFix;
import subroutine.RouteTimeSetVar;
import subroutine.SetTime;
import subroutine.TimePicker;
import subroutine.TimeCalc;
import subroutine.TransferUpdate;

/**
 * Constructing the dialog builds and shows it. The constructor sizes the window, adds the panel,
 * loads the first trip's data through setItem and then calls setVisible, so callers need nothing
 * further.
 */
public class Pickup5141 extends JDialog {
	
	/**
	 * Renderer for the error table. It paints columns 0 and 1 red, and these are its only two
	 * columns (内容 and 詳細), so every error cell is red. One instance serves all cells, so the
	 * colour stays set on it between calls.
	 */
	private static class MyRenderer6 extends DefaultTableCellRenderer {
	      private static final long serialVersionUID = 1L;
	
	      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column) {
	          switch ( column ) {
	          case 0:
	          case 1: setForeground(Color.red); break;
	          }
	          return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
	      }
	  }
	  private static final long serialVersionUID = 1L;
	private final String programname = "Pickup5141";	//プログラム名
	public static JFrame frame = null;
	/**
	 * Static field shared by every instance. This class only reads it, passing it as the owner of
	 * the TimePicker and Pickup5210 dialogs, and never assigns it.
	 */
	public static JDialog jDialog = null;
	private JPanel jPanel = null;
	/**
	 * Scratch buffer for every SQL statement built here. Each query method resets it to empty
	 * before appending, and getMaxServtime and getCarname overwrite it while their callers sit
	 * between two queries, so a caller must not rely on it after calling them.
	 */
	private String sqlQuery = "";
	private JButton btnend = null;
	private JButton btnupt = null;					//更新
	private JButton btndel = null;					//削除
	private JButton btncan = null;					//取消
	private JButton btndsp = null;					//送迎情報照会
	private JButton btnrst = null;					//時間調整
	private ButtonGroup grppickup = null; 			//便選択(Group)
	private JTable jTable1 = null;					//車輌情報
	private JScrollPane jScrollPane1 = null;		//車輌情報ペイン
	private DefaultTableModel model1;				//車輌情報モデル
	private String[] cname1 = {"車輌","人数","出発","到着"};
	/**
	 * One blank row that seeds the model. setItem removes it with rmvTable1 right after the pane
	 * is built, so the table starts empty; the other rowData arrays work the same way.
	 */
	private String[][] rowData1 = {{"","","",""}};
	/**
	 * Parallel lists for the car table, one entry per active car in carstbl number order. Index i
	 * matches row i of jTable1, and sav1row indexes into them. A car with no route head for this
	 * weekday and trip holds zeros in every numeric list.
	 */
	private ArrayList<Integer> tbl1week = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1pickup = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1carid = new ArrayList<Integer>();
	private ArrayList<String> tbl1carname = new ArrayList<String>();
	private ArrayList<Integer> tbl1cnt = new ArrayList<Integer>();
	/**
	 * 1 when the car's start time for this trip was set by hand through 指定 and the 出発 field, 0
	 * when it is computed. setTime2 reads it for the first stop of trip 11, and insertHead stores
	 * it on the head.
	 */
	private ArrayList<Integer> tbl1inpflg = new ArrayList<Integer>();
	/**
	 * Start and end of each car's stored route, in minutes after midnight. 0 means the car has no
	 * route head for this trip, which getHeadExists uses to decide whether to compute a start.
	 */
	private ArrayList<Integer> tbl1stime = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1etime = new ArrayList<Integer>();
	private JTable jTable2 = null;					//利用者情報
	private JScrollPane jScrollPane2 = null;		//利用者情報ペイン
	private DefaultTableModel model2;				//利用者情報モデル
	private String[] cname2 = {"時間","利用者","介護","住所","利用","乗降","時間","上","下","移動"};
	private String[][] rowData2 = {{"","","","","","","","","",""}};
	/**
	 * Start and end of the route being edited, in minutes after midnight, so 540 is 9:00. setTime2
	 * derives tbl2etime from the stop times, setTable2 shows both in the 出発 and 到着 fields, and
	 * insertHead stores both on the head.
	 */
	private int tbl2stime = 0;
	private int tbl2etime = 0;
	/**
	 * The tbl2 lists are parallel: index i in every list describes the same row. Any code that
	 * adds, removes or reorders must touch all fifteen lists, including both swap methods.
	 */
	private ArrayList<Integer> tbl2pickup = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2userid = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2routeid = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2time = new ArrayList<Integer>();
	private ArrayList<String> tbl2name = new ArrayList<String>();
	private ArrayList<String> tbl2kana = new ArrayList<String>();
	private ArrayList<String> tbl2level = new ArrayList<String>();
	private ArrayList<String> tbl2city = new ArrayList<String>();
	private ArrayList<String> tbl2addr = new ArrayList<String>();
	private ArrayList<Integer> tbl2pickupcnt = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2pickuptime = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2loadtime = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2meetgetting = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2sendgetting = new ArrayList<Integer>();
	private ArrayList<Integer> tbl2servtime = new ArrayList<Integer>();
	private JTable jTable3 = null;					//便一覧
	private JScrollPane jScrollPane3 = null;		//便一覧ペイン
	private DefaultTableModel model3;				//便一覧モデル
	private String[] cname3 = {"移動","利用者","介護","住所","車輌","便","時間","利用"};
	private String[][] rowData3 = {{"","","","","","","",""}};
	/**
	 * Parallel lists for the candidate table. Index i matches row i of jTable3 and is what
	 * dataMove3to2 copies into the tbl2 lists. tbl3routeid is always 0, because getTable3 adds 0
	 * for every candidate.
	 */
	private ArrayList<Integer> tbl3userid = new ArrayList<Integer>();
	private ArrayList<Integer> tbl3routeid = new ArrayList<Integer>();
	private ArrayList<String> tbl3name = new ArrayList<String>();
	private ArrayList<String> tbl3kana = new ArrayList<String>();
	private ArrayList<String> tbl3level = new ArrayList<String>();
	private ArrayList<String> tbl3city = new ArrayList<String>();
	private ArrayList<String> tbl3addr = new ArrayList<String>();
	private ArrayList<Integer> tbl3pickupcnt = new ArrayList<Integer>();
	private ArrayList<Integer> tbl3pickuptime = new ArrayList<Integer>();
	private ArrayList<Integer> tbl3loadtime = new ArrayList<Integer>();
	private ArrayList<Integer> tbl3meetgetting = new ArrayList<Integer>();
	private ArrayList<Integer> tbl3sendgetting = new ArrayList<Integer>();
	private ArrayList<Integer> tbl3servtime = new ArrayList<Integer>();
	private ArrayList<String> tbl3carname = new ArrayList<String>();
	private JTable jTable4 = null;					//未便一覧
	private JScrollPane jScrollPane4 = null;		//未便一覧ペイン
	private DefaultTableModel model4;				//未便一覧モデル
	private String[] cname4 = {"時間","利用者","介護","住所","利用","乗降","時間"};
	private String[][] rowData4 = {{"","","","","","",""}};
	/**
	 * Parallel lists for the read-only detail table, filled by getTable4 with the users of
	 * whichever trip was clicked in the car's weekly summary.
	 */
	private ArrayList<Integer> tbl4time = new ArrayList<Integer>();
	private ArrayList<Integer> tbl4userid = new ArrayList<Integer>();
	private ArrayList<String> tbl4name = new ArrayList<String>();
	private ArrayList<String> tbl4level = new ArrayList<String>();
	private ArrayList<String> tbl4addr = new ArrayList<String>();
	private ArrayList<Integer> tbl4pickup = new ArrayList<Integer>();
	private ArrayList<Integer> tbl4pickuptime = new ArrayList<Integer>();
	private ArrayList<Integer> tbl4loadtime = new ArrayList<Integer>();
	private ArrayList<Integer> tbl4meetgetting = new ArrayList<Integer>();
	private ArrayList<Integer> tbl4sendgetting = new ArrayList<Integer>();
	private ArrayList<Integer> tbl4servtime = new ArrayList<Integer>();
	private JTable jTable5 = null;					//配車結果
	private JScrollPane jScrollPane5 = null;		//配車結果ペイン
	private DefaultTableModel model5;				//配車結果モデル
	private String[] cname5 = {"便","車輌","人数","出発","到着"};
	private String[][] rowData5 = {{"","","","",""}};
	/**
	 * Route head ids of the selected car's trips this weekday. Index i matches row i of jTable5,
	 * and a press on that row passes the id to getTable4.
	 */
	private ArrayList<Integer> tbl5id = new ArrayList<Integer>();
	private ArrayList<Integer> tbl5week = new ArrayList<Integer>();
	private ArrayList<Integer> tbl5pickup = new ArrayList<Integer>();
	private ArrayList<Integer> tbl5carid = new ArrayList<Integer>();
	private ArrayList<String> tbl5carname = new ArrayList<String>();
	private ArrayList<Integer> tbl5cnt = new ArrayList<Integer>();
	private ArrayList<Integer> tbl5stime = new ArrayList<Integer>();
	private ArrayList<Integer> tbl5etime = new ArrayList<Integer>();
	private JTable jTable6 = null;					//エラー
	private JScrollPane jScrollPane6 = null;		//エラーペイン
	private DefaultTableModel model6;				//エラーモデル
	private String[] cname6 = {"内容","詳細"};		//エラー見出し
	private String[][] rowData6 = {{"",""}};
	/**
	 * Cell last pressed in any clickable table. Every mouse handler overwrites both values before
	 * use, so they only mean something inside one handler call.
	 */
	private int rowNo;
	private int colNo;
	/**
	 * One toggle per trip name in savname, grouped in grppickup so that only one is selected.
	 * Pressing button i selects the trip code savpickup[i].
	 */
	private JToggleButton[] tglpickup; 				//便選択(Element)
	private JTextField txtweekname = null;			//曜日
	private JTextField txtstime = null;				//送迎開始時間
	private JTextField txtetime = null;				//送迎終了時間
	private JCheckBox chkinpflg = null;				//移動可能
	private JLabel lblstime = null;					//開始時間表示
	private JLabel lbletime = null;					//終了時間表示
	private JLabel lblmsg = null;					//メッセージ
	/**
	 * Today as yyyymmdd, built in setItem; the 7th of March of year Y gives Y*10000+307. getTable3
	 * compares it with usestart and useend, where 0 means no limit.
	 */
	private int nowdate = 0;
	private int nowyy = 0;
	private int nowmm = 0;
	private int nowdd = 0;
	/**
	 * Weekday being edited, 1 for Sunday up to 7 for Saturday. It indexes aryweek as savweek-1 and
	 * picks the weekday columns, such as suntime for 1 and montime for 2.
	 */
	private int savweek = 0;
	/**
	 * Trip being edited: 11, 12 and 13 are 迎え trips 1 to 3, and 20, 21, 22 and 23 are 送り trips 支援
	 * and 1 to 3, matching the labels in setTable5.
	 */
	private int savkind = 0;
	/**
	 * Row of the selected car in the car table; used to read and write that car's entries in the
	 * tbl1 lists.
	 */
	private int sav1row = 0;
	/**
	 * Id of the selected car, with 0 meaning none. dataMove3to2 refuses to add a stop while it is
	 * 0, and getTable3 then builds its exclusion code from the trip code alone.
	 */
	private int savcarid = 0;
	/**
	 * Id of the route head inserted last by insertHead. routeUpdate passes it to insertBody for
	 * every stop row.
	 */
	private int savheadid = 0;
	/**
	 * Trip names for the toggle buttons and their trip codes, index for index. getCntl makes both
	 * refer to the CommonArea lists.
	 */
	private ArrayList<String> savname = new ArrayList<String>();
	private ArrayList<Integer> savpickup = new ArrayList<Integer>();
	/**
	 * 1 selects fixed start times per trip (the timeNN fields) and RouteTimeSetFix. Any other
	 * value derives start times from the car's earlier trips and uses RouteTimeSetVar.
	 */
	private int servkbn = 0;
	/**
	 * Default travel minutes between two stops. getTransfer uses it when no transfer record
	 * exists, and it is passed to TransferUpdate when a stop time is edited.
	 */
	private int movement = 0;
	/**
	 * Time given to the first stop of trip 11 when its start was not set by hand.
	 */
	private int ftime = 0;
	/**
	 * Fixed start minutes for each trip code (timeNN) and the idle gap that must follow the car's
	 * previous trip (idleNN). All are copied from CommonArea by getCntl.
	 */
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
	/**
	 * Weekday names indexed by savweek-1, so savweek 1 shows 日曜日 and savweek 7 shows 土曜日.
	 */
	private final String[] aryweek = { "日曜日","月曜日","火曜日","水曜日","木曜日","金曜日","土曜日" };
	//DataBase(SQLite)
	private CnSQLite cnSQLite;
	/**
	 * Database helpers and result sets are fields reused by many methods. Each method that needs
	 * one creates a fresh instance and closes it when done, so any value left here after a call is
	 * stale.
	 */
	private DbCntl dbCntl;
	private DbCars dbCars;
	private DbUser dbUser;
	private DbUserJoin dbUserJoin;
	private DbTransfer dbTransfer;
	private DbRouteHead dbRouteHead;
	private DbRouteHeadJoin dbRouteHeadJoin;
	private DbRouteBody dbRouteBody;
	private DbRouteJoin dbRouteJoin;
	private DbRoute dbRoute;
	private ResultSet rsCars;
	private ResultSet rsUser;
	private ResultSet rsUserJoin;
	private ResultSet rsRouteHead;
	private ResultSet rsRouteHeadJoin;
	private ResultSet rsRouteJoin;
	private ResultSet rsRoute;
	//Subroutine
	private LogWrite logWrite = new LogWrite();
	/**
	 * errorsetroute(savweek) returns text lines that the handlers split on commas into the two
	 * columns of the error table.
	 */
	private PickupErrorSet pickupErrorSet = new PickupErrorSet();
	private SetTime setTime = new SetTime();
	private TimeCalc timeCalc = new TimeCalc();
	private RouteTimeSetFix routeTimeSetFix = new RouteTimeSetFix();
	private RouteTimeSetVar routeTimeSetVar = new RouteTimeSetVar();
	private TransferUpdate transferUpdate = new TransferUpdate();
	/**
	 * Pads hour and minute to two digits, so 7 and 5 become 07:05 in the 出発 field.
	 */
	private DecimalFormat fmt = new DecimalFormat("00");

	/**
	 * Constructor
	 */
	public Pickup5141(JDialog dialog,String title, boolean modal,int lnkweek) {
		//スーパークラスのコンストラクタを起動
		super(dialog,title,modal);
		// Stored before setItem runs, because setItem and every query depend on the weekday.
		savweek = lnkweek;
		//フレームサイズ指定
		if ( CommonArea.osName.substring(0,3 ).equals("Win") ) {
			setSize(1630,900);
		}
		else {
			setSize(1620,890);
		}
		//タイトルの指定
		this.setLocationRelativeTo( null );
		setTitle("送迎ルート(Pickup5141)");
		//コントローラの貼り付け
		add(getJPanel(),null);
		//対象データの取得
		setItem();
		//表示
        this.setVisible(true);
	}
	/**
	 * Creates the panel once. Its null layout means every component places itself with setBounds,
	 * so all sizes and positions in this class are absolute pixels.
	 */
	private JPanel getJPanel(){
		if(jPanel == null){
			jPanel = new JPanel();
			jPanel.setBackground(new Color(255,245,245));
			jPanel.setPreferredSize(new Dimension(1510,770));
			jPanel.setLayout(null);
		}
		return jPanel;
	}
	/**
	 * 　戻るボタン
	 **/
	private JButton getBtnend(){
		// Hides the dialog rather than disposing it. When it was opened modal, hiding it returns
		// control to the code that constructed it.
		if(btnend == null){
			btnend = new JButton();
			btnend.setBounds(1520,10,80,30);
			btnend.setText("戻る");
			btnend.setFont(new Font("Monospaced",Font.BOLD,12));
			btnend.setFocusable(false);
			btnend.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					Pickup5141.this.setVisible(false);
				}
			});
		}
		return btnend;
	}
	/**
	 * 　更新ボタン
	 **/
	private JButton getBtnupt(){
		if(btnupt == null){
			btnupt = new JButton();
			btnupt.setBounds(1010,50,79,30);
			btnupt.setText("更新");
			btnupt.setFont(new Font("Monospaced",Font.BOLD,12));
			btnupt.setFocusable(false);
			btnupt.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The route is saved first. The tables below are then rebuilt from the
					// database, so they show what routeUpdate stored rather than the in-memory
					// edits.
					routeUpdate();								//更新処理
					txtstime.setText("");
					txtetime.setText("");
					// Clears the start time together with the two fields, so no value carries over
					// to the next car picked.
					tbl2stime = 0;
					clrTable1();								//車輌情報内容クリア
					clrTable2();								//利用者情報内容クリア
					clrTable3();								//便一覧内容クリア
					clrTable4();								//未便一覧内容クリア
					clrTable5();								//配車結果内容クリア
					rmvTable6();								//エラー内容クリア
					getTable1();								//車輌情報書き込み
					// savcarid must be 0 before getTable3 runs. The candidate exclusion code then
					// becomes the bare trip code (0*100+savkind), so users already on a route of
					// this direction for any car with a nonzero id are left out of the list.
					savcarid = 0;								//車輌ＩＤ保存
					getTable3();								//便一覧書き込み
					String[] errdetail = pickupErrorSet.errorsetroute(savweek);
					// Each error entry is split on its first comma into content and detail. An
					// entry without a comma, or with nothing after the comma, leaves the detail
					// blank, as addRow fills the missing cell. Text after a second comma is dropped.
					// The renderer is installed again for every row, and only when there is at
					// least one error.
					for ( int i = 0;i < errdetail.length;i++ ) {
						String[] errmsg = errdetail[i].split(",");
						model6.addRow(errmsg);
						//セル内データの色変更
						jTable6.setDefaultRenderer(Object.class, new MyRenderer6());
					}
					// With no car selected, the start field, the 指定 box and both buttons are
					// locked. Pressing a car row enables 更新 and 取消 again, and getHeadExists
					// decides whether 指定 is enabled.
					txtstime.setFocusable(false);
					chkinpflg.setSelected(false);
					chkinpflg.setEnabled(false);
					btnupt.setEnabled(false);
					btncan.setEnabled(false);
				}
			});
		}
		return btnupt;
	}
	/**
	 * 　取消ボタン
	 **/
	private JButton getBtncan(){
		if(btncan == null){
			btncan = new JButton();
			btncan.setBounds(1090,50,79,30);
			btncan.setText("取消");
			btncan.setFont(new Font("Monospaced",Font.BOLD,12));
			btncan.setForeground(new Color(255,0,0));
			btncan.setFocusable(false);
			btncan.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Discards unsaved edits by rebuilding every table from the database. Unlike
					// 更新, it leaves tbl2stime, the 指定 box and the start field's focus state as
					// they are.
					lblmsg.setText("取消しました。");
					txtstime.setText("");
					txtetime.setText("");
					clrTable1();								//車輌情報内容クリア
					clrTable2();								//利用者情報内容クリア
					clrTable3();								//便一覧内容クリア
					clrTable4();								//未便一覧内容クリア
					clrTable5();								//配車結果内容クリア
					rmvTable6();								//エラー内容クリア
					getTable1();								//車輌情報書き込み
					// Deselects the car as 更新 does, so the candidate list again covers the whole
					// direction.
					savcarid = 0;								//車輌ＩＤ保存
					getTable3();								//便一覧書き込み
					String[] errdetail = pickupErrorSet.errorsetroute(savweek);
					for ( int i = 0;i < errdetail.length;i++ ) {
						String[] errmsg = errdetail[i].split(",");
						model6.addRow(errmsg);
						//セル内データの色変更
						jTable6.setDefaultRenderer(Object.class, new MyRenderer6());
					}
					btnupt.setEnabled(false);
					btncan.setEnabled(false);
				}
			});
		}
		return btncan;
	}
	/**
	 * 　削除ボタン
	 **/
	private JButton getBtndel(){
		if(btndel == null){
			btndel = new JButton();
			btndel.setBounds(20,820,79,30);
			btndel.setText("削除");
			btndel.setFont(new Font("Monospaced",Font.BOLD,12));
			btndel.setBackground(new Color(255,0,0));				//背景色
			btndel.setForeground(new Color(255,255,255));			//文字色
			btndel.setFocusable(false);
			btndel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					lblmsg.setText("");
					String msg = "設定週のルートデータを削除します。";
					int rtn = JOptionPane.showConfirmDialog(null, msg, "確認", JOptionPane.YES_NO_OPTION);
					// Only YES_OPTION goes on. NO and closing the dialog (-1) both return
					// without deleting.
					if (rtn != JOptionPane.YES_OPTION ) {
						return;
					}
					// dataDelete removes every route of this weekday, for all trips and all cars,
					// not only the selected one. The screen is rebuilt and the message set only
					// when it returns true; otherwise the message stays empty.
					if ( dataDelete() ) {								//データー削除
						txtstime.setText("");
						txtetime.setText("");
						tbl2stime = 0;
						clrTable1();									//車輌情報内容クリア
						clrTable2();									//利用者情報内容クリア
						clrTable3();									//便一覧内容クリア
						clrTable4();									//未便一覧内容クリア
						clrTable5();									//配車結果内容クリア
						rmvTable6();									//エラー内容クリア
						getTable1();									//車輌情報書き込み
						savcarid = 0;									//車輌ＩＤ保存
						getTable3();									//便一覧書き込み
						String[] errdetail = pickupErrorSet.errorsetroute(savweek);
						for ( int i = 0;i < errdetail.length;i++ ) {
							String[] errmsg = errdetail[i].split(",");
							model6.addRow(errmsg);
							//セル内データの色変更
							jTable6.setDefaultRenderer(Object.class, new MyRenderer6());
						}
						btnupt.setEnabled(false);
						btncan.setEnabled(false);
						lblmsg.setText("更新しました。");
					}
				}
			});
		}
		return btndel;
	}
	/**
	 * 　送迎情報照会ボタン
	 **/
	private JButton getBtndsp(){
		if(btndsp == null){
			btndsp = new JButton();
			btndsp.setBounds(200,820,79,30);
			btndsp.setText("照会");
			btndsp.setFont(new Font("Monospaced",Font.BOLD,12));
			btndsp.setFocusable(false);
			btndsp.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					lblmsg.setText("");
					// Opens Pickup5210 for the same weekday, owned by the static jDialog field.
					new Pickup5210(Pickup5141.jDialog,"送迎内容照会(Pickup5210)",true,savweek);
				}
			});
		}
		return btndsp;
	}
	/**
	 * 　時間調整ボタン
	 **/
	private JButton getBtnrst(){
		if(btnrst == null){
			btnrst = new JButton();
			btnrst.setBounds(380,820,79,30);
			btnrst.setText("調整");
			btnrst.setFont(new Font("Monospaced",Font.BOLD,12));
			btnrst.setFocusable(false);
			btnrst.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					lblmsg.setText("");
					String msg = "設定週の時間調整をします。";
					int rtn = JOptionPane.showConfirmDialog(null, msg, "確認", JOptionPane.YES_NO_OPTION);
					if (rtn != JOptionPane.YES_OPTION ) {
						return;
					}
					// routeResetup recomputes times for the whole week and writes its own success
					// or failure text to lblmsg. It returns false only after catching an
					// exception, and then this message replaces that text. The tables on screen
					// are not reloaded, so they keep the times shown before.
					boolean rtncode = routeResetup();
					if ( !rtncode ) {
						lblmsg.setText("時間調整に失敗しました。");
						return;
					}
				}
			});
		}
		return btnrst;
	}
	/**
	 * 　車輌情報ペイン
	 **/
	private JScrollPane getJScrollPane1(){
		if(jScrollPane1 == null){
			jScrollPane1 = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPane1.setBounds(90,90,270,250);									//位置,サイズの設定
			jScrollPane1.setViewportView(getJTable1());
			// Viewport override that fixes the header row at 25 px, matching the table's row
			// height; the other panes use the same override.
			jScrollPane1.setColumnHeader(new JViewport() {
		        private static final long serialVersionUID = 1L;
		        public Dimension getPreferredSize() {
		          Dimension d = super.getPreferredSize();
		          d.height = 25;													// ヘッダー行の高さ
		          return d;
		        }
		      });
		}
		return jScrollPane1;
	}
	
	/** 車輌テーブル設定 */
    private JTable getJTable1() {
    	if (jTable1 == null) {
	        // Cells are read-only; the car table is a selector, and presses are handled by the
	        // mouse listener below.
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
					// The row comes from the table's selection, so a press outside any row gives
					// -1 and is ignored.
					rowNo = jTable1.getSelectedRow();
					colNo = jTable1.getSelectedColumn();
					if ( rowNo == -1 || colNo == -1 ) {
						return;
					}

					lblmsg.setText("");
					// sav1row and savcarid must be set first: setBeginTime, getTable2, getTable3
					// and getTable5 all scope their queries or list lookups by them.
					sav1row  = rowNo;
					savcarid = tbl1carid.get(rowNo);

					// Takes the start and end from the car's stored route head, or computes them
					// from the trip rules when the car has no route for this trip yet.
					setBeginTime();
					String wrkhm = "";
					// These texts are written again by setTable2, inside getTable2, from the same
					// two fields.
					wrkhm = setTime.minutetotime(tbl2stime);
					txtstime.setText(wrkhm);
					wrkhm = setTime.minutetotime(tbl2etime);
					txtetime.setText(wrkhm);

					// Loads the car's route first and the candidates second. getTable3 skips users
					// already in the tbl2 lists, so reversing the order would list the route's own
					// users as candidates.
					getTable2();
					getTable3();

					// Lists every trip of this car on this weekday. The detail table stays empty,
					// since getTable2 cleared it, until a trip is pressed in that summary.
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
	        // Only column 0, the stop time, reports as editable. The press handler below edits
	        // that time through a TimePicker.
	        model2 = new DefaultTableModel(rowData2, cname2) {
				private static final long serialVersionUID = 1L;
				@Override
				public boolean isCellEditable(int row, int column){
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
					rowNo = jTable2.getSelectedRow();
					colNo = jTable2.getSelectedColumn();
					if ( rowNo == -1 || colNo == -1 ) {
						return;
					}
					//時刻
					if (colNo == 0) {
						// Keeps the old time so it can be put back when the new one is rejected or
						// its transfer cannot be saved.
						int wrksettime = tbl2time.get(rowNo);
						new TimePicker(jDialog,"迎え時間",true,wrksettime,5);
						// TimePicker reports through static fields: swTime is true when a time was
						// chosen, and savhh and savmm hold the hour and minute.
						if (TimePicker.swTime) {
							int anshh = TimePicker.savhh;
							int ansmm = TimePicker.savmm;

							// Minutes after midnight, so 9:05 gives 545.
							int wrktime = anshh*60+ansmm;
							tbl2time.set(rowNo,wrktime);

							// A stop after the first must leave at least the previous stop's
							// boarding time: meetgetting on 迎え trips 11-13, sendgetting on send
							// trips. For example, previous stop 540, new time 543 and meetgetting
							// 5 give an interval of 3, which is below 5, so the old time is
							// restored and a message shown.
							if (rowNo != 0) {
								int interval = wrktime-tbl2time.get(rowNo-1);
								int gettime = 0;
								if (savkind ==11 || savkind ==12 || savkind ==13) {
										gettime = tbl2meetgetting.get(rowNo-1);
								} else {
									gettime = tbl2sendgetting.get(rowNo-1);
								}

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
								int transfer = wrktime - tbl2time.get(ix1);
								// Stores the gap to the previous stop as the transfer time between
								// the two users, passing the default movement as well. The first
								// row has no predecessor and skips this step.
								boolean rtncode = transferUpdate.transferUpdate(tbl2userid.get(ix1), tbl2userid.get(ix2), transfer, movement);
								// If the update fails, the old time is restored as for a rejected
								// time, and the later rows and the table are left as they were.
								if (!(rtncode)) {
									tbl2time.set(rowNo,wrksettime);
									lblmsg.setText("移動時間の更新に失敗しました。");
									return;
								}
							}

							//後乗降時間修正
							int idx1 = rowNo + 1;
							int idx2 = tbl2pickup.size();
							if (rowNo < jTable2.getRowCount()) {
								setTime2(idx1, idx2);
							}

							setTable2();

							btnupt.setEnabled(true);
							btncan.setEnabled(true);
						}
					}

					//上へ
					if (colNo == 7) {
						// A press on ↑ in the first row does nothing.
						if (rowNo == 0) {   //リストの一番上ならなにもしない
							jTable2.clearSelection();
							return;
						}
						// Swaps with the row above and recomputes every time from the route start.
						dataUp2(rowNo);

						btnupt.setEnabled(true);
						btncan.setEnabled(true);
					}

					//下へ
					if (colNo == 8) {
						// A press on ↓ in the last row does nothing.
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
						// Removes the row from the route and returns the user to the candidate
						// list. On send trips the route start may be recalculated.
						dataMove2to3(rowNo);

						btnupt.setEnabled(true);
						btncan.setEnabled(true);
					}
					// Clearing on both press and release leaves no row highlighted after an
					// action.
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
	        // Read-only; the only action is the press handler on column 0.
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
					// Loads the detail table with the users of the pressed trip, by its route head
					// id. It does not change the trip or car being edited.
					rowNo = jTable5.getSelectedRow();
					colNo = jTable5.getSelectedColumn();
					if ( rowNo == -1 || colNo == -1 ) {
						return;
					}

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
	/** トグルボタンの設定メソッドです。*/
	private JToggleButton getTglpickup(int ix) {
		if (tglpickup[ix] == null ) {
			tglpickup[ix] = new JToggleButton();
			// Buttons sit 70 px apart on one row from x = 20, so index 2 is at x = 160. Each is 69
			// px wide, leaving a 1 px gap.
			int posx = ix * 70 + 20;
			int posy = 55;
			tglpickup[ix].setBounds(posx, posy, 69, 24);
			tglpickup[ix].setText(savname.get(ix));
			tglpickup[ix].setFocusable(false);
			tglpickup[ix].addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
				}
			});
			tglpickup[ix].addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// Switching the trip discards every table and both times, then reloads for the
					// new trip from car row 0 with no car selected.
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
					// Resets the car selection after getTable1, so getTable3 runs with car id 0
					// and no car row is active.
					sav1row = 0;
					savcarid = 0;
					getTable3();

					// Update and cancel stay disabled until a car row is pressed.
					btnupt.setEnabled(false);		// 更新ボタン無効
					btncan.setEnabled(false);		// 集荷取消ボタン無効

					// エラー情報取得
					String[] errdetail = pickupErrorSet.errorsetroute(savweek);
					for (int i = 0; i < errdetail.length; i++) {
						String[] errmsg = errdetail[i].split(",");
						// A line without a detail, such as "error" or "abc,", gives one element;
						// addRow leaves the second cell blank.
						model6.addRow(errmsg);
						jTable6.setDefaultRenderer(Object.class, new MyRenderer6());
					}
				}
			});
		}
		return tglpickup[ix];
	}

	/** テキスト（曜日名称）メソッドです。*/
	private JTextField getTxtweekname() {
		// Read-only display of the weekday name, filled from aryweek in setItem.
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
					// The picker opens only while 指定 is ticked and the route has rows; otherwise
					// the start time stays computed.
					if (!chkinpflg.isSelected()) {
						return;
					}
					if (jTable2.getRowCount() != 0) {
						boolean rtncode = false;

						// 時刻を分で設定（未入力時は8:00）
						int wktime = 0;
						if (txtstime.getText().equals("")) {
							wktime = 480;
						} else {
							wktime = setTime.timetominute(txtstime.getText());
						}
						// 時間を指定
						new TimePicker(jDialog, "出発", true, wktime, 5);
						if (TimePicker.swTime) {
							int anshh = TimePicker.savhh;
							int ansmm = TimePicker.savmm;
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
							// Marks the car's start as set by hand. For trip 11 this makes
							// setTime2 use start plus loadtime for the first stop instead of
							// ftime, and insertHead stores the flag on the head.
							tbl1inpflg.set(sav1row, 1);
							tbl1stime.set(sav1row, wrkstime);
							tbl2stime = wrkstime;
							int ix = tbl2pickup.size();
							// Recomputes all stop times from the new start and redraws, which also
							// refreshes the 到着 field read next.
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
		// Shows the computed end time; it is never edited by hand, and the start field's handler
		// reads it back for the next-trip check.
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
					// Ticking only unlocks the start field. The hand-set flag is raised later,
					// when a time is actually picked.
					if (chkinpflg.isSelected()) {
						txtstime.setFocusable(true);
					} else {
						// 時間指定解除時は出発時間を再計算する
						tbl1inpflg.set(sav1row,0);
						txtstime.setFocusable(false);
						beginTimeSet();
						// tbl1stime still holds the earlier value here. setTable2 below overwrites
						// this field with the recomputed tbl2stime.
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
		// Calendar.MONTH counts from 0, hence the + 1.
		nowyy = cal.get( Calendar.YEAR );
		nowmm = cal.get( Calendar.MONTH ) + 1;
		nowdd = cal.get( Calendar.DAY_OF_MONTH );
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
		lblmsg.setFont(new Font ("Monospaced", Font.PLAIN, 14)) ;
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

		// Each pane is built and then emptied: every model starts with one blank seed row, and the
		// matching rmvTable call removes it.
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

		// No car is selected at first, so the candidate list covers the whole direction and
		// editing stays locked until a car row is pressed.
		savcarid = 0;
		getTable3();

		// エラー情報取得
		String[] errdetail = pickupErrorSet.errorsetroute(savweek);
		for (int i = 0 ; i < errdetail.length ; i++) {
			String[] errmsg = errdetail[i].split(",");
			model6.addRow(errmsg);
			jTable6.setDefaultRenderer(Object.class, new MyRenderer6());
		}
	}

	private void getCntl(){
		// Makes these fields refer to the CommonArea lists rather than copies, so later changes to
		// those lists are seen here.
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
    /**
     * Sets tbl2stime, and tbl2etime equal to it, for the selected car and trip. Trips 11 and 20
     * always use their fixed times. The others use fixed times when servkbn is 1 and otherwise
     * follow the car's earlier trips on the same weekday. A trip code not listed leaves both
     * fields unchanged.
     */
    private void beginTimeSet(){
    	switch (savkind){
    	case 11:     
    		this.tbl2stime = this.time11;
			this.tbl2etime = this.tbl2stime;
    		break;
    	case 12:
    		if (this.servkbn == 1){
    			//交替制保健
    			this.tbl2stime = this.time12;
    			this.tbl2etime = this.tbl2stime;
    		}else{
    			//24Hr保健の場合、前の台車の保健EndTime+空き時間とする
    			try{
            		this.cnSQLite   = new CnSQLite();
            		this.dbRouteHead = new DbRouteHead();
        			this.rsRouteHead = null;
        			
                    this.sqlQuery = "";
                    this.sqlQuery = this.sqlQuery + " SELECT";
                    this.sqlQuery = this.sqlQuery + " id,etime";
                    this.sqlQuery = this.sqlQuery + " FROM";
                    this.sqlQuery = this.sqlQuery + " routeheadtbl AS routehead";
                    this.sqlQuery = this.sqlQuery + " WHERE";
                    this.sqlQuery = this.sqlQuery + "     week = " + this.savweek;
                    this.sqlQuery = this.sqlQuery + " AND pickup = 11";
                    this.sqlQuery = this.sqlQuery + " AND carid = " + this.savcarid;
                    
            		// Only the first matching head is read, and the code treats a null result as
            		// no row.
            		this.rsRouteHead = dbRouteHead.readSequential(this.sqlQuery, "Pickup5141");
        			
                    // For trip 12 with variable times, the start follows this car's trip 11:
                    // time12 when the car has no trip 11, otherwise its end plus idle12, so 540 +
                    // 15 gives 555 (9:15).
                    if (this.rsRouteHead == null){
    	    			//前の台車の保健情報がまだない場合は、保健のStartTime = 保健のearlyTime
                		this.tbl2stime = this.time12;
    					this.tbl2etime = this.tbl2stime;
                    }else{
                		this.tbl2stime = this.rsRouteHead.getInt("etime") + this.idle12;
    					this.tbl2etime = this.tbl2stime;
                    }

                }catch (Exception e){
                	// On failure the error is logged and tbl2stime keeps whatever it held before,
                	// since every assignment follows the read that could throw.
                	StackTraceElement[] st = e.getStackTrace();
                	String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
				    this.logWrite.logWrite(strLog);
                    e.printStackTrace();

        		}finally {
        			this.dbRouteHead.closeDB("Pickup5141");
        			this.cnSQLite.closeCN();
        		}
    		}
    		break;
    	case 13:
    		if (this.servkbn == 1){
    			//交替制保健
    			this.tbl2stime = this.time13;
    			this.tbl2etime = this.tbl2stime;
    		}else{
    			//24Hr保健の場合、前の台車の保健EndTime+空き時間とする
    			try{
            		this.cnSQLite   = new CnSQLite();
            		this.dbRouteHead = new DbRouteHead();
        			this.rsRouteHead = null;
        			
                    this.sqlQuery = "";
                    this.sqlQuery = this.sqlQuery + " SELECT";
                    this.sqlQuery = this.sqlQuery + " id,etime";
                    this.sqlQuery = this.sqlQuery + " FROM";
                    this.sqlQuery = this.sqlQuery + " routeheadtbl AS routehead";
                    this.sqlQuery = this.sqlQuery + " WHERE";
                    this.sqlQuery = this.sqlQuery + "     week = " + this.savweek;
                    this.sqlQuery = this.sqlQuery + " AND pickup = 12";
                    this.sqlQuery = this.sqlQuery + " AND carid = " + this.savcarid;
                    
            		this.rsRouteHead = dbRouteHead.readSequential(this.sqlQuery, "Pickup5141");
        			
                    // As for trip 12, but from trip 12's end plus idle13, or time13 when the car
                    // has no trip 12.
                    if (this.rsRouteHead == null){
    	    			//前の台車の保健情報がまだない場合は、保健のStartTime = 保健のearlyTime
                		this.tbl2stime = this.time13;
    					this.tbl2etime = this.tbl2stime;
                    }else{
                		this.tbl2stime = this.rsRouteHead.getInt("etime") + this.idle13;
    					this.tbl2etime = this.tbl2stime;
                    }

                }catch (Exception e){
                	StackTraceElement[] st = e.getStackTrace();
                	String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
				    this.logWrite.logWrite(strLog);
                    e.printStackTrace();

        		}finally {
        			this.dbRouteHead.closeDB("Pickup5141");
        			this.cnSQLite.closeCN();
        		}
    		}
    		break;
    	case 20:
    		this.tbl2stime = this.time20;
			this.tbl2etime = this.tbl2stime;
    		break;
    	case 21:
    		if (this.servkbn == 1){
    			//交替制保健
    			this.tbl2stime = this.time21;
    			this.tbl2etime = this.tbl2stime;
    		}else{
    			//前の台車の保健EndTime+空き時間と、同じ風呂の『下＝11』の最終終了時間のどちらか大きい方とする
    			try{
           			this.cnSQLite   = new CnSQLite();
            		this.dbRouteHead = new DbRouteHead();
                	this.dbUser = new DbUser();
        			this.rsRouteHead = null;
            		this.rsUser = null;
            		
                    this.sqlQuery = "";
                    this.sqlQuery = this.sqlQuery + " SELECT";
                    this.sqlQuery = this.sqlQuery + " id,etime";
                    this.sqlQuery = this.sqlQuery + " FROM";
                    this.sqlQuery = this.sqlQuery + " routeheadtbl AS routehead";
                    this.sqlQuery = this.sqlQuery + " WHERE";
                    this.sqlQuery = this.sqlQuery + "     week = " + this.savweek;
                    this.sqlQuery = this.sqlQuery + " AND pickup = 20";
                    this.sqlQuery = this.sqlQuery + " AND carid = " + this.savcarid;
                    
            		this.rsRouteHead = dbRouteHead.readSequential(this.sqlQuery, "Pickup5141");
        			
                    // For send trip 21, when the car has no trip 20 the start is getMaxServtime
                    // for pickup trip 11, the time the last user of that pickup finishes.
                    if (this.rsRouteHead == null){
                    	//前の台車の保健情報がまだない場合は、対の下のMax(servtime)とする。
        				this.tbl2stime = this.getMaxServtime(this.cnSQLite, this.dbRouteHead, this.dbUser, this.savweek, this.savcarid, 11);
    					this.tbl2etime = this.tbl2stime;
                    }else{
                    	// Read before getMaxServtime, which reuses rsRouteHead and replaces this
                    	// row. For example, trip 20 ends at 840 and idle21 is 10, giving 850; if
                    	// trip 11 ended at 570 and its longest servtime is 300, wkstime2 is 870,
                    	// and the later value, 870, wins.
                    	int wkstime1 = this.rsRouteHead.getInt("etime") + this.idle21;
            			
    					//対の下のMax(servtime)と比較
                    	int wkstime2 = this.getMaxServtime(this.cnSQLite, this.dbRouteHead, this.dbUser, this.savweek, this.savcarid, 11);
    					
                        if (wkstime1 >= wkstime2){
                        	this.tbl2stime = wkstime1;
                        }else{
                        	this.tbl2stime = wkstime2;
                        }
        				this.tbl2etime = this.tbl2stime;
                    }

                }catch (Exception e){
                	StackTraceElement[] st = e.getStackTrace();
                	String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
				    this.logWrite.logWrite(strLog);
                    e.printStackTrace();

        		}finally {
        			this.dbRouteHead.closeDB("Pickup5141");
        			this.dbUser.closeDB("Pickup5141");
        			this.cnSQLite.closeCN();
        		}
    		}
    		break;
    	case 22:
    		if (this.servkbn == 1){
    			//交替制保健
    			this.tbl2stime = this.time22;
    			this.tbl2etime = this.tbl2stime;
    		}else{
    			//前の台車の保健EndTime+空き時間と、同じ風呂の『下＝12』の最終終了時間のどちらか大きい方とする
    			try{
           			this.cnSQLite    = new CnSQLite();
            		this.dbRouteHead = new DbRouteHead();
                	this.dbUser = new DbUser();
        			this.rsRouteHead = null;
            		this.rsUser = null;
            		
                    this.sqlQuery = "";
                    this.sqlQuery = this.sqlQuery + " SELECT";
                    this.sqlQuery = this.sqlQuery + " id,etime";
                    this.sqlQuery = this.sqlQuery + " FROM";
                    this.sqlQuery = this.sqlQuery + " routeheadtbl AS routehead";
                    this.sqlQuery = this.sqlQuery + " WHERE";
                    this.sqlQuery = this.sqlQuery + "     week = " + this.savweek;
                    this.sqlQuery = this.sqlQuery + " AND pickup = 21";
                    this.sqlQuery = this.sqlQuery + " AND carid = " + this.savcarid;
                    
            		this.rsRouteHead = dbRouteHead.readSequential(this.sqlQuery, "Pickup5141");
        			
                    // Trip 22 uses the same rule with trip 21, idle22 and pickup trip 12.
                    if (this.rsRouteHead == null){
                    	//前の台車の保健情報がまだない場合は、対の下のMax(servtime)とする。
        				this.tbl2stime = this.getMaxServtime(this.cnSQLite, this.dbRouteHead, this.dbUser, this.savweek, this.savcarid, 12);
    					this.tbl2etime = this.tbl2stime;
                    }else{
                    	int wkstime1 = this.rsRouteHead.getInt("etime") + this.idle22;
            			
    					//対の下のMax(servtime)と比較
                    	int wkstime2 = this.getMaxServtime(this.cnSQLite, this.dbRouteHead, this.dbUser, this.savweek, this.savcarid, 12);
    					
                        if (wkstime1 >= wkstime2){
                        	this.tbl2stime = wkstime1;
                        }else{
                        	this.tbl2stime = wkstime2;
                        }
        				this.tbl2etime = this.tbl2stime;
                    }

                }catch (Exception e){
                	StackTraceElement[] st = e.getStackTrace();
                	String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
				    this.logWrite.logWrite(strLog);
                    e.printStackTrace();

        		}finally {
        			this.dbRouteHead.closeDB("Pickup5141");
        			this.dbUser.closeDB("Pickup5141");
        			this.cnSQLite.closeCN();
        		}
    		}
    		break;
    	case 23:
    		if (this.servkbn == 1){
    			//交替制保健
    			this.tbl2stime = this.time23;
    			this.tbl2etime = this.tbl2stime;
    		}else{
    			//前の台車の保健EndTime+空き時間と、同じ風呂の『下＝13』の最終終了時間のどちらか大きい方とする
    			try{
           			this.cnSQLite    = new CnSQLite();
            		this.dbRouteHead = new DbRouteHead();
                	this.dbUser = new DbUser();
        			this.rsRouteHead = null;
            		this.rsUser = null;
            		
                    this.sqlQuery = "";
                    this.sqlQuery = this.sqlQuery + " SELECT";
                    this.sqlQuery = this.sqlQuery + " id,etime";
                    this.sqlQuery = this.sqlQuery + " FROM";
                    this.sqlQuery = this.sqlQuery + " routeheadtbl AS routehead";
                    this.sqlQuery = this.sqlQuery + " WHERE";
                    this.sqlQuery = this.sqlQuery + "     week = " + this.savweek;
                    this.sqlQuery = this.sqlQuery + " AND pickup = 22";
                    this.sqlQuery = this.sqlQuery + " AND carid = " + this.savcarid;
                    
            		this.rsRouteHead = dbRouteHead.readSequential(this.sqlQuery, "Pickup5141");
        			
                    // Trip 23 uses the same rule with trip 22, idle23 and pickup trip 13.
                    if (this.rsRouteHead == null){
                    	//前の台車の保健情報がまだない場合は、対の下のMax(servtime)とする。
        				this.tbl2stime = this.getMaxServtime(this.cnSQLite, this.dbRouteHead, this.dbUser, this.savweek, this.savcarid, 13);
    					this.tbl2etime = this.tbl2stime;
                    }else{
                    	int wkstime1 = this.rsRouteHead.getInt("etime") + this.idle23;
            			
    					//対の下のMax(servtime)と比較
                    	int wkstime2 = this.getMaxServtime(this.cnSQLite, this.dbRouteHead, this.dbUser, this.savweek, this.savcarid, 13);
    					
                        if (wkstime1 >= wkstime2){
                        	this.tbl2stime = wkstime1;
                        }else{
                        	this.tbl2stime = wkstime2;
                        }
        				this.tbl2etime = this.tbl2stime;
                    }

                }catch (Exception e){
                	StackTraceElement[] st = e.getStackTrace();
                	String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
				    this.logWrite.logWrite(strLog);
                    e.printStackTrace();

        		}finally {
        			this.dbRouteHead.closeDB("Pickup5141");
        			this.dbUser.closeDB("Pickup5141");
        			this.cnSQLite.closeCN();
        		}
    		}
    		break;
    	}
    }
    //指定便の終了時刻に、その便の利用者の最大servtimeを加えた時刻を返す
    private int getMaxServtime(CnSQLite cnSQLite, DbRouteHead dbRouteHead, DbUser dbUser, int pweek, int pcarid, int ppickup) throws SQLException{
		// Uses the helpers the caller opened and writes the shared sqlQuery, rsRouteHead and
		// rsUser fields; the caller closes the helpers. An SQLException goes to the caller's
		// catch.
		int rtntime       = 0;
		int etime         = 0;
		int maxservtime   = 0;
		
		this.sqlQuery = "";
		this.sqlQuery = this.sqlQuery + "SELECT";
		this.sqlQuery = this.sqlQuery + " id,etime";
		this.sqlQuery = this.sqlQuery + " FROM";
		this.sqlQuery = this.sqlQuery + " routeheadtbl AS routehead";
		this.sqlQuery = this.sqlQuery + " WHERE";
		this.sqlQuery = this.sqlQuery + "     week = " + pweek;
		this.sqlQuery = this.sqlQuery + " AND pickup = " + ppickup;
		this.sqlQuery = this.sqlQuery + " AND carid = " + pcarid;
		
		this.rsRouteHead = dbRouteHead.readSequential(this.sqlQuery, "Pickup5141");

		if (this.rsRouteHead == null){
			// Without the 迎え trip the send trip paired with it starts at its own fixed time.
			switch (ppickup){
			case 11:
				rtntime = this.time21;
				break;
			case 12:
				rtntime = this.time22;
				break;
			case 13:
				rtntime = this.time23;
				break;
			}
		}else{
			// Adds the longest servtime among the users on that trip, so an end of 570 and a
			// longest servtime of 300 give 870. A NULL aggregate reads as 0 through getInt, as
			// does a missing row, so the result is then the end time alone.
			etime = this.rsRouteHead.getInt("etime");
			
	        this.sqlQuery = "";
	        this.sqlQuery = this.sqlQuery + "SELECT";
	        this.sqlQuery = this.sqlQuery + " MAX(servtime) AS maxservtime";
	        this.sqlQuery = this.sqlQuery + " FROM";
	        this.sqlQuery = this.sqlQuery + " usertbl AS user";
	        this.sqlQuery = this.sqlQuery + " WHERE";
	        this.sqlQuery = this.sqlQuery + "     id IN";
	        this.sqlQuery = this.sqlQuery + " (";
	        this.sqlQuery = this.sqlQuery + " SELECT";
	        this.sqlQuery = this.sqlQuery + " userid";
	        this.sqlQuery = this.sqlQuery + " FROM";
	        this.sqlQuery = this.sqlQuery + " routebodytbl as routebody";
	        this.sqlQuery = this.sqlQuery + " WHERE";
	        this.sqlQuery = this.sqlQuery + "     headid = " + this.rsRouteHead.getInt("id");
	        this.sqlQuery = this.sqlQuery + " )";
	        
			this.rsUser = dbUser.readSequential(this.sqlQuery, "Pickup5141");
			if (this.rsUser != null){
				maxservtime = this.rsUser.getInt("maxservtime");
			}
			rtntime = etime + maxservtime;
		}
		return rtntime;
	}
	// 行ごとに背景色を交互に変えるセルRenderer
	private static class MyRenderer1 extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		/**
		 * Column 0, the car name, is left-aligned and the rest centred, with rows alternating
		 * white and light grey. One instance serves all cells, so both alignment and background
		 * are set on every call.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			switch (column) {
			case 0:
				setHorizontalAlignment(SwingConstants.LEFT);
				break;
			default:
				setHorizontalAlignment(SwingConstants.CENTER);
				break;
			}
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
		// Builds one row per active car (deldate empty) in car number order, paired with its route
		// head for this weekday and trip. Cars without a head get zeros, which setTable1 shows as
		// blanks.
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

			while (rsCars != null) {
				// Reset for each car, so one car's head values cannot carry into the next car that
				// has none.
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

				// Reads through a separate helper from the car loop's dbCars.
				rsRouteHeadJoin = dbRouteHeadJoin.readSequential(sqlQuery, "Pickup5141");

				// レコードが無い時は”0”件で設定
				if (rsRouteHeadJoin != null) {
					// Only the first head row is taken.
					wk1week = rsRouteHeadJoin.getInt("week");
					wk1pickup = rsRouteHeadJoin.getInt("pickup");
					wk1cnt = rsRouteHeadJoin.getInt("cnt");
					wk1inpflg = rsRouteHeadJoin.getInt("inpflg");
					wk1stime = rsRouteHeadJoin.getInt("stime");
					wk1etime = rsRouteHeadJoin.getInt("etime");
				}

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
			String wkStr = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite(wkStr);
			e.printStackTrace();
		} finally {
			dbCars.closeDB("Pickup5141");
			dbRouteHeadJoin.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// テーブルクリア
	// ----------------------------------------------------------------------------------------------------
	private void clrTable1() {
		// The data lists and the visible rows are cleared together, so indexes keep matching.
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
		// Removes from the last row down, so removing a row never shifts one not yet visited.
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

		int ix = tbl1pickup.size();
		for (int i = 0; i < ix; i++) {
			wrkcarname = tbl1carname.get(i);

			// Zero values display blank, so a car with no route shows only its name.
			wrkcnt = "";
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
	//****************************************
	//* セルの寄せ方と行の背景色を設定するクラス
	//****************************************
	static private class MyRenderer2 extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;	// ID(ワーニング除去用)
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Columns 1 (name) and 3 (address) are left-aligned; every other column is centred,
			// including the arrow cells.
			switch(column) {
				case 1:case 3:
					setHorizontalAlignment(SwingConstants.LEFT);	//左寄せ
					break;
				default:
					setHorizontalAlignment(SwingConstants.CENTER);	//中央寄せ
			}
			if(row % 2 == 0){
				setBackground(new Color(255, 255, 255));
			}else{
				setBackground(new Color(245, 245, 245));
			}
	    	return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    }
	}

	//****************************************
	//* 表(２)[登録車両]データ取得
	//****************************************
	private void getTable2() {

		// 表(２)をクリアする。
		clrTable2();

		// 表(４)をクリアする。
		clrTable4();

		// Loads the bodies of this car's head for the weekday and trip, ordered by stop time, into
		// the tbl2 lists. The detail table is cleared as well, since it showed the previously
		// pressed trip.
		try {
			// データベースに接続する。
			cnSQLite = new CnSQLite();
			dbRouteJoin = new DbRouteJoin();
			rsRouteJoin = null;
			//
			// 表(２)[登録車両]データ取得
			//
			// SQL文
			sqlQuery = "";
			sqlQuery += "WITH"; 
			sqlQuery += " routebody AS"; 
			sqlQuery += " (";
			sqlQuery += " SELECT"; 
			sqlQuery += " id,headid,userid,time";
			sqlQuery += " FROM";
			sqlQuery += " routebodytbl";
			sqlQuery += " WHERE"; 
			sqlQuery += "     headid IN"; 
			sqlQuery += "  ("; 
			sqlQuery += "  SELECT"; 
			sqlQuery += "  id"; 
			sqlQuery += "  FROM"; 
			sqlQuery += "  routeheadtbl"; 
			sqlQuery += "  WHERE"; 
			sqlQuery += "      week = " + savweek;
			sqlQuery += "  AND pickup = " + savkind;
			sqlQuery += "  AND carid = " + savcarid;
			sqlQuery += "  )";
			sqlQuery += " )";
			sqlQuery += " SELECT";
			sqlQuery += " routebody.id AS id,routebody.userid AS userid,routebody.time AS time";
			sqlQuery += ",routehead.week AS week,routehead.pickup AS pickup,routehead.carid AS carid,routehead.code AS code";
			sqlQuery += ",routehead.stime AS stime,routehead.etime AS etime";
			sqlQuery += ",user.name1 AS name1,user.name2 AS name2,user.kana1 AS kana1,user.kana2 AS kana2";
			sqlQuery += ",user.city AS city,user.address AS address,user.servtime AS servtime";
			sqlQuery += ",user.pickupcnt AS pickupcnt,user.loadtime AS loadtime,user.meetgetting AS meetgetting,user.sendgetting AS sendgetting";
			// On 迎え trips the booked time comes from the weekday's column, so savweek 2 reads
			// montime. Send trips get 0, and setTable2 shows the pickup arrival instead.
			if(savkind == 11 || savkind == 12 || savkind == 13) {
				switch(savweek) {
					case 1: sqlQuery += ",user.suntime AS pickuptime";break;
					case 2: sqlQuery += ",user.montime AS pickuptime";break;
					case 3: sqlQuery += ",user.tuetime AS pickuptime";break;
					case 4: sqlQuery += ",user.wedtime AS pickuptime";break;
					case 5: sqlQuery += ",user.thutime AS pickuptime";break;
					case 6: sqlQuery += ",user.fritime AS pickuptime";break;
					case 7: sqlQuery += ",user.sattime AS pickuptime";break;
				}
			} else {
				sqlQuery += ",0 AS pickuptime";
			}	
			sqlQuery += ",cntl.stritem02 AS levelmark";
			sqlQuery += " FROM"; 
			sqlQuery += " routebody";
			sqlQuery += " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
			sqlQuery += " LEFT JOIN usertbl AS user ON user.id = routebody.userid";
			// Care level mark comes from the control table row with code CARELEVEL whose no equals
			// the user's level.
			sqlQuery += " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";

			sqlQuery += " ORDER BY";
			sqlQuery += " time";
			rsRouteJoin = dbRouteJoin.readSequential(sqlQuery,"Pickup5141");
			while(rsRouteJoin != null) {
				//表(２)データ取り込み
				tbl2pickup.add(rsRouteJoin.getInt("pickup"));					//送迎区分
				tbl2userid.add(rsRouteJoin.getInt("userid"));					//利用者ＩＤ
				tbl2routeid.add(rsRouteJoin.getInt("id"));						//ルートＩＤ
				tbl2name.add(rsRouteJoin.getString("name1") + rsRouteJoin.getString("name2"));	//名前
				tbl2kana.add(rsRouteJoin.getString("kana1") + rsRouteJoin.getString("kana2"));	//カナ
				tbl2city.add(rsRouteJoin.getString("city"));					//市町
				tbl2addr.add(rsRouteJoin.getString("address"));					//住所
				tbl2time.add(rsRouteJoin.getInt("time"));						//時間
				tbl2pickupcnt.add(rsRouteJoin.getInt("pickupcnt"));				//乗車人数
				tbl2pickuptime.add(rsRouteJoin.getInt("pickuptime"));			//予約時刻
				tbl2loadtime.add(rsRouteJoin.getInt("loadtime"));				//乗降車時間
				tbl2meetgetting.add(rsRouteJoin.getInt("meetgetting"));			//乗車場所
				tbl2sendgetting.add(rsRouteJoin.getInt("sendgetting"));			//降車場所
				tbl2level.add(rsRouteJoin.getString("levelmark"));				//介護レベル
				tbl2servtime.add(rsRouteJoin.getInt("servtime"));				//サービス時間
				//次のデータに移動する。
				rsRouteJoin = dbRouteJoin.readNext("Pickup5141");
			}
			// 表(２)を表示する。
			setTable2();

		} catch(Exception e) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage() ;
			logWrite.logWrite(strLog);
			e.printStackTrace();
		} finally {
			dbRouteJoin.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}
	}

	//****************************************
	//* 表(２)クリア
	//****************************************
	private void clrTable2() {

		// 表(２)データをクリアする。
		tbl2pickup.clear();				//送迎区分
		tbl2userid.clear();				//利用者ＩＤ
		tbl2routeid.clear();			//ルートＩＤ
		tbl2name.clear();				//名前
		tbl2kana.clear();				//カナ
		tbl2city.clear();				//市町
		tbl2addr.clear();				//住所
		tbl2time.clear();				//時間
		tbl2pickupcnt.clear();			//乗車人数
		tbl2pickuptime.clear();			//予約時刻
		tbl2loadtime.clear();			//乗降時間
		tbl2meetgetting.clear();		//乗車場所
		tbl2sendgetting.clear();		//降車場所
		tbl2level.clear();				//介護レベル
		tbl2servtime.clear();			//サービス時間

		// 表(２)の表示をクリアする。
		rmvTable2();

	}

	//****************************************
	//* 表(２)表示クリア
	//****************************************
	private void rmvTable2() {

		// 表(２)の行をすべて削除する。
		for(int i=model2.getRowCount() -1; i >= 0; i--) model2.removeRow(i);
	}

	//****************************************
	//* 表(２)表示
	//****************************************
	private void setTable2() {

		// 表(２)をクリアする。
		rmvTable2();

		// 表(２)を表示する。
		for(int i=0; i < tbl2pickup.size(); i++) {

			// 表(２)項目
			String wrkhm     = setTime.minutetotime(tbl2time.get(i));
			// Rebuilds every row from the tbl2 lists. Columns 7 to 9 carry the ↑, ↓ and > markers
			// that the press handler treats as buttons.
			String wrkname   = tbl2name.get(i);
			String wrklevel  = tbl2level.get(i);
			String wrkaddr   = tbl2addr.get(i);
			String wrkgetting = "";
			// The boarding column shows meetgetting on 迎え trips and sendgetting on send trips,
			// blank when 0.
			if(savkind == 11 || savkind == 12 || savkind == 13) {
				if(tbl2meetgetting.get(i) != 0) {
					wrkgetting = Integer.toString(tbl2meetgetting.get(i));
				}
			} else {
				if(tbl2sendgetting.get(i) != 0) {
					wrkgetting = Integer.toString(tbl2sendgetting.get(i));
				}
			}
			String wrkpickuptime = "";
			// On 迎え trips the time column shows the booked pickup time, blank when 0. On send
			// trips it shows the end time of the user's pickup route, looked up for each row; a
			// user without one triggers the message in getArrivalTime and shows the conversion of
			// 0.
			if(savkind == 11 || savkind == 12 || savkind == 13) {
				if(tbl2pickuptime.get(i) != 0) {
					wrkpickuptime = setTime.minutetotime(tbl2pickuptime.get(i));
				}
			} else {
				int arivaltime = getArrivalTime(tbl2userid.get(i),savkind);
				wrkpickuptime = setTime.minutetotime(arivaltime);
			}
			String wkserv = "";
			wkserv = setTime.minutetotime(tbl2servtime.get(i));
			model2.addRow(new Object[]{wrkhm,wrkname,wrklevel,wrkaddr
					,wkserv,wrkgetting,wrkpickuptime,"↑","↓",">"});

		}

		// 時間設定
		String wrkshm = setTime.minutetotime(tbl2stime);
		// Also refreshes the start and end fields, so any code that changes tbl2stime or tbl2etime
		// only needs to call this.
		txtstime.setText(wrkshm);
		String wrkehm = setTime.minutetotime(tbl2etime);
		txtetime.setText(wrkehm);

		// レンダラーを設定する。
		jTable2.setDefaultRenderer(Object.class,new MyRenderer2());

	}
     /**
      * Fills the candidate list with active users booked on this weekday, inside their use period,
      * not on another car's route of the same direction that day, and not already in the route
      * being edited. The exclusion code is savcarid*100+savkind, the same code insertHead stores,
      * so car 3 on trip 12 gives 312. This car's own saved route therefore stays eligible in the
      * query and is filtered against the tbl2 lists instead.
      */
     private void getTable3(){
        // 第３テーブルに候補者をセットする

        // テーブルの行データを全てクリアする
        clrTable3();

        // 指定曜日、車、区分コードで抽出する
        int wrkcode=(savcarid*100 + savkind);	// 車コード

        try{
            cnSQLite=new CnSQLite();	// データベース接続クラス
            dbUserJoin=new DbUserJoin();
            // Opened here for getCarname, which reads through this helper inside the loop below.
            dbCars=new DbCars();

            rsUserJoin=null;
            rsCars=null;

            sqlQuery = "";

            // SQLクエリの作成
            sqlQuery = sqlQuery  + "WITH";					// マージ
            sqlQuery = sqlQuery  + " user AS";					// ユーザー

            sqlQuery = sqlQuery  + " (";
            sqlQuery = sqlQuery  + " SELECT";					//　マージテーブル
            sqlQuery = sqlQuery  + " *";
            sqlQuery = sqlQuery  + " FROM";
            sqlQuery = sqlQuery  + " usertbl";					//　ユーザマスター
            sqlQuery = sqlQuery  + " WHERE";
            sqlQuery = sqlQuery  + "     deldate = ''";				// 削除日が無い

            // 利用開始・利用終了が指定の範囲の場合
            sqlQuery = sqlQuery  + " AND (usestart = 0 OR usestart <= " + nowdate + ")";
            sqlQuery = sqlQuery  + " AND (useend   = 0 OR useend   >= " + nowdate + ")";

            // 既に選択済みのものを除く
            sqlQuery = sqlQuery  + " AND id NOT IN";
            // 区分の設定
            switch(savkind){
                case 11:
                case 12:
                case 13:
                    sqlQuery = sqlQuery  + " (";
                    sqlQuery = sqlQuery  + " SELECT";
                    sqlQuery = sqlQuery  + " userid";
                    sqlQuery = sqlQuery  + " FROM";
                    sqlQuery = sqlQuery  + " routebodytbl";		//　ルートボディ
                    sqlQuery = sqlQuery  + " LEFT JOIN routeheadtbl ON routeheadtbl.id = routebodytbl.headid ";	//　ルートヘッド
                    sqlQuery = sqlQuery  + " WHERE";			//　指定曜日の指定した区分のルートのみ
                    sqlQuery = sqlQuery  + "     week = " + savweek;	//　曜日
                    sqlQuery = sqlQuery  + " AND pickup IN(11,12,13)";  //　指定した区分
                    sqlQuery = sqlQuery  + " AND code != " + wrkcode;	//　指定した車は除く
                    sqlQuery = sqlQuery  + " )";
                    break;

                case 20:
                case 21:
                case 22:
                case 23:
                    sqlQuery = sqlQuery  + " (";
                    sqlQuery = sqlQuery  + " SELECT";
                    sqlQuery = sqlQuery  + " userid";
                    sqlQuery = sqlQuery  + " FROM";
                    sqlQuery = sqlQuery  + " routebodytbl";		//　ルートボディ
                    sqlQuery = sqlQuery  + " LEFT JOIN routeheadtbl ON routeheadtbl.id = routebodytbl.headid ";	//　ルートヘッド
                    sqlQuery = sqlQuery  + " WHERE";			//　指定曜日の指定した区分のルートのみ
                    sqlQuery = sqlQuery  + "     week = " + savweek;	//　曜日
                    sqlQuery = sqlQuery  + " AND pickup IN(20,21,22,23)"; 	//　指定した区分
                    sqlQuery = sqlQuery  + " AND code != " + wrkcode;	//　指定した車は除く
                    sqlQuery = sqlQuery  + " )";
                    break;
            }                         

            sqlQuery = sqlQuery + " )";	// マージテーブル

            sqlQuery = sqlQuery + " SELECT";
            sqlQuery = sqlQuery  + " user.id AS id,user.name1 AS name1,user.name2 AS name2,user.kana1 AS kana1,user.kana2 AS kana2";
            sqlQuery = sqlQuery  + ",user.usestart AS usestart,user.useend AS useend,user.city AS city,user.servtime AS servtime";
            sqlQuery = sqlQuery  + ",user.suntime AS suntime,user.montime AS montime,user.tuetime AS tuetime,user.wedtime AS wedtime";
            sqlQuery = sqlQuery  + ",user.thutime AS thutime,user.fritime AS fritime,user.sattime AS sattime";
            sqlQuery = sqlQuery  + ",user.suncarid AS suncarid,user.moncarid AS moncarid,user.tuecarid AS tuecarid,user.wedcarid AS wedcarid";
            sqlQuery = sqlQuery  + ",user.thucarid AS thucarid,user.fricarid AS fricarid,user.satcarid AS satcarid";
            sqlQuery = sqlQuery  + ",user.pickupcnt AS pickupcnt,user.loadtime AS loadtime,user.meetgetting AS meetgetting,user.sendgetting AS sendgetting";
            sqlQuery = sqlQuery  + ",user.address AS address";

            // 介護レベル
            sqlQuery = sqlQuery  + ",cntl.stritem02 AS levelmark";

            sqlQuery = sqlQuery  + " FROM";
            sqlQuery = sqlQuery  + " user";									//　マージ

            // 介護レベル
            sqlQuery = sqlQuery  + " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";

            sqlQuery = sqlQuery  + " WHERE";
            sqlQuery = sqlQuery  + "     0 = 0";	//　常に真

            // Only users with pickupcnt 1, 2, 3, 8, 9 or 0 qualify, and trip 20 also limits level
            // to 0, 1 or 2. A trip code outside these cases adds no filter.
            switch(savkind){
                case 11:
                case 12:
                case 13:
                case 21:
                case 22:
                case 23:
                    sqlQuery = sqlQuery  + " AND pickupcnt IN(1,2,3,8,9,0)";
                    break;

                case 20:
                    //　区分20はレベルも絞り込む
                    sqlQuery = sqlQuery  + " AND level IN(0,1,2) AND pickupcnt IN(1,2,3,8,9,0)";
                    break;
            }

            // 指定曜日に○が付いている人のみ
            switch(savweek){
                case 1://日
                    sqlQuery = sqlQuery  + " AND sun = 1";
                    break;

                case 2://月
                    sqlQuery = sqlQuery  + " AND mon = 1";
                    break;

                case 3://火
                    sqlQuery = sqlQuery  + " AND tue = 1";
                    break;

                case 4://水
                    sqlQuery = sqlQuery  + " AND wed = 1";
                    break;

                case 5://木
                    sqlQuery = sqlQuery  + " AND thu = 1";
                    break;

                case 6://金
                    sqlQuery = sqlQuery  + " AND fri = 1";
                    break;

                case 7://土
                    sqlQuery = sqlQuery  + " AND sat = 1";
                    break;
            }

            // 並び順の設定
            sqlQuery = sqlQuery  + " ORDER BY";
            sqlQuery = sqlQuery  + " kana1,kana2,pickupcnt,loadtime,address";


            // ユーザ結合テーブルを読み込む
            rsUserJoin=dbUserJoin.readSequential(sqlQuery,"Pickup5141");

            while(rsUserJoin != null){

                //　利用開始・終了が設定されている場合、抽出されてしまうので
                //　本日を基準に選択不要なユーザを削除する

                // 利用開始が設定されていて利用開始＞現在日付は利用停止なのでスキップ
                boolean swSkip=false;

                // Repeats the use-period test that the query already applies.
                if(rsUserJoin.getInt("usestart") != 0 && rsUserJoin.getInt("usestart") > nowdate) swSkip=true;
                // 利用終了が指定されていて利用終了＜現在日付は利用停止なのでスキップ
                if(rsUserJoin.getInt("useend") != 0 && rsUserJoin.getInt("useend") < nowdate) swSkip=true;

                if (! swSkip){

                    // 第２テーブルに既に選択済みのものを除く
                    boolean flag=false;
                    // Users already in the edited route are skipped by id. After one is moved out
                    // of the route with '>', that user is listed here again even though the
                    // database still has them on this car.
                    for(int i=0; i < jTable2.getRowCount(); i++){
                        // ユーザＩＤで比較する
                        if(rsUserJoin.getInt("id") == tbl2userid.get(i)){
                            flag=true;
                            break;
                        }
                    }

                    // 第２テーブルに未登録の場合のみ
                    // 選択依存しないテーブルのデータのセット
                    if (! flag){
                        // ピックアップ回数
                        tbl3pickupcnt.add(rsUserJoin.getInt("pickupcnt"));
                        // ユーザＩＤ
                        tbl3userid.add(rsUserJoin.getInt("id"));
                        // ルートＩＤ
                        tbl3routeid.add(0);
                        // 名前
                        tbl3name.add(rsUserJoin.getString("name1") + rsUserJoin.getString("name2"));
                        // フリガナ
                        tbl3kana.add(rsUserJoin.getString("kana1") + rsUserJoin.getString("kana2"));
                        // 住所・市区
                        tbl3city.add(rsUserJoin.getString("city"));
                        // 住所・町域
                        tbl3addr.add(rsUserJoin.getString("address"));
                        // サービス時間
                        tbl3servtime.add(rsUserJoin.getInt("servtime"));

                        // 車と時間の設定
                        switch(savweek){
                            case 1:	//日
                                tbl3pickuptime.add(rsUserJoin.getInt("suntime"));
                                tbl3carname.add(getCarname(rsUserJoin.getInt("suncarid")));
                                break;

                            case 2:
                                tbl3pickuptime.add(rsUserJoin.getInt("montime"));
                                tbl3carname.add(getCarname(rsUserJoin.getInt("moncarid")));
                                break;

                            case 3:
                                tbl3pickuptime.add(rsUserJoin.getInt("tuetime"));
                                tbl3carname.add(getCarname(rsUserJoin.getInt("tuecarid")));
                                break;

                            case 4:
                                tbl3pickuptime.add(rsUserJoin.getInt("wedtime"));
                                tbl3carname.add(getCarname(rsUserJoin.getInt("wedcarid")));
                                break;

                            case 5:
                                tbl3pickuptime.add(rsUserJoin.getInt("thutime"));
                                tbl3carname.add(getCarname(rsUserJoin.getInt("thucarid")));
                                break;

                            case 6:
                                tbl3pickuptime.add(rsUserJoin.getInt("fritime"));
                                tbl3carname.add(getCarname(rsUserJoin.getInt("fricarid")));
                                break;

                            case 7:
                                tbl3pickuptime.add(rsUserJoin.getInt("sattime"));
                                tbl3carname.add(getCarname(rsUserJoin.getInt("satcarid")));
                                break;
                        }

                        // 積込時間
                        tbl3loadtime.add(rsUserJoin.getInt("loadtime"));
                        // 迎え回数
                        tbl3meetgetting.add(rsUserJoin.getInt("meetgetting"));
                        // 送り回数
                        tbl3sendgetting.add(rsUserJoin.getInt("sendgetting"));
                        // 介護レベル
                        tbl3level.add(rsUserJoin.getString("levelmark"));
                    }
                }

                rsUserJoin=dbUserJoin.readNext("Pickup5141");
            }

            // 第３テーブルの変更		初期設定
            setTable3();

        } catch(Exception e) {
            StackTraceElement st[]=e.getStackTrace();
            String strLog="Pickup5141" +
                          "=" + st[0].getLineNumber() +
                          " " + e.getClass().getName() + ": " + e.getMessage();
            logWrite.logWrite(strLog);
            e.printStackTrace();
        } finally {
            dbUserJoin.closeDB("Pickup5141");
            dbCars.closeDB("Pickup5141");
            cnSQLite.closeCN();
        }
            
    }
    
    /**
     * Clears all fourteen candidate lists and the visible rows together, so indexes stay aligned.
     */
    private void clrTable3(){
        // 第３テーブルに候補者をセットするための各配列をクリア
        
        // ピックアップ回数
        tbl3pickupcnt.clear();
        // ユーザＩＤ
        tbl3userid.clear();
        // ルートＩＤ
        tbl3routeid.clear();
        // 名前
        tbl3name.clear();
        // フリガナ
        tbl3kana.clear();
        // 住所・市区
        tbl3city.clear();
        // 住所・町域
        tbl3addr.clear();
        // ピックアップ時間
        tbl3pickuptime.clear();
        // 積込時間
        tbl3loadtime.clear();
        // 迎え回数
        tbl3meetgetting.clear();
        // 送り回数
        tbl3sendgetting.clear();
        // 介護レベルの名称
        tbl3level.clear();
        // サービス時間
        tbl3servtime.clear();
        // 車の名前
        tbl3carname.clear();
        
        // 第三テーブルの行をすべて削除する
        rmvTable3();
    }
    
    private void rmvTable3(){
        // 第三テーブルの行をすべて削除する
        for(int i=model3.getRowCount() -1;i >= 0;i--){
            model3.removeRow(i);
        }
    }
	private static class MyRenderer3 extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(
		JTable table, Object value,
		boolean isSelected, boolean hasFocus,
		int row, int column) {
		// Columns 1 (name) and 3 (address) are left-aligned and the rest centred, with alternating
		// row colours set on every call.
		switch(column) {
		case 1:case 3:
		  this.setHorizontalAlignment(LEFT);
		  break;
		default:
		  this.setHorizontalAlignment(CENTER);
		}
		if(row % 2 == 0) {
			this.setBackground(new Color(255, 255, 255));
		} else {
			this.setBackground(new Color(245, 245, 245));
		}
		return super.getTableCellRendererComponent(
		table, value, isSelected, hasFocus, row, column);
		}
}
private static class MyRenderer4 extends DefaultTableCellRenderer{
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(
	JTable table, Object value,
	boolean isSelected, boolean hasFocus,
	int row, int column) {
	// Same layout as the candidate renderer, applied to the detail table.
	switch(column) {
	case 1:case 3:
	  this.setHorizontalAlignment(LEFT);
	  break;
	default:
	  this.setHorizontalAlignment(CENTER);
	}
	if(row % 2 == 0) {
		this.setBackground(new Color(255, 255, 255));
	} else {
		this.setBackground(new Color(245, 245, 245));
	}
	return super.getTableCellRendererComponent(
	table, value, isSelected, hasFocus, row, column);
	}
}
	
	//	<< 初期処理(3) >>
	//
	private void setTable3() {
		//---------------------------------------
		//予定台数テーブルを作成
		//---------------------------------------
		rmvTable3();
		
		int ix = tbl3userid.size();
		for(int i=0; i < ix; i++) {
			String wrkname      = tbl3name.get(i);
			String wrklevel     = tbl3level.get(i);
			String wrkaddr      = tbl3addr.get(i);
			String wrkcarname   = tbl3carname.get(i);
			
			int wrkpickupcnt = tbl3pickupcnt.get(i);
			String wrkpickupcntname = "";
			// pickupcnt labels: 1 to 3 become １便 to ３便, 8 a full-width blank, 9 なし, and 0 or any
			// other value an empty cell.
			switch(wrkpickupcnt) {
			case 1:
				wrkpickupcntname = "１便";
				break;
			case 2:
				wrkpickupcntname = "２便";
				break;
			case 3:
				wrkpickupcntname = "３便";
				break;
			case 8:
				wrkpickupcntname = "　";
				break;
			case 9:
				wrkpickupcntname = "なし";
				break;
			default:
				break;
			}
			String wrkhm = "";
			// A booked time of 0 is shown blank.
			if(tbl3pickuptime.get(i) == 0) {
				wrkhm = "";
			} else {
				wrkhm = setTime.minutetotime(tbl3pickuptime.get(i));
			}
			String wkserv = "";
			wkserv = setTime.minutetotime(tbl3servtime.get(i));
			// The '<' in column 0 is the cell the press handler treats as the move-into-route
			// button.
			model3.addRow(new Object[]{"<",wrkname,wrklevel,wrkaddr,
					wrkcarname, wrkpickupcntname, wrkhm,wkserv});
		}
	    jTable3.setDefaultRenderer(Object.class, new MyRenderer3());
	}
	//	<< 実績ルートを取得 >>
	//
	private void getTable4(int pheadid){
		
		// Loads the bodies of one route head, of any trip kind, ordered by stop time; the head id
		// comes from the pressed summary row.
		clrTable4();                            //テーブル４をクリアー
		
		try {
			cnSQLite = new CnSQLite();
			dbRouteJoin = new DbRouteJoin();
			rsRouteJoin = null;

			sqlQuery = "";
			sqlQuery = sqlQuery + "WITH";
			sqlQuery = sqlQuery + " routebody AS";
			sqlQuery = sqlQuery + " (";
			sqlQuery = sqlQuery + " SELECT";
			sqlQuery = sqlQuery + " headid,userid,time";
			sqlQuery = sqlQuery + " FROM";
			sqlQuery = sqlQuery + " routebodytbl";
			sqlQuery = sqlQuery + " WHERE";
			sqlQuery = sqlQuery + "     headid = " + pheadid;
			sqlQuery = sqlQuery + " )";
			sqlQuery = sqlQuery + " SELECT";
			sqlQuery = sqlQuery + " routebody.headid AS headid,routebody.userid AS userid,routebody.time AS time";
			sqlQuery = sqlQuery + 			",routehead.week AS week,routehead.pickup AS pickup,routehead.carid AS carid,routehead.code AS code";
			sqlQuery = sqlQuery + 			",routehead.pickup AS pickup,routehead.stime AS stime,routehead.etime AS etime";
			sqlQuery = sqlQuery + 			",user.id AS userid,user.name1 AS name1,user.name2 AS name2,user.address AS address,user.pickupcnt AS pickupcnt";
			sqlQuery = sqlQuery + 			",user.servtime AS servtime,user.loadtime AS loadtime,user.meetgetting AS meetgetting,user.sendgetting AS sendgetting";
			
			// The booked-time column follows the trip being edited (savkind), as in getTable2.
			if((savkind == 11) || (savkind == 12) || (savkind == 13)) {
				switch(savweek) {
				case 1:
					sqlQuery = sqlQuery + 		",user.suntime AS pickuptime";
					break;
				case 2:
					sqlQuery = sqlQuery + 		",user.montime AS pickuptime";
					break;
				case 3:
					sqlQuery = sqlQuery + 		",user.tuetime AS pickuptime";
					break;
				case 4:
					sqlQuery = sqlQuery + 		",user.wedtime AS pickuptime";
					break;
				case 5:
					sqlQuery = sqlQuery + 		",user.thutime AS pickuptime";
					break;
				case 6:
					sqlQuery = sqlQuery + 		",user.fritime AS pickuptime";
					break;
				case 7:
					sqlQuery = sqlQuery + 		",user.sattime AS pickuptime";
					break;
				default:
					break;
				}
			} else {
				sqlQuery = sqlQuery + 		",0 AS pickuptime";
			}
			sqlQuery = sqlQuery + 			",cntl.stritem02 AS levelmark";
			sqlQuery = sqlQuery + " FROM";
			sqlQuery = sqlQuery + " routebody";
			sqlQuery = sqlQuery + " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
			sqlQuery = sqlQuery + " LEFT JOIN usertbl AS user ON user.id = routebody.userid";
			sqlQuery = sqlQuery + " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
			sqlQuery = sqlQuery + " ORDER BY";
			sqlQuery = sqlQuery + " routebody.time";

			rsRouteJoin = dbRouteJoin.readSequential(sqlQuery, "Pickup5141");
			while (rsRouteJoin != null) {
				tbl4time.add(rsRouteJoin.getInt("time"));
				tbl4userid.add(rsRouteJoin.getInt("userid"));
				tbl4name.add(rsRouteJoin.getString("name1") + rsRouteJoin.getString("name2"));
				tbl4level.add(rsRouteJoin.getString("levelmark"));
				tbl4addr.add(rsRouteJoin.getString("address"));
				tbl4pickup.add(rsRouteJoin.getInt("pickup"));
				tbl4pickuptime.add(rsRouteJoin.getInt("pickuptime"));
				tbl4loadtime.add(rsRouteJoin.getInt("loadtime"));
				tbl4meetgetting.add(rsRouteJoin.getInt("meetgetting"));
				tbl4sendgetting.add(rsRouteJoin.getInt("sendgetting"));
				tbl4servtime.add(rsRouteJoin.getInt("servtime"));

				rsRouteJoin = dbRouteJoin.readNext("Pickup5141");
			}
			//-------------------------------------------
			//　テーブルを作成
			//-------------------------------------------
			setTable4();

		}catch(Exception e) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
		} finally
		{
			dbRouteJoin.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}
	}
	//	<< テーブル４クリアー >>
	//
	private void clrTable4() {
		//---------------------------------------
		//実績ルートリストをクリアー
		//---------------------------------------
		tbl4time.clear();
		tbl4userid.clear();
		tbl4name.clear();
		tbl4level.clear();
		tbl4addr.clear();
		tbl4pickup.clear();
		tbl4pickuptime.clear();
		tbl4loadtime.clear();
		tbl4meetgetting.clear();
		tbl4sendgetting.clear();
		tbl4servtime.clear();
		//---------------------------------------
		//実績ルートテーブルをクリアー
		//---------------------------------------
		rmvTable4();
	}
	
	//	<< テーブル４削除 >>
	//
	private void rmvTable4() {
		//	　テーブルの内容を全て削除
		for(int i = model4.getRowCount() - 1; i >= 0; i--) {
			model4.removeRow(i);
		}
	}

	//	<< テーブル４設定 >>
	//
	private void setTable4() {
		rmvTable4();

		//---------------------------------------
		//実績ルートをテーブルに表示
		//---------------------------------------
		int ix = tbl4time.size();
		for(int i=0; i < ix; i++) {
			String wrkhm = "";
			// A stop time of 0 is shown blank.
			if(tbl4time.get(i) == 0) {
				wrkhm = "";
			} else {
				wrkhm = setTime.minutetotime(tbl4time.get(i));
			}
			String wrkname    = tbl4name.get(i);
			String wrklevel   = tbl4level.get(i);
			String wrkaddr    = tbl4addr.get(i);
			
			String wrkgetting = "";
			// Boarding and time columns are chosen by each row's own trip kind, because the trip
			// shown may differ from the one being edited. Send rows look up the pickup arrival.
			if((tbl4pickup.get(i) == 11) || (tbl4pickup.get(i) == 12) || (tbl4pickup.get(i) == 13)) {
				if(tbl4meetgetting.get(i) != 0) {
					wrkgetting = Integer.toString(tbl4meetgetting.get(i));
				}
			} else { 
				if(tbl4sendgetting.get(i) != 0) {
					wrkgetting = Integer.toString(tbl4sendgetting.get(i));
				}
			}
			String wrkpickuptime = "";
			if((tbl4pickup.get(i) == 11) || (tbl4pickup.get(i) == 12) || (tbl4pickup.get(i) == 13)) {
				if(tbl4pickuptime.get(i) != 0) {
					wrkpickuptime = setTime.minutetotime(tbl4pickuptime.get(i));
				}
			}else { 
				int arivaltime = getArrivalTime(tbl4userid.get(i),tbl4pickup.get(i));
				wrkpickuptime = setTime.minutetotime(arivaltime);
			}
			String wrkserv = "";
			wrkserv = setTime.minutetotime(tbl4servtime.get(i));
			model4.addRow(new Object[]{wrkhm,wrkname,wrklevel,wrkaddr,wrkserv,wrkgetting,wrkpickuptime});
		}
		jTable4.setDefaultRenderer(Object.class, new MyRenderer4());
	}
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
			 	// Column 1, the car name, is left-aligned. The listed cases 0 and 2 to 5 fall into
			 	// the centred default together with any other column.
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
		 	if (row % 2 == 0) {
		 		setBackground(new Color(255, 255, 255));
		 	} else {
		 		setBackground(new Color(245, 245, 245));
		 	}
			return super.getTableCellRendererComponent(table, obj, isSelected, hasFocus,
				    row, column);
		}
	}
	/**
	 * Loads every route head of the selected car on this weekday, for all trips and ordered by
	 * trip code, into the tbl5 lists. Rows are read into local lists first and copied over once
	 * the cursor is exhausted.
	 */
	private void getTable5() {
    	clrTable5();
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
    		sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";
    		sqlQuery += " ORDER BY";
    		sqlQuery += " routehead.pickup,cars.no";
    		rsRouteHeadJoin = dbRouteHeadJoin.readSequential(sqlQuery,"Pickup5141");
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
    		String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
    		logWrite.logWrite(strLog);
    		e.printStackTrace();
    	} finally {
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
    	for (int i = model5.getRowCount() - 1; i >= 0; --i) {
    		model5.removeRow(i);
    	}
	}
    /**
     * Labels each trip code: 11-13 as 迎え 1-3便, 20 as 送り-支援 and 21-23 as 送り 1-3便, with any other
     * code left unlabelled. Count, start and end follow; unlike the car table, zero values are not
     * blanked.
     */
    private void setTable5() {
    	rmvTable5();
    	int ix = tbl5pickup.size();
    	for(int i=0; i<ix; i++) {
    		int wrkpickup = tbl5pickup.get(i);
    		String wrkpickupname = "";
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
    	jTable5.setDefaultRenderer(Object.class, new MyRenderer5());
	}
    /**
     * Clears the error rows; the installed renderer stays in place.
     */
    private void rmvTable6() {
    	for (int i = model6.getRowCount() - 1; i >= 0; --i) {
    		model6.removeRow(i);
    	}
	}
	/**
	 * Returns the name of car pid, or an empty string when no row is found. It uses the dbCars
	 * helper and connection the caller opened, and overwrites the shared sqlQuery and rsCars
	 * fields.
	 */
	private String getCarname(int pid) throws SQLException {
		String rtnname = "";
		sqlQuery = "";
		sqlQuery += " SELECT";
		sqlQuery += " name";
		sqlQuery += " FROM";
		sqlQuery += " carstbl AS cars";
		sqlQuery += " WHERE";
		sqlQuery += " id = " + pid;
		rsCars = dbCars.readSequential(sqlQuery,"Pickup5141");
		if(rsCars != null) {
			rtnname = rsCars.getString("name");
		}
		return rtnname;
	}
	// Swaps the row at lnkrow with the row above it, then recalculates times and redraws
	private void dataUp2(int lnkrow) {
		// lnkrow must be at least 1, which the press handler ensures before calling.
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
		int wrk1loadtime = tbl2loadtime.get(ix1);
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
		int wrk2loadtime = tbl2loadtime.get(ix2);
		// All fifteen fields are swapped, times included. setTime2 then recomputes the times for
		// the new order, so the swapped times do not survive.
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
		tbl2loadtime.set(ix1, wrk2loadtime);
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
		tbl2loadtime.set(ix2, wrk1loadtime);
		// Recomputes from the first row, because the order change alters the transfers used by
		// every later stop.
		int idx1 = 0;
		int idx2 = tbl2pickup.size();
		setTime2(idx1, idx2);
		setTable2();
	}
	// Swaps the row at lnkrow with the row below it, then recalculates times and redraws
	private void dataDown2(int lnkrow) {
		// lnkrow must be above the last row, which the press handler checks before calling.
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
		int wrk1loadtime = tbl2loadtime.get(ix1);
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
		int wrk2loadtime = tbl2loadtime.get(ix2);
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
		tbl2loadtime.set(ix1, wrk2loadtime);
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
		tbl2loadtime.set(ix2, wrk1loadtime);
		int idx1 = 0;
		int idx2 = tbl2pickup.size();
		setTime2(idx1, idx2);
		setTable2();
	}
/***********************************************************************************************
 * 第２テーブルの時間フィールドを再設定する
 * @param:	lnksix		開始行
 * @param:	lnkeix		終了行（この行は含まない）
 *----------------------------------------------------------------------------------------------
 */
	private void setTime2(int lnksix,int lnkeix) {

		// Rows from lnksix up to lnkeix-1 are recomputed. When lnksix is above 0 the chain resumes
		// from the time of row lnksix-1, which must already be correct.
		int	wstime		=	tbl2stime;
		int	wrktime		=	0;

		//************************
		// タイムフィールド設定
		//************************
		if (lnksix == 0) {
			wrktime = wstime;
		} else {
			wrktime = tbl2time.get(lnksix-1);
		}
		for (int i = lnksix;i < lnkeix;i++) {
			// First stop: on trip 11 it is ftime unless the start was set by hand, in which case
			// it is the start plus the stop's loadtime. On every other trip it is the start plus
			// loadtime, so 540 + 5 gives 545.
			if (i == 0) {
                //************************
                // 初回明細
                //************************
				if(savkind == 11) {
					if (tbl1inpflg.get(sav1row) == 0) {
						wrktime = ftime;
					} else {
						wrktime = wstime + tbl2loadtime.get(i);
					}
				} else {
					//************************
					// 積込時間加算
					//************************
					wrktime += tbl2loadtime.get(i);
				}
				tbl2time.set(i,wrktime);
            } else {
                //************************
                // 移動時間計算設定
                //************************
            	if ( savkind == 11 || savkind == 12 || savkind == 13 ) {
            		wrktime = wrktime + getTransfer(tbl2userid.get(i-1),tbl2userid.get(i)) + tbl2meetgetting.get(i-1);
            	} else {
            		wrktime = wrktime + getTransfer(tbl2userid.get(i-1),tbl2userid.get(i)) + tbl2sendgetting.get(i-1);
            	}
				tbl2time.set(i,wrktime);
            }
		}
		// The route ends after the last stop's loadtime and boarding time, so 558 + 5 + 3 gives
		// 566, and an empty route gets an end of 0. When lnksix equals lnkeix no row is touched,
		// yet the end is still recomputed from row lnkeix-1.
		if(lnkeix > 0) {
			if ( savkind == 11 || savkind == 12 || savkind == 13 ) {
	    		wrktime = wrktime + tbl2loadtime.get(lnkeix-1) + tbl2meetgetting.get(lnkeix-1);
	    	} else {
	    		wrktime = wrktime + tbl2loadtime.get(lnkeix-1) + tbl2sendgetting.get(lnkeix-1);
	    	}
			tbl2etime = wrktime;
		}else {
			tbl2etime = 0;
		}
	}
/***********************************************************************************************
 * 前インターバルチェック
 * @param:	ppickup		配車区分
 * @param:	prow		使用車テーブルの行番号
 * @param:	pstime		出発時間
 * @return:	true/false	false...NG,true...OK
 *----------------------------------------------------------------------------------------------
 */
	private boolean chkBefInterval(int ppickup,int prow,int pstime) {
		
		boolean	rtncode		=	false;
		
		int	wkpickup		=	0;
		int	wkcarid			=	0;
		int wkinterval		=	0;
		
        // Maps the pickup to the one run before it and its own idle time: 13 to 12 with idle13,
        // 22 to 21 with idle22, 23 to 22 with idle23. Any other kind passes without a database check.
        switch( ppickup ) {
        case 13:
        	wkpickup	=	12;
        	wkinterval	=	idle13;
            break;
        case 22:
        	wkpickup	=	21;
        	wkinterval	=	idle22;
            break;
        case 23:
        	wkpickup	=	22;
        	wkinterval	=	idle23;
            break;
        }
        // prow must be a valid car row. A connection is opened only when there is an earlier trip
        // to compare with; TimeCalc then checks pstime against that trip with the idle gap.
        wkcarid		=	tbl1carid.get(prow);
		if(wkpickup != 0) {
			cnSQLite		= new CnSQLite();
			dbRouteHead		= new DbRouteHead();	
			rtncode			= timeCalc.chkBefRouteInterval(cnSQLite,dbRouteHead,savweek,wkpickup,wkcarid,wkinterval,pstime);
			dbRouteHead.closeDB("Pickup5141");
			cnSQLite.closeCN();
		} else {
			rtncode			= true;
		}
		return rtncode;
	}
/***********************************************************************************************
 * 後インターバルチェック
 * @param:	ppickup		配車区分
 * @param:	prow		選択された使用車テーブルの行番号
 * @param:	petime		到着時間
 * @return:	true/false	false...NG,true...OK
 *----------------------------------------------------------------------------------------------
 */
	private boolean chkAftInterval(int ppickup,int prow,int petime) {
		
		boolean	rtncode		=	false;
		
		int	wkpickup		=	0;
		int	wkcarid			=	0;
		int wkinterval		=	0;
		
        // Maps the trip to the one run after it and that trip's idle gap: 11 to 12 (idle12), 12 to
        // 13 (idle13), 20 to 21 (idle21), 21 to 22 (idle22) and 22 to 23 (idle23). Trips 13 and 23
        // have no successor and pass without a database check.
        switch( ppickup ) {
        case 11:
        	wkpickup	=	12;
        	wkinterval	=	idle12;
            break;
        case 12:
        	wkpickup	=	13;
        	wkinterval	=	idle13;
            break;
        case 20:
        	wkpickup	=	21;
        	wkinterval	=	idle21;
            break;
        case 21:
        	wkpickup	=	22;
        	wkinterval	=	idle22;
            break;
        case 22:
        	wkpickup	=	23;
        	wkinterval	=	idle23;
            break;
        }
        wkcarid		=	tbl1carid.get(prow);
		if(wkpickup != 0) {
			cnSQLite	= new CnSQLite();
			dbRouteHead	= new DbRouteHead();	
			rtncode		= timeCalc.chkAftRouteInterval(cnSQLite,dbRouteHead,savweek,wkpickup,wkcarid,wkinterval,petime);
			dbRouteHead.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}else {
			rtncode		= true;
		}
		return rtncode;
	}
/***********************************************************************************************
 * getTransfer 明細行間を直接移動するのに掛かる時間を取得する
 * @param:	lnkuser1id		前のユーザＩＤ
 * @param:	lnkuser2id		後のユーザＩＤ
 * @return:	int rtntime		時間
 *----------------------------------------------------------------------------------------------
 */
	private int getTransfer(int lnkuser1id,int lnkuser2id) {
		
		int	rtntime		=	0;
		
		// Opens and closes its own connection on every call, so setTime2 makes one connection for
		// each stop after the first.
		cnSQLite	= new CnSQLite();
		dbTransfer	= new DbTransfer();
		TimeCalc.DtMoveTime	dtMoveTime = timeCalc.getMoveTime(cnSQLite,dbTransfer,lnkuser1id,lnkuser2id);
		// -1 marks a pair with no transfer record, and the default movement is used then; for
		// example, 10 minutes when movement is 10.
		if( dtMoveTime.getSavmove() == -1	) {
			rtntime		=	movement;
		} else {
			rtntime		=	dtMoveTime.getSavmove();
		}
		dbTransfer.closeDB("Pickup5141");
		cnSQLite.closeCN();
		return rtntime;
	}
/***********************************************************************************************
 * データ移動＆明細の再設定
 * @param:	lnkrow		第２テーブルの行番号
 *----------------------------------------------------------------------------------------------
 */
	private void dataMove2to3(int lnkrow) {
		
		// lnkrow must be a valid route row; the same index is removed from all fifteen lists.
		tbl2pickup.remove(lnkrow);
		tbl2userid.remove(lnkrow);
		tbl2routeid.remove(lnkrow);
		tbl2name.remove(lnkrow);
		tbl2kana.remove(lnkrow);
		tbl2city.remove(lnkrow);
		tbl2addr.remove(lnkrow);
		tbl2time.remove(lnkrow);
		tbl2pickupcnt.remove(lnkrow);
		tbl2pickuptime.remove(lnkrow);
		tbl2loadtime.remove(lnkrow);
		tbl2meetgetting.remove(lnkrow);
		tbl2sendgetting.remove(lnkrow);
		tbl2level.remove(lnkrow);
		tbl2servtime.remove(lnkrow);
		
		//***********************
		// テーブルにセットする
		//***********************
		int	wrkuserid		=	0;
		int	wrkkind			=	0;
		int	arrivaltime		=	0;
		
		//************************
		// 配車区分
		//************************

		switch( savkind ) {
		case 20:
	        // Trip 20 with variable times restarts from time20 and raises it to the latest pickup
	        // arrival plus servtime among the remaining users. For example, time20 840 and one
	        // user arriving at 570 with servtime 300 give 870. Users with no pickup arrival (0)
	        // are skipped.
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time20;
	        }else {
				tbl2stime		=	time20;
				for (int i = 0;i < tbl2userid.size();i++) {
					wrkuserid		=	tbl2userid.get(i);
					wrkkind			=	0;
					arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
					if (arrivaltime != 0) {
						arrivaltime	+=	tbl2servtime.get(i);
				        if(arrivaltime > tbl2stime) {
				        	tbl2stime	=	arrivaltime;
				        }
						if ( tbl2stime <= time20 ) {
			        		tbl2stime	=	time20;
			        	}
					}
				}
	        }
	        break;
		case 21:
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time21;
	        }else {
				// Trip 21 takes the latest arrival plus servtime. With one remaining user, that
				// user's value is taken even if it is below the current start; with none, the
				// start is unchanged.
				for (int i = 0;i < tbl2userid.size();i++) {
					wrkuserid		=	tbl2userid.get(i);
					wrkkind			=	11;
					arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
					if (arrivaltime != 0) {
						arrivaltime	+=	tbl2servtime.get(i);
				        if(tbl2userid.size() == 1) {
				        	tbl2stime	=	arrivaltime;
				        }else {
				            if(arrivaltime > tbl2stime) {
				            	tbl2stime	=	arrivaltime;
				            }
				        }
					}
				}
	        }
			break;
		case 22:
	        if ( servkbn == 1	) {
	        	tbl2stime	=	time22;
	        }else {
				// Trips 22 and 23 only raise the start to a later arrival plus servtime, so
				// removing a user never lowers it.
				for (int i = 0;i < tbl2userid.size();i++) {
					wrkuserid		=	tbl2userid.get(i);
					wrkkind			=	12;
					arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
					if (arrivaltime != 0) {
						arrivaltime	+=	tbl2servtime.get(i);
				        if(arrivaltime > tbl2stime) {
				        	tbl2stime	=	arrivaltime;
				        }
					}
				}
	        }
			break;
		case 23:
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time23;
	        }else {
				for (int i = 0;i < tbl2userid.size();i++) {
					wrkuserid		=	tbl2userid.get(i);
					wrkkind			=	13;
					arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
					if (arrivaltime != 0) {
						arrivaltime	+=	tbl2servtime.get(i);
				        if(arrivaltime > tbl2stime) {
				        	tbl2stime	=	arrivaltime;
				        }
					}
				}
	        }
			break;
		}
		int idx1		=	0;
		int	idx2		=	tbl2pickup.size();
		setTime2(idx1,idx2);
		setTable2();
		// Rebuilds the candidates, so the removed user shows up there again.
		getTable3();
	}
/***********************************************************************************************
 * データ移動＆明細の設定し直しを行う。
 * @param:	lnkrow		第３テーブルの行番号
 *----------------------------------------------------------------------------------------------
 */
	private void dataMove3to2(int lnkrow) {
		
		//********************************
		// テーブルにセットする
		//********************************
		if ( savcarid == 0	) {
			String msg = "車輌が選択されていません！！";
			JOptionPane.showMessageDialog(null, msg, "確認", JOptionPane.ERROR_MESSAGE);	
			return ;
		}
		if(tbl2pickup.size() == 9 	) {
			String msg = "指定は９件までです！！";
			JOptionPane.showMessageDialog(null, msg, "確認", JOptionPane.ERROR_MESSAGE);	
			return ;
		}

		// The new stop goes at the end with trip code savkind. Its booked time is a placeholder
		// until setTime2 below recomputes it.
		tbl2pickup.add(savkind);
		tbl2userid.add(tbl3userid.get(lnkrow));
		tbl2routeid.add(tbl3routeid.get(lnkrow));
		tbl2name.add(tbl3name.get(lnkrow));
		tbl2kana.add(tbl3kana.get(lnkrow));
		tbl2city.add(tbl3city.get(lnkrow));
		tbl2addr.add(tbl3addr.get(lnkrow));
		tbl2time.add(tbl3pickuptime.get(lnkrow));
		tbl2pickupcnt.add(tbl3pickupcnt.get(lnkrow));
		tbl2pickuptime.add(tbl3pickuptime.get(lnkrow));
		tbl2loadtime.add(tbl3loadtime.get(lnkrow));
		tbl2meetgetting.add(tbl3meetgetting.get(lnkrow));
		tbl2sendgetting.add(tbl3sendgetting.get(lnkrow));
		tbl2level.add(tbl3level.get(lnkrow));
		tbl2servtime.add(tbl3servtime.get(lnkrow));
		
		//***********************
		// テーブルにセットする
		//***********************
		int	wrkuserid		=	0;
		int	wrkkind			=	0;
		int	arrivaltime		=	0;
		//************************
		// 配車区分
		//************************
		switch( savkind ) {
		// Trip 20 with variable times: the first user's arrival plus servtime becomes the start,
		// later users only raise it, and the result never goes below time20. For example, time20
		// 840, arrival 540 and servtime 240 give 780, which is lifted to 840.
		case 20:
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time20;
	        }else {
				wrkuserid		=	tbl3userid.get(lnkrow);
				wrkkind			=	0;
				arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
				if (arrivaltime != 0) {
					arrivaltime	=	arrivaltime + tbl3servtime.get(lnkrow);
			        if(tbl2userid.size() == 1) {
			        	tbl2stime	=	arrivaltime;
			        }else {
			            if(arrivaltime > tbl2stime) {
			            	tbl2stime	=	arrivaltime;
			            }
			        }
					if ( tbl2stime <= time20 ) {
		        		tbl2stime	=	time20;
		        	}
				}
	        }
	        break;
		// Trip 21 follows the same rule without the time20 floor.
		case 21:
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time21;
	        }else {
				wrkuserid		=	tbl3userid.get(lnkrow);
				wrkkind			=	11;
				arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
				if (arrivaltime != 0) {
					arrivaltime	=	arrivaltime + tbl3servtime.get(lnkrow);
			        if(tbl2userid.size() == 1) {
			        	tbl2stime	=	arrivaltime;
			        }else {
			            if(arrivaltime > tbl2stime) {
			            	tbl2stime	=	arrivaltime;
			            }
			        }
				}
	        }
			break;
		// Trips 22 and 23 raise the start to the new user's arrival plus servtime when that is
		// later.
		case 22:
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time22;
	        }else {
				wrkuserid		=	tbl3userid.get(lnkrow);
				wrkkind			=	12;
				arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
				if (arrivaltime != 0) {
					arrivaltime	=	arrivaltime + tbl3servtime.get(lnkrow);
			        if(arrivaltime > tbl2stime) {
			        	tbl2stime	=	arrivaltime;
			        }
				}
	        }
			break;
		case 23:
	        if ( servkbn == 1 ) {
	        	tbl2stime	=	time23;
	        }else {
				wrkuserid		=	tbl3userid.get(lnkrow);
				wrkkind			=	13;
				arrivaltime		=	getArrivalTime(wrkuserid,wrkkind);
				if (arrivaltime != 0) {
					arrivaltime	=	arrivaltime + tbl3servtime.get(lnkrow);
			        if(arrivaltime > tbl2stime) {
			        	tbl2stime	=	arrivaltime;
			        }
				}
	        }
			break;
		}
		int idx1		=	0;
		int	idx2		=	tbl2pickup.size();
		setTime2(idx1,idx2);
		setTable2();
		// Reloads the candidates, so the added user no longer appears there.
		getTable3();
	}
/***********************************************************************************************
 * 指定ユーザの迎えルートの到着時間を取得する
 * @param:	puserid		ユーザＩＤ
 * @param:	pkind		配車区分
 * @return:	int arrivaltime	到着時間（取得できない場合は０）
 *----------------------------------------------------------------------------------------------
 */
	private int getArrivalTime(int puserid,int pkind) {
		
		int	arrivaltime				=	0;
		
		// Returns the end time of the first 迎え route (trip 11-13) on this weekday that contains
		// the user. With none it shows a message and returns 0, and finally still closes the
		// connection. On an exception it logs and returns 0.
		try {
			cnSQLite	= new CnSQLite();
			dbRoute		= new DbRoute();
			rsRoute		= null;
			// SQL文の編集開始
			sqlQuery = "";
			sqlQuery += "WITH";
			sqlQuery += " routebody AS";
			sqlQuery += " (";
			sqlQuery += " SELECT";
			sqlQuery += " headid,userid,time";
			sqlQuery += " FROM";
			sqlQuery += " routebodytbl";
			sqlQuery += " WHERE";
			sqlQuery += "     userid = " + puserid;
			sqlQuery += " AND headid IN";
			sqlQuery += "  (";
			sqlQuery += "  SELECT";
			sqlQuery += "  id";
			sqlQuery += "  FROM";
			sqlQuery += "  routeheadtbl";
			sqlQuery += "  WHERE";
			sqlQuery += "      week = " + savweek;
			sqlQuery += "  AND pickup IN(11,12,13)";
			sqlQuery += "  )";
			sqlQuery += " )";
			sqlQuery += " SELECT";
			sqlQuery += " routebody.userid AS userid,routebody.time AS time";
			sqlQuery += ",routehead.pickup AS pickup,routehead.etime AS etime";
			sqlQuery += ",cars.name AS carname,cars.mark AS carmark";
			sqlQuery += " FROM";
			sqlQuery += " routebody";
			sqlQuery += " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
			sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";
			rsRoute = dbRoute.readSequential(sqlQuery,"Pickup5141");
			if(rsRoute == null ) {
				String msg = "迎えのデータがありません！！";
				JOptionPane.showMessageDialog(null, msg, "確認", JOptionPane.ERROR_MESSAGE);	
				return 0;
			}
			arrivaltime = rsRoute.getInt("etime");
		} catch ( Exception e) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = "Pickup5141=" + st[0].getLineNumber() + " "
								+ e.getClass().getName() + ": "
								+ e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
		} finally {
			dbRoute.closeDB("Pickup5141");
			cnSQLite.closeCN();
		}
		return arrivaltime;
	}
	/**
	 * 経路表テーブルの更新
	 */
	private boolean routeUpdate() {
		
		String nowDate;
		boolean rtncode = false;
		Date date = new Date();
		// The local fmt hides the two-digit field and stamps adddate and uptdate to the
		// millisecond.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		
		nowDate = fmt.format(date);

		try {
			cnSQLite = new CnSQLite();
			dbCntl = new DbCntl(); dbRouteJoin = new DbRouteJoin();
			dbRouteHead = new DbRouteHead(); dbRouteBody = new DbRouteBody();
			dbTransfer = new DbTransfer(); dbCars = new DbCars();
			rsRouteJoin = null; rsRouteHead = null;
			rsCars = null;
			// One transaction: every step below either commits together or is rolled back.
			cnSQLite.dataAutoCommit(false);
			// Bodies are deleted before the head, because the body delete finds its rows through
			// the head ids in routeheadtbl.
			rtncode = deleteBody();
			if (rtncode == true) {
				rtncode = deleteHead();
			}
			if (rtncode == false) {
				cnSQLite.dataRollback();
				return(rtncode);
			}
			// An empty route inserts nothing, so saving with no rows just removes the car's route
			// for this trip.
			if (jTable2.getRowCount() != 0) {
				rtncode = insertHead(nowDate);
				if (rtncode == false) {
					cnSQLite.dataRollback();
					rtncode = false;
					return(rtncode);
				}
			}
			// Every body row uses the id that insertHead has just read into savheadid.
			for (int i = 0; i < jTable2.getRowCount(); i++) {
				rtncode = insertBody(savheadid, i, nowDate);
				if (rtncode == false) {
					cnSQLite.dataRollback();
					rtncode = false;
					return(rtncode);
				}
			}
			// After the route is replaced, the times of the whole week are recomputed on the same
			// connection: by RouteTimeSetFix when servkbn is 1, and by RouteTimeSetVar otherwise.
			// The result decides the message, and the commit below runs either way.
			if (jTable2.getRowCount() != 0) {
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
			}
			cnSQLite.dataCommit();
			cnSQLite.dataAutoCommit(true);
			rtncode = true;
			return(rtncode);

		} catch (Exception e) {
			// Any exception rolls back the whole replacement and reports false.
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
	}

	/**
	 * 経路表ヘッダテーブルの登録
	 */
	private boolean insertHead(String lnknow) throws SQLException {
		
		boolean rtncode = false;
		
		dbRouteHead.id = 0;
		dbRouteHead.week = savweek;
		dbRouteHead.pickup = savkind;
		dbRouteHead.carid = savcarid;
		// The code packs car and trip as carid*100+trip, so car 3 on trip 21 gives 321; getTable3
		// builds its exclusion code the same way.
		dbRouteHead.code = (savcarid * 100) + savkind;
		// The stop count is the number of rows in the edited route.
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
		// SQLite's last_insert_rowid() gives the rowid of the latest insert on this connection, so
		// this read must follow the head insert directly, before any body insert.
		sqlQuery = "";
		sqlQuery += " SELECT";
		sqlQuery += " id";
		sqlQuery += " FROM";
		sqlQuery += " routeheadtbl AS routehead";
		sqlQuery += " WHERE";
		sqlQuery += " ROWID = last_insert_rowid()";
		
		rsRouteHead = dbRouteHead.readSequential(sqlQuery, "Pickup5141");
		savheadid = rsRouteHead.getInt("id");

		return(rtncode);
	}

	/**
	 * 経路表明細テーブルの登録
	 */
	private boolean insertBody(int lnkheadid, int lnkrow, String lnknow) {
		
		boolean rtncode = false;

		dbRouteBody.id = 0;
		dbRouteBody.headid = lnkheadid;
		dbRouteBody.userid = tbl2userid.get(lnkrow);
		dbRouteBody.time = tbl2time.get(lnkrow);
		// On 迎え trips ptime is the route end plus the user's servtime, so an end of 566 and a
		// servtime of 300 give 866. Send trips store 0.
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

		// Removes the head of this weekday, trip and car, whatever its deldate.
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
		
		boolean rtncode = false;
		
		try {
			cnSQLite = new CnSQLite();
			dbRouteHead = new DbRouteHead(); dbRouteBody = new DbRouteBody();
			cnSQLite.dataAutoCommit(false);
			// Bodies are deleted first, selected through the heads of the weekday, and then the
			// heads. Every trip and every car of the weekday is removed.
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
			// Both deletes commit together; a failed step rolls back both.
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
		
		boolean rtncode = false;

		try {
			cnSQLite = new CnSQLite();
			dbCntl = new DbCntl(); dbRouteJoin = new DbRouteJoin();
			dbRouteHead = new DbRouteHead(); dbRouteBody = new DbRouteBody();
			dbTransfer = new DbTransfer(); dbCars = new DbCars();
			// Recomputes the week's times in one transaction. The helper's result only sets the
			// message and the method still reports true, so false means an exception was caught
			// and rolled back.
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
}
