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
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import subroutine.CommonArea;
import subroutine.LogWrite;
import subroutine.PickupErrorSet;
import subroutine.RouteTimeSetFix;
import subroutine.RouteTimeSetVar;
import subroutine.SetTime;
import subroutine.TimeCalc;
import subroutine.TransferUpdate;

public class Pickup5141 extends JDialog {
	
	/**
	 * Renderer for the error table, which draws its text in red. The table has only the two
	 * columns 内容 and 詳細, so every unselected cell ends up red.
	 */
	private static class MyRenderer6 extends DefaultTableCellRenderer {
	      private static final long serialVersionUID = 1L;
	
	      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column) {
	          switch ( column ) {
	          case 0:
	          // Case 0 falls through to case 1, so both columns get the same color. No other
	          // column resets the color, and this renderer instance is reused for every cell.
	          case 1: setForeground(Color.red); break;
	          }
	          // setForeground must come before the super call. On a DefaultTableCellRenderer it
	          // also stores the unselected foreground, which the super call applies to unselected
	          // cells; selected cells still take the table's selection color.
	          return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
	      }
	  }
	  private static final long serialVersionUID = 1L;
	private final String programname = "Pickup5141";	//プログラム名
	/**
	 * Static, so every instance shares it. The inquiry button passes jDialog as the owner of the
	 * Pickup5210 dialog.
	 */
	public static JFrame frame = null;
	public static JDialog jDialog = null;
	private JPanel jPanel = null;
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
	 * Each table starts with one row of empty strings, so its initial row count is 1, not 0.
	 */
	private String[][] rowData1 = {{"","","",""}};
	private ArrayList<Integer> tbl1week = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1pickup = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1carid = new ArrayList<Integer>();
	private ArrayList<String> tbl1carname = new ArrayList<String>();
	private ArrayList<Integer> tbl1cnt = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1inpflg = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1stime = new ArrayList<Integer>();
	private ArrayList<Integer> tbl1etime = new ArrayList<Integer>();
	private JTable jTable2 = null;					//利用者情報
	private JScrollPane jScrollPane2 = null;		//利用者情報ペイン
	private DefaultTableModel model2;				//利用者情報モデル
	private String[] cname2 = {"時間","利用者","介護","住所","利用","乗降","時間","上","下","移動"};
	private String[][] rowData2 = {{"","","","","","","","","",""}};
	private int tbl2stime = 0;
	private int tbl2etime = 0;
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
	private int rowNo;
	private int colNo;
	private JToggleButton[] tglpickup; 				//便選択(Element)
	private JTextField txtweekname = null;			//曜日
	private JTextField txtstime = null;				//送迎開始時間
	private JTextField txtetime = null;				//送迎終了時間
	private JCheckBox chkinpflg = null;				//移動可能
	private JLabel lblstime = null;					//開始時間表示
	private JLabel lbletime = null;					//終了時間表示
	private JLabel lblmsg = null;					//メッセージ
	private int nowdate = 0;
	private int nowyy = 0;
	private int nowmm = 0;
	private int nowdd = 0;
	private int savweek = 0;
	private int savkind = 0;
	private int sav1row = 0;
	private int savcarid = 0;
	private int savheadid = 0;
	private ArrayList<String> savname = new ArrayList<String>();
	private ArrayList<Integer> savpickup = new ArrayList<Integer>();
	private int servkbn = 0;
	private int movement = 0;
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
	/**
	 * Indexed from 0 for Sunday to 6 for Saturday. An index outside 0–6 throws.
	 */
	private final String[] aryweek = { "日曜日","月曜日","火曜日","水曜日","木曜日","金曜日","土曜日" };
	//DataBase(SQLite)
	private CnSQLite cnSQLite;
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
	private PickupErrorSet pickupErrorSet = new PickupErrorSet();
	private SetTime setTime = new SetTime();
	private TimeCalc timeCalc = new TimeCalc();
	private RouteTimeSetFix routeTimeSetFix = new RouteTimeSetFix();
	private RouteTimeSetVar routeTimeSetVar = new RouteTimeSetVar();
	private TransferUpdate transferUpdate = new TransferUpdate();
	/**
	 * Pads to at least two digits: 5 becomes "05", 12 stays "12", and 123 stays "123".
	 */
	private DecimalFormat fmt = new DecimalFormat("00");

	/**
	 * Constructor
	 */
	public Pickup5141(JDialog dialog,String title, boolean modal,int lnkweek) {
		//スーパークラスのコンストラクタを起動
		super(dialog,title,modal);
		// Stored before setItem runs, because the buttons pass this week value to the error check
		// and to the inquiry dialog.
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
		// This replaces the title passed to the superclass constructor, so the caller's title is
		// never shown. For a modal dialog, the setVisible(true) below blocks until the dialog is
		// hidden, so the constructor returns only after the dialog closes.
		setTitle("送迎ルート(Pickup5141)");
		//コントローラの貼り付け
		add(getJPanel(),null);
		//対象データの取得
		setItem();
		//表示
        this.setVisible(true);
	}
	private JPanel getJPanel(){
		// Created once and reused. The layout is null, so every child must be positioned with
		// setBounds or it will not appear.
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
		if(btnend == null){
			btnend = new JButton();
			btnend.setBounds(1520,10,80,30);
			btnend.setText("戻る");
			btnend.setFont(new Font("Monospaced",Font.BOLD,12));
			btnend.setFocusable(false);
			btnend.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Only hides the dialog and does not dispose it. For a modal dialog, hiding
					// releases the caller that is waiting on setVisible.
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
					// The result of the update is not checked, so the tables are reloaded and the
					// buttons disabled whether or not it succeeded.
					routeUpdate();								//更新処理
					txtstime.setText("");
					txtetime.setText("");
					tbl2stime = 0;
					clrTable1();								//車輌情報内容クリア
					clrTable2();								//利用者情報内容クリア
					clrTable3();								//便一覧内容クリア
					clrTable4();								//未便一覧内容クリア
					clrTable5();								//配車結果内容クリア
					rmvTable6();								//エラー内容クリア
					getTable1();								//車輌情報書き込み
					savcarid = 0;								//車輌ＩＤ保存
					getTable3();								//便一覧書き込み
					String[] errdetail = pickupErrorSet.errorsetroute(savweek);
					// Each error entry is split on its first comma into content and detail. An
					// entry without a comma, or with nothing after the comma, leaves no second
					// element and throws. Text after a second comma is dropped. The renderer is
					// installed again for every row, and only when there is at least one error.
					for ( int i = 0;i < errdetail.length;i++ ) {
						String[] errmsg = errdetail[i].split(",");
						model6.addRow(new Object[]{errmsg[0],errmsg[1]});
						//セル内データの色変更
						jTable6.setDefaultRenderer(Object.class, new MyRenderer6());
					}
					// After an update, the start-time field can no longer take focus and the move
					// checkbox is cleared and disabled. Update and cancel stay disabled until
					// something else enables them again.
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
					savcarid = 0;								//車輌ＩＤ保存
					getTable3();								//便一覧書き込み
					String[] errdetail = pickupErrorSet.errorsetroute(savweek);
					for ( int i = 0;i < errdetail.length;i++ ) {
						String[] errmsg = errdetail[i].split(",");
						model6.addRow(new Object[]{errmsg[0],errmsg[1]});
						//セル内データの色変更
						jTable6.setDefaultRenderer(Object.class, new MyRenderer6());
					}
					// Unlike update, cancel leaves the start-time field's focus and the checkbox
					// state as they are.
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
					// Only YES_OPTION (0) goes on. NO and closing the dialog (-1) both return
					// without deleting.
					if (rtn != 0 ) {
						return;
					}
					// The reload and the "更新しました" message run only when the delete reports
					// success. Otherwise the message label stays empty, since it was cleared
					// above.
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
							model6.addRow(new Object[]{errmsg[0],errmsg[1]});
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
					if (rtn != 0 ) {
						return;
					}
					// On success no message is set, so the label stays empty. Only a failure is
					// reported.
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
			// The horizontal scrollbar is never shown, so all four columns must fit in the
			// 270-pixel width.
			jScrollPane1 = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPane1.setBounds(90,90,270,250);									//位置,サイズの設定
			jScrollPane1.setViewportView(getJTable1());
			// The header viewport is replaced so that its height can be fixed while its width
			// still comes from the default calculation.
			jScrollPane1.setColumnHeader(new JViewport() {
		        private static final long serialVersionUID = 1L;
		        public Dimension getPreferredSize() {
		          Dimension d = super.getPreferredSize();
		          // Fixed at 25 pixels whatever the header font size is.
		          d.height = 25;													// ヘッダー行の高さ
		          return d;
		        }
		      });
		}
		return jScrollPane1;
	}
	
}
