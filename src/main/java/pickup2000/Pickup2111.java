/*
 * Builds a one-day transport roster as an A4 PDF with iText from SQLite tables, then opens it in
 * the desktop's default viewer. init drives the run. readCntl loads the right-hand header text.
 * dataSet opens the file through fileOpen, groups each car's pickup rows into three run slots in
 * the tbl* arrays, and hands them to printBody, printSend or printRest. Mode "S" then adds a page
 * of runs from startSet. Every print method shares the y cursor posy, which decides page breaks
 * against eopheight, and getCarname and getStaffname reuse the Db helpers the current phase has
 * opened.
 */
package pickup2000;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.CMYKColor;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import connect.CnSQLite;

import dbaccess.DbCancelJoin;
import dbaccess.DbCars;
import dbaccess.DbCntl;
import dbaccess.DbPickupHead;
import dbaccess.DbPickupJoin;
import dbaccess.DbStaff;
import dbaccess.DbUser;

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

public class Pickup2111
{
    /**
     * Prefix of every log line, and the caller tag passed to each Db helper call.
     */
    private final String programname = "Pickup2111";
    /**
     * One query buffer for the whole class. getCarname and getStaffname overwrite it while a loop
     * is still reading an earlier result, so its text does not always describe the result set
     * being read.
     */
    private String sqlQuery;
    /**
     * Rows drawn for the side-by-side runs. Each print method recounts it from nonzero user ids as
     * the larger rider count of slots 0 and 1.
     */
    private int reccnt1 = 0;
    /**
     * Rows drawn for slot 2, the run printBody places under the left half.
     */
    private int reccnt2 = 0;
    /**
     * Current y position in PDF points, counted up from the page bottom. printHead sets it to 800,
     * each table row takes 12 and each block leaves a 6 point gap. It stays 0 until printHead or
     * printTail sets it, and init and the page-break tests rely on that.
     */
    private int posy = 0;

    /**
     * Report date as a yyyymmdd integer. fileOpen splits it, and it is pasted into every date
     * filter of the queries.
     */
    private int savdate = 0;
    /**
     * "M" selects run codes 11 to 13 and the two user lists. "S" selects codes 20 to 23 and the
     * start-order page. Any other value skips both branches of dataSet, so only the header page is
     * produced.
     */
    private String savmode = "";
    /**
     * Text placed in front of the year in the header date.
     */
    private String savgen = "";
    /**
     * Year, month, day and Calendar weekday (1 Sunday to 7 Saturday), split from savdate by
     * fileOpen. printHead and the weekday filter read them later.
     */
    private int savyy = 0;
    private int savmm = 0;
    private int savdd = 0;
    private int savweek = 0;

    /**
     * Head data of one car's runs, indexed by slot 0 to 2. dataSet fills these and clearTable
     * zeroes them between cars.
     */
    private int[] tblcarid = new int[3];
    private int[] tbldriver = new int[3];
    private int[] tblescort = new int[3];
    private int[] tblstime = new int[3];
    private int[] tbletime = new int[3];
    private int[] tblpickup = new int[3];
    /**
     * Rider rows per slot, up to 20 each, indexed [slot][row]. A zero user id marks an empty row;
     * the print methods use it both to count rows and to decide whether a run is drawn at all.
     */
    private int[][] tbluserid = new int[3][20];
    private String[][] tblname = new String[3][20];
    private String[][] tbladdr = new String[3][20];
    private String[][] tbltel = new String[3][20];
    private String[][] tbltelpartner = new String[3][20];
    private int[][] tbltime = new int[3][20];

    /**
     * Up to 30 run heads for the start-order page, filled by startSet in query order and read by
     * printTail.
     */
    private int[] tbpickup = new int[30];
    private int[] tbcarid = new int[30];
    private int[] tbdriver = new int[30];
    private int[] tbescort = new int[30];
    private int[] tbstime = new int[30];
    private int[] tbetime = new int[30];
    /**
     * Start order value per run. printTail prints its tens as the order number and its units as a
     * sub-number.
     */
    private int[] tborder = new int[30];

    /**
     * Indexed directly by Calendar.DAY_OF_WEEK, so entry 0 stays empty and entry 1 is Sunday.
     */
    private final String[] weekname = {"","(日)","(月)","(火)","(水)","(木)","(金)","(土)"};

    /**
     * Right-aligned header text taken from the control table, or empty when that row is missing.
     */
    private String planame = null;

    /**
     * Path returned by SetPdf.createPdf in fileOpen; init uses it again to open the finished file.
     */
    private String filename = "";
    /** Set by a catch that stops the report: init then neither finishes nor shows the file. */
    private boolean swError = false;

    /**
     * Connection holder recreated by readCntl, dataSet and startSet, and closed in each one's
     * finally block.
     */
    private CnSQLite cnSQLite;
    
    /**
     * The code treats readSequential's result as the first matching row, or null when nothing
     * matches, and readNext's as the next row, or null at the end. Every loop here stops on that
     * null.
     */
    private DbCntl dbCntl;
    private DbPickupHead dbPickupHead;
    private DbPickupJoin dbPickupJoin;
    private DbUser dbUser;
    private DbCancelJoin dbCancelJoin;
    private DbStaff dbStaff;
    private DbCars dbCars;
 
    private ResultSet rsCntl;
    private ResultSet rsPickupHead;
    private ResultSet rsPickupJoin;
    private ResultSet rsUser;
    private ResultSet rsCancelJoin;
    private ResultSet rsStaff;
    private ResultSet rsCars;
    
    private LogWrite logWrite = new LogWrite();
    private SetTime setTime = new SetTime();
    private SetPdf setPdf = new SetPdf();
    /**
     * Pads month and day to two digits in the header, so 3 becomes "03"; a four-digit year passes
     * through unchanged.
     */
    private DecimalFormat fmt = new DecimalFormat("00");
    private CountCharacter countCharacter = new CountCharacter();
    
    /**
     * Created by fileOpen. Every draw call writes through the writer's direct content, so fileOpen
     * must run before any print method.
     */
    private Document doc;
    private PdfWriter writer;

    /**
     * Bottom margin in points. A block stays on the current page only if at least this much space
     * would remain below it.
     */
    private final int eopheight = 50;
    
    /**
     * Builds the report for pdate (yyyymmdd) in mode pmode and opens it. The order matters:
     * dataSet opens the document, startSet appends to it, and fileClose must come after all
     * drawing.
     */
    public void init(int pdate,String pmode)
    {
        this.savdate = pdate;
        this.savmode = pmode;
        
        // Runs before dataSet because printHead draws planame.
        this.readCntl();
        
        this.dataSet();
        // If the file could not be opened or a read failed, the method ends here without closing
        // or showing the document.
        if(this.swError) return;

        // Only mode "S" gets the start-order page.
        if(this.savmode.equals("S"))
        {
            // The start-order list begins on a fresh page after the car tables.
            this.doc.newPage();
            this.startSet();
        }
        // startSet may also set swError, which again stops before close and display.
        if(this.swError) return;
        // A day with nothing to list gets the header page alone: a document without a page
        // cannot be closed.
        if(this.posy == 0) this.printHead(this.savmode);
        
        // Closing finishes writing the PDF, so the viewer is opened only afterwards.
        this.fileClose();
        
        try{
            Desktop desktop = Desktop.getDesktop();
            File file = new File(this.filename);
            // Hands the file to the platform's default application. Only IOException is caught; it
            // is logged and the method returns normally.
            desktop.open(file);
        }
        catch (IOException e)
        {
            // Logs the program name, the line number of the throw site, the exception class and
            // the message, then prints the stack trace. Every catch below repeats this pattern.
            StackTraceElement[] st = e.getStackTrace();
            String strLog = this.programname+"="+st[0].getLineNumber()+" "+e.getClass().getName()+": "+e.getMessage();
            this.logWrite.logWrite(strLog);
            e.printStackTrace();
        }
    }

    /**
     * Loads planame from the control row with code 'COP' over its own short-lived connection. If
     * the query throws, the error is logged, the report goes on without setting swError, and
     * planame keeps its prior value.
     */
    private void readCntl()
    {
        try{
            this.cnSQLite = new CnSQLite();

            this.dbCntl = new DbCntl();
            this.rsCntl = null;

            this.sqlQuery = "";
            this.sqlQuery = this.sqlQuery+" SELECT";
            this.sqlQuery = this.sqlQuery+" stritem09";
            this.sqlQuery = this.sqlQuery+" FROM";
            this.sqlQuery = this.sqlQuery+" cntltbl AS cntl";
            this.sqlQuery = this.sqlQuery+" WHERE";
            this.sqlQuery = this.sqlQuery+" code = 'COP'";

            this.rsCntl = this.dbCntl.readSequential(this.sqlQuery,this.programname);
            // A null result means no control row, so the right side of the header stays blank.
            if(this.rsCntl != null)
            {
                this.planame = this.rsCntl.getString("stritem09");
            }
            else
            {
                this.planame = "";
            }
        }
        catch(Exception e)
        {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = this.programname+"="+st[0].getLineNumber()+" "+e.getClass().getName()+": "+e.getMessage();
            this.logWrite.logWrite(strLog);
            e.printStackTrace();
        }
        finally
        {
            // Closes the helper and the connection whether or not the read succeeded.
            this.dbCntl.closeDB(this.programname);
            this.cnSQLite.closeCN();
        }
    }

    /**
     * Splits lnkdate into year, month and day, records the weekday, builds the output path and
     * opens an A4 document on it. The path is returned even when the writer could not be created;
     * swError carries that to the caller.
     */
    private String fileOpen(int lnkdate)
    {
        Calendar cal = Calendar.getInstance();
        
        // Integer division and remainders pull the fields out of yyyymmdd: /10000 keeps the first
        // four digits, %10000/100 the middle two, and %100 the last two.
        this.savyy = lnkdate/10000;
        this.savmm = lnkdate%10000/100;
        this.savdd = lnkdate%100;

        // Calendar months count from 0, hence the minus one. The time-of-day fields keep the
        // current time, but only the weekday is read.
        cal.set(this.savyy,this.savmm-1,this.savdd);
        this.savweek = cal.get(Calendar.DAY_OF_WEEK);

        String wrkfolder = CommonArea.pdfPath;
        // The folder comes from CommonArea.pdfPath, and createPdf combines it with the base name
        // "送迎表" and the date.
        String filename = this.setPdf.createPdf(wrkfolder,"送迎表",this.savyy,this.savmm,this.savdd);

        this.doc = new Document(PageSize.A4);
        try{
            // The writer must be bound to the document before doc.open, or the pages would not
            // reach the file.
            this.writer = PdfWriter.getInstance(this.doc, new FileOutputStream(filename));
        }
        catch (FileNotFoundException | DocumentException e)
        {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = this.programname+"="+st[0].getLineNumber()+" "+e.getClass().getName()+": "+e.getMessage();
            this.logWrite.logWrite(strLog);
            e.printStackTrace();
            this.swError = true;
        }
        // Called even after a writer failure; dataSet checks swError as soon as this method
        // returns.
        this.doc.open();

        return filename;
    }

