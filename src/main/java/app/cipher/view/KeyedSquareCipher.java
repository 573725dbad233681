/*
 * Derives a set of values from the first two characters of an input string by table lookups and
 * cyclic rotations of fixed-size tables. The first character yields a label, a group and a phase.
 * The phase picks a starting entry in the five-entry table, which buildFive rebuilds with
 * alternating prefixes and rotateFive then rotates so the prefixed phase comes first. The second
 * character yields a group and a two-character key that rotateSix uses to rotate the six-entry
 * table. The three-argument constructor also picks one of two pair inputs by their rank in
 * orderTable, then reads the rotated value stored under the key derived from that choice.
 */
package app.cipher.view;

import app.calendar.CalendarUtil;
import app.util.CyclicMath;

public class KeyedSquareCipher {
    /**
     * Keys parallel to sixRotated by index; the three-argument constructor scans them for
     * selectedKey and takes the rotated value at the same index.
     */
    public String[] sixKeys;
    /**
     * Source table for rotateSix: the key is searched here, and its entries are copied into
     * sixRotated in rotated order.
     */
    public String[] sixBase;
    public String[] sixRotated;
    public String[] fiveBase;
    public String[] fiveBuilt;
    public String[] fiveRotated;
    /**
     * Twenty-four entries whose index serves as a rank for orderOf, so a lower index means an
     * earlier position.
     */
    public String[] orderTable;
    public String selected;
    public String firstGroup;
    public String firstPhase;
    public String firstPrefix;
    public String secondGroup;
    public String secondKey;
    public String selectedKey;
    public String selectedValue;
    public String firstLabel;
    public String prefixedPhase;

    public KeyedSquareCipher(String input) {
        this.sixKeys = new String[]{"", "", "", "", "", ""};
        this.sixBase = new String[]{"", "", "", "", "", ""};
        this.sixRotated = new String[]{"", "", "", "", "", ""};
        this.fiveBase = new String[]{"", "", "", "", ""};
        this.fiveBuilt = new String[]{"", "", "", "", ""};
        this.fiveRotated = new String[]{"", "", "", "", ""};
        this.orderTable = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        this.selected = "";
        this.firstGroup = "";
        this.firstPhase = "";
        this.firstPrefix = "";
        this.secondGroup = "";
        this.secondKey = "";
        this.selectedKey = "";
        this.selectedValue = "";
        this.firstLabel = "";
        this.prefixedPhase = "";
        // With fewer than two characters every field keeps its initial value, and the two
        // substring calls below could not run.
        if (input.length() < 2) {
            return;
        }
        String first = input.substring(0, 1);
        String second = input.substring(1, 2);
        this.firstLabel = this.labelOf(first);
        this.firstPhase = this.phaseOf(this.firstGroup = this.firstGroupOf(first));
        // The prefix depends on how CalendarUtil classifies the first character; prefixedPhase
        // joins it to the phase so rotateFive can match the entry that buildFive wrote with the
        // same prefix.
        this.firstPrefix = CalendarUtil.classify(first).equals("") ? "" : "";
        this.prefixedPhase = this.firstPrefix + this.firstPhase;
        // Order matters: buildFive must fill fiveBuilt before rotateFive searches it for the
        // prefixed phase, otherwise the search runs over stale entries.
        this.buildFive(this.firstPhase);
        this.rotateFive(this.prefixedPhase);
        String lastBuilt = this.fiveBuilt[4];
        String lastRotated = this.fiveRotated[4];
        // Assigns secondGroup and secondKey inline; when rotateSix finds no match it returns false
        // and sixRotated keeps its earlier contents.
        if (!this.rotateSix(this.secondKey = this.keyOf(this.secondGroup = this.secondGroupOf(second)))) {
            return;
        }
        String lastKey = this.sixKeys[5];
        String lastValue = this.sixRotated[5];
    }

    /**
     * Finds phase in fiveBase; with no match fiveBuilt is left unchanged, and on duplicates the
     * first match wins.
     */
    public final void buildFive(String phase) {
        int index;
        for (index = 0; index < 5 && !this.fiveBase[index].equals(phase); index++) {
        }
        if (index >= 5) {
            return;
        }
        // The matched entry gets firstPrefix plus phase; every other entry gets its base value
        // behind a prefix flipped once per step of distance, so a match at 2 leaves entries 1 and
        // 3 one flip away and entries 0 and 4 two flips away.
        this.fiveBuilt[index] = CyclicMath.appendPair(new StringBuilder(), this.firstPrefix, phase);
        // the prefix alternates for each step away from the matched entry
        String prefix = this.firstPrefix;
        for (int next = index + 1; next < 5; next++) {
            if (prefix.equals("")) {
                prefix = "";
            } else {
                prefix = "";
            }
            this.fiveBuilt[next] = CyclicMath.builderOf(prefix).append(this.fiveBase[next]).toString();
        }
        String backPrefix = this.firstPrefix;
        // The pre-decrement starts at the entry just before the match and walks down to 0.
        while (--index >= 0) {
            if (backPrefix.equals("")) {
                backPrefix = "";
            } else {
                backPrefix = "";
            }
            this.fiveBuilt[index] = CyclicMath.builderOf(backPrefix).append(this.fiveBase[index]).toString();
        }
    }

