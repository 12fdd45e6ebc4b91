/*
 * Opens the day's trip list Pickup1210 for one date and checks it. Each trip heads its users with
 * the car, trip, start time and driver. Each user line shows the visit time, name, care-level mark
 * and address.
 */
package pickup1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import testutil.TestDb;

public class Pickup1210Test {

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
	}

	@Test
	public void showsTheCarsAndUsersOfTheDay() throws Exception {
		TestDb.user(1, "山田", "太郎", "東京都新宿区");
		TestDb.user(2, "佐藤", "花子", "東京都渋谷区");
		TestDb.exec("INSERT INTO cntltbl (code,no,stritem01,stritem02) VALUES ('CARELEVEL',1,'要介護１','①')");
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,1,'ハイエース','','')");
		TestDb.exec("INSERT INTO stafftbl (id,name1,name2) VALUES (1,'鈴木','一郎')");
		// Trips 1 and 2 fall on the listed date. Trip 3 is on the next day, and its user time of
		// 430 would show as 07:10.
		TestDb.exec("INSERT INTO pickupheadtbl (id,date,pickup,carid,driverid,escortid,stime,etime)"
				+ " VALUES (1,20250301,11,1,1,0,480,530),(2,20250301,21,1,1,0,960,1000),(3,20250302,11,1,1,0,420,450)");
		TestDb.exec("INSERT INTO pickupbodytbl (headid,userid,time,mode,deldate) VALUES (1,1,490,0,''),(2,2,975,0,''),(3,2,430,0,'')");

		List<String> rows = new ArrayList<String>();
		Thread watcher = TestDb.onDialog("送迎表照会(Pickup1210)", d -> rows.addAll(TestDb.tableText(d)));
		SwingUtilities.invokeAndWait(() -> new Pickup1210(null, "", true, 20250301));
		watcher.join();

		// Start time 480 shows as 08:00, and user time 490 as 08:10.
		assertTrue(rows.toString(), rows.contains("ハイエース|１便|08:00|||鈴木一郎  "));
		assertTrue(rows.toString(), rows.contains("||08:10|山田太郎|①|東京都新宿区"));
		assertTrue(rows.toString(), rows.contains("||16:15|佐藤花子|①|東京都渋谷区"));
		// Nothing from trip 3 may appear in the list.
		assertEquals(rows.toString(), 0, rows.stream().filter(r -> r.contains("07:10")).count());
	}
}
