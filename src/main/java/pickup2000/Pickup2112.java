/*
 * Renders a one-day transport sheet as an A4 PDF with iText and then opens it in the desktop
 * viewer. init takes a yyyymmdd date and a mode. "M" lists the trips with pickup codes 11 to 13,
 * then the users due that weekday who are on none of those trips, then the users on leave. "S"
 * lists the trips with codes 21 to 23, then the trips with code 20. readCntl fetches the name
 * shown at the right of each header, and dataSet opens the file, runs the queries and loads one
 * car's rows into the slot buffers, flushing them through printBody, printSend or printRest
 * whenever the car changes or the rows end. A shared vertical cursor, posy, decides when a page
 * break and a fresh header are needed, and fileClose must run before the file is shown.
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

import dbaccess.DbCancelJoin;
import dbaccess.DbCars;
import dbaccess.DbCntl;
import dbaccess.DbPickupJoin;
import dbaccess.DbStaff;
import dbaccess.DbUserJoin;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Calendar;

import subroutine.CommonArea;
import subroutine.CountCharacter;
import subroutine.LogWrite;
import subroutine.SetPdf;
import subroutine.SetTime;

/**
 * Keeps all working state in fields shared by init, dataSet and the print methods: the slot
 * buffers, the cursor posy, the query text and the open database readers. The print methods
 * therefore only work while dataSet holds its connection open.
 */
public class Pickup2112 {
	
	/**
	 * Tag that starts every log line and is passed to each reader call.
	 */
	private final String programname = "Pickup2112";
	/**
	 * Scratch text reused by every query, including the car and staff lookups made while printing.
	 * Each builder starts from an empty string and hands the result to readSequential before the
	 * next builder overwrites it.
	 */
	private String sqlQuery;
	
	/**
	 * Count of used rider places in the current printRest section, set to one past the last place
	 * with a non-zero user id.
	 */
	private int reccnt = 0;
	/**
	 * Vertical position in PDF points, measured up from the page bottom. printHead sets it to 800
	 * and each drawn row lowers it by 12. It starts at 0, so before any header the free-space test
	 * in dataSet goes negative and forces a header; init also uses 0 to tell that nothing was
	 * printed.
	 */
	private int posy = 0;
	
	/**
	 * Sheet date as yyyymmdd, spliced as a number into every date filter in the queries and
	 * compared with usestart and useend.
	 */
	private int savdate = 0;
	/**
	 * Either "M" or "S". Any other value runs neither branch of dataSet and yields a file with
	 * only the header.
	 */
	private String savmode = "";
	/**
	 * Printed in front of the date in the header line.
	 */
	private String savgen = "";
	/**
	 * Parts of the sheet date split out by fileOpen and used by printHead.
	 */
	private int savyy = 0;
	private int savmm = 0;
	private int savdd = 0;
	/**
	 * Calendar day of the week, 1 for Sunday through 7 for Saturday; it picks both the weekday
	 * suffix and the weekday flag column in the user query.
	 */
	private int savweek = 0;
	
	/**
	 * Per-car buffers. The first index is the trip slot 0 to 2, taken from the pickup code
	 * (11 and 21 give 0, 12 and 22 give 1, 13 and 23 give 2). The second index is the rider slot
	 * 0 to 19. dataSet fills them, printBody, printSend and printRest draw them, and clearTable
	 * resets them.
	 */
	private int[] tblcarid = new int[3];
	private int[] tbldriver = new int[3];
	private int[] tblescort = new int[3];
	private int[] tblstime = new int[3];
	private int[] tbletime = new int[3];
	private int[] tblpickup = new int[3];
	private int[] tblorder = new int[3];
	private int[][] tbluserid = new int[3][20];
	private String[][] tblname = new String[3][20];
	private String[][] tbladdr = new String[3][20];
	private String[][] tbltel = new String[3][20];
	private String[][] tbltelpartner = new String[3][20];
	private String[][] tbllevel = new String[3][20];
	private String[][] tblmemo = new String[3][20];
	private int[][] tbltime = new int[3][20];
	private int[][] tblarrival = new int[3][20];
	
	/**
	 * Weekday suffixes indexed by savweek; place 0 stays empty because Calendar numbers Sunday as
	 * 1.
	 */
	private final String[] weekname = {"","(日)","(月)","(火)","(水)","(木)","(金)","(土)"};

	/**
	 * Name read by readCntl and printed at the right of each header. It is empty when the control
	 * row is missing, and stays null if readCntl fails before assigning it.
	 */
	private String planame = null;
	/**
	 * Path of the PDF built by fileOpen, which init opens once the document is closed.
	 */
	private String filename = "";
	/** Set by a catch that stops the report: init then neither finishes nor shows the file. */
	private boolean swError = false;
	
	/**
	 * Connection holder and table readers, each created anew by readCntl or dataSet and closed in
	 * their finally blocks.
	 */
	private CnSQLite cnSQLite;
	private DbCntl dbCntl;
	private DbPickupJoin dbPickupJoin;
	private DbUserJoin dbUserJoin;
	private DbCancelJoin dbCancelJoin;
	private DbStaff dbStaff;
	private DbCars dbCars;
	
	/**
	 * Cursors kept as fields; a null from readSequential or readNext is taken to mean no row or
	 * the end of the rows.
	 */
	private ResultSet rsCntl;
	private ResultSet rsPickupJoin;
	private ResultSet rsUserJoin;
	private ResultSet rsCancelJoin;
	private ResultSet rsStaff;
	private ResultSet rsCars;
	
	private LogWrite logWrite = new LogWrite();
	private SetTime setTime = new SetTime();
	private SetPdf setPdf = new SetPdf();
	/**
	 * Pads year, month and day to at least two digits, so a month of 3 prints as 03.
	 */
	private DecimalFormat fmt = new DecimalFormat("00");
	private CountCharacter countCharacter = new CountCharacter();
	
	/**
	 * Created and opened by fileOpen, drawn on through writer.getDirectContent in the print
	 * methods, and closed by fileClose.
	 */
	private Document doc;
	private PdfWriter writer;
	
	/**
	 * Least room in points that must remain below a block once it is drawn. When the estimated
	 * block would leave less, dataSet starts a new page first.
	 */
	private final int eopheight = 50;
	
	/**
	 * Runs the whole report for one date and mode, and the order of calls matters. readCntl must
	 * fill planame before any header is drawn, dataSet opens and fills the document, and fileClose
	 * must write it out before the viewer opens the path. When swError is set, init returns before
	 * closing the document and the file is not shown.
	 */
	public void init(int pdate,String pmode) {
		
		// Both values are read by dataSet and printHead, so they must be stored before the calls
		// below.
		savdate = pdate;
		savmode = pmode;
		
		this.readCntl();
		this.dataSet();
		if(swError) return;
		
		if(savmode.equals("S")) {
			doc.newPage();
		}
		// A day with nothing to list gets the header page alone: a document without a page
		// cannot be closed.
		if(posy == 0) this.printHead(savmode);
		
		// Closing the document finishes the PDF on disk; the viewer below needs the completed
		// file.
		this.fileClose();
		
		// Desktop.open hands the file to the system's default handler for PDFs. An IOException
		// here is only logged, and the report on disk stays as written.
		try {
			Desktop desktop = java.awt.Desktop.getDesktop();
			File file = new File(filename);
			desktop.open(file);
		} catch (IOException e) {
			// Log lines take the form name=line class: message, using the top frame of the stack
			// trace.
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" +
							st[0].getLineNumber() + " " +
							e.getClass().getName() + ": " + 
							e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads stritem09 of the control row with code COP into planame, using its own connection that
	 * the finally block closes. Any exception is logged and the report goes on.
	 */
	private void readCntl() {
		
		try {
			
			cnSQLite = new CnSQLite();
			dbCntl = new DbCntl();
			rsCntl = null;
			
			sqlQuery = "";
			sqlQuery = sqlQuery + " SELECT";
			sqlQuery = sqlQuery + " stritem09";
			sqlQuery = sqlQuery + " FROM";
			sqlQuery = sqlQuery + " cntltbl AS cntl";
			sqlQuery = sqlQuery + " WHERE";
			sqlQuery = sqlQuery + " code = 'COP'";
					
			rsCntl = dbCntl.readSequential(sqlQuery,programname);
			// readSequential gives null when there is no row, so a missing control row prints an
			// empty name rather than failing.
			if(rsCntl != null) {
				planame = rsCntl.getString("stritem09");
			} else {
				planame = "";
			}
			
		} catch (Exception e) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" +
							st[0].getLineNumber() + " " +
							e.getClass().getName() + ": " + 
							e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
		} finally {
			// The readers are closed even when the query fails, before dataSet opens its own
			// connection.
			dbCntl.closeDB(programname);
			cnSQLite.closeCN();
		}
	}

	/**
	 * Splits the yyyymmdd date into year, month and day, finds the weekday, builds the file path
	 * with setPdf.createPdf under CommonArea.pdfPath, and opens an A4 document on it. Returns the
	 * path; a writer failure sets swError so that dataSet and init stop.
	 */
	private String fileOpen(int lnkdate) {

		// lnkdate is yyyymmdd
		Calendar cal = Calendar.getInstance();
		// Integer division splits the date: dividing by 10000 keeps yyyy, the remainder mod 10000
		// divided by 100 keeps mm, and mod 100 keeps dd.
		savyy = lnkdate / 10000;
		savmm = (lnkdate % 10000)/100;
		savdd = lnkdate % 100;
		// Calendar months count from 0, hence savmm - 1. The time of day already held in cal does
		// not change the weekday.
		cal.set(savyy,savmm-1,savdd);
		savweek = cal.get(Calendar.DAY_OF_WEEK);
		
		String wrkfolder = CommonArea.pdfPath;
		String filename = setPdf.createPdf(wrkfolder, "送迎表", savyy, savmm, savdd);
		
		// An A4 page is about 595 by 842 points. The fixed x positions from 30 to 570 and the
		// header baseline at 804 are laid out for it.
		doc = new Document(PageSize.A4);
		
		try {
			// The writer binds the document to the output file; the print methods draw through its
			// direct content.
			writer = PdfWriter.getInstance(doc,new FileOutputStream(filename));
		} catch (FileNotFoundException | DocumentException e) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" +
							st[0].getLineNumber() + " " +
							e.getClass().getName() + ": " + 
							e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
			swError = true;
		}
		
		doc.open();
		
		return filename;
	}
	
