/*
 * Builds a route sheet for one weekday as an A4 PDF with iText (com.lowagie) and opens it with the
 * desktop's default viewer. init first reads a page label from cntltbl. dataSet then runs four
 * SQLite queries in turn: pickup trips 11 to 13, live users who have no pickup route that day,
 * send trips 21 to 23 on a fresh page, and support send 20. Each query fills the shared tbl*
 * arrays, which are indexed by trip row and user slot, with one car's or one list's rows at a
 * time, then flushes them through printBody, printRest or printSend. The print methods draw at
 * absolute coordinates and share the pen height posy: printHead resets it to 800, every drawn line
 * lowers it, and before each flush dataSet checks an estimated block height against eopheight to
 * decide on a page break.
 */
package pickup2000;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.CMYKColor;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import connect.CnSQLite;

import dbaccess.DbCars;
import dbaccess.DbCntl;
import dbaccess.DbRouteJoin;
import dbaccess.DbUser;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;

import subroutine.CommonArea;
import subroutine.CountCharacter;
import subroutine.LogWrite;
import subroutine.SetPdf;
import subroutine.SetTime;

//*****************************************************************************************
//  
//		time		－	時刻表
//		week		－	曜日コード　1:日　2:月　3:火　4:水　5:木　6:金　7:土
//		pickup		－	迎え・送り 11～13:迎え、20:支援送り、21～23:送り
//		carid		－	車
//		stime		－	車発車時間
//		etime		－	車到着時間
//		routeheadtbl.id	－	routebodytbl.headid
//
//*****************************************************************************************
public class Pickup2912 {

	/**
	 * Begins every log line, and is the caller tag passed to each Db* readSequential, readNext and
	 * closeDB call.
	 */
	private final String programname = "Pickup2912";
	/**
	 * Holds the SQL text last built by readCntl or dataSet. getCarname empties this field but
	 * builds its own query in a local of the same name.
	 */
	private String sqlQuery;
	/**
	 * Row count for the list printRest is drawing: one past the highest slot whose user id is
	 * nonzero.
	 */
	private int		reccnt			= 0;
	/**
	 * Baseline of the next line in PDF points, measured up from the page bottom. It stays 0 until
	 * printHead first sets it to 800. Each drawn line lowers it by 12, and gaps of 6 follow trips
	 * and blocks. dataSet subtracts estimated block heights from it to choose page breaks, and
	 * init reads 0 as nothing printed.
	 */
	private int		posy			= 0;
	/**
	 * Weekday code passed to init. It filters all four queries and indexes weekname for the file
	 * name and the page header.
	 */
	private int		savweek			= 0;
	/**
	 * Per-trip values indexed by trip row 0 to 2: pickup code, car id, and the departure and
	 * arrival times of the trip being buffered. Each stored cursor row rewrites them from its
	 * route head.
	 */
	private int[]	tblpickup		= new int[ 3 ];
	private int[]	tblcarid		= new int[ 3 ];
	private int[]	tblstime		= new int[ 3 ];
	private int[]	tbletime		= new int[ 3 ];
	/**
	 * Per-user slots indexed as [trip row][slot 0 to 19], one entry per cursor row in query order.
	 * Twenty slots is the hard limit per row. An index past 19 throws, dataSet's catch then sets
	 * swError, and the report stops.
	 */
	private int[][]	tbluserid		= new int[ 3 ][ 20 ];
	private String[][]	tblname			= new String[ 3 ][ 20 ];
	private String[][]	tbladdr			= new String[ 3 ][ 20 ];
	private String[][]	tbltel			= new String[ 3 ][ 20 ];
	private String[][]	tbltelpartner	= new String[ 3 ][ 20 ];
	private String[][]	tbllevel		= new String[ 3 ][ 20 ];
	private String[][]	tblmemo			= new String[ 3 ][ 20 ];
	/**
	 * Route time per slot. printBody and printSend draw a slot only when this is nonzero, and
	 * printBody draws a trip only when slot 0 of that trip is nonzero.
	 */
	private int[][] tbltime			= new int[ 3 ][ 20 ];
	/**
	 * Day names indexed directly by the week code. Index 0 is an empty placeholder, so codes 1 to
	 * 7 need no offset.
	 */
	private final String[]	weekname			= new String[] { "", "日曜日", "月曜日", "火曜日" ,
																						"水曜日", "木曜日", "金曜日", "土曜日" };
	/**
	 * Label read from column stritem09 of the cntltbl row with code 'COP'. printHead draws it
	 * right-aligned on each page header. It is empty when no such row is returned.
	 */
	private String planame	= null;
	/**
	 * Path of the PDF that fileOpen gets from setPdf.createPdf. init opens it with Desktop once
	 * the document is closed.
	 */
	private String filename			= "";
	/** Set by a catch that stops the report: init then neither finishes nor shows the file. */
	private boolean	swError			= false;
	/**
	 * Connection used by readCntl and dataSet. Each method creates its own and closes it in
	 * finally. getCarname uses a local connection, so this field is left alone while dataSet runs.
	 */
	private CnSQLite			cnSQLite;
	private DbCntl				dbCntl;
	private DbRouteJoin			dbRouteJoin;
	private DbUser				dbUser;
	private DbCars				dbCars;
	/**
	 * The code treats a null from readSequential or readNext as no row. Each read loop ends on
	 * null, and readCntl and getCarname take null as "not found".
	 */
	private ResultSet			rsCntl;
	private ResultSet			rsRouteJoin;
	private ResultSet			rsUser;
	private ResultSet			rsCars;
	/**
	 * Helpers: logWrite records caught exceptions, setPdf names the output file, and
	 * countCharacter prepares the address and memo text before it is drawn.
	 */
	private LogWrite	logWrite	= new LogWrite();
	private SetPdf		setPdf		= new SetPdf();
	private CountCharacter	countCharacter = new CountCharacter();
	/**
	 * The iText document and its writer, created in fileOpen and shared by every print method. All
	 * drawing goes to writer.getDirectContent() at absolute coordinates rather than adding
	 * Elements to doc.
	 */
	private Document	doc;
	private PdfWriter	writer;
	/**
	 * Smallest blank space, in points, that a block may leave above the page bottom. Example: posy
	 * 130 and a car with 6 users on trip 1 give 130 - (6 + 2) * 12 = 34, which is below 50, so
	 * that car starts a new page.
	 */
	private final int	eopheight	= 50;
	/**
	 * Formats the stored times for printing through minutetotime.
	 */
	private SetTime		setTime = new SetTime();
	//*****************************************************************************************
	//
	//  初期処理
	//
	//*****************************************************************************************
	public void init( int lnkweek ){

		// Entry point. It stores the week code, reads the label, builds the whole PDF, then closes
		// and shows it. readCntl must come first because every printHead call draws planame, and
		// dataSet must finish before fileClose.
		savweek	= lnkweek;
		readCntl();
		dataSet();
		if ( swError ) return;
		// A weekday with nothing to list gets the header page alone: a document without a page
		// cannot be closed.
		if ( posy == 0 ) printHead( "M" );
		// Closing writes the finished PDF to filename, so it has to happen before the viewer is
		// asked to open the file.
		fileClose();
		
		try {
			// Desktop.open hands the file to the platform's associated application. An IOException
			// here is only logged, because the PDF is already complete on disk.
			Desktop desktop= Desktop.getDesktop();
			File file= new File( filename );
			desktop.open( file );
		} catch ( IOException e ) {
			// Log line format used by every catch in this class: programname, "=", getLineNumber
			// of the top stack frame, a space, then the exception class name and message.
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" + st[0].getLineNumber() + " "
														+ e.getClass().getName() + ": "
															+ e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
		}

	}

