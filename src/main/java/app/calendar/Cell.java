package app.calendar;

/** A heavenly stem of the chart for ScoreCalculator: value is the stem, score its weight. */
public class Cell {
    public static final int STEM_SCORE = 100;
    public String name = "";
    public String value = "";
    public int score = 0;
    public Tile tile = null;
    public Cell prev = null;
    public Cell next = null;

    public Cell(String value) {
        this.value = value;
        this.score = STEM_SCORE;
    }

    /** Links the cell to the branch below it and to its neighbours (null at the ends). */
    public void attach(Tile own, Cell prev, Cell next) {
        this.tile = own;
        this.prev = prev;
        this.next = next;
    }

    /** The two stems clash (相冲: 甲庚, 乙辛, 丙壬, 丁癸 lie six apart). */
    public boolean conflictsWith(Cell other) {
        return Math.abs(CalendarUtil.indexOfStem(value) - CalendarUtil.indexOfStem(other.value)) == 6;
    }
}
