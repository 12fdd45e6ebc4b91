package dbaccess;

/**
 * routebodytbl: dataInsert writes the public fields as one row; SQLite gives the id.
 * dataUpdate sets time, ptime and uptdate of the row with the id.
 */
public class DbRouteBody extends DbAccess {

	public int id, headid, userid, time, ptime;
	public String adddate, uptdate, deldate;

	public boolean dataInsert(String programname) {
		String sqlQuery = "";
		sqlQuery += "INSERT INTO routebodytbl";
		sqlQuery += " (headid,userid,time,ptime,adddate,uptdate,deldate)";
		sqlQuery += " VALUES (?,?,?,?,?,?,?)";
		return dataExecute(sqlQuery, programname, headid, userid, time, ptime, adddate, uptdate, deldate);
	}

	public boolean dataUpdate(String programname) {
		String sqlQuery = "";
		sqlQuery += "UPDATE routebodytbl SET time = ?, ptime = ?, uptdate = ? WHERE id = ?";
		return dataExecute(sqlQuery, programname, time, ptime, uptdate, id);
	}
}
