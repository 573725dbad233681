/*
 * Each static alias returns exactly what the inherited CalendarUtil lookup returns, so results for
 * unknown input follow CalendarUtil. ganzhiIndex and indexOf are the same call, and so are
 * hourBranch and hourBranchText.
 */
package app.calendar;

/** CalendarUtil under the names some screens call. */
public class GanzhiTables extends CalendarUtil {
    public static int ganzhiIndex(String pillar) {
        return indexOfPillar(pillar);
    }

    public static int indexOf(String pillar) {
        return indexOfPillar(pillar);
    }

    public static int branchIndex(String branch) {
        return zhiIndex(branch);
    }

    public static String hourBranch(int hour) {
        return hourToZhi(hour);
    }

    public static String hourBranchText(int hour) {
        return hourToZhi(hour);
    }

    public static String stemElement(String stem) {
        return ganWuxing(stem);
    }

    public static String branchElement(String branch) {
        return zhiWuxing(branch);
    }
}