    /**
     * Closing the document writes the pages out to the file named by filename.
     */
    private void fileClose()
    {
        this.doc.close();
    }

    /**
     * Reads the day's rows and draws every car table for the chosen mode. Rows arrive sorted by
     * car, and a change of car id is the signal to draw the collected car and start the next, so
     * the last car must be drawn after the loop. Any exception is logged and sets swError, which
     * stops the rest of the report.
     */
    private void dataSet()
    {
        // ix1 is the run slot (0 to 2) and ix2 the row within that slot for the record being
        // stored.
        int     ix1 = 0;
        int     ix2 = 0;
        int oldcarid = 0;
        int newcarid = 0;
        int oldpickup = 0;
        int newpickup = 0;
        // linecnt counts the stored rows per slot; height turns those counts into the block height
        // in points for the page-break test.
        int[] linecnt = new int[3];
        int[] height = new int[3];
        int blank = 0;
        // Makes the first car change draw the page header once. Later pages get their header from
        // the page-break branch.
        boolean swHead = true;
        
        try{
            // All Db helpers are created before anything can fail, so the finally block can close
            // each one even after the early return below.
            this.cnSQLite = new CnSQLite();

            this.dbPickupJoin = new DbPickupJoin();
            this.dbUser = new DbUser();
            this.dbCancelJoin = new DbCancelJoin();
            this.dbStaff = new DbStaff();
            this.dbCars = new DbCars();
            this.rsPickupJoin = null;
            this.rsUser = null;
            this.rsCancelJoin = null;
            this.rsStaff = null;
            this.rsCars = null;

            this.filename = this.fileOpen(this.savdate);
            // The return still passes through the finally block.
            if(this.swError) return;

            if(this.savmode.equals("M"))
            {
                // Mode "M" draws runs 11, 12 and 13 for each car, then the scheduled users with no
                // pickup and the cancelled users.
                this.clearTable();
                swHead = true;
                this.sqlQuery = "";
                // The CTE keeps body rows whose head is on the report date with code 11 to 13 and
                // whose user row has an empty deldate. The outer query joins each of them to its
                // head and its user.
                this.sqlQuery = this.sqlQuery+"WITH";
                this.sqlQuery = this.sqlQuery+" pickupbody AS";
                this.sqlQuery = this.sqlQuery+" (";
                this.sqlQuery = this.sqlQuery+" SELECT";
                this.sqlQuery = this.sqlQuery+" id,headid,userid,time";
                this.sqlQuery = this.sqlQuery+" FROM";
                this.sqlQuery = this.sqlQuery+" pickupbodytbl";
                this.sqlQuery = this.sqlQuery+" WHERE";
                this.sqlQuery = this.sqlQuery+"     headid IN";
                this.sqlQuery = this.sqlQuery+"  (";
                this.sqlQuery = this.sqlQuery+"  SELECT";
                this.sqlQuery = this.sqlQuery+"  id";
                this.sqlQuery = this.sqlQuery+"  FROM";
                this.sqlQuery = this.sqlQuery+"  pickupheadtbl";
                this.sqlQuery = this.sqlQuery+"  WHERE";
                // savdate is an int, so it is inserted as a bare number.
                this.sqlQuery = this.sqlQuery+"      date = "+this.savdate;
                this.sqlQuery = this.sqlQuery+"  AND pickup IN(11,12,13)";
                this.sqlQuery = this.sqlQuery+"  )";
                this.sqlQuery = this.sqlQuery+"  AND userid IN";
                this.sqlQuery = this.sqlQuery+"  (";
                this.sqlQuery = this.sqlQuery+"  SELECT";
                this.sqlQuery = this.sqlQuery+"  id";
                this.sqlQuery = this.sqlQuery+"  FROM";
                this.sqlQuery = this.sqlQuery+"  usertbl";
                this.sqlQuery = this.sqlQuery+"  WHERE";
                this.sqlQuery = this.sqlQuery+"  deldate = ''";
                this.sqlQuery = this.sqlQuery+"  )";
                this.sqlQuery = this.sqlQuery+" )";
                this.sqlQuery = this.sqlQuery+" SELECT";
                this.sqlQuery = this.sqlQuery+" pickupbody.userid AS userid,pickupbody.time AS time";
                this.sqlQuery = this.sqlQuery+",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup";
                this.sqlQuery = this.sqlQuery+",pickuphead.driverid AS driverid,pickuphead.escortid AS escortid";
                this.sqlQuery = this.sqlQuery+",pickuphead.stime AS stime,pickuphead.etime AS etime";
                this.sqlQuery = this.sqlQuery+",pickuphead.code AS code,pickuphead.startorder AS startorder";
                this.sqlQuery = this.sqlQuery+",user.name1 AS name1,user.name2 AS name2";
                this.sqlQuery = this.sqlQuery+",user.address AS address";
                this.sqlQuery = this.sqlQuery+",user.tel AS tel,user.telpartner AS telpartner,user.telneed AS telneed";
                this.sqlQuery = this.sqlQuery+" FROM";
                this.sqlQuery = this.sqlQuery+" pickupbody";
                this.sqlQuery = this.sqlQuery+" LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
                this.sqlQuery = this.sqlQuery+" LEFT JOIN usertbl AS user ON user.id = pickupbody.userid";
                this.sqlQuery = this.sqlQuery+" ORDER BY";
                // The grouping depends on this order. One car's rows are contiguous, within a car
                // runs come in code order and riders by time, and id breaks ties between equal
                // times.
                this.sqlQuery = this.sqlQuery+" pickuphead.carid,pickuphead.pickup,pickupbody.time,pickupbody.id";

                this.rsPickupJoin = this.dbPickupJoin.readSequential(this.sqlQuery,this.programname);
                oldcarid = 0;
                oldpickup = 0;
                ix1 = 0;
                ix2 = 0;
                for(int i = 0 ; i < 3 ; i++)
                {
                    linecnt[i] = 0;
                    height[i] = 0;
                }
                // Each pass stores one rider. A car is drawn only when the next car's first row
                // appears, or after the loop.
                while(this.rsPickupJoin != null)
                {
                    newcarid = this.rsPickupJoin.getInt("carid");
                    newpickup = this.rsPickupJoin.getInt("pickup");
                    // oldcarid 0 means no row has been stored yet, so the first row never triggers
                    // a draw.
                    if(oldcarid != 0)
                    {
                        if(newcarid != oldcarid)
                        {
                            // Only the first drawn car gets this header, and it goes on the
                            // document's first page.
                            if(swHead == true)
                            {
                                this.printHead("M");
                                swHead = false;
                            }
                            // Slots 0 and 1 are printed side by side, so the taller of the two
                            // sets the block height.
                            if(linecnt[0] < linecnt[1]) linecnt[0] = linecnt[1];
                            // Counts the car bar, the run header row and the rider rows at 12
                            // points each: 5 riders give (5+2)*12 = 84.
                            if(linecnt[0] != 0) height[0] = (linecnt[0]+2)*12;
                            // Slot 2 has its own run header row under the side-by-side block, so 3
                            // riders add (3+1)*12 = 48.
                            if(linecnt[2] != 0) height[2] = (linecnt[2]+1)*12;

                            // With posy at 800 and heights of 84 and 48, blank is 668 and the car
                            // stays on this page. Once blank drops under 50, a new page with a
                            // header is started first.
                            blank = this.posy - (height[0]+height[2]);
                            if(blank < this.eopheight)
                            {
                                this.doc.newPage();
                                this.printHead("M");
                            }
                            // Draws the finished car from the tbl* arrays. The clearTable call
                            // below keeps its rows out of the next car.
                            this.printBody();
                            ix1 = 0;
                            ix2 = 0;
                            for(int i = 0 ; i < 3 ; i++)
                            {
                                linecnt[i] = 0;
                                height[i] = 0;                                
                            }
                            // Resetting oldpickup stops the run check below from comparing codes
                            // across two cars.
                            oldpickup = 0;
                            this.clearTable();
                        }
                    }
                    // A new run code within the same car restarts the row index for the new slot.
                    if(oldpickup != 0)
                    {
                        if(newpickup != oldpickup)
                        {
                            ix2 = 0;
                        }
                    }
                    // Maps run codes 11, 12 and 13 to slots 0, 1 and 2. Any other code would leave
                    // ix1 at its previous value.
                    switch (this.rsPickupJoin.getInt("pickup"))
                    {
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
                    // Head fields repeat on every row of a run, so the values from the run's last
                    // row are the ones drawn.
                    this.tblcarid[ix1] = this.rsPickupJoin.getInt("carid");
                    this.tbldriver[ix1] = this.rsPickupJoin.getInt("driverid");
                    this.tblescort[ix1] = this.rsPickupJoin.getInt("escortid");
                    this.tblstime[ix1] = this.rsPickupJoin.getInt("stime");
                    this.tbletime[ix1] = this.rsPickupJoin.getInt("etime");
                    this.tblpickup[ix1] = this.rsPickupJoin.getInt("pickup");
                    this.tbluserid[ix1][ix2] = this.rsPickupJoin.getInt("userid");
                    // The two name parts are joined with no separator.
                    this.tblname[ix1][ix2] = this.rsPickupJoin.getString("name1")+this.rsPickupJoin.getString("name2");
                    this.tbladdr[ix1][ix2] = this.rsPickupJoin.getString("address");
                    this.tbltel[ix1][ix2] = this.rsPickupJoin.getString("tel");
                    this.tbltelpartner[ix1][ix2] = this.rsPickupJoin.getString("telpartner");
                    this.tbltime[ix1][ix2] = this.rsPickupJoin.getInt("time");

                    oldcarid = newcarid;
                    oldpickup = newpickup;
                    
                    // linecnt[ix1] feeds the block height for the next page-break test.
                    ix2++;
                    linecnt[ix1]++;

                    // Moves to the next row; null ends the loop.
                    this.rsPickupJoin = this.dbPickupJoin.readNext(this.programname);
                }
                // Draws the last car, which the loop itself never reaches.
                if(linecnt[0] != 0 || linecnt[1] != 0 || linecnt[2] != 0)
                {
                    if(linecnt[0] < linecnt[1]) linecnt[0] = linecnt[1];
                    if(linecnt[0] != 0) height[0] = (linecnt[0]+2)*12;
                    if(linecnt[2] != 0) height[2] = (linecnt[2]+1)*12;

                    // If no car change happened, posy is still 0 and blank is negative, so this
                    // branch is what puts the header on the page.
                    blank = this.posy - (height[0]+height[2]);
                    if(blank < this.eopheight)
                    {
                        this.doc.newPage();
                        this.printHead("M");
                    }
                    this.printBody();
                }

                // Clears the car tables and counters so the two lists below start empty. Slot 0
                // will hold scheduled users without a pickup, slot 1 cancelled users.
                this.clearTable();
                for(int i = 0 ; i < 3 ; i++)
                {
                    linecnt[i] = 0;
                    height[i] = 0;                                
                }
                
                // Builds the slot 0 list: users with an empty deldate whose flag for the report
                // weekday is 1.
                this.sqlQuery = "";
                this.sqlQuery = this.sqlQuery+"WITH";
                this.sqlQuery = this.sqlQuery+" user AS";
                this.sqlQuery = this.sqlQuery+" (";
                this.sqlQuery = this.sqlQuery+" SELECT";
                this.sqlQuery = this.sqlQuery+" id,name1,name2,kana1,kana2,address,tel,telpartner";
                this.sqlQuery = this.sqlQuery+",pickupcnt,loadtime";
                this.sqlQuery = this.sqlQuery+",sun,mon,tue,wed,thu,fri,sat";
                this.sqlQuery = this.sqlQuery+" FROM";
                this.sqlQuery = this.sqlQuery+" usertbl";
                this.sqlQuery = this.sqlQuery+" WHERE";
                this.sqlQuery = this.sqlQuery+"     deldate = ''";
                // Only users with no pickup that day and no live cancellation (kind 2 matched on
                // datefrom, kind 3 on date) are kept. These feed the 送迎なし list.
                this.sqlQuery = this.sqlQuery+" AND id NOT IN";
                this.sqlQuery = this.sqlQuery+"  (";
                this.sqlQuery = this.sqlQuery+"  SELECT userid FROM pickupbodytbl WHERE headid IN(SELECT id FROM pickupheadtbl WHERE date = "+this.savdate+" AND pickup in(11,12,13))";
                this.sqlQuery = this.sqlQuery+"  UNION ALL";
                this.sqlQuery = this.sqlQuery+"  SELECT userid FROM canceltbl WHERE deldate = '' AND datefrom = "+this.savdate+" AND kind = 2";
                this.sqlQuery = this.sqlQuery+"  UNION ALL";
                this.sqlQuery = this.sqlQuery+"  SELECT userid FROM canceltbl WHERE deldate = '' AND date = "+this.savdate+" AND kind = 3";
                this.sqlQuery = this.sqlQuery+"  )";
                this.sqlQuery = this.sqlQuery+" )";
                this.sqlQuery = this.sqlQuery+" SELECT";
                this.sqlQuery = this.sqlQuery+" user.id AS id,user.name1 AS name1,user.name2 AS name2,user.kana1 AS kana1,user.kana2 AS kana2";
                this.sqlQuery = this.sqlQuery+",user.address AS address,user.tel AS tel,user.telpartner AS telpartner";
                this.sqlQuery = this.sqlQuery+" FROM";
                this.sqlQuery = this.sqlQuery+" user";
                this.sqlQuery = this.sqlQuery+"  WHERE";
                // Adds the flag column for the report weekday. savweek comes from fileOpen, so a
                // Saturday reads sat = 1, and so on.
                switch (this.savweek)
                {
                    case Calendar.SUNDAY:
                        this.sqlQuery = this.sqlQuery+"      sun = 1";
                        break;
                    case Calendar.MONDAY:
                        this.sqlQuery = this.sqlQuery+"      mon = 1";
                        break;
                    case Calendar.TUESDAY:
                        this.sqlQuery = this.sqlQuery+"      tue = 1";
                        break;
                    case Calendar.WEDNESDAY:
                        this.sqlQuery = this.sqlQuery+"      wed = 1";
                        break;
                    case Calendar.THURSDAY:
                        this.sqlQuery = this.sqlQuery+"      thu = 1";
                        break;
                    case Calendar.FRIDAY:
                        this.sqlQuery = this.sqlQuery+"      fri = 1";
                        break;
                    case Calendar.SATURDAY:
                        this.sqlQuery = this.sqlQuery+"      sat = 1";
                        break;
                }
                this.sqlQuery = this.sqlQuery+" ORDER BY";
                // Sorted by the kana fields first; pickupcnt, loadtime and address break ties.
                this.sqlQuery = this.sqlQuery+" user.kana1,user.kana2,user.pickupcnt,user.loadtime,user.address";

                // These rows go into slot 0 with zero head data and a zero time, so no run header
                // or time is shown for them.
                this.rsUser = this.dbUser.readSequential(this.sqlQuery,this.programname);
                ix1 = 0;
                ix2 = 0;
                while(this.rsUser != null)
                {
                    this.tblcarid[ix1] = 0;
                    this.tbldriver[ix1] = 0;
                    this.tblescort[ix1] = 0;
                    this.tblstime[ix1] = 0;
                    this.tbletime[ix1] = 0;
                    this.tblpickup[ix1] = 0;
                    this.tbluserid[ix1][ix2] = this.rsUser.getInt("id");
                    this.tblname[ix1][ix2] = this.rsUser.getString("name1")+this.rsUser.getString("name2");
                    this.tbladdr[ix1][ix2] = this.rsUser.getString("address");
                    this.tbltel[ix1][ix2] = this.rsUser.getString("tel");
                    this.tbltelpartner[ix1][ix2] = this.rsUser.getString("telpartner");
                    this.tbltime[ix1][ix2] = 0;
                    ix2++;
                    linecnt[ix1]++;

                    // Stops at 20 rows, the size of one slot; further users are left off the list.
                    if(ix2 == 20) break;

                    this.rsUser = this.dbUser.readNext(this.programname);
                }

                this.sqlQuery = "";
                this.sqlQuery = this.sqlQuery+"WITH";
                this.sqlQuery = this.sqlQuery+" cancel AS";
                this.sqlQuery = this.sqlQuery+" (";
                this.sqlQuery = this.sqlQuery+" SELECT";
                this.sqlQuery = this.sqlQuery+" *";
                this.sqlQuery = this.sqlQuery+" FROM";
                this.sqlQuery = this.sqlQuery+"  (";
                // Kind 2 rows are matched on datefrom. Selecting datefrom as date (and date as
                // datefrom) gives both halves of the union the same column meaning, so the outer
                // query reads date for either kind.
                this.sqlQuery = this.sqlQuery+"  SELECT id,userid,kind,datefrom AS date,date AS datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
                // Both halves keep only rows with an empty deldate; the outer filter then drops
                // users whose own row has a deldate.
                this.sqlQuery = this.sqlQuery+"  WHERE deldate = '' AND kind = 2 AND datefrom = "+this.savdate;
                this.sqlQuery = this.sqlQuery+"  UNION ALL";
                this.sqlQuery = this.sqlQuery+"  SELECT id,userid,kind,date,datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
                this.sqlQuery = this.sqlQuery+"  WHERE deldate = '' AND kind = 3 AND date = "+this.savdate;
                this.sqlQuery = this.sqlQuery+"  )";
                this.sqlQuery = this.sqlQuery+" WHERE";
                this.sqlQuery = this.sqlQuery+"     userid IN";
                this.sqlQuery = this.sqlQuery+"  (";
                this.sqlQuery = this.sqlQuery+"  SELECT";
                this.sqlQuery = this.sqlQuery+"  id";
                this.sqlQuery = this.sqlQuery+"  FROM";
                this.sqlQuery = this.sqlQuery+"  usertbl";
                this.sqlQuery = this.sqlQuery+"  WHERE";
                this.sqlQuery = this.sqlQuery+"     deldate = ''";
                this.sqlQuery = this.sqlQuery+"  )";
                this.sqlQuery = this.sqlQuery+" )";
                this.sqlQuery = this.sqlQuery+" SELECT";
                this.sqlQuery = this.sqlQuery+" cancel.userid AS userid,cancel.date AS date";
                this.sqlQuery = this.sqlQuery+",user.name1 AS name1,user.name2 AS name2";
                this.sqlQuery = this.sqlQuery+",user.address AS address";
                this.sqlQuery = this.sqlQuery+",user.tel AS tel,user.telpartner AS telpartner";
                this.sqlQuery = this.sqlQuery+" FROM";
                this.sqlQuery = this.sqlQuery+" cancel";
                this.sqlQuery = this.sqlQuery+" LEFT JOIN usertbl AS user ON user.id = cancel.userid";
                this.sqlQuery = this.sqlQuery+" ORDER BY";
                this.sqlQuery = this.sqlQuery+" user.kana1,user.kana2";

                this.rsCancelJoin = this.dbCancelJoin.readSequential(this.sqlQuery,this.programname);
                // Cancelled users go into slot 1, which becomes the right-hand column.
                ix1 = 1;
                ix2 = 0;
                while(this.rsCancelJoin != null)
                {
                    this.tblcarid[ix1] = 0;
                    this.tbldriver[ix1] = 0;
                    this.tblescort[ix1] = 0;
                    this.tblstime[ix1] = 0;
                    this.tbletime[ix1] = 0;
                    this.tblpickup[ix1] = 0;
                    this.tbluserid[ix1][ix2] = this.rsCancelJoin.getInt("userid");
                    this.tblname[ix1][ix2] = this.rsCancelJoin.getString("name1")+this.rsCancelJoin.getString("name2");
                    this.tbladdr[ix1][ix2] = this.rsCancelJoin.getString("address");
                    this.tbltel[ix1][ix2] = this.rsCancelJoin.getString("tel");
                    this.tbltelpartner[ix1][ix2] = this.rsCancelJoin.getString("telpartner");
                    this.tbltime[ix1][ix2] = 0;
                    ix2++;
                    linecnt[ix1]++;

                    // Same 20-row cap as the list above.
                    if(ix2 == 20) break;

                    this.rsCancelJoin = this.dbCancelJoin.readNext(this.programname);
                }

                // Draws the two lists only if either one has a row, and sizes the block by the
                // longer list.
                if(linecnt[0] != 0 || linecnt[1] != 0)
                {
                    if(linecnt[0] < linecnt[1]) linecnt[0] = linecnt[1];
                    if(linecnt[0] != 0) height[0] = (linecnt[0]+2)*12;

                    // height[2] is 0 here, so only the two-column block is measured. If no car was
                    // drawn, posy is still 0 and this branch supplies the header.
                    blank = this.posy - (height[0]+height[2]);
                    if(blank < this.eopheight)
                    {
                        this.doc.newPage();
                        this.printHead("M");
                    }
                    // printRest draws slot 0 under "送迎なし" and slot 1 under "休み".
                    this.printRest();
                }
            }
            
            // Mode "S" draws runs 21, 22 and 23 for each car as in mode "M", then code 20 runs two
            // cars to a row.
            if(this.savmode.equals("S"))
            {
                this.clearTable();
                swHead = true;
                this.sqlQuery = "";
                this.sqlQuery = this.sqlQuery+"WITH";
                this.sqlQuery = this.sqlQuery+" pickupbody AS";
                this.sqlQuery = this.sqlQuery+" (";
                this.sqlQuery = this.sqlQuery+" SELECT";
                this.sqlQuery = this.sqlQuery+" headid,userid,time";
                this.sqlQuery = this.sqlQuery+" FROM";
                this.sqlQuery = this.sqlQuery+" pickupbodytbl";
                this.sqlQuery = this.sqlQuery+" WHERE";
                this.sqlQuery = this.sqlQuery+"     headid IN";
                this.sqlQuery = this.sqlQuery+"  (";
                this.sqlQuery = this.sqlQuery+"  SELECT";
                this.sqlQuery = this.sqlQuery+"  id";
                this.sqlQuery = this.sqlQuery+"  FROM";
                this.sqlQuery = this.sqlQuery+"  pickupheadtbl";
                this.sqlQuery = this.sqlQuery+"  WHERE";
                this.sqlQuery = this.sqlQuery+"      date = "+this.savdate;
                // Same shape as the mode "M" query, with the run codes 21 to 23.
                this.sqlQuery = this.sqlQuery+"  AND pickup IN(21,22,23)";
                this.sqlQuery = this.sqlQuery+"  )";
                this.sqlQuery = this.sqlQuery+" AND userid IN";
                this.sqlQuery = this.sqlQuery+"  (";
                this.sqlQuery = this.sqlQuery+"  SELECT";
                this.sqlQuery = this.sqlQuery+"  id";
                this.sqlQuery = this.sqlQuery+"  FROM";
                this.sqlQuery = this.sqlQuery+"  usertbl";
                this.sqlQuery = this.sqlQuery+"  WHERE";
                this.sqlQuery = this.sqlQuery+"      deldate = ''";
                this.sqlQuery = this.sqlQuery+"  )";
                this.sqlQuery = this.sqlQuery+" )";
                this.sqlQuery = this.sqlQuery+" SELECT";
                this.sqlQuery = this.sqlQuery+" pickupbody.userid AS userid,pickupbody.time AS time";
                this.sqlQuery = this.sqlQuery+",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup";
                this.sqlQuery = this.sqlQuery+",pickuphead.driverid AS driverid,pickuphead.escortid AS escortid";
                this.sqlQuery = this.sqlQuery+",pickuphead.stime AS stime,pickuphead.etime AS etime";
                this.sqlQuery = this.sqlQuery+",pickuphead.code AS code,pickuphead.startorder AS startorder";
                this.sqlQuery = this.sqlQuery+",user.name1 AS name1,user.name2 AS name2";
                this.sqlQuery = this.sqlQuery+",user.address AS address";
                this.sqlQuery = this.sqlQuery+",user.tel AS tel,user.telpartner AS telpartner,user.telneed AS telneed";
                this.sqlQuery = this.sqlQuery+" FROM";
                this.sqlQuery = this.sqlQuery+" pickupbody";
                this.sqlQuery = this.sqlQuery+" LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
                this.sqlQuery = this.sqlQuery+" LEFT JOIN usertbl AS user ON user.id = pickupbody.userid";
                this.sqlQuery = this.sqlQuery+" ORDER BY";
                // Same grouping order as mode "M", but without the id tie-breaker.
                this.sqlQuery = this.sqlQuery+" pickuphead.carid,pickuphead.pickup,pickupbody.time";

                this.rsPickupJoin = this.dbPickupJoin.readSequential(this.sqlQuery,this.programname);
                oldcarid = 0;
                oldpickup = 0;
                ix1 = 0;
                ix2 = 0;
                for(int i = 0 ; i < 3 ; i++)
                {
                    linecnt[i] = 0;
                    height[i] = 0;
                }
                while(this.rsPickupJoin != null)
                {
                    newcarid = this.rsPickupJoin.getInt("carid");
                    newpickup = this.rsPickupJoin.getInt("pickup");
                    if(oldcarid != 0)
                    {
                        if(newcarid != oldcarid)
                        {
                            if(swHead == true)
                            {
                                this.printHead("S");
                                swHead = false;
                            }
                            if(linecnt[0] < linecnt[1]) linecnt[0] = linecnt[1];
                            if(linecnt[0] != 0) height[0] = (linecnt[0]+2)*12;
                            if(linecnt[2] != 0) height[2] = (linecnt[2]+1)*12;

                            // Same page-break test as in mode "M", measured before the car is
                            // drawn.
                            blank = this.posy - (height[0] + height[1] + height[2]);
                            if(blank < this.eopheight)
                            {
                                this.doc.newPage();
                                this.printHead("S");
                            }
                            this.printBody();
                            ix1 = 0;
                            ix2 = 0;
                            for(int i = 0 ; i < 3 ; i++)
                            {
                                linecnt[i] = 0;
                                height[i] = 0;
                            }
                            oldpickup = 0;
                            this.clearTable();
                        }
                    }
                    if(oldpickup != 0)
                    {
                        if(newpickup != oldpickup)
                        {
                            ix2 = 0;
                        }
                    }
                    // Codes 21, 22 and 23 map to slots 0, 1 and 2.
                    switch (this.rsPickupJoin.getInt("pickup"))
                    {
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
                    this.tblcarid[ix1] = this.rsPickupJoin.getInt("carid");
                    this.tbldriver[ix1] = this.rsPickupJoin.getInt("driverid");
                    this.tblescort[ix1] = this.rsPickupJoin.getInt("escortid");
                    this.tblstime[ix1] = this.rsPickupJoin.getInt("stime");
                    this.tbletime[ix1] = this.rsPickupJoin.getInt("etime");
                    this.tblpickup[ix1] = this.rsPickupJoin.getInt("pickup");
                    this.tbluserid[ix1][ix2] = this.rsPickupJoin.getInt("userid");
                    this.tblname[ix1][ix2] = this.rsPickupJoin.getString("name1")+this.rsPickupJoin.getString("name2");
                    this.tbladdr[ix1][ix2] = this.rsPickupJoin.getString("address");
                    this.tbltel[ix1][ix2] = this.rsPickupJoin.getString("tel");
                    this.tbltelpartner[ix1][ix2] = this.rsPickupJoin.getString("telpartner");
                    this.tbltime[ix1][ix2] = this.rsPickupJoin.getInt("time");

                    oldcarid = newcarid;
                    oldpickup = newpickup;
                    
                    ix2++;
                    linecnt[ix1]++;

                    this.rsPickupJoin = this.dbPickupJoin.readNext(this.programname);
                }
                if(linecnt[0] != 0 || linecnt[1] != 0 || linecnt[2] != 0)
                {
                    if(linecnt[0] < linecnt[1]) linecnt[0] = linecnt[1];
                    if(linecnt[0] != 0) height[0] = (linecnt[0]+2)*12;
                    if(linecnt[2] != 0) height[2] = (linecnt[2]+1)*12;

                    blank = this.posy - (height[0]+height[2]);
                    if(blank < this.eopheight)
                    {
                        this.doc.newPage();
                        this.printHead("S");
                    }
                    this.printBody();
                }
                
                // Clears the tables for the code 20 runs, which are stored one car per slot
                // instead of one run per slot.
                this.clearTable();
                
                this.sqlQuery = "";
                this.sqlQuery = this.sqlQuery+"WITH";
                this.sqlQuery = this.sqlQuery+" pickupbody AS";
                this.sqlQuery = this.sqlQuery+" (";
                this.sqlQuery = this.sqlQuery+" SELECT";
                this.sqlQuery = this.sqlQuery+" headid,userid,time";
                this.sqlQuery = this.sqlQuery+" FROM";
                this.sqlQuery = this.sqlQuery+" pickupbodytbl";
                this.sqlQuery = this.sqlQuery+" WHERE";
                this.sqlQuery = this.sqlQuery+"     headid IN";
                this.sqlQuery = this.sqlQuery+"  (";
                this.sqlQuery = this.sqlQuery+"  SELECT";
                this.sqlQuery = this.sqlQuery+"  id";
                this.sqlQuery = this.sqlQuery+"  FROM";
                this.sqlQuery = this.sqlQuery+"  pickupheadtbl";
                this.sqlQuery = this.sqlQuery+"  WHERE";
                this.sqlQuery = this.sqlQuery+"      date = "+this.savdate;
                // Code 20 only; the rest of the query matches the one above.
                this.sqlQuery = this.sqlQuery+"  AND pickup IN(20)";
                this.sqlQuery = this.sqlQuery+"  )";
                this.sqlQuery = this.sqlQuery+" AND userid IN";
                this.sqlQuery = this.sqlQuery+"  (";
                this.sqlQuery = this.sqlQuery+"  SELECT";
                this.sqlQuery = this.sqlQuery+"  id";
                this.sqlQuery = this.sqlQuery+"  FROM";
                this.sqlQuery = this.sqlQuery+"  usertbl";
                this.sqlQuery = this.sqlQuery+"  WHERE";
                this.sqlQuery = this.sqlQuery+"      deldate = ''";
                this.sqlQuery = this.sqlQuery+"  )";
                this.sqlQuery = this.sqlQuery+" )";
                this.sqlQuery = this.sqlQuery+" SELECT";
                this.sqlQuery = this.sqlQuery+" pickupbody.userid AS userid,pickupbody.time AS time";
                this.sqlQuery = this.sqlQuery+",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup";
                this.sqlQuery = this.sqlQuery+",pickuphead.driverid AS driverid,pickuphead.escortid AS escortid";
                this.sqlQuery = this.sqlQuery+",pickuphead.stime AS stime,pickuphead.etime AS etime";
                this.sqlQuery = this.sqlQuery+",pickuphead.code AS code,pickuphead.startorder AS startorder";
                this.sqlQuery = this.sqlQuery+",user.name1 AS name1,user.name2 AS name2";
                this.sqlQuery = this.sqlQuery+",user.address AS address";
                this.sqlQuery = this.sqlQuery+",user.tel AS tel,user.telpartner AS telpartner,user.telneed AS telneed";
                this.sqlQuery = this.sqlQuery+" FROM";
                this.sqlQuery = this.sqlQuery+" pickupbody";
                this.sqlQuery = this.sqlQuery+" LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
                this.sqlQuery = this.sqlQuery+" LEFT JOIN usertbl AS user ON user.id = pickupbody.userid";
                this.sqlQuery = this.sqlQuery+" ORDER BY";
                this.sqlQuery = this.sqlQuery+" pickuphead.carid,pickuphead.pickup,pickupbody.time";

                // This loop groups by car only; run codes are not compared.
                this.rsPickupJoin = this.dbPickupJoin.readSequential(this.sqlQuery,this.programname);
                oldcarid = 0;
                ix1 = 0;
                ix2 = 0;
                for(int i = 0 ; i < 3 ; i++)
                {
                    linecnt[i] = 0;
                    height[i] = 0;
                }
                while(this.rsPickupJoin != null)
                {
                    newcarid = this.rsPickupJoin.getInt("carid");
                    if(oldcarid != 0)
                    {
                        if(newcarid != oldcarid)
                        {
                            // Each new car takes the next slot. When a third car arrives, the
                            // first two are drawn as a pair and the new car starts again in slot
                            // 0.
                            ix1++;
                            ix2 = 0;
                            // Cars A, B and C put A in slot 0 and B in slot 1. C's first row then
                            // draws A and B, clears the tables and is stored in slot 0.
                            if(ix1 == 2)
                            {
                                if(linecnt[0] < linecnt[1]) linecnt[0] = linecnt[1];
                                if(linecnt[0] != 0) height[0] = (linecnt[0]+2)*12;
                                
                                // A pair takes the bar, the run header and the longer rider list:
                                // (rows+2)*12 points.
                                blank = this.posy - height[0];
                                if(blank < this.eopheight)
                                {
                                    this.doc.newPage();
                                    this.printHead("S");
                                }
                                // printSend reads slots 0 and 1 only.
                                this.printSend();
                                ix1 = 0;
                                ix2 = 0;
                                for(int i = 0 ; i < 3 ; i++)
                                {
                                    linecnt[i] = 0;
                                    height[i] = 0;
                                }
                                this.clearTable();
                            }
                        }
                    }
                    // Stored after any pair has been flushed, so right after a pair is drawn the
                    // current row lands in a cleared slot 0.
                    this.tblcarid[ix1] = this.rsPickupJoin.getInt("carid");
                    this.tbldriver[ix1] = this.rsPickupJoin.getInt("driverid");
                    this.tblescort[ix1] = this.rsPickupJoin.getInt("escortid");
                    this.tblstime[ix1] = this.rsPickupJoin.getInt("stime");
                    this.tbletime[ix1] = this.rsPickupJoin.getInt("etime");
                    this.tblpickup[ix1] = this.rsPickupJoin.getInt("pickup");
                    this.tbluserid[ix1][ix2] = this.rsPickupJoin.getInt("userid");
                    this.tblname[ix1][ix2] = this.rsPickupJoin.getString("name1")+this.rsPickupJoin.getString("name2");
                    this.tbladdr[ix1][ix2] = this.rsPickupJoin.getString("address");
                    this.tbltel[ix1][ix2] = this.rsPickupJoin.getString("tel");
                    this.tbltelpartner[ix1][ix2] = this.rsPickupJoin.getString("telpartner");
                    this.tbltime[ix1][ix2] = this.rsPickupJoin.getInt("time");

                    oldcarid = newcarid;
                    ix2++;
                    linecnt[ix1]++;

                    this.rsPickupJoin = this.dbPickupJoin.readNext(this.programname);
                }

                // Draws the last one or two cars. With one car only slot 0 is filled, and
                // printSend leaves out the right side.
                if(linecnt[0] != 0 || linecnt[1] != 0)
                {
                    if(linecnt[0] < linecnt[1]) linecnt[0] = linecnt[1];
                    if(linecnt[0] != 0) height[0] = (linecnt[0]+2)*12;

                    blank = this.posy - height[0];
                    if(blank < this.eopheight)
                    {
                        this.doc.newPage();
                        this.printHead("S");
                    }
                    this.printSend();
                }
            }
        }
        catch(Exception e)
        {
            // After logging, swError stops init from closing and opening the file.
            StackTraceElement[] st = e.getStackTrace();
            String strLog = this.programname+"="+st[0].getLineNumber()+" "+e.getClass().getName()+": "+e.getMessage();
            this.logWrite.logWrite(strLog);
            e.printStackTrace();
            this.swError = true;
        }
        finally
        {
            // Closes every helper and the connection whether the method finished, returned early
            // or failed.
            this.dbPickupJoin.closeDB(this.programname);
            this.dbUser.closeDB(this.programname);
            this.dbCancelJoin.closeDB(this.programname);
            this.dbStaff.closeDB(this.programname);
            this.dbCars.closeDB(this.programname);
            this.cnSQLite.closeCN();
        }
    }
    
    /**
     * Fills the tb* arrays with up to 30 run heads of codes 21 to 23 for the date and draws them
     * with printTail on the page init just started. Errors are logged and set swError.
     */
    private void startSet()
    {
        try{
            this.cnSQLite = new CnSQLite();

            this.dbPickupHead = new DbPickupHead();
            this.dbStaff = new DbStaff();
            this.dbCars = new DbCars();
            this.rsPickupHead = null;
            this.rsStaff = null;
            this.rsCars = null;

            // All 30 entries are zeroed first, so entries this read does not fill count as empty
            // in printTail.
            int ix = 0;
            for(int i = 0; i < 30; i++)
            {
                this.tbpickup[i] = 0;
                this.tbcarid[i] = 0;
                this.tbdriver[i] = 0;
                this.tbescort[i] = 0;
                this.tbstime[i] = 0;
                this.tbetime[i] = 0;
                this.tborder[i] = 0;
            }
            this.sqlQuery = "";
            this.sqlQuery = this.sqlQuery+" SELECT";
            this.sqlQuery = this.sqlQuery+" *";
            this.sqlQuery = this.sqlQuery+" FROM";
            this.sqlQuery = this.sqlQuery+" pickupheadtbl AS pickuphead";
            this.sqlQuery = this.sqlQuery+" WHERE";
            this.sqlQuery = this.sqlQuery+"     pickuphead.date = "+this.savdate;
            this.sqlQuery = this.sqlQuery+" AND pickuphead.pickup IN(21,22,23)";
            this.sqlQuery= this.sqlQuery+" ORDER BY";
            // Rows come in start-order sequence, with start time, car and run code breaking ties;
            // printTail prints them in this order.
            this.sqlQuery= this.sqlQuery+" pickuphead.startorder,pickuphead.stime,pickuphead.carid,pickuphead.pickup";
            this.rsPickupHead = this.dbPickupHead.readSequential(this.sqlQuery,this.programname);
            while(this.rsPickupHead != null)
            {
                this.tbpickup[ix] = this.rsPickupHead.getInt("pickup");
                this.tbcarid[ix] = this.rsPickupHead.getInt("carid");
                this.tbdriver[ix] = this.rsPickupHead.getInt("driverid");
                this.tbescort[ix] = this.rsPickupHead.getInt("escortid");
                this.tbstime[ix] = this.rsPickupHead.getInt("stime");
                this.tbetime[ix] = this.rsPickupHead.getInt("etime");
                this.tborder[ix] = this.rsPickupHead.getInt("startorder");

                ix++;

                // Stops after 30 heads, the size of the arrays.
                if(ix == 30) break;
                this.rsPickupHead = this.dbPickupHead.readNext(this.programname);
            }

            // Runs while dbStaff and dbCars are open, since printTail looks up car and staff
            // names.
            this.printTail();
        }
        catch(Exception e)
        {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = this.programname+"="+st[0].getLineNumber()+" "+e.getClass().getName()+": "+e.getMessage();
            this.logWrite.logWrite(strLog);
            e.printStackTrace();
            this.swError = true;
        }
        finally
        {
            // Closes the helpers and the connection even after a failure.
            this.dbPickupHead.closeDB(this.programname);
            this.dbStaff.closeDB(this.programname);
            this.dbCars.closeDB(this.programname);
            this.cnSQLite.closeCN();
        }
    }
 
    /**
     * Zeroes the slot head values and sets every rider text cell to an empty string. The print
     * methods call equals on these cells, and a new String array holds nulls, so this must run
     * before any slot is drawn.
     */
    private void clearTable()
    {
        for(int i = 0; i < 3; i++)
        {
            this.tblcarid[i] = 0;
            this.tbldriver[i] = 0;
            this.tblescort[i] = 0;
            this.tblstime[i] = 0;
            this.tbletime[i] = 0;
            this.tblpickup[i] = 0;
            for(int j = 0; j < 20; j++)
            {
                this.tbluserid[i][j] = 0;
                this.tblname[i][j] = "";
                this.tbladdr[i][j] = "";
                this.tbltel[i][j] = "";
                this.tbltelpartner[i][j] = "";
                this.tbltime[i][j] = 0;
            }
        }
    }

    /**
     * Draws the date and direction line, the title and planame at y 804, then sets posy to 800 so
     * the first table starts just below. An argument of "M" gives （迎え便）; anything else gives
     * （送り便）.
     */
    private void printHead(String lnkpickup)
    {
        BaseFont fnt = null;
        try{
            // Loads the Japanese CID font HeiseiMin-W3 with the UniJIS-UCS2-H encoding; every
            // print method loads it the same way.
            fnt = BaseFont.createFont("HeiseiMin-W3","UniJIS-UCS2-H",false);
        }
        catch (DocumentException | IOException e)
        {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = this.programname+"="+st[0].getLineNumber()+" "+e.getClass().getName()+": "+e.getMessage();
            this.logWrite.logWrite(strLog);
            e.printStackTrace();
        }
        // Direct content draws at absolute page coordinates, in points from the lower-left corner,
        // instead of through iText's flowing layout.
        PdfContentByte cb = this.writer.getDirectContent();

        cb.beginText();
        cb.setColorFill(CMYKColor.BLACK);
        
        String smsg = "";

        cb.setFontAndSize(fnt,10);
        // The date reads as prefix, year, 年, two-digit month, 月, two-digit day, 日, then the
        // weekday name from weekname.
        smsg = this.savgen+this.fmt.format(this.savyy)+"年"+this.fmt.format(this.savmm)+"月"+this.fmt.format(this.savdd)+"日 "+this.weekname[this.savweek];
        if(lnkpickup.equals("M") == true) smsg = smsg+"    （迎え便）";
        else                              smsg = smsg+"    （送り便）";
        cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,30,804,0);

        cb.setFontAndSize(fnt,14);
        smsg = "送　迎　表";
        // The title is centred at x 300 on the A4 page.
        cb.showTextAligned(PdfContentByte.ALIGN_CENTER,smsg,300,804,0);
        cb.setFontAndSize(fnt,10);
        // planame is right-aligned at x 570, the right edge shared by all tables.
        cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,this.planame,570,804,0);
        
        cb.endText();
        this.posy = 800;
    }
    
