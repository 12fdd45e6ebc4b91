/*
 * Shows a read-only transport schedule for one date in two side-by-side tables: 迎え runs on the
 * left, and 送り runs followed by 支援 runs on the right. The constructor sizes and places the window,
 * builds the panel, then calls setItem, which adds the labels, the close button and the two scroll
 * panes; building each pane also builds its table and model. setItem ends by calling setInitial,
 * which empties both models and fills them from the database. For each run, a car header row or a
 * trip row comes first, then one row per user, then a closing end-time row. setVisible(true) is
 * the constructor's last step, so every row is loaded before the dialog appears.
 */
package pickup1000;

import connect.CnSQLite;

import dbaccess.DbPickupHeadJoin;
import dbaccess.DbPickupJoin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import subroutine.CommonArea;
import subroutine.LogWrite;
import subroutine.SetTime;

/**
 * Both table models and the head and body readers are fields, so setInitial reuses the same two
 * reader objects for all three runs.
 */
public class Pickup1210 extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed to every read, next and close call on the readers, and put at the front of each log
	 * line written in setInitial's catch block.
	 */
	private final String programname = "Pickup1210";

	private JPanel jPanel = null;
	/**
	 * Holds one query at a time; it is reset to "" before each query is built, so no text from the
	 * previous query carries over.
	 */
	private String sqlQuery;

	private JButton btnend = null;

	private JTable jTable1 = null;
	private JScrollPane jScrollPane1 = null;
	private DefaultTableModel model1;
	private String[] cname1 = {
			"車輌","便","時間","利用者","介護","住所"
			};
	/**
	 * The model starts with this one blank row; setInitial removes it before loading, so it never
	 * appears with data.
	 */
	private String[][] rowData1 = {
			{"","","","","",""}
			};
	private JTable jTable2 = null;
	private JScrollPane jScrollPane2 = null;
	private DefaultTableModel model2;
	private String[] cname2 = {
			"車輌","便","時間","利用者","介護","住所"
			};
	private String[][] rowData2 = {
			{"","","","","",""}
			};

	/**
	 * The date key from the caller, stored as an int and concatenated straight into each head
	 * query's WHERE clause.
	 */
	private int savdate = 0;

	private JLabel lblmeet = null;
	private JLabel lblsend = null;

	private CnSQLite cnSQLite;
	private DbPickupHeadJoin dbPickupHeadJoin;
	private DbPickupJoin dbPickupJoin;
	/**
	 * setInitial's loops treat a null from readSequential or readNext as the end of the data.
	 */
	private ResultSet rsPickupHeadJoin;
	private ResultSet rsPickupJoin;

	private LogWrite logWrite = new LogWrite();
	private SetTime setTime = new SetTime();

	//	*************************
	//	*—* コンストラクター *—*
	//	*************************
	public Pickup1210(JDialog owner,String title, boolean modal,int lnkdate){
		// The title passed in is replaced by the fixed title set a few lines below.
		super(owner,title,modal);
		//-----------------------
		// 変数の初期化
		//-----------------------
		this.savdate = lnkdate;
		//-----------------------
		//	コンポーネントの配置
		//-----------------------
		if (CommonArea.osName.substring(0, 3).equals("Win")) {
			this.setSize(1090, 830);
		} else {
			this.setSize(1080, 820);
		}
		// A null argument centres the dialog on the screen rather than on its owner.
		this.setLocationRelativeTo(null);
		this.setTitle("送迎表照会(Pickup1210)");
		// Must run before setItem, because setItem adds its components through the jPanel field,
		// which stays null until getJPanel has been called.
		this.add(getJPanel(), null);
		this.setItem();
		//-----------------------
		//	画面の表示
		//-----------------------
		setVisible(true);
	}

	//***************************
	//	*—* コンポーネント *—*
	//***************************

	//	---------------
	//	* jPanel
	//	---------------
	private JPanel getJPanel() {
		// Created once and reused. With a null layout, each child needs its own setBounds, because
		// nothing arranges them.
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setBackground(new Color(240, 255, 240));
			jPanel.setPreferredSize(new Dimension(870,730));
			jPanel.setLayout(null);
		}
		return jPanel;
	}

	//	---------------
	//	*	戻る
	//	---------------
	private JButton getBtnend() {
		// Placed at x 980, so its right edge (1060) lines up with the right scroll pane, which
		// runs from 550 to 1060.
		if (btnend == null) {
			btnend = new JButton();
			btnend.setBounds(980, 10, 80, 30);
			btnend.setText("戻る");
			btnend.setFont(new Font("Monospaced", Font.BOLD, 12));
			btnend.setFocusable(false);
			btnend.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The dialog is hidden, not disposed. If it is modal, the constructor's
					// setVisible(true) blocks until this point, and then control returns to the
					// caller.
					setVisible(false);
				}
			});
		}
		return btnend;
	}


	/**
	 * Building the pane also builds jTable1 and model1 through getJTable1. setInitial uses model1,
	 * so this must run before setInitial does.
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			// No horizontal bar: the six column widths add up to
			// 110+60+50+80+40+150 = 490, which fits inside the 510-wide pane with room for the
			// vertical bar. Wider columns would be cut off, not scrolled.
			jScrollPane1 = new JScrollPane(
					ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
					);
			// Spans x 20 to 530 and y 50 to 750. The right pane starts at 550, leaving a 20-pixel
			// gap between the two tables.
			jScrollPane1.setBounds(20,50,510,700);
			jScrollPane1.setViewportView(getJTable1());
		}
		return jScrollPane1;
	}

	/**
	 * The anonymous model returns false for every cell, so the table can only be viewed. Its
	 * columns come from cname1 and its starting row from rowData1.
	 */
	private JTable getJTable1() {
		if (jTable1 == null) {
			model1 = new DefaultTableModel(rowData1,cname1){
				private static final long serialVersionUID = 1L;
				@Override
				public boolean isCellEditable(	int row,int column){
					return false;
				}
			};
			//  テーブルモデル
			jTable1 = new JTable(model1);
			JTableHeader jHeader = jTable1.getTableHeader();
			jHeader.setResizingAllowed(false);		//	カラムサイズ変更不可
			jHeader.setReorderingAllowed(false);	//	カラム移動不可

			// With auto-resize off and header resizing turned off, the preferred widths set below
			// are the final column widths.
			jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
			jTable1.setFocusable(false);
			jTable1.setRowHeight(25);
			jTable1.getColumnModel().getColumn(0).setPreferredWidth(110);
			jTable1.getColumnModel().getColumn(1).setPreferredWidth(60);
			jTable1.getColumnModel().getColumn(2).setPreferredWidth(50);
			jTable1.getColumnModel().getColumn(3).setPreferredWidth(80);
			jTable1.getColumnModel().getColumn(4).setPreferredWidth(40);
			jTable1.getColumnModel().getColumn(5).setPreferredWidth(150);
			jTable1.addMouseListener(new MouseAdapter(){
				@Override
				public void mousePressed(MouseEvent e){

				}
			});
		}
		return jTable1;
	}

	/**
	 * Same setup as the left pane, shifted to x 550 (20 + 510 + 20), so both tables show the same
	 * height and width.
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane(
					ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
					);
			jScrollPane2.setBounds(550,50,510,700);
			jScrollPane2.setViewportView(getJTable2());
		}
		return jScrollPane2;
	}

	/**
	 * A mirror of getJTable2's left-hand twin, built on model2 with the same six column widths.
	 * setInitial fills model2 with 送り rows and then 支援 rows.
	 */
	private JTable getJTable2() {
		if (jTable2 == null) {
			model2 = new DefaultTableModel(rowData2,cname2){
				private static final long serialVersionUID = 1L;
				@Override
				public boolean isCellEditable(	int row,int column){
					return false;
				}
			};
			//  テーブルモデル
			jTable2 = new JTable(model2);
			JTableHeader jHeader = jTable2.getTableHeader();
			jHeader.setResizingAllowed(false);		//	カラムサイズ変更不可
			jHeader.setReorderingAllowed(false);	//	カラム移動不可

			jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			jTable2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
			jTable2.setFocusable(false);
			jTable2.setRowHeight(25);
			jTable2.getColumnModel().getColumn(0).setPreferredWidth(110);
			jTable2.getColumnModel().getColumn(1).setPreferredWidth(60);
			jTable2.getColumnModel().getColumn(2).setPreferredWidth(50);
			jTable2.getColumnModel().getColumn(3).setPreferredWidth(80);
			jTable2.getColumnModel().getColumn(4).setPreferredWidth(40);
			jTable2.getColumnModel().getColumn(5).setPreferredWidth(150);
			jTable2.addMouseListener(new MouseAdapter(){
				@Override
				public void mousePressed(MouseEvent e){

				}
			});
		}
		return jTable2;
	}

	/**
	 * The order matters. The labels and button are added first, then the scroll panes (which
	 * create the tables and models), and setInitial last, because it writes into model1 and model2
	 * and sets renderers on jTable1 and jTable2.
	 */
	private void setItem() {
		//	---------------
		//	*	欄タイトル
		//	---------------
		lblmeet = new JLabel();
		// From y 25 with height 24 the label ends at 49, just above the pane at y 50. Its x of 20
		// lines it up with the left pane (the 送り label does the same at 550).
		lblmeet.setBounds(20, 25, 80, 24);
		lblmeet.setHorizontalAlignment(SwingConstants.CENTER);
		lblmeet.setBackground(new Color(240, 240, 240));
		lblmeet.setOpaque(true);
		lblmeet.setBorder(new LineBorder(new Color(100, 100, 100)));
		lblmeet.setText("迎え");
		jPanel.add(lblmeet);
		lblsend = new JLabel();
		lblsend.setBounds(550, 25, 80, 24);
		lblsend.setHorizontalAlignment(SwingConstants.CENTER);
		lblsend.setBackground(new Color(240, 240, 240));
		lblsend.setOpaque(true);
		lblsend.setBorder(new LineBorder(new Color(100, 100, 100)));
		lblsend.setText("送り");
		jPanel.add(lblsend);

		jPanel.add(getBtnend(), null);

		jPanel.add(getJScrollPane1(),null);
		jPanel.add(getJScrollPane2(),null);

		// Placed after both getJScrollPane calls so that model1, model2, jTable1 and jTable2 are
		// not null when loading starts.
		this.setInitial();

	}

	//	************************
	//	*	コンポーネント初期化
	//	************************
	private void setInitial(){
		//-----------------------
		//	jTable1クリア
		//-----------------------
		for(int i = model1.getRowCount() - 1; i >= 0; i--){
			// Rows are removed from the last index down, so a removal never shifts a row still to
			// be visited. This also drops the single blank starting row.
			model1.removeRow(i);
		}
		//-----------------------
		//	jTable2クリア
		//-----------------------
		for(int i = model2.getRowCount() - 1; i >= 0; i--){
			model2.removeRow(i);
		}

		// These locals are shared by all three runs and reset at the top of each head-row
		// iteration, so a value from the previous head cannot leak into a row.
		String tblcarname = "";		//	車名
		String tblpickupname = "";	//	便名
		String tbldriver = "";		//	運転手
		String tblescort = "";		//	介護員
		String tblname = "";
		String tbltime = "";
		String tblusername = "";	//	利用者名
		String tbllevelname = "";	//	介護度合い
		String tbladdress = "";

		// These hold the previous head's car number and trip code and start at 0, so the first
		// head normally opens a new car block. getInt returns 0 for SQL NULL, so a first head with
		// no matching car matches this start value and gets no header row.
		int oldcarno = 0;
		int oldpickup = 0;
		try{
			//	DBオープン
			cnSQLite = new CnSQLite();

			// The head loop keeps its place in dbPickupHeadJoin while each body query goes through
			// dbPickupJoin.
			dbPickupHeadJoin = new DbPickupHeadJoin();
			dbPickupJoin = new DbPickupJoin();

			rsPickupHeadJoin = null;
			rsPickupJoin = null;

			oldcarno = 0;
			oldpickup = 0;

			//--------------------------------------------------------
			//	●迎え
			//--------------------------------------------------------
			sqlQuery = "";
			// Trip codes 11, 12 and 13 become the 1-3 便 labels. Staff names are wrapped in IFNULL
			// so that a missing driver or escort joins as '' instead of null when concatenated
			// below.
			sqlQuery += "SELECT";
			sqlQuery += " pickuphead.id AS id";
			sqlQuery += ",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup,pickuphead.stime AS stime,pickuphead.etime AS etime";
			sqlQuery += ",IFNULL(staff1.name1,'') AS drivername1,IFNULL(staff1.name2,'') AS drivername2";
			sqlQuery += ",IFNULL(staff2.name1,'') AS escortname1,IFNULL(staff2.name2,'') AS escortname2";
			sqlQuery += ",CASE pickuphead.pickup WHEN 11 THEN '１便' WHEN 12 THEN '２便' WHEN 13 THEN '３便' ELSE '' END AS pickupname";
			sqlQuery += ",cars.no AS carno,cars.name AS carname";
			sqlQuery += " FROM";
			sqlQuery += " pickupheadtbl AS pickuphead";
			sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = pickuphead.carid";
			sqlQuery += " LEFT JOIN stafftbl AS staff1 ON staff1.id = pickuphead.driverid";
			sqlQuery += " LEFT JOIN stafftbl AS staff2 ON staff2.id = pickuphead.escortid";
			sqlQuery += " WHERE";
			// The ORDER BY on car number, then trip code, keeps each car's trips next to each
			// other, which the change checks in the loop rely on.
			sqlQuery += "     date = " + savdate;
			sqlQuery += " AND pickup IN(11,12,13)";
			sqlQuery += " ORDER BY";
			sqlQuery += " cars.no,pickuphead.pickup";
			rsPickupHeadJoin = dbPickupHeadJoin.readSequential(sqlQuery, programname);

			while(rsPickupHeadJoin != null){
				tblcarname = "";		//	車名
				tblpickupname = "";	//	便名
				tbldriver = "";		//	運転手
				tblescort = "";		//	介護員
				tblname = "";
				tbltime = "";
				tblusername = "";	//	利用者名
				tbllevelname = "";	//	介護度合い
				tbladdress = "";

				// The row type is picked by comparing with the previous head. A new car gives a
				// header row with car name, trip label, start time, and driver plus escort in
				// column 5. The same car with a new trip gives a trip row with the car cell left
				// blank. For example, the heads (car 1, 11), (car 1, 12), (car 2, 11) give a car
				// header, then a "２便" row, then another car header. If two heads share both car
				// and trip code, neither branch runs.
				if(rsPickupHeadJoin.getInt("carno") != oldcarno){
					tblcarname = rsPickupHeadJoin.getString("carname");
					tblpickupname = rsPickupHeadJoin.getString("pickupname");
					tbltime = setTime.minutetotime(rsPickupHeadJoin.getInt("stime"));

					tbldriver = rsPickupHeadJoin.getString("drivername1") + rsPickupHeadJoin.getString("drivername2");
					tblescort = rsPickupHeadJoin.getString("escortname1") + rsPickupHeadJoin.getString("escortname2");
					// Two spaces separate the driver from the escort. If neither name is found,
					// column 5 holds just those two spaces.
					tblname = tbldriver + "  " +  tblescort;


					model1.addRow(new Object[]{tblcarname,tblpickupname,tbltime,"","",tblname});
				}else if(rsPickupHeadJoin.getInt("pickup") != oldpickup){
					tblpickupname = rsPickupHeadJoin.getString("pickupname");
					tbltime = setTime.minutetotime(rsPickupHeadJoin.getInt("stime"));

					model1.addRow(new Object[]{tblcarname,tblpickupname,tbltime,"","",""});
				}

				// Lists the users on this head, ordered by time and then id so equal times keep a
				// stable order. The care-level label comes from the cntltbl row with code
				// CARELEVEL whose no matches user.level.
				sqlQuery = "";
				sqlQuery += "SELECT";
				sqlQuery += " pickupbody.userid AS userid,pickupbody.time AS time";
				sqlQuery += ",user.name1 AS name1,user.name2 AS name2";
				sqlQuery += ",user.address AS address";
				sqlQuery += ",cntl.stritem02 AS levelname";
				sqlQuery += " FROM";
				sqlQuery += " pickupbodytbl AS pickupbody";
				sqlQuery += " LEFT JOIN usertbl AS user ON user.id = pickupbody.userid";
				sqlQuery += " LEFT JOIN cntltbl AS cntl ON cntl.no = user.level AND cntl.code = 'CARELEVEL'";
				sqlQuery += " WHERE";
				// The head id is read from the current head row, which stays current until
				// readNext at the bottom of this iteration.
				sqlQuery += "     headid = " + rsPickupHeadJoin.getInt("id");
				sqlQuery += " ORDER BY";
				sqlQuery += " pickupbody.time,pickupbody.id";
				rsPickupJoin = dbPickupJoin.readSequential(sqlQuery, programname);
				while(rsPickupJoin != null){
					tbltime = setTime.minutetotime(rsPickupJoin.getInt("time"));
					tblusername = rsPickupJoin.getString("name1") + rsPickupJoin.getString("name2");
					tbllevelname = rsPickupJoin.getString("levelname");
					tbladdress = rsPickupJoin.getString("address");
					// The car and trip cells are left blank so that user rows sit visually under
					// the header or trip row above them.
					model1.addRow(new Object[]{"","",tbltime,tblusername,tbllevelname,tbladdress});

					rsPickupJoin = dbPickupJoin.readNext(programname);
				}

				// The closing row with the head's end time is always added, even when the head has
				// no users; in that case it comes straight after the header row.
				tbltime = setTime.minutetotime(rsPickupHeadJoin.getInt("etime"));
				model1.addRow(new Object[]{"","",tbltime,"","",""});

				// These are saved only after the head's rows are written, so the next head is
				// compared against this one.
				oldcarno = rsPickupHeadJoin.getInt("carno");
				oldpickup = rsPickupHeadJoin.getInt("pickup");

				rsPickupHeadJoin = dbPickupHeadJoin.readNext(programname);
			}

			//--------------------------------------------------------
			//	●送り
			//--------------------------------------------------------
			oldcarno = 0;
			oldpickup = 0;

			sqlQuery = "";
			sqlQuery += "SELECT";
			sqlQuery += " pickuphead.id AS id";
			sqlQuery += ",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup,pickuphead.stime AS stime,pickuphead.etime AS etime";
			sqlQuery += ",IFNULL(staff1.name1,'') AS drivername1,IFNULL(staff1.name2,'') AS drivername2";
			sqlQuery += ",IFNULL(staff2.name1,'') AS escortname1,IFNULL(staff2.name2,'') AS escortname2";
			// Trip codes 21-23 get the same 1-3 便 labels as codes 11-13. The car and trip logic
			// below matches the 迎え run, but writes to model2.
			sqlQuery += ",CASE pickuphead.pickup WHEN 21 THEN '１便' WHEN 22 THEN '２便' WHEN 23 THEN '３便' ELSE '' END AS pickupname";
			sqlQuery += ",cars.no AS carno,cars.name AS carname";
			sqlQuery += " FROM";
			sqlQuery += " pickupheadtbl AS pickuphead";
			sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = pickuphead.carid";
			sqlQuery += " LEFT JOIN stafftbl AS staff1 ON staff1.id = pickuphead.driverid";
			sqlQuery += " LEFT JOIN stafftbl AS staff2 ON staff2.id = pickuphead.escortid";
			sqlQuery += " WHERE";
			sqlQuery += "     date = " + savdate;
			sqlQuery += " AND pickup IN(21,22,23)";
			sqlQuery += " ORDER BY";
			sqlQuery += " cars.no,pickuphead.pickup";
			rsPickupHeadJoin = dbPickupHeadJoin.readSequential(sqlQuery, programname);

			while(rsPickupHeadJoin != null){
				tblcarname = "";		//	車名
				tblpickupname = "";	//	便名
				tbldriver = "";		//	運転手
				tblescort = "";		//	介護員
				tblname = "";
				tbltime = "";
				tblusername = "";	//	利用者名
				tbllevelname = "";	//	介護度合い
				tbladdress = "";

				if(rsPickupHeadJoin.getInt("carno") != oldcarno){
					tblcarname = rsPickupHeadJoin.getString("carname");
					tblpickupname = rsPickupHeadJoin.getString("pickupname");
					tbltime = setTime.minutetotime(rsPickupHeadJoin.getInt("stime"));

					tbldriver = rsPickupHeadJoin.getString("drivername1") + rsPickupHeadJoin.getString("drivername2");
					tblescort = rsPickupHeadJoin.getString("escortname1") + rsPickupHeadJoin.getString("escortname2");
					tblname = tbldriver + "  " +  tblescort;

					model2.addRow(new Object[]{tblcarname,tblpickupname,tbltime,"","",tblname});
				}else if(rsPickupHeadJoin.getInt("pickup") != oldpickup){
					tblpickupname = rsPickupHeadJoin.getString("pickupname");
					tbltime = setTime.minutetotime(rsPickupHeadJoin.getInt("stime"));

					model2.addRow(new Object[]{tblcarname,tblpickupname,tbltime,"","",""});
				}


				sqlQuery = "";
				sqlQuery += "SELECT";
				sqlQuery += " pickupbody.userid AS userid,pickupbody.time AS time";
				sqlQuery += ",user.name1 AS name1,user.name2 AS name2";
				sqlQuery += ",user.address AS address";
				sqlQuery += ",cntl.stritem02 AS levelname";
				sqlQuery += " FROM";
				sqlQuery += " pickupbodytbl AS pickupbody";
				sqlQuery += " LEFT JOIN usertbl AS user ON user.id = pickupbody.userid";
				sqlQuery += " LEFT JOIN cntltbl AS cntl ON cntl.no = user.level AND cntl.code = 'CARELEVEL'";
				sqlQuery += " WHERE";
				sqlQuery += "     headid = " + rsPickupHeadJoin.getInt("id");
				sqlQuery += " ORDER BY";
				sqlQuery += " pickupbody.time,pickupbody.id";
				rsPickupJoin = dbPickupJoin.readSequential(sqlQuery, programname);
				while(rsPickupJoin != null){
					tbltime = setTime.minutetotime(rsPickupJoin.getInt("time"));
					tblusername = rsPickupJoin.getString("name1") + rsPickupJoin.getString("name2");
					tbllevelname = rsPickupJoin.getString("levelname");
					tbladdress = rsPickupJoin.getString("address");
					model2.addRow(new Object[]{"","",tbltime,tblusername,tbllevelname,tbladdress});

					rsPickupJoin = dbPickupJoin.readNext(programname);
				}

				tbltime = setTime.minutetotime(rsPickupHeadJoin.getInt("etime"));
				model2.addRow(new Object[]{"","",tbltime,"","",""});

				oldcarno = rsPickupHeadJoin.getInt("carno");
				oldpickup = rsPickupHeadJoin.getInt("pickup");

				rsPickupHeadJoin = dbPickupHeadJoin.readNext(programname);
			}

			//--------------------------------------------------------
			//	●支援
			//--------------------------------------------------------
			oldcarno = 0;
			// Reset so the first 支援 head gets a car header even when its car matches the last 送り
			// head. Its rows are added to model2 after all 送り rows.
			oldpickup = 0;

			sqlQuery = "";
			sqlQuery += "SELECT";
			sqlQuery += " pickuphead.id AS id";
			sqlQuery += ",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup,pickuphead.stime AS stime,pickuphead.etime AS etime";
			// Only code 20 is selected and labelled. There is no staff join here, so 支援 header
			// rows leave column 5 empty.
			sqlQuery += ",CASE pickuphead.pickup WHEN 20 THEN '支援' ELSE '' END AS pickupname";
			sqlQuery += ",cars.no AS carno,cars.name AS carname";
			sqlQuery += " FROM";
			sqlQuery += " pickupheadtbl AS pickuphead";
			sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = pickuphead.carid";
			sqlQuery += " WHERE";
			sqlQuery += "     date = " + savdate;
			sqlQuery += " AND pickup IN(20)";
			sqlQuery += " ORDER BY";
			sqlQuery += " cars.no,pickuphead.pickup";
			rsPickupHeadJoin = dbPickupHeadJoin.readSequential(sqlQuery, programname);

			while(rsPickupHeadJoin != null){
				tblcarname = "";		//	車名
				tblpickupname = "";	//	便名
				tbltime = "";
				tblusername = "";	//	利用者名
				tbllevelname = "";	//	介護度合い
				tbladdress = "";

				if(rsPickupHeadJoin.getInt("carno") != oldcarno){
					tblcarname = rsPickupHeadJoin.getString("carname");
					tblpickupname = rsPickupHeadJoin.getString("pickupname");
					tbltime = setTime.minutetotime(rsPickupHeadJoin.getInt("stime"));

					model2.addRow(new Object[]{tblcarname,tblpickupname,tbltime,"","",""});
				}else if(rsPickupHeadJoin.getInt("pickup") != oldpickup){
					tblpickupname = rsPickupHeadJoin.getString("pickupname");
					tbltime = setTime.minutetotime(rsPickupHeadJoin.getInt("stime"));

					model2.addRow(new Object[]{tblcarname,tblpickupname,tbltime,"","",""});
				}


				sqlQuery = "";
				sqlQuery += "SELECT";
				sqlQuery += " pickupbody.userid AS userid,pickupbody.time AS time";
				sqlQuery += ",user.name1 AS name1,user.name2 AS name2";
				sqlQuery += ",user.address AS address";
				sqlQuery += ",cntl.stritem02 AS levelname";
				sqlQuery += " FROM";
				sqlQuery += " pickupbodytbl AS pickupbody";
				sqlQuery += " LEFT JOIN usertbl AS user ON user.id = pickupbody.userid";
				sqlQuery += " LEFT JOIN cntltbl AS cntl ON cntl.no = user.level AND cntl.code = 'CARELEVEL'";
				sqlQuery += " WHERE";
				sqlQuery += "     headid = " + rsPickupHeadJoin.getInt("id");
				sqlQuery += " ORDER BY";
				sqlQuery += " pickupbody.time,pickupbody.id";
				rsPickupJoin = dbPickupJoin.readSequential(sqlQuery, programname);
				while(rsPickupJoin != null){
					tbltime = setTime.minutetotime(rsPickupJoin.getInt("time"));
					tblusername = rsPickupJoin.getString("name1") + rsPickupJoin.getString("name2");
					tbllevelname = rsPickupJoin.getString("levelname");
					tbladdress = rsPickupJoin.getString("address");
					model2.addRow(new Object[]{"","",tbltime,tblusername,tbllevelname,tbladdress});

					rsPickupJoin = dbPickupJoin.readNext(programname);
				}

				tbltime = setTime.minutetotime(rsPickupHeadJoin.getInt("etime"));
				model2.addRow(new Object[]{"","",tbltime,"","",""});

				oldcarno = rsPickupHeadJoin.getInt("carno");
				oldpickup = rsPickupHeadJoin.getInt("pickup");

				rsPickupHeadJoin = dbPickupHeadJoin.readNext(programname);
			}

			//	セルレンダラーの設定
			jTable1.setDefaultRenderer(Object.class, new MyRenderer());
			// This is reached only after all three runs finish. An exception earlier skips it, and
			// the tables keep JTable's default renderer.
			jTable2.setDefaultRenderer(Object.class, new MyRenderer());

		}catch(Exception e){
			StackTraceElement[] st = e.getStackTrace();
			// The log line is built from the program name, the line number of the exception's top
			// stack frame, the exception class and its message. Because the exception is caught
			// here, the dialog still opens and shows whatever rows were added before the failure.
			String strLog = programname + "=" + st[0].getLineNumber() + " "  + e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
		}finally{
			//	Recordset1 クローズ
			dbPickupJoin.closeDB(programname);
			//	DB接続開放
			cnSQLite.closeCN();
		}

	}

	/**
	 * One instance serves every cell of a table. Because it is a single label that is reused,
	 * alignment and background must be set again on every call, or the last cell's settings would
	 * carry over.
	 */
	private static class MyRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column){
			// The time and care-level columns are centred and the text columns are left-aligned.
			// With six columns the default branch is never reached.
			switch(column){
				case 0:	//	車輌
					setHorizontalAlignment(LEFT);
					break;
				case 1:	//	便
					setHorizontalAlignment(LEFT);
					break;
				case 2:	//	時間
					setHorizontalAlignment(CENTER);
					break;
				case 3:	//	利用者
					setHorizontalAlignment(LEFT);
					break;
				case 4:	//	介護
					setHorizontalAlignment(CENTER);
					break;
				case 5:	//	住所
					setHorizontalAlignment(LEFT);
					break;
				default:
					setHorizontalAlignment(CENTER);
					break;
			}

			// The stripe follows the table's row index, so header, user and end-time rows all
			// alternate together no matter which group they belong to.
			if(row%2==0){
				setBackground(new Color(255,255, 255));//	白
			}else{
				setBackground(new Color(245,245, 245));//	灰
			}
			// Called after setBackground, so the stripe colour becomes the unselected background.
			// Selected cells still use the table's selection colours, and the cell text comes from
			// the value.
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

}	//	public class Pickup1210 extends JDialog