	/**
	 * Closing writes the remaining pages and ends the file, so no drawing may follow it.
	 */
	private void fileClose() {
		
		doc.close();
		
	}
	
	/**
	 * Opens one connection for all readers. The print methods run inside this try because
	 * getCarname and getStaffname read through dbCars and dbStaff, which the finally block closes.
	 * Any exception ends the listing at that point, and init then neither closes nor opens the
	 * partial PDF.
	 */
	private void dataSet() {
		
		int ix1 = 0;
		int ix2 = 0;
		// Rows loaded into each trip slot for the car in hand, used only to estimate the height of
		// its block.
		int[] linecnt = new int[3];
		// Estimated points each slot needs. The first slot adds two 12-point rows for the car
		// title and its trip header, and the others add one header row and a 6-point gap. For 3
		// riders in slot 0 and 2 in slot 1 this gives (3+2)*12 = 60 and (2+1)*12+6 = 42, 102 in
		// all.
		int[] height = new int[3];
		int blank = 0;
		// Makes the first car change draw a header before the page is tested; it is cleared after
		// that header.
		boolean swHead = true;
		int newcarid;
		// 0 stands for no car read yet, so the flush test is skipped on the first row. Car ids are
		// taken to be non-zero.
		int oldcarid = 0;
		int newpickup;
		int oldpickup = 0;
		boolean swSkip;
		
		try {
			
			cnSQLite = new CnSQLite();
			dbPickupJoin = new DbPickupJoin();
			dbUserJoin = new DbUserJoin();
			dbCancelJoin = new DbCancelJoin();
			dbStaff = new DbStaff();
			dbCars = new DbCars();
			
			rsPickupJoin = null;
			rsUserJoin = null;
			rsCancelJoin = null;
			rsStaff = null;
			rsCars = null;
			
			// The PDF must exist before any print call. If the writer failed, the return skips the
			// queries, and the finally block still closes the readers.
			filename = this.fileOpen(savdate);
			if(swError) return;
			
			// Pickup mode: the day's 11 to 13 trips car by car, then a section of users due that
			// weekday who are on no trip, and of users on leave.
			if(savmode.equals("M")) {
				
				this.clearTable();
				swHead = true;
				
				sqlQuery = "";
				
				// Selects every rider on the day's 11 to 13 trips whose user row has an empty
				// deldate. Each rider is joined with the trip head, the user details and the
				// CARELEVEL mark for the user's level.
				sqlQuery = sqlQuery + "WITH"; 
				sqlQuery = sqlQuery + " pickupbody AS";
				sqlQuery = sqlQuery + " (";
				sqlQuery = sqlQuery + " SELECT";
				sqlQuery = sqlQuery + " id,headid,userid,time";
				sqlQuery = sqlQuery + " FROM";
				sqlQuery = sqlQuery + " pickupbodytbl";
				sqlQuery = sqlQuery + " WHERE";
				sqlQuery = sqlQuery + "     headid IN";
				sqlQuery = sqlQuery + "  (";
				sqlQuery = sqlQuery + "  SELECT";
				sqlQuery = sqlQuery + "  id";
				sqlQuery = sqlQuery + "  FROM";
				sqlQuery = sqlQuery + "  pickupheadtbl";
				sqlQuery = sqlQuery + "  WHERE";
				sqlQuery = sqlQuery + "      date = " + savdate;
				sqlQuery = sqlQuery + "  AND pickup IN(11,12,13)";
				sqlQuery = sqlQuery + "  )";
				sqlQuery = sqlQuery + " AND userid IN";
				sqlQuery = sqlQuery + "  (";
				sqlQuery = sqlQuery + "  SELECT";
				sqlQuery = sqlQuery + "  id";
				sqlQuery = sqlQuery + "  FROM";
				sqlQuery = sqlQuery + "  usertbl";
				sqlQuery = sqlQuery + "  WHERE";
				sqlQuery = sqlQuery + "      deldate = ''";
				sqlQuery = sqlQuery + "  )";
				sqlQuery = sqlQuery + " )";
				sqlQuery = sqlQuery + " SELECT";
				sqlQuery = sqlQuery + " pickupbody.userid AS userid,pickupbody.time AS time";
				sqlQuery = sqlQuery + ",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup";
				sqlQuery = sqlQuery + ",pickuphead.driverid AS driverid,pickuphead.escortid AS escortid";
				sqlQuery = sqlQuery + ",pickuphead.stime AS stime,pickuphead.etime AS etime";
				sqlQuery = sqlQuery + ",pickuphead.code AS code,pickuphead.startorder AS startorder";
				sqlQuery = sqlQuery + ",user.name1 AS name1,user.name2 AS name2";
				sqlQuery = sqlQuery + ",user.address AS address";
				sqlQuery = sqlQuery + ",user.tel AS tel,user.telpartner AS telpartner,user.telneed AS telneed";
				sqlQuery = sqlQuery + ",user.remark AS remark,user.memo AS memo";
				sqlQuery = sqlQuery + ",cntl.stritem02 AS levelmark";
				sqlQuery = sqlQuery + " FROM";
				sqlQuery = sqlQuery + " pickupbody";
				sqlQuery = sqlQuery + " LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
				sqlQuery = sqlQuery + " LEFT JOIN usertbl AS user ON user.id = pickupbody.userid";
				sqlQuery = sqlQuery + " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
				sqlQuery = sqlQuery + " LEFT JOIN carstbl AS cars ON cars.id = pickuphead.carid";
				// Ordering by car number and then pickup code keeps each car's rows together and
				// each trip's rows together, which the change tests below rely on. Time and then
				// id set the rider order within a trip.
				sqlQuery = sqlQuery + " ORDER BY";
				sqlQuery = sqlQuery + " cars.no,pickuphead.pickup,pickupbody.time,pickupbody.id";
				
				rsPickupJoin = dbPickupJoin.readSequential(sqlQuery, programname);
			
				oldcarid = 0;
				oldpickup = 0;
				ix1 = 0;
				ix2 = 0;
				for(int i = 0; i < 3; i++) {
					linecnt[i] = 0;
					height[i] = 0;
				}
				
				// Each pass stores one row. A finished car is flushed at the top of the pass that
				// brings the next car, before that row is stored.
				while(rsPickupJoin != null) {
					
					newcarid = rsPickupJoin.getInt("carid");
					newpickup = rsPickupJoin.getInt("pickup");
					
					// print the collected trips of the previous car when the car changes
					if(oldcarid != 0) {
						if(newcarid != oldcarid) {
							
							if(swHead) {
								
								this.printHead("M");
								swHead = false;
								
							}
							
							if(linecnt[0] != 0) {
								height[0] = (linecnt[0] + 2) * 12;
							}
							if(linecnt[1] != 0) {
								height[1] = (linecnt[1] + 1) * 12 + 6;
							}
							if(linecnt[2] != 0) {
								height[2] = (linecnt[2] + 1) * 12 + 6;
							}
							// blank is the room that would remain below the car. With posy at 800
							// and 102 points needed, 698 remains and no break is made; less than
							// eopheight moves the car to a new page under a fresh header.
							blank = posy - (height[0] + height[1] + height[2]);
							if(blank < eopheight) {
								doc.newPage();
								this.printHead("M");
							}	
							// printBody draws from the slot buffers and may look up car and staff
							// names through the open connection.
							this.printBody();
							// Indexes, counts and buffers are reset so the next car starts from
							// empty slots. The current row is stored below, after the reset.
							ix1 = 0;
							ix2 = 0;
							for(int i = 0; i < 3; i++) {
								linecnt[i] = 0;
								height[i] = 0;
							}
							this.clearTable();
						}
					}
					
					// Maps the pickup code to its slot. The query admits only 11, 12 and 13, so
					// ix1 is always set here.
					switch(rsPickupJoin.getInt("pickup")) {
					case 11:
						ix1 = 0;
						break;
					case 12:
						ix1 = 1;
						break;
					case 13:
						ix1 = 2;
						break;
					}
					
					// A new trip code restarts the rider index. Rows of one trip arrive together
					// because of the ORDER BY, and a trip must hold no more than 20 riders.
					if(newpickup != oldpickup) {
						ix2 = 0;
					}
					
					// Trip-level values are rewritten by every rider row of the trip with the
					// values of that row's head.
					tblcarid[ix1] = rsPickupJoin.getInt("carid");
					tbldriver[ix1] = rsPickupJoin.getInt("driverid");
					tblescort[ix1] = rsPickupJoin.getInt("escortid");
					tblstime[ix1] = rsPickupJoin.getInt("stime");
					tbletime[ix1] = rsPickupJoin.getInt("etime");
					tblpickup[ix1] = rsPickupJoin.getInt("pickup");
					tblorder[ix1] = rsPickupJoin.getInt("startorder");
					
					tbluserid[ix1][ix2] = rsPickupJoin.getInt("userid");
					// The name parts are joined with no separator.
					tblname[ix1][ix2] = rsPickupJoin.getString("name1") + rsPickupJoin.getString("name2");
					tbladdr[ix1][ix2] = rsPickupJoin.getString("address");
					tbltel[ix1][ix2] = rsPickupJoin.getString("tel");
					tbltelpartner[ix1][ix2] = rsPickupJoin.getString("telpartner");
					tbllevel[ix1][ix2] = rsPickupJoin.getString("levelmark");
					// Remark and memo are joined by an ideographic space. printBody later shows
					// only the first divided piece of the result.
					tblmemo[ix1][ix2] = rsPickupJoin.getString("remark") + "　" + rsPickupJoin.getString("memo");
					tbltime[ix1][ix2] = rsPickupJoin.getInt("time");
					// Pickup rows carry no arrival time, so the arrival column stays blank in this
					// mode.
					tblarrival[ix1][ix2] = 0;
					
					oldcarid = newcarid;
					oldpickup = newpickup;
					
					ix2++;
					linecnt[ix1]++;
					
					// readNext yields null after the last row, which ends the loop.
					rsPickupJoin = dbPickupJoin.readNext(programname);
				}
				
				// Flushes the last car, which no car change follows. If no header has been drawn
				// yet, posy is still 0 and blank is negative, so a page break and a header come
				// first.
				if(linecnt[0] != 0 || linecnt[1] != 0 || linecnt[2] != 0){
					
					if(linecnt[0] != 0) {
						height[0] = (linecnt[0] + 2) * 12;
					}
					if(linecnt[1] != 0) {
						height[1] = (linecnt[1] + 1) * 12 + 6;
					}
					if(linecnt[2] != 0) {
						height[2] = (linecnt[2] + 1) * 12 + 6;
					}
					blank = posy - (height[0] + height[1] + height[2]);
					if(blank < eopheight) {
						doc.newPage();
						this.printHead("M");
					}	
					this.printBody();
				}
				
				for(int i = 0; i < 3; i++) {
					linecnt[i] = 0;
					height[i] = 0;
				}
				// The slots are cleared again because the next two passes reuse slots 0 and 1 for
				// the user list and the leave list.
				this.clearTable();
				
				sqlQuery = "";
				
				// Lists active users whose weekday flag is set for the sheet date. It leaves out
				// anyone on a pickup trip that day and anyone with a live leave row; a user listed
				// twice in the UNION ALL is excluded the same way.
				sqlQuery = sqlQuery + "WITH";
				sqlQuery = sqlQuery + " user AS";
				sqlQuery = sqlQuery + " (";
				sqlQuery = sqlQuery + " SELECT";
				sqlQuery = sqlQuery + " id,name1,name2,kana1,kana2,usestart,useend,address,tel,telpartner,level,remark,memo";
				sqlQuery = sqlQuery + ",pickupcnt,loadtime";
				sqlQuery = sqlQuery + ",sun,mon,tue,wed,thu,fri,sat";
				sqlQuery = sqlQuery + " FROM";
				sqlQuery = sqlQuery + " usertbl";
				sqlQuery = sqlQuery + " WHERE";
				sqlQuery = sqlQuery + "     deldate = ''";
				sqlQuery = sqlQuery + " AND id NOT IN";
				sqlQuery = sqlQuery + "  (";
				// Excludes users already on an 11 to 13 trip and users with a live leave entry for
				// the day. Kind 2 entries match on datefrom and kind 3 entries on date.
				sqlQuery = sqlQuery + "  SELECT userid FROM pickupbodytbl WHERE headid IN(SELECT id FROM pickupheadtbl WHERE date = " + savdate +  " AND pickup in(11,12,13))";
				sqlQuery = sqlQuery + "  UNION ALL";
				sqlQuery = sqlQuery + "  SELECT userid FROM canceltbl WHERE deldate = '' AND datefrom = " + savdate + " AND kind = 2";
				sqlQuery = sqlQuery + "  UNION ALL";
				sqlQuery = sqlQuery + "  SELECT userid FROM canceltbl WHERE deldate = '' AND date = " + savdate + " AND kind = 3";
				sqlQuery = sqlQuery + "  )";
				sqlQuery = sqlQuery + " )";
				sqlQuery = sqlQuery + " SELECT";
				sqlQuery = sqlQuery + " user.id AS id,user.name1 AS name1,user.name2 AS name2,user.kana1 AS kana1,user.kana2 AS kana2";
				sqlQuery = sqlQuery + ",user.usestart AS usestart,user.useend AS useend";
				sqlQuery = sqlQuery + ",user.address AS address,user.tel AS tel,user.telpartner AS telpartner";
				sqlQuery = sqlQuery + ",user.level AS level,user.remark AS remark,user.memo AS memo";
				sqlQuery = sqlQuery + ",user.sun AS sun,user.mon AS mon,user.tue AS tue,user.wed AS wed";
				sqlQuery = sqlQuery + ",user.thu AS thu,user.fri AS fri,user.sat AS sat";
				sqlQuery = sqlQuery + ",cntl.stritem02 AS levelmark";
				sqlQuery = sqlQuery + " FROM";
				sqlQuery = sqlQuery + " user";
				sqlQuery = sqlQuery + " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
				sqlQuery = sqlQuery + "  WHERE";
				// Appends the flag column that matches savweek. Calendar always yields one of the
				// seven cases, so the WHERE is never left empty.
				switch(savweek) {
				case Calendar.SUNDAY:
					sqlQuery = sqlQuery + "      sun = 1";
					break;
				case Calendar.MONDAY:
					sqlQuery = sqlQuery + "      mon = 1";
					break;
				case Calendar.TUESDAY:
					sqlQuery = sqlQuery + "      tue = 1";
					break;
				case Calendar.WEDNESDAY:
					sqlQuery = sqlQuery + "      wed = 1";
					break;
				case Calendar.THURSDAY:
					sqlQuery = sqlQuery + "      thu = 1";
					break;
				case Calendar.FRIDAY:
					sqlQuery = sqlQuery + "      fri = 1";
					break;
				case Calendar.SATURDAY:
					sqlQuery = sqlQuery + "      sat = 1";
					break;
				}
				// Sorted by kana reading, then by pickupcnt, loadtime and address.
				sqlQuery = sqlQuery + " ORDER BY";
				sqlQuery = sqlQuery + " user.kana1,user.kana2,user.pickupcnt,user.loadtime,user.address";
				
				rsUserJoin = dbUserJoin.readSequential(sqlQuery, programname);
				
				// This list fills slot 0 starting from the first rider place.
				ix1 = 0;
				ix2 = 0;
				
				while(rsUserJoin != null) {
					
					swSkip = false;
				
					// A usestart or useend of 0 means no limit. Otherwise the user is skipped when
					// the sheet date falls outside the range.
					if(rsUserJoin.getInt("usestart") != 0) {
						if(rsUserJoin.getInt("usestart") > savdate) {
							swSkip = true;
						}
					}
					if(rsUserJoin.getInt("useend") != 0) {
						if(rsUserJoin.getInt("useend") < savdate) {
							swSkip = true;
						}
					}
					
					// Slot-level fields are zeroed because this section has no car, driver or
					// times.
					if(!swSkip) {
						
						tblcarid[ix1] = 0;
						tbldriver[ix1] = 0;
						tblescort[ix1] = 0;
						tblstime[ix1] = 0;
						tbletime[ix1] = 0;
						tblpickup[ix1] = 0;
						tblorder[ix1] = 0;
						
						tbluserid[ix1][ix2] = rsUserJoin.getInt("id");
						tblname[ix1][ix2] = rsUserJoin.getString("name1") + rsUserJoin.getString("name2");
						tbladdr[ix1][ix2] = rsUserJoin.getString("address");
						tbltel[ix1][ix2] = rsUserJoin.getString("tel");
						tbltelpartner[ix1][ix2] = rsUserJoin.getString("telpartner");
						tbllevel[ix1][ix2] = rsUserJoin.getString("levelmark");
						tblmemo[ix1][ix2] = rsUserJoin.getString("remark") + "　" + rsUserJoin.getString("memo");
						tbltime[ix1][ix2] = 0;
						tblarrival[ix1][ix2] = 0;
						
						ix2++;
						// The slot has 20 places, so the list stops reading once the 20th user is
						// stored.
						if(ix2 == 20) {
							break;
						}
						
						linecnt[ix1]++;
						
					}
					
					rsUserJoin = dbUserJoin.readNext(programname);
				}
				
				// Gathers the live leave rows for the day whose users are active. The first half
				// of the union swaps datefrom and date for kind 2 rows, so the date column of the
				// cancel set holds the matching day for both kinds.
				sqlQuery = "";
				
				sqlQuery = sqlQuery + "WITH";
				sqlQuery = sqlQuery + " cancel AS";
				sqlQuery = sqlQuery + " (";
				sqlQuery = sqlQuery + " SELECT";
				sqlQuery = sqlQuery + " *";
				sqlQuery = sqlQuery + " FROM";
				sqlQuery = sqlQuery + "  (";
				sqlQuery = sqlQuery + "  SELECT id,userid,kind,datefrom AS date,date AS datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
				sqlQuery = sqlQuery + "  WHERE deldate = '' AND kind = 2 AND datefrom = " + savdate;
				sqlQuery = sqlQuery + "  UNION ALL";
				sqlQuery = sqlQuery + "  SELECT id,userid,kind,date,datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
				sqlQuery = sqlQuery + "  WHERE deldate = '' AND kind = 3 AND date = " + savdate;
				sqlQuery = sqlQuery + "  )";
				sqlQuery = sqlQuery + " WHERE";
				sqlQuery = sqlQuery + "     userid IN";
				sqlQuery = sqlQuery + "  (";
				sqlQuery = sqlQuery + "  SELECT";
				sqlQuery = sqlQuery + "  id";
				sqlQuery = sqlQuery + "  FROM";
				sqlQuery = sqlQuery + "  usertbl";
				sqlQuery = sqlQuery + "  WHERE";
				sqlQuery = sqlQuery + "      deldate = ''";
				sqlQuery = sqlQuery + "  )";
				sqlQuery = sqlQuery + " )";
				sqlQuery = sqlQuery + " SELECT";
				sqlQuery = sqlQuery + " cancel.userid AS userid,cancel.date AS date";
				sqlQuery = sqlQuery + ",user.name1 AS name1,user.name2 AS name2";
				sqlQuery = sqlQuery + ",user.usestart AS usestart,user.useend AS useend";
				sqlQuery = sqlQuery + ",user.address AS address";
				sqlQuery = sqlQuery + ",user.tel AS tel,user.telpartner AS telpartner";
				sqlQuery = sqlQuery + ",cntl.stritem02 AS levelmark";
				sqlQuery = sqlQuery + " FROM";
				sqlQuery = sqlQuery + " cancel";
				sqlQuery = sqlQuery + " LEFT JOIN usertbl AS user ON user.id = cancel.userid";
				sqlQuery = sqlQuery + " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
				sqlQuery = sqlQuery + " ORDER BY";
				sqlQuery = sqlQuery + " user.kana1,user.kana2";
				
				rsCancelJoin = dbCancelJoin.readSequential(sqlQuery, programname);
				
				// Leave entries fill slot 1, which printRest draws as its second section.
				ix1 = 1;
				ix2 = 0;
				
				while(rsCancelJoin != null) {
					
					swSkip = false;
				
					if(rsCancelJoin.getInt("usestart") != 0) {
						if(rsCancelJoin.getInt("usestart") > savdate) {
							swSkip = true;
						}
					}
					if(rsCancelJoin.getInt("useend") != 0) {
						if(rsCancelJoin.getInt("useend") < savdate) {
							swSkip = true;
						}
					}
					
					if(!swSkip) {
					
						tblcarid[ix1] = 0;
						tbldriver[ix1] = 0;
						tblescort[ix1] = 0;
						tblstime[ix1] = 0;
						tbletime[ix1] = 0;
						tblpickup[ix1] = 0;
						tblorder[ix1] = 0;
						
						tbluserid[ix1][ix2] = rsCancelJoin.getInt("userid");
						tblname[ix1][ix2] = rsCancelJoin.getString("name1") + rsCancelJoin.getString("name2");
						tbladdr[ix1][ix2] = rsCancelJoin.getString("address");
						tbltel[ix1][ix2] = rsCancelJoin.getString("tel");
						tbltelpartner[ix1][ix2] = rsCancelJoin.getString("telpartner");
						tbllevel[ix1][ix2] = rsCancelJoin.getString("levelmark");
						// Leave rows show no memo.
						tblmemo[ix1][ix2] = "";
						tbltime[ix1][ix2] = 0;
						tblarrival[ix1][ix2] = 0;
						
						ix2++;
						if(ix2 == 20) {
							break;
						}
						
						linecnt[ix1]++;
						
					}
					
					rsCancelJoin = dbCancelJoin.readNext(programname);
					
				}
				
				// printRest runs only if one of the two lists has rows. Its size estimate treats
				// the lists as the blocks of slot 0 and slot 1.
				if(linecnt[0] != 0 || linecnt[1] != 0){
					
					if(linecnt[0] != 0) {
						height[0] = (linecnt[0] + 2) * 12;
					}
					if(linecnt[1] != 0) {
						height[1] = (linecnt[1] + 1) * 12 + 6;
					}
					blank = posy - (height[0] + height[1]);
					if(blank < eopheight) {
						doc.newPage();
						this.printHead("M");
					}	
					this.printRest();
				}
				
			}
			
			// Send mode: the day's 21 to 23 trips car by car, then the trips with code 20 drawn by
			// printSend.
			if(savmode.equals("S")) {
				
				this.clearTable();
				swHead = true;
				
				sqlQuery = "";
				
				sqlQuery = sqlQuery + "WITH"; 
				sqlQuery = sqlQuery + " pickupbody AS";
				sqlQuery = sqlQuery + " (";
				sqlQuery = sqlQuery + " SELECT";
				// Unlike pickup mode this reads atime, so the arrival column gets filled.
				sqlQuery = sqlQuery + " headid,userid,time,atime";
				sqlQuery = sqlQuery + " FROM";
				sqlQuery = sqlQuery + " pickupbodytbl";
				sqlQuery = sqlQuery + " WHERE";
				sqlQuery = sqlQuery + "     headid IN";
				sqlQuery = sqlQuery + "  (";
				sqlQuery = sqlQuery + "  SELECT";
				sqlQuery = sqlQuery + "  id";
				sqlQuery = sqlQuery + "  FROM";
				sqlQuery = sqlQuery + "  pickupheadtbl";
				sqlQuery = sqlQuery + "  WHERE";
				sqlQuery = sqlQuery + "      date = " + savdate;
				sqlQuery = sqlQuery + "  AND pickup IN(21,22,23)";
				sqlQuery = sqlQuery + "  )";
				sqlQuery = sqlQuery + " AND userid IN";
				sqlQuery = sqlQuery + "  (";
				sqlQuery = sqlQuery + "  SELECT";
				sqlQuery = sqlQuery + "  id";
				sqlQuery = sqlQuery + "  FROM";
				sqlQuery = sqlQuery + "  usertbl";
				sqlQuery = sqlQuery + "  WHERE";
				sqlQuery = sqlQuery + "      deldate = ''";
				sqlQuery = sqlQuery + "  )";
				sqlQuery = sqlQuery + " )";
				sqlQuery = sqlQuery + " SELECT";
				sqlQuery = sqlQuery + " pickupbody.userid AS userid,pickupbody.time AS time,pickupbody.atime AS atime";
				sqlQuery = sqlQuery + ",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup";
				sqlQuery = sqlQuery + ",pickuphead.driverid AS driverid,pickuphead.escortid AS escortid";
				sqlQuery = sqlQuery + ",pickuphead.stime AS stime,pickuphead.etime AS etime";
				sqlQuery = sqlQuery + ",pickuphead.code AS code,pickuphead.startorder AS startorder";
				sqlQuery = sqlQuery + ",user.name1 AS name1,user.name2 AS name2";
				sqlQuery = sqlQuery + ",user.address AS address";
				sqlQuery = sqlQuery + ",user.tel AS tel,user.telpartner AS telpartner,user.telneed AS telneed";
				sqlQuery = sqlQuery + ",user.remark AS remark,user.memo AS memo";
				sqlQuery = sqlQuery + ",cntl.stritem02 AS levelmark";
				sqlQuery = sqlQuery + " FROM";
				sqlQuery = sqlQuery + " pickupbody";
				sqlQuery = sqlQuery + " LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
				sqlQuery = sqlQuery + " LEFT JOIN usertbl AS user ON user.id = pickupbody.userid";
				sqlQuery = sqlQuery + " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
				sqlQuery = sqlQuery + " LEFT JOIN carstbl AS cars ON cars.id = pickuphead.carid";
				sqlQuery = sqlQuery + " ORDER BY";
				// There is no id tie-breaker here, so riders with equal times on one trip come in
				// no set order.
				sqlQuery = sqlQuery + " cars.no,pickuphead.pickup,pickupbody.time";
				
				rsPickupJoin = dbPickupJoin.readSequential(sqlQuery, programname);
			
				oldcarid = 0;
				oldpickup = 0;
				ix1 = 0;
				ix2 = 0;
				for(int i = 0; i < 3; i++) {
					linecnt[i] = 0;
					height[i] = 0;
				}
				
				while(rsPickupJoin != null) {
					
					newcarid = rsPickupJoin.getInt("carid");
					newpickup = rsPickupJoin.getInt("pickup");
					
					if(oldcarid != 0) {
						if(newcarid != oldcarid) {
							
							if(swHead) {
								
								this.printHead("S");
								swHead = false;
								
							}
							
							if(linecnt[0] != 0) {
								height[0] = (linecnt[0] + 2) * 12;
							}
							if(linecnt[1] != 0) {
								height[1] = (linecnt[1] + 1) * 12 + 6;
							}
							if(linecnt[2] != 0) {
								height[2] = (linecnt[2] + 1) * 12 + 6;
							}
							blank = posy - (height[0] + height[1] + height[2]);
							if(blank < eopheight) {
								doc.newPage();
								this.printHead("S");
							}	
							this.printBody();
							ix1 = 0;
							ix2 = 0;
							for(int i = 0; i < 3; i++) {
								linecnt[i] = 0;
								height[i] = 0;
							}
							this.clearTable();
						}
					}
					
					// Same slot mapping as in pickup mode, with codes 21, 22 and 23.
					switch(rsPickupJoin.getInt("pickup")) {
					case 21:
						ix1 = 0;
						break;
					case 22:
						ix1 = 1;
						break;
					case 23:
						ix1 = 2;
						break;
					}
					
					if(newpickup != oldpickup) {
						ix2 = 0;
					}
					
					tblcarid[ix1] = rsPickupJoin.getInt("carid");
					tbldriver[ix1] = rsPickupJoin.getInt("driverid");
					tblescort[ix1] = rsPickupJoin.getInt("escortid");
					tblstime[ix1] = rsPickupJoin.getInt("stime");
					tbletime[ix1] = rsPickupJoin.getInt("etime");
					tblpickup[ix1] = rsPickupJoin.getInt("pickup");
					tblorder[ix1] = rsPickupJoin.getInt("startorder");
					
					tbluserid[ix1][ix2] = rsPickupJoin.getInt("userid");
					tblname[ix1][ix2] = rsPickupJoin.getString("name1") + rsPickupJoin.getString("name2");
					tbladdr[ix1][ix2] = rsPickupJoin.getString("address");
					tbltel[ix1][ix2] = rsPickupJoin.getString("tel");
					tbltelpartner[ix1][ix2] = rsPickupJoin.getString("telpartner");
					tbllevel[ix1][ix2] = rsPickupJoin.getString("levelmark");
					tblmemo[ix1][ix2] = rsPickupJoin.getString("remark") + "　" + rsPickupJoin.getString("memo");
					tbltime[ix1][ix2] = rsPickupJoin.getInt("time");
					// atime fills the arrival column, which printBody shows right-aligned when it
					// is non-zero.
					tblarrival[ix1][ix2] = rsPickupJoin.getInt("atime");
					
					oldcarid = newcarid;
					oldpickup = newpickup;
					
					ix2++;
					linecnt[ix1]++;
					
					rsPickupJoin = dbPickupJoin.readNext(programname);
				}
				
				if(linecnt[0] != 0 || linecnt[1] != 0 || linecnt[2] != 0){
					
					if(linecnt[0] != 0) {
						height[0] = (linecnt[0] + 2) * 12;
					}
					if(linecnt[1] != 0) {
						height[1] = (linecnt[1] + 1) * 12 + 6;
					}
					if(linecnt[2] != 0) {
						height[2] = (linecnt[2] + 1) * 12 + 6;
					}
					blank = posy - (height[0] + height[1] + height[2]);
					if(blank < eopheight) {
						doc.newPage();
						this.printHead("S");
					}	
					this.printBody();
				}
				
				// Clears the slots before the code 20 pass; linecnt and height are reset inside
				// that pass.
				this.clearTable();
				
				sqlQuery = "";
				
				sqlQuery = sqlQuery + "WITH";
				sqlQuery = sqlQuery + " pickupbody AS";
				sqlQuery = sqlQuery + " (";
				sqlQuery = sqlQuery + " SELECT";
				sqlQuery = sqlQuery + " headid,userid,time,atime";
				sqlQuery = sqlQuery + " FROM";
				sqlQuery = sqlQuery + " pickupbodytbl";
				sqlQuery = sqlQuery + " WHERE";
				sqlQuery = sqlQuery + "     headid IN";
				sqlQuery = sqlQuery + "  (";
				sqlQuery = sqlQuery + "  SELECT";
				sqlQuery = sqlQuery + "  id";
				sqlQuery = sqlQuery + "  FROM";
				sqlQuery = sqlQuery + "  pickupheadtbl";
				sqlQuery = sqlQuery + "  WHERE";
				sqlQuery = sqlQuery + "      date = " + savdate;
				// Only trips coded 20 are read here.
				sqlQuery = sqlQuery + "  AND pickup IN(20)";
				sqlQuery = sqlQuery + "  )";
				sqlQuery = sqlQuery + " AND userid IN";
				sqlQuery = sqlQuery + "  (";
				sqlQuery = sqlQuery + "  SELECT";
				sqlQuery = sqlQuery + "  id";
				sqlQuery = sqlQuery + "  FROM";
				sqlQuery = sqlQuery + "  usertbl";
				sqlQuery = sqlQuery + "  WHERE";
				sqlQuery = sqlQuery + "      deldate = ''";
				sqlQuery = sqlQuery + "  )";
				sqlQuery = sqlQuery + " )";
				sqlQuery = sqlQuery + " SELECT";
				sqlQuery = sqlQuery + " pickupbody.userid AS userid,pickupbody.time AS time,pickupbody.atime AS atime";
				sqlQuery = sqlQuery + ",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup";
				sqlQuery = sqlQuery + ",pickuphead.driverid AS driverid,pickuphead.escortid AS escortid";
				sqlQuery = sqlQuery + ",pickuphead.stime AS stime,pickuphead.etime AS etime";
				sqlQuery = sqlQuery + ",pickuphead.code AS code,pickuphead.startorder AS startorder";
				sqlQuery = sqlQuery + ",user.name1 AS name1,user.name2 AS name2";
				sqlQuery = sqlQuery + ",user.address AS address";
				sqlQuery = sqlQuery + ",user.tel AS tel,user.telpartner AS telpartner,user.telneed AS telneed";
				sqlQuery = sqlQuery + ",user.remark AS remark,user.memo AS memo";
				sqlQuery = sqlQuery + ",cntl.stritem02 AS levelmark";
				sqlQuery = sqlQuery + " FROM";
				sqlQuery = sqlQuery + " pickupbody";
				sqlQuery = sqlQuery + " LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
				sqlQuery = sqlQuery + " LEFT JOIN usertbl AS user ON user.id = pickupbody.userid";
				sqlQuery = sqlQuery + " LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
				sqlQuery = sqlQuery + " LEFT JOIN carstbl AS cars ON cars.id = pickuphead.carid";
				sqlQuery = sqlQuery + " ORDER BY";
				sqlQuery = sqlQuery + " cars.no,pickuphead.pickup,pickupbody.time";
				
				rsPickupJoin = dbPickupJoin.readSequential(sqlQuery, programname);
			
				// oldpickup plays no part in this pass. Every row goes to slot 0 and only a car
				// change restarts the rider index, so a car's code 20 riders form one list of at
				// most 20.
				oldcarid = 0;
				ix1 = 0;
				ix2 = 0;
				for(int i = 0; i < 3; i++) {
					linecnt[i] = 0;
					height[i] = 0;
				}
				
				while(rsPickupJoin != null) {
					
					newcarid = rsPickupJoin.getInt("carid");

					if(oldcarid != 0) {
						if(newcarid != oldcarid) {
	
							if(linecnt[0] != 0) {
								height[0] = (linecnt[0] + 2) * 12;
							}
							if(linecnt[1] != 0) {
								height[1] = (linecnt[1] + 1) * 12 + 6;
							}
							if(linecnt[2] != 0) {
								height[2] = (linecnt[2] + 1) * 12 + 6;
							}
							blank = posy - (height[0] + height[1] + height[2]);
							if(blank < eopheight) {
								doc.newPage();
								this.printHead("S");
							}	
							// printSend draws slot 0 under its own title row.
							this.printSend();
							ix1 = 0;
							ix2 = 0;
							for(int i = 0; i < 3; i++) {
								linecnt[i] = 0;
								height[i] = 0;
							}
							this.clearTable();
						}
					}
					
					tblcarid[ix1] = rsPickupJoin.getInt("carid");
					tbldriver[ix1] = rsPickupJoin.getInt("driverid");
					tblescort[ix1] = rsPickupJoin.getInt("escortid");
					tblstime[ix1] = rsPickupJoin.getInt("stime");
					tbletime[ix1] = rsPickupJoin.getInt("etime");
					tblpickup[ix1] = rsPickupJoin.getInt("pickup");
					tblorder[ix1] = rsPickupJoin.getInt("startorder");
					
					tbluserid[ix1][ix2] = rsPickupJoin.getInt("userid");
					tblname[ix1][ix2] = rsPickupJoin.getString("name1") + rsPickupJoin.getString("name2");
					tbladdr[ix1][ix2] = rsPickupJoin.getString("address");
					tbltel[ix1][ix2] = rsPickupJoin.getString("tel");
					tbltelpartner[ix1][ix2] = rsPickupJoin.getString("telpartner");
					tbllevel[ix1][ix2] = rsPickupJoin.getString("levelmark");
					tblmemo[ix1][ix2] = rsPickupJoin.getString("remark") + "　" + rsPickupJoin.getString("memo");
					tbltime[ix1][ix2] = rsPickupJoin.getInt("time");
					tblarrival[ix1][ix2] = rsPickupJoin.getInt("atime");
					
					oldcarid = newcarid;
					
					ix2++;
					linecnt[ix1]++;
					
					rsPickupJoin = dbPickupJoin.readNext(programname);
				}
				
				// Flushes the last car of the code 20 pass. Only slot 0 is used, so only its
				// height counts.
				if(linecnt[0] != 0 ){
					
					if(linecnt[0] != 0) {
						height[0] = (linecnt[0] + 2) * 12;
					}
					blank = posy - height[0];
					if(blank < eopheight) {
						doc.newPage();
						this.printHead("S");
					}	
					this.printSend();
				}
			}		
		} catch (Exception e) {
			// Any SQL or drawing error stops the listing. swError makes init leave the file
			// unclosed and unshown.
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" +
							st[0].getLineNumber() + " " +
							e.getClass().getName() + ": " + 
							e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
			swError = true;
		} finally {
			// Every reader is closed, then the connection, whether or not the listing finished.
			// After this the print methods can no longer look up names.
			dbPickupJoin.closeDB(programname);
			dbUserJoin.closeDB(programname);
			dbCancelJoin.closeDB(programname);
			dbStaff.closeDB(programname);
			dbCars.closeDB(programname);
			cnSQLite.closeCN();
		}
	}
	
