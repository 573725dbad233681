/*
 * Picks a position from 1 to 9 in a nine-step cycle, plus a direction flag, for a given date,
 * using the solar-term times held in a ChartData. The fortune methods test a fixed sequence of
 * term timestamps from chart.currentTerms and chart.nextTerms, chosen by the offset fields. They
 * return at the first term the date has reached, stepping from that term's start value by either
 * the day pillar's offset or a day count. The year methods choose a direction from three such
 * terms and step by a year count, and computeMonthXing steps backward by month. All of these steps
 * go through the mod-9 arithmetic of cycleIndex and resolveIndex; the year methods also write two
 * term times into instance fields.
 */
package almanac.bazi;

import app.calendar.CalendarUtil;
import almanac.chart.ChartData;
import almanac.date.DayCounter;
import app.util.CyclicMath;

import java.util.ArrayList;
import java.util.Calendar;

public class BaziCalculator {
	/**
	 * Public and static, so every instance shares it and any caller can change it; it holds nine
	 * entries, the same count as the nine-step ring that cycleIndex walks.
	 */
	public static String[] palaceNames = {"坎", "坤", "震", "巽", "中", "乾", "兑", "艮", "离"};
	/**
	 * Positions in chart.currentTerms, and for the hour, minute and second offsets also in
	 * chart.nextTerms, whose term dates the methods read. They are public and mutable, so changing
	 * one changes which term every later call uses.
	 */
	public int yearOffset = 2;
	public int monthOffset = 6;
	public int dayOffset = 10;
	public int hourOffset = 14;
	public int minuteOffset = 18;
	public int secondOffset = 22;
	/**
	 * computeYearXing and computeYearXingWithOffset overwrite this with the month-offset term time
	 * before they read it, so after such a call it holds the last chart's value.
	 */
	public long monthTermTime = 1L;
	/**
	 * Written the same way with the minute-offset term time by both year methods.
	 */
	public long minuteTermTime = 4L;

	public BaziCalculator() {
		// the created lists are not kept
		new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();
	}

	/**
	 * Non-static inner class, so each instance is tied to the BaziCalculator that made it. index
	 * carries a cycle position (1 to 9 when a term or branch matched, else 0) and flag the
	 * direction used to reach it, true when counting up.
	 */
	public class Result {
		public int index = 0;
		public boolean flag = true;
	}

