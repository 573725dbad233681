/*
 * Snapshots a lunar-library Lunar into plain public fields. The Gregorian date comes from
 * lunar.getSolar() and every other field from the Lunar itself.
 */
package app.calendar;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/** A day as both a Gregorian and a lunar date; monthName carries neither 闰 nor 月. */
public class LunarDate {
    public int solarYear;
    public int solarMonth;
    public int solarDay;
    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;
    public String monthName;
    public String dayName;
    public boolean leapMonth;

    public LunarDate(Lunar lunar) {
        Solar solar = lunar.getSolar();
        this.solarYear = solar.getYear();
        this.solarMonth = solar.getMonth();
        this.solarDay = solar.getDay();
        this.lunarYear = lunar.getYear();
        // The library gives a leap month as a negative number, as lunarToSolar's -month shows: for
        // example, -4 is stored here as 4, and leapMonth below keeps the sign.
        this.lunarMonth = Math.abs(lunar.getMonth());
        this.lunarDay = lunar.getDay();
        this.leapMonth = lunar.getMonth() < 0;
        this.monthName = lunar.getMonthInChinese().replace("闰", "");
        this.dayName = lunar.getDayInChinese();
    }
}
