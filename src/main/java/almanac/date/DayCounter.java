/*
 * Day-counting helpers built on java.time and GMT milliseconds.
 */
package almanac.date;

import almanac.bazi.DateInfo;

import java.time.LocalDate;
import java.time.Year;

public class DayCounter {
	public int dayOfYear(int day, int month, int year) {
		return LocalDate.of(year, month, day).getDayOfYear();
	}

	public int daysInYear(int year) {
		return Year.isLeap(year) ? 366 : 365;
	}

	// whole calendar days from one date to the other
	public int daysBetween(DateInfo from, DateInfo to) {
		// Floor division by 86,400,000 ms gives GMT day numbers, so 23:00 to 01:00 the next day
		// counts as 1.
		return (int) (Math.floorDiv(to.timeMillis, 86400000L) - Math.floorDiv(from.timeMillis, 86400000L));
	}
}
