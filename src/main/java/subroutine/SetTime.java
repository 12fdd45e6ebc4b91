/*
 * Converts between minutes from midnight and "hh:mm" text, in both directions.
 */
package subroutine;

/**
 * Times are minutes from midnight: 545 is "09:05".
 */
public class SetTime {

	public String minutetotime(int minutes) {
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	/**
	 * Spaces around either part are allowed, so " 9 : 05" gives 545.
	 */
	public int timetominute(String hhmm) {
		String[] part = hhmm.trim().split(":");
		return Integer.parseInt(part[0].trim()) * 60 + Integer.parseInt(part[1].trim());
	}
}
