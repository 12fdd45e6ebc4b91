/*
 * Seeds three users, one care-level row, two cars and route heads with their stops, then opens the
 * Pickup5210 screen for weekday 2 on the event thread. A background watcher copies every table row
 * of that dialog and then hides it. The expected rows fix the layout: per car, each trip with its
 * start time, then each stop's time, name, level mark and address, then the end time.
 */
package pickup5000;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import testutil.TestDb;

public class Pickup5210Test {

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
	}

	@Test
	public void showsTheCarsAndUsersOfTheWeekday() throws Exception {
		TestDb.user(1, "山田", "太郎", "東京都新宿区");
		TestDb.user(2, "佐藤", "花子", "東京都渋谷区");
		TestDb.user(3, "田中", "次郎", "東京都中野区");
		TestDb.exec("INSERT INTO cntltbl (code,no,stritem01,stritem02) VALUES ('CARELEVEL',1,'要介護１','①')");
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,2,'ハイエース','',''),(2,1,'キャラバン','','')");
		// Times are minutes after midnight, so 480 shows as 08:00 and 530 as 08:50; pickup 11 is
		// listed as １便 and 12 as ２便, although 12 is inserted first.
		TestDb.exec("INSERT INTO routeheadtbl (id,week,pickup,carid,code,cnt,inpflg,stime,etime,deldate)"
				+ " VALUES (1,2,12,1,112,1,0,540,570,''),(2,2,11,1,111,2,0,480,530,''),(3,2,21,2,221,1,0,960,1000,'')"
				+ ",(4,2,20,2,220,1,0,900,930,''),(5,3,11,1,111,1,0,420,450,'')");
		// Head 2's stops are inserted as user 2 at 500 and then user 1 at 490, yet the screen
		// lists user 1 first at 08:10.
		TestDb.exec("INSERT INTO routebodytbl (headid,userid,time,ptime,deldate)"
				+ " VALUES (2,2,500,800,''),(2,1,490,790,''),(1,3,550,850,''),(3,1,975,0,''),(4,2,910,0,''),(5,3,430,730,'')");

		List<String> rows = new ArrayList<String>();
		// Started before the screen opens, as onDialog requires, and joined afterwards so that
		// rows is complete before the assertion.
		Thread watcher = TestDb.onDialog("送迎内容照会(Pickup5210)", d -> rows.addAll(TestDb.tableText(d)));
		SwingUtilities.invokeAndWait(() -> new Pickup5210(null, "送迎内容照会(Pickup5210)", true, 2));
		watcher.join();

		// 迎え on the left by trip and time, then 送り and 支援 on the right; week 3's route is absent.
		assertEquals(Arrays.asList(
				"ハイエース|１便|08:00|||",
				"||08:10|山田太郎|①|東京都新宿区",
				"||08:20|佐藤花子|①|東京都渋谷区",
				"||08:50|||",
				"|２便|09:00|||",
				"||09:10|田中次郎|①|東京都中野区",
				"||09:30|||",
				"キャラバン|１便|16:00|||",
				"||16:15|山田太郎|①|東京都新宿区",
				"||16:40|||",
				"キャラバン|支援|15:00|||",
				"||15:10|佐藤花子|①|東京都渋谷区",
				"||15:30|||"), rows);
	}
}
