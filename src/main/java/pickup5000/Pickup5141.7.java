package pickup5000;

import connect.CnSQLite;

import dbaccess.DbCars;
import dbaccess.DbUserJoin;
import java.sql.ResultSet;
import java.util.ArrayList;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import subroutine.LogWrite;

/**
 * Dialog that builds candidate lists for pickup routes. The third table lists users valid today
 * who are not yet on another car's route of the same kind group for the chosen weekday, and not
 * already in the second table.
 */
public class Pickup5141 extends JDialog {
    
    private String      sqlQuery="";                                // SQLクエリ
    
    private JTable			jTable2=null;				// 第二テーブル	!!
    private ArrayList<Integer>	tbl2userid=new ArrayList<Integer>();		// ユーザＩＤ	!!
    
    private DefaultTableModel   model3;					// 第三テーブル
    /**
     * The tbl3 lists run in parallel: entry i of each list describes row i of the third table, so
     * each accepted user must add exactly one entry to every list.
     */
    private ArrayList<Integer>  tbl3userid=new ArrayList<Integer>();            // ユーザＩＤ
    private ArrayList<Integer>	tbl3routeid=new ArrayList<Integer>();		// ルートＩＤ
    private ArrayList<String> 	tbl3name   =new ArrayList<String>();            // 名前
    private ArrayList<String> 	tbl3kana   =new ArrayList<String>();            // フリガナ
    private ArrayList<String> 	tbl3level  =new ArrayList<String>();            // レベル名
    private ArrayList<String> 	tbl3city   =new ArrayList<String>();            // 市区
    private ArrayList<String> 	tbl3addr   =new ArrayList<String>();            // 住所
    private ArrayList<Integer>  tbl3pickupcnt=new ArrayList<Integer>();          // ピックアップ回数
    private ArrayList<Integer>  tbl3pickuptime=new ArrayList<Integer>();         // ピックアップ時間
    private ArrayList<Integer>  tbl3loadtime=new ArrayList<Integer>();           // 積込時間
    private ArrayList<Integer>  tbl3meetgetting=new ArrayList<Integer>();        // 迎え回数
    private ArrayList<Integer>  tbl3sendgetting=new ArrayList<Integer>();        // 送り回数
    private ArrayList<Integer>  tbl3servtime=new ArrayList<Integer>();           // サービス時間
    private ArrayList<String> 	tbl3carname=new ArrayList<String>();            // 車名
    
    /**
     * nowdate is compared as an integer with usestart and useend; a stored 0 in either means no
     * limit.
     */
    private int		nowdate=0;
    private int		savweek=0;
    private int		savkind=0;
    private int		savcarid=0;

    private CnSQLite	cnSQLite;		// ＳＱＬｉｔｅ接続	!!
    private DbCars          dbCars;                 // 車クラス
    private DbUserJoin      dbUserJoin;             // ユーザクラス
    private ResultSet       rsCars;                 // レコードセット（車クラス用）
    private ResultSet       rsUserJoin;             // レコードセット（ユーザクラステーブル結合用）
    private LogWrite	logWrite=new LogWrite();			// ログ書き込み	!!
    
     /**
      * Clears and refills the third table from savweek, savkind, savcarid and nowdate. Any error
      * is logged, and all connections are closed either way.
      */
     private void getTable3(){
        // 第３テーブルに候補者をセットする

        // テーブルの行データを全てクリアする
        clrTable3();

        // 指定曜日、車、区分コードで抽出する
        int wrkcode=(savcarid*100 + savkind);	// 車コード

        try{
            // dbCars is opened here as well because getCarname is called for each row inside the
            // loop below.
            cnSQLite=new CnSQLite();	// データベース接続クラス
            dbUserJoin=new DbUserJoin();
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
                // Kinds 11 to 13 form one group and 20 to 23 another. A user already on any route
                // of the same group on this weekday is left out.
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
                    // wrkcode is car id times 100 plus kind, e.g. car 3 with kind 12 gives 312.
                    // Users on this car's own route therefore stay in the list.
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

            // Closes the CTE named user, which the main SELECT below reads from.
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
            // 0 = 0 lets every optional filter begin with AND, even when no kind or weekday case
            // matches.
            sqlQuery = sqlQuery  + "     0 = 0";	//　常に真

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
                // savweek 1 to 7 means Sunday to Saturday; any other value adds no weekday filter.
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
            // Candidates appear sorted by reading first, then pickup count, load time and address.
            sqlQuery = sqlQuery  + " kana1,kana2,pickupcnt,loadtime,address";


            // ユーザ結合テーブルを読み込む
            rsUserJoin=dbUserJoin.readSequential(sqlQuery,"Pickup5141");

            // readSequential and readNext return null when there are no more rows, which ends the
            // loop. An empty result leaves the third table empty.
            while(rsUserJoin != null){

                //　利用開始・終了が設定されている場合、抽出されてしまうので
                //　本日を基準に選択不要なユーザを削除する

                // 利用開始が設定されていて利用開始＞現在日付は利用停止なのでスキップ
                boolean swSkip=false;

                if(rsUserJoin.getInt("usestart") != 0 && rsUserJoin.getInt("usestart") > nowdate) swSkip=true;
                // 利用終了が指定されていて利用終了＜現在日付は利用停止なのでスキップ
                if(rsUserJoin.getInt("useend") != 0 && rsUserJoin.getInt("useend") < nowdate) swSkip=true;

                if (! swSkip){

                    // 第２テーブルに既に選択済みのものを除く
                    boolean flag=false;
                    // Relies on tbl2userid holding one ID per row of jTable2, in the same row
                    // order.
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
                            // Pickup time and car name come from the chosen weekday's columns.
                            // savweek must be 1 to 7 here, or these two lists get no entry for
                            // this row and fall out of step with the others.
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

                // Advances for skipped and duplicate rows too, so each record is visited once.
                rsUserJoin=dbUserJoin.readNext("Pickup5141");
            }

            // 第３テーブルの変更		初期設定
            setTable3();

        } catch(Exception e) {
            // The log line is the class name, "=", the line of the throwing frame, then the
            // exception class and message.
            StackTraceElement st[]=e.getStackTrace();
            String strLog="Pickup5141" +
                          "=" + st[0].getLineNumber() +
                          " " + e.getClass().getName() + ": " + e.getMessage();
            logWrite.logWrite(strLog);
            e.printStackTrace();
        } finally {
            // Closes the table readers before the connection they were opened through.
            dbUserJoin.closeDB("Pickup5141");
            dbCars.closeDB("Pickup5141");
            cnSQLite.closeCN();
        }
            
    }
    
    /**
     * Must run before each refill; otherwise new candidates would be appended after the previous
     * ones and the lists would drift from the model rows.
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
    
    /**
     * Removes rows from the last index down, so removing a row never shifts the indices still to
     * be removed.
     */
    private void rmvTable3(){
        // 第三テーブルの行をすべて削除する
        for(int i=model3.getRowCount() -1;i >= 0;i--){
            model3.removeRow(i);
        }
    }
}
