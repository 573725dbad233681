package app.calendar;

/** A stem ScoreCalculator lists, with its summed score; matchIndex is the Tile slot (1..3) it was found in, 0 none. */
public class Candidate {
    public String name = "";
    public int score = 0;
    public int matchIndex = 0;
}