	/**
	 * Converts nine term times to GMT calendar fields, then tests them in a fixed order: the
	 * current second, minute, hour, day, month and year terms, then the next second, minute and
	 * hour terms. The first term the date has reached ends the search, with start values 7, 1, 6,
	 * 3, 9, 4, 7, 1, 6 and directions up, up, down, down, down, up, up, up, down. Reordering the
	 * blocks changes the answer whenever several terms are reached.
	 */
	public final Result computeFortune(int year, int month, int day, ChartData chart) {
		Result result = new Result();
		long yearTime = chart.currentTerms.get(yearOffset).date.getTime();
		long monthTime = chart.currentTerms.get(monthOffset).date.getTime();
		long dayTime = chart.currentTerms.get(dayOffset).date.getTime();
		long hourStart = chart.currentTerms.get(hourOffset).date.getTime();
		long hourEnd = chart.nextTerms.get(hourOffset).date.getTime();
		long minuteStart = chart.currentTerms.get(minuteOffset).date.getTime();
		long minuteEnd = chart.nextTerms.get(minuteOffset).date.getTime();
		long secondStart = chart.currentTerms.get(secondOffset).date.getTime();
		long secondEnd = chart.nextTerms.get(secondOffset).date.getTime();
		Calendar calSecondStart = Calendar.getInstance();
		// getInZone is handed the fresh Calendar and the timestamp, and its return value is kept
		// as the year. Month, day, hour and minute are then read from the same Calendar, with
		// MONTH raised by 1 because Calendar months count from 0.
		int secondStartYear = CyclicMath.getInZone("GMT", calSecondStart, secondStart, 1);
		int secondStartMonth = calSecondStart.get(Calendar.MONTH) + 1;
		int secondStartDay = calSecondStart.get(Calendar.DAY_OF_MONTH);
		int secondStartHour = calSecondStart.get(Calendar.HOUR_OF_DAY);
		int secondStartMinute = calSecondStart.get(Calendar.MINUTE);
		Calendar calSecondEnd = Calendar.getInstance();
		int secondEndYear = CyclicMath.getInZone("GMT", calSecondEnd, secondEnd, 1);
		int secondEndMonth = calSecondEnd.get(Calendar.MONTH) + 1;
		int secondEndDay = calSecondEnd.get(Calendar.DAY_OF_MONTH);
		int secondEndHour = calSecondEnd.get(Calendar.HOUR_OF_DAY);
		int secondEndMinute = calSecondEnd.get(Calendar.MINUTE);
		Calendar calMinuteStart = Calendar.getInstance();
		int minuteStartYear = CyclicMath.getInZone("GMT", calMinuteStart, minuteStart, 1);
		int minuteStartMonth = calMinuteStart.get(Calendar.MONTH) + 1;
		int minuteStartDay = calMinuteStart.get(Calendar.DAY_OF_MONTH);
		int minuteStartHour = calMinuteStart.get(Calendar.HOUR_OF_DAY);
		int minuteStartMinute = calMinuteStart.get(Calendar.MINUTE);
		Calendar calMinuteEnd = Calendar.getInstance();
		int minuteEndYear = CyclicMath.getInZone("GMT", calMinuteEnd, minuteEnd, 1);
		int minuteEndMonth = calMinuteEnd.get(Calendar.MONTH) + 1;
		int minuteEndDay = calMinuteEnd.get(Calendar.DAY_OF_MONTH);
		int minuteEndHour = calMinuteEnd.get(Calendar.HOUR_OF_DAY);
		int minuteEndMinute = calMinuteEnd.get(Calendar.MINUTE);
		Calendar calYearTime = Calendar.getInstance();
		int yearTimeYear = CyclicMath.getInZone("GMT", calYearTime, yearTime, 1);
		int yearTimeMonth = calYearTime.get(Calendar.MONTH) + 1;
		int yearTimeDay = calYearTime.get(Calendar.DAY_OF_MONTH);
		int yearTimeHour = calYearTime.get(Calendar.HOUR_OF_DAY);
		int yearTimeMinute = calYearTime.get(Calendar.MINUTE);
		Calendar calMonthTime = Calendar.getInstance();
		int monthTimeYear = CyclicMath.getInZone("GMT", calMonthTime, monthTime, 1);
		int monthTimeMonth = calMonthTime.get(Calendar.MONTH) + 1;
		int monthTimeDay = calMonthTime.get(Calendar.DAY_OF_MONTH);
		int monthTimeHour = calMonthTime.get(Calendar.HOUR_OF_DAY);
		int monthTimeMinute = calMonthTime.get(Calendar.MINUTE);
		Calendar calDayTime = Calendar.getInstance();
		int dayTimeYear = CyclicMath.getInZone("GMT", calDayTime, dayTime, 1);
		int dayTimeMonth = calDayTime.get(Calendar.MONTH) + 1;
		int dayTimeDay = calDayTime.get(Calendar.DAY_OF_MONTH);
		int dayTimeHour = calDayTime.get(Calendar.HOUR_OF_DAY);
		int dayTimeMinute = calDayTime.get(Calendar.MINUTE);
		Calendar calHourStart = Calendar.getInstance();
		int hourStartYear = CyclicMath.getInZone("GMT", calHourStart, hourStart, 1);
		int hourStartMonth = calHourStart.get(Calendar.MONTH) + 1;
		int hourStartDay = calHourStart.get(Calendar.DAY_OF_MONTH);
		int hourStartHour = calHourStart.get(Calendar.HOUR_OF_DAY);
		int hourStartMinute = calHourStart.get(Calendar.MINUTE);
		Calendar calHourEnd = Calendar.getInstance();
		int hourEndYear = CyclicMath.getInZone("GMT", calHourEnd, hourEnd, 1);
		int hourEndMonth = calHourEnd.get(Calendar.MONTH) + 1;
		int hourEndDay = calHourEnd.get(Calendar.DAY_OF_MONTH);
		int hourEndHour = calHourEnd.get(Calendar.HOUR_OF_DAY);
		int hourEndMinute = calHourEnd.get(Calendar.MINUTE);
		// Each block below compares a term's timestamp with date.timeMillis and the term's
		// calendar day with date's year, month and day.
		DateInfo date = new DateInfo(year, month, day, 0, 1);
		DayCounter counter = new DayCounter();
		// Day pillar of the requested date, from its offset to chart.anchorTime. Every block
		// passes this same string to resolveIndex, so the step count does not depend on which term
		// matched; only the start value and direction do.
		String ganzhi = sexagenaryAt(date.timeMillis, chart.anchorTime);

		// Check second start
		int currentYear = date.year;
		int diff = -1;
		// A term later than the date's timestamp still counts as reached (diff 0) when it falls on
		// the same calendar day. A later term on any other day leaves diff at -1.
		if (secondStart > date.timeMillis) {
			if (secondStartYear != currentYear || secondStartMonth != date.month || secondStartDay != date.day) {
				diff = -1;
			} else {
				diff = 0;
			}
		} else if (secondStartYear == currentYear) {
			int from = counter.dayOfYear(secondStartDay, secondStartMonth, secondStartYear);
			int to = counter.dayOfYear(date.day, date.month, date.year);
			diff = to - from;
		} else {
			int daysInStartYear = counter.daysInYear(secondStartYear);
			int daysFromStartToYearEnd = daysInStartYear - counter.dayOfYear(secondStartDay, secondStartMonth, secondStartYear);
			int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
			int totalDaysBetweenYears = 0;
			if (secondStartYear <= currentYear) {
				// The pre-increment skips the term's own year, which daysFromStartToYearEnd
				// already covers. The loop rewrites secondStartYear, which is not read again after
				// this block.
				while (++secondStartYear < currentYear) {
					totalDaysBetweenYears += counter.daysInYear(secondStartYear);
				}
			}
			diff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
		}
		// Any non-negative count means the date has reached this term. The later blocks repeat the
		// same three-way test for the other term times, so a change to the test has to be made in
		// each copy.
		if (diff >= 0) {
			// Counts up from 7 by the day pillar's offset mod 9; for an offset of 11, 11 % 9 = 2
			// and (7 + 2) % 9 = 0, which becomes 9.
			result.index = resolveIndex(ganzhi, 7, true);
			result.flag = true;
			return result;
		}

		// Check minute start
		int minuteCurrentYear = date.year;
		diff = -1;
		if (minuteStart > date.timeMillis) {
			if (minuteStartYear != minuteCurrentYear || minuteStartMonth != date.month || minuteStartDay != date.day) {
				diff = -1;
			} else {
				diff = 0;
			}
		} else if (minuteStartYear == minuteCurrentYear) {
			int from = counter.dayOfYear(minuteStartDay, minuteStartMonth, minuteStartYear);
			int to = counter.dayOfYear(date.day, date.month, date.year);
			diff = to - from;
		} else {
			int daysInStartYear = counter.daysInYear(minuteStartYear);
			int daysFromStartToYearEnd = daysInStartYear - counter.dayOfYear(minuteStartDay, minuteStartMonth, minuteStartYear);
			int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
			int totalDaysBetweenYears = 0;
			if (minuteStartYear <= minuteCurrentYear) {
				while (++minuteStartYear < minuteCurrentYear) {
					totalDaysBetweenYears += counter.daysInYear(minuteStartYear);
				}
			}
			diff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
		}
		if (diff >= 0) {
			// Minute term reached after the second term was not: start 1, counting up.
			result.index = resolveIndex(ganzhi, 1, true);
			result.flag = true;
			return result;
		}

		// Check hour start
		int hourCurrentYear = date.year;
		diff = -1;
		if (hourStart > date.timeMillis) {
			if (hourStartYear != hourCurrentYear || hourStartMonth != date.month || hourStartDay != date.day) {
				diff = -1;
			} else {
				diff = 0;
			}
		} else if (hourStartYear == hourCurrentYear) {
			int from = counter.dayOfYear(hourStartDay, hourStartMonth, hourStartYear);
			int to = counter.dayOfYear(date.day, date.month, date.year);
			diff = to - from;
		} else {
			int daysInStartYear = counter.daysInYear(hourStartYear);
			int daysFromStartToYearEnd = daysInStartYear - counter.dayOfYear(hourStartDay, hourStartMonth, hourStartYear);
			int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
			int totalDaysBetweenYears = 0;
			if (hourStartYear <= hourCurrentYear) {
				while (++hourStartYear < hourCurrentYear) {
					totalDaysBetweenYears += counter.daysInYear(hourStartYear);
				}
			}
			diff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
		}
		if (diff >= 0) {
			// From here on the hour, day and month terms count down. For start 6 and an offset of
			// 8, 6 - 8 = -2 becomes 7.
			result.index = resolveIndex(ganzhi, 6, false);
			result.flag = false;
			return result;
		}

		// Check day start
		int dayCurrentYear = date.year;
		diff = -1;
		if (dayTime > date.timeMillis) {
			if (dayTimeYear != dayCurrentYear || dayTimeMonth != date.month || dayTimeDay != date.day) {
				diff = -1;
			} else {
				diff = 0;
			}
		} else if (dayTimeYear == dayCurrentYear) {
			int from = counter.dayOfYear(dayTimeDay, dayTimeMonth, dayTimeYear);
			int to = counter.dayOfYear(date.day, date.month, date.year);
			diff = to - from;
		} else {
			int daysInStartYear = counter.daysInYear(dayTimeYear);
			int daysFromStartToYearEnd = daysInStartYear - counter.dayOfYear(dayTimeDay, dayTimeMonth, dayTimeYear);
			int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
			int totalDaysBetweenYears = 0;
			if (dayTimeYear <= dayCurrentYear) {
				while (++dayTimeYear < dayCurrentYear) {
					totalDaysBetweenYears += counter.daysInYear(dayTimeYear);
				}
			}
			diff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
		}
		if (diff >= 0) {
			result.index = resolveIndex(ganzhi, 3, false);
			result.flag = false;
			return result;
		}

		// Check month start
		int monthCurrentYear = date.year;
		diff = -1;
		if (monthTime > date.timeMillis) {
			if (monthTimeYear != monthCurrentYear || monthTimeMonth != date.month || monthTimeDay != date.day) {
				diff = -1;
			} else {
				diff = 0;
			}
		} else if (monthTimeYear == monthCurrentYear) {
			int from = counter.dayOfYear(monthTimeDay, monthTimeMonth, monthTimeYear);
			int to = counter.dayOfYear(date.day, date.month, date.year);
			diff = to - from;
		} else {
			int daysInStartYear = counter.daysInYear(monthTimeYear);
			int daysFromStartToYearEnd = daysInStartYear - counter.dayOfYear(monthTimeDay, monthTimeMonth, monthTimeYear);
			int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
			int totalDaysBetweenYears = 0;
			if (monthTimeYear <= monthCurrentYear) {
				while (++monthTimeYear < monthCurrentYear) {
					totalDaysBetweenYears += counter.daysInYear(monthTimeYear);
				}
			}
			diff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
		}
		if (diff >= 0) {
			result.index = resolveIndex(ganzhi, 9, false);
			result.flag = false;
			return result;
		}

		// Check year start
		int yearCurrentYear = date.year;
		diff = -1;
		// The year term is the last current-term test; if it is not reached either, the search
		// moves on to the times from chart.nextTerms.
		if (yearTime > date.timeMillis) {
			if (yearTimeYear != yearCurrentYear || yearTimeMonth != date.month || yearTimeDay != date.day) {
				diff = -1;
			} else {
				diff = 0;
			}
		} else if (yearTimeYear == yearCurrentYear) {
			int from = counter.dayOfYear(yearTimeDay, yearTimeMonth, yearTimeYear);
			int to = counter.dayOfYear(date.day, date.month, date.year);
			diff = to - from;
		} else {
			int daysInStartYear = counter.daysInYear(yearTimeYear);
			int daysFromStartToYearEnd = daysInStartYear - counter.dayOfYear(yearTimeDay, yearTimeMonth, yearTimeYear);
			int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
			int totalDaysBetweenYears = 0;
			if (yearTimeYear <= yearCurrentYear) {
				while (++yearTimeYear < yearCurrentYear) {
					totalDaysBetweenYears += counter.daysInYear(yearTimeYear);
				}
			}
			diff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
		}
		if (diff >= 0) {
			result.index = resolveIndex(ganzhi, 4, true);
			result.flag = true;
			return result;
		}

		// Check second end
		int secondEndCurrentYear = date.year;
		diff = -1;
		// The next-term blocks reuse the start values 7, 1 and 6 and the directions of the
		// matching current-term blocks.
		if (secondEnd > date.timeMillis) {
			if (secondEndYear != secondEndCurrentYear || secondEndMonth != date.month || secondEndDay != date.day) {
				diff = -1;
			} else {
				diff = 0;
			}
		} else if (secondEndYear == secondEndCurrentYear) {
			int from = counter.dayOfYear(secondEndDay, secondEndMonth, secondEndYear);
			int to = counter.dayOfYear(date.day, date.month, date.year);
			diff = to - from;
		} else {
			int daysInStartYear = counter.daysInYear(secondEndYear);
			int daysFromStartToYearEnd = daysInStartYear - counter.dayOfYear(secondEndDay, secondEndMonth, secondEndYear);
			int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
			int totalDaysBetweenYears = 0;
			if (secondEndYear <= secondEndCurrentYear) {
				while (++secondEndYear < secondEndCurrentYear) {
					totalDaysBetweenYears += counter.daysInYear(secondEndYear);
				}
			}
			diff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
		}
		if (diff >= 0) {
			result.index = resolveIndex(ganzhi, 7, true);
			result.flag = true;
			return result;
		}

		// Check minute end
		int minuteEndCurrentYear = date.year;
		diff = -1;
		if (minuteEnd > date.timeMillis) {
			if (minuteEndYear != minuteEndCurrentYear || minuteEndMonth != date.month || minuteEndDay != date.day) {
				diff = -1;
			} else {
				diff = 0;
			}
		} else if (minuteEndYear == minuteEndCurrentYear) {
			int from = counter.dayOfYear(minuteEndDay, minuteEndMonth, minuteEndYear);
			int to = counter.dayOfYear(date.day, date.month, date.year);
			diff = to - from;
		} else {
			int daysInStartYear = counter.daysInYear(minuteEndYear);
			int daysFromStartToYearEnd = daysInStartYear - counter.dayOfYear(minuteEndDay, minuteEndMonth, minuteEndYear);
			int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
			int totalDaysBetweenYears = 0;
			if (minuteEndYear <= minuteEndCurrentYear) {
				while (++minuteEndYear < minuteEndCurrentYear) {
					totalDaysBetweenYears += counter.daysInYear(minuteEndYear);
				}
			}
			diff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
		}
		if (diff >= 0) {
			result.index = resolveIndex(ganzhi, 1, true);
			result.flag = true;
			return result;
		}

		// Check hour end
		int hourEndCurrentYear = date.year;
		diff = -1;
		// The final block only assigns on a match; it does not return early as the others do.
		if (hourEnd > date.timeMillis) {
			if (hourEndYear != hourEndCurrentYear || hourEndMonth != date.month || hourEndDay != date.day) {
				diff = -1;
			} else {
				diff = 0;
			}
		} else if (hourEndYear == hourEndCurrentYear) {
			int from = counter.dayOfYear(hourEndDay, hourEndMonth, hourEndYear);
			int to = counter.dayOfYear(date.day, date.month, date.year);
			diff = to - from;
		} else {
			int daysInStartYear = counter.daysInYear(hourEndYear);
			int daysFromStartToYearEnd = daysInStartYear - counter.dayOfYear(hourEndDay, hourEndMonth, hourEndYear);
			int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
			int totalDaysBetweenYears = 0;
			if (hourEndYear <= hourEndCurrentYear) {
				while (++hourEndYear < hourEndCurrentYear) {
					totalDaysBetweenYears += counter.daysInYear(hourEndYear);
				}
			}
			diff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
		}
		// When nothing matches the default index 0 and flag true are returned.
		if (diff >= 0) {
			result.index = resolveIndex(ganzhi, 6, false);
			result.flag = false;
		}
		return result;
	}

