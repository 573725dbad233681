package app.calendar;

import android.content.Context;

/**
 * Set-up a calendar screen asks for when it starts. The tables are static and TermTable computes
 * each year on demand, so there is nothing to prepare: constructing it has no effect.
 */
public class CalendarInit {
    public CalendarInit(Context context) {
    }
}
