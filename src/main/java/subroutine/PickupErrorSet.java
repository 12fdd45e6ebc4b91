/*
 * Finds users whose transport assignments disagree with the user table or the cancel table, and
 * returns one "name,detail" string per finding. errorsetroute checks the weekly route tables for
 * one weekday, and errorsetpickup checks the dated pickup tables for one day. Each public method
 * clears the three parallel lists and sets savdate and savweek. It then opens the SQLite
 * connection and its accessors, runs its private checks in a fixed order, and joins names and
 * details into the returned array. The checks share those fields and lists, so they only make
 * sense inside a public call, after the date and weekday are set; a false check result or any
 * exception collapses the result to a single "error" element.
 */
package subroutine;

import connect.CnSQLite;

import dbaccess.DbCancel;
import dbaccess.DbPickupJoin;
import dbaccess.DbRouteJoin;
import dbaccess.DbUserJoin;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 送迎迎ワーク確定処理：送迎不整合ユーザー設定
 *
 * 送迎不整合ユーザーを設定します。
 */
public class PickupErrorSet
{
    /**
     * Passed to every accessor call, and used as the prefix of the log line built in each catch
     * block.
     */
    private final String programname = "PickupErrorSet";    //プログラム名

    /** SQL文編集用ワーク */
    private String              sqlQuery = null;            //SQL文ワーク
    /** 戻りテーブル */
    private String[]            tbldetail = null;           //戻りテーブル

    /** 不整合ユーザーID配列 */
    private ArrayList<Integer> aryuserid = new ArrayList<Integer>();
    /** 不整合ユーザー名配列 */
    private ArrayList<String>   aryname = new ArrayList<String>();
    /** 不整合コメント配列 */
    private ArrayList<String>   arydetail = new ArrayList<String>();

    /** 確定日数値 */
    private int     savdate = 0;                            //確定日数値
    /** 確定曜日値 */
    private int     savweek = 0;                            //確定曜日値

    /** SQLite接続ファイル */
    private CnSQLite        cnSQLite;           //SQLite接続ファイル
    /** ルートヘッドテーブルJOIN DB アクセス */
    private DbRouteJoin     dbRouteJoin;        //ルートヘッドテーブルJOIN DB アクセス
    /** 送迎ヘッドテーブルJOIN DB アクセス */
    private DbPickupJoin    dbPickupJoin;       //送迎ヘッドテーブルJOIN DB アクセス
    /** 利用者テーブルJOIN DB アクセス */
    private DbUserJoin      dbUserJoin;         //利用者テーブルJOIN DB アクセス
    /** 休み予定テーブルJOIN DB アクセス */
    private DbCancel        dbCancel;           //休み予定テーブルJOIN DB アクセス
    /** ルートヘッドJOIN RecordSet テーブル */
    private ResultSet       rsRouteJoin;        //ルートヘッドJOIN RecordSet テーブル
    /** 送迎ヘッドJOIN RecordSet テーブル */
    private ResultSet       rsPickupJoin;       //送迎ヘッドJOIN RecordSet テーブル
    /** 利用者JOIN RecordSet テーブル */
    private ResultSet       rsUserJoin;         //利用者JOIN RecordSet テーブル
    /** 休み予定RecordSet テーブル */
    private ResultSet       rsCancel;           //休み予定RecordSet テーブル

    /**
     * Receives the one-line error summary built in each catch block, before the stack trace is
     * printed.
     */
    private LogWrite        logWrite = new LogWrite();
    /**
     * Only errorsetpickup uses this instance. Its fmtDate call runs before the static
     * SetDate.savdate and SetDate.savweek fields are read.
     */
    private SetDate         setDate = new SetDate();

    /**
     * 送迎不整合ユーザー表示
     *
     * 送迎不整合ユーザーを読込し、不整合ユーザー&コメントを編集後、ユーザーID配列/ユーザー名配列/ユーザーコメントを返送します。
     *
     * @param pweek     対象曜日
     * @return          送迎不整合ユーザー
     */
    public String[] errorsetroute(int pweek) {

        boolean rtncode = false;                    //戻り処理コード

        // The three lists are parallel: every finding adds one entry to each, so index i in all
        // three describes the same finding. Clearing them here keeps findings from an earlier call
        // on the same instance out of this result.
        aryuserid.clear();                          //ユーザーID配列クリア
        aryname.clear();                            //ユーザー名配列クリア
        arydetail.clear();                          //ユーザーコメント配列クリア

        // savdate is built from today's system date, not from pweek. So in route mode the
        // usestart/useend range tests compare against the day this runs, while the weekday tests
        // use the caller's pweek.
        Calendar cal = Calendar.getInstance();      //処理日
        int wkyy = cal.get(Calendar.YEAR);          //システム年
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12 for the packed date below.
        int wkmm = cal.get(Calendar.MONTH) +1;      //システム月
        int wkdd = cal.get(Calendar.DAY_OF_MONTH);  //システム日
        // Packs the date as a yyyymmdd integer so it compares directly with usestart and useend as
        // numbers. For example, a month of 3 and a day of 7 add 300 + 7, so the value ends in
        // 0307.
        savdate = (wkyy * 10000) + (wkmm * 100) + wkdd;
        // The checks read savweek as 1 for Sunday through 7 for Saturday. A value outside 1 to 7
        // matches no case in their switches.
        savweek = pweek;                        //確定曜日値セット

        try {

            // The connection is opened before the accessors and closed after them in the finally
            // block.
            cnSQLite = new CnSQLite();          //SQLite接続

            // Route mode creates only the route and user accessors; the finally block below closes
            // just these two.
            dbRouteJoin = new DbRouteJoin();      //ルートヘッドテーブル接続
            dbUserJoin = new DbUserJoin();      //利用者テーブル接続
            rsRouteJoin = null;                   //ルートヘッドテーブルRecordSet
            rsUserJoin = null;                  //利用者テーブルJOINRecordSet

            // Runs routes-to-users first, then users-to-routes. Both append to the same lists, so
            // findings from route rows come before findings of users missing from routes.
            rtncode = rpickUserCheck();         //送迎ユーザーチェック
            if (rtncode == false) {
                tbldetail = new String[1];      //戻り値配列初期化
                // A real entry always contains the comma added by the join below, so a lone
                // "error" element cannot be mistaken for a finding.
                tbldetail[0]= "error";          //エラーセット
                // Returning from inside try still runs the finally block, so the accessors and
                // connection are closed on this path too.
                return(tbldetail);              //return
            }
            rtncode = ruserPickCheck();         //ユーザー送迎チェック
            if (rtncode == false) {
                tbldetail = new String[1];      //戻り値配列初期化
                tbldetail[0]= "error";          //エラーセット
                return(tbldetail);              //return
            }

            // The array length comes from aryuserid, which grows in step with aryname and
            // arydetail. An empty array means no mismatch was found, not a failure.
            tbldetail = new String[aryuserid.size()];   //戻りテーブル配列新規
            for (int i=0;i<aryuserid.size();i++) {      //全部分繰り返し
                // Each entry is the user's full name and the detail text joined by a comma. For a
                // user with no usertbl row the name is empty, so the entry begins with the comma.
                tbldetail[i] = aryname.get(i)+ "," + arydetail.get(i);
            }

        } catch(Exception e) {
            // エラー発生時
            StackTraceElement[] st = e.getStackTrace();
            // Produces a line such as programname=<line> <exception class>: <message>, taking the
            // line number from the top stack frame, where the exception was thrown.
            String strLog = programname + "=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
            logWrite.logWrite(strLog);
            e.printStackTrace();                // 無名例外をdump
            rtncode = false;
            // Findings already gathered in the lists are dropped in favour of the single "error"
            // element.
            tbldetail = new String[1];          //戻り値配列初期化
            tbldetail[0]= "error";              //エラーセット
        } finally {
            // Runs on normal completion, on each early return and after the catch. The accessors
            // are closed before the connection they use.
            dbRouteJoin.closeDB(programname);         //ルートテーブルclose
            dbUserJoin.closeDB(programname);    //ユーザーテーブルclose
            cnSQLite.closeCN();                 //SQLite切断
        }
        return(tbldetail);

    }

