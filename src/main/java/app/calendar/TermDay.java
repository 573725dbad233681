package app.calendar;

/** One year of a luck group. */
public class TermDay {
    public int year = 0;
    public String pillar = "";
}
