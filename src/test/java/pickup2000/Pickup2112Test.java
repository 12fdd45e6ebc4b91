/*
 * Checks the 送迎表 PDF that Pickup2112.init prints for one date, either the morning (M) or the
 * evening (S) run. The page text is read back through TestDb.pdfPages, with cells joined by "|".
 * setUp builds one fixed day, 20250303: trips on two cars, one user without a trip, one absent
 * user and one whose use has ended. Each test runs init once and matches fragments of the page.
 * Times are minutes since midnight, so 480 prints as 08:00.
 */
package pickup2000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import testutil.TestDb;

public class Pickup2112Test {

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
		TestDb.exec("INSERT INTO cntltbl (code,no,stritem09) VALUES ('COP',0,'デイサービスさくら')");
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,1,'ハイエース','Ａ',''),(2,2,'キャラバン','Ｂ','')");
		TestDb.exec("INSERT INTO stafftbl (id,name1,name2) VALUES (1,'鈴木','一郎'),(2,'高橋','次郎'),(3,'田中','三郎')");
		user(1, "山田", "太郎", "東京都千代田区丸の内一丁目", "03-1111-2222", "車椅子", "玄関前で待つ。鍵は郵便受けの中にあるので閉める");
		user(2, "佐藤", "花子", "新宿区西新宿2-8-1", "03-3333-4444", "", "");
		user(3, "鈴木", "次郎", "渋谷区道玄坂1-2-3", "090-1234-5678", "杖", "");
		user(4, "高橋", "三郎", "品川区大崎4-5-6", "03-5555-6666", "", "");
		user(5, "渡辺", "健一", "大田区蒲田9-9", "03-9999-0000", "", "家族送迎");
		user(6, "中村", "美咲", "世田谷区三軒茶屋1-1", "03-1212-3434", "", "");
		user(7, "小林", "正男", "中野区中野5-5", "03-4545-6767", "", "");
		// useend 20200331 lies before the sheet date, and the first test asserts 小林 appears
		// nowhere on the page.
		TestDb.exec("UPDATE usertbl SET useend = 20200331 WHERE id = 7");
		// This is a kind 3 absence on the sheet date itself, so 中村 is printed after 休み in the
		// no-trip block.
		TestDb.exec("INSERT INTO canceltbl (userid,kind,date,datefrom,dateto,deldate) VALUES (6,3,20250303,0,0,'')");
		// Heads 1-3 are morning trips and heads 4-6 evening ones. Pickup 11 and 21 print as １便, 12
		// and 22 as ２便, and 20 as 支援送り, printed last. stime and etime become 出発 and 到着, e.g. 540
		// and 570 give 09:00 and 09:30. startorder 10 prints as "1" and 21 as "2-1".
		TestDb.exec("INSERT INTO pickupheadtbl (id,date,pickup,carid,driverid,escortid,startorder,stime,etime) VALUES"
				+ " (1,20250303,11,1,1,2,0,480,530),(2,20250303,12,1,1,0,0,540,570),(3,20250303,11,2,3,0,0,490,525),"
				+ " (4,20250303,21,1,1,2,10,960,1000),(5,20250303,22,1,1,0,21,1010,1040),(6,20250303,20,2,3,0,0,900,930)");
		// time is each stop's time. atime is set only on the evening rows and prints after the
		// memo, e.g. 山田's 530 as 08:50.
		TestDb.exec("INSERT INTO pickupbodytbl (headid,userid,time,atime,mode,deldate) VALUES"
				+ " (1,1,490,0,0,''),(1,2,505,0,0,''),(2,3,550,0,0,''),(3,4,500,0,0,''),"
				+ " (4,1,975,530,0,''),(4,2,985,530,0,''),(5,3,1025,570,0,''),(6,4,915,500,0,'')");
	}

	/**
	 * Empties telpartner so the phone column holds the number alone. The remark and memo print
	 * joined by a full-width space.
	 */
	private static void user(int id, String name1, String name2, String address, String tel, String remark, String memo)
			throws Exception {
		TestDb.user(id, name1, name2, address);
		TestDb.exec("UPDATE usertbl SET tel = ?, telpartner = '', remark = ?, memo = ? WHERE id = ?", tel, remark, memo, id);
	}

	@Test
	public void printsTheMorningTripsOneBelowTheOtherWithTheMemoThenTheUsersWithoutATrip() throws Exception {
		new Pickup2112().init(20250303, "M");

		List<String> pages = TestDb.pdfPages("送迎表_20250303.pdf");
		assertEquals(pages.toString(), 1, pages.size());
		String page = pages.get(0);
		assertTrue(page, page.startsWith("2025年03月03日 (月)    （迎え便）|送　迎　表|デイサービスさくら|"));
		//	住所は110ポイント、メモは9ポイントで200ポイント（22文字）までの1行目
		assertTrue(page, page.contains("|ハイエース|１便|鈴木一郎|高橋次郎|出発 08:00     到着 08:50"
				+ "|08:10|山田太郎|東京都千代田区丸の内一|03-1111-2222|車椅子　玄関前で待つ。鍵は郵便受けの中にある|08:25|佐藤花子|"));
		assertTrue(page, page.contains("|２便|鈴木一郎|出発 09:00     到着 09:30|09:10|鈴木次郎|渋谷区道玄坂1-2-3|090-1234-5678|杖　|"));
		assertTrue(page, page.contains("|キャラバン|１便|田中三郎|出発 08:10     到着 08:45|08:20|高橋三郎|"));
		// 渡辺 has no trip and no absence, so he is listed under 送迎なし, with his empty remark leaving
		// a full-width space before his memo.
		assertTrue(page, page.contains("|送迎なし|渡辺健一|大田区蒲田9-9|03-9999-0000|　家族送迎|休み|中村美咲|"));
		assertFalse(page, page.contains("小林正男"));
	}

	@Test
	public void printsTheEveningTripsWithTheDepartureOrderAndArrivalTimes() throws Exception {
		new Pickup2112().init(20250303, "S");

		List<String> pages = TestDb.pdfPages("送迎表_20250303.pdf");
		assertEquals(pages.toString(), 1, pages.size());
		String page = pages.get(0);
		assertTrue(page, page.startsWith("2025年03月03日 (月)    （送り便）|"));
		assertTrue(page, page.contains("|ハイエース|１便|鈴木一郎|高橋次郎|出発 16:00     到着 16:40|1"
				+ "|16:15|山田太郎|東京都千代田区丸の内一|03-1111-2222|車椅子　玄関前で待つ。鍵は郵便受けの中にある|08:50|16:25|佐藤花子|"));
		assertTrue(page, page.contains("|２便|鈴木一郎|出発 16:50     到着 17:20|2-1|17:05|鈴木次郎|"));
		// endsWith pins the support trip as the last block on the page, closed by 高橋's atime 500
		// as 08:20.
		assertTrue(page, page.endsWith("|支援送り|田中三郎|出発 15:00     到着 15:30|15:15|高橋三郎|品川区大崎4-5-6|03-5555-6666|　|08:20"));
		// The no-trip block appears only on the morning sheet.
		assertFalse(page, page.contains("渡辺健一"));
	}

	@Test
	public void aUserWhoseAbsenceWasDeletedStaysInTheListWithoutATrip() throws Exception {
		// This absence is deleted, and the expected text is the same as in the first test, so 渡辺
		// stays under 送迎なし.
		TestDb.exec("INSERT INTO canceltbl (userid,kind,date,datefrom,dateto,deldate) VALUES (5,3,20250303,0,0,'20250301120000000')");
		new Pickup2112().init(20250303, "M");

		String page = TestDb.pdfPages("送迎表_20250303.pdf").get(0);
		assertTrue(page, page.contains("|送迎なし|渡辺健一|大田区蒲田9-9|03-9999-0000|　家族送迎|休み|中村美咲|"));
	}

	@Test
	public void aSheetWhosePdfCannotBeMadeStopsThereAndIsNotShown() throws Exception {
		TestDb.pdfUnwritable();

		//	init から例外が出ない（無いファイルを Desktop.open に渡すと IllegalArgumentException）
		new Pickup2112().init(20250303, "S");

		//	ファイルのエラーだけが記録され、書けない PDF に描かない
		assertEquals("[java.io.FileNotFoundException]", TestDb.loggedErrors().toString());
	}

	@Test
	public void aDateWithoutSendTripsGetsTheHeaderPageAlone() throws Exception {
		// 20250304 has no heads, so the PDF is a single page with only the date, the title and the
		// facility name.
		new Pickup2112().init(20250304, "S");

		assertEquals("[2025年03月04日 (火)    （送り便）|送　迎　表|デイサービスさくら]", TestDb.pdfPages("送迎表_20250304.pdf").toString());
	}
}
