/*
 * Checks two faults in the error list Pickup1910. A user with no route is reported for each
 * missing direction and weekday. A route whose only user has no usertbl row is reported too.
 */
package pickup1000;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import testutil.TestDb;

public class Pickup1910Test {

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
	}

	@Test
	public void listsUsersWithoutRouteAndRoutesOfUnknownUsers() throws Exception {
		TestDb.user(1, "山田", "太郎", "東京都");
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,1,'ハイエース','',''),(2,2,'キャラバン','','')");
		// The route is week 2, pickup 11, car 2, which is reported as Monday's １便迎え for that car.
		TestDb.exec("INSERT INTO routeheadtbl (id,week,pickup,carid,code,stime,etime,deldate) VALUES (1,2,11,2,211,480,500,'')");
		// User 99 has no usertbl row.
		TestDb.exec("INSERT INTO routebodytbl (headid,userid,time,deldate) VALUES (1,99,490,'')");

		List<String> rows = new ArrayList<String>();
		Thread watcher = TestDb.onDialog("エラー状況(Pickup1910)", d -> rows.addAll(TestDb.tableText(d)));
		SwingUtilities.invokeAndWait(() -> new Pickup1910(null, "", true));
		watcher.join();

		// The asserted lines must be present; other lines may be listed as well.
		assertTrue(rows.toString(), rows.contains("利用者|山田太郎|迎えのルート未設定です。⇒　月曜日"));
		assertTrue(rows.toString(), rows.contains("利用者|山田太郎|送りのルート未設定です。⇒　土曜日"));
		assertTrue(rows.toString(), rows.contains("ルート||利用者が未登録です。⇒　月曜日の１便迎え キャラバン"));
	}
}