	/**
	 * Zeroes every numeric slot and sets every text slot to an empty string. The print methods
	 * compare names, addresses and memos with equals(""), so the text slots must not be left null.
	 */
	private void clearTable() {
		
		for(int i = 0; i < 3; i++) {
			
			tblcarid[i] = 0;
			tbldriver[i] = 0;
			tblescort[i] = 0;
			tblstime[i] = 0;
			tbletime[i] = 0;
			tblpickup[i] = 0;
			tblorder[i] = 0;
			
			for(int j = 0; j < 20; j++) {
				tbluserid[i][j] = 0;
				tblname[i][j] = "";
				tbladdr[i][j] = "";
				tbltel[i][j] = "";
				tbltelpartner[i][j] = "";
				tbllevel[i][j] = "";
				tblmemo[i][j] = "";
				tbltime[i][j] = 0;
				tblarrival[i][j] = 0;
			}
		}
	}
	
	/**
	 * Draws the date, the weekday and a direction label at the left, the title in the centre and
	 * planame at the right, all on the baseline 804. It then sets posy to 800 so the first block
	 * starts just below. "M" gives the pickup label, and any other value gives the send label.
	 */
	private void printHead(String lnkpickup) {
		
		BaseFont fnt = null;
		
		try {
			// A CJK font with horizontal Unicode encoding so that Japanese text can be drawn; each
			// print method creates the same font.
			fnt = BaseFont.createFont("HeiseiMin-W3", "UniJIS-UCS2-H", false);
		} catch (DocumentException | IOException e) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" +
							st[0].getLineNumber() + " " +
							e.getClass().getName() + ": " + 
							e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
		}
	
