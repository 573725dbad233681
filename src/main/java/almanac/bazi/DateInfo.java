/*
 * Holds a year, month and day together with a wall-clock time stored as GMT milliseconds, built
 * either from its fields or from milliseconds.
 */
package almanac.bazi;

import java.util.Calendar;
import java.util.TimeZone;

/** A wall-clock time encoded as GMT milliseconds, like the term times. */
public class DateInfo {
	public int year;
	public int month;
	public int day;
	public long timeMillis;

	public DateInfo(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.clear();
		// Calendar counts months from 0. clear() first zeroes the seconds and milliseconds, so
		// equal inputs give equal timeMillis.
		calendar.set(year, month - 1, day, hour, minute);
		this.year = year;
		this.month = month;
		this.day = day;
		this.timeMillis = calendar.getTimeInMillis();
	}

	public DateInfo(long timeMillis) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTimeInMillis(timeMillis);
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH) + 1;
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
		this.timeMillis = timeMillis;
	}
}
