package dbaccess;

/**
 * canceltbl: reads through the shared DbAccess members. dataInsert writes the public fields as a
 * new row (SQLite gives the id), and dataDelete removes the live rows of one entry.
 */
public class DbCancel extends DbAccess {

	public int id, userid, kind, date, datefrom, dateto;
	public String reason, adddate, uptdate, deldate;

	public boolean dataInsert(String programname) {
		String sqlQuery = "";
		sqlQuery += "INSERT INTO canceltbl";
		sqlQuery += " (userid,kind,date,datefrom,dateto,reason,adddate,uptdate,deldate)";
		sqlQuery += " VALUES (?,?,?,?,?,?,?,?,?)";
		return dataExecute(sqlQuery, programname, userid, kind, date, datefrom, dateto, reason, adddate, uptdate, deldate);
	}

	/**
	 * Deletes the live rows of the user's entry of this kind over datefrom..dateto: the rows that
	 * Pickup1111 shows as one line.
	 */
	public boolean dataDelete(int lnkuserid, int lnkkind, int lnkdatefrom, int lnkdateto, String programname) {
		String sqlQuery = "";
		sqlQuery += "DELETE FROM canceltbl";
		sqlQuery += " WHERE userid = ? AND kind = ? AND datefrom = ? AND dateto = ? AND deldate = ''";
		return dataExecute(sqlQuery, programname, lnkuserid, lnkkind, lnkdatefrom, lnkdateto);
	}
}