	// Index from the year branch; counts forward once the date has reached the
	// minute-offset term, backward after the month-offset term only.
	public final Result computeYearXing(int year, int month, int day, ChartData chart) {
		// Stores both term times in the instance fields before use, so they reflect the last chart
		// passed to either year method.
		this.monthTermTime = chart.currentTerms.get(this.monthOffset).date.getTime();
		this.minuteTermTime = chart.currentTerms.get(minuteOffset).date.getTime();
		long minuteEnd = chart.nextTerms.get(minuteOffset).date.getTime();
		// Second character of the year pillar, used only to choose a branch group below; a
		// yearGanzhi shorter than two characters makes substring throw.
		String branch = chart.yearGanzhi.substring(1, 2);
		long monthTime = this.monthTermTime;
		Calendar calMonthTime = Calendar.getInstance();
		int monthTimeYear = CyclicMath.getInZone("GMT", calMonthTime, monthTime, 1);
		int monthTimeMonth = calMonthTime.get(Calendar.MONTH) + 1;
		int monthTimeDay = calMonthTime.get(Calendar.DAY_OF_MONTH);
		calMonthTime.get(Calendar.HOUR_OF_DAY);
		calMonthTime.get(Calendar.MINUTE);
		long minuteStart = this.minuteTermTime;
		Calendar calMinuteStart = Calendar.getInstance();
		int minuteStartYear = CyclicMath.getInZone("GMT", calMinuteStart, minuteStart, 1);
		int minuteStartMonth = calMinuteStart.get(Calendar.MONTH) + 1;
		int minuteStartDay = calMinuteStart.get(Calendar.DAY_OF_MONTH);
		calMinuteStart.get(Calendar.HOUR_OF_DAY);
		calMinuteStart.get(Calendar.MINUTE);
		Calendar calMinuteEnd = Calendar.getInstance();
		int minuteEndYear = CyclicMath.getInZone("GMT", calMinuteEnd, minuteEnd, 1);
		int minuteEndMonth = calMinuteEnd.get(Calendar.MONTH) + 1;
		int minuteEndDay = calMinuteEnd.get(Calendar.DAY_OF_MONTH);
		calMinuteEnd.get(Calendar.HOUR_OF_DAY);
		calMinuteEnd.get(Calendar.MINUTE);
		DayCounter counter = new DayCounter();
		DateInfo date = new DateInfo(year, month, day, 0, 1);
		int currentYear = date.year;
		int diff;
		// The same day-count test as in computeFortune, applied to the current minute-offset term.
		if (minuteStart > date.timeMillis) {
			if (minuteStartYear != currentYear || minuteStartMonth != date.month || minuteStartDay != date.day) {
				diff = -1;
			} else {
				diff = 0;
			}
		} else if (minuteStartYear == currentYear) {
			int from = counter.dayOfYear(minuteStartDay, minuteStartMonth, minuteStartYear);
			int to = counter.dayOfYear(date.day, date.month, date.year);
			diff = to - from;
		} else {
			int daysFromStartToYearEnd = counter.daysInYear(minuteStartYear) - counter.dayOfYear(minuteStartDay, minuteStartMonth, minuteStartYear);
			int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
			int totalDaysBetweenYears = 0;
			if (minuteStartYear <= currentYear) {
				while (++minuteStartYear < currentYear) {
					totalDaysBetweenYears += counter.daysInYear(minuteStartYear);
				}
			}
			diff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
		}
		boolean forward;
		// Minute term not yet reached: a reached month term means counting down. If the month term
		// is not reached either, the next minute term from chart.nextTerms decides, and the count
		// goes up only once that term is reached.
		if (diff < 0) {
			int monthCurrentYear = date.year;
			int monthDiff;
			if (monthTime > date.timeMillis) {
				if (monthTimeYear != monthCurrentYear || monthTimeMonth != date.month || monthTimeDay != date.day) {
					monthDiff = -1;
				} else {
					monthDiff = 0;
				}
			} else if (monthTimeYear == monthCurrentYear) {
				int from = counter.dayOfYear(monthTimeDay, monthTimeMonth, monthTimeYear);
				int to = counter.dayOfYear(date.day, date.month, date.year);
				monthDiff = to - from;
			} else {
				int daysFromStartToYearEnd = counter.daysInYear(monthTimeYear) - counter.dayOfYear(monthTimeDay, monthTimeMonth, monthTimeYear);
				int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
				int totalDaysBetweenYears = 0;
				if (monthTimeYear <= monthCurrentYear) {
					while (++monthTimeYear < monthCurrentYear) {
						totalDaysBetweenYears += counter.daysInYear(monthTimeYear);
					}
				}
				monthDiff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
			}
			if (monthDiff < 0) {
				int endCurrentYear = date.year;
				// Starts at -1, so a later next-term time on a different day leaves the direction
				// as down without needing an else branch.
				int endDiff = -1;
				if (minuteEnd > date.timeMillis) {
					if (minuteEndYear == endCurrentYear && minuteEndMonth == date.month && minuteEndDay == date.day) {
						endDiff = 0;
					}
				} else if (minuteEndYear == endCurrentYear) {
					int from = counter.dayOfYear(minuteEndDay, minuteEndMonth, minuteEndYear);
					int to = counter.dayOfYear(date.day, date.month, date.year);
					endDiff = to - from;
				} else {
					int daysFromStartToYearEnd = counter.daysInYear(minuteEndYear) - counter.dayOfYear(minuteEndDay, minuteEndMonth, minuteEndYear);
					int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
					int totalDaysBetweenYears = 0;
					if (minuteEndYear <= endCurrentYear) {
						while (++minuteEndYear < endCurrentYear) {
							totalDaysBetweenYears += counter.daysInYear(minuteEndYear);
						}
					}
					endDiff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
				}
				forward = endDiff >= 0;
			} else {
				forward = false;
			}
		} else {
			forward = true;
		}
		// chart.yearCount is the step count; cycleIndex drops its sign and uses it mod 9.
		int offset = chart.yearCount;
		// Three conditional assignments in turn; a branch in none of the groups keeps 0. For 寅
		// counting up with yearCount 5, (7 + 5) % 9 = 3; counting down, 3 - 5 = -2, which is
		// raised by 9 to 7.
		int index = branch.equals("子") || branch.equals("午") || branch.equals("卯") || branch.equals("酉")
				? cycleIndex(forward ? 1 : 9, offset, forward) : 0;
		index = branch.equals("寅") || branch.equals("申") || branch.equals("巳") || branch.equals("亥")
				? cycleIndex(forward ? 7 : 3, offset, forward) : index;
		index = branch.equals("辰") || branch.equals("戌") || branch.equals("丑") || branch.equals("未")
				? cycleIndex(forward ? 4 : 6, offset, forward) : index;
		Result result = new Result();
		result.flag = forward;
		result.index = index;
		return result;
	}

