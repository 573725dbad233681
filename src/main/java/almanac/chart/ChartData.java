package almanac.chart;

import app.calendar.TermRecord;

import java.util.List;

public class ChartData {
	// TermTable.termsOfYear of the date's year and of the year before it
	public List<TermRecord> currentTerms;
	public List<TermRecord> nextTerms;
	// midnight of 1900-01-31, a 甲辰 day
	public long anchorTime;
	// the pillar whose branch picks the hour star's start: the day pillar
	public String yearGanzhi;
	// the pillar whose branch picks the month star's start: the year pillar
	public String monthGanzhi;
	// hour steps from 子
	public int yearCount;
	// month 1..12 from 立春
	public int monthIndex;
}
