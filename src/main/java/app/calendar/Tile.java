package app.calendar;

import app.util.CyclicMath;
import com.nlf.calendar.I18n;
import com.nlf.calendar.util.LunarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * An earthly branch of the chart for ScoreCalculator: its hidden stems 本气, 中气, 余气 in the slots primary, secondary,
 * tertiary ("" when empty). A branch weighs 100: one stem 100, two 70/30, three 60/30/10.
 */
public class Tile {
    public String name = "";
    public String primary = "";
    public String secondary = "";
    public String tertiary = "";
    public int primaryScore = 0;
    public int secondaryScore = 0;
    public int tertiaryScore = 0;
    public Cell cell = null;
    public Tile prev = null;
    public Tile next = null;

    /** choice 1 swaps 中气 and 余气 (丑: 己辛癸, 未: 己乙丁), as set in CangganSetForm. */
    public Tile(String branch, int choice) {
        this.name = branch;
        List<String> stems = hiddenStems(branch, choice);
        int[] scores = stems.size() == 1 ? new int[]{100} : stems.size() == 2 ? new int[]{70, 30} : new int[]{60, 30, 10};
        this.primary = stems.get(0);
        this.primaryScore = scores[0];
        if (stems.size() > 1) {
            this.secondary = stems.get(1);
            this.secondaryScore = scores[1];
        }
        if (stems.size() > 2) {
            this.tertiary = stems.get(2);
            this.tertiaryScore = scores[2];
        }
    }

    public static List<String> hiddenStems(String branch, int choice) {
        // the library keys ZHI_HIDE_GAN by placeholders until its I18n has run once
        I18n.init();
        List<String> stems = new ArrayList<>(LunarUtil.ZHI_HIDE_GAN.get(branch));
        if (choice == 1 && stems.size() == 3) {
            stems.add(1, stems.remove(2));
        }
        return stems;
    }

    /** Links the tile to the stem above it and to its neighbours (null at the ends). */
    public void connect(Cell own, Tile prev, Tile next) {
        this.cell = own;
        this.prev = prev;
        this.next = next;
    }

    /** This tile holds value in a slot scoring more than score. */
    public boolean dominates(String value, int score) {
        Candidate c = scoreFor(value, 0);
        return c.matchIndex > 0 && c.score > score;
    }

    /** The slot holding value and its score scaled by the weight. */
    public Candidate scoreFor(String value, double weight) {
        Candidate c = new Candidate();
        c.name = value;
        String[] slots = {primary, secondary, tertiary};
        int[] scores = {primaryScore, secondaryScore, tertiaryScore};
        for (int i = 0; i < 3; i++) {
            if (slots[i].length() > 0 && slots[i].equals(value)) {
                c.matchIndex = i + 1;
                c.score = (int) CyclicMath.applyWeight(1.0, weight, scores[i], scores[i], scores[i], scores[i]);
                break;
            }
        }
        return c;
    }
}
