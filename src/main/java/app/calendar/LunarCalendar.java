/*
 * Derives a birth chart from a Gregorian date and time. It computes year, month, day and hour
 * pillars from solar term tables, a run of ten-year groups with per-year pillars and minor cycles,
 * and life, body and conception palaces. The constructor stores the inputs and, from 1901 on, a
 * lunar year and month. build() then parses the moment as a GMT wall-clock time and loads the term
 * lists for the year before, of and after it. It locates the term month, fixes the pillars, picks
 * one of six group builders by gender, year-stem polarity and Session.luckMode, and finally
 * matches the current time to a group. Most intermediate results live in public fields that later
 * steps read, so the steps must run in build()'s order; results are also copied into the static
 * CalendarState, DisplayState and ResultState holders.
 */
package app.calendar;

import android.util.Log;

import app.mds.paipan.core.state.CalendarState;
import app.display.DisplayState;
import app.settings.ResultState;
import app.mds.paipan.core.util.Session;
import app.util.CyclicMath;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LunarCalendar {
    /**
     * First character of the final day pillar, taken only after the hour-23 rule has possibly
     * moved the day pillar to the next day.
     */
    public String dayStem = "";
    /**
     * Set by build() when the current time lies beyond the assumed end of the last group;
     * getLeapKind() then reports 1 instead of the current term month.
     */
    public boolean pastLastGroup = false;
    /**
     * Number of ten-year groups each builder appends after the optional leading group that covers
     * the years before luck starts.
     */
    public int groupCount = 10;
    /**
     * Term lists around the calendar year, filled by loadTermTables() and read by fixed index (up
     * to 23 for the previous and current lists, up to 21 for the next), so each must hold enough
     * records for those lookups.
     */
    public List<TermRecord> thisYearTerms = null;
    public List<TermRecord> prevYearTerms = null;
    public List<TermRecord> nextYearTerms = null;
    /**
     * Scratch list last fetched by termTimeAt() for the year it was asked about.
     */
    public List<TermRecord> lookupTerms = null;
    public TermTable termTable = new TermTable();
    public int year = 0;
    public int month = 0;
    public int day = 0;
    public int hour = 0;
    public int minute = 0;
    /**
     * Calendar year whose spring-start term opens the interval holding the birth; it is year - 1
     * for births before that term and year + 1 for births on or after the following one.
     */
    public int termYear = 0;
    /**
     * Term month 1 to 12 from solarTermIndexOf(), where month 1 begins at entry 21 of the previous
     * year's list and each later month starts two entries on.
     */
    public int monthIndex = 0;
    public String yearPillar = "";
    public String monthPillar = "";
    public String dayPillar = "";
    public String hourPillar = "";
    public String yearLabel = "";
    /**
     * Boundary times copied from fixed entries of the birth-year term lists in build() and
     * mirrored into ResultState.
     */
    public long springStartTime = 0L;
    public long summerStartTime = 0L;
    public long autumnStartTime = 0L;
    public long winterStartTime = 0L;
    public long springEquinoxTime = 0L;
    public long autumnEquinoxTime = 0L;
    public long summerSolsticeTime = 0L;
    public long winterSolsticeTime = 0L;
    /**
     * Whole days from the opening term of the birth month to the birth, truncated toward zero.
     */
    public int daysSinceTerm = 0;
    /**
     * Term year in which the first ten-year group begins, always termYear plus startAge.
     */
    public int startYear = 0;
    /**
     * Sixty-cycle index of the year pillar for startYear, i.e. the year pillar index advanced by
     * startAge and wrapped at 60.
     */
    public int startYearIndex = 0;
    public int monthPillarIndex = 0;
    public int yearPillarIndex = 0;
    /**
     * When false, a birth in hour 23 always moves the day pillar to the next day; when true,
     * ziHourMode decides whether it stays.
     */
    public boolean splitLateZi = false;
    public long birthTime = 0L;
    /**
     * Bounds and names of the term interval last tested by solarTermIndexOf(); a second call
     * inside build() with the current time overwrites them after the birth-based values have been
     * used.
     */
    public long termStartTime = 0L;
    public long termEndTime = 0L;
    public String termStartName = null;
    public String termEndName = null;
    /**
     * Together with the year-stem polarity this picks the direction: gender 1 with a polarity-1
     * stem, or any other gender with a polarity-0 stem, runs groups forward.
     */
    public int gender = 1;
    /**
     * Start age in years, months and days as the builders leave it; luckMonths and luckDays then
     * feed termTimeAt() to place each group's start time.
     */
    public int luckYears = 0;
    public int startAge = 0;
    public int luckMonths = 0;
    public int luckDays = 0;
    public String startStem = "";
    /**
     * Ordered group list: an optional leading group covering the years before luck starts, then
     * groupCount ten-year groups. Builders only append to it and nothing in this class clears it.
     */
    public ArrayList<TermGroup> groups = new ArrayList<>();
    /**
     * Twelve branches counted backward from the life palace branch, rebuilt near the end of
     * build().
     */
    public String[] palaceOrder = {"", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Twelve branches counted forward from the year pillar's branch; position j here pairs with
     * position j of palaceOrder when palaces are assigned to years.
     */
    public String[] yearBranchOrder = {"", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Term year, term month and GMT+8 calendar fields of the moment build() runs, used to find the
     * group the present falls in.
     */
    public int currentTermYear = 0;
    public int currentMonthIndex = 0;
    public int currentYear = 0;
    public int currentMonth = 0;
    public int currentDay = 0;
    public int currentHour = 0;
    public int currentMinute = 0;
    /**
     * Epoch millis of 1900-01-31 00:00 GMT, the reference day for dayPillarOf().
     */
    public long baseDayTime = 0L;
    public Date baseDate = null;
    public Date birthDate = null;
    /**
     * Read only when splitLateZi is true; build() tests for "mpzwz2340" and "mpzwz24", and any
     * other value keeps the birth day with the next day's hour pillar.
     */
    public String ziHourMode = "";
    public int lunarYear = 0;
    public int lunarMonth = 0;
    /**
     * False for years before 1901, where no lunar conversion is made and lunarYear and lunarMonth
     * stay 0; the mg_nlmonth palace mode then falls back to the term-based month.
     */
    public boolean hasLunarDate = true;
    /**
     * Start age exactly as split from the time difference, before the day and month carry; the
     * rounded builders may add one to rawLuckYears.
     */
    public int rawLuckYears = 0;
    public int rawLuckMonths = 0;
    public int rawLuckDays = 0;
    /**
     * Group the current time falls in; the index stays -1 until build() reaches the matching step,
     * and the name can stay null when index 0 is chosen by default.
     */
    public String currentGroupName = null;
    public int currentGroupIndex = -1;
    /**
     * Two-character stem-branch strings built at the end of build() from the term months, hour
     * branch and year stem.
     */
    public String bodyPalace = "";
    public String lifePalace = "";
    public String conceptionPillar = "";
    /**
     * Term boundaries around the birth month set by loadMonthTerms(): the mid-month term before
     * it, the opening and mid-month terms of the month, and the next opening term.
     */
    public long prevQiTime = 0L;
    public String prevQiName = "";
    public long currentJieTime = 0L;
    public String currentJieName = "";
    public long nextJieTime = 0L;
    public String nextJieName = "";
    public long currentQiTime = 0L;
    public String currentQiName = "";
    /**
     * 1-based day counts set by computeSpecialDays(); at most one of the two is non-zero, and both
     * are 0 when the birth precedes both mid-month terms.
     */
    public int daysAfterPrevQi = 0;
    public int daysAfterQi = 0;

    /**
     * Fills the first ten slots of cycle with sixty-cycle pillars for a group starting in
     * groupYear, offset by the years since termYear. Gender 1 starts from 丙寅 and goes through
     * CyclicMath.cycleForward with the offset and slot number; other genders start from 壬申 and go
     * through CyclicMath.cycleBackward, raising the position by one per slot. A groupYear before
     * termYear leaves cycle untouched. Example: groupYear = termYear + 65 gives an offset of 65 %
     * 60 = 5 in either branch.
     */
    public final void fillCycleByGender(int groupYear, String[] cycle) {
        if (this.gender == 1) {
            int baseIndex = CalendarUtil.indexOfPillar("丙寅");
            int delta = groupYear - this.termYear;
            if (delta >= 0 && cycle != null) {
                int start = delta % 60;
                for (int k = 0; k < 10; k++) {
                    int index = CyclicMath.cycleForward(baseIndex, start, k, 60);
                    cycle[k] = CalendarUtil.ganzhi[index];
                }
            }
            return;
        }
        int baseIndex = CalendarUtil.indexOfPillar("壬申");
        int delta = groupYear - this.termYear;
        // Unlike the branch above, this one tests for exactly ten slots rather than for null, so a
        // shorter or longer array is left as it was.
        if (delta >= 0 && cycle.length == 10) {
            int position = delta % 60;
            for (int k = 0; k < 10; k++) {
                int wrapped = position % 60;
                int index = CyclicMath.cycleBackward(60, wrapped, baseIndex, 60);
                cycle[k] = CalendarUtil.ganzhi[index];
                position = wrapped + 1;
            }
        }
    }

    /**
     * Runs the whole computation and returns true only when every stage succeeds. A missing term
     * table, an unmatched term month, an unknown stem, a failed builder or fewer than five groups
     * ends it with false, possibly after some fields and static state have already been written.
     */
    public boolean build() {
        // Parsing in GMT keeps the entered wall-clock time free of any device zone offset; the day
        // reference parsed below uses the same formatter, so their difference counts whole days
        // exactly.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String monthText = "" + month;
        // Zero-padding gives each field the two digits the pattern expects: month 3 becomes "03",
        // while day 12 stays "12".
        String monthStr = month < 10 ? CyclicMath.builder("0").append(month).toString() : monthText;
        String dayText = CyclicMath.builder("").append(day).toString();
        String dayStr = day < 10 ? CyclicMath.builder("0").append(day).toString() : dayText;
        String hourText = CyclicMath.builder("").append(this.hour).toString();
        String hourStr = this.hour < 10 ? CyclicMath.builder("0").append(this.hour).toString() : hourText;
        String minuteText = CyclicMath.builder("").append(minute).toString();
        String minuteStr = minute < 10 ? CyclicMath.builder("0").append(minute).toString() : minuteText;
        // The builder, the minute text and ":01" are handed to CyclicMath.finish to produce the
        // text parsed below.
        String dateText = CyclicMath.finish(new StringBuilder().append(this.year).append("-").append(monthStr).append("-").append(dayStr)
                .append(" ").append(hourStr).append(":"), minuteStr, ":01");
        try {
            this.birthDate = dateFormat.parse(dateText);
            this.baseDayTime = (this.baseDate = dateFormat.parse("1900-01-31 00:00:00")).getTime();
            this.birthTime = this.birthDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Birth-year lists must load first: yearOffsetOf(), solarTermIndexOf() and
        // loadMonthTerms() all read them and dereference entries without further checks.
        if (!loadTermTables(this.year)) {
            return false;
        }
        // The pillar year switches at the spring-start term, not on 1 January, so a birth in early
        // January before that term yields the previous year.
        int adjustedYear = yearOffsetOf(this.year, this.birthTime);
        this.termYear = adjustedYear;
        if (adjustedYear == -1) {
            return false;
        }
        // years are counted in the sixty cycle from 1804
        adjustedYear -= 1804;
        // termYear 1990 gives 186 % 60 = 6. termYear 1800 gives -4, mapped to 60 - 4 = 56, which
        // keeps the index within 0 to 59 for years before the base year.
        int ganzhiIndex = (adjustedYear < 0 ? 60 - Math.abs(adjustedYear) % 60 : adjustedYear) % 60;
        String pillar = CalendarUtil.ganzhi[ganzhiIndex];
        this.yearPillar = pillar;
        if (pillar == null) {
            return false;
        }
        this.yearLabel = CalendarUtil.pillarLabel(pillar);
        // Besides the month number this records the bounds and names of the birth's term month in
        // termStartTime, termEndTime and their names, which daysSinceTerm and the builders use; -1
        // means no interval matched.
        int termIndex = solarTermIndexOf(this.birthTime);
        this.monthIndex = termIndex;
        if (termIndex <= 0) {
            return false;
        }
        // Passing both year and termYear lets loadMonthTerms() tell a birth before the year's
        // spring start, when months 11 and 12 come from the previous year's list.
        loadMonthTerms(termIndex, this.year, this.termYear);
        // Must follow loadMonthTerms(), whose mid-month term times it measures from.
        computeSpecialDays();
        if ((this.monthPillar = monthPillarOf(this.yearPillar, this.monthIndex)) == null) {
            return false;
        }
        String dayValue = dayPillarOf(this.birthTime);
        this.dayPillar = dayValue;
        if (dayValue == null) {
            return false;
        }
        // Hour 23 belongs to the first hour slot of the following day, so its hour pillar is
        // always derived from the next day pillar first. Without splitLateZi the day pillar
        // advances too. With it, "mpzwz2340" advances the day only after minute 40 and otherwise
        // recomputes the hour pillar from the birth day, and "mpzwz24" keeps the birth day and
        // recomputes from it.
        int birthHour = this.hour;
        if (birthHour == 23) {
            int dayIndex = CalendarUtil.indexOfPillar(dayValue);
            if (dayIndex < 0) {
                return false;
            }
            // ganzhiAt() wraps, so a day pillar at index 59 steps to 0.
            String nextDay = ganzhiAt(dayIndex + 1);
            if ((this.hourPillar = hourPillarFor(nextDay, 0)) == null) {
                return false;
            }
            if (!this.splitLateZi) {
                this.dayPillar = nextDay;
            } else {
                if (this.ziHourMode.equals("mpzwz2340")) {
                    if (minute > 40) {
                        this.dayPillar = nextDay;
                    } else {
                        this.hourPillar = hourPillarFor(this.dayPillar, 0);
                    }
                }
                if (this.ziHourMode.equals("mpzwz24")) {
                    this.hourPillar = hourPillarFor(this.dayPillar, 0);
                }
            }
        } else if ((this.hourPillar = hourPillarFor(dayValue, birthHour)) == null) {
            return false;
        }
        this.dayStem = this.dayPillar.substring(0, 1);
        // Integer division truncates: a birth 3 days 20 hours after the term start gives 3, shown
        // as day 4 in DisplayState.
        this.daysSinceTerm = (int) ((this.birthTime - this.termStartTime) / 86400000L);
        CalendarState.currentQi = this.termStartName;
        CalendarState.yearPillar = this.yearPillar;
        CalendarState.monthPillar = this.monthPillar;
        CalendarState.dayPillar = this.dayPillar;
        CalendarState.hourPillar = this.hourPillar;
        CalendarState.dayStem = this.dayPillar.substring(0, 1);
        CalendarState.yearLabel = this.yearLabel;
        CalendarState.termYear = this.termYear;
        DisplayState.termName = this.termStartName;
        DisplayState.termDay = this.daysSinceTerm + 1;
        DisplayState.monthIndex = this.monthIndex;
        // Entry 21 of the previous year's list is the spring-start term that solarTermIndexOf()
        // treats as the start of month 1; entries 3, 9 and 15 of the birth-year list are stored as
        // the later seasonal starts.
        this.springStartTime = this.prevYearTerms.get(21).date.getTime();
        this.summerStartTime = this.thisYearTerms.get(3).date.getTime();
        this.autumnStartTime = this.thisYearTerms.get(9).date.getTime();
        this.winterStartTime = this.thisYearTerms.get(15).date.getTime();
        ResultState.springStart = this.springStartTime;
        ResultState.summerStart = this.summerStartTime;
        ResultState.autumnStart = this.autumnStartTime;
        ResultState.winterStart = this.winterStartTime;
        ResultState.year = this.year;
        ResultState.month = this.month;
        ResultState.day = this.day;
        ResultState.birthTime = this.birthTime;
        // Entries 0, 12, 6 and 18 of the birth-year list are stored as the equinoxes and
        // solstices.
        this.springEquinoxTime = this.thisYearTerms.get(0).date.getTime();
        this.autumnEquinoxTime = this.thisYearTerms.get(12).date.getTime();
        this.summerSolsticeTime = this.thisYearTerms.get(6).date.getTime();
        this.winterSolsticeTime = this.thisYearTerms.get(18).date.getTime();
        ResultState.springEquinox = this.springEquinoxTime;
        ResultState.autumnEquinox = this.autumnEquinoxTime;
        ResultState.summerSolstice = this.summerSolsticeTime;
        ResultState.winterSolstice = this.winterSolsticeTime;
        // Reset before a builder runs; each builder that gets past the split sets them again.
        this.rawLuckDays = 0;
        this.rawLuckMonths = 0;
        this.rawLuckYears = 0;
        String yearStem = this.yearPillar.substring(0, 1);
        int stemIndex;
        // Linear search over the ten stems; a stem that is not found leaves stemIndex at 10.
        for (stemIndex = 0; stemIndex < 10 && !CalendarUtil.stems[stemIndex].equals(yearStem); stemIndex++) {
        }
        // 1 for a yang year stem, 0 for a yin one
        int polarity;
        // Index 0 gives (0 + 1) % 2 = 1 and index 3 gives 0. -1 marks an unknown stem, which makes
        // step1Ok false and the build fail.
        if (stemIndex >= 10) {
            polarity = -1;
        } else {
            polarity = (stemIndex + 1) % 2;
        }
        boolean step1Ok;
        // Gender 1 with polarity 1, or any other gender with polarity 0, measures from the birth
        // to the end of the term month and runs group pillars forward. The other two pairings
        // measure from the start of the month and run them backward. Within each side luckMode
        // "anql" or empty picks the default builder, "as_lj", "as_simple" and "as_sr" pick
        // variants, and any other text falls back to the default.
        if (polarity == -1) {
            step1Ok = false;
        } else if (this.gender == 1) {
            // Session.luckMode is dereferenced directly, so it must not be null here.
            boolean defaultMode = Session.luckMode.equals("anql");
            if (polarity == 1) {
                if (!defaultMode && Session.luckMode.length() >= 1) {
                    if (Session.luckMode.equals("as_lj")) {
                        step1Ok = buildTermsLunarEnd();
                    } else if (Session.luckMode.equals("as_simple")) {
                        step1Ok = buildTermsLunarEndRounded(false);
                    } else if (Session.luckMode.equals("as_sr")) {
                        step1Ok = buildTermsLunarEndRounded(true);
                    } else {
                        step1Ok = buildTermsAnchored();
                    }
                } else {
                    step1Ok = buildTermsAnchored();
                }
            } else if (defaultMode || Session.luckMode.length() < 1) {
                step1Ok = buildTermsPlain();
            } else if (!Session.luckMode.equals("as_lj")) {
                if (Session.luckMode.equals("as_simple")) {
                    step1Ok = buildTermsRounded(false);
                } else if (Session.luckMode.equals("as_sr")) {
                    step1Ok = buildTermsRounded(true);
                } else {
                    step1Ok = buildTermsPlain();
                }
            } else {
                step1Ok = buildTermsLeap();
            }
        } else {
            boolean defaultMode = Session.luckMode.equals("anql");
            if (polarity != 1) {
                if (!defaultMode && Session.luckMode.length() >= 1) {
                    if (Session.luckMode.equals("as_lj")) {
                        step1Ok = buildTermsLunarEnd();
                    } else if (Session.luckMode.equals("as_simple")) {
                        step1Ok = buildTermsLunarEndRounded(false);
                    } else if (Session.luckMode.equals("as_sr")) {
                        step1Ok = buildTermsLunarEndRounded(true);
                    } else {
                        step1Ok = buildTermsAnchored();
                    }
                } else {
                    step1Ok = buildTermsAnchored();
                }
            } else if (defaultMode || Session.luckMode.length() < 1) {
                step1Ok = buildTermsPlain();
            } else if (!Session.luckMode.equals("as_lj")) {
                if (Session.luckMode.equals("as_simple")) {
                    step1Ok = buildTermsRounded(false);
                } else if (Session.luckMode.equals("as_sr")) {
                    step1Ok = buildTermsRounded(true);
                } else {
                    step1Ok = buildTermsPlain();
                }
            } else {
                step1Ok = buildTermsLeap();
            }
        }
        if (step1Ok) {
            // Adding 8 hours (28,800,000 ms) expresses the present as a GMT+8 wall-clock time read
            // as UTC, so it can be compared with birthTime and group start times on the same
            // scale.
            long nowMillis = System.currentTimeMillis() + 28800000L;
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            this.currentYear = calendar.get(Calendar.YEAR);
            this.currentMonth = calendar.get(Calendar.MONTH) + 1;
            this.currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            this.currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            this.currentMinute = calendar.get(Calendar.MINUTE);
            boolean ready;
            // Reloading replaces the three term lists with those around the current year, and
            // solarTermIndexOf(nowMillis) below also overwrites termStartTime, termEndTime and
            // their names; the birth-based values needed later were already taken.
            if (!loadTermTables(this.currentYear)) {
                Log.v("test", "!constructJqList(currentYangliYear)");
                ready = false;
            } else {
                this.currentTermYear = yearOffsetOf(this.currentYear, nowMillis);
                int nowMonthIndex = this.currentMonthIndex = solarTermIndexOf(nowMillis);
                if (this.currentTermYear >= 0 && nowMonthIndex >= 0) {
                    ArrayList<TermGroup> groupList = this.groups;
                    if (groupList != null) {
                        int size = groupList.size();
                        // At least five groups are needed; the span test below reads the last two.
                        if (size >= 5) {
                            this.pastLastGroup = false;
                            // Group 0 is skipped by the loop, and the last group whose start
                            // precedes now wins, which relies on groups being in rising start
                            // order.
                            for (int groupIndex = 1; groupIndex < size; groupIndex++) {
                                TermGroup group = this.groups.get(groupIndex);
                                if (nowMillis > group.startTime) {
                                    this.currentGroupName = group.pillar;
                                    this.currentGroupIndex = groupIndex;
                                }
                            }
                            // When now precedes every later start, index 0 is used but the name
                            // stays null.
                            if (this.currentGroupIndex == -1) {
                                this.currentGroupIndex = 0;
                            }
                            // The last group is assumed to last as long as the gap between the
                            // last two starts: with starts at 2030 and 2040, any time after 2050
                            // sets pastLastGroup and falls back to group 1.
                            long lastStart = this.groups.get(size - 1).startTime;
                            if (nowMillis > lastStart - this.groups.get(size - 2).startTime + lastStart) {
                                this.pastLastGroup = true;
                                this.currentGroupIndex = 1;
                                this.currentGroupName = this.groups.get(1).pillar;
                            }
                            ready = true;
                        } else {
                            ready = false;
                        }
                    } else {
                        ready = false;
                    }
                } else {
                    ready = false;
                }
            }
            if (ready) {
                CalendarUtil calendarUtil = new CalendarUtil();
                // The offset prefers the days after the current mid-month term, then the days
                // after the previous one, and is 0 when neither applies.
                int offsetDays = this.daysAfterQi;
                if (offsetDays <= 0) {
                    offsetDays = this.daysAfterPrevQi;
                    if (offsetDays <= 0) {
                        offsetDays = 0;
                    }
                }
                int birthYear = this.year;
                long ts = this.birthTime;
                // A fresh TermTable lookup for the birth year is used because the term-list fields
                // now hold the current year's lists.
                TermTable table = new TermTable();
                List<TermRecord> yearTerms = table.termsOfYear(birthYear);
                List<TermRecord> prevTerms = table.termsOfYear(birthYear - 1);
                // month counted by the mid-month terms
                int mQI;
                // Each month runs from one even entry to the next: [prev 20, prev 22) is 1, [prev
                // 18, prev 20) is 12, and [prev 22, this 0) is 2. Each later pair of this year's
                // even entries adds one, up to [this 18, this 20) as 12 and [this 20, this 22) as
                // 1. Anything else, or a missing list, gives -1.
                if (prevTerms != null && yearTerms != null) {
                    long time = prevTerms.get(20).date.getTime();
                    long time1 = prevTerms.get(22).date.getTime();
                    if (ts < time || ts >= time1) {
                        if (ts < prevTerms.get(18).date.getTime() || ts >= time) {
                            long time2 = yearTerms.get(0).date.getTime();
                            if (ts >= time1 && ts < time2) {
                                mQI = 2;
                            } else {
                                long time3 = yearTerms.get(2).date.getTime();
                                if (ts >= time2 && ts < time3) {
                                    mQI = 3;
                                } else {
                                    long time4 = yearTerms.get(4).date.getTime();
                                    if (ts >= time3 && ts < time4) {
                                        mQI = 4;
                                    } else {
                                        long time5 = yearTerms.get(6).date.getTime();
                                        if (ts >= time4 && ts < time5) {
                                            mQI = 5;
                                        } else {
                                            long time6 = yearTerms.get(8).date.getTime();
                                            if (ts >= time5 && ts < time6) {
                                                mQI = 6;
                                            } else {
                                                long time7 = yearTerms.get(10).date.getTime();
                                                if (ts >= time6 && ts < time7) {
                                                    mQI = 7;
                                                } else {
                                                    long time8 = yearTerms.get(12).date.getTime();
                                                    if (ts >= time7 && ts < time8) {
                                                        mQI = 8;
                                                    } else {
                                                        long time9 = yearTerms.get(14).date.getTime();
                                                        if (ts >= time8 && ts < time9) {
                                                            mQI = 9;
                                                        } else {
                                                            long time10 = yearTerms.get(16).date.getTime();
                                                            if (ts >= time9 && ts < time10) {
                                                                mQI = 10;
                                                            } else {
                                                                long time11 = yearTerms.get(18).date.getTime();
                                                                if (ts >= time10 && ts < time11) {
                                                                    mQI = 11;
                                                                } else {
                                                                    long time12 = yearTerms.get(20).date.getTime();
                                                                    if (ts < time11 || ts >= time12) {
                                                                        long time13 = yearTerms.get(22).date.getTime();
                                                                        if (ts >= time12 && ts < time13) {
                                                                            mQI = 1;
                                                                        } else {
                                                                            mQI = -1;
                                                                        }
                                                                    } else {
                                                                        mQI = 12;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            mQI = 12;
                        }
                    } else {
                        mQI = 1;
                    }
                } else {
                    mQI = -1;
                }
                // With a positive offset, a birth only a few days past the mid-month term counts
                // as the previous month, with a threshold per month: mQI 4 with offsetDays 6 is
                // below 9 and becomes 3, and mQI 1 below 5 wraps to 12. The branch then comes from
                // lifePalaceBranches by hour row and month, and the stem from palaceStems by
                // year-stem row and branch column.
                if (Session.palaceMode.equals("mg_mq_offset")) {
                    String palace;
                    if (offsetDays > 0) {
                        String hourBranch = this.hourPillar.substring(1, 2);
                        String ygz = this.yearPillar.substring(0, 1);
                        Log.v("test", " mIndex offdays" + mQI + " " + offsetDays);
                        if (mQI == 1 && offsetDays < 5) {
                            mQI = 12;
                        } else if (mQI == 2 && offsetDays < 5 || mQI == 3 && offsetDays < 7 || mQI == 4 && offsetDays < 9
                                || mQI == 5 && offsetDays < 10 || mQI == 6 && offsetDays < 9 || mQI == 7 && offsetDays < 8
                                || mQI == 8 && offsetDays < 9 || mQI == 9 && offsetDays < 11 || mQI == 10 && offsetDays < 13
                                || mQI == 11 && offsetDays < 12 || mQI == 12 && offsetDays < 8) {
                            mQI--;
                        }
                        int row = calendarUtil.hourRow(hourBranch);
                        String palaceBranch = CalendarUtil.lifePalaceBranches[row][mQI - 1];
                        int column = CalendarUtil.branchColumn(palaceBranch);
                        int stemRow = CalendarUtil.stemRow(ygz);
                        palace = CyclicMath.finish(new StringBuilder(), CalendarUtil.palaceStems[stemRow][column], palaceBranch);
                    } else {
                        // With no offset the unadjusted mid-term month goes to
                        // CalendarUtil.lifePalace().
                        palace = calendarUtil.lifePalace(mQI, this.hourPillar.substring(1, 2), this.yearPillar.substring(0, 1));
                    }
                    this.lifePalace = palace;
                } else if (!Session.palaceMode.equals("mg_mq")) {
                    if (Session.palaceMode.equals("mg_jieqi")) {
                        this.lifePalace = calendarUtil.lifePalace(this.monthIndex, this.hourPillar.substring(1, 2), this.yearPillar.substring(0, 1));
                    } else {
                        this.lifePalace = Session.palaceMode.equals("mg_nlmonth") && this.hasLunarDate
                                ? calendarUtil.lifePalace(this.lunarMonth, this.hourPillar.substring(1, 2), this.yearPillar.substring(0, 1))
                                : calendarUtil.lifePalace(mQI, this.hourPillar.substring(1, 2), this.yearPillar.substring(0, 1));
                    }
                } else {
                    this.lifePalace = calendarUtil.lifePalace(mQI, this.hourPillar.substring(1, 2), this.yearPillar.substring(0, 1));
                }
                // The body palace always uses the term month monthIndex, whatever palaceMode says,
                // and takes its stem the same way as the offset life palace.
                String hourBranch = this.hourPillar.substring(1, 2);
                String ygz = this.yearPillar.substring(0, 1);
                int row = calendarUtil.hourRow(hourBranch);
                String bodyBranch = CalendarUtil.bodyPalaceBranches[row][this.monthIndex - 1];
                int column = CalendarUtil.branchColumn(bodyBranch);
                int stemRow = CalendarUtil.stemRow(ygz);
                this.bodyPalace = CyclicMath.finish(new StringBuilder(), CalendarUtil.palaceStems[stemRow][column], bodyBranch);
                String monthStem = this.monthPillar.substring(0, 1);
                String monthBranch = this.monthPillar.substring(1, 2);
                int monthStemIndex = CalendarUtil.indexOfStem(monthStem);
                int monthBranchIndex = CalendarUtil.indexOfBranch(monthBranch);
                // The conception pillar shifts the month stem one step and the month branch three
                // steps forward, wrapping at 10 and 12: stem index 9 and branch index 10 give 0
                // and 1.
                int conceptionStem = (monthStemIndex + 1) % 10;
                int conceptionBranch = (monthBranchIndex + 3) % 12;
                this.conceptionPillar = CalendarUtil.stems[conceptionStem] + CalendarUtil.branches[conceptionBranch];
                String yearBranch = this.yearPillar.substring(1, 2);
                int yearBranchIndex;
                // Linear search; a branch that is not found leaves the index at 12, and
                // yearBranchOrder then keeps its earlier or empty values.
                for (yearBranchIndex = 0; yearBranchIndex < 12 && !CalendarUtil.branches[yearBranchIndex].equals(yearBranch); yearBranchIndex++) {
                }
                if (yearBranchIndex < 12) {
                    // yearBranchOrder[step] is the branch step places after the year branch: year
                    // branch index 10 fills indices 10, 11, 0, 1 and on up to 9.
                    for (int step = 0; step < 12; step++) {
                        int branchIndex = (yearBranchIndex + step) % 12;
                        this.yearBranchOrder[step] = CalendarUtil.branches[branchIndex];
                    }
                }
                for (int groupIndex = 0; groupIndex < this.groups.size(); groupIndex++) {
                    String palaceText = this.lifePalace;
                    // A two-character palace contributes its branch, a one-character value is used
                    // as is, and any other length falls back to 巳.
                    String palaceBranch = palaceText.length() == 2 ? palaceText.substring(1, 2) : "巳";
                    if (palaceText.length() != 1) {
                        palaceText = palaceBranch;
                    }
                    int palaceIndex;
                    for (palaceIndex = 0; palaceIndex < 12 && !CalendarUtil.branches[palaceIndex].equals(palaceText); palaceIndex++) {
                    }
                    if (palaceIndex < 12) {
                        // palaceOrder counts backward from the palace branch: index 3 gives 3, 2,
                        // 1, 0, 11 and down to 4.
                        for (int j = 0; j < 12; j++) {
                            int branchIndex = (palaceIndex + 12 - j) % 12;
                            this.palaceOrder[j] = CalendarUtil.branches[branchIndex];
                        }
                    }
                    // Each of up to ten years gets the palace whose distance back from the life
                    // palace equals its branch's distance forward from the birth-year branch. A
                    // year sharing the birth-year branch maps to the life palace itself, one
                    // branch later maps to the palace one branch earlier, and a branch not found
                    // leaves an empty string.
                    int yearCount = this.groups.get(groupIndex).years.size();
                    for (int i = 0; i < yearCount && i < 10; i++) {
                        String rgz = this.groups.get(groupIndex).years.get(i).pillar;
                        String branch = rgz.length() == 2 ? rgz.substring(1, 2) : "巳";
                        String[] palaces = this.groups.get(groupIndex).palaces;
                        int j;
                        for (j = 0; j < 12 && !this.yearBranchOrder[j].equals(branch); j++) {
                        }
                        palaces[i] = j >= 12 ? "" : this.palaceOrder[j];
                    }
                }
                return true;
            }
        }
        // Reached when the builder, the current-time tables, the current term match or the
        // group-count check fails.
        return false;
    }

    /**
     * Sets the term boundaries around the birth month numbered chosenIndex: its opening and
     * mid-month terms, the mid-month term before it and the opening term of the next month, each
     * named from CalendarUtil.jieNames or qiNames. Month 1 reads entries 20 to 23 of the previous
     * year's list, and months 2 to 10 read mainly the birth year's list. Months 11 and 12 read the
     * previous year's list when the birth precedes the spring start of its calendar year.
     */
    public void loadMonthTerms(int chosenIndex, int year, int currentIndex) {
        // True when termYear is one less than year, i.e. the birth precedes the spring-start term
        // that falls in its calendar year.
        boolean beforeSpring = year > currentIndex;
        // Cleared first, so an index outside 1 to 12 leaves empty names and zero times.
        this.currentJieName = "";
        this.currentQiName = "";
        this.currentJieTime = 0L;
        this.currentQiTime = 0L;
        this.prevQiName = "";
        this.prevQiTime = 0L;
        this.nextJieName = "";
        this.nextJieTime = 0L;
        if (chosenIndex == 1) {
            this.currentJieName = CalendarUtil.jieNames[chosenIndex - 1];
            this.currentQiName = CalendarUtil.qiNames[chosenIndex - 1];
            this.currentJieTime = this.prevYearTerms.get(21).date.getTime();
            this.currentQiTime = this.prevYearTerms.get(22).date.getTime();
            this.nextJieName = CalendarUtil.jieNames[chosenIndex];
            this.nextJieTime = this.prevYearTerms.get(23).date.getTime();
            this.prevQiTime = this.prevYearTerms.get(20).date.getTime();
            // Month 1 wraps its previous mid-month term name to qiNames[11].
            this.prevQiName = CalendarUtil.qiNames[11];
        }
        // Month 2 straddles the two lists: its opening term is the last entry of the previous
        // year's list and its mid-month term is entry 0 of this year's.
        if (chosenIndex == 2) {
            this.currentJieName = CalendarUtil.jieNames[chosenIndex - 1];
            this.currentQiName = CalendarUtil.qiNames[chosenIndex - 1];
            this.currentJieTime = this.prevYearTerms.get(23).date.getTime();
            this.currentQiTime = this.thisYearTerms.get(0).date.getTime();
            this.nextJieName = CalendarUtil.jieNames[chosenIndex];
            this.nextJieTime = this.thisYearTerms.get(1).date.getTime();
            this.prevQiTime = this.prevYearTerms.get(22).date.getTime();
            this.prevQiName = CalendarUtil.qiNames[0];
        }
        // For months 3 to 10 the opening term is entry 2k - 5 and the mid-month term entry 2k - 4
        // of this year's list, so month 3 uses entries 1 and 2 and month 10 uses 15 and 16.
        if (chosenIndex == 3) {
            this.currentJieName = CalendarUtil.jieNames[chosenIndex - 1];
            this.currentQiName = CalendarUtil.qiNames[chosenIndex - 1];
            this.currentJieTime = this.thisYearTerms.get(1).date.getTime();
            this.currentQiTime = this.thisYearTerms.get(2).date.getTime();
            this.prevQiTime = this.thisYearTerms.get(0).date.getTime();
            this.prevQiName = CalendarUtil.qiNames[1];
            this.nextJieName = CalendarUtil.jieNames[chosenIndex];
            this.nextJieTime = this.thisYearTerms.get(3).date.getTime();
        }
        if (chosenIndex == 4) {
            this.currentJieName = CalendarUtil.jieNames[chosenIndex - 1];
            this.currentQiName = CalendarUtil.qiNames[chosenIndex - 1];
            this.currentJieTime = this.thisYearTerms.get(3).date.getTime();
            this.currentQiTime = this.thisYearTerms.get(4).date.getTime();
            this.prevQiTime = this.thisYearTerms.get(2).date.getTime();
            this.prevQiName = CalendarUtil.qiNames[2];
            this.nextJieName = CalendarUtil.jieNames[chosenIndex];
            this.nextJieTime = this.thisYearTerms.get(5).date.getTime();
        }
        if (chosenIndex == 5) {
            this.currentJieName = CalendarUtil.jieNames[chosenIndex - 1];
            this.currentQiName = CalendarUtil.qiNames[chosenIndex - 1];
            this.currentJieTime = this.thisYearTerms.get(5).date.getTime();
            this.currentQiTime = this.thisYearTerms.get(6).date.getTime();
            this.prevQiTime = this.thisYearTerms.get(4).date.getTime();
            this.prevQiName = CalendarUtil.qiNames[3];
            this.nextJieName = CalendarUtil.jieNames[chosenIndex];
            this.nextJieTime = this.thisYearTerms.get(7).date.getTime();
        }
        if (chosenIndex == 6) {
            this.currentJieName = CalendarUtil.jieNames[chosenIndex - 1];
            this.currentQiName = CalendarUtil.qiNames[chosenIndex - 1];
            this.currentJieTime = this.thisYearTerms.get(7).date.getTime();
            this.currentQiTime = this.thisYearTerms.get(8).date.getTime();
            this.prevQiTime = this.thisYearTerms.get(6).date.getTime();
            this.prevQiName = CalendarUtil.qiNames[4];
            this.nextJieName = CalendarUtil.jieNames[chosenIndex];
            this.nextJieTime = this.thisYearTerms.get(9).date.getTime();
        }
        if (chosenIndex == 7) {
            this.currentJieName = CalendarUtil.jieNames[chosenIndex - 1];
            this.currentQiName = CalendarUtil.qiNames[chosenIndex - 1];
            this.currentJieTime = this.thisYearTerms.get(9).date.getTime();
            this.currentQiTime = this.thisYearTerms.get(10).date.getTime();
            this.prevQiTime = this.thisYearTerms.get(8).date.getTime();
            this.prevQiName = CalendarUtil.qiNames[5];
            this.nextJieName = CalendarUtil.jieNames[chosenIndex];
            this.nextJieTime = this.thisYearTerms.get(11).date.getTime();
        }
        if (chosenIndex == 8) {
            this.currentJieName = CalendarUtil.jieNames[chosenIndex - 1];
            this.currentQiName = CalendarUtil.qiNames[chosenIndex - 1];
            this.currentJieTime = this.thisYearTerms.get(11).date.getTime();
            this.currentQiTime = this.thisYearTerms.get(12).date.getTime();
            this.prevQiTime = this.thisYearTerms.get(10).date.getTime();
            this.prevQiName = CalendarUtil.qiNames[6];
            this.nextJieName = CalendarUtil.jieNames[chosenIndex];
            this.nextJieTime = this.thisYearTerms.get(13).date.getTime();
        }
        if (chosenIndex == 9) {
            this.currentJieName = CalendarUtil.jieNames[chosenIndex - 1];
            this.currentQiName = CalendarUtil.qiNames[chosenIndex - 1];
            this.currentJieTime = this.thisYearTerms.get(13).date.getTime();
            this.currentQiTime = this.thisYearTerms.get(14).date.getTime();
            this.prevQiTime = this.thisYearTerms.get(12).date.getTime();
            this.prevQiName = CalendarUtil.qiNames[7];
            this.nextJieName = CalendarUtil.jieNames[chosenIndex];
            this.nextJieTime = this.thisYearTerms.get(15).date.getTime();
        }
        if (chosenIndex == 10) {
            this.currentJieName = CalendarUtil.jieNames[chosenIndex - 1];
            this.currentQiName = CalendarUtil.qiNames[chosenIndex - 1];
            this.currentJieTime = this.thisYearTerms.get(15).date.getTime();
            this.currentQiTime = this.thisYearTerms.get(16).date.getTime();
            this.prevQiTime = this.thisYearTerms.get(14).date.getTime();
            this.prevQiName = CalendarUtil.qiNames[8];
            this.nextJieName = CalendarUtil.jieNames[chosenIndex];
            this.nextJieTime = this.thisYearTerms.get(17).date.getTime();
        }
        if (chosenIndex == 11) {
            this.currentJieName = CalendarUtil.jieNames[chosenIndex - 1];
            this.currentQiName = CalendarUtil.qiNames[chosenIndex - 1];
            List<TermRecord> terms;
            // Month 11 before spring start belongs to the previous term year, so all its entries
            // come from the previous year's list.
            if (beforeSpring) {
                this.currentJieTime = this.prevYearTerms.get(17).date.getTime();
                this.currentQiTime = this.prevYearTerms.get(18).date.getTime();
                this.prevQiTime = this.prevYearTerms.get(16).date.getTime();
                this.prevQiName = CalendarUtil.qiNames[9];
                this.nextJieName = CalendarUtil.jieNames[chosenIndex];
                terms = this.prevYearTerms;
            } else {
                this.currentJieTime = this.thisYearTerms.get(17).date.getTime();
                this.currentQiTime = this.thisYearTerms.get(18).date.getTime();
                this.prevQiTime = this.thisYearTerms.get(16).date.getTime();
                this.prevQiName = CalendarUtil.qiNames[9];
                this.nextJieName = CalendarUtil.jieNames[chosenIndex];
                terms = this.thisYearTerms;
            }
            this.nextJieTime = terms.get(19).date.getTime();
        }
        // Month 12 takes its next opening term from entry 21: of the previous year's list before
        // spring start, of the next year's list otherwise.
        if (chosenIndex == 12) {
            this.currentJieName = CalendarUtil.jieNames[chosenIndex - 1];
            this.currentQiName = CalendarUtil.qiNames[chosenIndex - 1];
            List<TermRecord> terms;
            if (beforeSpring) {
                this.currentJieTime = this.prevYearTerms.get(19).date.getTime();
                this.currentQiTime = this.prevYearTerms.get(20).date.getTime();
                this.prevQiTime = this.prevYearTerms.get(18).date.getTime();
                this.prevQiName = CalendarUtil.qiNames[10];
                this.nextJieName = CalendarUtil.jieNames[0];
                terms = this.prevYearTerms;
            } else {
                this.currentJieTime = this.thisYearTerms.get(19).date.getTime();
                this.currentQiTime = this.thisYearTerms.get(20).date.getTime();
                this.prevQiTime = this.prevYearTerms.get(18).date.getTime();
                this.prevQiName = CalendarUtil.qiNames[10];
                this.nextJieName = CalendarUtil.jieNames[0];
                terms = this.nextYearTerms;
            }
            this.nextJieTime = terms.get(21).date.getTime();
        }
    }

    /**
     * Returns the hour pillar for a day pillar and an hour 0 to 23. Hours map to twelve two-hour
     * slots, with 23 and 0 in slot 0, 1 and 2 in slot 1, up to 21 and 22 in slot 11; hour 14 falls
     * in slot 7. The slot indexes one of five tables chosen by the day stem, paired 甲/己, 乙/庚, 丙/辛,
     * 丁/壬 and 戊/癸; any other first character returns null.
     */
    public final String hourPillarFor(String dayPillar, int hourOfDay) {
        // Only hours 1 and 2 get slot 1 here; hour 23 also stays at 0 because no later range
        // covers it.
        int hourStemIndex = (hourOfDay < 1 || hourOfDay >= 3) ? 0 : 1;
        if (hourOfDay >= 3 && hourOfDay < 5) {
            hourStemIndex = 2;
        }
        if (hourOfDay >= 5 && hourOfDay < 7) {
            hourStemIndex = 3;
        }
        if (hourOfDay >= 7 && hourOfDay < 9) {
            hourStemIndex = 4;
        }
        if (hourOfDay >= 9 && hourOfDay < 11) {
            hourStemIndex = 5;
        }
        if (hourOfDay >= 11 && hourOfDay < 13) {
            hourStemIndex = 6;
        }
        if (hourOfDay >= 13 && hourOfDay < 15) {
            hourStemIndex = 7;
        }
        if (hourOfDay >= 15 && hourOfDay < 17) {
            hourStemIndex = 8;
        }
        if (hourOfDay >= 17 && hourOfDay < 19) {
            hourStemIndex = 9;
        }
        if (hourOfDay >= 19 && hourOfDay < 21) {
            hourStemIndex = 10;
        }
        if (hourOfDay >= 21 && hourOfDay < 23) {
            hourStemIndex = 11;
        }
        String dayStem = dayPillar.substring(0, 1);
        if (dayStem.equals("甲") || dayStem.equals("己")) {
            return CalendarUtil.hourPillarsJiaJi[hourStemIndex];
        }
        if (dayStem.equals("乙") || dayStem.equals("庚")) {
            return CalendarUtil.hourPillarsYiGeng[hourStemIndex];
        }
        if (dayStem.equals("丙") || dayStem.equals("辛")) {
            return CalendarUtil.hourPillarsBingXin[hourStemIndex];
        }
        if (dayStem.equals("丁") || dayStem.equals("壬")) {
            return CalendarUtil.hourPillarsDingRen[hourStemIndex];
        }
        if (dayStem.equals("戊") || dayStem.equals("癸")) {
            return CalendarUtil.hourPillarsWuGui[hourStemIndex];
        }
        return null;
    }

    /**
     * Stores the birth fields and resets ziHourMode to empty; with splitLateZi false by default,
     * the hour-23 rule advances the day unless a caller changes these before build(). Lunar year
     * and month are filled only from 1901 on.
     */
    public LunarCalendar(int year, int month, int day, int hour, int minute, int gender) {
        this.pastLastGroup = false;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.gender = gender;
        this.ziHourMode = "";
        if (year >= 1901) {
            this.hasLunarDate = true;
            LunarDate lunarDate = LunarConverter.fromSolar(year, month, day);
            this.lunarYear = lunarDate.lunarYear;
            this.lunarMonth = lunarDate.lunarMonth;
        } else {
            this.hasLunarDate = false;
        }
    }

    /**
     * Index into groups matched by build(), or -1 if build() never reached the matching step.
     */
    public int getMatchedTermIndex() {
        return this.currentGroupIndex;
    }

    /**
     * Pillar of the matched group; it can be null even when the index is 0.
     */
    public String getMatchedTermName() {
        return this.currentGroupName;
    }

    /**
     * True when the first group's pillar equals the month pillar; the builders give that pillar to
     * the leading pre-luck group, which is added only when it holds at least one year.
     */
    public boolean startsWithMonthPillar() {
        return this.groups.size() > 0 && this.groups.get(0).pillar.equals(this.monthPillar);
    }

    /**
     * Replaces the three term lists with those for year - 1, year and year + 1 from termTable and
     * reports whether all three exist. Lists with more than one entry are cleared before being
     * replaced.
     */
    public final boolean loadTermTables(int year) {
        if (this.thisYearTerms != null && this.thisYearTerms.size() > 1) {
            this.thisYearTerms.clear();
        }
        if (this.prevYearTerms != null && this.prevYearTerms.size() > 1) {
            this.prevYearTerms.clear();
        }
        if (this.nextYearTerms != null && this.nextYearTerms.size() > 1) {
            this.nextYearTerms.clear();
        }
        this.thisYearTerms = this.termTable.termsOfYear(year);
        this.prevYearTerms = this.termTable.termsOfYear(year - 1);
        this.nextYearTerms = this.termTable.termsOfYear(year + 1);
        return (this.thisYearTerms == null || this.prevYearTerms == null || this.nextYearTerms == null) ? false : true;
    }

    /**
     * Builds groups running backward from the month pillar, with the start age measured from the
     * opening term of the birth month to the birth. The difference splits into years of 360 units,
     * months of 30 and days: a birth 10 days 6 hours after the term gives 1230 units, so 3 years 5
     * months 0 days. Days then add daysSinceTerm and carry at 30, and months add monthIndex and
     * carry a year at 13. With monthIndex 3 the example gives luckDays 10, luckMonths (8 - 1) % 12
     * = 7 and startAge 3.
     */
    public final boolean buildTermsPlain() {
        // every 12 minutes between birth and the term count as one day of age
        int units = (int) ((this.birthTime - this.termStartTime) / 720000L);
        int years = units / 360;
        this.luckYears = years;
        int rest = units % 360;
        int months = rest / 30;
        this.luckMonths = months;
        int days = rest % 30;
        this.luckDays = days;
        this.rawLuckYears = years;
        this.rawLuckMonths = months;
        this.rawLuckDays = days;
        int dayTotal = days + this.daysSinceTerm;
        this.luckDays = dayTotal;
        int monthCarry = dayTotal / 30;
        this.luckDays = dayTotal % 30;
        int monthTotal = months + monthCarry + this.monthIndex;
        this.luckMonths = monthTotal;
        int yearCarry = monthTotal / 13;
        this.luckMonths = (monthTotal - 1) % 12;
        int age = this.startAge = years + yearCarry;
        this.startYear = this.termYear + age;
        int yearIndex = CalendarUtil.indexOfPillar(this.yearPillar);
        this.yearPillarIndex = yearIndex;
        // An unknown year or month pillar ends the build with false before any group is added.
        if (yearIndex < 0) {
            return false;
        }
        this.startYearIndex = (yearIndex + this.startAge) % 60;
        if ((this.monthPillarIndex = CalendarUtil.indexOfPillar(this.monthPillar)) < 0) {
            return false;
        }
        // The leading group starts at birth and holds one entry per year from termYear up to
        // startYear - 1, with year pillars counted from the birth year pillar; it is kept only
        // when startAge is above 0.
        TermGroup termGroup = new TermGroup();
        termGroup.pillar = this.monthPillar;
        termGroup.startYear = this.termYear;
        termGroup.startTime = this.birthTime;
        termGroup.lunarYear = this.lunarYear;
        for (int yearInGroup = 0; yearInGroup < this.startYear - this.termYear; yearInGroup++) {
            int yearValue = termGroup.startYear + yearInGroup;
            int yearGzIndex = (this.yearPillarIndex + yearInGroup) % 60;
            String dayGz = CalendarUtil.ganzhi[yearGzIndex];
            TermDay termDay = new TermDay();
            termDay.year = yearValue;
            termDay.pillar = dayGz;
            termGroup.years.add(termDay);
        }
        if (termGroup.years.size() > 0) {
            fillCycleBackward(termGroup.startYear, termGroup.minorCycle);
            this.groups.add(termGroup);
        }
        this.startStem = CalendarUtil.ganzhi[this.startYearIndex % 60].substring(0, 1);
        int calendarYear = 0;
        int lunarYearValue = 0;
        // Each ten-year group g takes the pillar g + 1 steps back from the month pillar, so month
        // pillar index 1 gives 0, 59, 58 and onward. It starts at startYear + 10g, with a start
        // time offset by luckMonths and luckDays through termTimeAt().
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            TermGroup luckGroup = new TermGroup();
            int pillarIndex = (this.monthPillarIndex + 60 - groupIndex - 1) % 60;
            luckGroup.pillar = CalendarUtil.ganzhi[pillarIndex];
            int offset = groupIndex * 10;
            luckGroup.startTime = termTimeAt(luckGroup.startYear = this.startYear + offset, this.luckMonths, this.luckDays);
            // Only group 0 reads its calendar year from the start time and, for birth years from
            // 1901, its lunar year from LunarConverter; later groups add 10 to each.
            if (groupIndex == 0) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                calendar.setTimeInMillis(luckGroup.startTime);
                calendarYear = calendar.get(Calendar.YEAR);
                luckGroup.calendarYear = calendarYear;
                if (this.year >= 1901) {
                    lunarYearValue = LunarConverter.fromMillis(luckGroup.startTime).lunarYear;
                    luckGroup.lunarYear = lunarYearValue;
                }
            } else {
                calendarYear += 10;
                lunarYearValue += 10;
                luckGroup.calendarYear = calendarYear;
                luckGroup.lunarYear = lunarYearValue;
            }
            // Year pillars run on from startYearIndex through CyclicMath.cycleForward with the
            // group offset and year position, wrapping at 60.
            for (int yearInGroup = 0; yearInGroup < 10; yearInGroup++) {
                int yearValue = luckGroup.startYear + yearInGroup;
                int yearGzIndex = CyclicMath.cycleForward(this.startYearIndex, offset, yearInGroup, 60);
                String dayGz = CalendarUtil.ganzhi[yearGzIndex];
                TermDay termDay = new TermDay();
                termDay.pillar = dayGz;
                termDay.year = yearValue;
                luckGroup.years.add(termDay);
            }
            fillCycleBackward(luckGroup.startYear, luckGroup.minorCycle);
            this.groups.add(luckGroup);
        }
        return true;
    }

    /**
     * Same measurement and carrying as buildTermsPlain(), with backward group pillars, but the
     * start age is one year less, floored at 0: 3 years with no carry give startAge 2. Group
     * calendar years equal their start years, and lunar years are lunarYear + startAge + 10g
     * instead of being converted from the start time.
     */
    public final boolean buildTermsLeap() {
        int units = (int) ((this.birthTime - this.termStartTime) / 720000L);
        int years = units / 360;
        this.luckYears = years;
        int rest = units % 360;
        int months = rest / 30;
        this.luckMonths = months;
        int days = rest % 30;
        this.luckDays = days;
        this.rawLuckYears = years;
        this.rawLuckMonths = months;
        this.rawLuckDays = days;
        int dayTotal = days + this.daysSinceTerm;
        this.luckDays = dayTotal;
        int monthCarry = dayTotal / 30;
        this.luckDays = dayTotal % 30;
        int monthTotal = months + monthCarry + this.monthIndex;
        this.luckMonths = monthTotal;
        int yearCarry = monthTotal / 13;
        this.luckMonths = (monthTotal - 1) % 12;
        // Subtracting one goes negative when no whole year results; the floor keeps startYear at
        // or after termYear and the leading-group loop from running backward.
        if ((this.startAge = years + yearCarry - 1) < 0) {
            this.startAge = 0;
        }
        this.startYear = this.termYear + this.startAge;
        int yearIndex = CalendarUtil.indexOfPillar(this.yearPillar);
        this.yearPillarIndex = yearIndex;
        if (yearIndex < 0) {
            return false;
        }
        this.startYearIndex = (yearIndex + this.startAge) % 60;
        if ((this.monthPillarIndex = CalendarUtil.indexOfPillar(this.monthPillar)) < 0) {
            return false;
        }
        TermGroup termGroup = new TermGroup();
        termGroup.pillar = this.monthPillar;
        termGroup.startYear = this.termYear;
        termGroup.startTime = this.birthTime;
        termGroup.lunarYear = this.lunarYear;
        for (int j = 0; j < this.startYear - this.termYear; j++) {
            int yearValue = termGroup.startYear + j;
            int dayGzIndex = (this.yearPillarIndex + j) % 60;
            String dayGz = CalendarUtil.ganzhi[dayGzIndex];
            TermDay termDay = new TermDay();
            termDay.year = yearValue;
            termDay.pillar = dayGz;
            termGroup.years.add(termDay);
        }
        if (termGroup.years.size() > 0) {
            fillCycleBackward(termGroup.startYear, termGroup.minorCycle);
            this.groups.add(termGroup);
        }
        int dayGzIndex = this.startYearIndex % 60;
        this.startStem = CalendarUtil.ganzhi[dayGzIndex].substring(0, 1);
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            TermGroup luckGroup = new TermGroup();
            int pillarIndex = (this.monthPillarIndex + 60 - groupIndex - 1) % 60;
            luckGroup.pillar = CalendarUtil.ganzhi[pillarIndex];
            int offset = groupIndex * 10;
            luckGroup.startTime = termTimeAt(luckGroup.startYear = this.startYear + offset, this.luckMonths, this.luckDays);
            luckGroup.calendarYear = luckGroup.startYear;
            luckGroup.lunarYear = this.lunarYear + this.startAge + offset;
            for (int yearInGroup = 0; yearInGroup < 10; yearInGroup++) {
                int yearValue = luckGroup.startYear + yearInGroup;
                int yearGzIndex = CyclicMath.cycleForward(this.startYearIndex, offset, yearInGroup, 60);
                String dayGz = CalendarUtil.ganzhi[yearGzIndex];
                TermDay termDay = new TermDay();
                termDay.pillar = dayGz;
                termDay.year = yearValue;
                luckGroup.years.add(termDay);
            }
            fillCycleBackward(luckGroup.startYear, luckGroup.minorCycle);
            this.groups.add(luckGroup);
        }
        return true;
    }

    /**
     * Backward variant without the day and month carry: startAge is the split years minus one,
     * floored at 0, and roundUp first adds a year when the leftover months reach 5. 3 years and 6
     * months give startAge 3 with roundUp and 2 without. Every group starts at entry 21 of the
     * term list of the year before its start year, since termTimeAt() gets 0 months and 0 days.
     */
    public final boolean buildTermsRounded(boolean roundUp) {
        int units = (int) ((this.birthTime - this.termStartTime) / 720000L);
        int years = units / 360;
        this.luckYears = years;
        int rest = units % 360;
        int months = rest / 30;
        this.luckMonths = months;
        int days = this.luckDays = rest % 30;
        this.rawLuckYears = years;
        this.rawLuckMonths = months;
        this.rawLuckDays = days;
        // luckMonths and luckDays keep the uncarried split here, so luckMonths stays within 0 to
        // 11 for getMonthName().
        if (roundUp && months >= 5) {
            this.rawLuckYears = years + 1;
        }
        if ((this.startAge = this.rawLuckYears - 1) < 0) {
            this.startAge = 0;
        }
        this.startYear = this.termYear + this.startAge;
        int yearIndex = CalendarUtil.indexOfPillar(this.yearPillar);
        this.yearPillarIndex = yearIndex;
        if (yearIndex < 0) {
            return false;
        }
        this.startYearIndex = (yearIndex + this.startAge) % 60;
        if ((this.monthPillarIndex = CalendarUtil.indexOfPillar(this.monthPillar)) < 0) {
            return false;
        }
        TermGroup termGroup = new TermGroup();
        termGroup.pillar = this.monthPillar;
        termGroup.startYear = this.termYear;
        termGroup.startTime = this.birthTime;
        termGroup.lunarYear = this.lunarYear;
        for (int j = 0; j < this.startYear - this.termYear; j++) {
            int yearValue = termGroup.startYear + j;
            int dayGzIndex = (this.yearPillarIndex + j) % 60;
            String dayGz = CalendarUtil.ganzhi[dayGzIndex];
            TermDay termDay = new TermDay();
            termDay.year = yearValue;
            termDay.pillar = dayGz;
            termGroup.years.add(termDay);
        }
        if (termGroup.years.size() > 0) {
            fillCycleBackward(termGroup.startYear, termGroup.minorCycle);
            this.groups.add(termGroup);
        }
        int dayGzIndex = this.startYearIndex % 60;
        this.startStem = CalendarUtil.ganzhi[dayGzIndex].substring(0, 1);
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            TermGroup luckGroup = new TermGroup();
            int pillarIndex = (this.monthPillarIndex + 60 - groupIndex - 1) % 60;
            luckGroup.pillar = CalendarUtil.ganzhi[pillarIndex];
            int offset = groupIndex * 10;
            luckGroup.startTime = termTimeAt(luckGroup.startYear = this.startYear + offset, 0, 0);
            luckGroup.calendarYear = luckGroup.startYear;
            luckGroup.lunarYear = this.lunarYear + this.startAge + offset;
            for (int yearInGroup = 0; yearInGroup < 10; yearInGroup++) {
                int yearValue = luckGroup.startYear + yearInGroup;
                int yearGzIndex = CyclicMath.cycleForward(this.startYearIndex, offset, yearInGroup, 60);
                String dayGz = CalendarUtil.ganzhi[yearGzIndex];
                TermDay termDay = new TermDay();
                termDay.pillar = dayGz;
                termDay.year = yearValue;
                luckGroup.years.add(termDay);
            }
            fillCycleBackward(luckGroup.startYear, luckGroup.minorCycle);
            this.groups.add(luckGroup);
        }
        return true;
    }

    /**
     * Forward counterpart of buildTermsPlain(): the start age runs from the birth to the end of
     * the term month, with the same split and carrying. Group pillars advance from the month
     * pillar through CyclicMath.cycleForward, and minor cycles use fillCycleForward(). Group 0
     * again reads calendar and lunar years from its start time, and later groups add 10.
     */
    public final boolean buildTermsAnchored() {
        // termEndTime is the next opening term set by solarTermIndexOf() for the birth, so the
        // difference is positive for any matched birth.
        int units = (int) ((this.termEndTime - this.birthTime) / 720000L);
        int years = units / 360;
        this.luckYears = years;
        int rest = units % 360;
        int months = rest / 30;
        this.luckMonths = months;
        int days = rest % 30;
        this.luckDays = days;
        this.rawLuckYears = years;
        this.rawLuckMonths = months;
        this.rawLuckDays = days;
        int dayTotal = days + this.daysSinceTerm;
        this.luckDays = dayTotal;
        int monthCarry = dayTotal / 30;
        this.luckDays = dayTotal % 30;
        int monthTotal = months + monthCarry + this.monthIndex;
        this.luckMonths = monthTotal;
        int yearCarry = monthTotal / 13;
        this.luckMonths = (monthTotal - 1) % 12;
        int age = this.startAge = years + yearCarry;
        this.startYear = this.termYear + age;
        int yearIndex = CalendarUtil.indexOfPillar(this.yearPillar);
        this.yearPillarIndex = yearIndex;
        if (yearIndex < 0) {
            return false;
        }
        this.startYearIndex = (yearIndex + this.startAge) % 60;
        if ((this.monthPillarIndex = CalendarUtil.indexOfPillar(this.monthPillar)) < 0) {
            return false;
        }
        TermGroup termGroup = new TermGroup();
        termGroup.pillar = this.monthPillar;
        termGroup.startYear = this.termYear;
        termGroup.startTime = this.birthTime;
        termGroup.lunarYear = this.lunarYear;
        for (int iYear = 0; iYear < this.startYear - this.termYear; iYear++) {
            int yearValue = termGroup.startYear + iYear;
            int dayGzIndex = (this.yearPillarIndex + iYear) % 60;
            String dayGz = CalendarUtil.ganzhi[dayGzIndex];
            TermDay termDay = new TermDay();
            termDay.pillar = dayGz;
            termDay.year = yearValue;
            termGroup.years.add(termDay);
        }
        if (termGroup.years.size() > 0) {
            fillCycleForward(termGroup.startYear, termGroup.minorCycle);
            this.groups.add(termGroup);
        }
        int dayGzIndex = this.startYearIndex % 60;
        this.startStem = CalendarUtil.ganzhi[dayGzIndex].substring(0, 1);
        int calendarYear = 0;
        int lunarYearValue = 0;
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            TermGroup luckGroup = new TermGroup();
            int pillarIndex = CyclicMath.cycleForward(this.monthPillarIndex, groupIndex, 1, 60);
            luckGroup.pillar = CalendarUtil.ganzhi[pillarIndex];
            int offset = groupIndex * 10;
            luckGroup.startTime = termTimeAt(luckGroup.startYear = this.startYear + offset, this.luckMonths, this.luckDays);
            if (groupIndex == 0) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                calendar.setTimeInMillis(luckGroup.startTime);
                calendarYear = calendar.get(Calendar.YEAR);
                luckGroup.calendarYear = calendarYear;
                if (this.year >= 1901) {
                    lunarYearValue = LunarConverter.fromMillis(luckGroup.startTime).lunarYear;
                    luckGroup.lunarYear = lunarYearValue;
                }
            } else {
                calendarYear += 10;
                lunarYearValue += 10;
                luckGroup.calendarYear = calendarYear;
                luckGroup.lunarYear = lunarYearValue;
            }
            for (int yearInGroup = 0; yearInGroup < 10; yearInGroup++) {
                int yearValue = luckGroup.startYear + yearInGroup;
                int yearGzIndex = CyclicMath.cycleForward(this.startYearIndex, offset, yearInGroup, 60);
                String dayGz = CalendarUtil.ganzhi[yearGzIndex];
                TermDay termDay = new TermDay();
                termDay.year = yearValue;
                termDay.pillar = dayGz;
                luckGroup.years.add(termDay);
            }
            fillCycleForward(luckGroup.startYear, luckGroup.minorCycle);
            this.groups.add(luckGroup);
        }
        return true;
    }

    /**
     * Forward variant with buildTermsAnchored()'s carrying but a start age one less, floored at 0,
     * as in buildTermsLeap(). Its leading group loops up to and including startYear, so it always
     * holds at least one year and is always added. Each group's lunar and calendar years are both
     * set to its start year.
     */
    public final boolean buildTermsLunarEnd() {
        int units = (int) ((this.termEndTime - this.birthTime) / 720000L);
        int years = units / 360;
        this.luckYears = years;
        int rest = units % 360;
        int months = rest / 30;
        this.luckMonths = months;
        int days = rest % 30;
        this.luckDays = days;
        this.rawLuckYears = years;
        this.rawLuckMonths = months;
        this.rawLuckDays = days;
        int dayTotal = days + this.daysSinceTerm;
        this.luckDays = dayTotal;
        int monthCarry = dayTotal / 30;
        this.luckDays = dayTotal % 30;
        int monthTotal = months + monthCarry + this.monthIndex;
        this.luckMonths = monthTotal;
        int yearCarry = monthTotal / 13;
        this.luckMonths = (monthTotal - 1) % 12;
        if ((this.startAge = years + yearCarry - 1) < 0) {
            this.startAge = 0;
        }
        this.startYear = this.termYear + this.startAge;
        int yearIndex = CalendarUtil.indexOfPillar(this.yearPillar);
        this.yearPillarIndex = yearIndex;
        if (yearIndex < 0) {
            return false;
        }
        this.startYearIndex = (yearIndex + this.startAge) % 60;
        if ((this.monthPillarIndex = CalendarUtil.indexOfPillar(this.monthPillar)) < 0) {
            return false;
        }
        TermGroup termGroup = new TermGroup();
        termGroup.pillar = this.monthPillar;
        termGroup.startYear = this.termYear;
        termGroup.startTime = this.birthTime;
        termGroup.lunarYear = this.lunarYear;
        // The inclusive bound means startAge 0 still gives one entry, for termYear itself.
        for (int iYear = 0; iYear <= this.startYear - this.termYear; iYear++) {
            int yearValue = termGroup.startYear + iYear;
            int dayGzIndex = (this.yearPillarIndex + iYear) % 60;
            String dayGz = CalendarUtil.ganzhi[dayGzIndex];
            TermDay termDay = new TermDay();
            termDay.pillar = dayGz;
            termDay.year = yearValue;
            termGroup.years.add(termDay);
        }
        if (termGroup.years.size() > 0) {
            fillCycleForward(termGroup.startYear, termGroup.minorCycle);
            this.groups.add(termGroup);
        }
        int dayGzIndex = this.startYearIndex % 60;
        this.startStem = CalendarUtil.ganzhi[dayGzIndex].substring(0, 1);
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            TermGroup luckGroup = new TermGroup();
            int pillarIndex = CyclicMath.cycleForward(this.monthPillarIndex, groupIndex, 1, 60);
            luckGroup.pillar = CalendarUtil.ganzhi[pillarIndex];
            int offset = groupIndex * 10;
            luckGroup.startTime = termTimeAt(luckGroup.startYear = this.startYear + offset, this.luckMonths, this.luckDays);
            luckGroup.lunarYear = luckGroup.calendarYear = luckGroup.startYear;
            for (int yearInGroup = 0; yearInGroup < 10; yearInGroup++) {
                int yearValue = luckGroup.startYear + yearInGroup;
                int yearGzIndex = CyclicMath.cycleForward(this.startYearIndex, offset, yearInGroup, 60);
                String dayGz = CalendarUtil.ganzhi[yearGzIndex];
                TermDay termDay = new TermDay();
                termDay.year = yearValue;
                termDay.pillar = dayGz;
                luckGroup.years.add(termDay);
            }
            fillCycleForward(luckGroup.startYear, luckGroup.minorCycle);
            this.groups.add(luckGroup);
        }
        return true;
    }

    /**
     * Forward counterpart of buildTermsRounded(): measured to termEndTime, no carrying, optional
     * round-up at 5 leftover months, and a start age one less floored at 0. Groups start at entry
     * 21 of the prior year's term list, and the leading-group loop is inclusive as in
     * buildTermsLunarEnd().
     */
    public final boolean buildTermsLunarEndRounded(boolean roundUp) {
        int units = (int) ((this.termEndTime - this.birthTime) / 720000L);
        int years = units / 360;
        this.luckYears = years;
        int rest = units % 360;
        int months = rest / 30;
        this.luckMonths = months;
        int days = this.luckDays = rest % 30;
        this.rawLuckYears = years;
        this.rawLuckMonths = months;
        this.rawLuckDays = days;
        if (roundUp && months >= 5) {
            this.rawLuckYears = years + 1;
        }
        if ((this.startAge = this.rawLuckYears - 1) < 0) {
            this.startAge = 0;
        }
        this.startYear = this.termYear + this.startAge;
        int yearIndex = CalendarUtil.indexOfPillar(this.yearPillar);
        this.yearPillarIndex = yearIndex;
        if (yearIndex < 0) {
            return false;
        }
        this.startYearIndex = (yearIndex + this.startAge) % 60;
        if ((this.monthPillarIndex = CalendarUtil.indexOfPillar(this.monthPillar)) < 0) {
            return false;
        }
        TermGroup termGroup = new TermGroup();
        termGroup.pillar = this.monthPillar;
        termGroup.startYear = this.termYear;
        termGroup.startTime = this.birthTime;
        termGroup.lunarYear = this.lunarYear;
        for (int iYear = 0; iYear <= this.startYear - this.termYear; iYear++) {
            int yearValue = termGroup.startYear + iYear;
            int dayGzIndex = (this.yearPillarIndex + iYear) % 60;
            String dayGz = CalendarUtil.ganzhi[dayGzIndex];
            TermDay termDay = new TermDay();
            termDay.pillar = dayGz;
            termDay.year = yearValue;
            termGroup.years.add(termDay);
        }
        if (termGroup.years.size() > 0) {
            fillCycleForward(termGroup.startYear, termGroup.minorCycle);
            this.groups.add(termGroup);
        }
        int dayGzIndex = this.startYearIndex % 60;
        this.startStem = CalendarUtil.ganzhi[dayGzIndex].substring(0, 1);
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            TermGroup luckGroup = new TermGroup();
            int pillarIndex = CyclicMath.cycleForward(this.monthPillarIndex, groupIndex, 1, 60);
            luckGroup.pillar = CalendarUtil.ganzhi[pillarIndex];
            int offset = groupIndex * 10;
            luckGroup.startTime = termTimeAt(luckGroup.startYear = this.startYear + offset, 0, 0);
            luckGroup.calendarYear = luckGroup.startYear;
            luckGroup.lunarYear = this.lunarYear + this.startAge + offset;
            for (int j = 0; j < 10; j++) {
                int yearValue = luckGroup.startYear + j;
                int yearGzIndex = CyclicMath.cycleForward(this.startYearIndex, offset, j, 60);
                String dayGz = CalendarUtil.ganzhi[yearGzIndex];
                TermDay termDay = new TermDay();
                termDay.year = yearValue;
                termDay.pillar = dayGz;
                luckGroup.years.add(termDay);
            }
            fillCycleForward(luckGroup.startYear, luckGroup.minorCycle);
            this.groups.add(luckGroup);
        }
        return true;
    }

    /**
     * Fills ten minor-cycle pillars for a group starting in groupYear. Session.cycleMode 1 hands
     * the work to fillCycleByGender(). Otherwise the base is the hour pillar's index, and the
     * position starts one past the year offset from termYear and rises by one per slot, each
     * mapped through CyclicMath.cycleBackward; groupYear = termYear + 2 starts at 3. It relies on
     * hourPillar being set, needs a ten-slot array and does nothing when groupYear precedes
     * termYear.
     */
    public final void fillCycleBackward(int groupYear, String[] cycle) {
        if (Session.cycleMode == 1) {
            fillCycleByGender(groupYear, cycle);
            return;
        }
        int baseIndex = CalendarUtil.indexOfPillar(this.hourPillar);
        int delta = groupYear - this.termYear;
        if (delta >= 0 && cycle.length == 10) {
            int position = (delta + 1) % 60;
            for (int k = 0; k < 10; k++) {
                int wrapped = position % 60;
                int index = CyclicMath.cycleBackward(60, wrapped, baseIndex, 60);
                cycle[k] = CalendarUtil.ganzhi[index];
                position = wrapped + 1;
            }
        }
    }

    /**
     * Forward counterpart of fillCycleBackward(), with the same cycleMode switch and starting
     * position. Each slot goes through CyclicMath.cycleForward with the slot number, and only a
     * null array is checked.
     */
    public final void fillCycleForward(int groupYear, String[] cycle) {
        if (Session.cycleMode == 1) {
            fillCycleByGender(groupYear, cycle);
            return;
        }
        int baseIndex = CalendarUtil.indexOfPillar(this.hourPillar);
        int delta = groupYear - this.termYear;
        if (delta >= 0 && cycle != null) {
            int position = (delta + 1) % 60;
            for (int k = 0; k < 10; k++) {
                int index = CyclicMath.cycleForward(baseIndex, position, k, 60);
                cycle[k] = CalendarUtil.ganzhi[index];
            }
        }
    }

    /**
     * Counts 1-based days from the mid-month term around the birth: a birth at or after
     * currentQiTime sets daysAfterQi, one at or after prevQiTime sets daysAfterPrevQi, and
     * otherwise both stay 0. A birth 2.5 days after the current mid-month term gives 2 + 1 = 3. It
     * depends on loadMonthTerms() having set both times.
     */
    public final void computeSpecialDays() {
        this.daysAfterPrevQi = 0;
        this.daysAfterQi = 0;
        long time = this.birthTime;
        long qiTime = this.currentQiTime;
        if (time >= qiTime) {
            this.daysAfterQi = (int) ((time - qiTime) / 86400000L) + 1;
        } else {
            long prevTime = this.prevQiTime;
            if (time >= prevTime) {
                this.daysAfterPrevQi = (int) ((time - prevTime) / 86400000L) + 1;
            }
        }
    }

    /**
     * Maps a timestamp to a day pillar by counting whole days from baseDayTime, where the base day
     * has index 40; 1.5 days after the base gives 1 + 40 = 41. Earlier times take the second
     * branch: half a day before gives (-1.5 days) / 1 day = -1 after truncation toward zero, then
     * 60 - 1 + 40 = 99, and 99 % 60 = 39, the day before.
     */
    public final String dayPillarOf(long timeStamp) {
        long dayDiff = timeStamp - this.baseDayTime;
        int gzIndex = dayDiff >= 0L ? ((int) (dayDiff / 86400000L) + 40) % 60
                : (60 - Math.abs((int) ((dayDiff - 86400000L) / 86400000L)) % 60 + 40) % 60;
        return CalendarUtil.ganzhi[gzIndex];
    }

    /**
     * Returns the term month 1 to 12 holding currentTimes, or -1. It walks half-open intervals
     * between odd-numbered entries, from entry 21 of the previous year's list through this year's
     * list into entries 1 and 3 of the next year's. It then goes back over entries 15 to 21 of the
     * previous year's list for early-year times. Each step updates termStartTime, termEndTime and
     * their names, so on return they describe the matched interval, or after -1 the last one
     * tested.
     */
    public final int solarTermIndexOf(long currentTimes) {
        List<TermRecord> prevTerms = this.prevYearTerms;
        // nextYearTerms is also read below without a check; a true result from loadTermTables()
        // means all three lists exist.
        if (prevTerms != null && this.thisYearTerms != null) {
            long end;
            this.termStartTime = prevTerms.get(21).date.getTime();
            end = this.termEndTime = this.prevYearTerms.get(23).date.getTime();
            this.termStartName = "立春";
            this.termEndName = "惊蛰";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 1;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.thisYearTerms.get(1).date.getTime();
            this.termEndName = "清明";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 2;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.thisYearTerms.get(3).date.getTime();
            this.termEndName = "立夏";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 3;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.thisYearTerms.get(5).date.getTime();
            this.termEndName = "芒种";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 4;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.thisYearTerms.get(7).date.getTime();
            this.termEndName = "小暑";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 5;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.thisYearTerms.get(9).date.getTime();
            this.termEndName = "立秋";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 6;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.thisYearTerms.get(11).date.getTime();
            this.termEndName = "白露";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 7;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.thisYearTerms.get(13).date.getTime();
            this.termEndName = "寒露";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 8;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.thisYearTerms.get(15).date.getTime();
            this.termEndName = "立冬";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 9;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.thisYearTerms.get(17).date.getTime();
            this.termEndName = "大雪";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 10;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.thisYearTerms.get(19).date.getTime();
            this.termEndName = "小寒";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 11;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.thisYearTerms.get(21).date.getTime();
            this.termEndName = "立春";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 12;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.thisYearTerms.get(23).date.getTime();
            this.termEndName = "惊蛰";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 1;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.nextYearTerms.get(1).date.getTime();
            this.termEndName = "清明";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 2;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.nextYearTerms.get(3).date.getTime();
            this.termEndName = "立夏";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 3;
            }
            // Times before the previous spring start fall into months 10 to 12 of the previous
            // term year.
            this.termStartTime = this.prevYearTerms.get(15).date.getTime();
            end = this.termEndTime = this.prevYearTerms.get(17).date.getTime();
            this.termStartName = "立冬";
            this.termEndName = "大雪";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 10;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.prevYearTerms.get(19).date.getTime();
            this.termEndName = "小寒";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 11;
            }
            this.termStartTime = this.termEndTime;
            this.termStartName = this.termEndName;
            end = this.termEndTime = this.prevYearTerms.get(21).date.getTime();
            this.termEndName = "立春";
            if (currentTimes >= this.termStartTime && currentTimes < end) {
                return 12;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Picks the month-pillar table by year stem, in the same five pairs as hourPillarFor(), and
     * returns entry solarTermIndex - 1, so month 1 reads entry 0. An unrecognised stem returns
     * null, and solarTermIndex must be 1 to 12.
     */
    public final String monthPillarOf(String yearPillar, int solarTermIndex) {
        String[] monthStemArr;
        String yearStem = yearPillar.substring(0, 1);
        if (!yearStem.equals("甲") && !yearStem.equals("己")) {
            if (!yearStem.equals("乙") && !yearStem.equals("庚")) {
                if (!yearStem.equals("丙") && !yearStem.equals("辛")) {
                    if (!yearStem.equals("丁") && !yearStem.equals("壬")) {
                        if (!yearStem.equals("戊") && !yearStem.equals("癸")) {
                            return null;
                        }
                        monthStemArr = CalendarUtil.monthPillarsWuGui;
                    } else {
                        monthStemArr = CalendarUtil.monthPillarsDingRen;
                    }
                } else {
                    monthStemArr = CalendarUtil.monthPillarsBingXin;
                }
            } else {
                monthStemArr = CalendarUtil.monthPillarsYiGeng;
            }
        } else {
            monthStemArr = CalendarUtil.monthPillarsJiaJi;
        }
        return monthStemArr[solarTermIndex - 1];
    }

    /**
     * Returns the term year for a time in calendar year: year - 1 before entry 21 of the previous
     * year's list, year + 1 from entry 21 of this year's list on, else year. It gives -1 only when
     * the previous or current list is missing.
     */
    public final int yearOffsetOf(int year, long currentTimes) {
        List<TermRecord> prevTerms = this.prevYearTerms;
        if (prevTerms != null && this.thisYearTerms != null) {
            long springStart = prevTerms.get(21).date.getTime();
            long nextSpringStart = this.thisYearTerms.get(21).date.getTime();
            if (currentTimes < springStart) {
                return year - 1;
            }
            if (currentTimes >= nextSpringStart) {
                return year + 1;
            }
            if (currentTimes >= springStart && currentTimes < nextSpringStart) {
                return year;
            }
        }
        return -1;
    }

    /**
     * Returns 1 when the current time lies past the last group, else the current term month from
     * build().
     */
    public int getLeapKind() {
        if (this.pastLastGroup) {
            return 1;
        }
        return this.currentMonthIndex;
    }

    public int getDayOffset() {
        return this.daysSinceTerm;
    }

    /**
     * Wraps a non-negative index into the sixty-entry cycle; i must not be negative, since the
     * remainder would then stay negative.
     */
    public final String ganzhiAt(int i) {
        return CalendarUtil.ganzhi[i % 60];
    }

    public int getTermCount() {
        return this.groups.size();
    }

    public int getDayInMonth() {
        return this.luckDays;
    }

    /**
     * luckMonths must lie within 0 to 11, which the builders' (total - 1) % 12 and their
     * 30-per-month split keep.
     */
    public String getMonthName() {
        return CalendarUtil.jieNames[this.luckMonths];
    }

    /**
     * Returns the stem of the year pillar at the start age, as set by the builders.
     */
    public String getHourStem() {
        return this.startStem;
    }

    /**
     * Returns a group start time from a year, a term-month offset and extra days. Months 0 and 1
     * read entries 21 and 23 of the previous year's list, and months 2 to 11 read entries 1, 3 and
     * on up to 19 of the year's own list. The days are added as whole days, so months 4 and days 5
     * give entry 5 plus 432,000,000 ms. A missing list or months outside 0 to 11 returns 0.
     */
    public final long termTimeAt(int year, int months, int days) {
        int iIndex = 1;
        TermTable table;
        if (months < 2) {
            table = this.termTable;
            year--;
        } else {
            table = this.termTable;
        }
        this.lookupTerms = table.termsOfYear(year);
        if (this.lookupTerms == null) {
            return 0L;
        }
        switch (months) {
            case 0:
                iIndex = 21;
                break;
            case 1:
                iIndex = 23;
                break;
            // Case 2 keeps the initial index 1, the first opening term in the year's own list.
            case 2:
                break;
            case 3:
                iIndex = 3;
                break;
            case 4:
                iIndex = 5;
                break;
            case 5:
                iIndex = 7;
                break;
            case 6:
                iIndex = 9;
                break;
            case 7:
                iIndex = 11;
                break;
            case 8:
                iIndex = 13;
                break;
            case 9:
                iIndex = 15;
                break;
            case 10:
                iIndex = 17;
                break;
            case 11:
                iIndex = 19;
                break;
            default:
                iIndex = -1;
                break;
        }
        if (iIndex == -1) {
            return 0L;
        }
        return days * 86400000L + this.lookupTerms.get(iIndex).date.getTime();
    }
}
