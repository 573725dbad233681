package app.calendar;

import java.util.ArrayList;
import java.util.List;

/** One 大运 decade (group 0 may be the span before the first luck). */
public class TermGroup {
    public String pillar = "";
    public int startYear = 0;
    public long startTime = 0L;
    public int lunarYear = 0;
    public int calendarYear = 0;
    public List<TermDay> years = new ArrayList<>();
    public String[] minorCycle = {"", "", "", "", "", "", "", "", "", ""};
    public String[] palaces = {"", "", "", "", "", "", "", "", "", ""};
}
