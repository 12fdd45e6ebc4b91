/*
 * Drives the use-day editors for one user through the list dialog Pickup1111, then checks the list
 * it shows and the canceltbl rows left behind. An extra day is one kind 1 row. An absence range is
 * kind 3 rows, one for each of the user's use days inside it, and each row carries the whole
 * range. Each test registers dialog watchers by title before the dialog appears and joins every
 * watcher before asserting, because the watchers run on other threads.
 */
package pickup1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import testutil.TestDb;

/**
 * Each job is driven through Pickup1111: its action opens the editor (a nested modal dialog),
 * whose own watcher fills the fields and presses the button; Pickup1111's list is read after the
 * editor has closed and the list reloaded.
 */
public class Pickup1111Test {

	/**
	 * Dialog titles that TestDb.onDialog waits for; they must match the titles the dialogs are
	 * given.
	 */
	private static final String LIST = "利用日変更・キャンセル(Pickup1111)";
	private static final String EXTRA = "利用日追加(Pickup1112)";
	private static final String ABSENCE = "利用日休み(Pickup1113)";

	/** A Monday at least a week ahead, so that every day used here is listed (date >= today). */
	private final LocalDate monday = LocalDate.now().plusDays(7).with(TemporalAdjusters.next(DayOfWeek.MONDAY));

	@Before
	public void setUp() throws Exception {
		TestDb.fresh();
		TestDb.user(1, "山田", "太郎", "東京都");
	}

	@Test
	public void addsAnExtraDay() throws Exception {
		LocalDate day = monday.plusDays(5);
		boolean[] closed = {false};
		Thread editor = TestDb.onDialog(EXTRA, d -> {
			fields(d).get(0).setText(ymd(day));
			TestDb.button(d, "登録").doClick();
			// Read right after the press, so it records whether 登録 closed the editor itself.
			closed[0] = !d.isVisible();
		});
		List<String> rows = openList(d -> TestDb.button(d, "追加").doClick());
		editor.join();

		assertTrue(closed[0]);
		assertTrue(rows.toString(), rows.contains("追加|" + jp(day) + "|"));
		String d = ymd(day);
		assertEquals(Arrays.asList("1|1|" + d + "|" + d + "|" + d + "|"),
				TestDb.query("SELECT userid,kind,date,datefrom,dateto,deldate FROM canceltbl"));
		// The stamp is 17 characters long, as a yyyyMMddHHmmssSSS stamp is, and a new row gets the
		// same stamp for adddate and uptdate.
		assertEquals(1, TestDb.query("SELECT id FROM canceltbl WHERE length(adddate) = 17 AND uptdate = adddate").size());
	}

	@Test
	public void addsAnAbsenceRangeWithRowsOnUseDaysOnly() throws Exception {
		// User 1 keeps only Monday, Wednesday and Friday as use days, so the Monday-to-Sunday
		// range below gives exactly three rows.
		TestDb.exec("UPDATE usertbl SET sun = 0, tue = 0, thu = 0, sat = 0 WHERE id = 1");
		LocalDate sunday = monday.plusDays(6);
		Thread editor = TestDb.onDialog(ABSENCE, d -> {
			fields(d).get(0).setText(ymd(monday));
			fields(d).get(1).setText(ymd(sunday));
			TestDb.button(d, "登録").doClick();
		});
		List<String> rows = openList(d -> TestDb.button(d, "休み").doClick());
		editor.join();

		// The list shows the absence once, as its range, not as its separate days.
		assertTrue(rows.toString(), rows.contains("休み|" + jp(monday) + "から" + jp(sunday) + "|"));
		String range = "|" + ymd(monday) + "|" + ymd(sunday);
		assertEquals(Arrays.asList(
				"3|" + ymd(monday) + range,
				"3|" + ymd(monday.plusDays(2)) + range,
				"3|" + ymd(monday.plusDays(4)) + range),
				TestDb.query("SELECT kind,date,datefrom,dateto FROM canceltbl WHERE userid = 1 ORDER BY date"));
	}

