package dbaccess;

/**
 * transfertbl: the move time from the stop of userid1 to the stop of userid2. dataInsert writes
 * the public fields as one row; dataUpdate sets transfer and uptdate of the pair's live row.
 */
public class DbTransfer extends DbAccess {

	public int userid1, userid2, transfer;
	public String adddate, uptdate, deldate;

	public boolean dataInsert(String programname) {
		String sqlQuery = "";
		sqlQuery += "INSERT INTO transfertbl";
		sqlQuery += " (userid1,userid2,transfer,adddate,uptdate,deldate)";
		sqlQuery += " VALUES (?,?,?,?,?,?)";
		return dataExecute(sqlQuery, programname, userid1, userid2, transfer, adddate, uptdate, deldate);
	}

	public boolean dataUpdate(String programname) {
		String sqlQuery = "";
		sqlQuery += "UPDATE transfertbl SET transfer = ?, uptdate = ?";
		sqlQuery += " WHERE userid1 = ? AND userid2 = ? AND deldate = ''";
		return dataExecute(sqlQuery, programname, transfer, uptdate, userid1, userid2);
	}
}
