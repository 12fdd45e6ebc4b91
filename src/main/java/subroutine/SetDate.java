package subroutine;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Leaves the date as yyyymmdd in savdate and its weekday in savweek (1 = Sunday … 7 = Saturday).
 */
public class SetDate {

	public static int savdate;
	public static int savweek;

	public void fmtDate(int yyyymmdd) {
		addDate(yyyymmdd, 0);
	}

	/** The date n days after yyyymmdd. */
	public void addDate(int yyyymmdd, int n) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100);
		cal.add(Calendar.DATE, n);
		savdate = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DATE);
		savweek = cal.get(Calendar.DAY_OF_WEEK);
	}

	/** The text as yyyymmdd, or 0 when it is no valid date of eight digits. */
	public int chkDate(String text) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		fmt.setLenient(false);
		try {
			if (text.trim().matches("[0-9]{8}")) {
				fmt.parse(text.trim());
				return Integer.parseInt(text.trim());
			}
		} catch (Exception e) {
		}
		return 0;
	}
}
