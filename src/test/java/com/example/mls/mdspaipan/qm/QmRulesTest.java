package com.example.mls.mdspaipan.qm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.calendar.LunarCalendar;
import java.time.LocalDate;
import java.util.List;
import org.junit.Test;

public class QmRulesTest {
    @Test
    public void juOfTermAndFutou() {
        // 冬至 一七四 and 夏至 九三六 on 甲子 (上元), 己巳 (中元), 甲戌 (下元); 立春 八五二 on 己卯, 甲申, 己丑
        int[][] cases = {{21, 0, 1}, {21, 5, 7}, {21, 10, 4}, {9, 0, 9}, {9, 5, 3}, {9, 10, 6}, {0, 15, 8}, {0, 20, 5},
                {0, 25, 2}};
        for (int[] c : cases) {
            assertEquals(c[2], QmActivity.ju(c[0], c[1]));
        }
    }

    @Test
    public void zhirunRepeatsMangzhongOrDaxueWhenTheFutouIsNineDaysEarly() {
        List<long[]> terms = QmActivity.terms(new LunarCalendar(2024, 1, 1, 0, 0, 1), 2010, 2024);
        // the 符头 of 2023-12-02 is 5 days before 大雪 (12-07): once; of 2024-11-26, 10 days before 大雪 (12-06), and
        // of 2016-05-27, 9 days before 芒种 (06-05): twice
        String[] days = {"2023-12-02", "2023-12-17", "2024-11-26", "2024-12-11", "2024-12-26", "2016-05-27",
                "2016-06-11", "2016-06-26"};
        String names = "";
        for (String d : days) {
            names += QmActivity.termName(QmActivity.zhirunTerm(terms, LocalDate.parse(d).toEpochDay()));
        }
        assertEquals("大雪冬至大雪大雪冬至芒种芒种夏至", names);
    }

    @Test
    public void xiaoLiuRenCountsOnFromWhereItStopped() {
        // 冬月 from 大安 to 小吉, 廿二 on to 留连, 巳 (6) on to 大安
        assertArrayEquals(new int[] {4, 1, 0}, XLRForm.count(11, 22, 6));
        assertArrayEquals(new int[] {0, 5, 5}, XLRForm.count(7, 6, 1));
    }
}
