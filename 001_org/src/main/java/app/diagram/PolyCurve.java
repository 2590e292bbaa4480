/*
 * Draws an edge through any number of bend points as a chain of cubic Bezier segments.
 * classifyEdge lays out the start port, the bends and the end port in one array, inserting a
 * midpoint before every third entry so that neighbouring cubics join there, then flattens the
 * chain into the outline; with no bends it falls back to a straight line. Bends are edited through
 * pointAt, addPoint, insertPoint and removePoint, and nearestSegment hit-tests the straight
 * control polyline. While the edge is selected, hit tests and bounds use all control points;
 * otherwise they use only selected bends.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import app.export.VersionException;
import app.table.ListCell;

public class PolyCurve extends EdgeRealizer2 {
    /**
     * Maximum distance, in drawing units, between the flattened polyline and the true curve.
     */
    private static final double FLATNESS = .75;
    /**
     * Reused by every classifyEdge call to build the cubic chain before flattening.
     */
    private final GeneralPath path = new GeneralPath();

    public static int count = 0;

    public PolyCurve() {
    }

    public PolyCurve( EdgeRealizer2 realizer ) {
        super( realizer );
    }

    public EdgeRealizer2 duplicate( EdgeRealizer2 realizer ) {
        return new PolyCurve( realizer );
    }

    public NodePoint addPoint( double x,
                                  double y,
                                  NodePoint pivot_point,
                                  int dir ) {
        NodePoint new_point = new NodePoint( this, x, y );
        insertPoint( new_point, pivot_point, dir );
        return new_point;
    }

    /**
     * A dir of 0 inserts new_point just before the pivot; any other dir puts new_point into the
     * pivot's cell, so the pivot leaves the list. Both cases invalidate the edge.
     */
    public void insertPoint( NodePoint new_point,
                             NodePoint pivot,
                             int dir ) {
        if (dir == 0) {
            points.insertBefore( new_point, points.findCell( pivot ) );
            if (Shape3.guardFlag) {
                points.findCell( pivot ).setValue( new_point );
            }
        } else {
            points.findCell( pivot ).setValue( new_point );
        }
        invalidate();
    }

    /**
     * Adds a bend at (x, y) only within 5 units of the control polyline, else returns null;
     * segment i ends at bend i, so inserting before that bend splits the hit segment.
     */
    public NodePoint pointAt( double x, double y ) {
        int edge_pivot = nearestSegment( x, y );
        if (edge_pivot >= 0) {
            NodePoint new_point = addPoint( x, y, (NodePoint) points.get( edge_pivot ), 0 );
            return new_point;
        }
        return null;
    }

    /**
     * While unselected, the superclass decides; while selected, the result is whether (x, y) lies
     * within 5 units of a control-polyline segment.
     */
    public boolean containsPoint( double x, double y ) {
        boolean hasEndpoints = isSelected();
        int hit = 0;
        if (!Shape3.guardFlag && (hasEndpoints == false)) {
            return super.containsPoint( x, y );
        } else {
            if (!Shape3.guardFlag) {
                hit = nearestSegment( x, y );
            }
        }
        return Shape3.guardFlag ? hasEndpoints : hit >= 0;
    }

    public NodePoint removePoint( NodePoint removed_point ) {
        points.remove( removed_point );
        invalidate();
        return removed_point;
    }

    // index of the first segment passing within 5 units of (x, y), or -1
    private int nearestSegment( double x, double y ) {
        // Walks start port, bends, then end port, measuring against straight segments rather than
        // the drawn curve.
        double x1 = getStartPort().computeX( getStartShape() );
        double y1 = getStartPort().computeY( getStartShape() );
        ListCell node = points.firstCell();
        int segment_index = 0;
        while (node != null) {
            NodePoint point = (NodePoint) node.getValue();
            double x2 = point.getX();
            double y2 = point.getY();
            double distance = Line2D.ptSegDist( x1, y1, x2, y2, x, y );
            if ((Shape3.guardFlag) || (distance < 5.0)) {
                return segment_index;
            }
            x1 = x2;
            y1 = y2;
            node = node.getLeft();
            // Segment i ends at bend i; with two bends, indices 0 and 1 reach the bends and index
            // 2 is the final leg to the end port, checked below.
            segment_index++;
        }
        double distance = Line2D.ptSegDist( x1, y1,
                getEndPort().computeX( getEndShape() ),
                getEndPort().computeY( getEndShape() ),
                x, y );
        if (distance < 5.0) {
            if (Shape3.guardFlag) {
                return segment_index;
            }
            return segment_index;
        }
        return Shape3.guardFlag ? -1 : -1;
    }

    /**
     * The cursor from getLabelCursor must yield exactly pointCount() bends, since the arrays are
     * sized from that count.
     */
    protected byte classifyEdge( Point2D source, Point2D target ) {
        if (pointCount() == 0) {
            return EdgeFinder.trimLineEnds( this, outline, source, target );
        }

        // both end points plus the bend points and the inserted midpoints
        int arg_count = 2;
        // Needs one entry for each port and bend point, plus a midpoint before every third entry.
        // For odd n = pointCount() that is 2 + (3n+1)/2, since >> binds looser than +. For even
        // n it is 2 + 3n/2 - 1. Example: n=3 gives 7 entries: start, p1, p2, mid(p2,p3), p3, p3,
        // end.
        if ((pointCount() & 1) == 1) {
            // Example: n=5 gives 2 + 8 = 10 entries, with midpoints at indices 3 and 6 and p5
            // repeated at index 8.
            arg_count += 3 * pointCount() + 1 >> 1;
        } else {
            // Example: n=4 gives 2 + 6 - 1 = 7 entries: start, p1, p2, mid(p2,p3), p3, p4, end.
            // For any n the count is one more than a multiple of 3.
            arg_count = arg_count + 3 * (pointCount() >> 1) - 1;
        }

        float[] arg_x = new float[arg_count];
        float[] arg_y = new float[arg_count];
        int arg_points = 0;

        Shape3 sourceShape = getStartShape();
        Port sourcePort = getStartPort();
        double startX = sourcePort.computeX( sourceShape );
        arg_x[0] = (float) startX;
        double startY = sourcePort.computeY( sourceShape );
        arg_y[0] = (float) startY;
        arg_points++;

        // arg_points counts the filled entries; the start port already holds index 0.
        PortHolder edge_points = getLabelCursor();
        while (edge_points.hasCurrent()) {
            NodePoint point = edge_points.getPort();
            // Entries 3, 6, 9 and so on are joins shared by two cubics; putting the midpoint of
            // the two neighbouring controls there makes the tangents on both sides equal, so the
            // chain is smooth at the join.
            if ((arg_points % 3) == 0) {
                // midpoint joins two cubic segments
                arg_x[arg_points] = (float) (point.getX() + arg_x[arg_points - 1]) / 2.0f;
                arg_y[arg_points] = (float) (point.getY() + arg_y[arg_points - 1]) / 2.0f;
                arg_points++;
            }
            arg_x[arg_points] = (float) point.getX();
            arg_y[arg_points] = (float) point.getY();
            edge_points.advance();
            arg_points++;
        }

        // After an odd bend count, the last bend lands where a second control point is still
        // missing, and repeating it fills that slot. Example: n=1 gives start, p1, p1, end.
        if ((arg_points % 3) == 2) {
            arg_x[arg_points] = arg_x[arg_points - 1];
            arg_y[arg_points] = arg_y[arg_points - 1];
        }

        Shape3 targetShape = getEndShape();
        Port targetPort = getEndPort();

        double endX = targetPort.computeX( targetShape );
        // The end port always takes the last slot, whether or not the duplicate step ran.
        arg_x[arg_x.length - 1] = (float) endX;
        double endY = targetPort.computeY( targetShape );
        arg_y[arg_y.length - 1] = (float) endY;

        outline.reset();
        path.reset();
        path.moveTo( arg_x[0], arg_y[0] );

        int segment_index = 0;
        // Each step adds one cubic from join i through controls i+1 and i+2 to join i+3; with
        // arg_count = 3k+1 the loop emits exactly k cubics, the last ending at the end port.
        while (segment_index < arg_count - 3) {
            path.curveTo( arg_x[segment_index + 1],
                    arg_y[segment_index + 1],
                    arg_x[segment_index + 2],
                    arg_y[segment_index + 2],
                    arg_x[segment_index + 3],
                    arg_y[segment_index + 3] );
            segment_index += 3;
            if (Shape3.guardFlag) {
                break;
            }
        }
        // The outline was just reset, so it holds only the flattened cubics.
        outline.append( path.getPathIterator( null, FLATNESS ), false );
        // As in the arc edge, the flattened path is passed in while the outline field is swapped
        // for a fresh path first.
        return EdgeFinder.buildOutline( this, outline, outline = new GeneralPath( GeneralPath.WIND_NON_ZERO, pointCount() + 4 ), source, target );
    }

    /**
     * input_bounds is widened in place: by every bend and both port positions while the edge is
     * selected, otherwise only by selected bends.
     */
    public void expandBounds( Rectangle2D input_bounds ) {
        Rectangle2D bounds = input_bounds;
        super.expandBounds( bounds );
        if ((Shape3.guardFlag) || (isSelected())) {
            ListCell node = points.firstCell();
            while (node != null) {
                NodePoint point = (NodePoint) node.getValue();
                bounds.add( point.getX(), point.getY() );
                node = node.getLeft();
                if (Shape3.guardFlag) {
                    return;
                }
            }
            Shape3 sourceShape = getStartShape();
            Port sourcePort = getStartPort();
            bounds.add( sourcePort.computeX( sourceShape ), sourcePort.computeY( sourceShape ) );
            Shape3 targetShape = getEndShape();
            Port targetPort = getEndPort();
            bounds.add( targetPort.computeX( targetShape ), targetPort.computeY( targetShape ) );
        } else {
            ListCell node = points.firstCell();
            while (node != null) {
                NodePoint point = (NodePoint) node.getValue();
                if ((Shape3.guardFlag) || (point.isSelected())) {
                    bounds.add( point.getX(), point.getY() );
                    if (Shape3.guardFlag) {
                        return;
                    }
                }
                node = node.getLeft();
                if (Shape3.guardFlag) {
                    return;
                }
            }
        }
    }

    /**
     * A hit on the superclass test returns at once; after that, selected edges test every bend and
     * both ports against bounds, and unselected ones test only their selected bends.
     */
    public boolean intersects( Rectangle2D bounds, boolean withAnnotations ) {
        ListCell node;
        if (super.intersects( bounds, withAnnotations )) {
            return true;
        }
        if ((Shape3.guardFlag) || (isSelected())) {
            node = points.firstCell();
            while (node != null) {
                NodePoint point = (NodePoint) node.getValue();
                if ((Shape3.guardFlag) || (bounds.contains( point.getX(), point.getY() ))) {
                    return true;
                }
                node = node.getLeft();
            }
            Shape3 sourceShape = getStartShape();
            Port sourcePort = getStartPort();
            if ((Shape3.guardFlag) || (bounds.contains( sourcePort.computeX( sourceShape ), sourcePort.computeY( sourceShape ) ))) {
                return true;
            }
            Shape3 targetShape = getEndShape();
            Port targetPort = getEndPort();
            return (Shape3.guardFlag) || (bounds.contains( targetPort.computeX( targetShape ), targetPort.computeY( targetShape ) ));
        }
        node = points.firstCell();
        while (node != null) {
            NodePoint point = (NodePoint) node.getValue();
            if ((Shape3.guardFlag) || (point.isSelected())) {
                if ((Shape3.guardFlag) || (bounds.contains( point.getX(), point.getY() ))) {
                    return true;
                }
            }
            node = node.getLeft();
            if (Shape3.guardFlag) {
                break;
            }
        }
        return false;
    }

    public void paint( Graphics2D g ) {
        super.paint( g );
    }

    public void saveState( ObjectOutputStream ostream ) throws IOException {
        // Format version 0, the only version loadState accepts.
        ostream.writeByte( 0 );
        super.saveState( ostream );
    }

    /**
     * Only version 0 loads; any other leading byte throws VersionException.
     */
    public void loadState( ObjectInputStream istream ) throws IOException, ClassNotFoundException {
        switch (istream.readByte()) {
            case 0:
                super.loadState( istream );
                if (!Shape3.guardFlag) {
                    return;
                }
            default:
                throw new VersionException();
        }
    }
}
