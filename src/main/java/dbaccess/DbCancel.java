package dbaccess;

import java.sql.PreparedStatement;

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
		try (PreparedStatement ps = connection.prepareStatement(sqlQuery)) {
			ps.setInt(1, userid);
			ps.setInt(2, kind);
			ps.setInt(3, date);
			ps.setInt(4, datefrom);
			ps.setInt(5, dateto);
			ps.setString(6, reason);
			ps.setString(7, adddate);
			ps.setString(8, uptdate);
			ps.setString(9, deldate);
			ps.executeUpdate();
			return true;
		} catch (Exception e) {
			writeLog(programname, e);
			return false;
		}
	}

	/**
	 * Deletes the live rows of the user's entry of this kind over datefrom..dateto: the rows that
	 * Pickup1111 shows as one line.
	 */
	public boolean dataDelete(int lnkuserid, int lnkkind, int lnkdatefrom, int lnkdateto, String programname) {
		String sqlQuery = "";
		sqlQuery += "DELETE FROM canceltbl";
		sqlQuery += " WHERE userid = ? AND kind = ? AND datefrom = ? AND dateto = ? AND deldate = ''";
		try (PreparedStatement ps = connection.prepareStatement(sqlQuery)) {
			ps.setInt(1, lnkuserid);
			ps.setInt(2, lnkkind);
			ps.setInt(3, lnkdatefrom);
			ps.setInt(4, lnkdateto);
			ps.executeUpdate();
			return true;
		} catch (Exception e) {
			writeLog(programname, e);
			return false;
		}
	}
}
