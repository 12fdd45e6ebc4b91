package dbaccess;

import java.sql.PreparedStatement;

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
		try (PreparedStatement ps = connection.prepareStatement(sqlQuery)) {
			ps.setInt(1, headid);
			ps.setInt(2, userid);
			ps.setInt(3, time);
			ps.setInt(4, ptime);
			ps.setString(5, adddate);
			ps.setString(6, uptdate);
			ps.setString(7, deldate);
			ps.executeUpdate();
			return true;
		} catch (Exception e) {
			writeLog(programname, e);
			return false;
		}
	}

	public boolean dataUpdate(String programname) {
		String sqlQuery = "";
		sqlQuery += "UPDATE routebodytbl SET time = ?, ptime = ?, uptdate = ? WHERE id = ?";
		try (PreparedStatement ps = connection.prepareStatement(sqlQuery)) {
			ps.setInt(1, time);
			ps.setInt(2, ptime);
			ps.setString(3, uptdate);
			ps.setInt(4, id);
			ps.executeUpdate();
			return true;
		} catch (Exception e) {
			writeLog(programname, e);
			return false;
		}
	}
}