    /**
     * 送迎不整合ユーザー表示
     *
     * 送迎不整合ユーザーを読込し、不整合ユーザー&コメントを編集後、ユーザーID配列/ユーザー名配列/ユーザーコメントを返送します。
     *
     * @param pdate     対象日付
     * @return          送迎不整合ユーザー
     */
    public String[] errorsetpickup(int pdate) {

        boolean rtncode = false;                    //戻り処理コード

        // Both public methods share these lists, so they are emptied here as well as in
        // errorsetroute.
        aryuserid.clear();                          //ユーザーID配列クリア
        aryname.clear();                            //ユーザー名配列クリア
        arydetail.clear();                          //ユーザーコメント配列クリア

        // Unlike errorsetroute, the date is not taken from the system clock. The weekday is not
        // passed in either: both are read from SetDate after fmtDate(pdate).
        setDate.fmtDate(pdate);
        // These are static fields read through the class. All four checks below use these two
        // values.
        savdate = SetDate.savdate;                  //確定日付値セット
        savweek = SetDate.savweek;                  //確定曜日値セット

        try {

            cnSQLite = new CnSQLite();          //SQLite接続

            // Date mode also opens the cancel accessor, because every check below reads canceltbl
            // through it.
            dbPickupJoin = new DbPickupJoin();    //送迎ヘッドテーブル接続
            dbUserJoin = new DbUserJoin();      //利用者テーブル接続
            dbCancel = new DbCancel();          //休み予定テーブル接続
            rsPickupJoin = null;                  //送迎ヘッドテーブルRecordSet
            rsUserJoin = null;                  //利用者テーブルJOINRecordSet
            rsCancel = null;                    //休み予定テーブルJOINRecordSet

            // The four checks run in this order, and their findings appear in the same order.
            // First, users on the day's pickups who should not be there. Second, users due that
            // day who have no pickup. Third, absent users who still have one. Fourth, users that
            // cancel rows put on the day who lack one.
            rtncode = ppickUserCheck();         //送迎ユーザーチェック
            if (rtncode == false) {
                tbldetail = new String[1];      //戻り値配列初期化
                tbldetail[0]= "error";          //エラーセット
                return(tbldetail);              //return
            }
            rtncode = puserPickCheck();         //ユーザー送迎チェック
            if (rtncode == false) {
                tbldetail = new String[1];      //戻り値配列初期化
                tbldetail[0]= "error";          //エラーセット
                return(tbldetail);              //return
            }
            rtncode = paddCancelCheck();        //追加休みチェック
            if (rtncode == false) {
                tbldetail = new String[1];      //戻り値配列初期化
                tbldetail[0]= "error";          //エラーセット
                return(tbldetail);              //return
            }
            rtncode = prstCancelCheck();        //休み訂正チェック
            if (rtncode == false) {
                tbldetail = new String[1];      //戻り値配列初期化
                tbldetail[0]= "error";          //エラーセット
                return(tbldetail);              //return
            }

            tbldetail = new String[aryuserid.size()];   //戻りテーブル配列新規
            for (int i=0;i<aryuserid.size();i++) {      //全部分繰り返し
                // Same name,detail format as route mode. Here each detail begins with a two-digit
                // code, such as 11 or 42, that identifies the check and the direction that found
                // it.
                tbldetail[i] = aryname.get(i)+ "," + arydetail.get(i);
            }

        } catch(Exception e) {
            // エラー発生時
            StackTraceElement[] st = e.getStackTrace();
            String strLog = programname + "=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
            logWrite.logWrite(strLog);
            e.printStackTrace();                // 無名例外をdump
            rtncode = false;
            tbldetail = new String[1];          //戻り値配列初期化
            tbldetail[0]= "error";              //エラーセット
        } finally {
            // All three accessors are closed, then the connection.
            dbPickupJoin.closeDB(programname);        //送迎ヘッドテーブルclose
            dbUserJoin.closeDB(programname);    //ユーザーテーブルclose
            dbCancel.closeDB(programname);      //休み予定テーブルclose
            cnSQLite.closeCN();                 //SQLite切断
        }
        return(tbldetail);

    }

