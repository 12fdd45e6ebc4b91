package pickup5000;

import connect.CnSQLite;
import dbaccess.DbRouteHead;
import dbaccess.DbUser;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import subroutine.LogWrite;

@SuppressWarnings("serial")
public class Pickup5141 extends JDialog {

    private String sqlQuery = "";
    
    /**
     * beginTimeSet always sets tbl2etime equal to tbl2stime. If a lookup throws, or savkind
     * matches no case, both keep their earlier values.
     */
    private int tbl2stime = 0;
    private int tbl2etime = 0;
    
    /**
     * savweek and savcarid select the routeheadtbl rows to look up. savkind selects the branch in
     * beginTimeSet.
     */
    private int savweek   = 0;
    private int savkind   = 0;
    private int savcarid  = 0;
    
    /**
     * When this is 1, each kind uses its fixed timeNN. Any other value chains the start from the
     * earlier kind's row.
     */
    private int servkbn = 0;
    
    /**
     * timeNN is the fixed start for kind NN. idleNN is the gap added after the etime of the kind
     * one below.
     */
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

    private CnSQLite cnSQLite;
    private DbUser dbUser;
    private DbRouteHead dbRouteHead;

    private ResultSet rsUser;
    private ResultSet rsRouteHead;

    private LogWrite logWrite = new LogWrite();

