/*
 * Checks the cursor and connection rules the accessors keep. readSequential gives the first row or
 * null, and readNext steps on and then gives null. A nested connection leaves the outer cursor
 * usable, and a rollback with autocommit off discards an insert.
 */
package dbaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;

import connect.CnSQLite;
import testutil.TestDb;

public class DbAccessTest {

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
		// Two live cars whose no values fix the order that the reads below expect.
		TestDb.exec("INSERT INTO carstbl (id,no,name,deldate) VALUES (1,1,'一号車',''),(2,2,'二号車','')");
	}

	@Test
	public void readsReturnTheFirstRowThenNextRowsThenNull() throws Exception {
		CnSQLite cnSQLite = new CnSQLite();
		DbCars dbCars = new DbCars();
		assertNull(dbCars.readSequential("SELECT * FROM carstbl WHERE id = 9", "test"));
		ResultSet rs = dbCars.readSequential("SELECT * FROM carstbl ORDER BY no", "test");
		assertEquals("一号車", rs.getString("name"));
		rs = dbCars.readNext("test");
		assertEquals("二号車", rs.getString("name"));
		// Past the last row, readNext gives null, and a repeated call does too.
		assertNull(dbCars.readNext("test"));
		assertNull(dbCars.readNext("test"));
		dbCars.closeDB("test");
		cnSQLite.closeCN();
	}

	@Test
	public void aNestedConnectionLeavesTheOuterCursorOpen() throws Exception {
		CnSQLite outer = new CnSQLite();
		DbCars dbCars = new DbCars();
		ResultSet rs = dbCars.readSequential("SELECT * FROM carstbl ORDER BY no", "test");

		CnSQLite inner = new CnSQLite();
		DbCars dbInner = new DbCars();
		assertEquals("二号車", dbInner.readSequential("SELECT * FROM carstbl WHERE id = 2", "test").getString("name"));
		dbInner.closeDB("test");
		inner.closeCN();
		// Closing the inner connection twice must still leave the outer cursor and connection
		// working.
		inner.closeCN();

		assertEquals("一号車", rs.getString("name"));
		assertEquals("二号車", dbCars.readNext("test").getString("name"));
		DbCars dbAfter = new DbCars();
		// An accessor made after the inner close still reads on the outer connection.
		assertEquals(1, dbAfter.readSequential("SELECT COUNT(*) AS n FROM carstbl WHERE id = 1", "test").getInt("n"));
		outer.closeCN();
	}

	@Test
	public void rollbackUndoesTheInsertsAndANewConnectionCommitsAgain() throws Exception {
		CnSQLite cnSQLite = new CnSQLite();
		DbRouteHead dbRouteHead = new DbRouteHead();
		// With autocommit off, the rollback undoes the insert even though dataInsert reported
		// true.
		cnSQLite.dataAutoCommit(false);
		dbRouteHead.week = 2;
		dbRouteHead.deldate = "";
		assertEquals(true, dbRouteHead.dataInsert("test"));
		cnSQLite.dataRollback();
		cnSQLite.closeCN();
		assertEquals(0, TestDb.query("SELECT * FROM routeheadtbl").size());

		// A new connection is back in autocommit, so its insert stays after close with no commit
		// call. last_insert_rowid finds the row on the same connection.
		cnSQLite = new CnSQLite();
		dbRouteHead = new DbRouteHead();
		dbRouteHead.week = 3;
		dbRouteHead.dataInsert("test");
		assertEquals(3, dbRouteHead.readSequential("SELECT week FROM routeheadtbl WHERE ROWID = last_insert_rowid()", "test").getInt("week"));
		cnSQLite.closeCN();
		assertEquals(1, TestDb.query("SELECT * FROM routeheadtbl").size());
	}
}
