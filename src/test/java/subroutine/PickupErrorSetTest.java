/*
 * Checks the two error listings of PickupErrorSet against a shared base of two users and one car
 * marked Ａ. errorsetroute covers a weekday's stored routes, and errorsetpickup covers one date's
 * pickups set against cancellations. Each line is a user name, a comma and a message.
 */
package subroutine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import testutil.TestDb;

public class PickupErrorSetTest {

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
		TestDb.user(1, "山田", "太郎", "東京都");
		TestDb.user(2, "佐藤", "花子", "東京都");
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,1,'ハイエース','Ａ','')");
	}

	@Test
	public void errorsetrouteListsRoutedUnknownUsersAndUsersWithoutRoute() throws Exception {
		// Monday (2): user 1 rides both ways, user 99 does not exist, user 2 has no route.
		TestDb.exec("INSERT INTO routeheadtbl (id,week,pickup,carid,code,deldate) VALUES (1,2,11,1,111,''),(2,2,21,1,121,'')");
		// User 99 has no usertbl row, so its line has an empty name before the comma.
		TestDb.exec("INSERT INTO routebodytbl (headid,userid,time,deldate) VALUES (1,1,490,''),(2,1,960,''),(1,99,500,'')");

		List<String> lines = Arrays.asList(new PickupErrorSet().errorsetroute(2));

		assertTrue(lines.toString(), lines.contains("佐藤花子,迎え・送迎データ未設定です。"));
		assertTrue(lines.toString(), lines.contains("佐藤花子,送り・送迎データ未設定です。"));
		assertEquals(lines.toString(), 1, lines.stream().filter(l -> l.startsWith(",迎え・利用者が削除されています")).count());
		// User 1 has both a 迎え and a 送り stop, so no line names him.
		assertEquals(lines.toString(), 0, lines.stream().filter(l -> l.startsWith("山田太郎")).count());
	}

	@Test
	public void errorsetpickupListsAbsentUsersPickedUpAndExtraDaysWithoutPickup() throws Exception {
		// 2025-03-03 is a Monday. User 1 is absent but picked up both ways; user 2 has no pickup
		// and an extra day.
		TestDb.exec("INSERT INTO pickupheadtbl (id,date,pickup,carid) VALUES (1,20250303,11,1),(2,20250303,21,1)");
		TestDb.exec("INSERT INTO pickupbodytbl (headid,userid,time,mode,deldate) VALUES (1,1,490,0,''),(2,1,960,0,'')");
		// The kind 3 row for user 1 and the kind 1 row for user 2, both on the same date, lead to
		// the 31/32 and 41/42 lines below.
		TestDb.exec("INSERT INTO canceltbl (userid,kind,date,datefrom,dateto,deldate) VALUES (1,3,20250303,20250303,20250303,''),(2,1,20250303,20250303,20250303,'')");

		String[] lines = new PickupErrorSet().errorsetpickup(20250303);

		// The array is compared in order; (Ａ１便) joins the car's mark with １便, for pickup 11 and
		// for 21 alike.
		assertArrayEquals(Arrays.toString(lines), new String[] {
				"佐藤花子,21:迎え・送迎データ未設定です。",
				"佐藤花子,22:送り・送迎データ未設定です。",
				"山田太郎,31:迎え・利用者休みで送迎データ設定されています。(Ａ１便)",
				"山田太郎,32:送り・利用者休みで送迎データ設定されています。(Ａ１便)",
				"佐藤花子,41:迎え・利用者追加で送迎データ未設定です。",
				"佐藤花子,42:送り・利用者追加で送迎データ未設定です。"}, lines);
	}
}
