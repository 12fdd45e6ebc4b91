/*
 * Checks the 送迎時間変更連絡表 that Pickup2221.init writes for the day after the given date. It compares
 * each stop time with the user's plantbl time for that day, so init(20250303) makes the 20250304
 * file and head 3, dated 20250303, is left out.
 */
package pickup2000;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import testutil.TestDb;

public class Pickup2221Test {

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
	}

	@Test
	public void printsTheNextDaysPickupsAgainstThePlannedTimes() throws Exception {
		TestDb.exec("INSERT INTO cntltbl (code,no,stritem09) VALUES ('COP',0,'デイサービスさくら')");
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,1,'ハイエース','Ａ',''),(2,2,'キャラバン','Ｂ','')");
		TestDb.user(1, "山田", "太郎", "千代田区丸の内1-1");
		TestDb.user(2, "佐藤", "花子", "新宿区西新宿2-8-1");
		TestDb.user(3, "鈴木", "次郎", "渋谷区道玄坂1-2-3");
		// An empty building leaves the address with a trailing space, as in "新宿区西新宿2-8-1 ".
		TestDb.exec("UPDATE usertbl SET building = '', tel = '03-1111-2222', telneed = 3");
		TestDb.exec("UPDATE usertbl SET building = '丸の内ビル' WHERE id = 1");
		TestDb.exec("INSERT INTO pickupheadtbl (id,date,pickup,carid,stime,etime) VALUES"
				+ " (1,20250304,11,1,480,530),(2,20250304,12,2,540,570),(3,20250303,11,1,480,530)");
		TestDb.exec("INSERT INTO pickupbodytbl (headid,userid,time,mode,deldate) VALUES"
				+ " (1,1,540,0,''),(1,2,550,0,''),(2,3,555,0,''),(3,3,500,0,'')");
		// 山田, planned at 530 and stopping at 540, prints 10分遅れる. 佐藤, planned at 560 and stopping
		// at 550, prints 10分早まる. 鈴木's plan is only for 20250303, so his row shows just 09:15.
		TestDb.exec("INSERT INTO plantbl (userid,date,time) VALUES (1,20250304,530),(2,20250304,560),(3,20250303,500)");

		new Pickup2221().init(20250303);

		List<String> pages = TestDb.pdfPages("送迎時間変更連絡表_20250304.pdf");
		//	予定のない利用者は連絡の要否（telneed 3 = 午前中）
		assertEquals("[2025年03月04日 （火）|送迎時間変更連絡表|デイサービスさくら|予定|時間|利用者|住所|電話番号"
				+ "|ハイエース|１便|08:50|09:00|山田 太郎|千代田区丸の内1-1 丸の内ビル|03-1111-2222|10分遅れる"
				+ "|09:20|09:10|佐藤 花子|新宿区西新宿2-8-1 |03-1111-2222|10分早まる"
				+ "|キャラバン|２便|09:15|鈴木 次郎|渋谷区道玄坂1-2-3 |03-1111-2222|午前中]", pages.toString());
	}

	@Test
	public void aListWhosePdfCannotBeMadeStopsThereAndIsNotShown() throws Exception {
		TestDb.pdfUnwritable();

		//	init から例外が出ない（無いファイルを Desktop.open に渡すと IllegalArgumentException）
		new Pickup2221().init(20250303);

		//	ファイルのエラーだけが記録され、書けない PDF に描かない
		assertEquals("[java.io.FileNotFoundException]", TestDb.loggedErrors().toString());
	}
}
