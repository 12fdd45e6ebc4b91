/*
 * Covers TimeCalc's lookup of a stored move, which TransferUpdate writes, and its checks that a
 * trip keeps an idle gap from the trips of the same car and weekday before and after it. Each
 * helper and check opens its own connection and data-access object and closes them.
 */
package subroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import connect.CnSQLite;
import dbaccess.DbRouteHead;
import dbaccess.DbTransfer;
import testutil.TestDb;

public class TimeCalcTest {

	private TimeCalc timeCalc = new TimeCalc();

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
	}

	/**
	 * getSavmove gives -1 while no row exists for the ordered pair (user1, user2).
	 */
	private int moveTime(int user1, int user2) {
		CnSQLite cnSQLite = new CnSQLite();
		DbTransfer dbTransfer = new DbTransfer();
		int move = timeCalc.getMoveTime(cnSQLite, dbTransfer, user1, user2).getSavmove();
		dbTransfer.closeDB("test");
		cnSQLite.closeCN();
		return move;
	}

	@Test
	public void transferUpdateInsertsThenUpdatesTheOrderedPair() throws Exception {
		assertEquals(-1, moveTime(1, 2));

		assertTrue(new TransferUpdate().transferUpdate(1, 2, 0, 10));
		assertEquals(0, moveTime(1, 2));
		// The row stored for 1→2 does not serve 2→1.
		assertEquals(-1, moveTime(2, 1));

		// A second call for the same pair updates the row instead of adding one, as the query
		// below shows.
		assertTrue(new TransferUpdate().transferUpdate(1, 2, 15, 10));
		assertEquals(15, moveTime(1, 2));
		assertEquals(Arrays.asList("1|2|15"), TestDb.query("SELECT userid1,userid2,transfer FROM transfertbl"));
	}

	@Test
	public void intervalsAllowExactlyTheIdleGap() throws Exception {
		// Two trips of car 1 on weekday 2: 12 runs from 560 to 600 and 13 runs from 630 to 700.
		TestDb.exec("INSERT INTO routeheadtbl (week,pickup,carid,stime,etime,deldate) VALUES (2,12,1,560,600,''),(2,13,1,630,700,'')");
		CnSQLite cnSQLite = new CnSQLite();
		DbRouteHead dbRouteHead = new DbRouteHead();

		// 12 ends at 600: with 15 minutes, 13 may start at 615, not at 614.
		assertTrue(timeCalc.chkBefRouteInterval(cnSQLite, dbRouteHead, 2, 12, 1, 15, 615));
		assertFalse(timeCalc.chkBefRouteInterval(cnSQLite, dbRouteHead, 2, 12, 1, 15, 614));
		// 13 starts at 630: with 15 minutes, 12 may end at 615, not at 616.
		assertTrue(timeCalc.chkAftRouteInterval(cnSQLite, dbRouteHead, 2, 13, 1, 15, 615));
		assertFalse(timeCalc.chkAftRouteInterval(cnSQLite, dbRouteHead, 2, 13, 1, 15, 616));
		// No trip of that car or weekday: nothing to keep apart.
		assertTrue(timeCalc.chkBefRouteInterval(cnSQLite, dbRouteHead, 2, 12, 2, 15, 0));
		assertTrue(timeCalc.chkAftRouteInterval(cnSQLite, dbRouteHead, 3, 13, 1, 15, 999));

		dbRouteHead.closeDB("test");
		cnSQLite.closeCN();
	}
}