    /**
     * ルートヘッドユーザーチェック
     *
     * 対象曜日のルートに設定された利用者の使用の有無をチェックします。
     * 利用有無は次を見ます。
     * 　　利用開始と利用終了　日付設定されてなければ利用中
     * 　　利用開始と利用終了　日付設定された場合　利用開始値 <= 確定日付 且つ 利用終了値 >= 確定日付 の場合 利用中
     * 不整合ユーザーは、配列に設定します。
     *
     * @return          true=正常終了
     * @throws SQLException
     */
    private boolean rpickUserCheck() throws SQLException {

        // Makes two passes over the routes for savweek, pick-up then drop-off, and checks each
        // routed user against usertbl. It returns true on every normal exit. The accessors log a
        // failed query and return null, read here as no row; only a failing getter throws to the
        // caller's catch, which then returns the single "error" entry.
        sqlQuery = "";                      // SQL文
        // The CTE keeps body rows whose head is a pick-up head (pickup 11, 12 or 13) for savweek.
        // Each row is then joined back to its head for the pickup code and to carstbl for the car
        // mark.
        sqlQuery += "WITH";
        sqlQuery += " routebody AS";
        sqlQuery += " (";
        sqlQuery += " SELECT";
        sqlQuery += " headid,userid";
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
        sqlQuery += "  AND pickup IN (11,12,13)";
        sqlQuery += "  )";
        sqlQuery += " )";
        sqlQuery += " SELECT";
        sqlQuery += " routebody.userid AS userid";
        sqlQuery += ",routehead.pickup AS pickup";
        sqlQuery += ",cars.mark AS carmark";
        sqlQuery += " FROM";
        sqlQuery += " routebody";
        // The LEFT JOINs keep a body row even when no car row matches its head.
        sqlQuery += " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
        sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";

        // A non-null return is used as already positioned on a row, since its columns are read
        // with no next() call. The loop ends when readNext returns null.
        rsRouteJoin = dbRouteJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
        while(rsRouteJoin != null) {                         // レコードがある限り繰り返し

            // Starts false and becomes true only when the user row exists, its use range covers
            // savdate and its weekday column is 1. Every other case becomes a finding.
            boolean swOk = false;               // 出力可否区分

            // 利用者DB読込み
            sqlQuery = "";                      // SQL文
            sqlQuery += "SELECT";
            sqlQuery += " id,name1,name2,usestart,useend,sun,mon,tue,wed,thu,fri,sat";
            sqlQuery += " FROM";
            sqlQuery += " usertbl AS user";
            sqlQuery += " WHERE";
            sqlQuery += "     deldate = ''";
            // Only rows with an empty deldate match. An id with no such row falls to the else
            // branch below.
            sqlQuery += " AND id = " + rsRouteJoin.getInt("userid");

            // dbUserJoin is a separate accessor from dbRouteJoin, whose cursor this loop advances
            // with readNext at the end of each pass.
            rsUserJoin = dbUserJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
            if (rsUserJoin != null) {

                // 利用日付チェック
                if (rsUserJoin.getInt("usestart") == 0 || rsUserJoin.getInt("usestart") <= savdate) {
                    if (rsUserJoin.getInt("useend") == 0 || rsUserJoin.getInt("useend") >= savdate) {    //利用日付OK
                        // 利用曜日チェック
                        switch (savweek) {
                            case 1:                     // 日曜日
                                if (rsUserJoin.getInt("sun") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 2:                     // 月曜日
                                if (rsUserJoin.getInt("mon") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 3:                     // 火曜日
                                if (rsUserJoin.getInt("tue") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 4:                     // 水曜日
                                if (rsUserJoin.getInt("wed") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 5:                     // 木曜日
                                if (rsUserJoin.getInt("thu") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 6:                     // 金曜日
                                if (rsUserJoin.getInt("fri") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 7:                     // 土曜日
                                if (rsUserJoin.getInt("sat") == 1) {
                                    swOk = true;
                                }
                                break;
                        }
                    }
                }
                // Reached for a user whose row exists but whose range or weekday test failed. One
                // entry is added per route row, so a user on two pick-up routes can appear twice.
                if (swOk == false) {                    //利用日付/利用曜日以外　エラー
                    aryuserid.add(rsRouteJoin.getInt("userid"));
                    aryname.add(rsUserJoin.getString("name1")+rsUserJoin.getString("name2"));
                    String pickup = "";
                    // Turns the head's code into a trip label after the car mark, such as (mark１便)
                    // for 11. Only 11 to 13 can arrive here, because the query selected just those
                    // codes.
                    switch (rsRouteJoin.getInt("pickup")) {
                        case 11:
                            pickup = "(" + rsRouteJoin.getString("carmark") + "１便)";
                            break;
                        case 12:
                            pickup = "(" + rsRouteJoin.getString("carmark") + "２便)";
                            break;
                        case 13:
                            pickup = "(" + rsRouteJoin.getString("carmark") + "３便)";
                            break;
                    }
                    // One message covers both the range and the weekday failure, since swOk does
                    // not record which test failed.
                    arydetail.add("迎え・利用日以外か、削除されています。" + pickup);
                }
            } else {                                    // 利用者がいない
                // The id comes only from the route row, and the name is left empty because no user
                // row was returned.
                aryuserid.add(rsRouteJoin.getInt("userid"));
                aryname.add("");
                String pickup = "";
                switch (rsRouteJoin.getInt("pickup")) {
                    case 11:
                        pickup = "(" + rsRouteJoin.getString("carmark") + "１便)";
                        break;
                    case 12:
                        pickup = "(" + rsRouteJoin.getString("carmark") + "２便)";
                        break;
                    case 13:
                        pickup = "(" + rsRouteJoin.getString("carmark") + "３便)";
                        break;
                }
                arydetail.add("迎え・利用者が削除されています" + pickup);
            }
            // Moves to the next routed user; when this returns null the pick-up pass ends and the
            // drop-off pass starts.
            rsRouteJoin = dbRouteJoin.readNext(programname);
        }

        // 送りデータ存在チェック
        sqlQuery = "";                      // SQL文
        // Second pass, with the same shape as the first, over drop-off heads with codes 20 to 23.
        // A user routed both ways is checked in each pass and can be reported in each.
        sqlQuery += "WITH";
        sqlQuery += " routebody AS";
        sqlQuery += " (";
        sqlQuery += " SELECT";
        sqlQuery += " headid,userid";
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
        sqlQuery += "  AND pickup IN (20,21,22,23)";
        sqlQuery += "  )";
        sqlQuery += " )";
        sqlQuery += " SELECT";
        sqlQuery += " routebody.userid AS userid";
        sqlQuery += ",routehead.pickup AS pickup";
        sqlQuery += ",cars.mark AS carmark";
        sqlQuery += " FROM";
        sqlQuery += " routebody";
        sqlQuery += " LEFT JOIN routeheadtbl AS routehead ON routehead.id = routebody.headid";
        sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = routehead.carid";

        // Reuses dbRouteJoin for a new query after the first loop has run to its end.
        rsRouteJoin = dbRouteJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
        while(rsRouteJoin != null) {                        // 送りデータがある限り繰り返し

            // Same meaning as in the pick-up pass: true only for a user who exists, is in range
            // and is marked for savweek.
            boolean swOk = false;

            // 利用者DB読込み
            sqlQuery = "";                      // SQL文
            sqlQuery += "SELECT";
            sqlQuery += " id,name1,name2,usestart,useend,sun,mon,tue,wed,thu,fri,sat";
            sqlQuery += " FROM";
            sqlQuery += " usertbl AS user";
            sqlQuery += " WHERE";
            sqlQuery += "     deldate = ''";
            sqlQuery += " AND id = " + rsRouteJoin.getInt("userid");

            rsUserJoin = dbUserJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
            if (rsUserJoin != null) {

                // 利用日付チェック
                if (rsUserJoin.getInt("usestart") == 0 || rsUserJoin.getInt("usestart") <= savdate) {
                    if (rsUserJoin.getInt("useend") == 0 || rsUserJoin.getInt("useend") >= savdate) {    //利用日付OK
                        // 利用曜日チェック
                        switch (savweek) {
                            case 1:                     // 日曜日
                                if (rsUserJoin.getInt("sun") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 2:                     // 月曜日
                                if (rsUserJoin.getInt("mon") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 3:                     // 火曜日
                                if (rsUserJoin.getInt("tue") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 4:                     // 水曜日
                                if (rsUserJoin.getInt("wed") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 5:                     // 木曜日
                                if (rsUserJoin.getInt("thu") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 6:                     // 金曜日
                                if (rsUserJoin.getInt("fri") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 7:                     // 土曜日
                                if (rsUserJoin.getInt("sat") == 1) {
                                    swOk = true;
                                }
                                break;
                        }
                    }
                }
                // Reported once per drop-off route row, under the same conditions as the pick-up
                // pass.
                if (swOk == false) {                    //利用日付/利用曜日以外　エラー
                    aryuserid.add(rsRouteJoin.getInt("userid"));
                    aryname.add(rsUserJoin.getString("name1")+rsUserJoin.getString("name2"));
                    String pickup = "";
                    // On the drop-off side, code 20 is labelled 支援, and 21 to 23 are trips 1 to 3.
                    switch (rsRouteJoin.getInt("pickup")) {
                        case 20:
                            pickup = "(" + rsRouteJoin.getString("carmark") + "支援)";
                            break;
                        case 21:
                            pickup = "(" + rsRouteJoin.getString("carmark") + "１便)";
                            break;
                        case 22:
                            pickup = "(" + rsRouteJoin.getString("carmark") + "２便)";
                            break;
                        case 23:
                            pickup = "(" + rsRouteJoin.getString("carmark") + "３便)";
                            break;
                    }
                    // The 送り prefix separates these findings from the pick-up ones, which share
                    // the same wording otherwise.
                    arydetail.add("送り・利用日以外か、削除されています。" + pickup);
                }
            } else {                                    // 利用者がいない
                // As in the pick-up pass, a missing user row leaves the name empty and takes the
                // id from the route row.
                aryuserid.add(rsRouteJoin.getInt("userid"));
                aryname.add("");
                String pickup = "";
                switch (rsRouteJoin.getInt("pickup")) {
                    case 20:
                        pickup = "(" + rsRouteJoin.getString("carmark") + "支援)";
                        break;
                    case 21:
                        pickup = "(" + rsRouteJoin.getString("carmark") + "１便)";
                        break;
                    case 22:
                        pickup = "(" + rsRouteJoin.getString("carmark") + "２便)";
                        break;
                    case 23:
                        pickup = "(" + rsRouteJoin.getString("carmark") + "３便)";
                        break;
                }
                arydetail.add("送り・利用者が削除されています" + pickup);
            }
            // Advances the drop-off cursor; the user lookups above do not touch dbRouteJoin.
            rsRouteJoin = dbRouteJoin.readNext(programname);
        }

        return(true);                              //状態をreturn

    }

    /**
     * ユーザー送迎チェック
     *
     * 対象曜日の利用者には、全てルートが設定されているかチェックします。
     *
     * @return          true=正常終了
     * @throws SQLException
     */
    private boolean ruserPickCheck() throws SQLException {

        // Reads users that should ride and checks they appear on a route. This is the reverse
        // direction of rpickUserCheck.
        sqlQuery = "";   					// SQL文
        sqlQuery += "SELECT";
        sqlQuery += " id,name1,name2,usestart,useend,sun,mon,tue,wed,thu,fri,sat";
        sqlQuery += " FROM";
        sqlQuery += " usertbl AS user";
        sqlQuery += " WHERE";
        sqlQuery += "     deldate = ''";

        // With savweek outside 1 to 7 no condition is appended, so every user with an empty
        // deldate is read.
        switch (savweek) {
            case 1:                     // 日曜日
                sqlQuery += " AND sun = 1";
                break;
            case 2:                     // 月曜日
                sqlQuery += " AND mon = 1";
                break;
            case 3:                     // 火曜日
                sqlQuery += " AND tue = 1";
                break;
            case 4:                     // 水曜日
                sqlQuery += " AND wed = 1";
                break;
            case 5:                     // 木曜日
                sqlQuery += " AND thu = 1";
                break;
            case 6:                     // 金曜日
                sqlQuery += " AND fri = 1";
                break;
            case 7:                     // 土曜日
                sqlQuery += " AND sat = 1";
                break;
        }

        rsUserJoin = dbUserJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
        while(rsUserJoin != null) {                         // 利用者レコードがある限り繰り返し

            // Here true means skip the user, the opposite sense from rpickUserCheck. It is set
            // when the use range does not cover savdate.
            boolean swOk = false;               // 出力可否区分

            // 利用日付チェック
            if (rsUserJoin.getInt("usestart") != 0 && rsUserJoin.getInt("usestart") > savdate) {
                swOk = true;
            }
            // A non-zero end before savdate means the use period is over. For example, a useend
            // ending 0306 against a savdate ending 0307 in the same year skips the user.
            if (rsUserJoin.getInt("useend") != 0 && rsUserJoin.getInt("useend") < savdate) {
                swOk = true;
            }
            // Only users whose range covers savdate are matched against the weekday's routes.
            if (swOk == false) {                //利用者レコードチェック
                // ルートテーブルから利用者をチェック
                sqlQuery = "";   					// SQL文
                // Looks for any pick-up body row for this user under a head for savweek. Only
                // whether a row comes back matters.
                sqlQuery += "WITH";
                sqlQuery += " routebody AS";
                sqlQuery += " (";
                sqlQuery += " SELECT";
                sqlQuery += " headid,userid";
                sqlQuery += " FROM";
                sqlQuery += " routebodytbl";
                sqlQuery += " WHERE";
                sqlQuery += "     userid = " + rsUserJoin.getInt("id");
                sqlQuery += " AND headid IN";
                sqlQuery += "  (";
                sqlQuery += "  SELECT";
                sqlQuery += "  id";
                sqlQuery += "  FROM";
                sqlQuery += "  routeheadtbl";
                sqlQuery += "  WHERE";
                sqlQuery += "      week = " +savweek;
                sqlQuery += "  AND pickup IN (11,12,13)";
                sqlQuery += "  )";
                sqlQuery += " )";
                sqlQuery += " SELECT";
                sqlQuery += " headid,userid";
                sqlQuery += " FROM";
                sqlQuery += " routebody";

                rsRouteJoin = dbRouteJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
                // No row means the user has no pick-up route that weekday. The pick-up and
                // drop-off lookups are independent, so one user can get two entries.
                if (rsRouteJoin == null) {             //利用者がルートにない
                    aryuserid.add(rsUserJoin.getInt("id"));
                    aryname.add(rsUserJoin.getString("name1")+rsUserJoin.getString("name2"));
                    arydetail.add("迎え・送迎データ未設定です。");
                }
                // ルートテーブルから利用者をチェック
                sqlQuery = "";   					// SQL文
                // Same lookup for drop-off heads with codes 20 to 23.
                sqlQuery += "WITH";
                sqlQuery += " routebody AS";
                sqlQuery += " (";
                sqlQuery += " SELECT";
                sqlQuery += " headid,userid";
                sqlQuery += " FROM";
                sqlQuery += " routebodytbl";
                sqlQuery += " WHERE";
                sqlQuery += "     userid = " + rsUserJoin.getInt("id");
                sqlQuery += " AND headid IN";
                sqlQuery += "  (";
                sqlQuery += "  SELECT";
                sqlQuery += "  id";
                sqlQuery += "  FROM";
                sqlQuery += "  routeheadtbl";
                sqlQuery += "  WHERE";
                sqlQuery += "      week = " +savweek;
                sqlQuery += "  AND pickup IN (20,21,22,23)";
                sqlQuery += "  )";
                sqlQuery += " )";
                sqlQuery += " SELECT";
                sqlQuery += " userid";
                sqlQuery += " FROM";
                sqlQuery += " routebody";

                // Only whether the result is null is used; readNext is never called on this
                // result.
                rsRouteJoin = dbRouteJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
                if (rsRouteJoin == null) {             //利用者がルートにない
                    aryuserid.add(rsUserJoin.getInt("id"));
                    aryname.add(rsUserJoin.getString("name1")+rsUserJoin.getString("name2"));
                    arydetail.add("送り・送迎データ未設定です。");
                }
            }
            // Advances the user cursor. The route lookups above went through dbRouteJoin, a
            // different accessor.
            rsUserJoin = dbUserJoin.readNext(programname);
        }
        return(true);                               //状態をreturn

    }

    /**
     * 送迎ヘッドユーザーチェック
     *
     * 対象日付の送迎に設定された利用者の使用の有無をチェックします。
     * 利用有無は次を見ます。
     * 　　利用開始と利用終了　日付設定されてなければ利用中
     * 　　利用開始と利用終了　日付設定された場合　利用開始値 <= 確定日付 且つ 利用終了値 >= 確定日付 の場合 利用中
     * 不整合ユーザーは、休みでなければ配列に設定します。
     *
     * @return          true=正常終了
     * @throws SQLException
     */
    private boolean ppickUserCheck() throws SQLException {

        // Same pairing of pick-up heads and cars as rpickUserCheck, but keyed by the exact date
        // savdate in pickupheadtbl rather than by weekday in routeheadtbl.
        sqlQuery = "";                      // SQL文
        sqlQuery += "WITH";
        sqlQuery += " pickupbody AS";
        sqlQuery += " (";
        sqlQuery += " SELECT";
        sqlQuery += " headid,userid";
        sqlQuery += " FROM";
        sqlQuery += " pickupbodytbl";
        sqlQuery += " WHERE";
        sqlQuery += "    headid IN";
        sqlQuery += "  (";
        sqlQuery += "  SELECT";
        sqlQuery += "  id";
        sqlQuery += "  FROM";
        sqlQuery += "  pickupheadtbl";
        sqlQuery += "  WHERE";
        sqlQuery += "      date = " + savdate;
        sqlQuery += "  AND pickup IN (11,12,13)";
        sqlQuery += "  )";
        sqlQuery += " )";
        sqlQuery += " SELECT";
        sqlQuery += " pickupbody.userid AS userid";
        sqlQuery += ",pickuphead.pickup AS pickup";
        sqlQuery += ",cars.mark AS carmark";
        sqlQuery += " FROM";
        sqlQuery += " pickupbody";
        sqlQuery += " LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
        sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = pickuphead.carid";

        // The outer loop runs on dbPickupJoin. The user and cancel lookups inside go through their
        // own accessors.
        rsPickupJoin = dbPickupJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
        while(rsPickupJoin != null) {                         // レコードがある限り繰り返し

            // True only when the user row exists, its range covers savdate and its weekday column
            // is 1.
            boolean swOk = false;               // 利用者チェック区分

            // 利用者DB読込み
            sqlQuery = "";                      // SQL文
            sqlQuery += "SELECT";
            sqlQuery += " id,name1,name2,usestart,useend,sun,mon,tue,wed,thu,fri,sat";
            sqlQuery += " FROM";
            sqlQuery += " usertbl AS user";
            sqlQuery += " WHERE";
            sqlQuery += "     deldate = ''";
            sqlQuery += " AND id = " + rsPickupJoin.getInt("userid");

            // Only rows with an empty deldate match. An id without one goes straight to the else
            // branch with no cancel lookup.
            rsUserJoin = dbUserJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
            if (rsUserJoin != null) {

                // 利用日付チェック
                if (rsUserJoin.getInt("usestart") == 0 || rsUserJoin.getInt("usestart") <= savdate) {
                    if (rsUserJoin.getInt("useend") == 0 || rsUserJoin.getInt("useend") >= savdate) {    //利用日付OK
                        // 利用曜日チェック
                        switch (savweek) {
                            case 1:                     // 日曜日
                                if (rsUserJoin.getInt("sun") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 2:                     // 月曜日
                                if (rsUserJoin.getInt("mon") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 3:                     // 火曜日
                                if (rsUserJoin.getInt("tue") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 4:                     // 水曜日
                                if (rsUserJoin.getInt("wed") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 5:                     // 木曜日
                                if (rsUserJoin.getInt("thu") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 6:                     // 金曜日
                                if (rsUserJoin.getInt("fri") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 7:                     // 土曜日
                                if (rsUserJoin.getInt("sat") == 1) {
                                    swOk = true;
                                }
                                break;
                        }
                    }
                }
                // A failed user is reported only if canceltbl has no matching row for this user
                // and date. A matching row lets the pickup stand.
                if (swOk == false) {                    // 利用者に不整合
                    // 利用者が休みかチェック
                    sqlQuery = "";
                    // Gathers this user's cancel rows that place them on savdate: kind 1 rows
                    // whose date equals savdate, and kind 2 rows whose dateto equals savdate. The
                    // second SELECT swaps date and dateto so both halves share one column layout
                    // for UNION ALL. prstCancelCheck uses the same pair of filters.
                    sqlQuery += "WITH";
                    sqlQuery += " cancel AS";
                    sqlQuery += " (";
                    sqlQuery += " SELECT";
                    sqlQuery += " *";
                    sqlQuery += " FROM";
                    sqlQuery += " (";
                    sqlQuery += "  SELECT id,userid,kind,date,datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
                    sqlQuery += "  WHERE deldate = '' AND kind = 1 AND userid = " + rsPickupJoin.getInt("userid") + " AND date = " + savdate;
                    sqlQuery += "  UNION ALL";
                    sqlQuery += "  SELECT id,userid,kind,dateto AS date,datefrom,date AS dateto,reason,adddate,uptdate,deldate FROM canceltbl";
                    sqlQuery += "  WHERE deldate = '' AND kind = 2 AND userid = " + rsPickupJoin.getInt("userid") + " AND dateto = " + savdate;
                    sqlQuery += " ) AS cancel";
                    sqlQuery += " )";
                    sqlQuery += " SELECT";
                    sqlQuery += " cancel.id";
                    sqlQuery += " FROM";
                    sqlQuery += " cancel";

                    // The row contents are never read; only whether the result is null decides the
                    // outcome.
                    rsCancel = dbCancel.readSequential(sqlQuery, programname);

                    if (rsCancel == null) {     // 休みじゃない
                        aryuserid.add(rsPickupJoin.getInt("userid"));
                        aryname.add(rsUserJoin.getString("name1")+rsUserJoin.getString("name2"));
                        String pickup = "";
                        switch (rsPickupJoin.getInt("pickup")) {
                            case 11:
                                pickup = "(" + rsPickupJoin.getString("carmark") + "１便)";
                                break;
                            case 12:
                                pickup = "(" + rsPickupJoin.getString("carmark") + "２便)";
                                break;
                            case 13:
                                pickup = "(" + rsPickupJoin.getString("carmark") + "３便)";
                                break;
                        }
                        // Codes 11 and 12 mark pick-up findings of this check, and 13 and 14 mark
                        // its drop-off findings.
                        arydetail.add("11:迎え・利用日以外か、削除されています。" + pickup);
                    }
                }
            } else {                                    // 利用者がいない
                // Unlike the branch above, a user with no row is reported without checking
                // canceltbl.
                aryuserid.add(rsPickupJoin.getInt("userid"));
                aryname.add("");
                String pickup = "";
                switch (rsPickupJoin.getInt("pickup")) {
                    case 11:
                        pickup = "(" + rsPickupJoin.getString("carmark") + "１便)";
                        break;
                    case 12:
                        pickup = "(" + rsPickupJoin.getString("carmark") + "２便)";
                        break;
                    case 13:
                        pickup = "(" + rsPickupJoin.getString("carmark") + "３便)";
                        break;
                }
                arydetail.add("12:迎え・利用者が削除されています" + pickup);
            }
            // Advances the pick-up cursor; the lookups inside the loop used other accessors.
            rsPickupJoin = dbPickupJoin.readNext(programname);
        }

        // 送りデータ存在チェック
        sqlQuery = "";                      // SQL文
        // Drop-off pass over heads with codes 20 to 23 on savdate, otherwise the same as the
        // pick-up pass.
        sqlQuery += "WITH";
        sqlQuery += " pickupbody AS";
        sqlQuery += " (";
        sqlQuery += " SELECT";
        sqlQuery += " headid,userid";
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
        sqlQuery += "  AND pickup IN (20,21,22,23)";
        sqlQuery += "  )";
        sqlQuery += " )";
        sqlQuery += " SELECT";
        sqlQuery += " pickupbody.userid AS userid";
        sqlQuery += ",pickuphead.pickup AS pickup";
        sqlQuery += ",cars.mark AS carmark";
        sqlQuery += " FROM";
        sqlQuery += " pickupbody";
        sqlQuery += " LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
        sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = pickuphead.carid";

        rsPickupJoin = dbPickupJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
        while(rsPickupJoin != null) {                        // 送りデータがある限り繰り返し

            boolean swOk = false;

            // 利用者DB読込み
            sqlQuery = "";                      // SQL文
            sqlQuery += "SELECT";
            sqlQuery += " id,name1,name2,usestart,useend,sun,mon,tue,wed,thu,fri,sat";
            sqlQuery += " FROM";
            sqlQuery += " usertbl AS user";
            sqlQuery += " WHERE";
            sqlQuery += "     deldate = ''";
            sqlQuery += " AND id = " + rsPickupJoin.getInt("userid");

            rsUserJoin = dbUserJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
            if (rsUserJoin != null) {

                // 利用日付チェック
                if (rsUserJoin.getInt("usestart") == 0 || rsUserJoin.getInt("usestart") <= savdate) {
                    if (rsUserJoin.getInt("useend") == 0 || rsUserJoin.getInt("useend") >= savdate) {    //利用日付OK
                        // 利用曜日チェック
                        switch (savweek) {
                            case 1:                     // 日曜日
                                if (rsUserJoin.getInt("sun") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 2:                     // 月曜日
                                if (rsUserJoin.getInt("mon") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 3:                     // 火曜日
                                if (rsUserJoin.getInt("tue") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 4:                     // 水曜日
                                if (rsUserJoin.getInt("wed") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 5:                     // 木曜日
                                if (rsUserJoin.getInt("thu") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 6:                     // 金曜日
                                if (rsUserJoin.getInt("fri") == 1) {
                                    swOk = true;
                                }
                                break;
                            case 7:                     // 土曜日
                                if (rsUserJoin.getInt("sat") == 1) {
                                    swOk = true;
                                }
                                break;
                        }
                    }
                }
                // Same rule as the pick-up pass: report only when no cancel row for this date
                // exists.
                if (swOk == false) {                    // 利用者に不整合
                    // 利用者が休みかチェック
                    sqlQuery = "";
                    sqlQuery += "WITH";
                    sqlQuery += " cancel AS";
                    sqlQuery += " (";
                    sqlQuery += " SELECT";
                    sqlQuery += " *";
                    sqlQuery += " FROM";
                    sqlQuery += "  (";
                    sqlQuery += "  SELECT id,userid,kind,date,datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
                    // Same kind 1 date / kind 2 dateto filters as the pick-up pass, for the
                    // drop-off user.
                    sqlQuery += "  WHERE deldate = '' AND kind = 1 AND userid = " + rsPickupJoin.getInt("userid") + " AND date = " + savdate;
                    sqlQuery += "  UNION ALL";
                    sqlQuery += "  SELECT id,userid,kind,dateto AS date,datefrom,date AS dateto,reason,adddate,uptdate,deldate FROM canceltbl";
                    sqlQuery += "  WHERE deldate = '' AND kind = 2 AND userid = " + rsPickupJoin.getInt("userid") + " AND dateto = " + savdate;
                    sqlQuery += "  )";
                    sqlQuery += " )";
                    sqlQuery += " SELECT";
                    sqlQuery += " id";
                    sqlQuery += " FROM";
                    sqlQuery += " cancel";

                    // As before, only whether a row comes back matters.
                    rsCancel = dbCancel.readSequential(sqlQuery, programname);

                    if (rsCancel == null) {     // 休みじゃない
                        aryuserid.add(rsPickupJoin.getInt("userid"));
                        aryname.add(rsUserJoin.getString("name1")+rsUserJoin.getString("name2"));
                        String pickup = "";
                        switch (rsPickupJoin.getInt("pickup")) {
                            case 20:
                                pickup = "(" + rsPickupJoin.getString("carmark") + "支援)";
                                break;
                            case 21:
                                pickup = "(" + rsPickupJoin.getString("carmark") + "１便)";
                                break;
                            case 22:
                                pickup = "(" + rsPickupJoin.getString("carmark") + "２便)";
                                break;
                            case 23:
                                pickup = "(" + rsPickupJoin.getString("carmark") + "３便)";
                                break;
                        }
                        // Code 13 marks a drop-off rider whose range or weekday failed and who has
                        // no cancel row for the date.
                        arydetail.add("13:送り・利用日以外か、削除されています。" + pickup);
                    }
                }
            } else {                                    // 利用者がいない
                // Code 14 marks a drop-off row whose user id matched no user row.
                aryuserid.add(rsPickupJoin.getInt("userid"));
                aryname.add("");
                String pickup = "";
                switch (rsPickupJoin.getInt("pickup")) {
                    case 20:
                        pickup = "(" + rsPickupJoin.getString("carmark") + "支援)";
                        break;
                    case 21:
                        pickup = "(" + rsPickupJoin.getString("carmark") + "１便)";
                        break;
                    case 22:
                        pickup = "(" + rsPickupJoin.getString("carmark") + "２便)";
                        break;
                    case 23:
                        pickup = "(" + rsPickupJoin.getString("carmark") + "３便)";
                        break;
                }
                arydetail.add("14:送り・利用者が削除されています" + pickup);
            }
            // When this returns null the check ends and returns true.
            rsPickupJoin = dbPickupJoin.readNext(programname);
        }

        return(true);                               //状態をreturn

    }

    /**
     * ユーザー送迎チェック
     *
     * 対象日付の利用者の送迎が設定されているかチェックします。
     * 利用有無は次を見ます。
     * 　　利用開始と利用終了　日付設定されてなければ利用中
     * 　　利用開始と利用終了　日付設定された場合　利用開始値 <= 確定日付 且つ 利用終了値 >= 確定日付 の場合 利用中
     * 休みの利用者は対象外です。
     * 不整合ユーザーは、配列に設定します。
     *
     * @return          true=正常終了
     * @throws SQLException
     */
    private boolean puserPickCheck() throws SQLException {

        // 利用者読込み
        sqlQuery = "";   					// SQL文
        // Reads the users marked for the weekday, like ruserPickCheck, but selects only the
        // columns the tests below read.
        sqlQuery += "SELECT";
        sqlQuery += " id,name1,name2,usestart,useend";
        sqlQuery += " FROM";
        sqlQuery += " usertbl AS user";
        sqlQuery += " WHERE";
        sqlQuery += "     deldate = ''";
        // As in ruserPickCheck, a savweek outside 1 to 7 adds no weekday condition.
        switch (savweek) {
            case 1:                     // 日曜日
                sqlQuery += " AND sun = 1";
                break;
            case 2:                     // 月曜日
                sqlQuery += " AND mon = 1";
                break;
            case 3:                     // 火曜日
                sqlQuery += " AND tue = 1";
                break;
            case 4:                     // 水曜日
                sqlQuery += " AND wed = 1";
                break;
            case 5:                     // 木曜日
                sqlQuery += " AND thu = 1";
                break;
            case 6:                     // 金曜日
                sqlQuery += " AND fri = 1";
                break;
            case 7:                     // 土曜日
                sqlQuery += " AND sat = 1";
                break;
        }

        rsUserJoin = dbUserJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
        while(rsUserJoin != null) {                         // 利用者レコードがある限り繰り返し

            // True means the user is skipped, either because the range does not cover savdate or
            // because canceltbl marks them absent below.
            boolean swOk = false;               // 出力可否区分

            // 利用日付チェック　利用開始日付＞確定日付　は対象外
            if (rsUserJoin.getInt("usestart") != 0 && rsUserJoin.getInt("usestart") > savdate) {
                swOk = true;
            }
            // 利用終了日付＜確定日付　は対象外
            if (rsUserJoin.getInt("useend") != 0 && rsUserJoin.getInt("useend") < savdate) {
                swOk = true;
            }

            // 利用者が休みか？
            sqlQuery = "";
            // Absence here means a kind 2 row whose datefrom equals savdate, or a kind 3 row whose
            // date equals savdate. The first SELECT swaps date and datefrom so both halves line up
            // for UNION ALL. paddCancelCheck reads the same pair of filters for every user.
            sqlQuery += "WITH";
            sqlQuery += " cancel AS";
            sqlQuery += " (";
            sqlQuery += " SELECT";
            sqlQuery += " *";
            sqlQuery += " FROM";
            sqlQuery += " (";
            sqlQuery += "  SELECT id,userid,kind,datefrom AS date,date AS datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
            sqlQuery += "  WHERE deldate = '' AND kind = 2 AND userid = " + rsUserJoin.getInt("id") + " AND datefrom = " + savdate;
            sqlQuery += "  UNION ALL";
            sqlQuery += "  SELECT id,userid,kind,date,datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
            sqlQuery += "  WHERE deldate = '' AND kind = 3 AND userid = " + rsUserJoin.getInt("id") + " AND date = " + savdate;
            sqlQuery += "  )";
            sqlQuery += " )";
            sqlQuery += " SELECT";
            sqlQuery += " id";
            sqlQuery += " FROM";
            sqlQuery += " cancel";

            // This lookup runs even when swOk is already true; a found row can only set it to true
            // again.
            rsCancel = dbCancel.readSequential(sqlQuery, programname);

            if (rsCancel != null) {
                swOk = true;
            }

            // 送迎設定チェック
            if (swOk == false) {                //利用者レコードチェック
                // 送迎テーブルから利用者をチェック
                sqlQuery = "";   					// SQL文
                sqlQuery += "WITH";
                sqlQuery += " pickupbody AS";
                sqlQuery += " (";
                sqlQuery += " SELECT";
                sqlQuery += " userid";
                sqlQuery += " FROM";
                sqlQuery += " pickupbodytbl";
                sqlQuery += " WHERE";
                sqlQuery += "     userid = " + rsUserJoin.getInt("id");
                sqlQuery += " AND headid IN";
                sqlQuery += "  (";
                sqlQuery += "  SELECT";
                sqlQuery += "  id";
                sqlQuery += "  FROM";
                sqlQuery += "  pickupheadtbl";
                sqlQuery += "  WHERE";
                sqlQuery += "      date = " +savdate;
                sqlQuery += "  AND pickup IN (11,12,13)";
                sqlQuery += "  )";
                sqlQuery += " )";
                sqlQuery += " SELECT";
                sqlQuery += " userid";
                sqlQuery += " FROM";
                sqlQuery += " pickupbody";

                // Only whether any row comes back is used, so several pick-up rows count the same
                // as one.
                rsPickupJoin = dbPickupJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
                // Code 21 marks a due user with no pick-up on savdate, and code 22 below marks one
                // with no drop-off. One user can get both.
                if (rsPickupJoin == null) {             //利用者が送迎にない
                    aryuserid.add(rsUserJoin.getInt("id"));
                    aryname.add(rsUserJoin.getString("name1")+rsUserJoin.getString("name2"));
                    arydetail.add("21:迎え・送迎データ未設定です。");
                }
                // 送迎テーブルから利用者をチェック
                sqlQuery = "";   					// SQL文
                sqlQuery += "WITH";
                sqlQuery += " pickupbody AS";
                sqlQuery += " (";
                sqlQuery += " SELECT";
                sqlQuery += " userid";
                sqlQuery += " FROM";
                sqlQuery += " pickupbodytbl";
                sqlQuery += " WHERE";
                sqlQuery += "     userid = " + rsUserJoin.getInt("id");
                sqlQuery += " AND headid IN";
                sqlQuery += "  (";
                sqlQuery += "  SELECT";
                sqlQuery += "  id";
                sqlQuery += "  FROM";
                sqlQuery += "  pickupheadtbl";
                sqlQuery += "  WHERE";
                sqlQuery += "      date = " +savdate;
                sqlQuery += "  AND pickup IN (20,21,22,23)";
                sqlQuery += "  )";
                sqlQuery += " )";
                sqlQuery += " SELECT";
                sqlQuery += " userid";
                sqlQuery += " FROM";
                sqlQuery += " pickupbody";

                // Same test for drop-off heads, codes 20 to 23.
                rsPickupJoin = dbPickupJoin.readSequential(sqlQuery,programname);	// SQL文をバインド
                if (rsPickupJoin == null) {             //利用者が送迎にない
                    aryuserid.add(rsUserJoin.getInt("id"));
                    aryname.add(rsUserJoin.getString("name1")+rsUserJoin.getString("name2"));
                    arydetail.add("22:送り・送迎データ未設定です。");
                }
            }
            // Advances the user cursor. The cancel and pickup lookups used dbCancel and
            // dbPickupJoin, not dbUserJoin.
            rsUserJoin = dbUserJoin.readNext(programname);
        }
        return(true);                               //状態をreturn

    }

    /**
     * 追加休みチェック
     *
     * 対象日付の休み追加あるユーザーの送迎設定をチェックします。
     * 休みなのに送迎が設定されているユーザーは、配列に設定します。
     *
     * @return          true=正常終了
     * @throws SQLException
     */
    private boolean paddCancelCheck() throws SQLException {

        // 追加休みユーザーチェック
        sqlQuery = "";
        // Selects every user that the kind 2 datefrom and kind 3 date filters take off savdate.
        // These are the same filters puserPickCheck uses to skip users. Each row is joined to
        // usertbl for the name.
        sqlQuery += "WITH";
        sqlQuery += " cancel AS";
        sqlQuery += " (";
        sqlQuery += " SELECT";
        sqlQuery += " *";
        sqlQuery += " FROM";
        sqlQuery += "  (";
        sqlQuery += "  SELECT id,userid,kind,datefrom AS date,date AS datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
        sqlQuery += "  WHERE deldate = '' AND kind = 2 AND datefrom = " + savdate;
        sqlQuery += "  UNION ALL";
        sqlQuery += "  SELECT id,userid,kind,date,datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
        sqlQuery += "  WHERE deldate = '' AND kind = 3 AND date = " + savdate;
        sqlQuery += "  ) AS cancel";
        sqlQuery += " )";
        sqlQuery += " SELECT";
        sqlQuery += " cancel.userid AS userid";
        sqlQuery += ",user.name1 AS name1,user.name2 AS name2";
        sqlQuery += " FROM";
        sqlQuery += " cancel";
        // The LEFT JOIN keeps a cancel row even when no user row matches, and no deldate or
        // use-range condition is applied to the user here.
        sqlQuery += " LEFT JOIN usertbl AS user ON user.id = cancel.userid";

        rsCancel = dbCancel.readSequential(sqlQuery, programname);

        // The outer cursor belongs to dbCancel; the two pickup lookups inside use dbPickupJoin.
        while (rsCancel != null) {          //休み利用者があった

            // 迎えチェック
            sqlQuery = "";
            // Finds this user's pick-up body rows on savdate, with each head's code and car mark.
            sqlQuery += "WITH";
            sqlQuery += " pickupbody AS";
            sqlQuery += " (";
            sqlQuery += " SELECT";
            sqlQuery += " headid,userid";
            sqlQuery += " FROM";
            sqlQuery += " pickupbodytbl";
            sqlQuery += " WHERE";
            sqlQuery += "     userid = " + rsCancel.getInt("userid");
            sqlQuery += " AND headid IN";
            sqlQuery += "  (";
            sqlQuery += "  SELECT";
            sqlQuery += "  id";
            sqlQuery += "  FROM";
            sqlQuery += "  pickupheadtbl";
            sqlQuery += "  WHERE";
            sqlQuery += "      date = " + savdate;
            sqlQuery += "  AND pickup IN (11,12,13)";
            sqlQuery += "  )";
            sqlQuery += " )";
            sqlQuery += " SELECT";
            sqlQuery += " pickupbody.userid AS userid";
            sqlQuery += ",pickuphead.pickup AS pickup";
            sqlQuery += ",pickuphead.carid AS carid";
            sqlQuery += ",cars.mark AS carmark";
            sqlQuery += " FROM";
            sqlQuery += " pickupbody";
            sqlQuery += " LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
            sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = pickuphead.carid";
            // carid is selected, but only pickup and carmark are read below.
            rsPickupJoin = dbPickupJoin.readSequential(sqlQuery, programname);
            // Only the row the cursor is on is read. So a user on several pick-up heads yields one
            // entry, labelled with that row's car and trip.
            if (rsPickupJoin != null) {
                aryuserid.add(rsCancel.getInt("userid"));
                aryname.add(rsCancel.getString("name1")+rsCancel.getString("name2"));
                String chkpickup = "";
                switch (rsPickupJoin.getInt("pickup")) {
                    case 11:
                        chkpickup = "１便";
                        break;
                    case 12:
                        chkpickup = "２便";
                        break;
                    case 13:
                        chkpickup = "３便";
                        break;
                }
                // Code 31 flags an absent user who still has a pick-up. Code 32 below does the
                // same for drop-off, so one user can get both.
                arydetail.add("31:迎え・利用者休みで送迎データ設定されています。(" +rsPickupJoin.getString("carmark")+chkpickup + ")");
            }

            // 送りチェック
            sqlQuery = "";
            // Same lookup for drop-off heads, codes 20 to 23.
            sqlQuery += "WITH";
            sqlQuery += " pickupbody AS";
            sqlQuery += " (";
            sqlQuery += " SELECT";
            sqlQuery += " headid,userid";
            sqlQuery += " FROM";
            sqlQuery += " pickupbodytbl";
            sqlQuery += " WHERE";
            sqlQuery += "     userid = " + rsCancel.getInt("userid");
            sqlQuery += " AND headid IN";
            sqlQuery += "  (";
            sqlQuery += "  SELECT";
            sqlQuery += "  id";
            sqlQuery += "  FROM";
            sqlQuery += "  pickupheadtbl";
            sqlQuery += "  WHERE";
            sqlQuery += "      date = " + savdate;
            sqlQuery += "  AND pickup IN (20,21,22,23)";
            sqlQuery += "  )";
            sqlQuery += " )";
            sqlQuery += " SELECT";
            sqlQuery += " pickupbody.userid AS userid";
            sqlQuery += ",pickuphead.pickup AS pickup";
            sqlQuery += ",pickuphead.carid AS carid";
            sqlQuery += ",cars.mark AS carmark";
            sqlQuery += " FROM";
            sqlQuery += " pickupbody";
            sqlQuery += " LEFT JOIN pickupheadtbl AS pickuphead ON pickuphead.id = pickupbody.headid";
            sqlQuery += " LEFT JOIN carstbl AS cars ON cars.id = pickuphead.carid";
            rsPickupJoin = dbPickupJoin.readSequential(sqlQuery, programname);
            if (rsPickupJoin != null) {
                aryuserid.add(rsCancel.getInt("userid"));
                aryname.add(rsCancel.getString("name1")+rsCancel.getString("name2"));
                String chkpickup = "";
                // On the drop-off side, code 20 is labelled 支援, and 21 to 23 are trips 1 to 3.
                switch (rsPickupJoin.getInt("pickup")) {
                    case 20:
                        chkpickup = "支援";
                        break;
                    case 21:
                        chkpickup = "１便";
                        break;
                    case 22:
                        chkpickup = "２便";
                        break;
                    case 23:
                        chkpickup = "３便";
                        break;
                }
                arydetail.add("32:送り・利用者休みで送迎データ設定されています。(" +rsPickupJoin.getString("carmark")+chkpickup + ")");
            }
            // When this returns null the check ends and returns true.
            rsCancel = dbCancel.readNext(programname);
        }
        return(true);
    }

    /**
     * 休み訂正・臨時チェック
     *
     * 対象日付の休み訂正・臨時があるユーザーの送迎設定をチェックします。
     * 利用有無は次を見ます。
     * 　　利用開始と利用終了　日付設定されてなければ利用中
     * 　　利用開始と利用終了　日付設定された場合　利用開始値 <= 確定日付 且つ 利用終了値 >= 確定日付 の場合 利用中
     * 不整合ユーザーは、配列に設定します。
     *
     * @return          true=正常終了
     * @throws SQLException
     */
    private boolean prstCancelCheck() throws SQLException {

        // Selects users that the kind 1 date and kind 2 dateto filters place on savdate. These are
        // the same filters ppickUserCheck accepts as a reason to ride. Each user must then have
        // both a pick-up and a drop-off.
        sqlQuery = "";
        sqlQuery += "WITH";
        sqlQuery += " cancel AS";
        sqlQuery += " (";
        sqlQuery += " SELECT";
        sqlQuery += " *";
        sqlQuery += " FROM";
        sqlQuery += "  (";
        sqlQuery += "  SELECT id,userid,kind,date,datefrom,dateto,reason,adddate,uptdate,deldate FROM canceltbl";
        sqlQuery += "  WHERE deldate = '' AND kind = 1 AND date = " + savdate;
        sqlQuery += "  UNION ALL";
        // Swapping date and dateto lets kind 2 rows be matched on dateto while sharing one column
        // layout with the kind 1 rows.
        sqlQuery += "  SELECT id,userid,kind,dateto AS date,datefrom,date AS dateto,reason,adddate,uptdate,deldate FROM canceltbl";
        sqlQuery += "  WHERE deldate = '' AND kind = 2 AND dateto = " + savdate;
        sqlQuery += "  )";
        sqlQuery += " )";
        sqlQuery += " SELECT";
        sqlQuery += " cancel.userid AS userid";
        sqlQuery += ",user.name1 AS name1,user.name2 AS name2";
        sqlQuery += " FROM";
        sqlQuery += " cancel";
        sqlQuery += " LEFT JOIN usertbl AS user ON user.id = cancel.userid";
        sqlQuery += " WHERE";
        // These conditions sit in the outer WHERE on user columns, so a cancel row with no
        // matching user row drops out of the result.
        sqlQuery += "     user.deldate == ''";
        // The use-range test is done in SQL here, with the same rule the Java checks apply: 0
        // means no limit and both bounds are inclusive.
        sqlQuery += " AND (user.usestart = 0 OR user.usestart <= " + savdate + ")";
        sqlQuery += " AND (user.useend = 0 OR user.useend >= " + savdate + ")";

        // A user with several matching cancel rows comes back once per row, and each pass can add
        // findings again.
        rsCancel = dbCancel.readSequential(sqlQuery, programname);

        while (rsCancel != null) {          //休み利用者があった

            // 迎えチェック
            sqlQuery = "";
            sqlQuery += "WITH";
            sqlQuery += " pickupbody AS";
            sqlQuery += " (";
            sqlQuery += " SELECT";
            sqlQuery += " userid";
            sqlQuery += " FROM";
            sqlQuery += " pickupbodytbl";
            sqlQuery += " WHERE";
            sqlQuery += "     userid = " + rsCancel.getInt("userid");
            sqlQuery += " AND headid IN";
            sqlQuery += "  (";
            sqlQuery += "  SELECT";
            sqlQuery += "  id";
            sqlQuery += "  FROM";
            sqlQuery += "  pickupheadtbl";
            sqlQuery += "  WHERE";
            sqlQuery += "      date = " + savdate;
            sqlQuery += "  AND pickup IN (11,12,13)";
            sqlQuery += "  )";
            sqlQuery += " )";
            sqlQuery += " SELECT";
            sqlQuery += " userid";
            sqlQuery += " FROM";
            sqlQuery += " pickupbody";
            rsPickupJoin = dbPickupJoin.readSequential(sqlQuery, programname);
            // No row means this user has no pick-up body row for savdate; this is reported with
            // code 41.
            if (rsPickupJoin == null) {
                aryuserid.add(rsCancel.getInt("userid"));
                aryname.add(rsCancel.getString("name1")+rsCancel.getString("name2"));
                arydetail.add("41:迎え・利用者追加で送迎データ未設定です。");
            }
            // 送りチェック
            sqlQuery = "";
            sqlQuery += "WITH";
            sqlQuery += " pickupbody AS";
            sqlQuery += " (";
            sqlQuery += " SELECT";
            sqlQuery += " userid";
            sqlQuery += " FROM";
            sqlQuery += " pickupbodytbl";
            sqlQuery += " WHERE";
            sqlQuery += "     userid = " + rsCancel.getInt("userid");
            sqlQuery += " AND headid IN";
            sqlQuery += "  (";
            sqlQuery += "  SELECT";
            sqlQuery += "  id";
            sqlQuery += "  FROM";
            sqlQuery += "  pickupheadtbl";
            sqlQuery += "  WHERE";
            sqlQuery += "      date = " + savdate;
            sqlQuery += "  AND pickup IN (20,21,22,23)";
            sqlQuery += "  )";
            sqlQuery += " )";
            sqlQuery += " SELECT";
            sqlQuery += " userid";
            sqlQuery += " FROM";
            sqlQuery += " pickupbody";
            rsPickupJoin = dbPickupJoin.readSequential(sqlQuery, programname);
            // No row means no drop-off body row for savdate; this is reported with code 42,
            // independent of the pick-up result.
            if (rsPickupJoin == null) {
                aryuserid.add(rsCancel.getInt("userid"));
                aryname.add(rsCancel.getString("name1")+rsCancel.getString("name2"));
                arydetail.add("42:送り・利用者追加で送迎データ未設定です。");
            }
            // Advances the cancel cursor. The pickup lookups used dbPickupJoin, so they do not
            // affect it.
            rsCancel = dbCancel.readNext(programname);
        }
        return(true);
    }

}
