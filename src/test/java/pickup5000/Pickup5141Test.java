package pickup5000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import subroutine.CommonArea;
import testutil.TestDb;

/**
 * Pickup5141 for Monday (week 2), driven as a user does: mouse presses on the tables and the trip
 * toggles, the buttons, and the modal TimePicker and 確認 dialogs answered by watchers. Settings of
 * the schema unless a test changes them: movement 10, ftime 510 (08:30), time11..23 = 480, 540,
 * 600, 900, 960, 1020, 1080, every idle 10. Users load 5, meetgetting and sendgetting 2 unless set.
 */
public class Pickup5141Test {

	private static final String CARS = "車輌,人数,出発,到着";
	private static final String STOPS = "時間,利用者,介護,住所,利用,乗降,時間,上,下,移動";
	private static final String CANDIDATES = "移動,利用者,介護,住所,車輌,便,時間,利用";

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
		TestDb.exec("INSERT INTO carstbl (id,no,name,mark,deldate) VALUES (1,1,'ハイエース','',''),(2,2,'キャラバン','','')");
	}

	@Test
	public void addsUsersToATripAndStoresItTimedByTheRules() throws Exception {
		user(1, "青木", 5, 300);
		user(2, "井上", 4, 360);
		user(3, "上田", 6, 400);
		TestDb.exec("UPDATE usertbl SET meetgetting = 3 WHERE id = 1");
		TestDb.exec("INSERT INTO transfertbl (userid1,userid2,transfer,deldate) VALUES (1,2,12,'')");
		List<String> shown = new ArrayList<String>();
		open(d -> {
			click(table(d, CARS), 0, 0);
			add(d, "青木");
			add(d, "井上");
			add(d, "上田");
			shown.addAll(stops(d));
			shown.add(fields(d).get(2).getText());
			TestDb.button(d, "更新").doClick();
			shown.addAll(rows(table(d, CARS), 4));
		});

		// trip 11 without 指定: first stop at ftime 510; 510 + move 12 (stored) + 3 = 525;
		// 525 + movement 10 + 2 = 537; end 537 + load 6 + 2 = 545
		assertEquals(Arrays.asList("08:30|青木", "08:45|井上", "08:57|上田", "09:05",
				"ハイエース|3|08:00|09:05", "キャラバン|||"), shown);
		assertEquals(Arrays.asList("2|11|1|111|3|0|480|545"),
				TestDb.query("SELECT week,pickup,carid,code,cnt,inpflg,stime,etime FROM routeheadtbl"));
		// ptime = etime + servtime
		assertEquals(Arrays.asList("1|510|845", "2|525|905", "3|537|945"),
				TestDb.query("SELECT userid,time,ptime FROM routebodytbl ORDER BY time"));
	}

	@Test
	public void anUpdateWhoseOldRouteCannotBeDeletedKeepsTheOldRoute() throws Exception {
		user(1, "青木", 5, 300);
		user(2, "井上", 5, 300);
		route(2, 11, 1, 480, 520, 1);
		TestDb.exec("CREATE TRIGGER keephead BEFORE DELETE ON routeheadtbl BEGIN SELECT RAISE(ABORT, 'locked'); END");
		open(d -> {
			click(table(d, CARS), 0, 0);
			add(d, "井上");
			TestDb.button(d, "更新").doClick();
		});

		// the bodies' delete is rolled back with the failed heads' one, and nothing is added
		assertEquals(Arrays.asList("11|1|480|520"), TestDb.query("SELECT pickup,cnt,stime,etime FROM routeheadtbl"));
		assertEquals(Arrays.asList("1|485"), TestDb.query("SELECT userid,time FROM routebodytbl"));
	}

	@Test
	public void upAndDownReorderAndRetimeWithEachUsersLoadTime() throws Exception {
		user(1, "青木", 5, 300);
		user(2, "井上", 10, 300);
		List<String> shown = new ArrayList<String>();
		open(d -> {
			toggle(d, "迎２");
			click(table(d, CARS), 0, 0);
			add(d, "青木");
			add(d, "井上");
			shown.addAll(stops(d));
			click(table(d, STOPS), 1, 7);
			shown.addAll(stops(d));
			click(table(d, STOPS), 0, 8);
			shown.addAll(stops(d));
			click(table(d, STOPS), 1, 7);
			TestDb.button(d, "更新").doClick();
		});

		// trip 12 starts at time12 540; the first stop is 540 + its own user's load time
		assertEquals(Arrays.asList(
				"09:05|青木", "09:17|井上",
				"09:10|井上", "09:22|青木",
				"09:05|青木", "09:17|井上"), shown);
		assertEquals(Arrays.asList("2|550", "1|562"), TestDb.query("SELECT userid,time FROM routebodytbl ORDER BY time"));
	}

	@Test
	public void takingAUserOffKeepsTheLatestStartOfTheOthers() throws Exception {
		user(1, "青木", 5, 400);
		user(2, "井上", 5, 350);
		user(3, "上田", 5, 220);
		// 迎え: 青木 and 井上 arrive at 600, 上田 at 700; with servtime they are ready at 1000, 950, 920
		route(2, 11, 2, 480, 600, 1, 2);
		route(2, 12, 2, 640, 700, 3);
		List<String> shown = new ArrayList<String>();
		open(d -> {
			toggle(d, "支援");
			click(table(d, CARS), 0, 0);
			add(d, "青木");
			add(d, "井上");
			add(d, "上田");
			click(table(d, STOPS), 2, 9);
			shown.add(fields(d).get(1).getText());
			shown.addAll(stops(d));
			shown.add(String.valueOf(rowOf(table(d, CANDIDATES), "上田") >= 0));
		});

		assertEquals(Arrays.asList("16:40", "16:45|青木", "16:57|井上", "true"), shown);
	}

	@Test
	public void deleteClearsTheWeekdayOnlyWhenConfirmed() throws Exception {
		user(1, "青木", 5, 300);
		user(2, "井上", 5, 300);
		route(2, 11, 1, 480, 520, 1);
		route(2, 21, 1, 960, 990, 1);
		route(3, 11, 1, 480, 520, 2);
		List<String> shown = new ArrayList<String>();
		open(d -> {
			Thread no = answer(JOptionPane.NO_OPTION);
			TestDb.button(d, "削除").doClick();
			join(no);
			shown.add(rows(table(d, CARS), 4).get(0));
			Thread yes = answer(JOptionPane.YES_OPTION);
			TestDb.button(d, "削除").doClick();
			join(yes);
			shown.add(rows(table(d, CARS), 4).get(0));
		});

		assertEquals(Arrays.asList("ハイエース|1|08:00|08:40", "ハイエース|||"), shown);
		assertEquals(Arrays.asList("3|11"), TestDb.query("SELECT week,pickup FROM routeheadtbl"));
		assertEquals(Arrays.asList("2"), TestDb.query("SELECT userid FROM routebodytbl"));
	}

	@Test
	public void adjustRetimesTheWeekFixedOrChained() throws Exception {
		user(1, "青木", 5, 300);
		user(2, "井上", 5, 300);
		route(2, 11, 1, 0, 0, 1);
		route(2, 12, 1, 0, 0, 2);
		String sql = "SELECT head.pickup,head.stime,head.etime,body.time FROM routeheadtbl AS head"
				+ " JOIN routebodytbl AS body ON body.headid = head.id ORDER BY head.pickup";

		CommonArea.servkbn = 1;
		open(d -> adjust(d));
		// every trip at its timeNN: 12 at 540, its stop 545, end 545 + 5 + 2
		assertEquals(Arrays.asList("11|480|517|510", "12|540|552|545"), TestDb.query(sql));

		CommonArea.servkbn = 0;
		open(d -> adjust(d));
		// 12 follows the end of 11: 517 + idle12 10 = 527
		assertEquals(Arrays.asList("11|480|517|510", "12|527|539|532"), TestDb.query(sql));
	}

	@Test
	public void aStopTimeEditStoresTheMoveTimeAndRetimesTheLaterStops() throws Exception {
		user(1, "青木", 5, 300);
		user(2, "井上", 5, 300);
		user(3, "上田", 5, 300);
		route(2, 12, 1, 540, 576, 1, 2, 3);
		List<String> messages = new ArrayList<String>();
		List<String> shown = new ArrayList<String>();
		open(d -> {
			toggle(d, "迎２");
			click(table(d, CARS), 0, 0);
			// 09:05 leaves no time for 青木's boarding (2 minutes): refused
			Thread picker = pick("迎え時間", 545);
			Thread message = message(messages);
			click(table(d, STOPS), 1, 0);
			join(picker);
			join(message);
			picker = pick("迎え時間", 570);
			click(table(d, STOPS), 1, 0);
			join(picker);
			shown.addAll(stops(d));
			shown.add(fields(d).get(2).getText());
		});

		assertEquals(Arrays.asList("乗降時間2分以上を指定してください。"), messages);
		// 上田: 570 + movement 10 + 2; end 582 + 5 + 2
		assertEquals(Arrays.asList("09:05|青木", "09:30|井上", "09:42|上田", "09:49"), shown);
		assertEquals(Arrays.asList("1|2|25"), TestDb.query("SELECT userid1,userid2,transfer FROM transfertbl"));
	}

	@Test
	public void inquiryShowsTheRoutesOfTheWeekday() throws Exception {
		user(1, "青木", 5, 300);
		route(2, 11, 1, 480, 520, 1);
		List<String> rows = new ArrayList<String>();
		open(d -> {
			Thread inquiry = TestDb.onDialog("送迎内容照会(Pickup5210)", i -> rows.addAll(TestDb.tableText(i)));
			TestDb.button(d, "照会").doClick();
			join(inquiry);
		});

		assertTrue(rows.toString(), rows.contains("ハイエース|１便|08:00|||"));
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("||08:05|青木|")));
	}

	@Test
	public void aSendTripWithoutEarlierTripsStartsAtItsFixedTime() throws Exception {
		List<String> shown = new ArrayList<String>();
		open(d -> {
			toggle(d, "送１");
			click(table(d, CARS), 0, 0);
			shown.add(fields(d).get(1).getText());
		});

		// no 20 and no 11 of this car: time21, not 00:00
		assertEquals(Arrays.asList("16:00"), shown);
	}

	@Test
	public void aHandSetStartKeepsTheIdleGapOfItsOwnTrip() throws Exception {
		CommonArea.idle12 = 10;
		CommonArea.idle13 = 20;
		user(1, "青木", 5, 300);
		user(2, "井上", 5, 300);
		route(2, 12, 1, 540, 600, 2);
		List<String> messages = new ArrayList<String>();
		List<String> shown = new ArrayList<String>();
		open(d -> {
			toggle(d, "迎３");
			click(table(d, CARS), 0, 0);
			add(d, "青木");
			shown.add(fields(d).get(1).getText());
			TestDb.button(d, "指定").doClick();
			// 10:15 is past 600 + idle12 but before 600 + idle13: refused
			Thread picker = pick("出発", 615);
			Thread message = message(messages);
			mouse(fields(d).get(1), 5, 5);
			join(picker);
			message.interrupt();
			join(message);
			shown.add(fields(d).get(1).getText());
			picker = pick("出発", 630);
			mouse(fields(d).get(1), 5, 5);
			join(picker);
			shown.add(fields(d).get(1).getText());
			shown.addAll(stops(d));
		});

		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).startsWith("前の便との時間間隔がありません。"));
		// 13 starts at 600 + idle13 = 620; a start of 630 is taken and its stop is 630 + 5
		assertEquals(Arrays.asList("10:20", "10:20", "10:30", "10:35|青木"), shown);
	}

	//	---- the screen

	/**
	 * Opens the screen for Monday on the event thread and runs action on it there; then it closes.
	 * Shown from the event thread, the screen is in its modal loop before the watcher's action
	 * runs, and so is every dialog the action opens.
	 */
	private void open(Consumer<JDialog> action) throws Exception {
		Throwable[] failure = { null };
		Thread watcher = TestDb.onDialog("送迎ルート(Pickup5141)", d -> {
			try {
				action.accept(d);
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		SwingUtilities.invokeAndWait(() -> new Pickup5141(null, "", true, 2));
		watcher.join();
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	/** A mouse press and release on the cell: the table selects it, then the screen acts. */
	private void click(JTable table, int row, int col) {
		Rectangle r = table.getCellRect(row, col, true);
		mouse(table, r.x + r.width / 2, r.y + r.height / 2);
	}

	private void mouse(Component c, int x, int y) {
		long now = System.currentTimeMillis();
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private void toggle(JDialog d, String caption) {
		mouse(TestDb.button(d, caption), 5, 5);
	}

	/** `<` on the candidate of this name. */
	private void add(JDialog d, String name) {
		JTable candidates = table(d, CANDIDATES);
		click(candidates, rowOf(candidates, name), 0);
	}

	private void adjust(JDialog d) {
		Thread yes = answer(JOptionPane.YES_OPTION);
		TestDb.button(d, "調整").doClick();
		join(yes);
	}

	/** The stops as time|name. */
	private List<String> stops(JDialog d) {
		return rows(table(d, STOPS), 2);
	}

	/** Each row's first cols cells joined by "|". */
	private List<String> rows(JTable t, int cols) {
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < t.getRowCount(); r++) {
			List<String> cells = new ArrayList<String>();
			for (int c = 0; c < cols; c++) {
				cells.add(String.valueOf(t.getValueAt(r, c)));
			}
			rows.add(String.join("|", cells));
		}
		return rows;
	}

	private int rowOf(JTable t, String name) {
		for (int r = 0; r < t.getRowCount(); r++) {
			if (name.equals(t.getValueAt(r, 1))) {
				return r;
			}
		}
		return -1;
	}

	/** The table with these column headers. */
	private JTable table(Container c, String headers) {
		for (JTable t : find(c, JTable.class)) {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < t.getColumnCount(); i++) {
				names.add(t.getColumnName(i));
			}
			if (String.join(",", names).equals(headers)) {
				return t;
			}
		}
		throw new AssertionError("no table " + headers);
	}

	/** 曜日, 出発 and 到着, in that order. */
	private List<JTextField> fields(Container c) {
		return find(c, JTextField.class);
	}

	private <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	//	---- the modal dialogs it opens

	/** Picks the time in the TimePicker of this title and presses OK. */
	private Thread pick(String title, int minutes) {
		return TestDb.onDialog(title, p -> {
			List<JComboBox> combos = find(p, JComboBox.class);
			combos.get(0).setSelectedIndex(minutes / 60);
			combos.get(1).setSelectedIndex(minutes % 60 / 5);
			TestDb.button(p, "OK").doClick();
		});
	}

	/** Answers the next 確認 question. */
	private Thread answer(int option) {
		return TestDb.onDialog("確認", m -> find(m, JOptionPane.class).get(0).setValue(option));
	}

	/** Keeps the text of the next 確認 message. */
	private Thread message(List<String> messages) {
		return TestDb.onDialog("確認", m -> messages.add(String.valueOf(find(m, JOptionPane.class).get(0).getMessage())));
	}

	private void join(Thread thread) {
		try {
			thread.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	//	---- data

	private void user(int id, String name, int loadtime, int servtime) throws Exception {
		TestDb.user(id, name, "", "東京都" + id);
		TestDb.exec("UPDATE usertbl SET loadtime = ?, servtime = ? WHERE id = ?", loadtime, servtime, id);
	}

	/** A route head and its users, their stops at stime + 5, then 12 minutes apart. */
	private void route(int week, int pickup, int carid, int stime, int etime, int... users) throws Exception {
		TestDb.exec("INSERT INTO routeheadtbl (week,pickup,carid,code,cnt,inpflg,stime,etime,deldate) VALUES (?,?,?,?,?,0,?,?,'')",
				week, pickup, carid, carid * 100 + pickup, users.length, stime, etime);
		for (int i = 0; i < users.length; i++) {
			TestDb.exec("INSERT INTO routebodytbl (headid,userid,time,ptime,deldate) VALUES ((SELECT MAX(id) FROM routeheadtbl),?,?,0,'')",
					users[i], stime + 5 + 12 * i);
		}
	}
}