	// Same as computeYearXing, with the cycle offset given by the caller.
	public final Result computeYearXingWithOffset(int year, int month, int day, ChartData chart, int offset) {
		// Overwrites monthTermTime and minuteTermTime, just as computeYearXing does.
		this.monthTermTime = chart.currentTerms.get(this.monthOffset).date.getTime();
		this.minuteTermTime = chart.currentTerms.get(minuteOffset).date.getTime();
		long minuteEnd = chart.nextTerms.get(minuteOffset).date.getTime();
		String branch = chart.yearGanzhi.substring(1, 2);
		long monthTime = this.monthTermTime;
		Calendar calMonthTime = Calendar.getInstance();
		int monthTimeYear = CyclicMath.getInZone("GMT", calMonthTime, monthTime, 1);
		int monthTimeMonth = calMonthTime.get(Calendar.MONTH) + 1;
		int monthTimeDay = calMonthTime.get(Calendar.DAY_OF_MONTH);
		calMonthTime.get(Calendar.HOUR_OF_DAY);
		calMonthTime.get(Calendar.MINUTE);
		long minuteStart = this.minuteTermTime;
		Calendar calMinuteStart = Calendar.getInstance();
		int minuteStartYear = CyclicMath.getInZone("GMT", calMinuteStart, minuteStart, 1);
		int minuteStartMonth = calMinuteStart.get(Calendar.MONTH) + 1;
		int minuteStartDay = calMinuteStart.get(Calendar.DAY_OF_MONTH);
		calMinuteStart.get(Calendar.HOUR_OF_DAY);
		calMinuteStart.get(Calendar.MINUTE);
		Calendar calMinuteEnd = Calendar.getInstance();
		int minuteEndYear = CyclicMath.getInZone("GMT", calMinuteEnd, minuteEnd, 1);
		int minuteEndMonth = calMinuteEnd.get(Calendar.MONTH) + 1;
		int minuteEndDay = calMinuteEnd.get(Calendar.DAY_OF_MONTH);
		calMinuteEnd.get(Calendar.HOUR_OF_DAY);
		calMinuteEnd.get(Calendar.MINUTE);
		DayCounter counter = new DayCounter();
		DateInfo date = new DateInfo(year, month, day, 0, 1);
		int currentYear = date.year;
		int diff;
		if (minuteStart > date.timeMillis) {
			if (minuteStartYear != currentYear || minuteStartMonth != date.month || minuteStartDay != date.day) {
				diff = -1;
			} else {
				diff = 0;
			}
		} else if (minuteStartYear == currentYear) {
			int from = counter.dayOfYear(minuteStartDay, minuteStartMonth, minuteStartYear);
			int to = counter.dayOfYear(date.day, date.month, date.year);
			diff = to - from;
		} else {
			int daysFromStartToYearEnd = counter.daysInYear(minuteStartYear) - counter.dayOfYear(minuteStartDay, minuteStartMonth, minuteStartYear);
			int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
			int totalDaysBetweenYears = 0;
			if (minuteStartYear <= currentYear) {
				while (++minuteStartYear < currentYear) {
					totalDaysBetweenYears += counter.daysInYear(minuteStartYear);
				}
			}
			diff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
		}
		boolean forward;
		if (diff < 0) {
			int monthCurrentYear = date.year;
			int monthDiff;
			if (monthTime > date.timeMillis) {
				if (monthTimeYear != monthCurrentYear || monthTimeMonth != date.month || monthTimeDay != date.day) {
					monthDiff = -1;
				} else {
					monthDiff = 0;
				}
			} else if (monthTimeYear == monthCurrentYear) {
				int from = counter.dayOfYear(monthTimeDay, monthTimeMonth, monthTimeYear);
				int to = counter.dayOfYear(date.day, date.month, date.year);
				monthDiff = to - from;
			} else {
				int daysFromStartToYearEnd = counter.daysInYear(monthTimeYear) - counter.dayOfYear(monthTimeDay, monthTimeMonth, monthTimeYear);
				int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
				int totalDaysBetweenYears = 0;
				if (monthTimeYear <= monthCurrentYear) {
					while (++monthTimeYear < monthCurrentYear) {
						totalDaysBetweenYears += counter.daysInYear(monthTimeYear);
					}
				}
				monthDiff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
			}
			if (monthDiff < 0) {
				int endCurrentYear = date.year;
				int endDiff = -1;
				if (minuteEnd > date.timeMillis) {
					if (minuteEndYear == endCurrentYear && minuteEndMonth == date.month && minuteEndDay == date.day) {
						endDiff = 0;
					}
				} else if (minuteEndYear == endCurrentYear) {
					int from = counter.dayOfYear(minuteEndDay, minuteEndMonth, minuteEndYear);
					int to = counter.dayOfYear(date.day, date.month, date.year);
					endDiff = to - from;
				} else {
					int daysFromStartToYearEnd = counter.daysInYear(minuteEndYear) - counter.dayOfYear(minuteEndDay, minuteEndMonth, minuteEndYear);
					int daysFromYearStartToTarget = counter.dayOfYear(date.day, date.month, date.year);
					int totalDaysBetweenYears = 0;
					if (minuteEndYear <= endCurrentYear) {
						while (++minuteEndYear < endCurrentYear) {
							totalDaysBetweenYears += counter.daysInYear(minuteEndYear);
						}
					}
					endDiff = daysFromStartToYearEnd + daysFromYearStartToTarget + totalDaysBetweenYears;
				}
				forward = endDiff >= 0;
			} else {
				forward = false;
			}
		} else {
			forward = true;
		}
		// The caller's offset takes the place of chart.yearCount; a negative value steps the same
		// as its absolute value, and 0 returns the group's start value.
		int index = branch.equals("子") || branch.equals("午") || branch.equals("卯") || branch.equals("酉")
				? cycleIndex(forward ? 1 : 9, offset, forward) : 0;
		index = branch.equals("寅") || branch.equals("申") || branch.equals("巳") || branch.equals("亥")
				? cycleIndex(forward ? 7 : 3, offset, forward) : index;
		index = branch.equals("辰") || branch.equals("戌") || branch.equals("丑") || branch.equals("未")
				? cycleIndex(forward ? 4 : 6, offset, forward) : index;
		Result result = new Result();
		result.flag = forward;
		result.index = index;
		return result;
	}

