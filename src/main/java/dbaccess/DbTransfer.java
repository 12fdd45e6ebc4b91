package dbaccess;

import java.sql.PreparedStatement;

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
		try (PreparedStatement ps = connection.prepareStatement(sqlQuery)) {
			ps.setInt(1, userid1);
			ps.setInt(2, userid2);
			ps.setInt(3, transfer);
			ps.setString(4, adddate);
			ps.setString(5, uptdate);
			ps.setString(6, deldate);
			ps.executeUpdate();
			return true;
		} catch (Exception e) {
			writeLog(programname, e);
			return false;
		}
	}

	public boolean dataUpdate(String programname) {
		String sqlQuery = "";
		sqlQuery += "UPDATE transfertbl SET transfer = ?, uptdate = ?";
		sqlQuery += " WHERE userid1 = ? AND userid2 = ? AND deldate = ''";
		try (PreparedStatement ps = connection.prepareStatement(sqlQuery)) {
			ps.setInt(1, transfer);
			ps.setString(2, uptdate);
			ps.setInt(3, userid1);
			ps.setInt(4, userid2);
			ps.executeUpdate();
			return true;
		} catch (Exception e) {
			writeLog(programname, e);
			return false;
		}
	}
}
