package dbaccess;

/**
 * routeheadtbl: dataInsert writes the public fields as one row; SQLite gives the id.
 * dataUpdate sets stime, etime and uptdate of the row with the id.
 */
public class DbRouteHead extends DbAccess {

	public int id, week, pickup, carid, code, cnt, inpflg, stime, etime;
	public String adddate, uptdate, deldate;

	public boolean dataInsert(String programname) {
		String sqlQuery = "";
		sqlQuery += "INSERT INTO routeheadtbl";
		sqlQuery += " (week,pickup,carid,code,cnt,inpflg,stime,etime,adddate,uptdate,deldate)";
		sqlQuery += " VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		return dataExecute(sqlQuery, programname, week, pickup, carid, code, cnt, inpflg, stime, etime, adddate, uptdate, deldate);
	}

	public boolean dataUpdate(String programname) {
		String sqlQuery = "";
		sqlQuery += "UPDATE routeheadtbl SET stime = ?, etime = ?, uptdate = ? WHERE id = ?";
		return dataExecute(sqlQuery, programname, stime, etime, uptdate, id);
	}
}