	/**
	 * Uses the same term order, start values and directions as computeFortune. Each term time is
	 * first moved forward to the next day whose sexagenaryAt string is 甲子, and the step count is
	 * the day count from that day to the date, not the day pillar's offset.
	 */
	public final Result computeFortuneBySolar(int year, int month, int day, ChartData chart) {
		Result result = new Result();
		long yearTime = chart.currentTerms.get(yearOffset).date.getTime();
		long monthTime = chart.currentTerms.get(monthOffset).date.getTime();
		long dayTime = chart.currentTerms.get(dayOffset).date.getTime();
		long hourStart = chart.currentTerms.get(hourOffset).date.getTime();
		long hourEnd = chart.nextTerms.get(hourOffset).date.getTime();
		long minuteStart = chart.currentTerms.get(minuteOffset).date.getTime();
		long minuteEnd = chart.nextTerms.get(minuteOffset).date.getTime();
		long secondStart = chart.currentTerms.get(secondOffset).date.getTime();
		long secondEnd = chart.nextTerms.get(secondOffset).date.getTime();
		// Each search walks day by day from the term time, so nine searches can cost up to about
		// 550 calls to sexagenaryAt.
		DateInfo minuteStartDate = findNextSexagenary(minuteStart, chart.anchorTime);
		DateInfo minuteEndDate = findNextSexagenary(minuteEnd, chart.anchorTime);
		DateInfo secondStartDate = findNextSexagenary(secondStart, chart.anchorTime);
		DateInfo secondEndDate = findNextSexagenary(secondEnd, chart.anchorTime);
		DateInfo yearDate = findNextSexagenary(yearTime, chart.anchorTime);
		DateInfo monthDate = findNextSexagenary(monthTime, chart.anchorTime);
		DateInfo dayDate = findNextSexagenary(dayTime, chart.anchorTime);
		DateInfo hourStartDate = findNextSexagenary(hourStart, chart.anchorTime);
		DateInfo hourEndDate = findNextSexagenary(hourEnd, chart.anchorTime);
		DateInfo date = new DateInfo(year, month, day, 0, 1);
		DayCounter counter = new DayCounter();
		// A non-negative daysBetween result counts as reached. For start 7 counting up with diff
		// 11, 11 % 9 = 2 and (7 + 2) % 9 = 0, which cycleIndex lifts to 9.
		int diff = counter.daysBetween(secondStartDate, date);
		if (diff >= 0) {
			result.index = cycleIndex(7, diff, true);
			result.flag = true;
			return result;
		}
		diff = counter.daysBetween(minuteStartDate, date);
		if (diff >= 0) {
			result.index = cycleIndex(1, diff, true);
			result.flag = true;
			return result;
		}
		// The hour, day and month steps count down. For start 6 and diff 20, 20 % 9 = 2 gives 4.
		diff = counter.daysBetween(hourStartDate, date);
		if (diff >= 0) {
			result.index = cycleIndex(6, diff, false);
			result.flag = false;
			return result;
		}
		diff = counter.daysBetween(dayDate, date);
		if (diff >= 0) {
			result.index = cycleIndex(3, diff, false);
			result.flag = false;
			return result;
		}
		diff = counter.daysBetween(monthDate, date);
		if (diff >= 0) {
			result.index = cycleIndex(9, diff, false);
			result.flag = false;
			return result;
		}
		diff = counter.daysBetween(yearDate, date);
		if (diff >= 0) {
			result.index = cycleIndex(4, diff, true);
			result.flag = true;
			return result;
		}
		// Only if no current-term day was reached are the shifted next-term days tried.
		diff = counter.daysBetween(secondEndDate, date);
		if (diff >= 0) {
			result.index = cycleIndex(7, diff, true);
			result.flag = true;
			return result;
		}
		diff = counter.daysBetween(minuteEndDate, date);
		if (diff >= 0) {
			result.index = cycleIndex(1, diff, true);
			result.flag = true;
			return result;
		}
		// If no term has been reached the result keeps index 0 and flag true.
		diff = counter.daysBetween(hourEndDate, date);
		if (diff >= 0) {
			result.index = cycleIndex(6, diff, false);
			result.flag = false;
		}
		return result;
	}

