package app.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChartAnalysisRulesTest {

    private static String dayAndHour(int minute, String mode) {
        LunarCalendar lc = new LunarCalendar(2000, 1, 1, 23, minute, 1);
        lc.splitLateZi = true;
        lc.ziHourMode = mode;
        assertEquals(true, lc.build());
        return lc.dayPillar + lc.hourPillar;
    }

    @Test
    public void lateZiModesKeepOrMoveTheDayByTheirRule() {
        // 2000-01-01 is 戊午, 01-02 己未; 子 hours: 壬子 on a 戊 day, 甲子 on a 己 day
        assertEquals("戊午甲子", dayAndHour(30, "commzwz"));
        assertEquals("戊午壬子", dayAndHour(40, "mpzwz2340"));
        assertEquals("己未甲子", dayAndHour(41, "mpzwz2340"));
        assertEquals("戊午壬子", dayAndHour(59, "mpzwz24"));
    }

    @Test
    public void clashingStemsAreNotScoredAsStems() {
        // 甲 and 庚 clash, so only the day stem 丙, the hour stem 丁 and 子's hidden 癸 are listed
        Tile[] t = new Tile[4];
        for (int i = 0; i < 4; i++) {
            t[i] = new Tile("子", 0);
        }
        StringBuilder names = new StringBuilder();
        for (Candidate c : new ScoreCalculator(new Cell("甲"), new Cell("庚"), new Cell("丙"), new Cell("丁"), t[0], t[1], t[2], t[3])
                .buildCandidates()) {
            names.append(c.name).append(c.score).append(" ");
        }
        assertEquals("丙100 丁100 癸400 ", names.toString());
    }
}
