/*
 * Orders sweep events for two kinds of sorted list, one ranked by x and one by y, each using the
 * event kind to break ties. The BY_X or BY_Y flag passed to the constructor fixes the mode.
 */
package app.geometry;

import java.util.Comparator;

class EventComparator implements Comparator {

    public static final boolean BY_X = true;
    public static final boolean BY_Y = false;
    private boolean byX;

    public EventComparator(boolean byX) {
        this.byX = byX;
    }

    public int compare(Object a, Object b) {
        double ay = ((OverlapSolver.SweepEvent) a).y;
        double by = ((OverlapSolver.SweepEvent) b).y;
        double ax = ((OverlapSolver.SweepEvent) a).x;
        double bx = ((OverlapSolver.SweepEvent) b).x;

        int ak = ((OverlapSolver.SweepEvent) a).kind;
        int bk = ((OverlapSolver.SweepEvent) b).kind;

        // X mode sorts by ascending x, then by ascending kind: x 3 comes before x 5, and at equal
        // x, kind 0 comes before kind 1.
        if (byX == BY_X) {
            int result = ((ax < bx) ? -1 : ((ax == bx) ? 0 : 1));

            if ((result < 0))
                return -1;

            if ((((ax > bx) ? 1 : ((ax == bx) ? 0 : -1)) > 0))
                return 1;

            if (ak < bk)
                return -1;

            if (ak > bk)
                return 1;

            return 0;
        }

        // Y mode runs the other way: larger y comes first, and at equal y the larger kind comes
        // first.
        if (!((((ay > by) ? 1 : ((ay == by) ? 0 : -1))) > 0)) {
            if (!((((ay < by) ? -1 : ((ay == by) ? 0 : 1))) < 0)) {
                if (ak < bk) {
                    return 1;
                } else if (ak > bk) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }
}