	public String sexagenaryAt(long timestamp, long anchor) {
		// Whole days from anchor plus 40, then mod 60, picks one of CalendarUtil.ganzhi. The
		// division truncates toward zero, so part-days are dropped. A timestamp 25 days after
		// anchor gives 65 % 60 = 5. A timestamp more than 40 days before anchor gives a negative
		// remainder, and indexing the array with it throws.
		int diffDays = (int) ((timestamp - anchor) / 86400000L) + 40;
		int index = diffDays % 60;
		return CalendarUtil.ganzhi[index];
	}

	/**
	 * Same arithmetic as cycleIndex, but the step count is CalendarUtil.ganzhiOffset of the given
	 * string. computeFortune passes the whole day-pillar string here.
	 */
	public final int resolveIndex(String branch, int start, boolean isNearSun) {
		int offset = CalendarUtil.ganzhiOffset(branch);
		int index = 0;
		// An offset of 0 returns start unchanged. Otherwise the sign is dropped and only the
		// remainder mod 9 matters, so 10 steps act like 1.
		if (offset > 0 || offset < 0) {
			if (offset < 0) {
				offset *= -1;
			}
			int cycleOffset = offset % 9;
			// Counting up takes (start + c) % 9 and counting down takes start - c; either can land
			// at 0 or below. Adding 9 once brings it back into 1 to 9, because start is at most 9
			// and c at most 8. For example, 3 - 8 = -5 becomes 4.
			index = isNearSun ? (start + cycleOffset) % 9 : start - cycleOffset;
			if (index <= 0) {
				index += 9;
			}
		} else {
			index = start;
		}
		return index;
	}

