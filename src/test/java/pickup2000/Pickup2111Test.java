/*
 * Prints the 送迎表 PDF for a date in mode M (迎え trips) or S (送り trips), then checks the text of each
 * page read back from the file. setUp gives two cars, three staff and six users with phone and
 * partner text. It also adds an absence for user 6, trips on the printed date and one trip on the
 * next day.
 */
package pickup2000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import testutil.TestDb;

public class Pickup2111Test {

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
		TestDb.exec("INSERT INTO cntltbl (code,no,stritem09) VALUES ('COP',0,'デイサービスさくら')");
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,1,'ハイエース','Ａ',''),(2,2,'キャラバン','Ｂ','')");
		TestDb.exec("INSERT INTO stafftbl (id,name1,name2) VALUES (1,'鈴木','一郎'),(2,'高橋','次郎'),(3,'田中','三郎')");
		user(1, "山田", "太郎", "東京都千代田区丸の内一丁目", "03-1111-2222", "(妻)");
		user(2, "佐藤", "花子", "新宿区西新宿2-8-1", "03-3333-4444", "");
		user(3, "鈴木", "次郎", "渋谷区道玄坂1-2-3", "090-1234-5678", "");
		user(4, "高橋", "三郎", "品川区大崎4-5-6", "03-5555-6666", "");
		user(5, "渡辺", "健一", "大田区蒲田9-9", "03-9999-0000", "");
		user(6, "中村", "美咲", "世田谷区三軒茶屋1-1", "03-1212-3434", "");
		// A live kind 3 row on the date, so user 6 is printed under 休み.
		TestDb.exec("INSERT INTO canceltbl (userid,kind,date,datefrom,dateto,deldate) VALUES (6,3,20250303,0,0,'')");
		// Trips 4 and 5 carry start orders 10 and 21, printed as 1 and 2-1 on the departure page.
		// Trip 6 is pickup 20, printed as 支援送り. Trip 7 is on the next day.
		TestDb.exec("INSERT INTO pickupheadtbl (id,date,pickup,carid,driverid,escortid,startorder,stime,etime) VALUES"
				+ " (1,20250303,11,1,1,2,0,480,530),(2,20250303,12,1,1,0,0,540,570),(3,20250303,11,2,3,0,0,490,525),"
				+ " (4,20250303,21,1,1,2,10,960,1000),(5,20250303,22,1,1,0,21,1010,1040),(6,20250303,20,2,3,0,0,900,930),"
				+ " (7,20250304,11,1,1,0,0,590,620)");
		TestDb.exec("INSERT INTO pickupbodytbl (headid,userid,time,mode,deldate) VALUES"
				+ " (1,1,490,0,''),(1,2,505,0,''),(2,3,550,0,''),(3,4,500,0,''),"
				+ " (4,1,975,0,''),(4,2,985,0,''),(5,3,1025,0,''),(6,4,915,0,''),(7,5,600,0,'')");
	}

	private static void user(int id, String name1, String name2, String address, String tel, String partner) throws Exception {
		TestDb.user(id, name1, name2, address);
		TestDb.exec("UPDATE usertbl SET tel = ?, telpartner = ? WHERE id = ?", tel, partner, id);
	}

	@Test
	public void printsTheMorningTripsPerCarThenTheUsersWithoutATripAndTheAbsent() throws Exception {
		// Mode M gives the 迎え sheet.
		new Pickup2111().init(20250303, "M");

		List<String> pages = TestDb.pdfPages("送迎表_20250303.pdf");
		assertEquals(pages.toString(), 1, pages.size());
		String page = pages.get(0);
		// The header holds the date with its weekday and the mode, then the title, then the
		// company name from COP.
		assertTrue(page, page.startsWith("2025年03月03日 (月)    （迎え便）|送　迎　表|デイサービスさくら|"));
		//	住所は95ポイント（全角9文字）まで、半角は半分の幅
		assertTrue(page, page.contains("|ハイエース|１便|鈴木一郎|高橋次郎|出発 08:00|到着 08:50"
				+ "|08:10|山田太郎|東京都千代田区丸の|03-1111-2222(妻)|08:25|佐藤花子|新宿区西新宿2-8-1|03-3333-4444"
				+ "|２便|鈴木一郎|出発 09:00|到着 09:30|09:10|鈴木次郎|"));
		// With escort 0, only the driver is printed for the trip.
		assertTrue(page, page.contains("|キャラバン|１便|田中三郎|出発 08:10|到着 08:45|08:20|高橋三郎|"));
		// User 5's only trip is on the next day, so the user falls under 送迎なし.
		assertTrue(page, page.contains("|送迎なし|渡辺健一|大田区蒲田9-9|03-9999-0000|休み|中村美咲|"));
		// 10:00 is the user time of that next-day trip and must not appear.
		assertFalse(page, page.contains("10:00"));
	}

	@Test
	public void printsTheEveningTripsAndTheSupportTripThenTheDepartureOrder() throws Exception {
		new Pickup2111().init(20250303, "S");

		List<String> pages = TestDb.pdfPages("送迎表_20250303.pdf");
		// The 送り sheet takes two pages: the trips first, then the departure order.
		assertEquals(pages.toString(), 2, pages.size());
		assertTrue(pages.get(0), pages.get(0).startsWith("2025年03月03日 (月)    （送り便）|"));
		assertTrue(pages.get(0), pages.get(0).contains("|ハイエース|１便|鈴木一郎|高橋次郎|出発 16:00|到着 16:40"
				+ "|16:15|山田太郎|東京都千代田区丸の|03-1111-2222(妻)|16:25|佐藤花子|"));
		assertTrue(pages.get(0), pages.get(0).contains("|２便|鈴木一郎|出発 16:50|到着 17:20|17:05|鈴木次郎|"));
		// The pickup 20 trip ends the first page as 支援送り.
		assertTrue(pages.get(0), pages.get(0).endsWith("|支援送り|田中三郎|出発 15:00|到着 15:30|15:15|高橋三郎|品川区大崎4-5-6|03-5555-6666"));
		// User 5 is not listed on the 送り sheet.
		assertFalse(pages.get(0), pages.get(0).contains("渡辺健一"));
		assertEquals("1|ハイエース|１便|鈴木一郎|高橋次郎|出発 16:00|到着 16:40"
				+ "|2-1|ハイエース|２便|鈴木一郎|出発 16:50|到着 17:20", pages.get(1));
	}

	@Test
	public void theOtherSheetOfTheSameDateGetsItsOwnFile() throws Exception {
		// Both runs use the same title and date, so the second run finds the name taken and gets
		// _2.
		new Pickup2111().init(20250303, "M");
		new Pickup2111().init(20250303, "S");

		assertTrue(TestDb.pdfPages("送迎表_20250303.pdf").get(0).contains("（迎え便）"));
		assertTrue(TestDb.pdfPages("送迎表_20250303_2.pdf").get(0).contains("（送り便）"));
	}

	@Test
	public void aUserWhoseAbsenceWasDeletedStaysInTheListWithoutATrip() throws Exception {
		// An absence row with a deldate set is ignored.
		TestDb.exec("INSERT INTO canceltbl (userid,kind,date,datefrom,dateto,deldate) VALUES (5,3,20250303,0,0,'20250301120000000')");
		new Pickup2111().init(20250303, "M");

		String page = TestDb.pdfPages("送迎表_20250303.pdf").get(0);
		assertTrue(page, page.contains("|送迎なし|渡辺健一|大田区蒲田9-9|03-9999-0000|休み|中村美咲|"));
	}

	@Test
	public void aSheetWhosePdfCannotBeMadeStopsThereAndIsNotShown() throws Exception {
		TestDb.pdfUnwritable();

		//	init から例外が出ない（無いファイルを Desktop.open に渡すと IllegalArgumentException）
		new Pickup2111().init(20250303, "S");

		//	ファイルのエラーだけが記録され、書けない PDF に描かない
		assertEquals("[java.io.FileNotFoundException]", TestDb.loggedErrors().toString());
	}

	@Test
	public void aClosedDayWithNothingToListGetsTheHeaderPageAlone() throws Exception {
		TestDb.exec("UPDATE usertbl SET sun = 0");

		new Pickup2111().init(20250302, "M");

		// Every user is off on Sunday and there are no trips that day, so the page holds only the
		// header.
		assertEquals("[2025年03月02日 (日)    （迎え便）|送　迎　表|デイサービスさくら]", TestDb.pdfPages("送迎表_20250302.pdf").toString());
	}
}