    /**
     * Draws one car's block at posy: a grey bar with the car name across x 30 to 570, runs 1 and 2
     * side by side below it, run 3 under the left half, then a 6 point gap. Each row is 12 points
     * high, and posy ends below the block.
     */
    private void printBody() throws SQLException
    {
        BaseFont fnt = null;
        try{
            fnt = BaseFont.createFont("HeiseiMin-W3","UniJIS-UCS2-H",false);
        }
        catch (DocumentException | IOException e)
        {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = this.programname+"="+st[0].getLineNumber()+" "+e.getClass().getName()+": "+e.getMessage();
            this.logWrite.logWrite(strLog);
            e.printStackTrace();
        }
        PdfContentByte cb = this.writer.getDirectContent();

        cb.beginText();
        cb.setColorFill(CMYKColor.BLACK);
        cb.setFontAndSize(fnt,10);

        String smsg = "";
        // Counts filled rows per slot by nonzero user id; empty cells between filled ones are
        // skipped, not counted.
        int[] ix = new int[2];
        ix[0] = 0;
        ix[1] = 0;
        for(int i = 0; i < 2; i++)
        {
            for(int j = 0; j < 20; j++)
            {
                if(this.tbluserid[i][j] == 0) continue;
                ix[i]++;
            }
        }
        // Both side-by-side runs are drawn with this count, so the shorter one is padded with
        // empty bordered rows and both columns end at the same y.
        if(ix[0] > ix[1]) this.reccnt1 = ix[0];
        else              this.reccnt1 = ix[1];
        
        // ix[0] is reused to count slot 2.
        ix[0] = 0;
        for(int i = 2; i < 3; i++)
        {
            for(int j = 0; j < 20; j++)
            {
                if(this.tbluserid[i][j] == 0) continue;
                ix[0]++;
            }
        }
        this.reccnt2 = ix[0];
        
        // Light grey fill behind the car bar, 540 points wide and 12 high.
        cb.setRGBColorFill(210,210,210);
        cb.rectangle(30,this.posy-12,540,12);
        cb.fill();
        cb.setLineWidth(1);
        cb.setColorFill(CMYKColor.BLACK);
        cb.setLineDash(1);

        cb.moveTo(30,this.posy);
        cb.lineTo(570,this.posy);    //上横線１−３
        cb.moveTo(30,this.posy);
        cb.lineTo(30,this.posy-12);  //左縦線
        cb.moveTo(570,this.posy);
        cb.lineTo(570,this.posy-12); //右縦線
        cb.moveTo(30,this.posy-12);
        cb.lineTo(570,this.posy-12); //下横線１−３

        String carname = "";
        // The name comes from the first slot holding a car id; all slots belong to the same car.
        if(this.tblcarid[0] != 0)      carname = this.getCarname(this.tblcarid[0]);
        else if(this.tblcarid[1] != 0) carname = this.getCarname(this.tblcarid[1]);
        else if(this.tblcarid[2] != 0) carname = this.getCarname(this.tblcarid[2]);
        cb.showTextAligned(PdfContentByte.ALIGN_LEFT,carname,35,this.posy-10,0);
        // Strokes the bar outline before the line width is lowered for the rows.
        cb.stroke();
        this.posy = this.posy-12;

        // Row lines are drawn at half the width of the bar outline.
        cb.setLineWidth(0.5f);
        cb.setColorFill(CMYKColor.BLACK);
        cb.setLineDash(1);
        // Run 2 starts again from this y so that it sits beside run 1.
        int savposy = this.posy;
        String wrkdriver = "";
        String wrkescort = "";
        String wrkhm = "";

        // The left block is also drawn when only run 2 has riders, so the right column has a left
        // partner of the same height.
        if(this.tbluserid[0][0] != 0 || this.tbluserid[1][0] != 0)
        {
            cb.moveTo(30,this.posy);
            cb.lineTo(30,this.posy-12);    //左縦線

            smsg = "１便";
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,35,this.posy-10,0);
            // Slot 0's driver and escort ids are turned into names; an id without a staff row
            // gives an empty string.
            wrkdriver = this.getStaffname(this.tbldriver[0]);
            wrkescort = this.getStaffname(this.tblescort[0]);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkdriver,65,this.posy-10,0);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkescort,135,this.posy-10,0);
            // Start and end values are formatted by SetTime.minutetotime and right-aligned, ending
            // at the run header's right edge.
            wrkhm = this.setTime.minutetotime(this.tblstime[0]);
            smsg = "出発 "+wrkhm;
            cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,smsg,245,this.posy-10,0);
            wrkhm = this.setTime.minutetotime(this.tbletime[0]);
            smsg = "到着 "+wrkhm;
            cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,smsg,295,this.posy-10,0);
            cb.moveTo(298,this.posy);
            cb.lineTo(298,this.posy-12);  //右縦線
            cb.moveTo(30,this.posy-12);
            cb.lineTo(298,this.posy-12);  //下横線

            this.posy = this.posy - 12;
            // reccnt1 rows are drawn even if run 1 has fewer riders.
            for(int i = 0; i < this.reccnt1; i++)
            {
                cb.moveTo(30,this.posy);
                cb.lineTo(30,this.posy-12);  //左縦線
                // A time of 0 leaves the time cell blank.
                if(this.tbltime[0][i] != 0)
                {
                    smsg = this.setTime.minutetotime(this.tbltime[0][i]);
                    cb.showTextAligned(PdfContentByte.ALIGN_CENTER,smsg,45,this.posy-10,0);
                }
                cb.moveTo(60,this.posy);
                cb.lineTo(60,this.posy-12);  //左縦線
                // Names longer than 6 characters are cut to their first 6 to fit the column from x
                // 60 to 125.
                if(this.tblname[0][i].equals("") == false)
                {
                    if(this.tblname[0][i].length() <= 6) smsg = this.tblname[0][i];
                    else                                 smsg = this.tblname[0][i].substring(0,6);
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,62,this.posy-10,0);
                }
                cb.moveTo(125,this.posy);
                cb.lineTo(125,this.posy-12);  //左縦線
                if(this.tbladdr[0][i].equals("") == false)
                {
                    // The address goes through checkCharacter with 95 and 10 before drawing; its
                    // result is what appears in the column from x 125 to 225.
                    smsg = this.countCharacter.checkCharacter(this.tbladdr[0][i],95,10);
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,127,this.posy-10,0);
                }
                cb.moveTo(225,this.posy);
                cb.lineTo(225,this.posy-12);  //左縦線
                if(this.tbltel[0][i].equals("") == false)
                {
                    // Telephone and telpartner are joined with no separator.
                    smsg = this.tbltel[0][i]+this.tbltelpartner[0][i];
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,227,this.posy-10,0);
                }
                cb.moveTo(298,this.posy);
                cb.lineTo(298,this.posy-12);  //右縦線
                cb.moveTo(30,this.posy-12);
                cb.lineTo(298,this.posy-12);  //下横線
                this.posy = this.posy - 12;
            }
        }
        // Run 2 is drawn only when its first row holds a rider.
        if(this.tbluserid[1][0] != 0)
        {
            // Returns to the y under the car bar so run 2 fills the right half, x 302 to 570, of
            // the same rows.
            this.posy = savposy;

            cb.moveTo(302,this.posy);
            cb.lineTo(302,this.posy-12);    //左縦線

            smsg = "２便";
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,307,this.posy-10,0);
            wrkdriver = this.getStaffname(this.tbldriver[1]);
            wrkescort = this.getStaffname(this.tblescort[1]);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkdriver,337,this.posy-10,0);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkescort,407,this.posy-10,0);
            wrkhm = this.setTime.minutetotime(this.tblstime[1]);
            smsg = "出発 "+wrkhm;
            cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,smsg,517,this.posy-10,0);
            wrkhm = this.setTime.minutetotime(this.tbletime[1]);
            smsg = "到着 "+wrkhm;
            cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,smsg,567,this.posy-10,0);
            cb.moveTo(570,this.posy);
            cb.lineTo(570,this.posy-12);  //右縦線
            cb.moveTo(302,this.posy-12);
            cb.lineTo(570,this.posy-12);  //下横線

            this.posy = this.posy - 12;
            // Uses the same count as run 1, so both halves have equal height.
            for(int i = 0; i < this.reccnt1; i++)
            {
                cb.moveTo(302,this.posy);
                cb.lineTo(302,this.posy-12);  //左縦線
                if(this.tbltime[1][i] != 0)
                {
                    smsg = this.setTime.minutetotime(this.tbltime[1][i]);
                    cb.showTextAligned(PdfContentByte.ALIGN_CENTER,smsg,317,this.posy-10,0);
                }
                cb.moveTo(332,this.posy);
                cb.lineTo(332,this.posy-12);  //左縦線
                if(this.tblname[1][i].equals("") == false)
                {
                    if(this.tblname[1][i].length() <= 6) smsg = this.tblname[1][i];
                    else                                 smsg = this.tblname[1][i].substring(0,6);
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,334,this.posy-10,0);
                }
                cb.moveTo(397,this.posy);
                cb.lineTo(397,this.posy-12);  //左縦線
                if(this.tbladdr[1][i].equals("") == false)
                {
                    smsg = this.countCharacter.checkCharacter(this.tbladdr[1][i],95,10);
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,399,this.posy-10,0);
                }
                cb.moveTo(497,this.posy);
                cb.lineTo(497,this.posy-12);  //左縦線
                if(this.tbltel[1][i].equals("") == false)
                {
                    smsg = this.tbltel[1][i]+this.tbltelpartner[1][i];
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,499,this.posy-10,0);
                }
                cb.moveTo(570,this.posy);
                cb.lineTo(570,this.posy-12);  //右縦線
                cb.moveTo(302,this.posy-12);
                cb.lineTo(570,this.posy-12);  //下横線
                this.posy = this.posy - 12;
            }
        }
        // Run 3 starts wherever the side-by-side block ended and uses only the left half.
        if(this.tbluserid[2][0] != 0)
        {
            cb.moveTo(30,this.posy);
            cb.lineTo(30,this.posy-12);    //左縦線

            smsg = "３便";
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,35,this.posy-10,0);
            wrkdriver = this.getStaffname(this.tbldriver[2]);
            wrkescort = this.getStaffname(this.tblescort[2]);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkdriver,65,this.posy-10,0);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkescort,135,this.posy-10,0);
            wrkhm = this.setTime.minutetotime(this.tblstime[2]);
            smsg = "出発 "+wrkhm;
            cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,smsg,245,this.posy-10,0);
            wrkhm = this.setTime.minutetotime(this.tbletime[2]);
            smsg = "到着 "+wrkhm;
            cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,smsg,295,this.posy-10,0);
            cb.moveTo(298,this.posy);
            cb.lineTo(298,this.posy-12);  //右縦線
            cb.moveTo(30,this.posy-12);
            cb.lineTo(298,this.posy-12);  //下横線

            this.posy = this.posy - 12;
            // reccnt2 rows; run 3 is not padded to match the other runs.
            for(int i = 0; i < this.reccnt2; i++)
            {
                cb.moveTo(30,this.posy);
                cb.lineTo(30,this.posy-12);  //左縦線
                if(this.tbltime[2][i] != 0)
                {
                    smsg = this.setTime.minutetotime(this.tbltime[2][i]);
                    cb.showTextAligned(PdfContentByte.ALIGN_CENTER,smsg,45,this.posy-10,0);
                }
                cb.moveTo(60,this.posy);
                cb.lineTo(60,this.posy-12);  //左縦線
                if(this.tblname[2][i].equals("") == false)
                {
                    if(this.tblname[2][i].length() <= 6) smsg = this.tblname[2][i];
                    else                                 smsg = this.tblname[2][i].substring(0,6);
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,62,this.posy-10,0);
                }
                cb.moveTo(125,this.posy);
                cb.lineTo(125,this.posy-12);  //左縦線
                if(this.tbladdr[2][i].equals("") == false)
                {
                    smsg = this.countCharacter.checkCharacter(this.tbladdr[2][i],95,10);
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,127,this.posy-10,0);
                }
                cb.moveTo(225,this.posy);
                cb.lineTo(225,this.posy-12);  //左縦線
                if(this.tbltel[2][i].equals("") == false)
                {
                    smsg = this.tbltel[2][i]+this.tbltelpartner[2][i];
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,227,this.posy-10,0);
                }
                cb.moveTo(298,this.posy);
                cb.lineTo(298,this.posy-12);  //右縦線
                cb.moveTo(30,this.posy-12);
                cb.lineTo(298,this.posy-12);  //下横線
                this.posy = this.posy - 12;
            }
        }
        // Leaves a 6 point gap before the next block; the page-break heights do not include this
        // gap.
        this.posy = this.posy - 6;

        // All lines added above are stroked in this one call.
        cb.stroke();
        
        cb.endText();
    }
 
    /**
     * Draws one or two code 20 cars side by side. Each car present gets a grey bar labelled
     * "支援送り", a run header row with driver, escort and times, then its rider rows, followed by a 6
     * point gap. Unlike printBody there is no car name, no run label and no third run.
     */
    private void printSend() throws SQLException
    {
        BaseFont fnt = null;
        try{
            fnt = BaseFont.createFont("HeiseiMin-W3","UniJIS-UCS2-H",false);
        }
        catch (DocumentException | IOException e)
        {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = this.programname+"="+st[0].getLineNumber()+" "+e.getClass().getName()+": "+e.getMessage();
            this.logWrite.logWrite(strLog);
            e.printStackTrace();
        }
        PdfContentByte cb = this.writer.getDirectContent();

        cb.beginText();
        cb.setColorFill(CMYKColor.BLACK);
        cb.setFontAndSize(fnt,10);

        String smsg = "";
        int[] ix = new int[2];
        ix[0] = 0;
        ix[1] = 0;
        for(int i = 0; i < 2; i++)
        {
            for(int j = 0; j < 20; j++)
            {
                if(this.tbluserid[i][j] == 0) continue;
                ix[i]++;
            }
        }
        // Both columns use the longer rider count, so they end at the same y.
        if(ix[0] > ix[1]) this.reccnt1 = ix[0];
        else              this.reccnt1 = ix[1];
        
        cb.setRGBColorFill(210,210,210);
        // The left bar, 268 points wide, is drawn every time; the right one only when slot 1 has a
        // car.
        cb.rectangle(30,this.posy-12,268,12);
        cb.fill();
        cb.setLineWidth(1);
        cb.setColorFill(CMYKColor.BLACK);
        cb.setLineDash(1);

        cb.moveTo(30,this.posy);
        cb.lineTo(298,this.posy);    //上横線１−３
        cb.moveTo(30,this.posy);
        cb.lineTo(30,this.posy-12);  //左縦線
        cb.moveTo(298,this.posy);
        cb.lineTo(298,this.posy-12); //右縦線
        cb.moveTo(30,this.posy-12);
        cb.lineTo(298,this.posy-12); //下横線１−３

        // The label is right-aligned against the bar's right edge.
        cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,"支援送り",295,this.posy-10,0);
        cb.stroke();
        
        if(this.tblcarid[1] != 0)
        {
            cb.setRGBColorFill(210,210,210);
            cb.rectangle(302,this.posy-12,268,12);
            cb.fill();
            cb.setLineWidth(1);
            cb.setColorFill(CMYKColor.BLACK);
            cb.setLineDash(1);

            cb.moveTo(302,this.posy);
            cb.lineTo(570,this.posy);    //上横線１−３
            cb.moveTo(302,this.posy);
            cb.lineTo(302,this.posy-12);  //左縦線
            cb.moveTo(570,this.posy);
            cb.lineTo(570,this.posy-12); //右縦線
            cb.moveTo(302,this.posy-12);
            cb.lineTo(570,this.posy-12); //下横線１−３

            cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,"支援送り",567,this.posy-10,0);
            cb.stroke();
        }
        this.posy = this.posy-12;

        cb.setLineWidth(0.5f);
        cb.setColorFill(CMYKColor.BLACK);
        cb.setLineDash(1);
        // The right car restarts from here, beside the left one.
        int savposy = this.posy;
        String wrkdriver = "";
        String wrkescort = "";
        String wrkhm = "";

        // The left car is drawn without checking slot 0; the callers fill slot 0 before slot 1.
        cb.moveTo(30,this.posy);
        cb.lineTo(30,this.posy-12);    //左縦線

        wrkdriver = this.getStaffname(this.tbldriver[0]);
        wrkescort = this.getStaffname(this.tblescort[0]);
        cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkdriver,65,this.posy-10,0);
        cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkescort,135,this.posy-10,0);
        wrkhm = this.setTime.minutetotime(this.tblstime[0]);
        smsg = "出発 "+wrkhm;
        // Without a run label, the start time is right-aligned at x 225 rather than at 245 as in
        // printBody.
        cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,smsg,225,this.posy-10,0);
        wrkhm = this.setTime.minutetotime(this.tbletime[0]);
        smsg = "到着 "+wrkhm;
        cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,smsg,295,this.posy-10,0);
        cb.moveTo(298,this.posy);
        cb.lineTo(298,this.posy-12);  //右縦線
        cb.moveTo(30,this.posy-12);
        cb.lineTo(298,this.posy-12);  //下横線

        this.posy = this.posy - 12;
        // reccnt1 rows, padded with empty bordered rows when the right car has more riders.
        for(int i = 0; i < this.reccnt1; i++)
        {
            cb.moveTo(30,this.posy);
            cb.lineTo(30,this.posy-12);  //左縦線
            if(this.tbltime[0][i] != 0)
            {
                smsg = this.setTime.minutetotime(this.tbltime[0][i]);
                cb.showTextAligned(PdfContentByte.ALIGN_CENTER,smsg,45,this.posy-10,0);
            }
            cb.moveTo(60,this.posy);
            cb.lineTo(60,this.posy-12);  //左縦線
            if(this.tblname[0][i].equals("") == false)
            {
                if(this.tblname[0][i].length() <= 6) smsg = this.tblname[0][i];
                else                                 smsg = this.tblname[0][i].substring(0,6);
                cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,62,this.posy-10,0);
            }
            cb.moveTo(125,this.posy);
            cb.lineTo(125,this.posy-12);  //左縦線
            if(this.tbladdr[0][i].equals("") == false)
            {
                smsg = this.countCharacter.checkCharacter(this.tbladdr[0][i],95,10);
                cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,127,this.posy-10,0);
            }
            cb.moveTo(225,this.posy);
            cb.lineTo(225,this.posy-12);  //左縦線
            // Telephone and telpartner are joined with no separator, as in printBody.
            if(this.tbltel[0][i].equals("") == false)
            {
                smsg = this.tbltel[0][i]+this.tbltelpartner[0][i];
                cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,227,this.posy-10,0);
            }
            cb.moveTo(298,this.posy);
            cb.lineTo(298,this.posy-12);  //右縦線
            cb.moveTo(30,this.posy-12);
            cb.lineTo(298,this.posy-12);  //下横線
            this.posy = this.posy - 12;
        }
        // The right car is drawn only when slot 1 has riders, and its rows match the left count.
        if(this.tbluserid[1][0] != 0)
        {
            this.posy = savposy;

            cb.moveTo(302,this.posy);
            cb.lineTo(302,this.posy-12);    //左縦線

            wrkdriver = this.getStaffname(this.tbldriver[1]);
            wrkescort = this.getStaffname(this.tblescort[1]);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkdriver,337,this.posy-10,0);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkescort,407,this.posy-10,0);
            wrkhm = this.setTime.minutetotime(this.tblstime[1]);
            smsg = "出発 "+wrkhm;
            cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,smsg,497,this.posy-10,0);
            wrkhm = this.setTime.minutetotime(this.tbletime[1]);
            smsg = "到着 "+wrkhm;
            cb.showTextAligned(PdfContentByte.ALIGN_RIGHT,smsg,567,this.posy-10,0);
            cb.moveTo(570,this.posy);
            cb.lineTo(570,this.posy-12);  //右縦線
            cb.moveTo(302,this.posy-12);
            cb.lineTo(570,this.posy-12);  //下横線

            this.posy = this.posy - 12;
            for(int i = 0; i < this.reccnt1; i++)
            {
                cb.moveTo(302,this.posy);
                cb.lineTo(302,this.posy-12);  //左縦線
                if(this.tbltime[1][i] != 0)
                {
                    smsg = this.setTime.minutetotime(this.tbltime[1][i]);
                    cb.showTextAligned(PdfContentByte.ALIGN_CENTER,smsg,317,this.posy-10,0);
                }
                cb.moveTo(332,this.posy);
                cb.lineTo(332,this.posy-12);  //左縦線
                if(this.tblname[1][i].equals("") == false)
                {
                    if(this.tblname[1][i].length() <= 6) smsg = this.tblname[1][i];
                    else                                 smsg = this.tblname[1][i].substring(0,6);
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,334,this.posy-10,0);
                }
                cb.moveTo(397,this.posy);
                cb.lineTo(397,this.posy-12);  //左縦線
                if(this.tbladdr[1][i].equals("") == false)
                {
                    smsg = this.countCharacter.checkCharacter(this.tbladdr[1][i],95,10);
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,399,this.posy-10,0);
                }
                cb.moveTo(497,this.posy);
                cb.lineTo(497,this.posy-12);  //左縦線
                if(this.tbltel[1][i].equals("") == false)
                {
                    smsg = this.tbltel[1][i]+this.tbltelpartner[1][i];
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,499,this.posy-10,0);
                }
                cb.moveTo(570,this.posy);
                cb.lineTo(570,this.posy-12);  //右縦線
                cb.moveTo(302,this.posy-12);
                cb.lineTo(570,this.posy-12);  //下横線
                this.posy = this.posy - 12;
            }
        }
        // Gap before the next pair.
        this.posy = this.posy - 6;

        cb.stroke();
        
        cb.endText();
    }
 
    /**
     * Draws the two lists built at the end of mode "M": slot 0 on the left under "送迎なし" and slot 1
     * on the right under "休み". Each list has its own grey bar and name, address and phone columns.
     * Both start from the same y and use the longer count.
     */
    private void printRest()
    {
        BaseFont fnt = null;
        try{
            fnt = BaseFont.createFont("HeiseiMin-W3","UniJIS-UCS2-H",false);
        }
        catch (DocumentException | IOException e)
        {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = this.programname+"="+st[0].getLineNumber()+" "+e.getClass().getName()+": "+e.getMessage();
            this.logWrite.logWrite(strLog);
            e.printStackTrace();
        }
        PdfContentByte cb = this.writer.getDirectContent();

        cb.beginText();
        cb.setColorFill(CMYKColor.BLACK);
        cb.setFontAndSize(fnt,10);

        String smsg = "";
        int[] ix = new int[2];
        ix[0] = 0;
        ix[1] = 0;
        for(int i = 0; i < 2; i++)
        {
            for(int j = 0; j < 20; j++)
            {
                if(this.tbluserid[i][j] == 0) continue;
                ix[i]++;
            }
        }
        if(ix[0] > ix[1]) this.reccnt1 = ix[0];
        else              this.reccnt1 = ix[1];
        
        // Saved so the right list starts level with the left one.
        int savposy = this.posy;

        // Each list is drawn only if its first row is filled.
        if(this.tbluserid[0][0] != 0)
        {
            cb.setRGBColorFill(210,210,210);
            cb.rectangle(30,this.posy-12,268,12);
            cb.fill();
            cb.setLineWidth(1);
            cb.setColorFill(CMYKColor.BLACK);
            cb.setLineDash(1);

            cb.moveTo(30,this.posy);
            cb.lineTo(298,this.posy);    //上横線１−３
            cb.moveTo(30,this.posy);
            cb.lineTo(30,this.posy-12);  //左縦線
            cb.moveTo(298,this.posy);
            cb.lineTo(298,this.posy-12); //右縦線
            cb.moveTo(30,this.posy-12);
            cb.lineTo(298,this.posy-12); //下横線１−３

            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,"送迎なし",35,this.posy-10,0);
            cb.stroke();
        
            this.posy = this.posy - 12;

            cb.setLineWidth(0.5f);
            cb.setColorFill(CMYKColor.BLACK);
            cb.setLineDash(1);

            // reccnt1 rows, padded with empty bordered rows when the other list is longer.
            for(int i = 0; i < this.reccnt1; i++)
            {
                cb.moveTo(30,this.posy);
                cb.lineTo(30,this.posy-12);  //左縦線
                smsg = "";
                // The time cell is drawn empty because these users have no pickup time.
                cb.showTextAligned(PdfContentByte.ALIGN_CENTER,smsg,45,this.posy-10,0);
                cb.moveTo(60,this.posy);
                cb.lineTo(60,this.posy-12);  //左縦線
                if(this.tblname[0][i].equals("") == false)
                {
                    if(this.tblname[0][i].length() <= 6) smsg = this.tblname[0][i];
                    else                                 smsg = this.tblname[0][i].substring(0,6);
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,62,this.posy-10,0);
                }
                cb.moveTo(125,this.posy);
                cb.lineTo(125,this.posy-12);  //左縦線
                if(this.tbladdr[0][i].equals("") == false)
                {
                    smsg = this.countCharacter.checkCharacter(this.tbladdr[0][i],95,10);
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,127,this.posy-10,0);
                }
                cb.moveTo(225,this.posy);
                cb.lineTo(225,this.posy-12);  //左縦線
                if(this.tbltel[0][i].equals("") == false)
                {
                    smsg = this.tbltel[0][i]+this.tbltelpartner[0][i];
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,227,this.posy-10,0);
                }
                cb.moveTo(298,this.posy);
                cb.lineTo(298,this.posy-12);  //右縦線
                cb.moveTo(30,this.posy-12);
                cb.lineTo(298,this.posy-12);  //下横線
                this.posy = this.posy - 12;
            }
        }
        // Gap below the left list; posy is then moved back to the starting y for the right list.
        this.posy = this.posy - 6;
        cb.stroke();

        this.posy = savposy;

        // The right list depends only on slot 1, so it can appear without the left one.
        if(this.tbluserid[1][0] != 0)
        {
            cb.setRGBColorFill(210,210,210);
            cb.rectangle(302,this.posy-12,268,12);
            cb.fill();
            cb.setLineWidth(1);
            cb.setColorFill(CMYKColor.BLACK);
            cb.setLineDash(1);

            cb.moveTo(302,this.posy);
            cb.lineTo(570,this.posy);    //上横線１−３
            cb.moveTo(302,this.posy);
            cb.lineTo(302,this.posy-12);  //左縦線
            cb.moveTo(570,this.posy);
            cb.lineTo(570,this.posy-12); //右縦線
            cb.moveTo(302,this.posy-12);
            cb.lineTo(570,this.posy-12); //下横線１−３

            // The label is left-aligned on the right bar, as "送迎なし" is on the left bar.
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,"休み",307,this.posy-10,0);
            cb.stroke();
            this.posy = this.posy - 12;

            cb.setLineWidth(0.5f);
            cb.setColorFill(CMYKColor.BLACK);
            cb.setLineDash(1);

            for(int i = 0; i < this.reccnt1; i++)
            {
                cb.moveTo(302,this.posy);
                cb.lineTo(302,this.posy-12);  //左縦線
                smsg = "";
                cb.showTextAligned(PdfContentByte.ALIGN_CENTER,smsg,317,this.posy-10,0);
                cb.moveTo(332,this.posy);
                cb.lineTo(332,this.posy-12);  //左縦線
                if(this.tblname[1][i].equals("") == false)
                {
                    if(this.tblname[1][i].length() <= 6) smsg = this.tblname[1][i];
                    else                                 smsg = this.tblname[1][i].substring(0,6);
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,334,this.posy-10,0);
                }
                cb.moveTo(397,this.posy);
                cb.lineTo(397,this.posy-12);  //左縦線
                if(this.tbladdr[1][i].equals("") == false)
                {
                    smsg = this.countCharacter.checkCharacter(this.tbladdr[1][i],95,10);
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,399,this.posy-10,0);
                }
                cb.moveTo(497,this.posy);
                cb.lineTo(497,this.posy-12);  //左縦線
                if(this.tbltel[1][i].equals("") == false)
                {
                    smsg = this.tbltel[1][i]+this.tbltelpartner[1][i];
                    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,smsg,499,this.posy-10,0);
                }
                cb.moveTo(570,this.posy);
                cb.lineTo(570,this.posy-12);  //右縦線
                cb.moveTo(302,this.posy-12);
                cb.lineTo(570,this.posy-12);  //下横線
                this.posy = this.posy - 12;
            }
        }
        this.posy = this.posy - 6;

        cb.stroke();
        
        cb.endText();
    }

    /**
     * Lists the run heads stored by startSet, one line per run from y 726 downward: order, car
     * name, run label, driver, escort, start and end.
     */
    private void printTail() throws SQLException
    {
        BaseFont fnt = null;
        try{
            fnt = BaseFont.createFont("HeiseiMin-W3","UniJIS-UCS2-H",false);
        }
        catch (DocumentException | IOException e)
        {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = this.programname+"="+st[0].getLineNumber()+" "+e.getClass().getName()+": "+e.getMessage();
            this.logWrite.logWrite(strLog);
            e.printStackTrace();
        }
        PdfContentByte cb = this.writer.getDirectContent();

        cb.beginText();
        cb.setColorFill(CMYKColor.BLACK);
        cb.setFontAndSize(fnt,10);

        String wrkorder = "";
        String wrkcarname = "";
        String wrkpickup = "";
        String wrkdriver = "";
        String wrkescort = "";
        String wrkshm = "";
        String wrkehm = "";

        // Each printed entry moves down 24 points before drawing and 16 after, so the first line
        // sits at 726 and the second at 686.
        this.posy = 750;
        for(int i = 0; i < 30 ; i++)
        {
            // Entries with a start time of 0 are skipped, including the slots startSet did not
            // fill.
            if(this.tbstime[i] == 0) continue;

            wrkpickup = "";
            this.posy = this.posy-24;

            // Codes 21 to 23 become the run labels; any other code leaves the label blank.
            switch (this.tbpickup[i])
            {
                case 21:
                    wrkpickup = "１便";
                    break;
                case 22:
                    wrkpickup = "２便";
                    break;
                case 23:
                    wrkpickup = "３便";
                    break;
            }
            // The tens give the order number and the units digit a sub-number: 35 prints "3-5" and
            // 30 prints "3".
            int order = this.tborder[i]/10;
            int seq = this.tborder[i]%10;
            wrkorder = "";
            if(seq == 0) wrkorder = Integer.toString(order);
            else         wrkorder = Integer.toString(order)+"-"+Integer.toString(seq);
            // The name lookups need the dbCars and dbStaff helpers that startSet opened.
            wrkcarname = this.getCarname(this.tbcarid[i]);
            wrkdriver = this.getStaffname(this.tbdriver[i]);
            wrkescort = this.getStaffname(this.tbescort[i]);
            wrkshm = "出発 "+this.setTime.minutetotime(this.tbstime[i]);
            wrkehm = "到着 "+this.setTime.minutetotime(this.tbetime[i]);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkorder,50,this.posy,0);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkcarname,100,this.posy,0);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkpickup,200,this.posy,0);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkdriver,250,this.posy,0);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkescort,330,this.posy,0);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkshm,410,this.posy,0);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT,wrkehm,490,this.posy,0);
            // These 16 points plus the next entry's 24 put 40 points between lines.
            this.posy = this.posy-16;
        }
        cb.endText();

    }

    /**
     * Returns the car name for an id, or an empty string when carstbl has no such row. It relies
     * on the dbCars helper created by dataSet or startSet.
     */
    private String getCarname(int lnkcarid) throws SQLException
    {
        String rtnname = "";
            
        this.sqlQuery = "";
        this.sqlQuery = this.sqlQuery+" SELECT";
        this.sqlQuery = this.sqlQuery+" name";
        this.sqlQuery = this.sqlQuery+" FROM";
        this.sqlQuery = this.sqlQuery+" carstbl AS cars";
        this.sqlQuery = this.sqlQuery+" WHERE";
        // The id is an int, so the text added to the query holds only digits and possibly a minus
        // sign.
        this.sqlQuery = this.sqlQuery+" id = "+lnkcarid;

        this.rsCars = this.dbCars.readSequential(this.sqlQuery,this.programname);
        // A null result means no row, which leaves the name empty.
        if(this.rsCars != null)
        {
            rtnname = this.rsCars.getString("name");
        }
        return rtnname;
    }
 
    /**
     * Returns the staff member's two name parts joined, or an empty string when stafftbl has no
     * row for the id. It relies on the dbStaff helper created by dataSet or startSet.
     */
    private String getStaffname(int lnkstaffid) throws SQLException
    {
        String rtnname = "";
            
        this.sqlQuery = "";
        this.sqlQuery = this.sqlQuery+" SELECT";
        this.sqlQuery = this.sqlQuery+" name1,name2";
        this.sqlQuery = this.sqlQuery+" FROM";
        this.sqlQuery = this.sqlQuery+" stafftbl AS staff";
        this.sqlQuery = this.sqlQuery+" WHERE";
        this.sqlQuery = this.sqlQuery+" id = "+lnkstaffid;

        this.rsStaff = this.dbStaff.readSequential(this.sqlQuery,this.programname);
        if(this.rsStaff != null)
        {
            // The parts are joined without a separator, as the rider names are.
            rtnname = this.rsStaff.getString("name1")+this.rsStaff.getString("name2");
        }
        return rtnname;
    }
 }
