/*
 * Runs the two RouteTimeSet variants over one weekday's routes and checks the times they write.
 * The setup gives users distinct load, service and boarding times and one stored move, then builds
 * route heads for three cars with stops in a fixed order. The helper timeUpdate opens its own
 * SQLite connection with auto-commit off, runs the update for weekday 2, then commits or rolls
 * back, so a test can see whether the writes stay inside that transaction.
 */
package subroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import connect.CnSQLite;
import dbaccess.DbCars;
import dbaccess.DbCntl;
import dbaccess.DbRouteBody;
import dbaccess.DbRouteHead;
import dbaccess.DbRouteJoin;
import dbaccess.DbTransfer;
import testutil.TestDb;

/**
 * Settings of the schema: movement 10, ftime 510, time11..23 = 480, 540, 600, 900, 960, 1020,
 * 1080, every idle 10. Users (load, serv, meetgetting, sendgetting): 1 (5, 40, 3, 2),
 * 2 (4, 60, 2, 1), 3 (6, 500, 3, 2), 4 (5, 300, 2, 2). The move 1→2 is stored as 12.
 */
public class RouteTimeSetTest {

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
		for (int id = 1; id <= 4; id++) {
			TestDb.user(id, "利用者", "" + id, "");
		}
		// User 4 and every column not updated here keep TestDb.user's defaults: loadtime 5,
		// servtime 300, meetgetting 2, sendgetting 2.
		TestDb.exec("UPDATE usertbl SET servtime = 40, meetgetting = 3 WHERE id = 1");
		TestDb.exec("UPDATE usertbl SET loadtime = 4, servtime = 60, sendgetting = 1 WHERE id = 2");
		TestDb.exec("UPDATE usertbl SET loadtime = 6, servtime = 500, meetgetting = 3 WHERE id = 3");
		TestDb.exec("INSERT INTO transfertbl (userid1,userid2,transfer,deldate) VALUES (1,2,12,'')");
		// car 1: 11 (users 1, 2), 12 (3), 20 (3), 21 (2, 1), 22 (3); car 2: 13 set by hand at 700, 20, 21, 23 (4)
		route(1, 11, 0, 0, 1, 2);
		route(1, 12, 0, 0, 3);
		route(1, 20, 0, 0, 3);
		route(1, 21, 0, 0, 2, 1);
		route(1, 22, 0, 0, 3);
		route(2, 13, 1, 700, 4);
		route(2, 20, 0, 0, 4);
		route(2, 21, 0, 0, 4);
		route(2, 23, 0, 0, 4);
		// Car 3's only head is moved to weekday 3, where the update for weekday 2 must leave its
		// times at 0.
		route(3, 11, 0, 0, 4);
		TestDb.exec("UPDATE routeheadtbl SET week = 3 WHERE carid = 3");
	}

	/** A head of weekday 2 and its bodies; the stored body times give the stop order. */
	private void route(int carid, int pickup, int inpflg, int stime, int... users) throws Exception {
		// code is carid * 100 + pickup (car 2, trip 13 gives 213); etime starts at 0, and stime is
		// 0 except for the hand-set head.
		TestDb.exec("INSERT INTO routeheadtbl (week,pickup,carid,code,cnt,inpflg,stime,etime,deldate) VALUES (2,?,?,?,?,?,?,0,'')",
				pickup, carid, carid * 100 + pickup, users.length, inpflg, stime);
		for (int i = 0; i < users.length; i++) {
			// The nested SELECT ties each stop to the head just inserted; the times 100 - n + i
			// rise in argument order, e.g. 98 then 99 for two users.
			TestDb.exec("INSERT INTO routebodytbl (headid,userid,time,ptime,deldate)"
					+ " VALUES ((SELECT MAX(id) FROM routeheadtbl),?,?,0,'')", users[i], 100 - users.length + i);
		}
	}

	/** timeUpdate for weekday 2 as Pickup5141.routeUpdate runs it; commits or rolls back after. */
	private boolean timeUpdate(RouteTimeSet routeTimeSet, boolean commit) throws Exception {
		CnSQLite cnSQLite = new CnSQLite();
		DbCntl dbCntl = new DbCntl(); DbRouteJoin dbRouteJoin = new DbRouteJoin();
		DbRouteHead dbRouteHead = new DbRouteHead(); DbRouteBody dbRouteBody = new DbRouteBody();
		DbTransfer dbTransfer = new DbTransfer(); DbCars dbCars = new DbCars();
		// Auto-commit goes off before the call so that only the commit or rollback below decides
		// whether its writes last, and it is turned back on before closing.
		cnSQLite.dataAutoCommit(false);
		boolean rtncode = routeTimeSet.timeUpdate(cnSQLite, dbCntl, dbRouteJoin, dbRouteHead, dbRouteBody, dbTransfer, dbCars, 2);
		if (commit) {
			cnSQLite.dataCommit();
		} else {
			cnSQLite.dataRollback();
		}
		cnSQLite.dataAutoCommit(true);
		cnSQLite.closeCN();
		return rtncode;
	}

	private List<String> heads() throws Exception {
		return TestDb.query("SELECT carid,pickup,stime,etime FROM routeheadtbl WHERE week = 2 ORDER BY carid,pickup");
	}

	@Test
	public void varChainsStartsAndTimesTheStops() throws Exception {
		assertTrue(timeUpdate(new RouteTimeSetVar(), true));

		assertEquals(Arrays.asList(
				"1|11|480|531",		// first stop at ftime 510, then 510 + 12 + 3 = 525; 525 + 4 + 2
				"1|12|541|556",		// 531 + idle12
				"1|20|900|914",
				"1|21|924|946",		// 914 + idle21 beats 531 + servtime 60
				"1|22|1056|1070",	// 556 + servtime 500 beats 946 + idle22
				"2|13|700|712",		// set by hand
				"2|20|900|912",
				"2|21|960|972",		// no 11: time21 beats 912 + idle21
				"2|23|1012|1024"),	// no 22: 712 + servtime 300
				heads());
		// In the boarding trips ptime is the trip's end plus the user's servtime: 531 + 40 = 571,
		// 531 + 60 = 591, 556 + 500 = 1056; the 送り stops keep 0.
		assertEquals(Arrays.asList(
				"11|1|510|571", "11|2|525|591",
				"12|3|547|1056",
				"21|2|928|0", "21|1|939|0"),	// move 2→1 not stored: movement 10, + sendgetting 1
				TestDb.query("SELECT head.pickup,body.userid,body.time,body.ptime FROM routebodytbl AS body"
						+ " JOIN routeheadtbl AS head ON head.id = body.headid"
						+ " WHERE head.carid = 1 AND head.pickup IN (11,12,21) ORDER BY head.pickup,body.time"));
		assertEquals(Arrays.asList("3|11|0|0"), TestDb.query("SELECT carid,pickup,stime,etime FROM routeheadtbl WHERE week = 3"));
	}

	@Test
	public void fixStartsEveryTripAtItsTimeInsideTheCallersTransaction() throws Exception {
		List<String> before = heads();
		// Rolling back restores every head, so the Fix variant's writes do not outlast the
		// caller's transaction.
		assertTrue(timeUpdate(new RouteTimeSetFix(), false));
		assertEquals(before, heads());

		assertTrue(timeUpdate(new RouteTimeSetFix(), true));
		// Each head starts at the schema time for its pickup (13 gives 600, 23 gives 1080),
		// replacing car 2's hand-set 700. Each ends after its stops by the same span as in the Var
		// run, e.g. 540 + 15 = 555 for trip 12.
		assertEquals(Arrays.asList(
				"1|11|480|531", "1|12|540|555", "1|20|900|914", "1|21|960|982", "1|22|1020|1034",
				"2|13|600|612", "2|20|900|912", "2|21|960|972", "2|23|1080|1092"),
				heads());
		// The stop keeps its 6-minute offset from the trip start (540 to 546), and ptime is 555 +
		// servtime 500.
		assertEquals(Arrays.asList("546|1055"), TestDb.query("SELECT body.time,body.ptime FROM routebodytbl AS body"
				+ " JOIN routeheadtbl AS head ON head.id = body.headid WHERE head.carid = 1 AND head.pickup = 12"));
	}
}