    public KeyedSquareCipher(String input, String pairInputA, String pairInputB) {
        String chosen = pairInputB;
        this.sixKeys = new String[]{"", "", "", "", "", ""};
        this.sixBase = new String[]{"", "", "", "", "", ""};
        this.sixRotated = new String[]{"", "", "", "", "", ""};
        this.fiveBase = new String[]{"", "", "", "", ""};
        this.fiveBuilt = new String[]{"", "", "", "", ""};
        this.fiveRotated = new String[]{"", "", "", "", ""};
        String blank = "";
        this.orderTable = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        this.selected = "";
        this.firstGroup = "";
        this.firstPhase = "";
        this.firstPrefix = "";
        this.secondGroup = "";
        this.secondKey = "";
        this.selectedKey = "";
        this.selectedValue = "";
        this.firstLabel = "";
        this.prefixedPhase = "";
        int result;
        // Sets result to 1 when pairInputA ranks earlier, 0 on equal ranks, and -1 when it ranks
        // later or neither input passes the guard; orderOf gives -1 for an absent value, so an
        // absent value ranks before every present one.
        if (!pairInputA.equals("") && !pairInputA.equals("")
                || !pairInputB.equals("") && !pairInputB.equals("")) {
            int orderA = this.orderOf(pairInputA);
            int orderB = this.orderOf(pairInputB);
            if (orderA < orderB) {
                result = 1;
            } else if (orderA <= orderB) {
                result = 0;
            } else {
                result = -1;
            }
        } else {
            result = -1;
        }
        // Result 1 keeps pairInputB, 0 gives the literal, and -1 first takes the literal and then
        // pairInputA; for example ranks 3 and 7 keep pairInputB, while ranks 7 and 3 choose
        // pairInputA.
        if (result == 0) {
            chosen = "";
        } else {
            if (result <= 0) {
                chosen = "";
            }
            if (result < 0) {
                chosen = pairInputA;
            }
        }
        this.selected = chosen;
        // selected is stored even when it is empty, but an empty choice stops all further
        // derivation.
        if (chosen.length() < 1) {
            return;
        }
        if (input.length() < 2) {
            return;
        }
        String first = input.substring(0, 1);
        String second = input.substring(1, 2);
        this.firstLabel = this.labelOf(first);
        this.firstPhase = this.phaseOf(this.firstGroup = this.firstGroupOf(first));
        this.firstPrefix = CalendarUtil.classify(first).equals("") ? "" : "";
        this.prefixedPhase = this.firstPrefix + this.firstPhase;
        this.buildFive(this.firstPhase);
        this.rotateFive(this.prefixedPhase);
        String lastBuilt = this.fiveBuilt[4];
        String lastRotated = this.fiveRotated[4];
        this.secondKey = this.keyOf(this.secondGroup = this.secondGroupOf(second));
        String current = this.selected;
        // Each later test can override the one before it, so the last matching group decides
        // selectedKey, and blank is the fallback when none match.
        String byFirstGroup = !current.equals("") && !current.equals("") && !current.equals("")
                && !current.equals("") ? "" : blank;
        String bySecondGroup = current.equals("") || current.equals("") || current.equals("")
                || current.equals("") ? "" : byFirstGroup;
        String byThirdGroup = !current.equals("") && !current.equals("") && !current.equals("")
                && !current.equals("") ? bySecondGroup : "";
        String byFourthGroup = !current.equals("") && !current.equals("") && !current.equals("")
                && !current.equals("") ? byThirdGroup : "";
        String byFifthGroup = !current.equals("") && !current.equals("") && !current.equals("")
                && !current.equals("") ? byFourthGroup : "";
        this.selectedKey = current.equals("") || current.equals("") || current.equals("")
                || current.equals("") ? "" : byFifthGroup;
        // selectedValue is set only when secondKey is found in sixBase.
        if (!this.rotateSix(this.secondKey)) {
            return;
        }
        String key = this.selectedKey;
        int index;
        // A selectedKey missing from sixKeys yields an empty selectedValue.
        for (index = 0; index < 6 && !this.sixKeys[index].equals(key); index++) {
        }
        this.selectedValue = index >= 6 ? "" : this.sixRotated[index];
    }

