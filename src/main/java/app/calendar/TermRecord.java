package app.calendar;

import java.util.Date;

/** One solar term: its China Standard Time wall clock, encoded as GMT milliseconds. */
public class TermRecord {
    public Date date;

    public TermRecord(Date date) {
        this.date = date;
    }
}