    /**
     * Kinds chain 11, 12, 13 and 20, 21, 22, 23. Each chained kind reads the row of the kind one
     * below for the same week and carid. Kinds 11 and 20 always take their fixed time.
     */
    private void beginTimeSet(){
    	switch (savkind){
    	case 11:     
    		this.tbl2stime = this.time11;
			this.tbl2etime = this.tbl2stime;
    		break;
    	case 12:
    		if (this.servkbn == 1){
    			//交替制保健
    			this.tbl2stime = this.time12;
    			this.tbl2etime = this.tbl2stime;
    		}else{
    			//24Hr保健の場合、前の台車の保健EndTime+空き時間とする
    			try{
            		this.cnSQLite   = new CnSQLite();
            		this.dbRouteHead = new DbRouteHead();
        			this.rsRouteHead = null;
        			
                    this.sqlQuery = "";
                    this.sqlQuery = this.sqlQuery + " SELECT";
                    this.sqlQuery = this.sqlQuery + " id,etime";
                    this.sqlQuery = this.sqlQuery + " FROM";
                    this.sqlQuery = this.sqlQuery + " routeheadtbl AS routehead";
                    this.sqlQuery = this.sqlQuery + " WHERE";
                    this.sqlQuery = this.sqlQuery + "     week = " + this.savweek;
                    this.sqlQuery = this.sqlQuery + " AND pickup = 11";
                    this.sqlQuery = this.sqlQuery + " AND carid = " + this.savcarid;
                    
            		// A null result means no earlier row, so the fixed time is used. Otherwise
            		// only the current row's etime is read.
            		this.rsRouteHead = dbRouteHead.readSequential(this.sqlQuery, "Pickup5141");
        			
                    if (this.rsRouteHead == null){
    	    			//前の台車の保健情報がまだない場合は、保健のStartTime = 保健のearlyTime
                		this.tbl2stime = this.time12;
    					this.tbl2etime = this.tbl2stime;
                    }else{
                		// For example, an etime of 540 and an idle12 of 15 give a start of 555.
                		this.tbl2stime = this.rsRouteHead.getInt("etime") + this.idle12;
    					this.tbl2etime = this.tbl2stime;
                    }

                }catch (Exception e){
                	StackTraceElement[] st = e.getStackTrace();
                	// The log holds the top stack frame's line number, the exception class and its
                	// message. The start time is left unchanged.
                	String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
				    this.logWrite.logWrite(strLog);
                    e.printStackTrace();

        		}finally {
        			// Both handles are closed on every path, including after an exception.
        			this.dbRouteHead.closeDB("Pickup5141");
        			this.cnSQLite.closeCN();
        		}
    		}
    		break;
    	case 13:
    		if (this.servkbn == 1){
    			//交替制保健
    			this.tbl2stime = this.time13;
    			this.tbl2etime = this.tbl2stime;
    		}else{
    			//24Hr保健の場合、前の台車の保健EndTime+空き時間とする
    			try{
            		this.cnSQLite   = new CnSQLite();
            		this.dbRouteHead = new DbRouteHead();
        			this.rsRouteHead = null;
        			
                    this.sqlQuery = "";
                    this.sqlQuery = this.sqlQuery + " SELECT";
                    this.sqlQuery = this.sqlQuery + " id,etime";
                    this.sqlQuery = this.sqlQuery + " FROM";
                    this.sqlQuery = this.sqlQuery + " routeheadtbl AS routehead";
                    this.sqlQuery = this.sqlQuery + " WHERE";
                    this.sqlQuery = this.sqlQuery + "     week = " + this.savweek;
                    this.sqlQuery = this.sqlQuery + " AND pickup = 12";
                    this.sqlQuery = this.sqlQuery + " AND carid = " + this.savcarid;
                    
            		this.rsRouteHead = dbRouteHead.readSequential(this.sqlQuery, "Pickup5141");
        			
                    if (this.rsRouteHead == null){
    	    			//前の台車の保健情報がまだない場合は、保健のStartTime = 保健のearlyTime
                		this.tbl2stime = this.time13;
    					this.tbl2etime = this.tbl2stime;
                    }else{
                		this.tbl2stime = this.rsRouteHead.getInt("etime") + this.idle13;
    					this.tbl2etime = this.tbl2stime;
                    }

                }catch (Exception e){
                	StackTraceElement[] st = e.getStackTrace();
                	String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
				    this.logWrite.logWrite(strLog);
                    e.printStackTrace();

        		}finally {
        			this.dbRouteHead.closeDB("Pickup5141");
        			this.cnSQLite.closeCN();
        		}
    		}
    		break;
    	case 20:
    		this.tbl2stime = this.time20;
			this.tbl2etime = this.tbl2stime;
    		break;
    	case 21:
    		if (this.servkbn == 1){
    			//交替制保健
    			this.tbl2stime = this.time21;
    			this.tbl2etime = this.tbl2stime;
    		}else{
    			//前の台車の保健EndTime+空き時間と、同じ風呂の『下＝11』の最終終了時間のどちらか大きい方とする
    			try{
           			// Kinds 21 to 23 also open DbUser because getMaxServtime queries usertbl. It
           			// is closed in the finally block with the others.
           			this.cnSQLite   = new CnSQLite();
            		this.dbRouteHead = new DbRouteHead();
                	this.dbUser = new DbUser();
        			this.rsRouteHead = null;
            		this.rsUser = null;
            		
                    this.sqlQuery = "";
                    this.sqlQuery = this.sqlQuery + " SELECT";
                    this.sqlQuery = this.sqlQuery + " id,etime";
                    this.sqlQuery = this.sqlQuery + " FROM";
                    this.sqlQuery = this.sqlQuery + " routeheadtbl AS routehead";
                    this.sqlQuery = this.sqlQuery + " WHERE";
                    this.sqlQuery = this.sqlQuery + "     week = " + this.savweek;
                    this.sqlQuery = this.sqlQuery + " AND pickup = 20";
                    this.sqlQuery = this.sqlQuery + " AND carid = " + this.savcarid;
                    
            		this.rsRouteHead = dbRouteHead.readSequential(this.sqlQuery, "Pickup5141");
        			
                    if (this.rsRouteHead == null){
                    	//前の台車の保健情報がまだない場合は、対の下のMax(servtime)とする。
        				this.tbl2stime = this.getMaxServtime(this.cnSQLite, this.dbRouteHead, this.dbUser, this.savweek, this.savcarid, 11);
    					this.tbl2etime = this.tbl2stime;
                    }else{
                    	// Read etime before calling getMaxServtime. That call overwrites
                    	// this.rsRouteHead with the row of the paired kind.
                    	int wkstime1 = this.rsRouteHead.getInt("etime") + this.idle21;
            			
    					//対の下のMax(servtime)と比較
                    	int wkstime2 = this.getMaxServtime(this.cnSQLite, this.dbRouteHead, this.dbUser, this.savweek, this.savcarid, 11);
    					
                        // The larger of the two candidates wins, so the start is never earlier
                        // than the paired kind's finish. For example, 600 + idle21 10 = 610
                        // against 580 + maxservtime 40 = 620 gives 620.
                        if (wkstime1 >= wkstime2){
                        	this.tbl2stime = wkstime1;
                        }else{
                        	this.tbl2stime = wkstime2;
                        }
        				this.tbl2etime = this.tbl2stime;
                    }

                }catch (Exception e){
                	StackTraceElement[] st = e.getStackTrace();
                	String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
				    this.logWrite.logWrite(strLog);
                    e.printStackTrace();

        		}finally {
        			this.dbRouteHead.closeDB("Pickup5141");
        			this.dbUser.closeDB("Pickup5141");
        			this.cnSQLite.closeCN();
        		}
    		}
    		break;
    	case 22:
    		if (this.servkbn == 1){
    			//交替制保健
    			this.tbl2stime = this.time22;
    			this.tbl2etime = this.tbl2stime;
    		}else{
    			//前の台車の保健EndTime+空き時間と、同じ風呂の『下＝12』の最終終了時間のどちらか大きい方とする
    			try{
           			this.cnSQLite    = new CnSQLite();
            		this.dbRouteHead = new DbRouteHead();
                	this.dbUser = new DbUser();
        			this.rsRouteHead = null;
            		this.rsUser = null;
            		
                    this.sqlQuery = "";
                    this.sqlQuery = this.sqlQuery + " SELECT";
                    this.sqlQuery = this.sqlQuery + " id,etime";
                    this.sqlQuery = this.sqlQuery + " FROM";
                    this.sqlQuery = this.sqlQuery + " routeheadtbl AS routehead";
                    this.sqlQuery = this.sqlQuery + " WHERE";
                    this.sqlQuery = this.sqlQuery + "     week = " + this.savweek;
                    this.sqlQuery = this.sqlQuery + " AND pickup = 21";
                    this.sqlQuery = this.sqlQuery + " AND carid = " + this.savcarid;
                    
            		this.rsRouteHead = dbRouteHead.readSequential(this.sqlQuery, "Pickup5141");
        			
                    if (this.rsRouteHead == null){
                    	//前の台車の保健情報がまだない場合は、対の下のMax(servtime)とする。
        				this.tbl2stime = this.getMaxServtime(this.cnSQLite, this.dbRouteHead, this.dbUser, this.savweek, this.savcarid, 12);
    					this.tbl2etime = this.tbl2stime;
                    }else{
                    	// Read etime before calling getMaxServtime, because that call replaces
                    	// this.rsRouteHead.
                    	int wkstime1 = this.rsRouteHead.getInt("etime") + this.idle22;
            			
    					//対の下のMax(servtime)と比較
                    	int wkstime2 = this.getMaxServtime(this.cnSQLite, this.dbRouteHead, this.dbUser, this.savweek, this.savcarid, 12);
    					
                        if (wkstime1 >= wkstime2){
                        	this.tbl2stime = wkstime1;
                        }else{
                        	this.tbl2stime = wkstime2;
                        }
        				this.tbl2etime = this.tbl2stime;
                    }

                }catch (Exception e){
                	StackTraceElement[] st = e.getStackTrace();
                	String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
				    this.logWrite.logWrite(strLog);
                    e.printStackTrace();

        		}finally {
        			this.dbRouteHead.closeDB("Pickup5141");
        			this.dbUser.closeDB("Pickup5141");
        			this.cnSQLite.closeCN();
        		}
    		}
    		break;
    	case 23:
    		if (this.servkbn == 1){
    			//交替制保健
    			this.tbl2stime = this.time23;
    			this.tbl2etime = this.tbl2stime;
    		}else{
    			//前の台車の保健EndTime+空き時間と、同じ風呂の『下＝13』の最終終了時間のどちらか大きい方とする
    			try{
           			this.cnSQLite    = new CnSQLite();
            		this.dbRouteHead = new DbRouteHead();
                	this.dbUser = new DbUser();
        			this.rsRouteHead = null;
            		this.rsUser = null;
            		
                    this.sqlQuery = "";
                    this.sqlQuery = this.sqlQuery + " SELECT";
                    this.sqlQuery = this.sqlQuery + " id,etime";
                    this.sqlQuery = this.sqlQuery + " FROM";
                    this.sqlQuery = this.sqlQuery + " routeheadtbl AS routehead";
                    this.sqlQuery = this.sqlQuery + " WHERE";
                    this.sqlQuery = this.sqlQuery + "     week = " + this.savweek;
                    this.sqlQuery = this.sqlQuery + " AND pickup = 22";
                    this.sqlQuery = this.sqlQuery + " AND carid = " + this.savcarid;
                    
            		this.rsRouteHead = dbRouteHead.readSequential(this.sqlQuery, "Pickup5141");
        			
                    if (this.rsRouteHead == null){
                    	//前の台車の保健情報がまだない場合は、対の下のMax(servtime)とする。
        				this.tbl2stime = this.getMaxServtime(this.cnSQLite, this.dbRouteHead, this.dbUser, this.savweek, this.savcarid, 13);
    					this.tbl2etime = this.tbl2stime;
                    }else{
                    	// Read etime before calling getMaxServtime, because that call replaces
                    	// this.rsRouteHead.
                    	int wkstime1 = this.rsRouteHead.getInt("etime") + this.idle23;
            			
    					//対の下のMax(servtime)と比較
                    	int wkstime2 = this.getMaxServtime(this.cnSQLite, this.dbRouteHead, this.dbUser, this.savweek, this.savcarid, 13);
    					
                        if (wkstime1 >= wkstime2){
                        	this.tbl2stime = wkstime1;
                        }else{
                        	this.tbl2stime = wkstime2;
                        }
        				this.tbl2etime = this.tbl2stime;
                    }

                }catch (Exception e){
                	StackTraceElement[] st = e.getStackTrace();
                	String strLog = "Pickup5141=" + st[0].getLineNumber() + " " + e.getClass().getName() + ": " + e.getMessage();
				    this.logWrite.logWrite(strLog);
                    e.printStackTrace();

        		}finally {
        			this.dbRouteHead.closeDB("Pickup5141");
        			this.dbUser.closeDB("Pickup5141");
        			this.cnSQLite.closeCN();
        		}
    		}
    		break;
    	}
    }
    //指定便の終了時刻に、その便の利用者の最大servtimeを加えた時刻を返す
    private int getMaxServtime(CnSQLite cnSQLite, DbRouteHead dbRouteHead, DbUser dbUser, int pweek, int pcarid, int ppickup) throws SQLException{
		int rtntime       = 0;
		int etime         = 0;
		int maxservtime   = 0;
		
		this.sqlQuery = "";
		this.sqlQuery = this.sqlQuery + "SELECT";
		this.sqlQuery = this.sqlQuery + " id,etime";
		this.sqlQuery = this.sqlQuery + " FROM";
		this.sqlQuery = this.sqlQuery + " routeheadtbl AS routehead";
		this.sqlQuery = this.sqlQuery + " WHERE";
		this.sqlQuery = this.sqlQuery + "     week = " + pweek;
		this.sqlQuery = this.sqlQuery + " AND pickup = " + ppickup;
		this.sqlQuery = this.sqlQuery + " AND carid = " + pcarid;
		
		this.rsRouteHead = dbRouteHead.readSequential(this.sqlQuery, "Pickup5141");

		if (this.rsRouteHead == null){
			switch (ppickup){
			case 21:
				rtntime = this.time21;
				break;
			case 22:
				rtntime = this.time22;
				break;
			case 23:
				rtntime = this.time23;
				break;
			}
		}else{
			// Only the first row's etime and id are used.
			etime = this.rsRouteHead.getInt("etime");
			
	        this.sqlQuery = "";
	        this.sqlQuery = this.sqlQuery + "SELECT";
	        this.sqlQuery = this.sqlQuery + " MAX(servtime) AS maxservtime";
	        this.sqlQuery = this.sqlQuery + " FROM";
	        this.sqlQuery = this.sqlQuery + " usertbl AS user";
	        this.sqlQuery = this.sqlQuery + " WHERE";
	        this.sqlQuery = this.sqlQuery + "     id IN";
	        this.sqlQuery = this.sqlQuery + " (";
	        this.sqlQuery = this.sqlQuery + " SELECT";
	        this.sqlQuery = this.sqlQuery + " userid";
	        this.sqlQuery = this.sqlQuery + " FROM";
	        this.sqlQuery = this.sqlQuery + " routebodytbl as routebody";
	        this.sqlQuery = this.sqlQuery + " WHERE";
	        // Only users linked through routebodytbl to this head's id count toward the maximum.
	        this.sqlQuery = this.sqlQuery + "     headid = " + this.rsRouteHead.getInt("id");
	        this.sqlQuery = this.sqlQuery + " )";
	        
			this.rsUser = dbUser.readSequential(this.sqlQuery, "Pickup5141");
			if (this.rsUser != null){
				// With no matching users, MAX yields SQL NULL and getInt returns 0, so the result
				// equals etime.
				maxservtime = this.rsUser.getInt("maxservtime");
			}
			// For example, an etime of 580 plus a maxservtime of 40 returns 620.
			rtntime = etime + maxservtime;
		}
		return rtntime;
	}
}