	@Test
	public void changesEveryRowOfAnAbsence() throws Exception {
		LocalDate friday = monday.plusDays(4);
		// Two rows make one absence for user 1. An absence of user 2 with the same range, and an
		// extra day of user 1, must come through untouched.
		insert(1, 3, monday, monday, friday);
		insert(1, 3, friday, monday, friday);
		insert(2, 3, monday, monday, friday);
		insert(1, 1, monday.plusDays(5), monday.plusDays(5), monday.plusDays(5));
		LocalDate newfrom = monday.plusDays(7);
		LocalDate newto = monday.plusDays(8);
		List<String> shown = new ArrayList<String>();
		Thread editor = TestDb.onDialog(ABSENCE, d -> {
			shown.add(fields(d).get(0).getText() + "-" + fields(d).get(1).getText());
			fields(d).get(0).setText(ymd(newfrom));
			fields(d).get(1).setText(ymd(newto));
			TestDb.button(d, "登録").doClick();
		});
		// Column 1 of the first line that starts with 休み opens the editor on that absence.
		List<String> rows = openList(d -> press(d, "休み", 1));
		editor.join();

		// The editor opened showing the absence's stored range.
		assertEquals(Arrays.asList(ymd(monday) + "-" + ymd(friday)), shown);
		assertTrue(rows.toString(), rows.contains("休み|" + jp(newfrom) + "から" + jp(newto) + "|"));
		assertFalse(rows.toString(), rows.contains("休み|" + jp(monday) + "から" + jp(friday) + "|"));
		// The new rows keep the adddate of the rows they replace, and both new days count as use
		// days for user 1.
		String range = "|" + ymd(newfrom) + "|" + ymd(newto) + "|20240101000000000";
		assertEquals(Arrays.asList(
				"1|1|" + ymd(monday.plusDays(5)) + "|" + ymd(monday.plusDays(5)) + "|" + ymd(monday.plusDays(5)) + "|20240101000000000",
				"1|3|" + ymd(newfrom) + range,
				"1|3|" + ymd(newto) + range,
				"2|3|" + ymd(monday) + "|" + ymd(monday) + "|" + ymd(friday) + "|20240101000000000"),
				TestDb.query("SELECT userid,kind,date,datefrom,dateto,adddate FROM canceltbl ORDER BY userid,kind,date"));
	}

	@Test
	public void deletesAnExtraDay() throws Exception {
		LocalDate day1 = monday.plusDays(5);
		LocalDate day2 = monday.plusDays(12);
		insert(1, 1, day1, day1, day1);
		insert(1, 1, day2, day2, day2);
		List<String> shown = new ArrayList<String>();
		Thread editor = TestDb.onDialog(EXTRA, d -> {
			shown.add(fields(d).get(0).getText() + "|" + fields(d).get(0).isEditable());
			TestDb.button(d, "削除").doClick();
		});
		// Column 2 of the line for the first day opens the editor on that row alone.
		List<String> rows = openList(d -> press(d, "追加|" + jp(day1), 2));
		editor.join();

		// The editor shows the row's date but does not let it be edited.
		assertEquals(Arrays.asList(ymd(day1) + "|false"), shown);
		assertFalse(rows.toString(), rows.contains("追加|" + jp(day1) + "|"));
		assertTrue(rows.toString(), rows.contains("追加|" + jp(day2) + "|"));
		// The deleted row is gone from the table itself, not just marked with a deldate.
		assertEquals(Arrays.asList(ymd(day2)), TestDb.query("SELECT date FROM canceltbl"));
	}

