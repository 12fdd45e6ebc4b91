package dbaccess;

import java.sql.PreparedStatement;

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
		try (PreparedStatement ps = connection.prepareStatement(sqlQuery)) {
			ps.setInt(1, week);
			ps.setInt(2, pickup);
			ps.setInt(3, carid);
			ps.setInt(4, code);
			ps.setInt(5, cnt);
			ps.setInt(6, inpflg);
			ps.setInt(7, stime);
			ps.setInt(8, etime);
			ps.setString(9, adddate);
			ps.setString(10, uptdate);
			ps.setString(11, deldate);
			ps.executeUpdate();
			return true;
		} catch (Exception e) {
			writeLog(programname, e);
			return false;
		}
	}

	public boolean dataUpdate(String programname) {
		String sqlQuery = "";
		sqlQuery += "UPDATE routeheadtbl SET stime = ?, etime = ?, uptdate = ? WHERE id = ?";
		try (PreparedStatement ps = connection.prepareStatement(sqlQuery)) {
			ps.setInt(1, stime);
			ps.setInt(2, etime);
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
