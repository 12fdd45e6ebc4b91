/*
 * Builds the route sheet for one weekday as an A4 PDF and then opens it with the desktop's default
 * application. init stores the weekday, reads the plan name from the control table and calls
 * dataSet, which opens the document and fills it in a fixed order: pickup trips (codes 11 to 13),
 * then users on no pickup route, then, on a new page, send trips (21 to 23) and support trips
 * (20). Each query's rows come sorted by car and are collected into three frames held in shared
 * field arrays. When the car changes, printBody draws the previous car's block after a space check
 * against posy, the running y cursor that printHead resets to the page top. fileOpen must run
 * before any drawing and fileClose before the file is shown; a caught failure sets swError and
 * ends the report.
 */
package pickup2000;

import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;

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
import subroutine.LogWrite;
import subroutine.SetPdf;
import subroutine.SetTime;

public class Pickup2911 {
    ////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////// プログラム特有項目 ////////////////////////////////
    //プログラム名
    private final String programname = "Pickup2911";

    //SQLite共通
    private String sqlQuery;
	//////////////
    // フィールド
	//////////////
    private int reccnt1 = 0;    //レコード件数
    private int reccnt2 = 0;    //レコード件数
    /**
     * Measured in PDF points up from the bottom of the page, so printing a row lowers it by 12. It
     * stays 0 until the first printHead, which sets it to 800; init relies on that to tell that no
     * header was ever printed.
     */
    private int posy = 0;       //印刷位置Ｙ軸

    ///////////////
    // 処理曜日
    ///////////////
    private int savweek = 0;

	//////////////////////////
	// 便ごと最大3枠
	//////////////////////////
    private int[] tblpickup = new int[3]; //pickup
    /**
     * Frame header values, one slot per frame. Slot 0 is the upper-left frame, slot 1 the
     * upper-right and slot 2 the lower-left. Trip codes 11 or 21 fill slot 0, 12 or 22 slot 1, and
     * 13 or 23 slot 2; support trips and the unrouted list use slot 0 only.
     */
    private int[] tblcarid = new int[3];  //車番id
    private int[] tblstime = new int[3];  //stime
    private int[] tbletime = new int[3];  //etime


    /**
     * Frame rows: the first index is the frame, the second the rider slot in query order, with
     * room for 20 per frame. A userid of 0 marks an empty slot, and printBody and printRest count
     * rows and decide whether to draw a frame from that alone.
     */
    private int[][] tbluserid = new int[3][20]; //userid
    private String[][] tblname = new String[3][20];  //user 名前
    private String[][] tbladdr = new String[3][20];  //user 住所
    private String[][] tbltel = new String[3][20];  //user 電話
    /**
     * A stored time of 0 prints nothing in the time column, which is why clearTable resets unused
     * slots to 0.
     */
    private int[][] tbltime = new int[3][20];  //time


    ////////////////////////
    // 曜日名配列
    ////////////////////////
    private final String[] weekname =
            {"", "日曜日", "月曜日", "火曜日", "水曜日", "木曜日", "金曜日", "土曜日"};

    /**
     * Printed right-aligned in every page header. readCntl sets it to the empty string when no
     * control row comes back.
     */
    private String planame = null;

    /////////////
    //レポートファイル名
    /////////////
    private String filename = "";
    // Set by a catch that stops the report: init then neither finishes nor shows the file.
    private boolean swError = false;

    //SQLite共通
    private CnSQLite cnSQLite;
    /**
     * readCntl and dataSet create a fresh connection and fresh helpers in these fields and close
     * them in their finally blocks. getCarname keeps its connection in a local but reuses dbCars
     * and rsCars.
     */
    private DbCntl dbCntl;
    private DbRouteJoin dbRouteJoin;
    private DbUser dbUser;
    private DbCars dbCars;

    //列方向
    private ResultSet rsCntl;
    /**
     * Each result set is read from its current row straight after readSequential or readNext, with
     * no call to next(); a null return from either is taken as the end of the data.
     */
    private ResultSet rsRouteJoin;
    private ResultSet rsUser;
    private ResultSet rsCars;

    ////////////////////////////////////////////////////////////////////////////
    private LogWrite logWrite = new LogWrite();
    private SetPdf setPdf = new SetPdf();  //ＰＤＦファイル名生成

    //PDF関連
    private com.lowagie.text.Document doc;
    /**
     * Created and opened in fileOpen and closed in fileClose. printHead, printBody and printRest
     * all draw on the writer's direct content, so none of them may run before fileOpen.
     */
    private com.lowagie.text.pdf.PdfWriter writer;

    //行数関係
    private final int eopheight = 50; //終了に必要な空き高さ

    /**
     * Used only through minutetotime, which turns the stored integer start, arrival and rider
     * times into the text printed in headers and rows.
     */
    private SetTime setTime = new SetTime();

	////////////////////////////////					  		
	//		
	// 　ルート表作成・表示	
	//		
	////////////////////////////////	
	public void init(int lnkweek){

	  //////////////
	  // 作成する曜日
	  //////////////
	  savweek = lnkweek;

	  ///////////////
	  // コントロールレコード読み込み
	  ///////////////
	  readCntl();
	  ///////////////  
      // JOINレコード読み込み
	  // コントロール
	  // 明細
	  // [帳票]オープンはここから
	  ///////////////
      dataSet();
      // posy can still be 0 after dataSet only if printHead never ran, because every header sets
      // it to 800 before any block is drawn.
      if(swError) return;
      // A weekday with nothing to list gets the header page alone: a document without a page
      // cannot be closed.
      if(posy == 0) printHead("M");
	  ///////////////  
      // closeは最後に
	  ///////////////
  	  fileClose();

	  // This runs only after fileClose has written the complete PDF to disk. Otherwise the viewer
	  // would be handed a file that is not finished.
	  try{
		// ファイルを開く
		// Desktop クラスのインスタンス取得
		Desktop desktop = Desktop.getDesktop();
		File file = new File(filename);
		// オープン失敗はIOException
		desktop.open(file);
	  } catch (IOException e){
  		// Logs the top stack frame's line number, the exception class and its message after a
  		// fixed prefix, then prints the trace. Every catch in this class uses the same pattern.
  		StackTraceElement[] st = e.getStackTrace();
  		String strLog ="Pickup2911="+ st[0].getLineNumber() + " " + e.getClass().getName()+": "+ e.getMessage();
  		logWrite.logWrite(strLog);
		e.printStackTrace();
	  }


	}

								
	///////////////////////////////////////							  		
	//		
	// 	コントロールレコード 読み込み	
	//		
	///////////////////////////////////////	
	private void readCntl(){

	  //ＤＢ接続
	  try{

	   // The connection and helper are created inside the try, and the finally closes both whether
	   // or not the read succeeds.
	   cnSQLite = new CnSQLite();
	   dbCntl = new DbCntl();
	   rsCntl = null;

       //SQL文
       sqlQuery = "";
       // Reads the single column stritem09 of the control row whose code is COP. Only the row the
       // helper returns first is used.
       sqlQuery += " SELECT";

	   //項目
  	   sqlQuery += " stritem09";
  
	   sqlQuery += " FROM";
	   sqlQuery += " cntltbl AS cntl";
   
	   sqlQuery  += " WHERE";
       sqlQuery += " code = 'COP'";
		  
		  
	   //コントロールレコード読み込み
	   rsCntl = dbCntl.readSequential(sqlQuery, programname);
   
	   // A null result means no control row matched. In that case the plan name becomes the empty
	   // string, so the header prints nothing on the right.
	   if (rsCntl != null){
		planame = rsCntl.getString("stritem09");//プラン名 
	   } else {
		planame = "";  
	   }

     }catch(Exception e){
  	   StackTraceElement[] st = e.getStackTrace();
  	   String strLog ="Pickup2911="+ st[0].getLineNumber() + " " + e.getClass().getName()+": "+ e.getMessage();
  	   logWrite.logWrite(strLog);
	   e.printStackTrace();
     } finally {
		//close
  	    dbCntl.closeDB(programname);
  	    cnSQLite.closeCN();
     }
	}

								  							  		
	////////////////////////////////					  		
	//		
	//		fileOpen  
	//				
	//			
	////////////////////////////////	
	private String fileOpen(int lnkdate){

      //ワークフォルダの取得
			String wrkfolder = CommonArea.pdfPath;

		  //PDF作成
		  String filename = setPdf.createPdf(wrkfolder,"ルート表",weekname[savweek]);


	      //ＤＯＣ作成
	      doc = new com.lowagie.text.Document(PageSize.A4);
          //PdfWriter 出力ファイル指定
	      try {
			  // getInstance ties the writer to doc and to the output file. On failure swError is
			  // set, and dataSet checks it as soon as this method returns. The name built by
			  // setPdf is returned so that dataSet can store it for init to open.
			  writer = com.lowagie.text.pdf.PdfWriter.getInstance(doc,
                new FileOutputStream(filename));
		  } catch (FileNotFoundException|DocumentException e){
  		   StackTraceElement[] st = e.getStackTrace();
  		   String strLog ="Pickup2911="+ st[0].getLineNumber() + " " + e.getClass().getName()+": "+ e.getMessage();
  		   logWrite.logWrite(strLog);
		   e.printStackTrace();
		   swError = true;

	      }
		  //ファイルオープン
		  doc.open();

		//ファイル名を戻す
		return filename;
	}