	@Test
	public void refusesEmptyOrInvalidDatesAndRangesWithoutUseDays() throws Exception {
		// Without Saturday and Sunday as use days, the weekend range tried last holds no use day.
		TestDb.exec("UPDATE usertbl SET sat = 0, sun = 0 WHERE id = 1");
		List<String> messages = new ArrayList<String>();
		List<Boolean> open = new ArrayList<Boolean>();
		Thread extra = TestDb.onDialog(EXTRA, d -> {
			// Pressing 登録 with the date field empty must show the date message.
			clickExpectingMessage(d, messages);
			open.add(d.isVisible());
		});
		Thread absence = TestDb.onDialog(ABSENCE, d -> {
			// In order: an end that is no calendar date, an end before the start, and a weekend
			// range with no use day. Each gives the matching expected message.
			String[][] inputs = {
				{ymd(monday), "20250230"},
				{ymd(monday.plusDays(1)), ymd(monday)},
				{ymd(monday.plusDays(5)), ymd(monday.plusDays(6))},
			};
			for (String[] input : inputs) {
				fields(d).get(0).setText(input[0]);
				fields(d).get(1).setText(input[1]);
				clickExpectingMessage(d, messages);
			}
			open.add(d.isVisible());
		});
		openList(d -> {
			TestDb.button(d, "追加").doClick();
			TestDb.button(d, "休み").doClick();
		});
		extra.join();
		absence.join();

		assertEquals(Arrays.asList(
				"日付を正しく入力して下さい。（例 20240105）",
				"日付を正しく入力して下さい。（例 20240105）",
				"期間を正しく入力して下さい。",
				"期間内に利用日がありません。"), messages);
		// A refused entry leaves its editor open.
		assertEquals(Arrays.asList(true, true), open);
		// No refused entry writes a row.
		assertEquals(0, TestDb.query("SELECT id FROM canceltbl").size());
	}

	/** Opens Pickup1111 for user 1, runs action on it, and returns its list as it then stands. */
	private List<String> openList(Consumer<JDialog> action) throws Exception {
		List<String> rows = new ArrayList<String>();
		// The watcher reads the list only after action returns, so the list reflects any editor
		// that action opened and closed.
		Thread watcher = TestDb.onDialog(LIST, d -> {
			action.accept(d);
			rows.addAll(TestDb.tableText(d));
		});
		// invokeAndWait runs the constructor on the event thread, and the join then waits until
		// the watcher has read the list.
		SwingUtilities.invokeAndWait(() -> new Pickup1111(null, "", true, 1));
		watcher.join();
		return rows;
	}

	/** Presses 登録 and keeps the text of the message that it shows. */
	private void clickExpectingMessage(JDialog d, List<String> messages) {
		// The watcher is set before the press, because the message dialog appears during it.
		Thread message = TestDb.onDialog("確認", m -> messages.add(String.valueOf(find(m, JOptionPane.class).get(0).getMessage())));
		TestDb.button(d, "登録").doClick();
		try {
			message.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A mouse press on column col of the first list line that starts with text. */
	private void press(JDialog d, String text, int col) {
		for (JTable table : find(d, JTable.class)) {
			// Only the table whose first column is named 区分 holds the list lines.
			if (!table.getColumnName(0).equals("区分")) {
				continue;
			}
			for (int row = 0; row < table.getRowCount(); row++) {
				// Cells 0 and 1 are joined by "|" to match against text, so text may give the kind
				// alone or the kind and a date.
				if ((table.getValueAt(row, 0) + "|" + table.getValueAt(row, 1)).startsWith(text)) {
					Rectangle r = table.getCellRect(row, col, true);
					// A pressed event at the cell's centre is what opens the editor in the tests
					// above.
					table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
							InputEvent.BUTTON1_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
					return;
				}
			}
		}
		// Fails the test when no line matches.
		throw new AssertionError("no line " + text);
	}

	private List<JTextField> fields(Container c) {
		return find(c, JTextField.class);
	}

	/**
	 * Searches depth first in component order, so get(0) of the result is the first matching
	 * component in the dialog's tree.
	 */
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

	private void insert(int userid, int kind, LocalDate date, LocalDate from, LocalDate to) throws Exception {
		// Each row is live (empty deldate) with a fixed adddate and uptdate, so tests can tell
		// kept rows from new ones.
		TestDb.exec("INSERT INTO canceltbl (userid,kind,date,datefrom,dateto,reason,adddate,uptdate,deldate)"
				+ " VALUES (?,?,?,?,?,'','20240101000000000','20240101000000000','')",
				userid, kind, Integer.parseInt(ymd(date)), Integer.parseInt(ymd(from)), Integer.parseInt(ymd(to)));
	}

	/**
	 * The yyyyMMdd form, as typed into the editors and stored in canceltbl.
	 */
	private static String ymd(LocalDate d) {
		return d.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/**
	 * The form that dates take in the list lines.
	 */
	private static String jp(LocalDate d) {
		return d.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
	}
}