	/**
	 * Steps start around a 1-to-9 ring by offset, up when isNearSun is true and down otherwise.
	 * For start 6 and offset 20 counting down, 20 % 9 = 2 and 6 - 2 = 4; for start 9 and offset 9,
	 * the remainder 0 leaves (9 + 0) % 9 = 0, which becomes 9.
	 */
	public final int cycleIndex(int start, int offset, boolean isNearSun) {
		int index = 0;
		if (offset > 0 || offset < 0) {
			if (offset < 0) {
				offset *= -1;
			}
			int cycleOffset = offset % 9;
			index = isNearSun ? (start + cycleOffset) % 9 : start - cycleOffset;
			if (index <= 0) {
				index += 9;
			}
		} else {
			index = start;
		}
		return index;
	}

	/**
	 * Walks forward one day at a time from startTimestamp until sexagenaryAt returns 甲子; a start
	 * that already gives it is returned unchanged. The counter caps the walk at 61 steps, so a
	 * string that is never produced ends the loop 61 days later. The returned time keeps the
	 * start's time of day.
	 */
	public final DateInfo findNextSexagenary(long startTimestamp, long anchor) {
		String ganzhi = sexagenaryAt(startTimestamp, anchor);
		int maxSearchDays = 60;
		int searchCount = 0;
		long currentTimestamp = startTimestamp;
		while (searchCount <= maxSearchDays && !ganzhi.equals("甲子")) {
			currentTimestamp += 86400000L;
			ganzhi = sexagenaryAt(currentTimestamp, anchor);
			++searchCount;
		}
		return new DateInfo(currentTimestamp);
	}