	//*****************************************************************************************
	//
	//  制御テーブル読み込み
	//
	//*****************************************************************************************
	private void readCntl() {

		// Reads the page label over a connection opened and closed inside this method. Any
		// exception is only logged, and init carries on to dataSet. The finally closes the table
		// and then the connection on both paths.
		try {
			//	接続オブジェクト作成
			cnSQLite	= new CnSQLite();
			//	ＤＢオブジェクト作成
			dbCntl		= new DbCntl();
			rsCntl		= null;
			//	制御テーブル読み込み
			sqlQuery	= "";
			sqlQuery	= sqlQuery + " SELECT";
			sqlQuery	= sqlQuery + " stritem09";
			sqlQuery	= sqlQuery + " FROM";
			sqlQuery	= sqlQuery + " cntltbl AS cntl";
			sqlQuery	= sqlQuery + " WHERE";
			sqlQuery	= sqlQuery + " code = 'COP'";
			// Only the first row returned is read. A null result means no 'COP' row and gives an
			// empty label.
			rsCntl = dbCntl.readSequential( sqlQuery, programname );
			if (rsCntl != null ) {
				planame = rsCntl.getString( "stritem09" );
			}
			else {
				planame = "";
			}
		}
		catch ( Exception e ) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" + st[0].getLineNumber() + " "
						+ e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
		}
		finally {
			//	テーブルクローズ
			dbCntl.closeDB( programname );
			//	ＤＢ切断
			cnSQLite.closeCN();
		}
	}
	
	//*****************************************************************************************
	//
	//		ファイルOpen
	//
	//*****************************************************************************************
	private String fileOpen( int lnkdate ) {

		// Creates the output file in CommonArea.pdfPath. setPdf.createPdf builds its name from
		// that folder, the title ルート表 and the day name for savweek, and an A4 document is opened
		// on it.
		String		wrkfolder = CommonArea.pdfPath;
		//	ＰＤＦワークファイルＯＰＥＮ
		String		filename = setPdf.createPdf( wrkfolder , "ルート表" , weekname[ savweek ] );

		// A4 is 595 by 842 points. The print methods draw between x 30 and 570 and put the page
		// title at y 804.
		doc = new Document( PageSize.A4 );
		try {
			// getInstance binds the writer to a new file stream. A failure sets swError, which
			// dataSet checks right after this method returns.
			writer = PdfWriter.getInstance( doc, new FileOutputStream( filename ) );
		} catch ( FileNotFoundException | DocumentException e ) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" + st[0].getLineNumber() + " "
														+ e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
			swError	= true;
		}
		
		// The document must be open before any newPage call or direct-content drawing.
		doc.open();

		// Returns the local path, and dataSet stores it in the filename field.
		return filename;
	}

	//*****************************************************************************************
	//
	//		ファイルclose
	//
	//*****************************************************************************************
	private void fileClose() {
		// Closing the document finishes the last page and closes the writer.
		doc.close();
	}
	
	//*****************************************************************************************
	//
	//		SQLデータ処理
	//
	//*****************************************************************************************
	private void dataSet() {

		// Runs four passes over one connection. Each pass builds a query, walks its cursor and
		// flushes buffered rows to the PDF: pickup trips through printBody, users without a pickup
		// through printRest, then, after a page break, send trips through printBody and support
		// send through printSend. The finally closes both tables and the connection even after an
		// early return or an exception.
		int		ix1					= 0;
		int		ix2					= 0;
		// linecnt[r] counts the slots filled in trip row r for the block being buffered. height[r]
		// is the point height estimated from that count at flush time.
		int[]	linecnt	= new int[ 3 ];
		int[]	height	= new int[ 3 ];
		int		blank				= 0;
		// True until the current section's page header has been drawn. The route passes draw it at
		// their first flush, not when a page opens.
		boolean swHead			= true;
		// Car id and pickup code of the previous cursor row. oldcarid 0 means no row has been read
		// yet, so the first row never triggers a flush.
		int		newcarid		= 0;
		int		oldcarid		= 0;
		int		newpickup		= 0;
		int		oldpickup		= 0;

		try {
			//	接続オブジェクト作成
			cnSQLite	= new CnSQLite();
			//	ＤＢオブジェクト作成
			dbRouteJoin	= new DbRouteJoin();
			dbUser		= new DbUser();
			rsRouteJoin	= null;
			rsUser		= null;

			//---------------------------------------------------------------------------
			//			ﾌｧｲﾙOPEN
			//---------------------------------------------------------------------------
			filename	= fileOpen( savweek );
			// If the writer could not be created, no pass runs, and the finally still releases the
			// connection.
			if ( swError ) return;
			// Starts with empty tables, so unused slots read as time 0, user id 0 or empty strings
			// for the print methods.
			clearTable();
			//---------------------------------------------------------------------------
			//			迎えﾙｰﾄ用SQL編集＆SQL実行(ルートテーブル取得)
			//---------------------------------------------------------------------------
			swHead			= true;
			sqlQuery		= "";
			// The CTE keeps the routebody rows whose head is for this weekday with pickup 11, 12
			// or 13. The main query joins each row to its head, its user, the user's care-level
			// mark from cntltbl 'CARELEVEL', and the car.
			sqlQuery		= sqlQuery + "WITH";
			sqlQuery		= sqlQuery + " routebody AS";
			sqlQuery		= sqlQuery + " (";
			sqlQuery		= sqlQuery + " SELECT";
			sqlQuery		= sqlQuery + " headid,userid,time";
			sqlQuery		= sqlQuery + " FROM";
			sqlQuery		= sqlQuery + " routebodytbl";
			sqlQuery		= sqlQuery + " WHERE";
			sqlQuery		= sqlQuery + "     headid IN";
			sqlQuery		= sqlQuery + "  (";
			sqlQuery		= sqlQuery + "  SELECT";
			sqlQuery		= sqlQuery + "  id";
			sqlQuery		= sqlQuery + "  FROM";
			sqlQuery		= sqlQuery + "  routeheadtbl";
			sqlQuery		= sqlQuery + "  WHERE";
			sqlQuery		= sqlQuery + "      week = " + savweek;
			sqlQuery		= sqlQuery + "  AND pickup IN(11,12,13)";
			sqlQuery		= sqlQuery + "  )";
			sqlQuery		= sqlQuery + " )";
			//	本文部データ取得ＳＱＬ
			sqlQuery		= sqlQuery + " SELECT";
			sqlQuery		= sqlQuery + " routebody.userid AS userid,routebody.time AS time";
			sqlQuery		= sqlQuery + ",routehead.week AS week,routehead.pickup AS pickup,routehead.carid AS carid";
			sqlQuery		= sqlQuery + ",routehead.stime AS stime,routehead.etime AS etime";
			sqlQuery		= sqlQuery + ",user.name1 AS name1,user.name2 AS name2";
			sqlQuery		= sqlQuery + ",user.address AS address";
			sqlQuery		= sqlQuery + ",user.tel AS tel,user.telpartner AS telpartner";
			sqlQuery		= sqlQuery + ",user.remark AS remark,user.memo AS memo";
			sqlQuery		= sqlQuery + ",cntl.stritem02 AS levelmark";
			sqlQuery		= sqlQuery + " FROM";
			sqlQuery		= sqlQuery + " routebody";
			sqlQuery		= sqlQuery + " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
			sqlQuery		= sqlQuery + " LEFT JOIN usertbl AS user ON user.id = routebody.userid";
			// Left joins keep a route row even when no user, level or car matches. The joined
			// columns are then null.
			sqlQuery		= sqlQuery + " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
			sqlQuery		= sqlQuery + " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";
			sqlQuery		= sqlQuery + " ORDER BY";
			// Ordering by car number, pickup code and time puts each car's rows together and each
			// trip's users in time order. The control break below relies on this to see each car's
			// rows in one run.
			sqlQuery		= sqlQuery + " cars.no,routehead.pickup,routebody.time";
			rsRouteJoin	= dbRouteJoin.readSequential( sqlQuery, programname );
			oldcarid		= 0;
			oldpickup		= 0;
			ix1 				= 0;
			ix2 				= 0;
			for( int i = 0; i < 3; i++ ) {
				linecnt[ i ]	= 0;
				height[ i ]		= 0;
			}
			// Control-break loop. One car's rows build up in the tables, and when the car id
			// changes the previous car's block is printed before the current row is stored.
			while (rsRouteJoin != null ) {
				//	車が変わったら前の車の明細を出力
				newcarid		= rsRouteJoin.getInt( "carid" );
				newpickup		= rsRouteJoin.getInt( "pickup" );
				// This runs before the current row is stored, so the tables still hold only the
				// previous car.
				if ( oldcarid != 0 && newcarid != oldcarid ) {
					// The 迎え header is drawn once, at the first car change. Later pages get it
					// from the page-break branch below.
					if ( swHead == true ) {
						printHead( "M" );
						swHead	= false;
					}
					// Height estimate in points. Trip row 0 adds two 12-point bands, the car band
					// and its trip band, to its user lines. Rows 1 and 2 add one trip band and a
					// 6-point gap. Example: 3 users on trip 1 and 2 on trip 2 give (3 + 2) * 12 =
					// 60 plus (2 + 1) * 12 + 6 = 42, a total of 102.
					if ( linecnt[ 0 ] != 0 ) {
						height[ 0 ]	= ( ( linecnt[ 0 ] + 2 ) * 12 );
					}
					if ( linecnt[ 1 ] != 0 ) {
						height[ 1 ]	= ( ( linecnt[ 1 ] + 1 ) * 12 ) + 6;
					}
					if ( linecnt[ 2 ] != 0 ) {
						height[ 2 ]	= ( ( linecnt[ 2 ] + 1 ) * 12 ) + 6;
					}
					// blank is the space left under the block. At posy 800 with the 102-point
					// block above, blank is 698, so the block fits without a break.
					blank	= posy - ( height[ 0 ] + height[ 1 ] + height[ 2 ] );
					if ( blank < eopheight ) {
						// On a new page the header resets posy to 800 before printBody draws.
						doc.newPage();
						printHead( "M" );
					}
					//	明細出力
					printBody();
					//	テーブルクリア
					ix1				= 0;
					ix2				= 0;
					for( int i = 0; i < 3; i++ ) {
						linecnt[ i ]	= 0;
						height[ i ]		= 0;
					}
					clearTable();
				}
				//	便インデックスセット
				switch( rsRouteJoin.getInt( "pickup" ) ){
					// Pickup 11, 12 and 13 map to trip rows 0, 1 and 2. The query admits no other
					// codes.
					case 11:
						ix1	= 0;
						break;
					case 12:
						ix1	= 1;
						break;
					case 13:
						ix1	= 2;
						break;
				}
				// A new pickup code restarts the slot index, so each trip row fills from slot 0 in
				// time order. Example: rows (car 5, pickup 11, t1), (5, 11, t2), (5, 12, t3) land
				// in [0][0], [0][1] and [1][0].
				if (newpickup != oldpickup) {
					ix2	= 0;
				}
				tblpickup[ ix1 ]				= rsRouteJoin.getInt( "pickup" );
				tblcarid[ ix1 ]					= rsRouteJoin.getInt( "carid" );
				tblstime[ ix1 ]					= rsRouteJoin.getInt( "stime" );
				tbletime[ ix1 ]					= rsRouteJoin.getInt( "etime" );
				tbluserid[ ix1 ][ ix2 ]			= rsRouteJoin.getInt( "userid" );
				// The name is name1 followed directly by name2. The memo is remark, a full-width
				// space, then memo.
				tblname[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "name1" ) + rsRouteJoin.getString( "name2" );
				tbladdr[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "address" );
				tbltel[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "tel" );
				tbltelpartner[ ix1 ][ ix2 ]		= rsRouteJoin.getString( "telpartner" );
				tbllevel[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "levelmark" );
				tblmemo[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "remark" )+"　"+rsRouteJoin.getString( "memo" );
				tbltime[ ix1 ][ ix2 ]			= rsRouteJoin.getInt( "time" );
				oldcarid	= newcarid;
				oldpickup	= newpickup;
				// ix2 and linecnt[ix1] rise together within a trip row, and the height estimate
				// reads linecnt.
				ix2++;
				linecnt[ ix1 ]++;
				//	再読込み
				rsRouteJoin = dbRouteJoin.readNext( programname );
			}
			
			// Flushes the last car, which never meets a car change inside the loop. When no car
			// change happened, swHead is still true and posy is still 0, so blank is negative and
			// the page-break branch draws the 迎え header first.
			if ( linecnt[ 0 ] != 0 || linecnt[ 1 ] != 0 || linecnt[ 2 ] != 0 ) {
				if ( linecnt[ 0 ] != 0 ) {
					height[ 0 ]	= ( ( linecnt[ 0 ] + 2 ) * 12 );
				}
				if ( linecnt[ 1 ] != 0 ) {
					height[ 1 ]	= ( ( linecnt[ 1 ] + 1 ) * 12 ) + 6;
				}
				if ( linecnt[ 2 ] != 0 ) {
					height[ 2 ]	= ( ( linecnt[ 2 ] + 1 ) * 12 ) + 6;
				}
				blank	= posy - ( height[ 0 ] + height[ 1 ] + height[ 2 ] );
				if ( blank < eopheight ) {
					doc.newPage();
					printHead( "M" );
				}
				//	明細出力
				printBody();
			}
			//---------------------------------------------------------------------------
			//			迎え休みリスト用SQL編集＆SQL実行
			//---------------------------------------------------------------------------
			clearTable();
			// The no-pickup list reuses row 0, and the clearTable call just before this removes
			// the last car's data.
			sqlQuery		= "";
			sqlQuery		= sqlQuery + "WITH";
			// Candidate users are the live ones who do not appear in any routebody row under a
			// header for this weekday with pickup 11 to 13.
			sqlQuery		= sqlQuery + " user AS";
			sqlQuery		= sqlQuery + " (";
			sqlQuery		= sqlQuery + " SELECT";
			sqlQuery		= sqlQuery + " id,name1,name2,kana1,kana2,address,tel,telpartner,remark,memo,level,sun,mon,tue,wed,thu,fri,sat,pickupcnt";
			sqlQuery		= sqlQuery + " FROM";
			sqlQuery		= sqlQuery + " usertbl";
			sqlQuery		= sqlQuery + " WHERE";
			sqlQuery		= sqlQuery + "     deldate = ''";
			sqlQuery		= sqlQuery + " AND id NOT IN";
			sqlQuery		= sqlQuery + "  (";
			sqlQuery		= sqlQuery + "  SELECT";
			sqlQuery		= sqlQuery + "  userid";
			sqlQuery		= sqlQuery + "  FROM";
			sqlQuery		= sqlQuery + "  routebodytbl";
			sqlQuery		= sqlQuery + "  WHERE";
			sqlQuery		= sqlQuery + "      headid IN";
			sqlQuery		= sqlQuery + "   (";
			sqlQuery		= sqlQuery + "   SELECT";
			sqlQuery		= sqlQuery + "   id";
			sqlQuery		= sqlQuery + "   FROM";
			sqlQuery		= sqlQuery + "   routeheadtbl";
			sqlQuery		= sqlQuery + "   WHERE";
			sqlQuery		= sqlQuery + "       week = " + savweek;
			sqlQuery		= sqlQuery + "   AND pickup IN(11,12,13)";
			sqlQuery		= sqlQuery + "   )";
			sqlQuery		= sqlQuery + "  )";
			sqlQuery		= sqlQuery + " )";
			//	本文部データ取得ＳＱＬ
			sqlQuery		= sqlQuery + " SELECT";
			// Only user columns and the care-level mark are selected, because these users have no
			// route head, car or time.
			sqlQuery		= sqlQuery + " user.id AS id,user.name1 AS name1,user.name2 AS name2";
			sqlQuery		= sqlQuery + ",user.address AS address,user.tel AS tel,user.telpartner AS telpartner";
			sqlQuery		= sqlQuery + ",user.remark AS remark,user.memo AS memo";
			sqlQuery		= sqlQuery + ",user.sun AS sun,user.mon AS mon,user.tue AS tue,user.wed AS wed,user.thu AS thu,user.fri AS fri,user.sat AS sat";
			sqlQuery		= sqlQuery + ",cntl.stritem02 AS levelmark";
			sqlQuery		= sqlQuery + " FROM";
			sqlQuery		= sqlQuery + " user";
			sqlQuery		= sqlQuery + " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
			// The switch appends the flag column for savweek, so only users marked for this
			// weekday and with pickupcnt 9 are listed, sorted by kana1 then kana2.
			sqlQuery		= sqlQuery + " WHERE";
			switch ( savweek ) {
				case 1:
					sqlQuery		= sqlQuery + " user.sun = 1";
					break;
				case 2:
					sqlQuery		= sqlQuery + " user.mon = 1";
					break;
				case 3:
					sqlQuery		= sqlQuery + " user.tue = 1";
					break;
				case 4:
					sqlQuery		= sqlQuery + " user.wed = 1";
					break;
				case 5:
					sqlQuery		= sqlQuery + " user.thu = 1";
					break;
				case 6:
					sqlQuery		= sqlQuery + " user.fri = 1";
					break;
				case 7:
					sqlQuery		= sqlQuery + " user.sat = 1";
					break;
			}
			sqlQuery		= sqlQuery + " AND user.pickupcnt = 9";
			sqlQuery		= sqlQuery + " ORDER BY";
			sqlQuery		= sqlQuery + " user.kana1,user.kana2";
			// The list starts with fresh counters, and only linecnt[0] is used in this pass.
			rsUser	= dbUser.readSequential( sqlQuery, programname );
			ix1 		= 0;
			ix2 		= 0;
			for( int i = 0; i < 3; i++ ) {
				linecnt[ i ]	= 0;
				height[ i ]		= 0;
			}
			while (rsUser != null ) {
				// All these users go to row 0 with no car or times. printRest therefore lists them
				// under its first block; row 1 is never filled here. A full row of 20 is printed at
				// once and the next users fill it again from slot 0.
				tblpickup[ ix1 ]				= 0;
				tblcarid[ ix1 ]					= 0;
				tblstime[ ix1 ]					= 0;
				tbletime[ ix1 ]					= 0;
				tbluserid[ ix1 ][ ix2 ]			= rsUser.getInt( "id" );
				tblname[ ix1 ][ ix2 ]			= rsUser.getString( "name1" ) + rsUser.getString( "name2" );
				tbladdr[ ix1 ][ ix2 ]			= rsUser.getString( "address" );
				tbltel[ ix1 ][ ix2 ]			= rsUser.getString( "tel" );
				tbltelpartner[ ix1 ][ ix2 ]		= rsUser.getString( "telpartner" );
				tbllevel[ ix1 ][ ix2 ]			= rsUser.getString( "levelmark" );
				tblmemo[ ix1 ][ ix2 ]			= rsUser.getString( "remark" ) + "　" + rsUser.getString( "memo" );
				tbltime[ ix1 ][ ix2 ]			= 0;
				ix2++;
				linecnt[ ix1 ]++;
				// Printing at 20 keeps ix2 inside the row: the block is drawn and the row
				// restarted before a 21st user would need a slot.
				if ( ix2 == 20 ) {
					// Row 0 estimate only. With 20 users this is (20 + 2) * 12 = 264 points, which
					// is also exactly what printRest uses: band 12, 240 for the lines, and two
					// 6-point gaps.
					if ( posy - ( ( linecnt[ 0 ] + 2 ) * 12 ) < eopheight ) {
						doc.newPage();
						printHead( "M" );
					}
					printRest();
					clearTable();
					ix2				= 0;
					// linecnt[0] feeds the next estimate, so it is reset with the slot index.
					// height is recomputed at the final flush.
					linecnt[ 0 ]	= 0;
				}
				//	再読込み
				rsUser = dbUser.readNext( programname );
			}
			
			// Prints the users left over after the last full block of 20. When the count is a
			// multiple of 20, or zero, nothing remains and no block is drawn here.
			if ( linecnt[ 0 ] != 0 ) {
				if ( linecnt[ 0 ] != 0 ) {
					height[ 0 ]	= ( ( linecnt[ 0 ] + 2 ) * 12 );
				}
				blank	= posy - height[ 0 ];
				if ( blank < eopheight ) {
					doc.newPage();
					printHead( "M" );
				}
				//	明細出力
				printRest();
			}
			//--------------------------------------------------------------------------------
			//	改ページ
			//--------------------------------------------------------------------------------
			doc.newPage();
			// The send sections always start on a new page. posy keeps its old value until the
			// first send flush calls printHead("S") and sets it to 800.
			clearTable();

			//---------------------------------------------------------------------------
			//			送りルート用SQL編集＆SQL実行(ルートテーブル取得)
			//---------------------------------------------------------------------------
			swHead		= true;
			// swHead is set again, so the 送り header is drawn once on the new page.
			sqlQuery		= "";
			sqlQuery		= sqlQuery + "WITH";
			sqlQuery		= sqlQuery + " routebody AS";
			sqlQuery		= sqlQuery + " (";
			sqlQuery		= sqlQuery + " SELECT";
			sqlQuery		= sqlQuery + " headid,userid,time";
			sqlQuery		= sqlQuery + " FROM";
			sqlQuery		= sqlQuery + " routebodytbl";
			sqlQuery		= sqlQuery + " WHERE";
			sqlQuery		= sqlQuery + "     headid IN";
			sqlQuery		= sqlQuery + "  (";
			sqlQuery		= sqlQuery + "  SELECT";
			sqlQuery		= sqlQuery + "  id";
			sqlQuery		= sqlQuery + "  FROM";
			sqlQuery		= sqlQuery + "  routeheadtbl";
			sqlQuery		= sqlQuery + "  WHERE";
			sqlQuery		= sqlQuery + "      week = " + savweek;
			// Same query shape as the pickup pass, limited to pickup codes 21, 22 and 23.
			sqlQuery		= sqlQuery + "  AND pickup IN(21,22,23)";
			sqlQuery		= sqlQuery + "  )";
			sqlQuery		= sqlQuery + " )";
			//	本文部データ取得ＳＱＬ
			sqlQuery		= sqlQuery + " SELECT";
			sqlQuery		= sqlQuery + " routebody.userid AS userid,routebody.time AS time";
			sqlQuery		= sqlQuery + ",routehead.week AS week,routehead.pickup AS pickup,routehead.carid AS carid";
			sqlQuery		= sqlQuery + ",routehead.stime AS stime,routehead.etime AS etime";
			sqlQuery		= sqlQuery + ",user.name1 AS name1,user.name2 AS name2";
			sqlQuery		= sqlQuery + ",user.address AS address";
			sqlQuery		= sqlQuery + ",user.tel AS tel,user.telpartner AS telpartner";
			sqlQuery		= sqlQuery + ",user.remark AS remark,user.memo AS memo";
			sqlQuery		= sqlQuery + ",cntl.stritem02 AS levelmark";
			sqlQuery		= sqlQuery + " FROM";
			sqlQuery		= sqlQuery + " routebody";
			sqlQuery		= sqlQuery + " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
			sqlQuery		= sqlQuery + " LEFT JOIN usertbl AS user ON user.id = routebody.userid";
			sqlQuery		= sqlQuery + " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
			sqlQuery		= sqlQuery + " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";
			sqlQuery		= sqlQuery + " ORDER BY";
			sqlQuery		= sqlQuery + " cars.no,routehead.pickup,routebody.time";
			rsRouteJoin	= dbRouteJoin.readSequential( sqlQuery, programname );
			oldcarid		= 0;
			oldpickup		= 0;
			ix1 				= 0;
			ix2 				= 0;
			for( int i = 0; i < 3; i++ ) {
				linecnt[ i ]	= 0;
				height[ i ]		= 0;
			}
			while (rsRouteJoin != null ) {
				//	車が変わったら前の車の明細を出力
				newcarid		= rsRouteJoin.getInt( "carid" );
				newpickup		= rsRouteJoin.getInt( "pickup" );
				// Same control break as the pickup pass, drawing the 送り header instead.
				if ( oldcarid != 0 && newcarid != oldcarid ) {
					if ( swHead == true ) {
						printHead( "S" );
						swHead	= false;
					}
					if ( linecnt[ 0 ] != 0 ) {
						height[ 0 ]	= ( ( linecnt[ 0 ] + 2 ) * 12 );
					}
					if ( linecnt[ 1 ] != 0 ) {
						height[ 1 ]	= ( ( linecnt[ 1 ] + 1 ) * 12 ) + 6;
					}
					if ( linecnt[ 2 ] != 0 ) {
						height[ 2 ]	= ( ( linecnt[ 2 ] + 1 ) * 12 ) + 6;
					}
					blank	= posy - ( height[ 0 ] + height[ 1 ] + height[ 2 ] );
					if ( blank < eopheight ) {
						doc.newPage();
						printHead( "S" );
					}
					//	明細出力
					printBody();
					//	テーブルクリア
					ix1				= 0;
					ix2				= 0;
					for( int i = 0; i < 3; i++ ) {
						linecnt[ i ]	= 0;
						height[ i ]		= 0;
					}
					clearTable();
				}
				// Here the slot reset comes before the row mapping. The result is the same as in
				// the pickup pass, because neither step reads the other's variable.
				if ( newpickup != oldpickup ) {
					ix2	= 0;
				}
				//	便インデックスセット
				switch( rsRouteJoin.getInt( "pickup" ) ){
					// Send codes 21, 22 and 23 map to trip rows 0, 1 and 2.
					case 21:
						ix1	= 0;
						break;
					case 22:
						ix1	= 1;
						break;
					case 23:
						ix1	= 2;
						break;
				}
				tblpickup[ ix1 ]				= rsRouteJoin.getInt( "pickup" );
				tblcarid[ ix1 ]					= rsRouteJoin.getInt( "carid" );
				tblstime[ ix1 ]					= rsRouteJoin.getInt( "stime" );
				tbletime[ ix1 ]					= rsRouteJoin.getInt( "etime" );
				tbluserid[ ix1 ][ ix2 ]			= rsRouteJoin.getInt( "userid" );
				tblname[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "name1" ) + rsRouteJoin.getString( "name2" );
				tbladdr[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "address" );
				tbltel[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "tel" );
				tbltelpartner[ ix1 ][ ix2 ]		= rsRouteJoin.getString( "telpartner" );
				tbllevel[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "levelmark" );
				tblmemo[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "remark" )+"　"+rsRouteJoin.getString( "memo" );
				tbltime[ ix1 ][ ix2 ]			= rsRouteJoin.getInt( "time" );
				oldcarid	= newcarid;
				oldpickup	= newpickup;
				ix2++;
				linecnt[ ix1 ]++;
				//	再読込み
				rsRouteJoin = dbRouteJoin.readNext( programname );
			}
			
			// This final flush draws the header itself when it is still due. posy is then 800
			// before blank is computed, so a day with a single car starts at the top of the new
			// page.
			if ( linecnt[ 0 ] != 0 || linecnt[ 1 ] != 0 || linecnt[ 2 ] != 0 ) {
				if ( swHead == true ) {
					printHead( "S" );
					swHead	= false;
				}
				if ( linecnt[ 0 ] != 0 ) {
					height[ 0 ]	= ( ( linecnt[ 0 ] + 2 ) * 12 );
				}
				if ( linecnt[ 1 ] != 0 ) {
					height[ 1 ]	= ( ( linecnt[ 1 ] + 1 ) * 12 ) + 6;
				}
				if ( linecnt[ 2 ] != 0 ) {
					height[ 2 ]	= ( ( linecnt[ 2 ] + 1 ) * 12 ) + 6;
				}
				blank	= posy - ( height[ 0 ] + height[ 1 ] + height[ 2 ] );
				if ( blank < eopheight ) {
					doc.newPage();
					printHead( "S" );
				}
				//	明細出力
				printBody();
			}
				
			//---------------------------------------------------------------------------
			//			支援送りルート用SQL編集＆SQL実行(ルートテーブル取得)
			//---------------------------------------------------------------------------
			ix1				= 0;
			// In the support pass every row goes to trip row 0, and slots restart only when the
			// car changes.
			ix2				= 0;
			clearTable();
			sqlQuery		= "";
			sqlQuery		= sqlQuery + "WITH";
			sqlQuery		= sqlQuery + " routebody AS";
			sqlQuery		= sqlQuery + " (";
			sqlQuery		= sqlQuery + " SELECT";
			sqlQuery		= sqlQuery + " headid,userid,time";
			sqlQuery		= sqlQuery + " FROM";
			sqlQuery		= sqlQuery + " routebodytbl";
			sqlQuery		= sqlQuery + " WHERE";
			sqlQuery		= sqlQuery + "     headid IN";
			sqlQuery		= sqlQuery + "  (";
			sqlQuery		= sqlQuery + "  SELECT";
			sqlQuery		= sqlQuery + "  id";
			sqlQuery		= sqlQuery + "  FROM";
			sqlQuery		= sqlQuery + "  routeheadtbl";
			sqlQuery		= sqlQuery + "  WHERE";
			sqlQuery		= sqlQuery + "      week = " + savweek;
			// Only heads with pickup 20 for this weekday are included.
			sqlQuery		= sqlQuery + "  AND pickup = 20";
			sqlQuery		= sqlQuery + "  )";
			sqlQuery		= sqlQuery + " )";
			//	本文部データ取得ＳＱＬ
			sqlQuery		= sqlQuery + " SELECT";
			sqlQuery		= sqlQuery + " routebody.userid AS userid,routebody.time AS time";
			sqlQuery		= sqlQuery + ",routehead.week AS week,routehead.pickup AS pickup,routehead.carid AS carid";
			sqlQuery		= sqlQuery + ",routehead.stime AS stime,routehead.etime AS etime";
			sqlQuery		= sqlQuery + ",user.name1 AS name1,user.name2 AS name2";
			sqlQuery		= sqlQuery + ",user.address AS address";
			sqlQuery		= sqlQuery + ",user.tel AS tel,user.telpartner AS telpartner";
			sqlQuery		= sqlQuery + ",user.remark AS remark,user.memo AS memo";
			sqlQuery		= sqlQuery + ",cntl.stritem02 AS levelmark";
			sqlQuery		= sqlQuery + " FROM";
			sqlQuery		= sqlQuery + " routebody";
			sqlQuery		= sqlQuery + " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
			sqlQuery		= sqlQuery + " LEFT JOIN usertbl AS user ON user.id = routebody.userid";
			sqlQuery		= sqlQuery + " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
			sqlQuery		= sqlQuery + " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";
			sqlQuery		= sqlQuery + " ORDER BY";
			sqlQuery		= sqlQuery + " cars.no,routehead.pickup,routebody.time";
			rsRouteJoin	= dbRouteJoin.readSequential( sqlQuery, programname );
			// Only the car id separates blocks here, since every row carries pickup 20.
			oldcarid		= 0;
			ix1 				= 0;
			ix2 				= 0;
			for( int i = 0; i < 3; i++ ) {
				linecnt[ i ]	= 0;
				height[ i ]		= 0;
			}
			while (rsRouteJoin != null ) {
				//	車が変わったら前の車の明細を出力
				newcarid		= rsRouteJoin.getInt( "carid" );
				// With no send trip the 送り header is still due, before the first support row.
				if ( swHead == true ) {
					printHead( "S" );
					swHead	= false;
				}
				// Only height[0] is set. Rows 1 and 2 are still 0 from the reset, so blank depends
				// on the row 0 estimate alone.
				if ( oldcarid != 0 && newcarid != oldcarid ) {
					if ( linecnt[ 0 ] != 0 ) {
						height[ 0 ]	= ( ( linecnt[ 0 ] + 2 ) * 12 );
					}

					blank	= posy - ( height[ 0 ] + height[ 1 ] + height[ 2 ] );
					if ( blank < eopheight ) {
						doc.newPage();
						printHead( "S" );
					}
					//	明細出力
					printSend();
					//	テーブルクリア
					ix1				= 0;
					ix2				= 0;
					for( int i = 0; i < 3; i++ ) {
						linecnt[ i ]	= 0;
						height[ i ]		= 0;
					}
					clearTable();
				}
				// All support users share row 0, in car-number then time order from the query.
				ix1		= 0;
				tblpickup[ ix1 ]				= rsRouteJoin.getInt( "pickup" );
				tblcarid[ ix1 ]					= rsRouteJoin.getInt( "carid" );
				tblstime[ ix1 ]					= rsRouteJoin.getInt( "stime" );
				tbletime[ ix1 ]					= rsRouteJoin.getInt( "etime" );
				tbluserid[ ix1 ][ ix2 ]			= rsRouteJoin.getInt( "userid" );
				tblname[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "name1" ) + rsRouteJoin.getString( "name2" );
				tbladdr[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "address" );
				tbltel[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "tel" );
				tbltelpartner[ ix1 ][ ix2 ]		= rsRouteJoin.getString( "telpartner" );
				tbllevel[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "levelmark" );
				tblmemo[ ix1 ][ ix2 ]			= rsRouteJoin.getString( "remark" )+"　"+rsRouteJoin.getString( "memo" );
				tbltime[ ix1 ][ ix2 ]			= rsRouteJoin.getInt( "time" );
				oldcarid	= newcarid;
				// ix2 rises across all rows of one car and returns to 0 only on a car change, so
				// 20 rows per car is the table's limit.
				ix2++;
				linecnt[ ix1 ]++;
				//	再読込み
				rsRouteJoin = dbRouteJoin.readNext( programname );
			}
			
			// Flushes the last car. The header was already drawn in the loop, so posy is a real
			// page position here.
			if ( linecnt[ 0 ] != 0 ) {
				if ( linecnt[ 0 ] != 0 ) {
					height[ 0 ]	= ( ( linecnt[ 0 ] + 2 ) * 12 );
				}
				blank	= posy - height[ 0 ];
				if ( blank < eopheight ) {
					doc.newPage();
					printHead( "S" );
				}
				//	明細出力
				printSend();
			}
				
		}
		catch ( Exception e ) {
			// Any exception ends the remaining passes, and whatever was already drawn stays in the
			// document. swError is what tells init to stop.
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" + st[0].getLineNumber() + " "
						+ e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
			swError	= true;
		}
		finally {
			//	テーブルクローズ
			dbRouteJoin.closeDB( programname );
			//	テーブルクローズ
			dbUser.closeDB( programname );
			//	ＤＢ切断
			cnSQLite.closeCN();
		}
	}
	
	//*****************************************************************************************
	//
	//		テーブルクリア
	//
	//*****************************************************************************************
	private void clearTable() {
		// Blanks the trip values and the slot fields of all three rows, so the print methods'
		// checks for time 0, user id 0 and empty strings skip slots not filled for the current
		// block.
		for( int ix1 = 0; ix1 < 3; ix1++ ) {
			tblpickup[ ix1 ]			= 0;
			tblcarid[ ix1 ]				= 0;
			tblstime[ ix1 ]				= 0;
			tbletime[ ix1 ]				= 0;
			for( int ix2 = 0; ix2 < 20; ix2++ ) {
				tbluserid[ ix1 ][ ix2 ]		= 0;
				tblname[ ix1 ][ ix2 ]		= "";
				tbladdr[ ix1 ][ ix2 ]		= "";
				tbltel[ ix1 ][ ix2 ]		= "";
				tbllevel[ ix1 ][ ix2 ]		= "";
				tblmemo[ ix1 ][ ix2 ]		= "";
				tbltime[ ix1 ][ ix2 ]		= 0;
			}
		}
	}
	
	//*****************************************************************************************
	//
	//		ページヘッダー処理
	//
	//*****************************************************************************************
	private void printHead( String lnkpickup ){

		// Draws the page title line at y 804. The day name with 迎え便 for "M", or 送り便 for any other
		// code, goes at the left, the spaced title in 14 points is centred on x 300, and planame
		// sits at the right. posy is then set to 800, the top of the body.
		BaseFont	fnt = null;
		try {
			// HeiseiMin-W3 with UniJIS-UCS2-H is an iText Asian CID font for Japanese text.
			// NOT_EMBEDDED leaves the glyphs to the viewer. Each print method creates this font
			// again.
			fnt = BaseFont.createFont( "HeiseiMin-W3", "UniJIS-UCS2-H",BaseFont.NOT_EMBEDDED );
		} catch ( DocumentException | IOException e ) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" + st[0].getLineNumber() + " "
														+ e.getClass().getName() + ": "
															+ e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
		}
		// Direct content uses page coordinates with the origin at the bottom left, so vertical
		// placement is tracked by hand in posy.
		PdfContentByte	cb = writer.getDirectContent();
		cb.beginText();
		cb.setColorFill( CMYKColor.BLACK );
			String		smsg = "";
			cb.setFontAndSize( fnt, 10 );
			smsg = weekname[ savweek ];
			if ( lnkpickup.equals( "M" ) ) {
				smsg = smsg + "    （迎え便）";
			}
			else {
				smsg = smsg + "    （送り便）";
			}
			cb.showTextAligned( Element.ALIGN_LEFT, smsg, 30, 804, 0 );
			cb.setFontAndSize( fnt, 14 );
			smsg = "ル　ー　ト　表";
			cb.showTextAligned( Element.ALIGN_CENTER, smsg, 300, 804, 0 );
			cb.setFontAndSize( fnt, 10 );
			cb.showTextAligned( Element.ALIGN_RIGHT, planame, 570, 804, 0 );
		cb.endText();
		// The first body line then spans y 788 to 800.
		posy = 800;
	}

	//*****************************************************************************************
	//
	//		ページボディー処理
	//
	//*****************************************************************************************
	private void printBody(){

		// Draws one car's block at posy: a grey band with the car name, then, for each trip row 0
		// to 2 that holds data, a lighter band labelled 1便 to 3便 with the times and one ruled
		// 12-point line per user. Example: 3 users on trip 1 from posy 800 end at 800 - 12 - 12 -
		// 36 - 6 - 6 = 728.
		BaseFont	fnt = null;
		try {
			fnt = BaseFont.createFont( "HeiseiMin-W3", "UniJIS-UCS2-H",BaseFont.NOT_EMBEDDED );
		} catch ( DocumentException | IOException e ) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" + st[0].getLineNumber() + " "
														+ e.getClass().getName() + ": "
															+ e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
		}
		PdfContentByte	cb = writer.getDirectContent();
		cb.beginText();
		cb.setColorFill( CMYKColor.BLACK );
		cb.setFontAndSize( fnt, 10 );
		String		smsg = "";
			//	ヘッダー部				
			cb.setRGBColorFill( 210 , 210 , 210 );
			// The band spans x 30 to 570 over the 12 points below posy, and the four lines that
			// follow outline it.
			cb.rectangle( 30, ( posy - 12 ), 540, 12 );
			cb.fill();
			cb.setLineWidth( 0.5f );
			cb.setColorFill( CMYKColor.BLACK );
			cb.setLineDash( 1 );
			cb.moveTo( 30, posy );
			cb.lineTo( 570, posy );
			cb.moveTo( 30, posy );
			cb.lineTo( 30, ( posy - 12 ) );
			cb.moveTo( 570, posy );
			cb.lineTo( 570, ( posy - 12 ) );
			cb.moveTo( 30, ( posy - 12 ) );
			cb.lineTo( 570, ( posy - 12 ) );
			
			// The car name comes from the first trip row with a car id. A block holds one car, so
			// any filled row gives the same name. getCarname opens its own connection for this
			// lookup.
			String	carname = "";
			if ( tblcarid[ 0 ] != 0 ) {
				carname = getCarname( tblcarid[ 0 ] );
			}
			else if ( tblcarid[ 1 ] != 0 ) {
				carname = getCarname( tblcarid[ 1 ] );
			}
			else if ( tblcarid[ 2 ] != 0 ) {
				carname = getCarname( tblcarid[ 2 ] );
			}

			// The text baseline sits 10 points below the line top, 2 points above its bottom rule.
			cb.showTextAligned( Element.ALIGN_LEFT, carname, 35, ( posy - 10 ), 0 );
			// stroke paints every line queued since the last stroke.
			cb.stroke();
			posy			-= 12;

			String		wrktime = "";
			//	1便
			if ( tbltime[ 0 ][ 0 ] != 0 ) {
				// A trip is drawn only when its slot 0 time is nonzero; otherwise its whole
				// section, band included, is skipped.
				cb.setRGBColorFill( 240 , 240 , 240 );
				cb.rectangle( 30, ( posy - 12 ), 540 , 12 );
				cb.fill();
				cb.setLineWidth( 0.5f );
				cb.setColorFill( CMYKColor.BLACK );
				cb.setLineDash( 1 );
				smsg = "１便";
				cb.moveTo( 30, posy );
				cb.lineTo( 570, posy );
				cb.moveTo( 30, posy );
				cb.lineTo( 30, ( posy - 12 ) );
				cb.showTextAligned( Element.ALIGN_LEFT, smsg, 35, ( posy - 10 ), 0 );
				// Departure and arrival come from the route head, formatted by
				// setTime.minutetotime.
				wrktime = "出発 " + setTime.minutetotime( tblstime[ 0 ] ) + "     到着 "
																						+ setTime.minutetotime( tbletime[ 0 ] );
				cb.showTextAligned( Element.ALIGN_LEFT, wrktime, 152, ( posy - 10 ), 0 );
				cb.moveTo( 570, posy );
				cb.lineTo( 570, ( posy - 12 ) );
				cb.moveTo( 30, ( posy - 12 ) );
				cb.lineTo( 570, ( posy - 12 ) );
				posy			-= 12;
				// Visits all 20 slots and draws those with a nonzero time. Columns are divided at
				// x 30, 60, 130, 245, 340 and 570 for time, name, address, phone and memo.
				for( int i = 0; i < 20; i++ ) {
					if ( tbltime[ 0 ][ i ] != 0 ) {
						cb.moveTo( 30, posy );
						cb.lineTo( 30, ( posy - 12 ) );
						smsg = setTime.minutetotime( tbltime[ 0 ][ i ] );
						cb.showTextAligned( Element.ALIGN_CENTER, smsg, 45, ( posy - 10 ), 0 );
						cb.moveTo( 60, posy );
						cb.lineTo( 60, ( posy - 12 ) );
						// The name is cut to its first 6 characters to fit the 70-point column
						// between x 60 and 130.
						if ( ! tblname[ 0 ][ i ].equals( "" ) ) {
							if ( tblname[ 0 ][ i ].length() <= 6 ) {
								smsg = tblname[ 0 ][ i ];
							}
							else {
								smsg = tblname[ 0 ][ i ].substring( 0 , 6 );
							}
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 62, ( posy - 10 ), 0  );
						}
						cb.moveTo( 130, posy );
						cb.lineTo( 130, ( posy - 12 ) );
						if ( ! tbladdr[ 0 ][ i ].equals( "" ) ) {							
							// The address goes through countCharacter.checkCharacter with 110 and
							// 10, and the returned text is drawn in the column from x 130 to 245.
							smsg = countCharacter.checkCharacter( tbladdr[ 0 ][ i ] , 110 , 10 );
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 132, ( posy - 10 ), 0 );
						}
						cb.moveTo( 245, posy );
						cb.lineTo( 245, ( posy - 12 ) );
						if ( ! tbltel[ 0 ][ i ].equals( "" ) ) {	
							// The phone column shows tel followed directly by telpartner.
							smsg = tbltel[ 0 ][ i ] + tbltelpartner[ 0 ][ i ];
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 247, ( posy - 10 ), 0 );
						}
						cb.moveTo( 340, posy );
						cb.lineTo( 340, ( posy - 12 ) );
						if ( ! tblmemo[ 0 ][ i ].equals( "" ) ) {							
							// The memo is treated the same way with 195, for the column from x 340
							// to 570.
							smsg = countCharacter.checkCharacter( tblmemo[ 0 ][ i ] , 195 , 10 );
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 342, ( posy - 10 ), 0 );
						}
						cb.moveTo( 570, posy );
						cb.lineTo( 570, ( posy - 12 ) );
						cb.moveTo( 30, ( posy - 12 ) );
						cb.lineTo( 570, ( posy - 12 ) );
						posy			-= 12;
					}
				}
				cb.stroke();
				// The 6-point gap after each trip is included in dataSet's estimate for rows 1 and
				// 2.
				posy			-= 6;
			}
			//	2便
			if ( tbltime[ 1 ][ 0 ] != 0 ) {
				// Trips 2 and 3 repeat the trip 1 drawing with rows 1 and 2.
				cb.setRGBColorFill( 240 , 240 , 240 );
				cb.rectangle( 30, ( posy - 12 ), 540 , 12 );
				cb.fill();
				cb.setLineWidth( 0.5f );
				cb.setColorFill( CMYKColor.BLACK );
				cb.setLineDash( 1 );
				smsg = "２便";
				cb.moveTo( 30, posy );
				cb.lineTo( 570, posy );
				cb.moveTo( 30, posy );
				cb.lineTo( 30, ( posy - 12 ) );
				cb.showTextAligned( Element.ALIGN_LEFT, smsg, 35, ( posy - 10 ), 0 );
				wrktime = "出発 " + setTime.minutetotime( tblstime[ 1 ] ) + "     到着 "
																						+ setTime.minutetotime( tbletime[ 1 ] );
				cb.showTextAligned( Element.ALIGN_LEFT, wrktime, 152, ( posy - 10 ), 0  );
				cb.moveTo( 570, posy );
				cb.lineTo( 570, ( posy - 12 ) );
				cb.moveTo( 30, ( posy - 12 ) );
				cb.lineTo( 570, ( posy - 12 ) );
				posy			-= 12;
				for( int i = 0; i < 20; i++ ) {
					if ( tbltime[ 1 ][ i ] != 0 ) {
						cb.moveTo( 30, posy );
						cb.lineTo( 30, ( posy - 12 ) );
						smsg = setTime.minutetotime( tbltime[ 1 ][ i ] );
						cb.showTextAligned( Element.ALIGN_CENTER, smsg, 45, ( posy - 10 ), 0  );
						cb.moveTo( 60, posy );
						cb.lineTo( 60, ( posy - 12 ) );
						if ( ! tblname[ 1 ][ i ].equals( "" ) ) {
							if ( tblname[ 1 ][ i ].length() <= 6 ) {
								smsg = tblname[ 1 ][ i ];
							}
							else {
								smsg = tblname[ 1 ][ i ].substring( 0 , 6 );
							}
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 62, ( posy - 10 ), 0  );
						}
						cb.moveTo( 130, posy );
						cb.lineTo( 130, ( posy - 12 ) );
						if ( ! tbladdr[ 1 ][ i ].equals( "" ) ) {							
							smsg = countCharacter.checkCharacter( tbladdr[ 1 ][ i ] , 110 , 10 );
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 132, ( posy - 10 ), 0 );
						}
						cb.moveTo( 245, posy );
						cb.lineTo( 245, ( posy - 12 ) );
						if ( ! tbltel[ 1 ][ i ].equals( "" ) ) {
							smsg = tbltel[ 1 ][ i ] + tbltelpartner[ 1 ][ i ];
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 247, ( posy - 10 ), 0 );
						}
						cb.moveTo( 340, posy );
						cb.lineTo( 340, ( posy - 12 ) );
						if ( ! tblmemo[ 1 ][ i ].equals( "" ) ) {							
							smsg = countCharacter.checkCharacter( tblmemo[ 1 ][ i ] , 195 , 10 );
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 342, ( posy - 10 ), 0 );
						}
						cb.moveTo( 570, posy );
						cb.lineTo( 570, ( posy - 12 ) );
						cb.moveTo( 30, ( posy - 12 ) );
						cb.lineTo( 570, ( posy - 12 ) );
						posy			-= 12;
					}
				}
				cb.stroke();
				posy			-= 6;
			}
			//	3便
			if ( tbltime[ 2 ][ 0 ] != 0 ) {
				cb.setRGBColorFill( 240 , 240 , 240 );
				cb.rectangle( 30, ( posy - 12 ), 540, 12 );
				cb.fill();
				cb.setLineWidth( 0.5f );
				cb.setColorFill( CMYKColor.BLACK );
				cb.setLineDash( 1 );
				smsg = "３便";
				cb.moveTo( 30, posy );
				cb.lineTo( 570, posy );
				cb.moveTo( 30, posy );
				cb.lineTo( 30, ( posy - 12 ) );
				cb.showTextAligned( Element.ALIGN_LEFT, smsg, 35, ( posy - 10 ), 0 );
				wrktime = "出発 " + setTime.minutetotime( tblstime[ 2 ] ) + "     到着 "
																						+ setTime.minutetotime( tbletime[ 2 ] );
				cb.showTextAligned( Element.ALIGN_LEFT, wrktime, 152, ( posy - 10 ), 0  );
				cb.moveTo( 570, posy );
				cb.lineTo( 570, ( posy - 12 ) );
				cb.moveTo( 30, ( posy - 12 ) );
				cb.lineTo( 570, ( posy - 12 ) );
				posy			-= 12;
				for( int i = 0; i < 20; i++ ) {
					if ( tbltime[ 2 ][ i ] != 0 ) {
						cb.moveTo( 30, posy );
						cb.lineTo( 30, ( posy - 12 ) );
						smsg = setTime.minutetotime( tbltime[ 2 ][ i ] );
						cb.showTextAligned( Element.ALIGN_CENTER, smsg, 45, ( posy - 10 ), 0  );
						cb.moveTo( 60, posy );
						cb.lineTo( 60, ( posy - 12 ) );
						if ( ! tblname[ 2 ][ i ].equals( "" ) ) {
							if ( tblname[ 2 ][ i ].length() <= 6 ) {
								smsg = tblname[ 2 ][ i ];
							}
							else {
								smsg = tblname[ 2 ][ i ].substring( 0 , 6 );
							}
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 62, ( posy - 10 ), 0  );
						}
						cb.moveTo( 130, posy );
						cb.lineTo( 130, ( posy - 12 ) );
						if ( ! tbladdr[ 2 ][ i ].equals( "" ) ) {							
							smsg = countCharacter.checkCharacter( tbladdr[ 2 ][ i ] , 110 , 10 );
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 132, ( posy - 10 ), 0 );
						}
						cb.moveTo( 245, posy );
						cb.lineTo( 245, ( posy - 12 ) );
						if ( ! tbltel[ 2 ][ i ].equals( "" ) ) {
							smsg = tbltel[ 2 ][ i ] + tbltelpartner[ 2 ][ i ];
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 247, ( posy - 10 ), 0 );
						}
						cb.moveTo( 340, posy );
						cb.lineTo( 340, ( posy - 12 ) );
						if ( ! tblmemo[ 2 ][ i ].equals( "" ) ) {							
							smsg = countCharacter.checkCharacter( tblmemo[ 2 ][ i ] , 195 , 10 );
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 342, ( posy - 10 ), 0 );
						}
						cb.moveTo( 570, posy );
						cb.lineTo( 570, ( posy - 12 ) );
						cb.moveTo( 30, ( posy - 12 ) );
						cb.lineTo( 570, ( posy - 12 ) );
						posy			-= 12;
					}
				}
				cb.stroke();
				posy			-= 6;
			}
			cb.endText();
			// A last 6-point gap separates this car from the next block.
			posy			-= 6;
	}

	//*****************************************************************************************
	//
	//		ページボディー処理（支援送り）
	//
	//*****************************************************************************************
	private void printSend() {
		// Draws a support-send block from row 0: a grey band with the car name and 支援送り, then a
		// lighter band with departure and arrival but no trip label, then one line per user.
		BaseFont	fnt = null;
		try {
			fnt = BaseFont.createFont( "HeiseiMin-W3", "UniJIS-UCS2-H",BaseFont.NOT_EMBEDDED );
		} catch ( DocumentException | IOException e ) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" + st[0].getLineNumber() + " "
														+ e.getClass().getName() + ": "
															+ e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
		}
		PdfContentByte	cb = writer.getDirectContent();
		cb.beginText();
		cb.setColorFill( CMYKColor.BLACK );
		cb.setFontAndSize( fnt, 10 );
		String		smsg = "";
			//	ヘッダー部				
			cb.setRGBColorFill( 210 , 210 , 210 );
			cb.rectangle( 30, ( posy - 12 ), 540, 12 );
			cb.fill();
			cb.setLineWidth( 0.5f );
			cb.setColorFill( CMYKColor.BLACK );
			cb.setLineDash( 1 );
			
			String	carname = "";
			cb.moveTo( 30, posy );
			cb.lineTo( 570, posy );
			cb.moveTo( 30, posy );
			cb.lineTo( 30, ( posy - 12 ) );
			cb.moveTo( 570, posy );
			cb.lineTo( 570, ( posy - 12 ) );
			cb.moveTo( 30, ( posy - 12 ) );
			cb.lineTo( 570, ( posy - 12 ) );
			// The car id always comes from row 0, where the support pass stores every row.
			carname = getCarname( tblcarid[ 0 ] );
			cb.showTextAligned( Element.ALIGN_LEFT, carname, 35, ( posy - 10 ), 0 );
			// 支援送り is right-aligned to x 295, inside the car band.
			cb.showTextAligned( Element.ALIGN_RIGHT, "支援送り", 295, ( posy - 10 ), 0 );
			cb.stroke();
			
			posy			-= 12;
			cb.setRGBColorFill( 240 , 240 , 240 );
			cb.rectangle( 30, ( posy - 12 ), 540 , 12 );
			cb.fill();
			cb.setLineWidth( 0.5f );
			cb.setColorFill( CMYKColor.BLACK );
			cb.setLineDash( 1 );
			String		wrktime = "";
			cb.moveTo( 30, posy );
			cb.lineTo( 30, ( posy - 12 ) );
			wrktime = "出発 " + setTime.minutetotime( tblstime[ 0 ] ) + "     到着 "
																					+ setTime.minutetotime( tbletime[ 0 ] );
			cb.showTextAligned( Element.ALIGN_LEFT, wrktime, 152, ( posy - 10 ), 0  );
			cb.moveTo( 30, posy );
			cb.lineTo( 570, posy );
			cb.moveTo( 570, posy );
			cb.lineTo( 570, ( posy - 12 ) );
			cb.moveTo( 30, ( posy - 12 ) );
			cb.lineTo( 570, ( posy - 12 ) );
			posy			-= 12;
			// Visits slots 0 to 9 of row 0 and draws those with a nonzero time.
			for( int j = 0; j < 10; j++ ) {
				if ( tbltime[ 0 ][ j ] != 0 ) {
					cb.moveTo( 30, posy );
					cb.lineTo( 30, ( posy - 12 ) );
					smsg = setTime.minutetotime( tbltime[ 0 ][ j ] );
					cb.showTextAligned( Element.ALIGN_CENTER, smsg, 45, ( posy - 10 ), 0 );
					cb.moveTo( 60, posy );
					cb.lineTo( 60, ( posy - 12 ) );
					if ( ! tblname[ 0 ][ j ].equals( "" ) ) {
						if ( tblname[ 0 ][ j ].length() <= 6 ) {
							smsg = tblname[ 0 ][ j ];
						}
						else {
							smsg = tblname[ 0 ][ j ].substring( 0 , 6 );
						}
						cb.showTextAligned( Element.ALIGN_LEFT, smsg, 62, ( posy - 10 ), 0 );
					}
					cb.moveTo( 130, posy );
					cb.lineTo( 130, ( posy - 12 ) );
					if ( ! tbladdr[ 0 ][ j ].equals( "" ) ) {							
						smsg = countCharacter.checkCharacter( tbladdr[ 0 ][ j ] , 110 , 10 );
						cb.showTextAligned( Element.ALIGN_LEFT, smsg, 132, ( posy - 10 ), 0 );
					}
					cb.moveTo( 245, posy );
					cb.lineTo( 245, ( posy - 12 ) );
					if ( ! tbltel[ 0 ][ j ].equals( "" ) ) {	
						smsg = tbltel[ 0 ][ j ] + tbltelpartner[ 0 ][ j ];
						cb.showTextAligned( Element.ALIGN_LEFT, smsg, 247, ( posy - 10 ), 0 );
					}
					cb.moveTo( 350, posy );
					cb.lineTo( 350, ( posy - 12 ) );
					if ( ! tblmemo[ 0 ][ j ].equals( "" ) ) {							
						// The memo here is drawn as stored, without checkCharacter.
						smsg = tblmemo[ 0 ][ j ];
						cb.showTextAligned( Element.ALIGN_LEFT, smsg, 342, ( posy - 10 ), 0 );
					}
					cb.moveTo( 570, posy );
					cb.lineTo( 570, ( posy - 12 ) );
					cb.moveTo( 30, ( posy - 12 ) );
					cb.lineTo( 570, ( posy - 12 ) );
					posy			-= 12;
				}
			}
			cb.stroke();
			cb.endText();
			// A single 6-point gap follows, whereas printBody adds one per trip and one at the
			// end.
			posy			-= 6;
	}
	
	//*****************************************************************************************
	//
	//		ページボディー処理（休み）
	//
	//*****************************************************************************************
	private void printRest(){

		// Draws up to two lists from the tables: row 0 under 送迎なし and row 1 under 休み. Each is a
		// grey titled band followed by one line per slot with name, address, phone and memo, and
		// the time column stays empty.
		BaseFont	fnt = null;
		try {
			fnt = BaseFont.createFont( "HeiseiMin-W3", "UniJIS-UCS2-H",BaseFont.NOT_EMBEDDED );
		} catch ( DocumentException | IOException e ) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" + st[0].getLineNumber() + " "
														+ e.getClass().getName() + ": "
															+ e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
		}
		PdfContentByte	cb = writer.getDirectContent();
		cb.beginText();
		cb.setColorFill( CMYKColor.BLACK );
		cb.setFontAndSize( fnt, 10 );
		String		smsg = "";
			//	送迎なし
			smsg = "";
			// reccnt becomes one past the last slot with a nonzero user id, so an empty slot
			// inside that range still gets a ruled line. Example: ids in slots 0, 1 and 4 give
			// reccnt 5 and five lines.
			reccnt = 0;
			for( int i = 0; i < 20; i++ ) {
				if ( tbluserid[ 0 ][ i ] != 0 ) {
					reccnt	= i + 1;
				}
			}
			// With no user in row 0, its whole block, band included, is skipped.
			if ( reccnt != 0 ) {
				//	ヘッダー部				
				cb.setRGBColorFill( 210 , 210 , 210 );
				cb.rectangle( 30, ( posy - 12 ), 540, 12 );
				cb.fill();
				cb.setLineWidth( 0.5f );
				cb.setColorFill( CMYKColor.BLACK );
				cb.setLineDash( 1 );
				cb.moveTo( 30, posy );
				cb.lineTo( 570, posy );
				cb.moveTo( 30, posy );
				cb.lineTo( 30, ( posy - 12 ) );
				cb.moveTo( 570, posy );
				cb.lineTo( 570, ( posy - 12 ) );
				cb.moveTo( 30, ( posy - 12 ) );
				cb.lineTo( 570, ( posy - 12 ) );
				cb.showTextAligned( Element.ALIGN_LEFT, "送迎なし", 35, ( posy - 10 ), 0 );
				cb.stroke();
				
				posy			-= 12;
				cb.setLineWidth( 0.5f );
				cb.setColorFill( CMYKColor.BLACK );
				cb.setLineDash( 1 );
				// Every slot below reccnt gets a line, and only non-empty fields are written into
				// it.
				for( int j = 0; j < reccnt; j++ ) {
						cb.moveTo( 30, posy );
						cb.lineTo( 30, ( posy - 12 ) );
						cb.showTextAligned( Element.ALIGN_CENTER, "", 45, ( posy - 10 ), 0 );
						cb.moveTo( 60, posy );
						cb.lineTo( 60, ( posy - 12 ) );
						if ( ! tblname[ 0 ][ j ].equals( "" ) ) {
							if ( tblname[ 0 ][ j ].length() <= 6 ) {
								smsg = tblname[ 0 ][ j ];
							}
							else {
								smsg = tblname[ 0 ][ j ].substring( 0 , 6 );
							}
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 62, ( posy - 10 ), 0  );
						}
						cb.moveTo( 130, posy );
						cb.lineTo( 130, ( posy - 12 ) );
						if ( ! tbladdr[ 0 ][ j ].equals( "" ) ) {							
							smsg = countCharacter.checkCharacter( tbladdr[ 0 ][ j ] , 110 , 10 );
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 132, ( posy - 10 ), 0 );
						}
						cb.moveTo( 245, posy );
						cb.lineTo( 245, ( posy - 12 ) );
						if ( ! tbltel[ 0 ][ j ].equals( "" ) ) {	
							smsg = tbltel[ 0 ][ j ] + tbltelpartner[ 0 ][ j ];
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 247, ( posy - 10 ), 0 );
						}
						cb.moveTo( 340, posy );
						cb.lineTo( 340, ( posy - 12 ) );
						if ( ! tblmemo[ 0 ][ j ].equals( "" ) ) {							
							smsg = countCharacter.checkCharacter( tblmemo[ 0 ][ j ] , 195 , 10 );
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 342, ( posy - 10 ), 0 );
						}
						cb.moveTo( 570, posy );
						cb.lineTo( 570, ( posy - 12 ) );
						cb.moveTo( 30, ( posy - 12 ) );
						cb.lineTo( 570, ( posy - 12 ) );
						posy			-= 12;
					}
				cb.stroke();
				posy			-= 6;
			}
			//	休み
			smsg = "";
			// Row 1 gets the same count and block under the 休み title.
			reccnt = 0;
			for( int i = 0; i < 20; i++ ) {
				if ( tbluserid[ 1 ][ i ] != 0 ) {
					reccnt	= i + 1;
				}
			}
			if ( reccnt != 0 ) {
				//	ヘッダー部				
				cb.setRGBColorFill( 210 , 210 , 210 );
				cb.rectangle( 30, ( posy - 12 ), 540, 12 );
				cb.fill();
				cb.setLineWidth( 0.5f );
				cb.setColorFill( CMYKColor.BLACK );
				cb.setLineDash( 1 );
				cb.moveTo( 30, posy );
				cb.lineTo( 570, posy );
				cb.moveTo( 30, posy );
				cb.lineTo( 30, ( posy - 12 ) );
				cb.moveTo( 570, posy );
				cb.lineTo( 570, ( posy - 12 ) );
				cb.moveTo( 30, ( posy - 12 ) );
				cb.lineTo( 570, ( posy - 12 ) );
				cb.showTextAligned( Element.ALIGN_LEFT, "休み", 35, ( posy - 10 ), 0 );
				cb.stroke();
				
				posy			-= 12;
				cb.setLineWidth( 0.5f );
				cb.setColorFill( CMYKColor.BLACK );
				cb.setLineDash( 1 );
				for( int j = 0; j < reccnt; j++ ) {
						cb.moveTo( 30, posy );
						cb.lineTo( 30, ( posy - 12 ) );
						cb.showTextAligned( Element.ALIGN_CENTER, "", 45, ( posy - 10 ), 0 );
						cb.moveTo( 60, posy );
						cb.lineTo( 60, ( posy - 12 ) );
						if ( ! tblname[ 1 ][ j ].equals( "" ) ) {
							if ( tblname[ 1 ][ j ].length() <= 6 ) {
								smsg = tblname[ 1 ][ j ];
							}
							else {
								smsg = tblname[ 1 ][ j ].substring( 0 , 6 );
							}
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 62, ( posy - 10 ), 0  );
						}
						cb.moveTo( 130, posy );
						cb.lineTo( 130, ( posy - 12 ) );
						if ( ! tbladdr[ 1 ][ j ].equals( "" ) ) {							
							smsg = countCharacter.checkCharacter( tbladdr[ 1 ][ j ] , 110 , 10 );
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 132, ( posy - 10 ), 0 );
						}
						cb.moveTo( 245, posy );
						cb.lineTo( 245, ( posy - 12 ) );
						if ( ! tbltel[ 1 ][ j ].equals( "" ) ) {
							smsg = tbltel[ 1 ][ j ] + tbltelpartner[ 1 ][ j ];
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 247, ( posy - 10 ), 0 );
						}
						cb.moveTo( 340, posy );
						cb.lineTo( 340, ( posy - 12 ) );
						if ( ! tblmemo[ 1 ][ j ].equals( "" ) ) {							
							smsg = countCharacter.checkCharacter( tblmemo[ 1 ][ j ] , 195 , 10 );
							cb.showTextAligned( Element.ALIGN_LEFT, smsg, 342, ( posy - 10 ), 0 );
						}
						cb.moveTo( 570, posy );
						cb.lineTo( 570, ( posy - 12 ) );
						cb.moveTo( 30, ( posy - 12 ) );
						cb.lineTo( 570, ( posy - 12 ) );
						posy			-= 12;
					}
				cb.stroke();
				posy			-= 6;
			}
			// Closes the text object opened at the top, and posy drops a further 6 points, as in
			// printBody.
			cb.endText();
			posy			-= 6;
	}

	//*****************************************************************************************
	//
	//		車名称取得
	//
	//*****************************************************************************************
	private String getCarname( int pcarid ){

		// Looks up the car's name in carstbl using its own connection, kept in a local so that
		// dataSet's connection in the field is still the one its finally closes. It returns empty
		// when no row is found or an error occurs.
		String			rtnname = "";
		CnSQLite		cnSQLite = null;

		try {
			//	接続オブジェクト作成
			cnSQLite	= new CnSQLite();
			//	ＤＢオブジェクト作成
			dbCars		= new DbCars();
			// dbCars and rsCars are fields that are replaced on each call.
			rsCars		= null;
			//	車テーブル読み込み
			this.sqlQuery	= "";
			// The query is built in this local, so the field only ends up emptied.
			String sqlQuery	= "";
			sqlQuery	= sqlQuery + " SELECT";
			sqlQuery	= sqlQuery + " name";
			sqlQuery	= sqlQuery + " FROM";
			sqlQuery	= sqlQuery + " carstbl AS cars";
			sqlQuery	= sqlQuery + " WHERE";
			sqlQuery	= sqlQuery + " id = " + pcarid;
			// Only the first matching row's name is read.
			rsCars		= dbCars.readSequential( sqlQuery , programname );
			if ( rsCars != null ) {
				rtnname	= rsCars.getString( "name" );
			}
		}
		catch ( Exception e ) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" + st[0].getLineNumber() + " "
						+ e.getClass().getName() + ": " + e.getMessage();
			logWrite.logWrite( strLog );
			e.printStackTrace();
		}
		finally {
			//	テーブルクローズ
			dbCars.closeDB( programname );
			//	ＤＢ切断
			cnSQLite.closeCN();
		}
		return rtnname;
	}
}
