/*
 * Holds one date-time as five mutable int fields set by the constructor; Session.getCurrentTime
 * builds it from CalendarState without range checks.
 */
package app.mds.paipan.core.calendar;

/** A plain date-time. */
public class BirthTime {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;

    public BirthTime(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }
}
