/*
 * Checks the サービス提供時間一覧表 PDF that Pickup2141.init prints for one date. The page has one row per
 * user with a send trip that day, giving care level, morning car and trip, arrival, send car and
 * trip, departure, and an hour band for the time between arrival and departure. Each test seeds
 * its own rows after TestDb.fresh and reads the page text back.
 */
package pickup2000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import testutil.TestDb;

public class Pickup2141Test {

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
	}

	@Test
	public void printsEachUsersCarsTimesAndHourBand() throws Exception {
		TestDb.exec("INSERT INTO cntltbl (code,no,stritem09,intitem03) VALUES ('COP',0,'デイサービスさくら',7)");
		// level is looked up in these rows, and stritem01 is printed as 介護区分. The stritem02 marks
		// do not appear in the full-page text.
		TestDb.exec("INSERT INTO cntltbl (code,no,stritem01,stritem02) VALUES ('CARELEVEL',1,'要介護１','①'),('CARELEVEL',2,'要支援２','②')");
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,1,'ハイエース','Ａ',''),(2,2,'キャラバン','Ｂ','')");
		TestDb.user(1, "山田", "太郎", "東京都千代田区");
		TestDb.user(2, "高橋", "三郎", "品川区大崎");
		TestDb.user(3, "渡辺", "健一", "大田区蒲田");
		// kana1 タ sorts before ヤ, so 高橋 is printed above 山田.
		TestDb.exec("UPDATE usertbl SET level = 2, kana1 = 'タ' WHERE id = 2");
		TestDb.exec("UPDATE usertbl SET kana1 = 'ヤ' WHERE id = 1");
		// Traced examples: 高橋 arrives on trip 13 of car 1 (Ａ-３便) at 610 (10:10) and leaves on
		// support trip 20 of car 2 (Ｂ-支援) at 900 (15:00); those 290 minutes fall in 4 H - 5 H. 山田
		// is at the facility from 530 to 960, which is 430 minutes, so 7 H - 8 H. 渡辺 has only a
		// morning trip and gets no row.
		TestDb.exec("INSERT INTO pickupheadtbl (id,date,pickup,carid,stime,etime) VALUES"
				+ " (1,20250303,11,1,480,530),(2,20250303,13,1,580,610),(3,20250303,21,1,960,1000),(4,20250303,20,2,900,930),"
				+ " (5,20250303,12,2,540,570)");
		TestDb.exec("INSERT INTO pickupbodytbl (headid,userid,time,atime,mode,deldate) VALUES"
				+ " (1,1,490,0,0,''),(2,2,590,0,0,''),(3,1,975,530,0,''),(4,2,915,610,0,''),(5,3,550,0,0,'')");

		new Pickup2141().init(20250303);

		List<String> pages = TestDb.pdfPages("サービス提供時間一覧表_20250303.pdf");
		assertEquals(pages.toString(), 1, pages.size());
		//	同じ車・便の送車は空欄、基準時間（7時間）と同じ帯は左寄せ
		assertEquals("2025年03月03日 (月)|サービス提供時間一覧表|デイサービスさくら"
				+ "|利用者|介護区分|迎車|到着時間|送車|出発時間|提供時間"
				+ "|高橋三郎|要支援２|Ａ-３便|10:10|Ｂ-支援|15:00|　4 H - 5 H"
				+ "|山田太郎|要介護１|Ａ-１便|08:50|16:00|7 H - 8 H　", pages.get(0));
		assertFalse(pages.get(0), pages.get(0).contains("渡辺健一"));
	}

	@Test
	public void aUserWhoseLevelHasNoNameIsPrintedWithTheLevelBlank() throws Exception {
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,1,'ハイエース','Ａ','')");
		TestDb.user(1, "山田", "太郎", "東京都千代田区");
		// There is only a send trip, yet the arrival still prints as 08:50 from the body's atime
		// 530 and the 迎車 cell stays empty. With no COP row, the 7-hour band keeps its leading
		// space.
		TestDb.exec("INSERT INTO pickupheadtbl (id,date,pickup,carid,stime,etime) VALUES (1,20250303,21,1,960,1000)");
		TestDb.exec("INSERT INTO pickupbodytbl (headid,userid,time,atime,mode,deldate) VALUES (1,1,975,530,0,'')");

		new Pickup2141().init(20250303);

		List<String> pages = TestDb.pdfPages("サービス提供時間一覧表_20250303.pdf");
		assertTrue(pages.get(0), pages.get(0).endsWith("|提供時間|山田太郎|08:50|Ａ-１便|16:00|　7 H - 8 H"));
	}

	@Test
	public void aListWhosePdfCannotBeMadeStopsThereAndIsNotShown() throws Exception {
		TestDb.pdfUnwritable();

		//	init から例外が出ない（無いファイルを Desktop.open に渡すと IllegalArgumentException）
		new Pickup2141().init(20250303);

		//	ファイルのエラーだけが記録され、書けない PDF に描かない
		assertEquals("[java.io.FileNotFoundException]", TestDb.loggedErrors().toString());
	}

	@Test
	public void aDateWithoutSendTripsGetsTheHeaderPageAlone() throws Exception {
		TestDb.exec("INSERT INTO cntltbl (code,no,stritem09,intitem03) VALUES ('COP',0,'デイサービスさくら',7)");
		TestDb.user(1, "山田", "太郎", "東京都千代田区");
		// A morning trip alone gives no row, so only the headers are printed.
		TestDb.exec("INSERT INTO pickupheadtbl (id,date,pickup,carid,stime,etime) VALUES (1,20250303,11,1,480,530)");
		TestDb.exec("INSERT INTO pickupbodytbl (headid,userid,time,atime,mode,deldate) VALUES (1,1,490,0,0,'')");

		new Pickup2141().init(20250303);

		assertEquals("[2025年03月03日 (月)|サービス提供時間一覧表|デイサービスさくら|利用者|介護区分|迎車|到着時間|送車|出発時間|提供時間]", TestDb.pdfPages("サービス提供時間一覧表_20250303.pdf").toString());
	}
}
