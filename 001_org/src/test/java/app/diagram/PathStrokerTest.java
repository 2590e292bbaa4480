/*
 * Outlines the line y = 50 across a 100 by 100 area against one recorded vertical line and writes
 * each resulting segment as its PathIterator type (0 move, 1 line) and its first point truncated
 * to ints. A crossing at x 50 becomes a gap from 45 to 55 in PLAIN mode and a square bump up to y
 * 45 in ROUNDED mode; a line at x 200 meets nothing and changes nothing.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

import org.junit.jupiter.api.Test;

class PathStrokerTest {

    /** The segments of the horizontal line y=50 outlined against a recorded vertical line x=50. */
    private static String jumps(short mode, double crossX) {
        PathStroker stroker = new PathStroker();
        stroker.updateBounds(0, 0, 100, 100);
        stroker.setPathMode(mode);
        stroker.addLine(crossX, 0, crossX, 100);
        Path2D.Double line = new Path2D.Double();
        line.moveTo(0, 50);
        line.lineTo(100, 50);
        StringBuilder out = new StringBuilder();
        double[] d = new double[6];
        // Only d[0] and d[1] are printed, the end point of move and line segments, the only kinds
        // the expected strings hold.
        for (PathIterator it = stroker.outline(line.getPathIterator(null)); !it.isDone(); it.next()) {
            out.append(it.currentSegment(d)).append('(').append((int) d[0]).append(',').append((int) d[1]).append(')');
        }
        return out.toString();
    }

    @Test
    void crossingLinesGetAGapOrABump() {
        assertEquals("0(0,50)1(45,50)0(55,50)1(100,50)1(100,50)", jumps(PathStroker.PLAIN, 50), "a gap");
        assertEquals("0(0,50)1(45,50)1(45,45)1(55,45)1(55,50)1(100,50)1(100,50)",
                jumps(PathStroker.ROUNDED, 50), "a square bump");
        assertEquals("0(0,50)1(100,50)", jumps(PathStroker.PLAIN, 200), "no crossing, no change");
    }
}
