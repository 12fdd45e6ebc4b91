/*
 * Builds a one-day A4 PDF list of each user's arrival time, departure time, service hours and car
 * runs, then opens it with the desktop's default viewer. init takes the date as an int in yyyymmdd
 * form. readCntl loads the facility name and a standard hour count. dataSet then opens the PDF and
 * reads the joined rows in kana order, and it calls printHead once and printBody for each row.
 * printBody calls getCarno twice per row for the car labels, and it starts a new page with a fresh
 * header when posy drops below eopheight. fileOpen must run before any drawing, because it sets
 * writer, doc and the date fields that the header uses.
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

import dbaccess.DbCntl;
import dbaccess.DbPickup;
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
import subroutine.SetPdf;
import subroutine.SetTime;

public class Pickup2141{
	private final String programname="Pickup2141";
	/**
	 * Shared query buffer that each query builder resets; getCarno overwrites it while the joined
	 * result set is still open, which works because that query has already been executed.
	 */
	private String sqlQuery;
	
	/**
	 * Current y position in PDF points, measured from the page bottom; it stays 0 until printHead
	 * first runs, and init checks for that.
	 */
	private int posy=0;
	private int savdate=0;
	private String savgen="";
	
	private int savyy=0;
	private int savmm=0;
	private int savdd=0;
	/**
	 * Calendar.DAY_OF_WEEK value from 1 (Sunday) to 7, used as an index into weekname; index 0 is
	 * a blank filler because Calendar never returns 0.
	 */
	private int savweek=0;
	private final String[] weekname={"","(日)","(月)","(火)","(水)","(木)","(金)","(土)"};
	private String planame="";
	/**
	 * Hour count compared with each row's whole service hours to choose which side of the hours
	 * text gets the full-width space padding.
	 */
	private int standard=0;
	private String filename="";
	/** Set by a catch that stops the report: init then neither finishes nor shows the file. */
	private boolean swError=false;
	/**
	 * After a row is drawn, a y position below 50 points forces a new page and a repeated header.
	 */
	private final int eopheight=50;				//割込み高さ
	private CnSQLite cnSQLite;
	private DbCntl dbCntl;
	private DbPickupJoin dbPickupJoin;
	private DbPickup dbPickup;
	private ResultSet rsCntl;
	private ResultSet rsPickupJoin;
	private ResultSet rsPickup;
	private LogWrite logWrite=new LogWrite();
	private SetTime setTime=new SetTime();
	private SetPdf setPdf=new SetPdf();
	/**
	 * Pads month and day to two digits; a four-digit year passes through unchanged, because the
	 * pattern sets only a minimum width.
	 */
	private DecimalFormat fmt=new DecimalFormat("00");
	private Document doc;
	private PdfWriter writer;
	
	/**
	 * Runs the whole report for lnkdate in yyyymmdd form: control data, PDF body, close, then open
	 * the file for viewing.
	 */
	public void init(int lnkdate){
		this.savdate=lnkdate;
		
		//制御マスタより読込
		readCntl();
		dataSet();
		// When opening the file or reading rows fails, the report stops here and the document is
		// neither closed nor shown.
		if(swError) return;
		// A day with nothing to list gets the header page alone: a document without a page cannot
		// be closed.
		if(posy == 0) printHead();
		
		//帳票ＣＬＯＳＥ
		fileClose();
		
		// Desktop.open hands the file to the operating system's default PDF application; a failure
		// there is only logged.
		try{
			Desktop desktop = Desktop.getDesktop();
			File file =new File(filename);
			desktop.open(file);
		} catch(IOException e){
			StackTraceElement[] st=e.getStackTrace();
			// Each catch logs in the same shape: program name, the line of the first stack frame,
			// the exception class and its message.
			String strLog=(programname + "="+ st[0].getLineNumber() + " "+e.getClass().getName() + ": " + e.getMessage());
			logWrite.logWrite(strLog);
			e.printStackTrace();
		}
	}
	
	//== 制御マスタより読込 ====
	private void readCntl(){
		try{
			cnSQLite=new CnSQLite();
			dbCntl=new DbCntl();
			rsCntl=null;
			this.sqlQuery="";
			this.sqlQuery +=" SELECT";
			this.sqlQuery +=" stritem09,intitem03";
			this.sqlQuery +=" FROM";
			this.sqlQuery +=" cntltbl AS cntl";
			this.sqlQuery +=" WHERE";
			this.sqlQuery +=" code = 'COP'";
			rsCntl=dbCntl.readSequential(this.sqlQuery,programname);
			
			if(rsCntl != null){
				this.planame=rsCntl.getString("stritem09");
				this.standard=rsCntl.getInt("intitem03");
			}
			else{
				this.planame="";
				this.standard=0;
			}
		}
		catch(Exception e){
			StackTraceElement[] st=e.getStackTrace();
			String strLog=(programname + "="+ st[0].getLineNumber() + " "+e.getClass().getName() + ": " + e.getMessage());
			logWrite.logWrite(strLog);
			e.printStackTrace();
		}
		finally{
			// Runs on success and on failure, so the helper and the connection are released either
			// way.
			dbCntl.closeDB(this.programname);
			cnSQLite.closeCN();
		}
	}
	
	//== 帳票のＯＰＥＮ ====
	private String fileOpen(int lnkdate,int lnkpickup){
		Calendar cal=Calendar.getInstance();
		this.savyy=lnkdate/10000;
		this.savmm=(lnkdate % 10000)/100;
		this.savdd=(lnkdate % 100);
		cal.set(savyy,savmm-1,savdd);
		this.savweek=cal.get(Calendar.DAY_OF_WEEK);
		
		String wrkfolder=CommonArea.pdfPath;
		// The local filename shadows the field; the path built from folder, title and date is
		// returned, and dataSet stores it for init to open.
		String filename=setPdf.createPdf(wrkfolder,"サービス提供時間一覧表",savyy,savmm,savdd);
		this.doc = new Document(PageSize.A4);
		
		try{
			// The writer has to be attached before doc.open so that the page content goes to the
			// output file.
			this.writer=PdfWriter.getInstance(this.doc,new FileOutputStream(filename));
		}catch(FileNotFoundException | DocumentException e){
			StackTraceElement[] st=e.getStackTrace();
			String strLog=(programname + "="+ st[0].getLineNumber() + " "+e.getClass().getName() + ": " + e.getMessage());
			logWrite.logWrite(strLog);
			e.printStackTrace();
			swError=true;
		}
		
		this.doc.open();
		
		return filename;
	}
	
	//== 帳票のＣＬＯＳＥ ====
	private void fileClose(){
		// Closing writes out the finished PDF, and it needs at least one page, which init
		// guarantees by drawing a header on empty days.
		this.doc.close();
	}
	
	//== データのセット ====
	private void dataSet(){
		// Keeps the first header to the first row; later headers come from page breaks in
		// printBody.
		boolean swHead =true;
		
		try{
			cnSQLite=new CnSQLite();
			dbPickupJoin=new DbPickupJoin();
			dbPickup=new DbPickup();
			rsPickupJoin=null;
			
			//帳票のＯＰＥＮ
			this.filename=fileOpen(this.savdate,1);
			if(swError) return;
			swHead=true;
			
			// The CTE keeps body rows whose header is on savdate with pickup code 20 to 23 and
			// whose user passes the deldate filter; the outer query adds the header's stime, the
			// user's names and the care level name.
			this.sqlQuery="";
			this.sqlQuery +="WITH";
			this.sqlQuery +=" pickupbody AS";
			this.sqlQuery +=" (";
			this.sqlQuery +=" SELECT";
			this.sqlQuery +=" headid,userid,atime";
			this.sqlQuery +=" FROM";
			this.sqlQuery +=" pickupbodytbl";
			this.sqlQuery +=" WHERE";
			this.sqlQuery +="     headid IN";
			this.sqlQuery +="  (";
			this.sqlQuery +="  SELECT";
			this.sqlQuery +="  id";
			this.sqlQuery +="  FROM";
			this.sqlQuery +="  pickupheadtbl";
			this.sqlQuery +="  WHERE";
			// savdate is appended as a bare integer literal, so the SQL compares the date column
			// with a number.
			this.sqlQuery +="      date = "+ this.savdate;
			this.sqlQuery +="  AND pickup IN(20,21,22,23)";
			this.sqlQuery +="  )";
			this.sqlQuery +=" AND userid IN";
			this.sqlQuery +="  (";
			this.sqlQuery +="  SELECT";
			this.sqlQuery +="  id";
			this.sqlQuery +="  FROM";
			this.sqlQuery +="  usertbl";
			this.sqlQuery +="  WHERE";
			this.sqlQuery +="      deldate = ''";
			this.sqlQuery +="  )";
			this.sqlQuery +=" )";
			this.sqlQuery +=" SELECT";
			this.sqlQuery +=" pickupbody.userid AS userid,pickupbody.atime AS atime";
			this.sqlQuery +=",pickuphead.date AS date,pickuphead.stime AS stime";
			this.sqlQuery +=",user.name1 AS name1,user.name2 AS name2";
			this.sqlQuery +=",IFNULL(cntl.stritem01,'') AS levelname";
			this.sqlQuery +=" FROM";
			this.sqlQuery +=" pickupbody";
			this.sqlQuery +=" LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
			this.sqlQuery +=" LEFT JOIN usertbl AS user ON user.id = pickupbody.userid";
			// LEFT JOIN keeps the user even when no CARELEVEL row matches, and levelname is then
			// empty.
			this.sqlQuery +=" LEFT JOIN cntltbl AS cntl ON cntl.code = 'CARELEVEL' AND cntl.no = user.level";
			this.sqlQuery +=" ORDER BY";
			this.sqlQuery +=" user.kana1,user.kana2";
			// Positions on the first result row; readNext in the loop moves on row by row.
			this.rsPickupJoin=this.dbPickupJoin.readSequential(this.sqlQuery,this.programname);
			
			// The helper returns null when there is no row or no next row, which ends the loop.
			// With no rows the header is not drawn here; init draws it.
			while(rsPickupJoin != null){
				if(swHead){
					//ヘッダの出力
					printHead();
					swHead=false;
				}
				
				//データの出力
				printBody(rsPickupJoin,this.dbPickup);
				
				this.rsPickupJoin=this.dbPickupJoin.readNext(this.programname);
			}
			
			// The return inside try still runs the finally block, so the join helper and the
			// connection are closed.
			return;
		}
		catch(Exception e){
			StackTraceElement[] st=e.getStackTrace();
			String strLog=(programname + "="+ st[0].getLineNumber() + " "+e.getClass().getName() + ": " + e.getMessage());
			logWrite.logWrite(strLog);
			e.printStackTrace();
			swError=true;
		}
		finally{
			this.dbPickupJoin.closeDB(this.programname);
			this.cnSQLite.closeCN();
		}
	}
	
	//== ヘッダーの出力 ====
	private void printHead(){
		BaseFont fnt = null;
		try{
			// HeiseiMin-W3 with the UniJIS-UCS2-H encoding is a built-in CJK font pairing that can
			// render the Japanese text; it is loaded again on every call.
			fnt=BaseFont.createFont("HeiseiMin-W3","UniJIS-UCS2-H",false);
		} catch (DocumentException | IOException e){
			StackTraceElement[] st=e.getStackTrace();
			String strLog=(programname + "="+ st[0].getLineNumber() + " "+e.getClass().getName() + ": " + e.getMessage());
			logWrite.logWrite(strLog);
			e.printStackTrace();
		}
		
		// Direct content draws at absolute coordinates with the origin at the bottom left; A4 is
		// 595 by 842 points, so 804 sits near the top.
		PdfContentByte cb = this.writer.getDirectContent();
		cb.beginText();
		cb.setColorFill(CMYKColor.BLACK);
		
		String smsg="";
		float posx=0;
		
		cb.setFontAndSize(fnt,10);
		smsg=this.savgen + fmt.format(this.savyy)+"年"+fmt.format(this.savmm)+"月"+fmt.format(this.savdd)+"日 "+weekname[this.savweek];
		posx=50;
		cb.showTextAligned(Element.ALIGN_LEFT,smsg,posx,804,0);
		
		cb.setFontAndSize(fnt,14);
		smsg="サービス提供時間一覧表";
		posx=300;
		cb.showTextAligned(Element.ALIGN_CENTER,smsg,posx,804,0);
		
		cb.setFontAndSize(fnt,10);
		posx=550;
		cb.showTextAligned(Element.ALIGN_RIGHT,this.planame,posx,804,0);
		
		// The column header band runs from y 800 down to 788, filled grey first and then outlined.
		this.posy=800;
		
		cb.setRGBColorFill(220,220,220);
		cb.rectangle(50,posy-12,510,12);
		cb.fill();
		
		cb.setLineWidth(1.0f);
		cb.setColorFill(CMYKColor.BLACK);
		cb.setLineDash(1);
		
		cb.moveTo(50,posy);
		cb.lineTo(560,posy);
		
		cb.moveTo(50,posy);
		cb.lineTo(50,posy-12);
		
		// The column borders at x 50, 150, 220, 290, 350, 420, 480 and 560 make seven columns, and
		// each label is centred between its two borders.
		cb.moveTo(150,posy);
		cb.lineTo(150,posy-12);
		
		cb.moveTo(220,posy);
		cb.lineTo(220,posy-12);
		
		cb.moveTo(290,posy);
		cb.lineTo(290,posy-12);
		
		cb.moveTo(350,posy);
		cb.lineTo(350,posy-12);
		
		cb.moveTo(420,posy);
		cb.lineTo(420,posy-12);
		
		cb.moveTo(480,posy);
		cb.lineTo(480,posy-12);
		
		cb.moveTo(560,posy);
		cb.lineTo(560,posy-12);
		
		cb.moveTo(50,posy-12);
		cb.lineTo(560,posy-12);
		
		cb.showTextAligned(Element.ALIGN_CENTER,"利用者",100,posy-10,0);
		cb.showTextAligned(Element.ALIGN_CENTER,"介護区分",185,posy-10,0);
		cb.showTextAligned(Element.ALIGN_CENTER,"迎車",255,posy-10,0);
		cb.showTextAligned(Element.ALIGN_CENTER,"到着時間",320,posy-10,0);
		cb.showTextAligned(Element.ALIGN_CENTER,"送車",385,posy-10,0);
		cb.showTextAligned(Element.ALIGN_CENTER,"出発時間",450,posy-10,0);
		cb.showTextAligned(Element.ALIGN_CENTER,"提供時間",520,posy-10,0);
		
		// Strokes every moveTo/lineTo segment gathered above in a single paint.
		cb.stroke();
		cb.endText();
		
		// Leaves posy at 788, the top of the first data row.
		posy-=12;
		
	}
	
	//== データ行の出力 ====
	private void printBody(ResultSet rsPickupJoin,DbPickup dbPickup)throws SQLException{
		BaseFont fnt = null;
		try{
			fnt=BaseFont.createFont("HeiseiMin-W3","UniJIS-UCS2-H",false);
		} catch (DocumentException | IOException e){
			StackTraceElement[] st=e.getStackTrace();
			String strLog=(programname + "="+ st[0].getLineNumber() + " "+e.getClass().getName() + ": " + e.getMessage());
			logWrite.logWrite(strLog);
			e.printStackTrace();
		}
		
		PdfContentByte cb = this.writer.getDirectContent();
		cb.beginText();
		cb.setColorFill(CMYKColor.BLACK);
		cb.setFontAndSize(fnt,10);
		
		cb.moveTo(50,posy);
		cb.lineTo(50,posy-12);
		
		cb.moveTo(150,posy);
		cb.lineTo(150,posy-12);
		
		cb.moveTo(220,posy);
		cb.lineTo(220,posy-12);
		
		cb.moveTo(290,posy);
		cb.lineTo(290,posy-12);
		
		cb.moveTo(350,posy);
		cb.lineTo(350,posy-12);
		
		cb.moveTo(420,posy);
		cb.lineTo(420,posy-12);
		
		cb.moveTo(480,posy);
		cb.lineTo(480,posy-12);
		
		cb.moveTo(560,posy);
		cb.lineTo(560,posy-12);
		
		cb.moveTo(50,posy-12);
		cb.lineTo(560,posy-12);
		
		cb.setLineWidth(1.0f);
		cb.setColorFill(CMYKColor.BLACK);
		cb.setLineDash(1);
		
		//文字の出力
		String name="";
		String level="";
		String meetcar="";
		String sendcar="";
		String atime="";
		String stime="";
		int time=0;
		String servtime="";
		int wktime1=0;
		int wktime2=0;
		int userid=0;
		
		//利用者名
		name=rsPickupJoin.getString("name1") + rsPickupJoin.getString("name2");
		
		//介護区分
		level=rsPickupJoin.getString("levelname");
		
		//到着時間
		atime=this.setTime.minutetotime(rsPickupJoin.getInt("atime"));
		
		//出発時間
		stime=this.setTime.minutetotime(rsPickupJoin.getInt("stime"));
		
		//提供時間
		time=rsPickupJoin.getInt("stime") - rsPickupJoin.getInt("atime");
		// Times are in minutes, and integer division truncates to whole hours: atime 540 and stime
		// 960 give 420 minutes, so wktime1 = 7 and the text reads "7 H - 8 H"; 419 minutes would
		// give 6.
		wktime1=time / 60;
		wktime2=wktime1 + 1;
		servtime="";
		// With standard 7, a 7-hour row gets the full-width space at the end and every other row
		// gets it at the start, so the centred text shifts and matching rows line up apart from
		// the rest.
		if(wktime1 == this.standard){
			servtime =Integer.toString(wktime1) + " H - " + Integer.toString(wktime2) + " H　";
		}else{
			servtime ="　" + Integer.toString(wktime1) + " H - " + Integer.toString(wktime2) + " H";
		}
		
		//迎車コース
		userid=rsPickupJoin.getInt("userid");
		meetcar=getCarno(dbPickup,userid,"meet");
		
		//送車コース
		sendcar=getCarno(dbPickup,userid,"send");
		// Blanks the send column when it would repeat the meet label, including when both labels
		// are empty.
		if(meetcar.equals(sendcar)){
			sendcar="";
		}
		
		cb.showTextAligned(Element.ALIGN_LEFT,name,55,posy-10,0);
		cb.showTextAligned(Element.ALIGN_CENTER,level,185,posy-10,0);
		cb.showTextAligned(Element.ALIGN_CENTER,meetcar,255,posy-10,0);
		cb.showTextAligned(Element.ALIGN_CENTER,atime,320,posy-10,0);
		cb.showTextAligned(Element.ALIGN_CENTER,sendcar,385,posy-10,0);
		cb.showTextAligned(Element.ALIGN_CENTER,stime,450,posy-10,0);
		cb.showTextAligned(Element.ALIGN_CENTER,servtime,520,posy-10,0);
		
		cb.stroke();
		cb.endText();
		// Rows step down 12 points from 788: after 61 rows posy is 56, and the 62nd row brings it
		// to 44, which is below 50 and starts a new page.
		posy-=12;
		
		if(posy < eopheight ){
			this.doc.newPage();
			//ヘッダの出力
			printHead();
		}
	}
	
	//== 車番のセット ====
	private String getCarno(DbPickup dbPickup,int userid,String kind)throws SQLException{
		String carno="";
		
		this.sqlQuery="";
		this.sqlQuery +="WITH";
		this.sqlQuery +=" pickupbody AS";
		this.sqlQuery +="(";
		this.sqlQuery +=" SELECT";
		this.sqlQuery +=" headid";
		this.sqlQuery +=" FROM";
		this.sqlQuery +=" pickupbodytbl";
		this.sqlQuery +=" WHERE";
		this.sqlQuery +="     headid IN";
		this.sqlQuery +="  (";
		this.sqlQuery +="  SELECT";
		this.sqlQuery +="  id";
		this.sqlQuery +="  FROM";
		this.sqlQuery +="  pickupheadtbl";
		this.sqlQuery +="  WHERE";
		this.sqlQuery +="      date = "+ this.savdate;
		if(kind == "meet"){
			this.sqlQuery +="  AND pickup IN(11,12,13)";
		}
		else{
			this.sqlQuery +="  AND pickup IN(20,21,22,23)";
		}
		this.sqlQuery +="  )";
		// userid is appended as an integer literal, which limits the lookup to that user's rows.
		this.sqlQuery +=" AND userid = "+ userid;
		this.sqlQuery +=")";
		this.sqlQuery +="SELECT";
		this.sqlQuery +=" pickupbody.*";
		this.sqlQuery +=",cars.mark AS carmark";
		this.sqlQuery +=",pickuphead.pickup AS pickup";
		this.sqlQuery +=" FROM";
		this.sqlQuery +=" pickupbody";
		this.sqlQuery +=" LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
		this.sqlQuery +=" LEFT JOIN carstbl AS cars ON cars.id = pickuphead.carid";
		this.rsPickup=dbPickup.readSequential(this.sqlQuery,this.programname);
		
		if(rsPickup != null){
			// Codes 11 and 21 share the "-１便" suffix, 12 and 22 share "-２便", 13 and 23 share
			// "-３便", and only 20 gets "-支援".
			switch(this.rsPickup.getInt("pickup")){
				case 11:
					carno=this.rsPickup.getString("carmark") + "-１便";
					break;
				case 12:
					carno=this.rsPickup.getString("carmark") + "-２便";
					break;
				case 13:
					carno=this.rsPickup.getString("carmark") + "-３便";
					break;
				case 20:
					carno=this.rsPickup.getString("carmark") + "-支援";
					break;
				case 21:
					carno=this.rsPickup.getString("carmark") + "-１便";
					break;
				case 22:
					carno=this.rsPickup.getString("carmark") + "-２便";
					break;
				case 23:
					carno=this.rsPickup.getString("carmark") + "-３便";
					break;
			}
		}
		return carno;
	}
}