	////////////////////////////////					  		
	//		
	//		fileClose  
	//				
	//			
	////////////////////////////////	
	private void fileClose(){
      //close doc
      doc.close();
	}





								  							  		
	////////////////////////////////					  		
	//		
	//		dataSet						
	//				
	//			
	////////////////////////////////	
	private void dataSet(){

	 // ix1 selects the frame and ix2 the row slot within it. linecnt counts rows per frame and
	 // height holds the points each part of a block needs. All of them are reset after every
	 // printed block and at the start of each section.
	 int ix1 = 0;
	 int ix2 = 0;
	 int linecnt[] = new int[3];
	 int height[] = new int[3];
	 int blank = 0;

	 // Stays true until the section's first header is printed, so the first car change prints the
	 // header before the first block.
	 boolean swHead = true;

     //変化をみる上位２つ
     int oldcarid = 0;
     // They hold the previous row's car and trip code. A carid of 0 means no row has been read
     // yet, so the very first row never causes a block to print.
     int oldpickup = 0;

	 try{
	  //ＤＢ接続
	  cnSQLite = new CnSQLite();
	  dbRouteJoin = new DbRouteJoin();
	  dbUser = new DbUser();
	  rsRouteJoin = null;
	  rsUser = null;

	  /////////////////
	  // まずはファイルを開いて準備
	  /////////////////
	  filename = fileOpen(savweek);
	  // If the PDF could not be opened for writing, no query runs and init stops as well.
	  if(swError) return;

      //////////////////////
      // 迎え
      //////////////////////
	  clearTable();
	  //////////////
	  // ヘッダーフラグスイッチ
	  //////////////
	  swHead = true;
       //SQL文
       sqlQuery = "";

       // The CTE keeps route body rows whose head is one of this weekday's pickup trips (codes 11
       // to 13), and the outer select joins the head and user data onto each row. carstbl is
       // joined only so rows can be sorted by car number, then trip code, then rider time. The
       // grouping below depends on that order.
       sqlQuery += "WITH";

       sqlQuery += " routebody AS";
       sqlQuery += " (";
       sqlQuery += " SELECT";
       sqlQuery += " headid,userid,time";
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
       /*
        * 迎え11,12,13。21,22,23は送り
        */
       sqlQuery += "  AND pickup IN(11,12,13)";
       sqlQuery += "  )";
       sqlQuery += " )";
       sqlQuery += " SELECT";
       sqlQuery += " routebody.userid AS userid,routebody.time AS time";
       sqlQuery += ",routehead.week AS week,routehead.pickup AS pickup,routehead.carid AS carid";
       sqlQuery += ",routehead.stime AS stime,routehead.etime AS etime";
       sqlQuery += ",user.name1 AS name1,user.name2 AS name2";
       sqlQuery += ",user.address AS address";
       sqlQuery += ",user.tel AS tel";
       sqlQuery += " FROM";
       sqlQuery += " routebody";
       sqlQuery += " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
       sqlQuery += " LEFT JOIN usertbl AS user ON user.id = routebody.userid";
       sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";
       sqlQuery += " ORDER BY";
       sqlQuery += " cars.no,routehead.pickup,routebody.time";

	   //joinレコード入力
       rsRouteJoin = dbRouteJoin.readSequential(sqlQuery,programname);

       // These locals are reset again here and in the later sections because every section reuses
       // them.
       oldcarid = 0;
       oldpickup = 0;
       ix1 = 0;
       ix2 = 0;
       for(int ii = 0;ii < 3;ii++){
            linecnt[ii] = 0;
            height[ii] = 0;
       }
       // Rows are grouped by car: all of one car's trips collect in the three frames and are
       // printed together once a row for a different car appears.
       while(rsRouteJoin != null){
            int newcarid = rsRouteJoin.getInt("carid");
            int newpickup = rsRouteJoin.getInt("pickup");
            ///////////////////////
            // 車番が変わった
            ///////////////////////
            if(oldcarid != 0 && newcarid != oldcarid){
               if(swHead){
                 printHead("M");
                 swHead = false;
               }
               // The two upper frames sit side by side and printBody draws the same number of rows
               // in both, so the larger count sets the height of the upper part.
               if(linecnt[0] < linecnt[1]){
                       linecnt[0] = linecnt[1];
               }
               //空き行数計算
               if(linecnt[0] != 0){
                 // Example: 5 riders gives (5 + 2) * 12 = 84 points. That covers the 12-point
                 // header row, 5 rows of 12, and a spare 12 that takes in the 6-point gap
                 // printBody leaves after a block.
                 height[0] = (linecnt[0] + 2) * 12; //名前＋線幅
               }
               if(linecnt[2] != 0){
                 // The lower frame needs its header row plus one 12-point row per rider; for
                 // example, 3 riders gives (3 + 1) * 12 = 48.
                 height[2] = (linecnt[2] + 1) * 12; //名前＋線幅
               }
               //印刷のみを判断すればいい　この後のheight[]は考慮しない
               blank = posy - (height[0] + height[2]);
               // With posy at 800 and heights of 84 and 48, blank is 668, well above eopheight's
               // 50. A new page starts only when less than that margin would remain under the
               // block.
               if ( blank < this.eopheight){
                  //次ページ
                  doc.newPage();
                  // The header resets posy to 800, so the block then prints at the top of the new
                  // page.
                  printHead("M");
               }

               // Prints the previous car's block before the current row, which belongs to the new
               // car, is stored below.
               printBody();
               ix1 = 0;
               ix2 = 0;
               //linecntをリセット
               for(int ii = 0;ii < 3;ii++){
               	linecnt[ii] = 0;
               	height[ii] = 0;
               }
               //////////////////
               // ルートテーブルをクリア
               //////////////////
               clearTable();
            }
            ///////////////////////
            // つづく車番の場合、または車番が変わった処理
            ///////////////////////

            switch(rsRouteJoin.getInt("pickup")){
               // Trip codes 11, 12 and 13 select frames 0, 1 and 2. The query admits only these
               // codes, so each row lands in one of the three frames.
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

            //pickup変化
            if(newpickup != oldpickup){
               // Rows with the same trip code arrive together because of the ORDER BY, so ix2
               // counts up through one frame and starts again at slot 0 when the code changes.
               ix2 = 0;
            }

            // The frame's header fields are overwritten on every row with that row's head values,
            // while the rider fields go into slot ix2.
            tblpickup[ix1] = rsRouteJoin.getInt("pickup");
            tblcarid[ix1] = rsRouteJoin.getInt("carid");
            tblstime[ix1] = rsRouteJoin.getInt("stime");
            tbletime[ix1] = rsRouteJoin.getInt("etime");
            tbluserid[ix1][ix2] = rsRouteJoin.getInt("userid");
            // The two name parts are joined with no separator; printing cuts the result to 6
            // characters.
            tblname[ix1][ix2] = rsRouteJoin.getString("name1")+rsRouteJoin.getString("name2");
            tbladdr[ix1][ix2] = rsRouteJoin.getString("address");
            tbltel[ix1][ix2] = rsRouteJoin.getString("tel");
            tbltime[ix1][ix2] = rsRouteJoin.getInt("time");
            //変化をみる上位２つ
            oldcarid = newcarid;
            oldpickup = newpickup;
            ix2++;
            //配列はテーブルに予約にして利用
            linecnt[ix1]++;
            //次レコード
			rsRouteJoin = dbRouteJoin.readNext(programname);
       }//while
       ///////////////////////////////////////
       // 最後のレコード　ループ外で処理
       ///////////////////////////////////////
       if(linecnt[0] < linecnt[1]){
               // The last car's block is never reached by the car-change test inside the loop, so
               // it is printed here using the same height rule.
               linecnt[0] = linecnt[1];
       }
       // If the weekday has no pickup rows at all, nothing is printed here and posy keeps its
       // current value.
       if(linecnt[0] != 0 || linecnt[2] != 0){
	        //空き行数計算
	        if(linecnt[0] != 0){
	         height[0] = (linecnt[0] + 2) * 12; //名前＋線幅
	        }
	        if(linecnt[2] != 0){
	         height[2] = (linecnt[2] + 1) * 12; //名前＋線幅
	        }
	        //印刷のみを判断すればいい　この後のheight[]は考慮しない
	        blank = posy - (height[0] + height[2]);
	        // No swHead check is needed here: if no header has been printed yet, posy is still 0,
	        // blank is negative, and this branch prints the pickup header before the block.
	        if ( blank < this.eopheight){
	          //次ページ
	          doc.newPage();
			  printHead("M");
		    }
			printBody();
       }
       //////////////////
       // ルートテーブルをクリア
       //////////////////
       clearTable();
	   //////////////////////////////////////
	   //			
	   //迎えルートに入っていない利用者　usertbl　	
	   //			
	   //////////////////////////////////////

       //SQL文
       sqlQuery = "";
       // This selects live users who are on no pickup route (11 to 13) for this weekday, whose flag
       // for that day is 1, and whose pickupcnt is 9. They are sorted by kana.
       sqlQuery += "WITH";

       // The CTE narrows usertbl before the day filter is applied; the outer select then adds the
       // weekday flag and pickupcnt conditions after WHERE.
       sqlQuery += " user AS";
       sqlQuery += " (";
       sqlQuery += " SELECT";
       sqlQuery += " id,name1,name2,kana1,kana2,address,tel,telpartner,memo,level,sun,mon,tue,wed,thu,fri,sat,pickupcnt";
       sqlQuery += " FROM";
       sqlQuery += " usertbl";
       sqlQuery += " WHERE";
       sqlQuery += "     deldate = ''";
       sqlQuery += " AND id NOT IN";
       sqlQuery += "  (";
       sqlQuery += "  SELECT";
       sqlQuery += "  userid";
       sqlQuery += "  FROM";
       sqlQuery += "  routebodytbl";
       sqlQuery += "  WHERE";
       sqlQuery += "      headid IN";
       sqlQuery += "   (";
       sqlQuery += "   SELECT";
       sqlQuery += "   id";
       sqlQuery += "   FROM";
       sqlQuery += "   routeheadtbl";
       sqlQuery += "   WHERE";
       sqlQuery += "       week = " + savweek;
       /*
        * 迎え11,12,13。21,22,23は送り
        */
       sqlQuery += "   AND pickup IN(11,12,13)";
       sqlQuery += "   )";
       sqlQuery += "  )";
       sqlQuery += " )";
       
       sqlQuery += " SELECT";
       sqlQuery += " user.id AS id,user.name1 AS name1,user.name2 AS name2";
       sqlQuery += ",user.address AS address,user.tel AS tel,user.telpartner AS telpartner";
       sqlQuery += ",user.memo AS memo";
       sqlQuery += ",user.sun AS sun,user.mon AS mon,user.tue AS tue,user.wed AS wed,user.thu AS thu,user.fri AS fri,user.sat AS sat";
       sqlQuery += " FROM";
       sqlQuery += " user";
       sqlQuery += " WHERE";
	  
		 /////////////////
		 // 曜日制約
		 /////////////////
       switch (savweek){
          case 1: //日曜日
                 sqlQuery += " user.sun = 1";
                 break;
          case 2: //月曜日
                 sqlQuery += " user.mon = 1";
                 break;
          case 3: //火曜日
                 sqlQuery += " user.tue = 1";
                 break;
          case 4: //水曜日
                 sqlQuery += " user.wed = 1";
                 break;
          case 5: //木曜日
                 sqlQuery += " user.thu = 1";
                 break;
          case 6: //金曜日
                 sqlQuery += " user.fri = 1";
                 break;
          case 7: //土曜日
                 sqlQuery += " user.sat = 1";
                 break;
       }   
       sqlQuery += " AND user.pickupcnt = 9";
       sqlQuery += " ORDER BY";
       sqlQuery += " user.kana1,user.kana2";
       //usertblレコード入力
       rsUser = dbUser.readSequential(sqlQuery,programname);
       // Reset because this list reuses the same locals as the pickup loop that ran just before.
       ix1 = 0;
       ix2 = 0;
       for(int ii = 0;ii < 3;ii++){
            linecnt[ii] = 0;
            height[ii] = 0;
       }
       // Every user from this query goes into frame 0, one row each. The header fields are set to
       // 0 because printRest prints a fixed title instead. A full frame of 20 is printed at once and
       // the next users fill it again from slot 0.
       while(rsUser != null){
         tblpickup[ix1] = 0;
         tblcarid[ix1] = 0;
         tblstime[ix1] = 0;
         tbletime[ix1] = 0;
         tbluserid[ix1][ix2] = rsUser.getInt("id");
         tblname[ix1][ix2] = rsUser.getString("name1")+rsUser.getString("name2");
         tbladdr[ix1][ix2] = rsUser.getString("address");
         tbltel[ix1][ix2] = rsUser.getString("tel");
         tbltime[ix1][ix2] = 0;
         //配列はテーブルに予約にして利用
         ix2++;
         linecnt[ix1]++;
         // At 20 rows the frame is full, which is the width of the row arrays. It is printed and
         // cleared before slot 20 would be written. For example, 45 users print as blocks of 20
         // and 20 here, then 5 after the loop.
         if(ix2 == 20){
           printRest();
           clearTable();
           ix2 = 0;
           linecnt[ix1] = 0;
         }
         //次レコード
         rsUser = dbUser.readNext(programname);
       }//while
       // This is nonzero only when a partly filled frame is left over. A user count that is a
       // multiple of 20 has already been printed in full and leaves it at 0.
       if(linecnt[0] != 0){
          //空き行数計算
          if(linecnt[0] != 0){
             height[0] = (linecnt[0] + 2) * 12; //名前＋線幅
          }
          //印刷のみを判断すればいい　この後のheight[]は考慮しない
          blank = posy - height[0];
          if ( blank < this.eopheight){
            //次ページ
            doc.newPage();
            printHead("M");
          }
          printRest();
       }
       /////////////
	   // 次のページ
	   /////////////
       doc.newPage();

       //////////////////////
       // 送り
       //////////////////////
	   clearTable();
	   //////////////
	   // ヘッダーフラグスイッチ
	   //////////////
	   swHead = true;
       //SQL文
       sqlQuery = "";

       // The send section starts on the fresh page begun above. Its first printHead("S"), at the
       // first car change, before the last block or before the first support row, resets posy to
       // 800 before any space check.
       sqlQuery += "WITH";

       sqlQuery += " routebody AS";
       sqlQuery += " (";
       sqlQuery += " SELECT";
       sqlQuery += " headid,userid,time";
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
       /*
        * 迎え11,12,13。21,22,23は送り
        */
       sqlQuery += "  AND pickup IN(21,22,23)";
       sqlQuery += "  )";
       sqlQuery += " )";
       sqlQuery += " SELECT";
       sqlQuery += " routebody.userid AS userid,routebody.time AS time";
       sqlQuery += ",routehead.week AS week,routehead.pickup AS pickup,routehead.carid AS carid";
       sqlQuery += ",routehead.stime AS stime,routehead.etime AS etime";
       sqlQuery += ",user.name1 AS name1,user.name2 AS name2";
       sqlQuery += ",user.address AS address";
       sqlQuery += ",user.tel AS tel";
       sqlQuery += " FROM";
       sqlQuery += " routebody";
       sqlQuery += " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
       sqlQuery += " LEFT JOIN usertbl AS user ON user.id = routebody.userid";
       sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";
       sqlQuery += " ORDER BY";
       sqlQuery += " cars.no,routehead.pickup,routebody.time";

	   //joinレコード入力
       rsRouteJoin = dbRouteJoin.readSequential(sqlQuery,programname);

       // Same reset as in the pickup section, because the send loop reuses every local.
       oldcarid = 0;
       oldpickup = 0;
       ix1 = 0;
       ix2 = 0;
       for(int ii = 0;ii < 3;ii++){
           linecnt[ii] = 0;
           height[ii] = 0;
       }
       // Same car-by-car grouping as the pickup loop, for send trip codes 21 to 23.
       while(rsRouteJoin != null){
           int newcarid = rsRouteJoin.getInt("carid");
           int newpickup = rsRouteJoin.getInt("pickup");
           ///////////////////////
           // 車番が変わった
           ///////////////////////
           if(oldcarid != 0 && newcarid != oldcarid){
               if(swHead){
                 printHead("S");
                 swHead = false;
               }
               if(linecnt[0] < linecnt[1]){
                       linecnt[0] = linecnt[1];
               }
               //空き行数計算
               if(linecnt[0] != 0){
                 height[0] = (linecnt[0] + 2) * 12; //名前＋線幅
               }
               if(linecnt[2] != 0){
                 height[2] = (linecnt[2] + 1) * 12; //名前＋線幅
               }
               //印刷のみを判断すればいい　この後のheight[]は考慮しない
               blank = posy - (height[0] + height[1] + height[2]);
               if ( blank < this.eopheight){
                  //次ページ
                  doc.newPage();
                  printHead("S");
               }

               printBody();
               ix1 = 0;
               ix2 = 0;
               //linecntをリセット
               for(int ii = 0;ii < 3;ii++){
                linecnt[ii] = 0;
                height[ii] = 0;
               }
               //////////////////
               // ルートテーブルをクリア
               //////////////////
               clearTable();
           }
           ///////////////////////
           // つづく車番の場合、または車番が変わった処理
           ///////////////////////

            switch (rsRouteJoin.getInt("pickup")) {
              // Send codes 21, 22 and 23 fill frames 0, 1 and 2, the same layout as the pickup
              // trips.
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
           //pickup変化
           if(newpickup != oldpickup){
              ix2 = 0;
           }

         tblpickup[ix1] = rsRouteJoin.getInt("pickup");
         tblcarid[ix1] = rsRouteJoin.getInt("carid");
         tblstime[ix1] = rsRouteJoin.getInt("stime");
         tbletime[ix1] = rsRouteJoin.getInt("etime");
         tbluserid[ix1][ix2] = rsRouteJoin.getInt("userid");
         tblname[ix1][ix2] = rsRouteJoin.getString("name1")+rsRouteJoin.getString("name2");
         tbladdr[ix1][ix2] = rsRouteJoin.getString("address");
         tbltel[ix1][ix2] = rsRouteJoin.getString("tel");
         tbltime[ix1][ix2] = rsRouteJoin.getInt("time");
         //変化をみる上位２つ
         oldcarid = newcarid;
         oldpickup = newpickup;
         ix2++;
         //配列はテーブルに予約にして利用
         linecnt[ix1]++;
         //次レコード
         rsRouteJoin = dbRouteJoin.readNext(programname);
       }//while
       ///////////////////////////////////////
       // 最後のレコード　ループ外で処理
       ///////////////////////////////////////
       if(linecnt[0] < linecnt[1]){
               linecnt[0] = linecnt[1];
       }
       if(linecnt[0] != 0 || linecnt[2] != 0){
        // Needed here because posy still holds the value left by the pickup pages. When the
        // weekday has send trips for only one car, no car change has printed the send header yet.
        if(swHead){
          printHead("S");
          swHead = false;
        }
        //空き行数計算
        if(linecnt[0] != 0){
          height[0] = (linecnt[0] + 2) * 12; //名前＋線幅
        }
        if(linecnt[2] != 0){
          height[2] = (linecnt[2] + 1) * 12; //名前＋線幅
        }
        //印刷のみを判断すればいい　この後のheight[]は考慮しない
        blank = posy - (height[0] + height[2]);
        if ( blank < this.eopheight){
                //次ページ
          doc.newPage();
          printHead("S");
        }
	    printBody();
       }
       //////////////////
       // ルートテーブルをクリア
       //////////////////
       clearTable();
	   ////////////////////////////
	   //			
	   // 送り支援（pickup = 20）
	   //			
	   ////////////////////////////

       //SQL文
       sqlQuery = "";

       // Support trips (pickup 20) use frame 0 only. The send header is printed before the first
       // support row when no send block printed it, and each block is checked against the page end.
       sqlQuery += "WITH";

       // Same join and sort as the send query, restricted to this weekday's support trips, trip
       // code 20.
       sqlQuery += " routebody AS";
       sqlQuery += " (";
       sqlQuery += " SELECT";
       sqlQuery += " headid,userid,time";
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
       /*
        * 送り20は支援
        */
       sqlQuery += "  AND pickup = 20";
       sqlQuery += "  )";
       sqlQuery += " )";
       sqlQuery += " SELECT";
       sqlQuery += " routebody.userid AS userid,routebody.time AS time";
       sqlQuery += ",routehead.week AS week,routehead.pickup AS pickup,routehead.carid AS carid";
       sqlQuery += ",routehead.stime AS stime,routehead.etime AS etime";
       sqlQuery += ",user.name1 AS name1,user.name2 AS name2";
       sqlQuery += ",user.address AS address";
       sqlQuery += ",user.tel AS tel";
       sqlQuery += " FROM";
       sqlQuery += " routebody";
       sqlQuery += " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
       sqlQuery += " LEFT JOIN usertbl AS user ON user.id = routebody.userid";
       sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";
       sqlQuery += " ORDER BY";
       sqlQuery += " cars.no,routehead.pickup,routebody.time";

	   //joinレコード入力
       rsRouteJoin = dbRouteJoin.readSequential(sqlQuery,programname);

       // Every support row goes to frame 0, and rows split into blocks only when the car changes;
       // there is no per-trip split in this section.
       oldcarid = 0;
       ix1 = 0;
       ix2 = 0;
       for(int ii = 0;ii < 3;ii++){
          linecnt[ii] = 0;
          height[ii] = 0;
       }
       while(rsRouteJoin != null){
         int newcarid = rsRouteJoin.getInt("carid");
         // Tested on every row but prints only once, since the flag is then cleared. If the send
         // section already printed its header, nothing is printed here.
         if(swHead){
           printHead("S");
           swHead = false;
         }
         ///////////////////////
         // 車番が変わった
         ///////////////////////
         if(oldcarid != 0 && newcarid != oldcarid){
               //空き行数計算
               height[0] = (linecnt[0] + 2) * 12; //名前＋スペース
               // Only frame 0 counts in this section. For example, 8 riders need (8 + 2) * 12 =
               // 120 points, so with posy at 200, blank is 80 and the block fits on the current
               // page.
               blank = posy - height[0];
               if ( blank < this.eopheight){
                  //次ページ
                  doc.newPage();
                  printHead("S");
               }
               printBody();
               ix1 = 0;
               ix2 = 0;
               // Only linecnt[0] is reset because the other counts stay 0 in this section, and
               // height[0] is recomputed before each use.
               linecnt[0] = 0;
               //////////////////
               // ルートテーブルをクリア
               //////////////////
               clearTable();
         }

         ///////////////////////
         // つづく車番の場合、または車番が変わった処理
         ///////////////////////
            ix1 = 0;
         // Trip code 20 is stored as the frame header, so printBody labels the block as the
         // support trip.
         tblpickup[ix1] = rsRouteJoin.getInt("pickup");
         tblcarid[ix1] = rsRouteJoin.getInt("carid");
         tblstime[ix1] = rsRouteJoin.getInt("stime");
         tbletime[ix1] = rsRouteJoin.getInt("etime");
         tbluserid[ix1][ix2] = rsRouteJoin.getInt("userid");
         tblname[ix1][ix2] = rsRouteJoin.getString("name1")+rsRouteJoin.getString("name2");
         tbladdr[ix1][ix2] = rsRouteJoin.getString("address");
         tbltel[ix1][ix2] = rsRouteJoin.getString("tel");
         tbltime[ix1][ix2] = rsRouteJoin.getInt("time");
         //変化をみる
         oldcarid = newcarid;
         ix2++;
         //配列はテーブルに予約にして利用
         linecnt[ix1]++;

         //次レコード
         rsRouteJoin = dbRouteJoin.readNext(programname);

       }//while
       ///////////////////////////////////////
       // 最後のレコード　ループ外で処理
       ///////////////////////////////////////
       if(linecnt[0] != 0){

        //空き行数計算
        if(linecnt[0] != 0){
          height[0] = (linecnt[0] + 2) * 12; //名前＋スペース
        }
        //印刷のみを判断すればいい　この後のheight[]は考慮しない
        blank = posy - height[0];
        // The same end-margin test as the car-change path, applied to the last car's support rows.
        if ( blank < this.eopheight){
		  //次ページ
		  doc.newPage();
          printHead("S");
        }
	    printBody();
       }//if
      
	  
     }catch(Exception e){
  		// An exception in any query or drawing step ends the report at that point, and the
  		// sections after it are not produced.
  		StackTraceElement[] st = e.getStackTrace();
  		String strLog ="Pickup2911="+ st[0].getLineNumber() + " " + e.getClass().getName()+": "+ e.getMessage();
  		logWrite.logWrite(strLog);
		e.printStackTrace();
		swError = true;
	 } finally {
		//close
  		dbRouteJoin.closeDB(programname);
  		dbUser.closeDB(programname);
  		cnSQLite.closeCN();
	}
	}
									
									  				   
    //////////////					   	
    //				  		
    // table内容クリア 				
    //				
    //////////////	
	private void clearTable(){
     // Resets all three frames, numbers to 0 and strings to the empty string. printBody and
     // printRest test exactly these values to decide which frames, rows and cells to draw.
     for(int ii = 0;ii < 3;ii++){
		tblpickup[ii] = 0; //pickup
		tblcarid[ii] = 0;  //車番id
		tblstime[ii] = 0;  //stime
		tbletime[ii] = 0;  //etime
		for(int ij = 0;ij < 20;ij++){
           tbluserid[ii][ij] = 0; //userid
           tblname[ii][ij]= "";  //user 名前
           tbladdr[ii][ij] = ""; //user 住所
           tbltel[ii][ij] = ""; //user 電話
           tbltime[ii][ij] = 0;  //time
		}
	 }			 
	}		  				   
	//////////////					   	
    //    				  		
    //    表題印刷			
    //			
    //////////////	
	private void printHead(String pickup){
     ///////////
     //UniJIS-UCS2-H
     ///////////
     //フォント描字	
		com.lowagie.text.pdf.BaseFont fnt = null;
		// The font is built anew for every header: a Japanese CID font with the UniJIS-UCS2-H
		// horizontal Unicode encoding, so the Japanese text renders. If creation fails, the error
		// is logged and fnt stays null.
		try {
			fnt = com.lowagie.text.pdf.BaseFont.createFont("HeiseiMin-W3", "UniJIS-UCS2-H", false);
		} catch (DocumentException|IOException e){
  		   StackTraceElement[] st = e.getStackTrace();
  		   String strLog ="Pickup2911="+ st[0].getLineNumber() + " " + e.getClass().getName()+": "+ e.getMessage();
  		   logWrite.logWrite(strLog);
		   e.printStackTrace();
		   
	    }  
	  	    
	    //ダイレクトコンテントを取得する
	    com.lowagie.text.pdf.PdfContentByte cb =  writer.getDirectContent();
	    cb.beginText();
	    cb.setColorFill(com.lowagie.text.pdf.CMYKColor.BLACK); //黒
	    String smsg = "";
            ////////////
            //曜日と迎え・送りの区分
            ////////////
            smsg = weekname[savweek];
            // Any label other than "M" prints the send heading, so both send and support pages use
            // "S".
            if(pickup.equals("M")){
                smsg += "    （迎え便）";
            } else {
                smsg += "    （送り便）";
            }
       	     cb.setFontAndSize(fnt, 10);
             // All three header texts share the baseline 804, near the top of the 842-point-high
             // A4 page. The left edge at 30 and right edge at 570 match the outer edges of the
             // tables.
             cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 30, 804, 0);


            ///////////
            //表題
            ///////////
	        smsg = "ル　ー　ト　表";
          	cb.setFontAndSize(fnt, 14);
            // Centred at x 300, roughly the middle of the 595-point page width.
            cb.showTextAligned(com.lowagie.text.Element.ALIGN_CENTER, smsg, 300, 804, 0);
            ///////////
            //プラン名
            ///////////
          	cb.setFontAndSize(fnt, 10);
            cb.showTextAligned(com.lowagie.text.Element.ALIGN_RIGHT, planame, 570, 804, 0);
	    // Once the text block ends, posy is set to 800, 4 points below the header baseline. Every
	    // block on the page is measured down from there.
	    cb.endText();

        ///////////
        //table top row printY
        ///////////
	    posy = 800;
	}

	    
	//////////////					   	
    //				  		
    // 本体印刷 				
    //				
    //////////////	
	private void printBody(){

		/////////////
		//フォント描字	
		/////////////
		com.lowagie.text.pdf.BaseFont fnt = null;
		// Built anew for each block, just as in printHead, with the same font and encoding.
		try {
			fnt = 
				com.lowagie.text.pdf.BaseFont.createFont("HeiseiMin-W3", "UniJIS-UCS2-H", false);
		} catch (DocumentException|IOException e){
  		   StackTraceElement[] st = e.getStackTrace();
  		   String strLog ="Pickup2911="+ st[0].getLineNumber() + " " + e.getClass().getName()+": "+ e.getMessage();
  		   logWrite.logWrite(strLog);
		   e.printStackTrace();
		   
	    }  
	  	    
	    //ダイレクトコンテントを取得する
	    com.lowagie.text.pdf.PdfContentByte cb =  writer.getDirectContent();
	    cb.beginText();
	    cb.setColorFill(com.lowagie.text.pdf.CMYKColor.BLACK); //黒
	    cb.setFontAndSize(fnt, 10);

	    String smsg = "";
	    ///////////////
	    //行数計算
	    ///////////////
		 int[] ix = new int[2];
         ix[0] = 0;
         ix[1] = 0;
		 // Rows are counted by nonzero userid. reccnt1 takes the larger count of frames 0 and 1,
		 // so both upper frames draw the same number of rows and end at the same y; reccnt2 is
		 // frame 2's own count.
		 for(int ii = 0;ii < 2;ii++){
             for(int ij = 0;ij < 20;ij++){
               //行数計算
               if(tbluserid[ii][ij] != 0){
                 ix[ii]++;
               }
             }
         }
         if( ix[0] > ix[1]){
            reccnt1 = ix[0];
         } else {
            reccnt1 = ix[1];
         }
         ix[0] = 0;
		 for(int ii = 2;ii < 3;ii++){
             for(int ij = 0;ij < 20;ij++){
               //行数計算
               if(tbluserid[ii][ij] != 0){
                 ix[0]++;
               }
             }
         }
         reccnt2 = ix[0];
		
		 ///////////////
		 // １枠目（左上）
		 ///////////////
		 int savposy = posy;
		 String wrkcarname = "";
		 String wrktime = "";
	     //概要縦横塗り潰し（要fill）背景色設定
	     cb.setRGBColorFill(210,210,210);	//グレー
	 	 // Gray band behind the 12-point header row of the upper-left frame, 268 points wide from
	 	 // x 30 to 298. It is filled before the border lines are stroked, so the lines are painted
	 	 // over it.
	 	 cb.rectangle(30,posy - 12,268,12);
	     cb.fill();
 	 	 
		 //タイトルの線をひく
	 	 cb.setLineWidth(0.5f);
	 	 // The fill colour is set back to black for the text after the gray fill.
	 	 cb.setColorFill(com.lowagie.text.pdf.CMYKColor.BLACK);
	 	 //実線
	 	 cb.setLineDash(1.0f);
	 	 //左上から
	 	 cb.moveTo(30,posy);
	 	 cb.lineTo(298,posy);
	 	 //左縦線
	 	 cb.moveTo(30,posy);
	 	 cb.lineTo(30,posy - 12);
		 //pickup
		 if(tblpickup[0] == 11){
             smsg = "迎-１便";
		 } else if(tblpickup[0] == 12){
             smsg = "迎-２便";
		 } else if(tblpickup[0] == 13){
             smsg = "迎-３便";
		 } else if(tblpickup[0] == 20){
             smsg = "送-支援";
		 } else if(tblpickup[0] == 21){
             smsg = "送-１便";
		 } else if(tblpickup[0] == 22){
             smsg = "送-２便";
		 } else if(tblpickup[0] == 23){
             smsg = "送-３便";
		 } 
		 // A baseline 10 points below the row top keeps the text inside the 12-point row.
		 // Times are centred at x 45, between the lines at 30 and 60.
		 cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 35, posy - 10, 0);

		 //車番名     
		 wrkcarname = getCarname(tblcarid[0]);
		 cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, wrkcarname, 100, posy - 10, 0);
	