	/**
	 * Maps a year in 1900 to 2099 to 1 through 9 by reducing its last two digits to a single digit
	 * and subtracting it from 10 (1900s) or 9 (2000s). Any other year returns 0.
	 */
	public int yearStemIndex(int year) {
		int ganIndex = 0;
		if (year >= 1900 && year <= 1999) {
			int offset = year - 1900;
			ganIndex = 10;
			if (offset >= 10) {
				int tens = offset / 10;
				int units = offset % 10;
				int sum = tens + units;
				// Two digits sum to at most 18, so one more reduction always reaches a single
				// digit. For 1987, 8 + 7 = 15, then 1 + 5 = 6, and 10 - 6 = 4.
				if (sum >= 10) {
					tens = sum / 10;
					units = sum % 10;
					sum = tens + units;
				}
				// Here sum is 1 to 9, so 10 - sum stays in 1 to 9 and needs no wrap.
				ganIndex -= sum;
			} else {
				ganIndex -= offset;
				// 1900 gives 10 - 0 = 10, which wraps to 1.
				if (ganIndex == 10) {
					ganIndex = 1;
				}
			}
		} else if (year >= 2000 && year <= 2099) {
			int offset = year - 2000;
			ganIndex = 9;
			if (offset >= 10) {
				int tens = offset / 10;
				int units = offset % 10;
				int sum = tens + units;
				if (sum >= 10) {
					tens = sum / 10;
					units = sum % 10;
					sum = tens + units;
				}
				// For 2019, 1 + 9 = 10 reduces to 1, giving 9 - 1 = 8.
				ganIndex -= sum;
				// A digit sum of 9, as in 2018 (1 + 8), gives 0, which is shown as 9.
				if (ganIndex == 0) {
					ganIndex = 9;
				}
			} else {
				ganIndex -= offset;
				// 2009 likewise gives 9 - 9 = 0, shown as 9; 2000 gives 9 directly.
				if (ganIndex == 0) {
					ganIndex = 9;
				}
			}
		}
		return ganIndex;
	}

	/**
	 * Always counts backward from 8, 2 or 5 by the branch group of chart.monthGanzhi, which holds
	 * the year pillar (see ChartData), with monthIndex - 1 steps, so the first month yields the
	 * start value itself. A branch outside the three groups returns 0.
	 */
	public final int computeMonthXing(ChartData chart) {
		// For the third month with a 子-group branch, the offset is 2, so 8 - 2 = 6. The eleventh
		// month gives offset 10, taken as 1, so the result is 7.
		int offset = chart.monthIndex - 1;
		// Logs the offset here and the result below, under the tag "test"; passing an int cannot
		// alter the local values used for the return.
		CyclicMath.logValue("monthIndexOffset ", offset, "test");
		int monthXingIndex = 0;
		String branch = chart.monthGanzhi.substring(1, 2);
		// The groups are tested with separate ifs rather than else-if; since the groups share no
		// branch, at most one assignment applies.
		if (branch.equals("子") || branch.equals("午") || branch.equals("卯") || branch.equals("酉")) {
			monthXingIndex = cycleIndex(8, offset, false);
		}
		if (branch.equals("寅") || branch.equals("申") || branch.equals("巳") || branch.equals("亥")) {
			monthXingIndex = cycleIndex(2, offset, false);
		}
		if (branch.equals("辰") || branch.equals("戌") || branch.equals("丑") || branch.equals("未")) {
			monthXingIndex = cycleIndex(5, offset, false);
		}
		CyclicMath.logValue("_monthXingIndex ", monthXingIndex, "test");
		return monthXingIndex;
	}
}