		PdfContentByte cb = writer.getDirectContent();
		cb.beginText();
		cb.setColorFill(CMYKColor.BLACK);
		
		String smsg = "";
		
		cb.setFontAndSize(fnt, 10);

		// A month of 3 and a day of 7 come out as 03月07日, after the year and before the weekday
		// suffix.
		smsg = savgen + fmt.format(savyy)+"年"+fmt.format(savmm)+"月"+fmt.format(savdd)+"日 "+weekname[savweek];
		if(lnkpickup.equals("M"))  {
			smsg = smsg + "    （迎え便）";
		} else {
			smsg = smsg + "    （送り便）";
		}
		cb.showTextAligned(Element.ALIGN_LEFT, smsg, 30.0f, 804.0f, 0.0f);
		
		cb.setFontAndSize(fnt, 14);
		
		smsg = "送　迎　表";
		cb.showTextAligned(Element.ALIGN_CENTER, smsg, 300.0f, 804.0f, 0.0f);
		
		cb.setFontAndSize(fnt, 10);
		cb.showTextAligned(Element.ALIGN_RIGHT, planame, 570.0f, 804.0f, 0.0f);

		cb.endText();
		
		// Resets the cursor for the new page; every block below starts from this value.
		posy = 800;
		
	}

	/**
	 * Draws one car. A dark title row shows the car name. Each of the three slots whose first
	 * rider has a non-zero time then gets a light trip header with driver, escort, start and end
	 * times and start order, and one 12-point row per rider with a non-zero time. Each trip ends
	 * with a 6-point gap and the car with another 6. The SQLException from the name lookups is
	 * handled by dataSet's catch.
	 */
	private void printBody() throws SQLException {
		
		BaseFont fnt = null;
		
		try {
			fnt = BaseFont.createFont("HeiseiMin-W3", "UniJIS-UCS2-H", false);
		} catch (DocumentException | IOException e) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" +
							st[0].getLineNumber() + " " +
							e.getClass().getName() + ": " + 
							e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
		}
	
		PdfContentByte cb = writer.getDirectContent();
		cb.beginText();
		cb.setColorFill(CMYKColor.BLACK);
		
		cb.setFontAndSize(fnt, 10);
		
		String smsg = "";
		
		// The title bar is filled first, and the fill switches back to black so text and lines
		// draw over the gray.
		cb.setRGBColorFill(210, 210, 210);
		cb.rectangle(30.0f,posy - 12,540.0f,12.0f);
		cb.fill();
		cb.setLineWidth(.5f);
		cb.setColorFill(CMYKColor.BLACK);
		cb.setLineDash(1.0f);
		cb.moveTo(30.0f,posy);
		cb.lineTo(570.0f,posy);
		cb.moveTo(30.0f,posy);
		cb.lineTo(30.0f,posy - 12);
		cb.moveTo(570.0f,posy);
		cb.lineTo(570.0f,posy - 12);
		cb.moveTo(30.0f,posy - 12);
		cb.lineTo(570.0f,posy - 12);
		
		String carname = "";
		
		// The car name comes from the first slot with a car id, so a car whose first trip is empty
		// still gets its name.
		if(tblcarid[0] != 0) {
			carname = this.getCarname(tblcarid[0]);
		} else if(tblcarid[1] != 0) {
			carname = this.getCarname(tblcarid[1]);
		} else if(tblcarid[2] != 0) {
			carname = this.getCarname(tblcarid[2]);
		}
		cb.showTextAligned(Element.ALIGN_LEFT, carname, 35, posy - 10, 0.0f);
		// stroke draws the path segments built so far.
		cb.stroke();
		posy = posy - 12;
		
		String wrkdriver = "";
		String wrkescort = "";
		String wrktime = "";
		String wrkorder = "";
		String[] wrkmemo = null;

		// A slot is drawn only if its first rider has a time; clearTable leaves empty slots at 0.
		if(tbltime[0][0] != 0) {
			
			cb.setRGBColorFill(240, 240, 240);
			cb.rectangle(30.0f,posy - 12,540.0f,12.0f);
			cb.fill();
			cb.setLineWidth(.5f);
			cb.setColorFill(CMYKColor.BLACK);
			cb.setLineDash(1.0f);
			
			smsg = "１便";
			cb.moveTo(30.0f,posy);
			cb.lineTo(570.0f,posy);
			cb.moveTo(30.0f,posy);
			cb.lineTo(30.0f,posy - 12);
			cb.showTextAligned(Element.ALIGN_LEFT, smsg, 35.0f, posy - 10, 0.0f);
			
			// Staff ids are looked up through dbStaff; an id with no row gives an empty name.
			wrkdriver = this.getStaffname(tbldriver[0]);
			wrkescort = this.getStaffname(tblescort[0]);
			cb.showTextAligned(Element.ALIGN_LEFT, wrkdriver, 65.0f, posy - 10, 0.0f);
			cb.showTextAligned(Element.ALIGN_LEFT, wrkescort, 155.0f, posy - 10, 0.0f);
			
			wrktime = "出発 " + setTime.minutetotime(tblstime[0]) + "     到着 " + setTime.minutetotime(tbletime[0]);
			cb.showTextAligned(Element.ALIGN_LEFT, wrktime, 277.0f, posy - 10, 0.0f);
			
			// startorder is the order number times ten plus a sub-number
			wrkorder = "";
			// A startorder of 35 shows as 3-5, 30 shows as 3, and 0 shows nothing.
			if(tblorder[0] != 0) {
				
				int order = tblorder[0] / 10;
				int seq = tblorder[0] % 10;
				
				if(seq == 0) {
					wrkorder = Integer.toString(order);
				} else {
					wrkorder = Integer.toString(order) + "-" + Integer.toString(seq);
				}
			}
			cb.showTextAligned(Element.ALIGN_LEFT, wrkorder, 530.0f, posy - 10, 0.0f);
			
			cb.moveTo(570.0f,posy);
			cb.lineTo(570.0f,posy - 12);
			cb.moveTo(30.0f,posy - 12);
			cb.lineTo(570.0f,posy - 12);
			posy = posy - 12;
			
			// Scans all 20 places and skips those with time 0, so only riders with a set time are
			// drawn.
			for(int i = 0; i < 20; i++) {
				if(tbltime[0][i] != 0) {
					cb.moveTo(30.0f,posy);
					cb.lineTo(30.0f,posy - 12);
					smsg = setTime.minutetotime(tbltime[0][i]);
					cb.showTextAligned(Element.ALIGN_CENTER, smsg, 45.0f, posy - 10, 0.0f);
					cb.moveTo(60.0f,posy);
					cb.lineTo(60.0f,posy - 12);
					// Names longer than six characters are cut to the first six to fit the column
					// between x 60 and 130.
					if(!tblname[0][i].equals("")) {
						if(tblname[0][i].length() <= 6) {
							smsg = tblname[0][i];
						} else {
							smsg = tblname[0][i].substring(0,6);
						}
						cb.showTextAligned(Element.ALIGN_LEFT, smsg, 62.0f, posy - 10, 0.0f);
					}
					cb.moveTo(130.0f,posy);
					cb.lineTo(130.0f,posy - 12);
					if(!tbladdr[0][i].equals("")) {
						smsg = countCharacter.checkCharacter(tbladdr[0][i], 110, 10);
						cb.showTextAligned(Element.ALIGN_LEFT, smsg, 132.0f, posy - 10, 0.0f);
					}
					cb.moveTo(245.0f,posy);
					cb.lineTo(245.0f,posy - 12);
					if(!tbltel[0][i].equals("")) {
						// tel and telpartner are printed end to end with no separator.
						smsg = tbltel[0][i] + tbltelpartner[0][i];
						cb.showTextAligned(Element.ALIGN_LEFT, smsg, 247.0f, posy - 10, 0.0f);
					}
					cb.moveTo(340.0f,posy);
					cb.lineTo(340.0f,posy - 12);
					// The memo is drawn at 9 points and only its first divided piece is shown. The
					// size goes back to 10 for the next row.
					if(!tblmemo[0][i].equals("")) {
						cb.setFontAndSize(fnt, 9);
						wrkmemo = countCharacter.getDivstring(tblmemo[0][i], 200, 9);
						smsg = wrkmemo[0];
						cb.showTextAligned(Element.ALIGN_LEFT, smsg, 342.0f, posy - 10, 0.0f);
						cb.setFontAndSize(fnt, 10);
					}
					if(tblarrival[0][i] != 0) {
						smsg = setTime.minutetotime(tblarrival[0][i]);
						cb.showTextAligned(Element.ALIGN_RIGHT, smsg, 568.0f, posy - 10, 0.0f);
					}
					cb.moveTo(570.0f,posy);
					cb.lineTo(570.0f,posy - 12);
					cb.moveTo(30.0f,posy - 12);
					cb.lineTo(570.0f,posy - 12);
					posy = posy - 12;
				}
			}
			cb.stroke();
			// Gap between trips, counted in the 6 added per slot in dataSet's estimate.
			posy = posy - 6;
		}
		
		// Second trip, in the same layout as the first and drawn only if its first rider has a
		// time.
		if(tbltime[1][0] != 0) {
			
			cb.setRGBColorFill(240, 240, 240);
			cb.rectangle(30.0f,posy - 12,540.0f,12.0f);
			cb.fill();
			cb.setLineWidth(.5f);
			cb.setColorFill(CMYKColor.BLACK);
			cb.setLineDash(1.0f);
			cb.moveTo(30.0f,posy);
			cb.lineTo(570.0f,posy);
			cb.moveTo(30.0f,posy);
			cb.lineTo(30.0f,posy - 12);
			
			smsg = "２便";
			cb.showTextAligned(Element.ALIGN_LEFT, smsg, 35.0f, posy - 10, 0.0f);
		
			wrkdriver = this.getStaffname(tbldriver[1]);
			wrkescort = this.getStaffname(tblescort[1]);
			cb.showTextAligned(Element.ALIGN_LEFT, wrkdriver, 65.0f, posy - 10, 0.0f);
			cb.showTextAligned(Element.ALIGN_LEFT, wrkescort, 155.0f, posy - 10, 0.0f);
			
			wrktime = "出発 " + setTime.minutetotime(tblstime[1]) + "     到着 " + setTime.minutetotime(tbletime[1]);
			cb.showTextAligned(Element.ALIGN_LEFT, wrktime, 277.0f, posy - 10, 0.0f);
			
			wrkorder = "";
			if(tblorder[1] != 0) {
				
				int order = tblorder[1] / 10;
				int seq = tblorder[1] % 10;
				
				if(seq == 0) {
					wrkorder = Integer.toString(order);
				} else {
					wrkorder = Integer.toString(order) + "-" + Integer.toString(seq);
				}
			}
			cb.showTextAligned(Element.ALIGN_LEFT, wrkorder, 530.0f, posy - 10, 0.0f);
			
			cb.moveTo(570.0f,posy);
			cb.lineTo(570.0f,posy - 12);
			cb.moveTo(30.0f,posy - 12);
			cb.lineTo(570.0f,posy - 12);
			posy = posy - 12;
			
			for(int i = 0; i < 20; i++) {
				if(tbltime[1][i] != 0) {
					cb.moveTo(30.0f,posy);
					cb.lineTo(30.0f,posy - 12);
					smsg = setTime.minutetotime(tbltime[1][i]);
					cb.showTextAligned(Element.ALIGN_CENTER, smsg, 45.0f, posy - 10, 0.0f);
					cb.moveTo(60.0f,posy);
					cb.lineTo(60.0f,posy - 12);
					if(!tblname[1][i].equals("")) {
						if(tblname[1][i].length() <= 6) {
							smsg = tblname[1][i];
						} else {
							smsg = tblname[1][i].substring(0,6);
						}
						cb.showTextAligned(Element.ALIGN_LEFT, smsg, 62.0f, posy - 10, 0.0f);
					}
					cb.moveTo(130.0f,posy);
					cb.lineTo(130.0f,posy - 12);
					if(!tbladdr[1][i].equals("")) {
						smsg = countCharacter.checkCharacter(tbladdr[1][i], 110, 10);
						cb.showTextAligned(Element.ALIGN_LEFT, smsg, 132.0f, posy - 10, 0.0f);
					}
					cb.moveTo(245.0f,posy);
					cb.lineTo(245.0f,posy - 12);
					if(!tbltel[1][i].equals("")) {
						smsg = tbltel[1][i] + tbltelpartner[1][i];
						cb.showTextAligned(Element.ALIGN_LEFT, smsg, 247.0f, posy - 10, 0.0f);
					}
					cb.moveTo(340.0f,posy);
					cb.lineTo(340.0f,posy - 12);
					if(!tblmemo[1][i].equals("")) {
						cb.setFontAndSize(fnt, 9);
						wrkmemo = countCharacter.getDivstring(tblmemo[1][i], 200, 9);
						smsg = wrkmemo[0];
						cb.showTextAligned(Element.ALIGN_LEFT, smsg, 342.0f, posy - 10, 0.0f);
						cb.setFontAndSize(fnt, 10);
					}
					if(tblarrival[1][i] != 0) {
						smsg = setTime.minutetotime(tblarrival[1][i]);
						cb.showTextAligned(Element.ALIGN_RIGHT, smsg, 568.0f, posy - 10, 0.0f);
					}
					cb.moveTo(570.0f,posy);
					cb.lineTo(570.0f,posy - 12);
					cb.moveTo(30.0f,posy - 12);
					cb.lineTo(570.0f,posy - 12);
					posy = posy - 12;
				}
			}
			cb.stroke();
			posy = posy - 6;
		}
		
		// Third trip, in the same layout.
		if(tbltime[2][0] != 0) {
			
			cb.setRGBColorFill(240, 240, 240);
			cb.rectangle(30.0f,posy - 12,540.0f,12.0f);
			cb.fill();
			cb.setLineWidth(.5f);
			cb.setColorFill(CMYKColor.BLACK);
			cb.setLineDash(1.0f);
			cb.moveTo(30.0f,posy);
			cb.lineTo(570.0f,posy);
			cb.moveTo(30.0f,posy);
			cb.lineTo(30.0f,posy - 12);
			
			smsg = "３便";
			cb.showTextAligned(Element.ALIGN_LEFT, smsg, 35.0f, posy - 10, 0.0f);
			
			wrkdriver = this.getStaffname(tbldriver[2]);
			wrkescort = this.getStaffname(tblescort[2]);
			cb.showTextAligned(Element.ALIGN_LEFT, wrkdriver, 65.0f, posy - 10, 0.0f);
			cb.showTextAligned(Element.ALIGN_LEFT, wrkescort, 155.0f, posy - 10, 0.0f);
			
			wrktime = "出発 " + setTime.minutetotime(tblstime[2]) + "     到着 " + setTime.minutetotime(tbletime[2]);
			cb.showTextAligned(Element.ALIGN_LEFT, wrktime, 277.0f, posy - 10, 0.0f);
			
			wrkorder = "";
			if(tblorder[2] != 0) {
				
				int order = tblorder[2] / 10;
				int seq = tblorder[2] % 10;
				
				if(seq == 0) {
					wrkorder = Integer.toString(order);
				} else {
					wrkorder = Integer.toString(order) + "-" + Integer.toString(seq);
				}
			}
			cb.showTextAligned(Element.ALIGN_LEFT, wrkorder, 530.0f, posy - 10, 0.0f);
			
			cb.moveTo(570.0f,posy);
			cb.lineTo(570.0f,posy - 12);
			cb.moveTo(30.0f,posy - 12);
			cb.lineTo(570.0f,posy - 12);
			posy = posy - 12;
			
			for(int i = 0; i < 20; i++) {
				if(tbltime[2][i] != 0) {
					cb.moveTo(30.0f,posy);
					cb.lineTo(30.0f,posy - 12);
					smsg = setTime.minutetotime(tbltime[2][i]);
					cb.showTextAligned(Element.ALIGN_CENTER, smsg, 45.0f, posy - 10, 0.0f);
					cb.moveTo(60.0f,posy);
					cb.lineTo(60.0f,posy - 12);
					if(!tblname[2][i].equals("")) {
						if(tblname[2][i].length() <= 6) {
							smsg = tblname[2][i];
						} else {
							smsg = tblname[2][i].substring(0,6);
						}
						cb.showTextAligned(Element.ALIGN_LEFT, smsg, 62.0f, posy - 10, 0.0f);
					}
					cb.moveTo(130.0f,posy);
					cb.lineTo(130.0f,posy - 12);
					if(!tbladdr[2][i].equals("")) {
						smsg = countCharacter.checkCharacter(tbladdr[2][i], 110, 10);
						cb.showTextAligned(Element.ALIGN_LEFT, smsg, 132.0f, posy - 10, 0.0f);
					}
					cb.moveTo(245.0f,posy);
					cb.lineTo(245.0f,posy - 12);
					if(!tbltel[2][i].equals("")) {
						smsg = tbltel[2][i] + tbltelpartner[2][i];
						cb.showTextAligned(Element.ALIGN_LEFT, smsg, 247.0f, posy - 10, 0.0f);
					}
					cb.moveTo(340.0f,posy);
					cb.lineTo(340.0f,posy - 12);
					if(!tblmemo[2][i].equals("")) {
						cb.setFontAndSize(fnt, 9);
						wrkmemo = countCharacter.getDivstring(tblmemo[2][i], 200, 9);
						smsg = wrkmemo[0];
						cb.showTextAligned(Element.ALIGN_LEFT, smsg, 342.0f, posy - 10, 0.0f);
						cb.setFontAndSize(fnt, 10);
					}
					if(tblarrival[2][i] != 0) {
						smsg = setTime.minutetotime(tblarrival[2][i]);
						cb.showTextAligned(Element.ALIGN_RIGHT, smsg, 568.0f, posy - 10, 0.0f);
					}
					cb.moveTo(570.0f,posy);
					cb.lineTo(570.0f,posy - 12);
					cb.moveTo(30.0f,posy - 12);
					cb.lineTo(570.0f,posy - 12);
					posy = posy - 12;
				}
			}
			cb.stroke();
			posy = posy - 6;
		}
		
		cb.endText();
		
		// Gap after the whole car.
		posy = posy - 6;
		
	}
	
	/**
	 * Draws one car's code 20 riders from slot 0. A dark title row carries a fixed label instead
	 * of the car name, one light header row shows driver, escort and times, and a row follows for
	 * each rider with a non-zero time. Unlike printBody it shows no trip number or start order,
	 * and it draws the header even when no rider has a time.
	 */
	private void printSend() throws SQLException {
		
		BaseFont fnt = null;
		
		try {
			fnt = BaseFont.createFont("HeiseiMin-W3", "UniJIS-UCS2-H", false);
		} catch (DocumentException | IOException e) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" +
							st[0].getLineNumber() + " " +
							e.getClass().getName() + ": " + 
							e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
		}
	
		PdfContentByte cb = writer.getDirectContent();
		cb.beginText();
		cb.setColorFill(CMYKColor.BLACK);
		
		cb.setFontAndSize(fnt, 10);
		
		String smsg = "";
		
		cb.setRGBColorFill(210, 210, 210);
		cb.rectangle(30.0f,posy - 12,540.0f,12.0f);
		cb.fill();
		cb.setLineWidth(.5f);
		cb.setColorFill(CMYKColor.BLACK);
		cb.setLineDash(1.0f);
		cb.moveTo(30.0f,posy);
		cb.lineTo(570.0f,posy);
		cb.moveTo(30.0f,posy);
		cb.lineTo(30.0f,posy - 12);
		cb.moveTo(570.0f,posy);
		cb.lineTo(570.0f,posy - 12);
		cb.moveTo(30.0f,posy - 12);
		cb.lineTo(570.0f,posy - 12);
		
		// The label is right-aligned at x 295, so it ends near the page centre.
		cb.showTextAligned(Element.ALIGN_RIGHT, "支援送り", 295.0f, posy - 10, 0.0f);
		cb.stroke();
		posy = posy - 12;
		cb.setRGBColorFill(240, 240, 240);
		cb.rectangle(30.0f,posy - 12,540.0f,12.0f);
		cb.fill();
		cb.setLineWidth(.5f);
		cb.setColorFill(CMYKColor.BLACK);
		cb.setLineDash(1.0f);
		
		String wrkdriver = "";
		String wrkescort = "";
		String wrktime = "";
		String[] wrkmemo = null;
		
		cb.moveTo(30.0f,posy);
		cb.lineTo(30.0f,posy - 12);
	
		wrkdriver = this.getStaffname(tbldriver[0]);
		wrkescort = this.getStaffname(tblescort[0]);
		cb.showTextAligned(Element.ALIGN_LEFT, wrkdriver, 65.0f, posy - 10, 0.0f);
		cb.showTextAligned(Element.ALIGN_LEFT, wrkescort, 155.0f, posy - 10, 0.0f);
		
		wrktime = "出発 " + setTime.minutetotime(tblstime[0]) + "     到着 " + setTime.minutetotime(tbletime[0]);
		cb.showTextAligned(Element.ALIGN_LEFT, wrktime, 277.0f, posy - 10, 0.0f);
	
		cb.moveTo(30.0f,posy);
		cb.lineTo(570.0f,posy);
		cb.moveTo(570.0f,posy);
		cb.lineTo(570.0f,posy - 12);
		cb.moveTo(30.0f,posy - 12);
		cb.lineTo(570.0f,posy - 12);
		posy = posy - 12;
		
		// Riders with time 0 are skipped, as in printBody.
		for(int i = 0; i < 20; i++) {
			
			if(tbltime[0][i] != 0) {
				cb.moveTo(30.0f,posy);
				cb.lineTo(30.0f,posy - 12);
				smsg = setTime.minutetotime(tbltime[0][i]);
				cb.showTextAligned(Element.ALIGN_CENTER, smsg, 45.0f, posy - 10, 0.0f);
				cb.moveTo(60.0f,posy);
				cb.lineTo(60.0f,posy - 12);
				if(!tblname[0][i].equals("")) {
					if(tblname[0][i].length() <= 6) {
						smsg = tblname[0][i];
					} else {
						smsg = tblname[0][i].substring(0,6);
					}
					cb.showTextAligned(Element.ALIGN_LEFT, smsg, 62.0f, posy - 10, 0.0f);
				}
				cb.moveTo(130.0f,posy);
				cb.lineTo(130.0f,posy - 12);
				if(!tbladdr[0][i].equals("")) {
					smsg = countCharacter.checkCharacter(tbladdr[0][i], 110, 10);
					cb.showTextAligned(Element.ALIGN_LEFT, smsg, 132.0f, posy - 10, 0.0f);
				}
				cb.moveTo(245.0f,posy);
				cb.lineTo(245.0f,posy - 12);
				if(!tbltel[0][i].equals("")) {
					smsg = tbltel[0][i] + tbltelpartner[0][i];
					cb.showTextAligned(Element.ALIGN_LEFT, smsg, 247.0f, posy - 10, 0.0f);
				}
				cb.moveTo(340.0f,posy);
				cb.lineTo(340.0f,posy - 12);
				if(!tblmemo[0][i].equals("")) {
					cb.setFontAndSize(fnt, 9);
					wrkmemo = countCharacter.getDivstring(tblmemo[0][i], 200, 9);
					smsg = wrkmemo[0];
					cb.showTextAligned(Element.ALIGN_LEFT, smsg, 342.0f, posy - 10, 0.0f);
					cb.setFontAndSize(fnt, 10);
				}
				if(tblarrival[0][i] != 0) {
					smsg = setTime.minutetotime(tblarrival[0][i]);
					cb.showTextAligned(Element.ALIGN_RIGHT, smsg, 568.0f, posy - 10, 0.0f);
				}
				cb.moveTo(570.0f,posy);
				cb.lineTo(570.0f,posy - 12);
				cb.moveTo(30.0f,posy - 12);
				cb.lineTo(570.0f,posy - 12);
				posy = posy - 12;
			}
		}
		
		// One stroke draws every rider line of the block.
		cb.stroke();
		
		cb.endText();
		
		posy = posy - 6;
			
	}

	/**
	 * Draws the two lists that dataSet's user and leave passes left in slots 0 and 1, each under
	 * its own dark title row. The rows have no trip header, no time and no arrival.
	 */
	private void printRest() {
		
		BaseFont fnt = null;
		
		try {
			fnt = BaseFont.createFont("HeiseiMin-W3", "UniJIS-UCS2-H", false);
		} catch (DocumentException | IOException e) {
			StackTraceElement[] st = e.getStackTrace();
			String strLog = programname + "=" +
							st[0].getLineNumber() + " " +
							e.getClass().getName() + ": " + 
							e.getMessage();
			logWrite.logWrite(strLog);
			e.printStackTrace();
		}
	
		PdfContentByte cb = writer.getDirectContent();
		cb.beginText();
		cb.setColorFill(CMYKColor.BLACK);
		
		cb.setFontAndSize(fnt, 10);
		
		String smsg = "";
		String[] wrkmemo = null;
		
		smsg = "";
		
		// row 0: users without a pickup that day
		reccnt = 0;
		// reccnt becomes one past the last used place. The loops in dataSet fill places from 0
		// without gaps, so this equals the list length; ids in places 0 to 4 give 5.
		for(int i = 0; i < 20; i++) {
			if(tbluserid[0][i] != 0) {
				reccnt = i + 1;
			}
		}
		if(reccnt != 0) {
			
			cb.setRGBColorFill(210, 210, 210);
			cb.rectangle(30.0f,posy - 12,540.0f,12.0f);
			cb.fill();
			cb.setLineWidth(.5f);
			cb.setColorFill(CMYKColor.BLACK);
			cb.setLineDash(1.0f);
			cb.moveTo(30.0f,posy);
			cb.lineTo(570.0f,posy);
			cb.moveTo(30.0f,posy);
			cb.lineTo(30.0f,posy - 12);
			cb.moveTo(570.0f,posy);
			cb.lineTo(570.0f,posy - 12);
			cb.moveTo(30.0f,posy - 12);
			cb.lineTo(570.0f,posy - 12);
			
			cb.showTextAligned(Element.ALIGN_LEFT, "送迎なし", 35.0f, posy - 10, 0.0f);
			cb.stroke();
			posy = posy - 12;

			cb.setLineWidth(.5f);
			cb.setColorFill(CMYKColor.BLACK);
			cb.setLineDash(1.0f);
			
			for(int i = 0; i < reccnt; i++) {
				
				cb.moveTo(30.0f,posy);
				cb.lineTo(30.0f,posy - 12);
				// The time cell stays empty because these users have no trip time.
				smsg = "";
				cb.showTextAligned(Element.ALIGN_CENTER, smsg, 45.0f, posy - 10, 0.0f);
				cb.moveTo(60.0f,posy);
				cb.lineTo(60.0f,posy - 12);
				if(!tblname[0][i].equals("")) {
					if(tblname[0][i].length() <= 6) {
						smsg = tblname[0][i];
					} else {
						smsg = tblname[0][i].substring(0,6);
					}
					cb.showTextAligned(Element.ALIGN_LEFT, smsg, 62.0f, posy - 10, 0.0f);
				}
				cb.moveTo(130.0f,posy);
				cb.lineTo(130.0f,posy - 12);
				if(!tbladdr[0][i].equals("")) {
					smsg = countCharacter.checkCharacter(tbladdr[0][i], 110, 10);
					cb.showTextAligned(Element.ALIGN_LEFT, smsg, 132.0f, posy - 10, 0.0f);
				}
				cb.moveTo(245.0f,posy);
				cb.lineTo(245.0f,posy - 12);
				if(!tbltel[0][i].equals("")) {
					smsg = tbltel[0][i] + tbltelpartner[0][i];
					cb.showTextAligned(Element.ALIGN_LEFT, smsg, 247.0f, posy - 10, 0.0f);
				}
				cb.moveTo(340.0f,posy);
				cb.lineTo(340.0f,posy - 12);
				if(!tblmemo[0][i].equals("")) {
					cb.setFontAndSize(fnt, 9);
					wrkmemo = countCharacter.getDivstring(tblmemo[0][i], 200, 9);
					smsg = wrkmemo[0];
					cb.showTextAligned(Element.ALIGN_LEFT, smsg, 342.0f, posy - 10, 0.0f);
					cb.setFontAndSize(fnt, 10);
				}
				cb.moveTo(570.0f,posy);
				cb.lineTo(570.0f,posy - 12);
				cb.moveTo(30.0f,posy - 12);
				cb.lineTo(570.0f,posy - 12);
				posy = posy - 12;
			}
			
			cb.stroke();
			posy = posy - 6;
			
		}
		
		smsg = "";
		
		// row 1: users who cancelled for that day
		reccnt = 0;
		// Same count for the leave list in slot 1.
		for(int i = 0; i < 20; i++) {
			if(tbluserid[1][i] != 0) {
				reccnt = i + 1;
			}
		}
		if(reccnt != 0) {
			
			cb.setRGBColorFill(210, 210, 210);
			cb.rectangle(30.0f,posy - 12,540.0f,12.0f);
			cb.fill();
			cb.setLineWidth(.5f);
			cb.setColorFill(CMYKColor.BLACK);
			cb.setLineDash(1.0f);
			cb.moveTo(30.0f,posy);
			cb.lineTo(570.0f,posy);
			cb.moveTo(30.0f,posy);
			cb.lineTo(30.0f,posy - 12);
			cb.moveTo(570.0f,posy);
			cb.lineTo(570.0f,posy - 12);
			cb.moveTo(30.0f,posy - 12);
			cb.lineTo(570.0f,posy - 12);
			
			cb.showTextAligned(Element.ALIGN_LEFT, "休み", 35.0f, posy - 10, 0.0f);
			cb.stroke();
			posy = posy - 12;

			cb.setLineWidth(.5f);
			cb.setColorFill(CMYKColor.BLACK);
			cb.setLineDash(1.0f);
			
			for(int i = 0; i < reccnt; i++) {
				
				cb.moveTo(30.0f,posy);
				cb.lineTo(30.0f,posy - 12);
				smsg = "";
				cb.showTextAligned(Element.ALIGN_CENTER, smsg, 45.0f, posy - 10, 0.0f);
				cb.moveTo(60.0f,posy);
				cb.lineTo(60.0f,posy - 12);
				if(!tblname[1][i].equals("")) {
					if(tblname[1][i].length() <= 6) {
						smsg = tblname[1][i];
					} else {
						smsg = tblname[1][i].substring(0,6);
					}
					cb.showTextAligned(Element.ALIGN_LEFT, smsg, 62.0f, posy - 10, 0.0f);
				}
				cb.moveTo(130.0f,posy);
				cb.lineTo(130.0f,posy - 12);
				if(!tbladdr[1][i].equals("")) {
					smsg = countCharacter.checkCharacter(tbladdr[1][i], 110, 10);
					cb.showTextAligned(Element.ALIGN_LEFT, smsg, 132.0f, posy - 10, 0.0f);
				}
				cb.moveTo(245.0f,posy);
				cb.lineTo(245.0f,posy - 12);
				if(!tbltel[1][i].equals("")) {
					smsg = tbltel[1][i] + tbltelpartner[1][i];
					cb.showTextAligned(Element.ALIGN_LEFT, smsg, 247.0f, posy - 10, 0.0f);
				}
				cb.moveTo(340.0f,posy);
				cb.lineTo(340.0f,posy - 12);
				// Leave rows were stored with an empty memo, so this branch draws nothing for
				// them.
				if(!tblmemo[1][i].equals("")) {
					cb.setFontAndSize(fnt, 9);
					wrkmemo = countCharacter.getDivstring(tblmemo[1][i], 200, 9);
					smsg = wrkmemo[0];
					cb.showTextAligned(Element.ALIGN_LEFT, smsg, 342.0f, posy - 10, 0.0f);
					cb.setFontAndSize(fnt, 10);
				}
				cb.moveTo(570.0f,posy);
				cb.lineTo(570.0f,posy - 12);
				cb.moveTo(30.0f,posy - 12);
				cb.lineTo(570.0f,posy - 12);
				posy = posy - 12;
			}
			
			cb.stroke();
			posy = posy - 6;
			
		}
		
		// Text mode closes once after both sections, matching the single beginText above.
		cb.endText();
		
		posy = posy - 6;
	}
	
	/**
	 * Looks up a car's name by id through dbCars on the connection dataSet holds open. Returns an
	 * empty string when no row matches, and overwrites the shared sqlQuery.
	 */
	private String getCarname(int lnkcarid) throws SQLException {
		
		String rtnname = "";
		
		sqlQuery = "";
		
		sqlQuery = sqlQuery + " SELECT";
		sqlQuery = sqlQuery + " name";
		sqlQuery = sqlQuery + " FROM";
		sqlQuery = sqlQuery + " carstbl AS cars";
		sqlQuery = sqlQuery + " WHERE";
		sqlQuery = sqlQuery + " id = " + lnkcarid;
		
		rsCars = dbCars.readSequential(sqlQuery, programname);
		// A null result means the id has no car row.
		if(rsCars != null) {
			rtnname = rsCars.getString("name");
		}
		
		return rtnname;
	}

	/**
	 * Looks up a staff member by id through dbStaff on dataSet's open connection, returning name1
	 * and name2 joined with no separator. Returns an empty string when no row matches.
	 */
	private String getStaffname(int lnkstaffid) throws SQLException {
		
		String rtnname = "";
		
		sqlQuery = "";
		
		sqlQuery = sqlQuery + " SELECT";
		sqlQuery = sqlQuery + " name1,name2";
		sqlQuery = sqlQuery + " FROM";
		sqlQuery = sqlQuery + " stafftbl AS staff";
		sqlQuery = sqlQuery + " WHERE";
		sqlQuery = sqlQuery + " id = " + lnkstaffid;
		
		rsStaff = dbStaff.readSequential(sqlQuery, programname);
		if(rsStaff != null) {
			rtnname = rsStaff.getString("name1") + rsStaff.getString("name2");
		}
		
		return rtnname;
	}
	
}
