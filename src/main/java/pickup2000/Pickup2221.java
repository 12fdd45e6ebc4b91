/*
 * Builds a one-day PDF that lists, for each car and trip, every user's pickup time next to their
 * planned time, and then opens the file with the desktop's default viewer. init sets the target
 * date, readCntl loads the facility name, and dataSet opens the PDF, prints the heading and reads
 * the joined pickup rows. dataSet buffers those rows in 20-slot parallel arrays and hands each car
 * and trip group to printBody as one section. The methods share the doc and writer pair, posy (the
 * vertical pen position, which falls as rows are drawn) and the sav* date fields. fileOpen must
 * run before printHead or printBody, because both draw through writer, and fileClose must run
 * before the file is opened for viewing.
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

import dbaccess.DbCars;
import dbaccess.DbCntl;
import dbaccess.DbPickupJoin;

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
import subroutine.LogWrite;
import subroutine.SetDate;
import subroutine.SetPdf;
import subroutine.SetTime;

public class Pickup2221 {

    // PROGRAM CLASS
    private final String programname = "Pickup2221";

    // FIELD
    private String sqlQuery;

    /**
     * Number of filled rows in the current buffer, recomputed by printBody from the highest slot
     * with a nonzero user id.
     */
    private int reccnt = 0;
    /**
     * Current baseline in PDF points, measured from the bottom of the page; each table row takes
     * 12 points off it.
     */
    private int posy = 0;
    private int savdate = 0;
    private int savweek = 0;
    private String savgen = "";
    private int savyy = 0;
    private int savmm = 0;
    private int savdd = 0;
    /**
     * Parallel print buffers: slot i of every tbl* array describes the same row, and one buffer
     * holds at most 20 rows of a single car and trip group.
     */
    private int[] tblcarid = new int[20];
    private int[] tblpickup = new int[20];
    private int[] tbluserid = new int[20];
    private String[] tblname = new String[20];
    private String[] tbladdr = new String[20];
    private String[] tbltel = new String[20];
    private int[] tbltime = new int[20];
    private int[] tblplantime = new int[20];
    private int[] tbltelneed = new int[20];
    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), so slot 0 is
     * only a filler.
     */
    private final String[] weekname = {"", "（日）", "（月）", "（火）", "（水）", "（木）", "（金）", "（土）"};
    private String planame = null;
    private String filename = "";
    /** Set by a catch that stops the report: init then neither finishes nor shows the file. */
    private boolean swError = false;

    // CLASS
    private CnSQLite cnSQLite;
    private DbCntl dbCntl;
    private DbPickupJoin dbPickupJoin;
    private DbCars dbCars;
    private ResultSet rsCntl;
    private ResultSet rsPickupJoin;
    private ResultSet rsCars;
    private LogWrite logWrite = new LogWrite();
    private SetTime setTime = new SetTime();
    /**
     * Pads to at least two digits: 3 becomes "03", and a four-digit year is left unchanged.
     */
    private DecimalFormat fmt = new DecimalFormat("00");
    private SetPdf setPdf = new SetPdf();
    private Document doc;
    private PdfWriter writer;
    private SetDate setDate = new SetDate();

    // メイン処理
    public void init(int pdate) {

        // 対象日付をセット
        setDate.addDate(pdate, 1);
        // addDate stores its results in static fields of SetDate, so they are read back from there
        // right after the call.
        savdate = SetDate.savdate;
        savweek = SetDate.savweek;

        // 管理マスターの読み込み
        readCntl();
        // 印刷データを作成
        dataSet();
        if (swError) return;
        // ファイルをクローズ
        fileClose();

        // ファイルを開く
        try {
            // fileClose has already run at this point, so the PDF is complete on disk before the
            // platform viewer is asked to open it.
            Desktop desktop = Desktop.getDesktop();
            File file = new File(filename);
            desktop.open(file);
        } catch (IOException e) {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = programname + "=" + st[0].getLineNumber() + " "
                    + e.getClass().getName() + ": " + e.getMessage();
            logWrite.logWrite(strLog);
            e.printStackTrace();
        }

    }

    // 管理マスター読み込み
    private void readCntl() {
        try {
            cnSQLite = new CnSQLite();
            dbCntl = new DbCntl();
            rsCntl = null;

            // 施設名を読み込み
            sqlQuery = "";
            sqlQuery += " SELECT";
            sqlQuery += " stritem09";
            sqlQuery += " FROM";
            sqlQuery += " cntltbl AS cntl";
            sqlQuery += " WHERE";
            sqlQuery += " code = 'COP'";
            // A null result set leaves planame as an empty string, so printHead always has a
            // non-null string to right-align.
            rsCntl = dbCntl.readSequential(sqlQuery, programname);
            if (rsCntl != null) {
                planame = rsCntl.getString("stritem09");
            } else {
                planame = "";
            }
        } catch (Exception e) {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = programname + "=" + st[0].getLineNumber() + " "
                    + e.getClass().getName() + ": " + e.getMessage();
            logWrite.logWrite(strLog);
            e.printStackTrace();
        } finally {
            // The finally block releases the control-table reader and the connection whether the
            // read succeeded or threw.
            dbCntl.closeDB(programname);
            cnSQLite.closeCN();
        }
    }

    // ＰＤＦファイルを開く
    private String fileOpen(int lnkdate, int lnkpickup) {

        // 計画日をセット
        Calendar cal = Calendar.getInstance();
        // lnkdate is split as yyyymmdd: dividing by 10000 keeps the year, the middle two digits
        // give the month and the last two the day.
        savyy = lnkdate / 10000;
        savmm = (lnkdate % 10000) / 100;
        savdd = lnkdate % 100;
        // Calendar months count from zero, hence savmm - 1; the resulting weekday feeds weekname
        // in printHead.
        cal.set(savyy, savmm - 1, savdd);
        savweek = cal.get(Calendar.DAY_OF_WEEK);

        // ファイル名を決定
        String wrkfolder = CommonArea.pdfPath;
        // The local filename shadows the field; dataSet stores the returned path in the field, and
        // init later opens that path.
        String filename = setPdf.createPdf(wrkfolder, "送迎時間変更連絡表", savyy, savmm, savdd
        );

        doc = new Document(PageSize.A4);
        try {
            // The writer must be bound to doc before doc.open(), and printHead and printBody draw
            // through writer.getDirectContent().
            writer = PdfWriter.getInstance(doc, new FileOutputStream(filename));
        } catch (FileNotFoundException | DocumentException e) {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = programname + "=" + st[0].getLineNumber() + " "
                    + e.getClass().getName() + ": " + e.getMessage();
            logWrite.logWrite(strLog);
            e.printStackTrace();
            swError = true;
        }
        doc.open();
        return filename;
    }

    // ＰＤＦファイルを閉じる
    private void fileClose() {
        doc.close();
    }

    // データセット
    private void dataSet() {

        // swFst skips the group-change test on the first row, because oldcarid and oldpickup still
        // hold their initial zeros.
        boolean swFst = true;
        int oldcarid = 0;
        int oldpickup = 0;
        int newcarid;
        int newpickup;

        try {
            cnSQLite = new CnSQLite();
            dbPickupJoin = new DbPickupJoin();
            dbCars = new DbCars();
            rsPickupJoin = null;
            rsCars = null;

            // 出力ファイルをオープン
            filename = this.fileOpen(this.savdate, 1);
            // Returning from inside the try still runs the finally block, so the database objects
            // are closed.
            if (swError) return;
            // 印刷用配列クリア
            clearTable();
            // タイトルを印刷
            printHead();

            // ピックアップ本体のデータを読み込み
            sqlQuery = "";
            // The CTE keeps body rows whose header falls on savdate with pickup 11, 12 or 13. The
            // left joins add the header, the user and any plan for that user and date, and IFNULL
            // turns a missing plan time into 0, which printBody reads as "no plan".
            sqlQuery += "WITH";
            sqlQuery += " pickupbody AS";
            sqlQuery += " (";
            sqlQuery += " SELECT";
            sqlQuery += " headid,userid,time";
            sqlQuery += " FROM";
            sqlQuery += " pickupbodytbl";
            sqlQuery += " WHERE";
            sqlQuery += "     headid IN";
            sqlQuery += "  (";
            sqlQuery += "  SELECT";
            sqlQuery += "  id";
            sqlQuery += "  FROM";
            sqlQuery += "  pickupheadtbl";
            sqlQuery += "  WHERE";
            sqlQuery += "      date = " + savdate;
            sqlQuery += "  AND pickup IN(11,12,13)";
            sqlQuery += "  )";
            sqlQuery += " )";
            sqlQuery += " SELECT";
            sqlQuery += " pickupbody.userid AS userid,pickupbody.time AS time";
            sqlQuery += ",pickuphead.date AS date,pickuphead.carid AS carid,pickuphead.pickup AS pickup";
            sqlQuery += ",user.name1 AS name1,user.name2 AS name2";
            sqlQuery += ",user.kana1 AS kana1,user.kana2 AS kana2";
            sqlQuery += ",user.address AS address,user.building AS building";
            sqlQuery += ",user.tel AS tel,user.telneed AS telneed";
            sqlQuery += ",IFNULL(plan.time,0) AS plantime";
            sqlQuery += " FROM";
            sqlQuery += " pickupbody";
            sqlQuery += " LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
            sqlQuery += " LEFT JOIN usertbl AS user ON user.id = pickupbody.userid";
            sqlQuery += " LEFT JOIN plantbl AS plan ON plan.userid = pickupbody.userid AND plan.date = pickuphead.date";
            sqlQuery += " ORDER BY";
            sqlQuery += " pickuphead.carid,pickuphead.pickup";

            rsPickupJoin = dbPickupJoin.readSequential(sqlQuery, programname);

            int ix = 0;
            // The loop ends when readSequential or readNext returns null, so an empty day prints
            // only the title block. The tables are refilled from slot 0 for each car and trip
            // group, and they hold 20 slots: a larger group goes on in a further block.
            while (rsPickupJoin != null) {

                newcarid = rsPickupJoin.getInt("carid");
                newpickup = rsPickupJoin.getInt("pickup");
                if (swFst == true) {
                    swFst = false;
                } else {
                    // This is a control break on carid and pickup, so it relies on the ORDER BY
                    // above. The buffered group is printed before the first row of the next group
                    // is stored.
                    if (newcarid != oldcarid || newpickup != oldpickup || ix == 20) {
                        printBody();
                        // 印刷用配列クリア
                        clearTable();
                        ix = 0;
                    }
                }
                // Name and address are each built from two columns joined by a single space.
                tblcarid[ix] = rsPickupJoin.getInt("carid");
                tblpickup[ix] = rsPickupJoin.getInt("pickup");
                tbluserid[ix] = rsPickupJoin.getInt("userid");
                tblname[ix] = rsPickupJoin.getString("name1") + " " + rsPickupJoin.getString("name2");
                tbladdr[ix] = rsPickupJoin.getString("address") + " " + rsPickupJoin.getString("building");
                tbltel[ix] = rsPickupJoin.getString("tel");
                tbltime[ix] = rsPickupJoin.getInt("time");
                tblplantime[ix] = rsPickupJoin.getInt("plantime");
                tbltelneed[ix] = rsPickupJoin.getInt("telneed");
                ix++;

                oldcarid = newcarid;
                oldpickup = newpickup;

                rsPickupJoin = dbPickupJoin.readNext(programname);
            }
            // Flushes the last buffered group; ix is zero only when no row was read, or when every
            // row has already been printed.
            if (ix != 0) {
                printBody();
            }
        } catch (Exception e) {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = programname + "=" + st[0].getLineNumber() + " "
                    + e.getClass().getName() + ": " + e.getMessage();
            logWrite.logWrite(strLog);
            e.printStackTrace();
            swError = true;
        } finally {
            // dbCars is closed here rather than earlier because getCarname queries it during each
            // printBody call inside the loop.
            dbPickupJoin.closeDB(programname);
            dbCars.closeDB(programname);
            cnSQLite.closeCN();
        }
    }

    /**
     * Clearing is required because printBody finds its row count from the last nonzero user id, so
     * leftover slots from a larger earlier group would otherwise be printed again.
     */
    private void clearTable() {
        // 印刷用配列クリア
        for (int i = 0; i < 20; i++) {
            tblcarid[i] = 0;
            tblpickup[i] = 0;
            tbluserid[i] = 0;
            tblname[i] = "";
            tbladdr[i] = "";
            tbltel[i] = "";
            tbltime[i] = 0;
            tblplantime[i] = 0;
            tbltelneed[i] = 0;
        }
    }

    //タイトルを印刷
    private void printHead() {
        BaseFont fnt = null;
        try {
            // The font is a built-in iText Japanese CJK font with horizontal Unicode encoding; if
            // creation fails, fnt stays null.
            fnt = BaseFont.createFont("HeiseiMin-W3", "UniJIS-UCS2-H", false);
        } catch (DocumentException | IOException e) {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = programname + "=" + st[0].getLineNumber() + " "
                    + e.getClass().getName() + ": " + e.getMessage();
            logWrite.logWrite(strLog);
            e.printStackTrace();
        }
        // Direct content draws at absolute coordinates with the origin at the bottom-left; on an
        // A4 page, which is 842 points tall, y = 804 sits near the top.
        PdfContentByte cb = writer.getDirectContent();
        cb.beginText();
        cb.setColorFill(CMYKColor.BLACK);

        String smsg = "";

        // 日付印刷
        cb.setFontAndSize(fnt, 10);
        // savgen is initialised to an empty string, so the line starts with the zero-padded year,
        // month and day, followed by the weekday label.
        smsg = savgen
                + fmt.format(savyy) + "年" + fmt.format(savmm) + "月" + fmt.format(savdd) + "日 "
                + weekname[savweek];
        cb.showTextAligned(PdfContentByte.ALIGN_LEFT, smsg, 30, 804, 0);

        // タイトル印刷
        cb.setFontAndSize(fnt, 14);
        smsg = "送迎時間変更連絡表";
        cb.showTextAligned(PdfContentByte.ALIGN_CENTER, smsg, 300, 804, 0);

        // 施設名印刷
        cb.setFontAndSize(fnt, 10);
        cb.showTextAligned(PdfContentByte.ALIGN_RIGHT, planame, 570, 804, 0);

        // 1行進めておく
        posy = 800;

        // 項目を印刷
        // 色を指定
        cb.setRGBColorFill(240, 240, 240);

        // The grey band is filled before the grid lines are stroked, so the lines are drawn over
        // it. It spans x 30 to 570 and covers the 12 points below posy.
        cb.rectangle(30, posy - 12, 540, 12);
        cb.fill();

        // 塗りつぶし色を黒に戻す
        cb.setLineWidth(0.5f);
        cb.setColorFill(CMYKColor.BLACK);
        cb.setLineDash(1);
        // moveTo and lineTo only build a path; nothing is drawn until stroke(). The column borders
        // sit at x 30, 80, 130, 210, 350, 450, 520 and 570, and the last two columns have no
        // header text.
        cb.moveTo(30, posy);
        cb.lineTo(570, posy);

        cb.moveTo(30, posy);
        cb.lineTo(30, posy - 12);
        cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "予定", 55, posy - 10, 0);

        cb.moveTo(80, posy);
        cb.lineTo(80, posy - 12);
        cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "時間", 105, posy - 10, 0);

        cb.moveTo(130, posy);
        cb.lineTo(130, posy - 12);
        cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "利用者", 170, posy - 10, 0);

        cb.moveTo(210, posy);
        cb.lineTo(210, posy - 12);
        cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "住所", 280, posy - 10, 0);

        cb.moveTo(350, posy);
        cb.lineTo(350, posy - 12);
        cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "電話番号", 400, posy - 10, 0);

        cb.moveTo(450, posy);
        cb.lineTo(450, posy - 12);

        cb.moveTo(520, posy);
        cb.lineTo(520, posy - 12);

        cb.moveTo(570, posy);
        cb.lineTo(570, posy - 12);

        cb.moveTo(30, posy - 12);
        cb.lineTo(570, posy - 12);

        cb.stroke();

        cb.endText();

        // Moves the pen below the header row, so the first group section starts at y = 788 on
        // every page.
        posy = posy - 12;
    }

    //データ一覧を印刷
    private void printBody() throws SQLException {
        String smsg;
        int wktime;

        // reccnt is the highest filled slot plus one; for example, user ids in slots 0 to 4 give
        // reccnt = 5.
        reccnt = 0;
        for (int i = 0; i < 20; i++) {
            if (tbluserid[i] != 0) {
                reccnt = i + 1;
            }
        }
        // このページに印刷できるかチェック
        int wrkheight = ((reccnt + 1) * 12) + 30;
        if (posy < wrkheight) {
            doc.newPage();
            // タイトルを印刷
            printHead();
        }

        BaseFont fnt = null;
        try {
            fnt = BaseFont.createFont("HeiseiMin-W3", "UniJIS-UCS2-H", false);
        } catch (DocumentException | IOException e) {
            StackTraceElement[] st = e.getStackTrace();
            String strLog = programname + "=" + st[0].getLineNumber() + " "
                    + e.getClass().getName() + ": " + e.getMessage();
            logWrite.logWrite(strLog);
            e.printStackTrace();
        }
        PdfContentByte cb = writer.getDirectContent();
        cb.beginText();
        cb.setColorFill(CMYKColor.BLACK);
        cb.setFontAndSize(fnt, 10);

        smsg = "";

        cb.setLineWidth(0.5f);
        cb.setColorFill(CMYKColor.BLACK);
        cb.setLineDash(1);

        // 必要分だけ行を空けておく
        posy = posy - 6;

        // 車両・便タイトル
        // 色を指定
        cb.setRGBColorFill(220, 220, 220);

        // The darker band marks the group title row, which shows the car name and the trip label.
        cb.rectangle(30, posy - 12, 540, 12);
        cb.fill();

        // 塗りつぶし色を黒に戻す
        cb.setLineWidth(0.5f);
        cb.setColorFill(CMYKColor.BLACK);
        cb.setLineDash(1);
        cb.moveTo(30, posy);
        cb.lineTo(570, posy);

        cb.moveTo(30, posy);
        cb.lineTo(30, posy - 12);
        // Every row in a buffer shares one carid and pickup, so slot 0 stands for the whole group;
        // getCarname runs one query on dbCars per section.
        smsg = getCarname(tblcarid[0]);
        cb.showTextAligned(PdfContentByte.ALIGN_LEFT, smsg, 50, posy - 10, 0);
        // Pickup codes 11, 12 and 13 match the values selected in dataSet's query and are shown as
        // trips 1, 2 and 3.
        if (tblpickup[0] == 11) {
            smsg = "１便";
        } else if (tblpickup[0] == 12) {
            smsg = "２便";
        } else if (tblpickup[0] == 13) {
            smsg = "３便";
        }
        cb.showTextAligned(PdfContentByte.ALIGN_LEFT, smsg, 200, posy - 10, 0);

        cb.moveTo(570, posy);
        cb.lineTo(570, posy - 12);

        cb.moveTo(30, posy - 12);
        cb.lineTo(570, posy - 12);

        posy = posy - 12;

        for (int i = 0; i < reccnt; i++) {
            cb.moveTo(30, posy);
            cb.lineTo(30, posy - 12);
            // A plantime of 0 comes from the IFNULL in the query and means the user has no plan
            // row, so the planned-time cell stays blank.
            if (tblplantime[i] != 0) {
                smsg = setTime.minutetotime(tblplantime[i]);
                cb.showTextAligned(PdfContentByte.ALIGN_CENTER, smsg, 55, posy - 10, 0);
            }

            cb.moveTo(80, posy);
            cb.lineTo(80, posy - 12);
            smsg = setTime.minutetotime(tbltime[i]);
            cb.showTextAligned(PdfContentByte.ALIGN_CENTER, smsg, 105, posy - 10, 0);

            cb.moveTo(130, posy);
            cb.lineTo(130, posy - 12);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT, tblname[i], 135, posy - 10, 0);

            cb.moveTo(210, posy);
            cb.lineTo(210, posy - 12);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT, tbladdr[i], 215, posy - 10, 0);

            cb.moveTo(350, posy);
            cb.lineTo(350, posy - 12);
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT, tbltel[i], 355, posy - 10, 0);

            cb.moveTo(450, posy);
            cb.lineTo(450, posy - 12);
            // Without a plan, this cell shows the user's contact preference: 1 prints TEL, 2
            // prints evening, 3 prints morning, and any other value leaves it blank.
            if (tblplantime[i] == 0) {
                smsg = "";
                if (tbltelneed[i] == 1) {
                    smsg = "TEL";
                } else if (tbltelneed[i] == 2) {
                    smsg = "夕方";
                } else if (tbltelneed[i] == 3) {
                    smsg = "午前中";
                }
                cb.showTextAligned(PdfContentByte.ALIGN_LEFT, smsg, 455, posy - 10, 0);
            } else {
                smsg = "";
                // With a plan, this cell shows the gap between the two values. For example, plan
                // 540 and time 525 gives 15 and "15分早まる" (earlier), while time 545 gives "05分遅れる"
                // (later), because fmt pads to two digits.
                if (tbltime[i] == tblplantime[i]) {
                    smsg = "";
                } else if (tbltime[i] < tblplantime[i]) {
                    wktime = tblplantime[i] - tbltime[i];
                    smsg = fmt.format(wktime) + "分早まる";
                } else {
                    wktime = tbltime[i] - tblplantime[i];
                    smsg = fmt.format(wktime) + "分遅れる";
                }
                cb.showTextAligned(PdfContentByte.ALIGN_LEFT, smsg, 455, posy - 10, 0);
            }

            cb.moveTo(520, posy);
            cb.lineTo(520, posy - 12);

            cb.moveTo(570, posy);
            cb.lineTo(570, posy - 12);

            cb.moveTo(30, posy - 12);
            cb.lineTo(570, posy - 12);

            posy = posy - 12;
        }

        // A single stroke draws every grid line collected by the loop; the text was already placed
        // by each showTextAligned call.
        cb.stroke();

        cb.endText();
    }

    // 車の名前を取得
    private String getCarname(int lnkcarid) throws SQLException {
        String rtnname = "";

        sqlQuery = "";
        sqlQuery += " SELECT";
        sqlQuery += " name";
        sqlQuery += " FROM";
        sqlQuery += " carstbl AS cars";
        sqlQuery += " WHERE";
        // The car is looked up by id; when readSequential returns null, the caller gets an empty
        // name.
        sqlQuery += " id = " + lnkcarid;
        rsCars = dbCars.readSequential(sqlQuery, programname);
        if (rsCars != null) {
            rtnname = rsCars.getString("name");
        }
        return rtnname;
    }
}