    /**
     * Leaves every table and field at its initial value; applyInput can fill some of them later.
     */
    public KeyedSquareCipher() {
        this.sixKeys = new String[]{"", "", "", "", "", ""};
        this.sixBase = new String[]{"", "", "", "", "", ""};
        this.sixRotated = new String[]{"", "", "", "", "", ""};
        this.fiveBase = new String[]{"", "", "", "", ""};
        this.fiveBuilt = new String[]{"", "", "", "", ""};
        this.fiveRotated = new String[]{"", "", "", "", ""};
        this.orderTable = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        this.selected = "";
        this.firstGroup = "";
        this.firstPhase = "";
        this.firstPrefix = "";
        this.secondGroup = "";
        this.secondKey = "";
        this.selectedKey = "";
        this.selectedValue = "";
        this.firstLabel = "";
        this.prefixedPhase = "";
    }

    /**
     * Fills all six slots of sixRotated with sixBase entries at indices from
     * CyclicMath.cyclicIndex, using the match index, step 1, the offset and size 6; returns false
     * and leaves sixRotated untouched when the key is absent.
     */
    public final boolean rotateSix(String key) {
        int offset = 0;
        int index;
        for (index = 0; index < 6 && !this.sixBase[index].equals(key); index++) {
        }
        if (index >= 6) {
            return false;
        }
        for (; offset < 6; offset++) {
            this.sixRotated[offset] = this.sixBase[CyclicMath.cyclicIndex(index, 1, offset, 6)];
        }
        return true;
    }

    /**
     * Rotates left so the matched entry lands at position 0: a match at 3 gives built entries 3,
     * 4, 0, 1, 2; with no match fiveRotated is left unchanged.
     */
    public final void rotateFive(String value) {
        int offset = 0;
        int index;
        for (index = 0; index < 5 && !this.fiveBuilt[index].equals(value); index++) {
        }
        if (index >= 5) {
            return;
        }
        for (; offset < 5; offset++) {
            this.fiveRotated[offset] = this.fiveBuilt[(offset + index) % 5];
        }
    }

    /**
     * Returns the first matching index, or -1 when the value is not in orderTable.
     */
    public final int orderOf(String value) {
        for (int index = 0; index < this.orderTable.length; index++) {
            if (this.orderTable[index].equals(value)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The tests run in order and the first match returns; the final return covers any other group.
     */
    public String phaseOf(String group) {
        if (group.equals("")) {
            return "";
        }
        if (group.equals("")) {
            return "";
        }
        if (group.equals("")) {
            return "";
        }
        if (group.equals("")) {
            return "";
        }
        if (group.equals("")) {
            return "";
        }
        return "";
    }

    public String secondGroupOf(String input) {
        // Each chained test overrides the value before it, so the last matching test decides the
        // group, and the first line's result is used when no later test matches.
        String first = !input.equals("") && !input.equals("") ? "" : "";
        String second = input.equals("") || input.equals("") ? "" : first;
        String third = input.equals("") || input.equals("") ? "" : second;
        String fourth = input.equals("") || input.equals("") ? "" : third;
        String fifth = input.equals("") || input.equals("") ? "" : fourth;
        return input.equals("") || input.equals("") ? "" : fifth;
    }

    /**
     * Uses the same override chain as secondGroupOf, with fewer tests.
     */
    public final String firstGroupOf(String input) {
        String first = !input.equals("") && !input.equals("") ? "" : "";
        String second = input.equals("") || input.equals("") ? "" : first;
        String third = input.equals("") || input.equals("") ? "" : second;
        String fourth = input.equals("") || input.equals("") ? "" : third;
        return input.equals("") || input.equals("") ? "" : fourth;
    }

    /**
     * Inputs shorter than two characters give the literal at once; longer ones are cut to their
     * first two characters before the chain, where the last matching comparison wins and fallback
     * is the default.
     */
    public String keyOf(String input) {
        int length = input.length();
        String fallback = "";
        if (length < 2) {
            return "";
        }
        if (input.length() > 2) {
            input = input.substring(0, 2);
        }
        String first = input.equals("") ? "" : fallback;
        String second = input.equals("") ? "" : first;
        String third = input.equals("") ? "" : second;
        String fourth = input.equals("") ? "" : third;
        String fifth = input.equals("") ? "" : fourth;
        return input.equals("") ? "" : fifth;
    }

    /**
     * Builds the character's group followed by a suffix chosen by CalendarUtil's classification of
     * the same character.
     */
    public String labelOf(String input) {
        String group = this.firstGroupOf(input);
        StringBuilder builder;
        String suffix;
        if (CalendarUtil.classify(input).equals("")) {
            builder = CyclicMath.builderOf(group);
            suffix = "";
        } else {
            builder = CyclicMath.builderOf(group);
            suffix = "";
        }
        return builder.append(suffix).toString();
    }

    /**
     * Updates only firstLabel and secondGroup; phases, keys and all tables keep whatever an
     * earlier constructor left in them.
     */
    public void applyInput(String input) {
        if (input.length() < 2) {
            return;
        }
        String first = input.substring(0, 1);
        String second = input.substring(1, 2);
        this.firstLabel = this.labelOf(first);
        this.secondGroup = this.secondGroupOf(second);
    }
}
