/*
 * Checks the ルート表 that Pickup2912.init prints for a week number from the same routeheadtbl and
 * routebodytbl rows as Pickup2911Test, in a wider layout. Each car block gives the car, its 便 and
 * its times, and each stop adds the phone followed by telpartner, plus the remark and memo. The
 * same rules are covered: the send page after the no-pickup list, a send page for support trips
 * alone, deleted users, and a weekday without routes.
 */
package pickup2000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import testutil.TestDb;

public class Pickup2912Test {

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
	}

	@Test
	public void printsTheWeekdaysRoutesPerCarWithTelAndMemo() throws Exception {
		TestDb.exec("INSERT INTO cntltbl (code,no,stritem09) VALUES ('COP',0,'デイサービスさくら')");
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,1,'ハイエース','Ａ',''),(2,2,'キャラバン','Ｂ','')");
		TestDb.user(1, "山田", "太郎", "東京都千代田区丸の内一丁目");
		TestDb.user(2, "佐藤", "花子", "新宿区西新宿2-8-1");
		TestDb.user(3, "鈴木", "次郎", "渋谷区道玄坂1-2-3");
		TestDb.user(4, "渡辺", "健一", "大田区蒲田9-9");
		TestDb.exec("UPDATE usertbl SET tel = '03-1111-2222', telpartner = '', remark = '', memo = ''");
		// telpartner is appended to the phone, giving 03-1111-2222(妻), and remark and memo are
		// joined by a full-width space.
		TestDb.exec("UPDATE usertbl SET telpartner = '(妻)', remark = '車椅子', memo = '玄関前で待つ' WHERE id = 1");
		// 渡辺 has no route, so he is listed under 送迎なし, and his empty remark leaves a full-width
		// space before 家族送迎.
		TestDb.exec("UPDATE usertbl SET pickupcnt = 9, memo = '家族送迎' WHERE id = 4");
		// Head 4 is week 3 and is not printed. Pickup 11 and 21 both print as １便, each on its own
		// page, and 20 prints as 支援送り under キャラバン.
		TestDb.exec("INSERT INTO routeheadtbl (id,week,pickup,carid,stime,etime,deldate) VALUES"
				+ " (1,2,11,1,480,530,''),(2,2,21,1,960,1000,''),(3,2,20,2,900,930,''),(4,3,11,1,590,620,'')");
		TestDb.exec("INSERT INTO routebodytbl (headid,userid,time,deldate) VALUES"
				+ " (1,1,490,''),(1,2,505,''),(2,1,975,''),(3,3,915,''),(4,3,600,'')");

		new Pickup2912().init(2);

		List<String> pages = TestDb.pdfPages("ルート表_月曜日.pdf");
		//	住所は110ポイント（全角11文字）まで
		assertEquals("[月曜日    （迎え便）|ル　ー　ト　表|デイサービスさくら"
				+ "|ハイエース|１便|出発 08:00     到着 08:50"
				+ "|08:10|山田太郎|東京都千代田区丸の内一|03-1111-2222(妻)|車椅子　玄関前で待つ"
				+ "|08:25|佐藤花子|新宿区西新宿2-8-1|03-1111-2222|　"
				+ "|送迎なし|渡辺健一|大田区蒲田9-9|03-1111-2222|　家族送迎, "
				+ "月曜日    （送り便）|ル　ー　ト　表|デイサービスさくら"
				+ "|ハイエース|１便|出発 16:00     到着 16:40"
				+ "|16:15|山田太郎|東京都千代田区丸の内一|03-1111-2222(妻)|車椅子　玄関前で待つ"
				+ "|キャラバン|支援送り|出発 15:00     到着 15:30|15:15|鈴木次郎|渋谷区道玄坂1-2-3|03-1111-2222|　]", pages.toString());
	}

	@Test
	public void moreThanTwentyUsersWithoutPickupAreAllListedBeforeTheSendPage() throws Exception {
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,1,'ハイエース','Ａ','')");
		for (int id = 1; id <= 21; id++) {
			TestDb.user(id, "利用者", String.valueOf(id), "区" + id);
		}
		// '%02d' gives kana1 values 01 to 21, so text order matches id order, and every user has
		// pickupcnt 9.
		TestDb.exec("UPDATE usertbl SET kana1 = printf('%02d', id), tel = '', telpartner = '', remark = '', memo = '', pickupcnt = 9");
		TestDb.exec("INSERT INTO routeheadtbl (id,week,pickup,carid,stime,etime,deldate) VALUES (1,2,21,1,960,1000,'')");
		TestDb.exec("INSERT INTO routebodytbl (headid,userid,time,deldate) VALUES (1,1,975,'')");

		new Pickup2912().init(2);

		List<String> pages = TestDb.pdfPages("ルート表_月曜日.pdf");
		assertEquals(pages.toString(), 2, pages.size());
		assertTrue(pages.get(0), pages.get(0).contains("|利用者21|区21"));
		assertTrue(pages.get(1), pages.get(1).startsWith("月曜日    （送り便）"));
	}

	@Test
	public void theSupportTripsAloneGetTheSendHeader() throws Exception {
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,1,'ハイエース','Ａ','')");
		TestDb.user(1, "山田", "太郎", "千代田区丸の内1-1");
		TestDb.exec("UPDATE usertbl SET tel = '', telpartner = '', remark = '', memo = ''");
		// Only pickup 11 and 20 exist, so the support trip alone fills a second page under the
		// send header.
		TestDb.exec("INSERT INTO routeheadtbl (id,week,pickup,carid,stime,etime,deldate) VALUES (1,2,11,1,480,530,''),(2,2,20,1,900,930,'')");
		TestDb.exec("INSERT INTO routebodytbl (headid,userid,time,deldate) VALUES (1,1,490,''),(2,1,915,'')");

		new Pickup2912().init(2);

		List<String> pages = TestDb.pdfPages("ルート表_月曜日.pdf");
		assertEquals(pages.toString(), 2, pages.size());
		assertTrue(pages.get(1), pages.get(1).startsWith("月曜日    （送り便）"));
	}

	@Test
	public void aDeletedUserIsNotListedWithoutPickup() throws Exception {
		TestDb.user(1, "山田", "太郎", "千代田区丸の内1-1");
		TestDb.user(2, "佐藤", "花子", "新宿区西新宿2-8-1");
		TestDb.exec("UPDATE usertbl SET tel = '', telpartner = '', remark = '', memo = '', pickupcnt = 9");
		TestDb.exec("UPDATE usertbl SET deldate = '20250301120000000' WHERE id = 2");

		new Pickup2912().init(2);

		// With tel, remark and memo all empty, the row ends with just the full-width space, and
		// there is no facility name because no COP row exists.
		assertEquals("[月曜日    （迎え便）|ル　ー　ト　表|送迎なし|山田太郎|千代田区丸の内1-1|　]",
				TestDb.pdfPages("ルート表_月曜日.pdf").toString());
	}

	@Test
	public void aTableWhosePdfCannotBeMadeStopsThereAndIsNotShown() throws Exception {
		TestDb.pdfUnwritable();

		//	init から例外が出ない（無いファイルを Desktop.open に渡すと IllegalArgumentException）
		new Pickup2912().init(2);

		//	ファイルのエラーだけが記録され、書けない PDF に描かない
		assertEquals("[java.io.FileNotFoundException]", TestDb.loggedErrors().toString());
	}

	@Test
	public void aWeekdayWithoutRoutesGetsTheHeaderPageAlone() throws Exception {
		TestDb.exec("INSERT INTO cntltbl (code,no,stritem09) VALUES ('COP',0,'デイサービスさくら')");

		// Week 1 prints as 日曜日 and has no routes, so only the morning header is printed.
		new Pickup2912().init(1);

		assertEquals("[日曜日    （迎え便）|ル　ー　ト　表|デイサービスさくら]", TestDb.pdfPages("ルート表_日曜日.pdf").toString());
	}
}
