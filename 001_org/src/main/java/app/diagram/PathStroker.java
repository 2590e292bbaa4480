/*
 * Cuts gaps into the straight segments of a path where they cross previously stored lines and
 * bridges each gap with a detour shape. addPath and addLine record line segments that touch the
 * frame set by updateBounds into a flat coordinate array. outline copies a source path into a
 * reused builder and walks its segments. For each line segment it finds the crossings with stored
 * lines, merges the width-sized intervals around them and emits a bridge per interval through
 * emitJoin. The path mode picks the bridge shape, the join style picks the side it bulges to, and
 * a cap style other than CAP_BUTT limits the work to one line orientation; updateBounds must be
 * called first, because the initial empty frame has no interior and intersectsLine rejects every
 * line.
 */
package app.diagram;

import app.diagram.PathBuilder.PathSegment;

import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public class PathStroker {

    /**
     * Stored lines as consecutive x1, y1, x2, y2 quadruples; n counts the doubles in use, so it
     * stays a multiple of four and n/4 lines are stored.
     */
    private double[] points;
    private int n;
    /**
     * Full length of the gap cut around each crossing, half on each side in offsetCurve;
     * updateBounds also grows the frame by twice this value.
     */
    private double width = 10;
    /**
     * Used by emitJoin as the bump height of ROUNDED, BEVELED and DASHED bridges and as the corner
     * inset of BEVELED and DASHED ones.
     */
    private double miterLimit = 5;

    /**
     * Path modes choose the bridge shape in emitJoin; PLAIN and any unlisted value leave an open
     * gap, and ALL_MODES hands the gap to emitSegment.
     */
    public static final short PLAIN = 0;
    public static final short DASHED = 1;
    public static final short ROUNDED = 2;
    public static final short BEVELED = 3;
    public static final short MITERED = 4;
    public static final short SQUARED = 5;
    public static final short SMOOTH = 6;
    public static final short ALL_MODES = 127;

    /**
     * Join styles choose, through isOuterSide, which side of a line its bridges bulge to.
     */
    public static final short STYLE_1 = 1;
    public static final short STYLE_2 = 2;
    public static final short STYLE_3 = 3;
    public static final short STYLE_4 = 4;
    public static final short STYLE_5 = 5;
    public static final short STYLE_6 = 6;
    public static final short STYLE_7 = 7;
    public static final short STYLE_8 = 8;

    /**
     * With CAP_ROUND only lines at least as tall as wide are stored and only lines at least as
     * wide as tall are cut; CAP_SQUARE swaps the two roles.
     */
    public static final short CAP_BUTT = 0;
    public static final short CAP_ROUND = 1;
    public static final short CAP_SQUARE = 2;

    /**
     * The initial value 1 equals DASHED, so emitJoin draws rounded bridges by default.
     */
    private short pathMode = STYLE_1;
    /**
     * STYLE_5 falls to the default branch of isOuterSide.
     */
    private short joinStyle = STYLE_5;
    private short capStyle = CAP_BUTT;
    private Rectangle2D.Double bounds = new Rectangle2D.Double();

    /**
     * Shared by every outline call and reset at its start.
     */
    private final PathBuilder builder = new PathBuilder();
    /**
     * Six doubles hold the largest PathIterator segment, a cubic's three points.
     */
    private final double[] scratch = new double[6];

    /**
     * Room for capacity lines of four doubles each before storeLine has to grow the array.
     */
    public PathStroker(int capacity) {
        points = new double[4*capacity];
    }

    public PathStroker() {
        this(128);
    }

    public void clear() {
        // Only the count is reset; the array, bounds and settings stay.
        n = 0;
    }

    public short getCapStyle() {
        return capStyle;
    }

    public void setCapStyle(short capStyle) {
        if (capStyle < 0 || capStyle > CAP_SQUARE)
            throw new IllegalArgumentException();
        this.capStyle = capStyle;
    }

    public short getJoinStyle() {
        return joinStyle;
    }

    public void setJoinStyle(short joinStyle) {
        if (joinStyle < STYLE_1 || joinStyle > STYLE_8)
            throw new IllegalArgumentException();
        this.joinStyle = joinStyle;
    }

    public void setPathMode(short pathMode) {
        // && binds tighter than ||, so 0 to 6 and ALL_MODES pass, while 7 to 126 and negatives
        // throw.
        if (pathMode < 0 || pathMode > 6 && pathMode != ALL_MODES)
            throw new IllegalArgumentException();
        this.pathMode = pathMode;
    }

    public short getPathMode() {
        return pathMode;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(double miterLimit) {
        this.miterLimit = miterLimit;
    }

    /**
     * w and h act as right and bottom coordinates rather than sizes: with x = 0, w = 100 and width
     * 10, off is 20 and the frame spans -20 to 120, a width of 140.
     */
    public void updateBounds(double x, double y, double w, double h) {
        double off = 2*width;
        bounds.setFrame(x - off, y - off,
                w + off - (x - off),
                h + off - (y - off) );
    }

    /**
     * Tracks the current point in mx, my so each line segment reaches splitLine together with its
     * start; curves only move the current point and are never cut.
     */
    public PathIterator outline(PathIterator src) {

        PathBuilder b = builder;
        b.reset();
        b.append(src);

        double[] scratch = this.scratch;

        PathSegment s = b.getFirstSegment();
        double mx = 0, my = 0;
        while (s != null) {
            switch(s.getType()) {
                case java.awt.geom.PathIterator.SEG_MOVETO:
                    s.fillPoints(scratch);
                    mx = scratch[0];
                    my = scratch[1];
                    break;
                case java.awt.geom.PathIterator.SEG_CLOSE:
                    break;
                case java.awt.geom.PathIterator.SEG_QUADTO:
                    s.fillPoints(scratch);
                    mx = scratch[2];
                    my = scratch[3];
                    break;
                case java.awt.geom.PathIterator.SEG_CUBICTO:
                    s.fillPoints(scratch);
                    mx = scratch[4];
                    my = scratch[5];
                    break;
                case java.awt.geom.PathIterator.SEG_LINETO:
                    s.fillPoints(scratch);
                    // Under CAP_BUTT, splitLine also stores this line, so later lines of the same
                    // path are cut where they cross it.
                    splitLine(b, s, mx, my, scratch[0], scratch[1]);
                    mx = scratch[0];
                    my = scratch[1];
                    break;
            }
            s = s.getNext();
        }

        return b.getPathIterator(null);
    }

    /**
     * Stores only the straight segments, each starting at the current point; moves and curve end
     * points just update that point, and nothing is cut here.
     */
    public void addPath(PathIterator iterator) {
        double x = 0, y = 0;
        double[] d = scratch;

        while (!iterator.isDone()) {
            final int segmentType = iterator.currentSegment(d);
            switch(segmentType) {
                case java.awt.geom.PathIterator.SEG_MOVETO:
                    x = d[0];
                    y = d[1];
                    break;
                case java.awt.geom.PathIterator.SEG_CLOSE:
                    break;
                case java.awt.geom.PathIterator.SEG_QUADTO:
                    x = d[2];
                    y = d[3];
                    break;
                case java.awt.geom.PathIterator.SEG_CUBICTO:
                    x = d[4];
                    y = d[5];
                    break;
                case java.awt.geom.PathIterator.SEG_LINETO:
                    addLine(x, y, d[0], d[1]);
                    x = d[0];
                    y = d[1];
                    break;
            }
            iterator.next();
        }
    }

    public void addLine(double x1, double y1,
                        double x2, double y2) {
        // storeLine may still drop the line because of its orientation under CAP_ROUND or
        // CAP_SQUARE.
        if (bounds.intersectsLine(x1, y1, x2, y2))
            storeLine(x1, y1, x2, y2);
    }

    private void splitLine(PathBuilder b, PathSegment source, double x1, double y1, double x2, double y2) {
        if (!bounds.intersectsLine(x1, y1, x2, y2)) {
            return;
        }

        // With no stored lines there is nothing to cross, so the line can only be stored.
        if (n > 0) {

            double dx = x2 - x1;
            double dy = y2 - y1;

            // Mirrors storeLine with the opposite test: under CAP_ROUND a line taller than wide is
            // neither cut nor stored; a line at exactly 45 degrees passes both filters.
            if (this.capStyle != CAP_BUTT) {
                switch (this.capStyle) {
                    case CAP_ROUND:
                        if (Math.abs(dx) < Math.abs(dy)) {
                            return;
                        }
                        break;
                    case CAP_SQUARE:
                        if (Math.abs(dx) > Math.abs(dy)) {
                            return;
                        }
                        break;
                }
            }

            double len = Math.sqrt(dx*dx + dy*dy);
            // A zero-length line has no direction and is skipped, which keeps nx and ny free of
            // division by zero.
            if (len > 0) {
                double nx = dx / len;
                double ny = dy / len;
                int k = 0;

                for (int i = 0, len4 = n; i < len4; i += 4) {
                    if (Line2D.linesIntersect(x1, y1, x2, y2,
                            points[i],   points[i+1],
                            points[i+2], points[i+3]) ) {

                        double sx = points[i];
                        double sy = points[i + 1];
                        double ex = points[i+2] - sx;
                        double ey = points[i+3] - sy;

                        // line-line intersection
                        double t = (ex*(y1 - sy) - ey*(x1 - sx)) / (ey*dx - ex*dy);
                        double u = (dx*(y1 - sy) - dy*(x1 - sx)) / (ey*dx - ex*dy);
                        // t is the fraction along the new line and u along the stored one;
                        // parallel lines give a zero denominator, and the resulting NaN or
                        // infinity fails these tests, so they are ignored.
                        if (t > 0 && t < 1 && u > 0 && u < 1) {
                            // t becomes a distance; crossings within 0.1 of either end are
                            // dropped, so for len 50 only distances between 0.1 and 49.9 are kept.
                            t = t*len;
                            if (t > 0.1 && t < len - 0.1) {
                                // offsets doubles when full; only its first k entries belong to
                                // the current line.
                                if (k == offsets.length) {
                                    double[] off = new double[2*offsets.length];
                                    System.arraycopy(offsets, 0, off, 0, offsets.length);
                                    offsets = off;
                                }
                                offsets[k++] = t;
                            }
                        }

                    }
                }

                if (k > 0) {
                    // Sorting lets offsetCurve merge overlapping gaps in one pass from the start
                    // of the line.
                    Arrays.sort(offsets, 0, k);
                    offsetCurve(b, source, x1, y1, x2, y2, dx, dy, nx, ny, len, offsets, k);
                }
            }
        }

        // the line is only kept for later crossings when no orientation filter is active
        if (capStyle != CAP_BUTT) {
            return;
        }
        storeLine(x1, y1, x2, y2);
    }

    /**
     * Scratch list of crossing distances, reused by every splitLine call.
     */
    double[] offsets = new double[128];

    private void storeLine(double x1, double y1,
                           double x2, double y2) {
        // Only lines at least as tall as wide survive CAP_ROUND, and only lines at least as wide
        // as tall survive CAP_SQUARE.
        if (this.capStyle != CAP_BUTT) {

            switch (this.capStyle) {
                case CAP_ROUND:
                    if (Math.abs(x2 - x1) > Math.abs(y2 - y1)) {
                        return;
                    }
                    break;
                case CAP_SQUARE:
                    if (Math.abs(x2 - x1) < Math.abs(y2 - y1))
                        return;
                    break;
            }

        }

        if (n == points.length) {
            double[] points = new double[2*n];
            System.arraycopy(this.points, 0, points, 0, n);
            this.points = points;
        }

        points[n++] = x1; points[n++] = y1;
        points[n++] = x2; points[n++] = y2;
    }

    public static int counter;

    /**
     * Merges the intervals of half-width around each sorted crossing and bridges each merged run.
     * With len 100, width 10 and crossings 20, 27 and 60, the intervals are 15 to 25, 22 to 32 and
     * 55 to 65; the first two merge into 15 to 32, so two bridges are drawn.
     */
    private void offsetCurve(PathBuilder b, PathSegment s, double basex, double basey, double lastx, double lasty, double cdx, double cdy, double cnx, double cny, double len, double[] offsets, int coffsets) {
        final double halfwidth = 0.5*width;
        double start = Math.max(0, offsets[0] - halfwidth);
        double end = Math.min(len, offsets[0] + halfwidth);

        for (int i = 1; i < coffsets; i++) {
            double t = offsets[i];
            double overlapstart = Math.max(0, t - halfwidth);
            double overlapend = Math.min(len, t + halfwidth);

            // no overlap
            if (overlapstart > end) {
                // The current run ends before the next interval starts, so it is bridged and a new
                // run begins at this crossing.
                double startx = basex + (start/len)*cdx;
                double starty = basey + (start/len)*cdy;
                b.lineTo(startx, starty, s);

                double endx = basex + (end/len)*cdx;
                double endy = basey + (end/len)*cdy;
                emitJoin(b, s, start, startx, starty, end, endx, endy, cnx, cny);

                start = overlapstart;
                end = overlapend;
            } // if endpoint < next startpoint
            else
                end = overlapend;
        } // for i
        
        // Bridges the last run, which the loop never emits itself.
        if (end > start) {
            double startx = basex + (start/len)*cdx;
            double starty = basey + (start/len)*cdy;
            b.lineTo(startx, starty, s);

            double endx = basex + (end/len)*cdx;
            double endy = basey + (end/len)*cdy;
            emitJoin(b, s, start, startx, starty, end, endx,
             endy, cnx, cny);
        }
        // Finishes at the line's own end point, so the bridges sit between the original start and
        // end.
        b.lineTo(lastx, lasty, s);
    }

    /**
     * (cnx, cny) is the unit direction of the line and (-cny, cnx) its left normal; flip sends
     * each bump to the opposite side.
     */
    private void emitJoin(PathBuilder b, PathSegment s, double t0, double s1x, double s1y, double t1, double e1x, double e1y, double cnx, double cny) {
        short basicStroke = getPathMode();
        boolean flip = isOuterSide(cnx, cny);

        switch (basicStroke) {
            case ROUNDED:
                // Rectangular bump miterLimit high, via the gap start and end raised along the
                // normal.
                double cnt = flip ? -miterLimit : miterLimit;
                b.lineTo(s1x - cnt*cny, s1y + cnt*cnx, s);
                b.lineTo(e1x - cnt*cny, e1y + cnt*cnx, s);
                b.lineTo(e1x, e1y, s);
                break;
            case SQUARED:
                // Rectangle whose height is half the gap length, using the gap vector turned by 90
                // degrees.
                double jdx = e1x - s1x;
                double jdy = e1y - s1y;
                if (flip) {
                    b.lineTo(s1x + jdy*0.5, s1y - jdx*0.5, s);
                    b.lineTo(e1x + jdy*0.5, e1y - jdx*0.5, s);
                    b.lineTo(e1x, e1y, s);
                } else {
                    b.lineTo(s1x - jdy*0.5, s1y + jdx*0.5, s);
                    b.lineTo(e1x - jdy*0.5, e1y + jdx*0.5, s);
                    b.lineTo(e1x, e1y, s);
                }
                break;
            case ALL_MODES:
                // Delegated entirely to emitSegment.
                emitSegment(b, s, t0, s1x, s1y, t1, e1x, e1y);
                break;
            case BEVELED:
                // Trapezoid with its top corners inset by miterLimit; with a 10-long gap and
                // miterLimit 5 both top points coincide, forming a triangle.
                cnt = flip ? -miterLimit : miterLimit;
                double off = miterLimit;
                b.lineTo(s1x - cnt*cny + off*cnx, s1y + cnt*cnx + off*cny, s);
                b.lineTo(e1x - cnt*cny - off*cnx, e1y + cnt*cnx - off*cny, s);
                b.lineTo(e1x, e1y, s);
                break;
            case DASHED:
                cnt = flip ? -miterLimit : miterLimit;
                // jdx is half the gap; if miterLimit fits inside it, quadratic corners of size
                // miterLimit join a straight top, otherwise two quadratics meet at mid-gap.
                jdx = (t1 - t0)*0.5;
                if (miterLimit < jdx) {
                    off = miterLimit;
                    b.quadTo(s1x - cnt*cny, s1y + cnt*cnx, s1x - cnt*cny + off*cnx, s1y + cnt*cnx + off*cny, s);
                    b.lineTo(e1x - cnt*cny - off*cnx, e1y + cnt*cnx - off*cny, s);
                    b.quadTo(e1x - cnt*cny, e1y + cnt*cnx, e1x, e1y, s);
                    return;
                }
                b.quadTo(s1x - cnt*cny, s1y + cnt*cnx, s1x - cnt*cny + jdx*cnx, s1y + cnt*cnx + jdx*cny, s);
                b.quadTo(e1x - cnt*cny, e1y + cnt*cnx, e1x, e1y, s);
                break;

            case MITERED:
                // Two quadratics through an apex raised above the gap midpoint by half the gap
                // length, giving an arch.
                jdx = e1x - s1x;
                jdy = e1y - s1y;
                if (flip) {
                    b.quadTo(s1x + jdy*0.5, s1y - jdx*0.5, s1x + (jdy+jdx)*0.5, s1y + (jdy-jdx)*0.5, s);
                    b.quadTo(e1x + jdy*0.5, e1y - jdx*0.5, e1x, e1y, s);
                    return;
                }
                b.quadTo(s1x - jdy*0.5, s1y + jdx*0.5, s1x + (jdx-jdy)*0.5, s1y + (jdx+jdy)*0.5, s);
                b.quadTo(e1x - jdy*0.5, e1y + jdx*0.5, e1x, e1y, s);
                break;

            case SMOOTH:
                // Straight lines to the same apex as MITERED, forming a triangle.
                jdx = e1x - s1x;
                jdy = e1y - s1y;
                if (flip) {
                    b.lineTo(s1x + (jdy+jdx)*0.5, s1y + (jdy-jdx)*0.5, s);
                    b.lineTo(e1x, e1y, s);
                    return;
                }
                b.lineTo(s1x + (jdx-jdy)*0.5, s1y + (jdx+jdy)*0.5, s);
                b.lineTo(e1x, e1y, s);
                break;
            default:
                // Leaves the gap open by moving to its end.
                b.moveTo(e1x, e1y, s);
                break;

        } // switch

    }

    /**
     * Does nothing here; ALL_MODES relies on an override to draw the gap.
     */
    protected void emitSegment(PathBuilder b, PathSegment s, double t0,
                               double s1x, double s1y, double t1,
                               double e1x, double e1y) {
    }

    /**
     * Returns true when the bridge must bulge to the flipped side; for example, STYLE_1 flips
     * lines heading toward positive x, and when cnx is 0, only those toward positive y.
     */
    private boolean isOuterSide(double cnx, double cny) {
        switch(getJoinStyle()) {
          case STYLE_1: return cnx > 0 || cnx == 0 && cny > 0;
          case STYLE_2: return cnx < 0 || cnx == 0 && cny > 0;
          case STYLE_3: return cny < 0 || cny == 0 && cnx > 0;
          case STYLE_4: return cny > 0 || cny == 0 && cnx > 0;

          case STYLE_6:
              return (Math.abs(cnx) > Math.abs(cny)) ? cnx <= 0 : cny <= 0;

          case STYLE_7: return true;
          case STYLE_8: return false;

          default:
              // STYLE_5 tests the larger component: for direction (0.6, 0.8), cny is 0.8 and not
              // negative, so the result is true.
              return (Math.abs(cnx) > Math.abs(cny)) ? cnx >= 0 : cny >= 0;
        }
    }

}
