/*
 * Builds its pillar tables by pairing stems and branches that advance together, and answers
 * lookups by searching them; an unknown name gives -1, "" or null. lifePalace uses hourRow,
 * stemRow, the palace tables and branchColumn to build the 命宫 pillar.
 */
package app.calendar;

/**
 * Ganzhi and calendar tables. Month tables start at the 寅 month, hour tables at 子; the palace
 * tables have a row per hour branch and a column per month 1..12 (column month - 1).
 */
public class CalendarUtil {
    public static String[] stems = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public static String[] branches = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    /**
     * Index i pairs stems[i % 10] with branches[i % 12], so 0 is 甲子, 1 is 乙丑 and 59 is 癸亥.
     */
    public static String[] ganzhi = cycle(0, 60);
    public static String[] jieNames = {"立春", "惊蛰", "清明", "立夏", "芒种", "小暑", "立秋", "白露", "寒露", "立冬", "大雪", "小寒"};
    public static String[] qiNames = {"雨水", "春分", "谷雨", "小满", "夏至", "大暑", "处暑", "秋分", "霜降", "小雪", "冬至", "大寒"};
    /**
     * Start 2 gives 丙寅 for 甲 and 己 years; each following group starts 12 later, so 14 gives 戊寅.
     */
    public static String[] monthPillarsJiaJi = cycle(2, 12);
    public static String[] monthPillarsYiGeng = cycle(14, 12);
    public static String[] monthPillarsBingXin = cycle(26, 12);
    public static String[] monthPillarsDingRen = cycle(38, 12);
    public static String[] monthPillarsWuGui = cycle(50, 12);
    /**
     * Start 0 gives 甲子; each following group adds 12, so 12 gives 丙子.
     */
    public static String[] hourPillarsJiaJi = cycle(0, 12);
    public static String[] hourPillarsYiGeng = cycle(12, 12);
    public static String[] hourPillarsBingXin = cycle(24, 12);
    public static String[] hourPillarsDingRen = cycle(36, 12);
    public static String[] hourPillarsWuGui = cycle(48, 12);
    // 命宫: 正月 (after 大寒) at 子, months counted backward, the birth hour on that month, forward to 卯.
    // 身宫: the same, forward to 酉.
    public static String[][] lifePalaceBranches = palaceTable(4);
    public static String[][] bodyPalaceBranches = palaceTable(10);
    // [stemRow][branchColumn]: the 五虎遁 stems from 寅 to 丑
    public static String[][] palaceStems = new String[5][12];

    static {
        // Row 0, column 0 gives stems[2], 丙, so 甲 and 己 years start at 丙寅; each row adds two
        // stems.
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 12; column++) {
                palaceStems[row][column] = stems[(2 * row + 2 + column) % 10];
            }
        }
    }

    private static String[] cycle(int start, int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = stems[(start + i) % 10] + branches[(start + i) % 12];
        }
        return names;
    }

    private static String[][] palaceTable(int target) {
        String[][] table = new String[12][12];
        for (int row = 0; row < 12; row++) {
            for (int month = 1; month <= 12; month++) {
                table[row][month - 1] = branches[(target - month - row + 24) % 12];
            }
        }
        return table;
    }

    private static int indexIn(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfPillar(String pillar) {
        return indexIn(ganzhi, pillar);
    }

    public static int ganzhiOffset(String pillar) {
        return indexOfPillar(pillar);
    }

    public static int indexOfStem(String stem) {
        return indexIn(stems, stem);
    }

    public static int zhiIndex(String branch) {
        return indexIn(branches, branch);
    }

    public static int indexOfBranch(String branch) {
        return zhiIndex(branch);
    }

    /** The animal of the year branch. */
    public static String pillarLabel(String yearPillar) {
        int index = yearPillar.length() == 2 ? zhiIndex(yearPillar.substring(1)) : -1;
        return index < 0 ? "" : "鼠牛虎兔龙蛇马羊猴鸡狗猪".substring(index, index + 1);
    }

    public int hourRow(String hourBranch) {
        return zhiIndex(hourBranch);
    }

    /** The 命宫 pillar for a month 1..12; "" for an unknown month, branch or stem. */
    public String lifePalace(int month, String hourBranch, String yearStem) {
        // Month 1, hour 子 and year stem 甲 give row 0, branch 卯, column 1 and stem 丁, so the result
        // is 丁卯.
        int row = hourRow(hourBranch);
        int stemRow = stemRow(yearStem);
        if (month < 1 || month > 12 || row < 0 || stemRow < 0) {
            return "";
        }
        String branch = lifePalaceBranches[row][month - 1];
        return palaceStems[stemRow][branchColumn(branch)] + branch;
    }

    /** 寅 = 0 … 丑 = 11 */
    public static int branchColumn(String branch) {
        // 寅, index 2, gives 0, and 子, index 0, gives 10.
        int index = zhiIndex(branch);
        return index < 0 ? -1 : (index + 10) % 12;
    }

    /** 甲己 = 0, 乙庚 = 1, 丙辛 = 2, 丁壬 = 3, 戊癸 = 4 */
    public static int stemRow(String yearStem) {
        int index = indexOfStem(yearStem);
        return index < 0 ? -1 : index % 5;
    }

    public static String ganWuxing(String stem) {
        int index = indexOfStem(stem);
        return index < 0 ? null : "木木火火土土金金水水".substring(index, index + 1);
    }

    public static String zhiWuxing(String branch) {
        int index = zhiIndex(branch);
        return index < 0 ? null : "水土木木土火火土金金土水".substring(index, index + 1);
    }

    public static String ganProperty(String stem) {
        int index = indexOfStem(stem);
        return index < 0 ? "" : index % 2 == 0 ? "阳" : "阴";
    }

    public static String classify(String stem) {
        return ganProperty(stem);
    }

    /**
     * index - index % 10 is the 甲 pillar that opens the ten-day group; the two branches after its
     * tenth step are returned. 甲子 gives 戌亥 and 甲戌 gives 申酉.
     */
    public static String xunKong(String pillar) {
        int index = indexOfPillar(pillar);
        if (index < 0) {
            return "";
        }
        int start = index - index % 10;
        return branches[(start + 10) % 12] + branches[(start + 11) % 12];
    }

    public static String hourToZhi(int hour) {
        // (hour + 1) / 2 puts 23 and 0 in 子 (24 / 2 = 12, then % 12 = 0), 1 and 2 in 丑, and so on.
        return hour < 0 || hour > 23 ? "" : branches[(hour + 1) / 2 % 12];
    }
}