		 //stime
		 //etime
		 wrktime = "出発 " + setTime.minutetotime(tblstime[0]) + "  " + "到着 " + setTime.minutetotime(tbletime[0]);
		 // Right-aligned at 295, 3 points inside the frame's right edge at 298, so the departure
		 // and arrival text ends just before the border.
		 cb.showTextAligned(com.lowagie.text.Element.ALIGN_RIGHT, wrktime, 295, posy - 10, 0);
	
	
	 	 //右縦線
	 	 cb.moveTo(298,posy);
	 	 cb.lineTo(298,posy - 12);
	 	 //左下から
	 	 cb.moveTo(30,posy - 12);
	 	 cb.lineTo(298,posy - 12);
		 //一行分下げる
		 posy -= 12;
		 /////////
		 //row
		 ///////// 
		 for(int ii = 0;ii < reccnt1;ii++){
	 	    //左縦線
	 	    cb.moveTo(30,posy);
	 	    // Each row is 12 points high, drawn as the left border, then the time, name, address
	 	    // and phone cells, split at x 60, 130 and 230.
	 	    cb.lineTo(30,posy - 12);
		    // A time of 0 leaves the cell blank, and so do the padding rows below a shorter frame,
		    // since clearTable set them to 0.
		    if(tbltime[0][ii] != 0){
	          smsg = setTime.minutetotime(tbltime[0][ii]);
              cb.showTextAligned(com.lowagie.text.Element.ALIGN_CENTER, smsg, 45, posy - 10, 0);
		    }
	 	    //区切り縦線
	 	    cb.moveTo(60,posy);
	 	    cb.lineTo(60,posy - 12);
            // The name column is only 70 points wide, from 60 to 130; for example, an 8-character
            // name prints only its first 6 characters.
            if(!tblname[0][ii].equals("")){
			 //名前は６文字固定
			 if(tblname[0][ii].length() <= 6){
	          smsg = tblname[0][ii];
			 } else {
	          smsg = tblname[0][ii].substring(0,6);
			 }
	         cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 62, posy - 10, 0);
	        }
	 	    //区切り縦線
	 	    cb.moveTo(130,posy);
	 	    cb.lineTo(130,posy - 12);
            // Address and phone values are printed as stored, with no cut to fit their columns.
            if(!tbladdr[0][ii].equals("")){
	          smsg = tbladdr[0][ii];
	          cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 132, posy - 10, 0);
	        }
	 	    //区切り縦線
	 	    cb.moveTo(230,posy);
	 	    cb.lineTo(230,posy - 12);
            if(!tbltel[0][ii].equals("")){
	          smsg = tbltel[0][ii];
	          cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 232, posy - 10, 0);
	        }
	 	    //右縦線
	 	    cb.moveTo(298,posy);
	 	    cb.lineTo(298,posy - 12);
	 	    //左下から
	 	    cb.moveTo(30,posy - 12);
	 	    cb.lineTo(298,posy - 12);
		    //一行分下げる
		    posy -= 12;
		 }
	 	 //ボーダー描字
	 	 cb.stroke();

   	     ///////////////
		 // ２枠目（右上）
		 ///////////////
		 //theader
		 if(tbluserid[1][0] != 0){
		 // Drawn only when the frame's first slot holds a rider. posy goes back to the top saved
		 // before frame 0, so this frame sits beside it, from x 302 to 570.
		 posy = savposy;
	     //概要縦横塗り潰し（要fill）背景色設定
	     cb.setRGBColorFill(210,210,210); //グレー
	 	 cb.rectangle(302,posy - 12,268,12);
	     cb.fill();
 	 	 
		 //タイトルの線をひく
	 	 cb.setLineWidth(0.5f);
	 	 cb.setColorFill(com.lowagie.text.pdf.CMYKColor.BLACK);
	 	 //実線
	 	 cb.setLineDash(1.0f);
	 	 //左上から
	 	 cb.moveTo(302,posy);
	 	 cb.lineTo(570,posy);
	 	 //左縦線
	 	 cb.moveTo(302,posy);
	 	 cb.lineTo(302,posy - 12);
		 //pickup
		 if(tblpickup[1] == 11){
             smsg = "迎-１便";
		 } else if(tblpickup[1] == 12){
             smsg = "迎-２便";
		 } else if(tblpickup[1] == 13){
             smsg = "迎-３便";
		 } else if(tblpickup[1] == 20){
             smsg = "送-支援";
		 } else if(tblpickup[1] == 21){
             smsg = "送-１便";
		 } else if(tblpickup[1] == 22){
             smsg = "送-２便";
		 } else if(tblpickup[1] == 23){
             smsg = "送-３便";
		 }
		 cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 307, posy - 10, 0);

		 //車番名     
		 wrkcarname = getCarname(tblcarid[1]);
		 cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, wrkcarname, 372, posy - 10, 0);
	
		 //stime
		 //etime
		 wrktime = "出発 " + setTime.minutetotime(tblstime[1]) + "  " + "到着 " + setTime.minutetotime(tbletime[1]);
		 // Right-aligned 3 points inside this frame's right edge at 570.
		 cb.showTextAligned(com.lowagie.text.Element.ALIGN_RIGHT, wrktime, 567, posy - 10, 0);
	
	 	 //右縦線
	 	 cb.moveTo(570,posy);
	 	 cb.lineTo(570,posy - 12);
	 	 //左下から
	 	 cb.moveTo(302,posy - 12);
	 	 cb.lineTo(570,posy - 12);
		
		 //一行分下げる
		 posy -= 12;
		 /////////
		 //row
		 ///////// 
		 for(int ii = 0;ii < reccnt1;ii++){
	 	    //左縦線
	 	    cb.moveTo(302,posy);
	 	    cb.lineTo(302,posy - 12);
		    if(tbltime[1][ii] != 0){
	          smsg = setTime.minutetotime(tbltime[1][ii]);
              cb.showTextAligned(com.lowagie.text.Element.ALIGN_CENTER, smsg, 317, posy - 10, 0);
		    }
	 	    //区切り縦線
	 	    cb.moveTo(332,posy);
	 	    cb.lineTo(332,posy - 12);
            if(!tblname[1][ii].equals("")){
			 //名前は６文字固定
			 if(tblname[1][ii].length() <= 6){
	          smsg = tblname[1][ii];
			 } else {
	          smsg = tblname[1][ii].substring(0,6);
			 }
	         cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 334, posy - 10, 0);
	        }
	 	    //区切り縦線
	 	    cb.moveTo(402,posy);
	 	    cb.lineTo(402,posy - 12);
            if(!tbladdr[1][ii].equals("")){
	          smsg = tbladdr[1][ii];
	          cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 404, posy - 10, 0);
	        }
	 	    //区切り縦線
	 	    cb.moveTo(502,posy);
	 	    cb.lineTo(502,posy - 12);
            if(!tbltel[1][ii].equals("")){
	          smsg = tbltel[1][ii];
	          cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 504, posy - 10, 0);
	        }
	 	    //右縦線
	 	    cb.moveTo(570,posy);
	 	    cb.lineTo(570,posy - 12);
	 	    //左下から
	 	    cb.moveTo(302,posy - 12);
	 	    cb.lineTo(570,posy - 12);
		
		    //一行分下げる
		    posy -= 12;
		 }
	 	 //ボーダー描字
	 	 cb.stroke();
		 }
   	     ///////////////
		 // ３枠目（左下）
		 ///////////////
		 if(tbluserid[2][0] != 0){
	        //概要縦横塗り潰し（要fill）背景色設定
	        cb.setRGBColorFill(210,210,210); //グレー
		 	// The lower frame starts at the y the upper frames ended at. For example, a header at
		 	// 800 and 5 rows end at 728, so this header row spans 716 to 728.
		 	cb.rectangle(30,posy - 12,268,12);
            cb.fill();
         
			//タイトルの線をひく
			cb.setLineWidth(0.5f);
			cb.setColorFill(com.lowagie.text.pdf.CMYKColor.BLACK);
			//実線
			cb.setLineDash(1.0f);
			//左上から
			cb.moveTo(30,posy);
			cb.lineTo(298,posy);
			//左縦線
			cb.moveTo(30,posy);
			cb.lineTo(30,posy - 12);
            //pickup
            if(tblpickup[2] == 11){
               smsg = "迎-１便";
            } else if(tblpickup[2] == 12){
               smsg = "迎-２便";
            } else if(tblpickup[2] == 13){
               smsg = "迎-３便";
            } else if(tblpickup[2] == 20){
               smsg = "送-支援";
            } else if(tblpickup[2] == 21){
               smsg = "送-１便";
            } else if(tblpickup[2] == 22){
               smsg = "送-２便";
            } else if(tblpickup[2] == 23){
               smsg = "送-３便";
            }
            cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 35, posy - 10, 0);
   
            //車番名     
            wrkcarname = getCarname(tblcarid[2]);
            cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, wrkcarname, 100, posy - 10, 0);
      
            //stime
            //etime
            wrktime = "出発 " + setTime.minutetotime(tblstime[2]) + "  " + "到着 " + setTime.minutetotime(tbletime[2]);
            cb.showTextAligned(com.lowagie.text.Element.ALIGN_RIGHT, wrktime, 295, posy - 10, 0);

			//右縦線
			cb.moveTo(298,posy);
			cb.lineTo(298,posy - 12);
			//左下から
			cb.moveTo(30,posy - 12);
			cb.lineTo(298,posy - 12);
            //一行分下げる
            posy -= 12;
		    /////////
		    //row
		    ///////// 
			for(int ii = 0;ii < reccnt2;ii++){
	 	       //左縦線
	 	       cb.moveTo(30,posy);
	 	       cb.lineTo(30,posy - 12);
		       // Same cell layout and blank rules as the upper-left frame, drawn over reccnt2
		       // rows.
		       if(tbltime[2][ii] != 0){
	             smsg = setTime.minutetotime(tbltime[2][ii]);
                 cb.showTextAligned(com.lowagie.text.Element.ALIGN_CENTER, smsg, 45, posy - 10, 0);
		       }
	 	       //区切り縦線
	 	       cb.moveTo(60,posy);
	 	       cb.lineTo(60,posy - 12);
               if(!tblname[2][ii].equals("")){
			    //名前は６文字固定
			    if(tblname[2][ii].length() <= 6){
	             smsg = tblname[2][ii];
			    } else {
	             smsg = tblname[2][ii].substring(0,6);
			    }
	           cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 62, posy - 10, 0);
		       }
			   //区切り縦線
			   cb.moveTo(130,posy);
			   cb.lineTo(130,posy - 12);
               if(!tbladdr[2][ii].equals("")){
				 smsg = tbladdr[2][ii];
				 cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 132, posy - 10, 0);
			   }
			   //区切り縦線
			   cb.moveTo(230,posy);
			   cb.lineTo(230,posy - 12);
               if(!tbltel[2][ii].equals("")){
				 smsg = tbltel[2][ii];
				 cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 232, posy - 10, 0);
			   }
			   //右縦線
			   cb.moveTo(298,posy);
			   cb.lineTo(298,posy - 12);
			   //左下から
			   cb.moveTo(30,posy - 12);
			   cb.lineTo(298,posy - 12);
		
		       //一行分下げる
		       posy -= 12;
		    }
	 	    //ボーダー描字
		    cb.stroke();
		 }
        //ブロック間の余白
        posy -= 6;

	    // The 6-point gap taken just before this separates consecutive blocks and is part of what
	    // height[0] reserves in dataSet.
	    cb.endText();

	}


   	////////////////////////////////					  		
	// 	送迎なし利用者一覧
	////////////////////////////////	
	private void printRest(){

      int ix = 0;
      int blank = 0;
      for(int ij = 0;ij < 20;ij++){
        //行数計算
        if(tbluserid[0][ij] != 0){
          ix++;
        }
      }
      // reccnt1 holds one less than the row count, and the loop below adds it back, so every
      // filled slot is drawn. For example, 20 users give reccnt1 = 19, a space need of 20 * 12 + 6
      // = 246 points, and 20 rows.
      reccnt1 = ix - 1;

      //線分の空き（＋６）が加わる
      blank = posy - ((reccnt1 + 1) * 12 + 6);
      // A page break here always prints the pickup header, since this list is printed only within
      // the pickup section.
      if (blank < this.eopheight){
        doc.newPage();
		printHead("M");
      }
      // Nothing is drawn when the first slot is empty, so an empty frame adds no header row.
      if(tbluserid[0][0] != 0){
	    ///////////
	    //UniJIS-UCS2-H
	    ///////////
	    //フォント描字	
		  com.lowagie.text.pdf.BaseFont fnt = null;
		  try {
			fnt = com.lowagie.text.pdf.BaseFont.createFont("HeiseiMin-W3", "UniJIS-UCS2-H", false);
		  } catch (DocumentException|IOException e){
  		   StackTraceElement[] st = e.getStackTrace();
  		   String strLog ="Pickup2911="+ st[0].getLineNumber() + " " + e.getClass().getName()+": "+ e.getMessage();
  		   logWrite.logWrite(strLog);
		   e.printStackTrace();
		   
	      }  
	     
	      //ダイレクトコンテントを取得する
	      com.lowagie.text.pdf.PdfContentByte cb =  writer.getDirectContent();
	      cb.beginText();
	      cb.setColorFill(com.lowagie.text.pdf.CMYKColor.BLACK); //黒
	      cb.setFontAndSize(fnt, 10);
    
	      String smsg = "";
		   //theader
	        //概要縦横塗り潰し（要fill）背景色設定
	        cb.setRGBColorFill(210,210,210); //グレー
		 	cb.rectangle(30,posy - 12,268,12);
            cb.fill();
         
			//タイトルの線をひく
			cb.setLineWidth(0.5f);
			cb.setColorFill(com.lowagie.text.pdf.CMYKColor.BLACK);
			//実線
			cb.setLineDash(1.0f);
			//左上から
			cb.moveTo(30,posy);
			cb.lineTo(298,posy);
			//左縦線
			cb.moveTo(30,posy);
			cb.lineTo(30,posy - 12);
            // A single fixed title takes the place of the trip label, car name and times that
            // printBody prints.
            cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, "送迎なし", 35, posy - 10,0);

			//右縦線
			cb.moveTo(298,posy);
			cb.lineTo(298,posy - 12);
			//左下から
			cb.moveTo(30,posy - 12);
			cb.lineTo(298,posy - 12);
            //一行分下げる
            posy -= 12;
		    /////////
		    //row
		    ///////// 
			for(int ii = 0;ii < reccnt1+1;ii++){
	 	       //左縦線
	 	       cb.moveTo(30,posy);
	 	       cb.lineTo(30,posy - 12);
               // Only an empty string is placed in the time column, so that column stays blank for
               // every user in this list.
               cb.showTextAligned(com.lowagie.text.Element.ALIGN_CENTER, "", 45, posy - 10, 0);
	 	       //区切り縦線
	 	       cb.moveTo(60,posy);
	 	       cb.lineTo(60,posy - 12);
               if(!tblname[0][ii].equals("")){
			    //名前は６文字固定
			    if(tblname[0][ii].length() <= 6){
	             smsg = tblname[0][ii];
			    } else {
	             smsg = tblname[0][ii].substring(0,6);
			    }
	           cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 62, posy - 10, 0);
		       }
			   //区切り縦線
			   cb.moveTo(130,posy);
			   cb.lineTo(130,posy - 12);
               if(!tbladdr[0][ii].equals("")){
				 smsg = tbladdr[0][ii];
				 cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 132, posy - 10, 0);
			   }
			   //区切り縦線
			   cb.moveTo(230,posy);
			   cb.lineTo(230,posy - 12);
               if(!tbltel[0][ii].equals("")){
				 smsg = tbltel[0][ii];
				 cb.showTextAligned(com.lowagie.text.Element.ALIGN_LEFT, smsg, 232, posy - 10, 0);
			   }
			   //右縦線
			   cb.moveTo(298,posy);
			   cb.lineTo(298,posy - 12);
			   //左下から
			   cb.moveTo(30,posy - 12);
			   cb.lineTo(298,posy - 12);
		
		       //一行分下げる
		       posy -= 12;
		    }
	 	    //ボーダー描字
		    cb.stroke();

	      cb.endText();
	   }
	}

    //////////////					   	
    //				  		
    // CarName Get　 				
    //				
    //////////////	
	private String getCarname(int pcarid){

      // Opens and closes its own connection on every call, once per frame printed, in a local so
      // that dataSet's connection in the field is still the one its finally closes. It returns ""
      // when no car row matches or when an exception is caught.
      String rtnname = "";
      CnSQLite cnSQLite = null;

	  //ＤＢ接続
	  try{
	   cnSQLite = new CnSQLite();
	   dbCars = new DbCars();
	   rsCars = null;

       //SQL文
       this.sqlQuery = "";
       // The statement is built in this local string. The shared field is only emptied, which does
       // not disturb dataSet, because each of its queries empties the field before building.
       String sqlQuery = "";
       sqlQuery += " SELECT";
       sqlQuery += " name";
       sqlQuery += " FROM";
       sqlQuery += " carstbl AS cars";
       sqlQuery += " WHERE";
       // The int car id is appended straight into the SQL text, so the statement selects the name
       // of exactly that id.
       sqlQuery += " id = " + pcarid;

	   //車両レコード入力
       rsCars = dbCars.readSequential(sqlQuery,programname);
       if(rsCars != null){
          rtnname = rsCars.getString("name");
       }
     }catch(Exception e){
  		StackTraceElement[] st = e.getStackTrace();
  		String strLog ="Pickup2911="+ st[0].getLineNumber() + " " + e.getClass().getName()+": "+ e.getMessage();
  		logWrite.logWrite(strLog);
		e.printStackTrace();
	 } finally {
		//close
		dbCars.closeDB(programname);
		cnSQLite.closeCN();
	}
	return rtnname;
	}

}
