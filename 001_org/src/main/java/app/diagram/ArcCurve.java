/*
 * Draws an edge as a quadratic Bezier arc whose bulge is set by one draggable handle.
 * updateGeometry takes the chord between the two ports, puts the handle on the chord's
 * perpendicular bisector and the control point twice as far out, so the curve passes through the
 * handle. classifyEdge runs updateGeometry and flattens the arc into the outline. Dragging the
 * handle goes through onNodeMoved, which turns the handle's distance from the chord into a new
 * height or ratio depending on the sizing mode. saveState and loadState persist the mode, ratio
 * and height.
 */
package app.diagram;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import app.export.VersionException;

public class ArcCurve extends EdgeRealizer2 {
    /**
     * Chord end points, read from the ports by updateGeometry.
     */
    private float startX, startY;
    private float endX, endY;
    /**
     * Bulge as a ratio (perpendicular offset = chord length * ratio / 4) or as a signed height in
     * units; updateGeometry keeps the two consistent, so either can drive the curve.
     */
    private float ratio, height;

    /**
     * Derived by updateGeometry: chord midpoint, chord vector, perpendicular offset from midpoint
     * to handle, and the Bezier control point.
     */
    private float midX, midY;
    private float deltaX, deltaY;
    private float offsetY, offsetX;
    private float ctrlX, ctrlY;

    private byte type;
    /**
     * The arc's only point and the sole entry in points; updateGeometry repositions it on every
     * call.
     */
    NodePoint handle;
    public static final byte HEIGHT_MODE = 0;
    public static final byte RATIO_MODE  = 1;

    public static boolean sizeMode = false;

    public ArcCurve() {
        this( RATIO_MODE );
    }

    public ArcCurve( byte type ) {
        init();
        this.type = type;
    }

    /**
     * A source that is not an ArcCurve only gets the default arc settings from init, while an
     * ArcCurve source also hands over its mode, ratio and height.
     */
    public ArcCurve( EdgeRealizer2 realizer ) {
        super( realizer );
        if (!Shape3.guardFlag && !(realizer instanceof ArcCurve) ) {
            init();
            return;
        }
        ArcCurve arcCurve = (ArcCurve) realizer;
        this.type = arcCurve.getType();
        this.ratio = arcCurve.getRatio();
        this.height = arcCurve.getHeight();
        // A source reporting exactly one point also hands over its handle position and cached
        // geometry; otherwise the handle starts at the origin until the next updateGeometry.
        if (Shape3.guardFlag || arcCurve.pointCount() != 1) {
            this.handle = new NodePoint( this, 0, 0 );
        }
        else {
            this.handle = new NodePoint( this, arcCurve.handle.getX(), arcCurve.handle.getY() );
            this.startX = arcCurve.startX;
            this.endX = arcCurve.endX;
            this.startY = arcCurve.startY;
            this.endY = arcCurve.endY;
            this.midX = arcCurve.midX;
            this.midY = arcCurve.midY;
            this.deltaX = arcCurve.deltaX;
            this.deltaY = arcCurve.deltaY;
            this.offsetX = arcCurve.offsetX;
            this.offsetY = arcCurve.offsetY;
            this.ctrlX = arcCurve.ctrlX;
            this.ctrlY = arcCurve.ctrlY;
        }
        // The point list always holds just the handle, matching pointCount().
        this.points.clear();
        this.points.add( this.handle );
    }

    @Override
    public EdgeRealizer2 duplicate( EdgeRealizer2 realizer ) {
        return new ArcCurve( realizer );
    }

    /**
     * Defaults to ratio mode with ratio 1, an offset of a quarter of the chord length; height 30
     * only matters once height mode is chosen.
     */
    private void init() {
        ratio = 1.0f;
        height = 30.0f;
        handle = new NodePoint( this, 0, 0 );
        this.points.clear();
        this.points.add( this.handle );
        this.type = RATIO_MODE;
    }

    /**
     * Because updateGeometry keeps ratio and height in step, switching mode leaves the arc in
     * place: the new mode rebuilds from the value the old one last wrote. The shapes and ports
     * must be attached, since updateGeometry reads them.
     */
    public void setType( byte type ) {
        if (!Shape3.guardFlag) {
            if (this.type == type) {
                return;
            }
            this.type = type;
            updateGeometry();
        }
        invalidate();
    }

    public byte getType() {
        return type;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Takes effect at the next classifyEdge, which rebuilds the geometry; in height mode
     * updateGeometry overwrites this value from height.
     */
    public void setRatio( float ratio ) {
        this.ratio = ratio;
        invalidate();
    }

    /**
     * Takes effect at the next classifyEdge; in ratio mode updateGeometry overwrites this value
     * from ratio.
     */
    public void setHeight( float height ) {
        this.height = height;
        invalidate();
    }

    public float getHeight() {
        return height;
    }

    /**
     * Returns null and adds nothing, because only the handle shapes the arc.
     */
    public NodePoint addPoint( double x, double y, NodePoint src_point, int dir ) {
        return null;
    }

    public void insertPoint( NodePoint new_point, NodePoint pivot_point, int dir ) {

    }

    public NodePoint pointAt( double x, double y ) {
        return null;
    }

    @Override
    public NodePoint removePoint( NodePoint point ) {
        return null;
    }

    /**
     * Always one, the handle; the copy constructor checks this count before copying handle
     * geometry.
     */
    @Override
    public int pointCount() {
        return 1;
    }

    /**
     * With Shape3.guardFlag clear, this acts only when the handle is selected and neither end
     * shape is, so moving the whole edge with its shapes changes nothing here.
     */
    @Override
    protected void onNodeMoved( NodePoint point, double x, double y ) {
        if (Shape3.guardFlag || point.isSelected()) {
            if (Shape3.guardFlag || !this.getEndShape().isSelected()) {
                if (Shape3.guardFlag || !this.getStartShape().isSelected()) {
                    double distance = Line2D.ptLineDist( startX, startY, endX, endY, this.handle.getX(), this.handle.getY() );
                    // ptLineDist yields NaN when the chord has zero length (0/0 in its
                    // projection), so the distance to the start point is used instead.
                    if (Shape3.guardFlag || Double.isNaN( distance )) {
                        distance = (float) Math.sqrt(
                                ((startX - this.handle.getX()) * (startX - this.handle.getX())) + ((startY - this.handle.getY()) * (startY - this.handle.getY())) );
                    }
                    // sign tells on which side of the chord the handle lies
                    int side = Line2D.relativeCCW( startX, startY, endX, endY, this.handle.getX(), this.handle.getY() );
                    // The length comes from deltaX and deltaY cached by the last updateGeometry,
                    // not from the ports' current positions.
                    double length = (float) Math.sqrt( deltaX * deltaX + deltaY * deltaY );
                    if (Shape3.guardFlag || this.type == HEIGHT_MODE) {
                        if (Shape3.guardFlag || side != 0) {
                            // Example: a handle 20 units off the chord gives height 20 or -20, by
                            // the side relativeCCW reports; a handle on the chord line (side 0)
                            // stores the unsigned distance.
                            this.height = (float) side * (float) distance;
                        }
                        else this.height = (float) distance;
                    }
                    else if (Shape3.guardFlag || this.type == RATIO_MODE) {
                        if (length > 0) {
                            // The factor 4 undoes the division by 4 in updateGeometry: a chord of
                            // 100 and a distance of 25 give ratio 1, which maps back to an offset
                            // of 25. A zero-length chord leaves ratio unchanged.
                            this.ratio = (float) side * (float) (4 * distance / length);
                        }
                    }
                    // Snaps the handle back onto the perpendicular bisector at the new distance.
                    updateGeometry();
                }
            }
        }
    }

    /**
     * Both modes set the offset to (deltaY, -deltaX) times a scale, which is perpendicular to the
     * chord.
     */
    private void updateGeometry() {
        Shape3 source_shape = this.getStartShape();
        Shape3 target_shape = this.getEndShape();
        Port sourcePort = this.getStartPort();
        Port targetPort = this.getEndPort();
        this.startX = (float) sourcePort.computeX( source_shape );
        this.startY = (float) sourcePort.computeY( source_shape );
        this.endX = (float) targetPort.computeX( target_shape );
        this.endY = (float) targetPort.computeY( target_shape );
        this.deltaX = endX - startX;
        this.deltaY = endY - startY;
        this.midX = startX + (deltaX) / 2.0f;
        this.midY = startY + (deltaY) / 2.0f;
        if (Shape3.guardFlag || this.type == HEIGHT_MODE) {
            double length = Math.sqrt( deltaX * deltaX + deltaY * deltaY );
            if (Shape3.guardFlag || length > 0) {
                // Example: chord (0,0)-(100,0) with height 30 gives ratio 0.3 and offset (0,-30);
                // ratio is then stored as 1.2, so ratio mode would rebuild the same arc.
                ratio = (float) (height / length);
                // offset perpendicular to the chord
                offsetX = (deltaY * ratio);
                offsetY = (-deltaX * ratio);
                ratio = ratio * 4.0f;
            }
            else {
                // On a zero-length chord the handle sits on the shared port point, and ratio keeps
                // its old value.
                offsetX = 0;
                offsetY = 0;
            }
        }
        else if (type == RATIO_MODE) {
            // Example: chord (0,0)-(100,0) with ratio 1 gives offset (0,-25) and height 25; a
            // negative ratio flips the offset and makes height negative.
            offsetX = deltaY * ratio / 4.0f;
            offsetY = -deltaX * ratio / 4.0f;
            height = (float) Math.sqrt( offsetX * offsetX + offsetY * offsetY );
            if (ratio < 0) {
                height = -height;
            }
        }
        this.handle.x = (this.midX + this.offsetX);
        this.handle.y = (this.midY + this.offsetY);
        // The control point is twice the offset from the midpoint: a quadratic Bezier at t=0.5
        // equals (start + 2*ctrl + end)/4 = mid + offset, which is exactly the handle.
        this.ctrlX = (float) (this.handle.getX() + offsetX);
        this.ctrlY = (float) (this.handle.getY() + offsetY);
    }

    @Override
    protected byte classifyEdge( Point2D source, Point2D target ) {
        // The geometry is rebuilt on every outline request, which is why setRatio and setHeight
        // only need to invalidate.
        updateGeometry();

        GeneralPath path = new GeneralPath( GeneralPath.WIND_NON_ZERO, 5 );
        path.moveTo( startX, startY );
        path.quadTo( ctrlX, ctrlY, endX, endY );
        // Flatness 1 breaks the arc into line pieces at most one unit away from the curve.
        PathIterator iter = path.getPathIterator( null, 1 );
        // Shared scratch buffer; a flattened iterator yields only move and line segments, so just
        // the first two entries are read.
        float[] data = RenderScratch.getInstance().matrix;
        iter.currentSegment( data );
        iter.next();
        outline.reset();
        outline.moveTo( data[0], data[1] );
        while (true) {
            if (!iter.isDone()) {
                iter.currentSegment( data );
                iter.next();
                outline.lineTo( data[0], data[1] );
                continue;
            }
            break;
        }
        // The polyline just built is passed in, while the outline field is replaced by a new empty
        // path first, since arguments are evaluated left to right.
        return EdgeFinder.buildOutline( this, outline, outline = new GeneralPath( GeneralPath.WIND_NON_ZERO, pointCount() + 4 ), source, target );
    }

    // display names of the sizing modes, keyed by mode
    public static Map typeNames() {
        Map type_names = new HashMap( 5 );
        type_names.put( new Byte( RATIO_MODE ), "Fixed Ratio" );
        type_names.put( new Byte( HEIGHT_MODE ), "Fixed Height" );
        return type_names;
    }

    @Override
    public void saveState( ObjectOutputStream ostream ) throws IOException {
        // Format version 1; loadState also accepts version 0, which has one extra byte before the
        // superclass state.
        ostream.writeByte( 1 );
        super.saveState( ostream );
        ostream.writeByte( type );
        ostream.writeFloat( ratio );
        ostream.writeFloat( height );
    }

    @Override
    public void loadState( ObjectInputStream istream ) throws IOException, ClassNotFoundException {
        // Both versions set ratio and height before setType; because setType returns early when
        // the mode is unchanged, updateGeometry runs explicitly afterward. Unknown versions throw
        // VersionException.
        switch (istream.readByte()) {
            case 0: {
                // Version 0 carries an extra leading byte, which is read and discarded.
                istream.readByte();
                super.loadState( istream );
                byte type = istream.readByte();
                ratio = istream.readFloat();
                height = istream.readFloat();
                this.setType( type );
                if (!Shape3.guardFlag) {
                    updateGeometry();
                    invalidate();
                    return;
                }
            }
            case 1: {
                super.loadState( istream );
                byte type = istream.readByte();
                ratio = istream.readFloat();
                height = istream.readFloat();
                this.setType( type );
                if (!Shape3.guardFlag) {
                    updateGeometry();
                    invalidate();
                    break;
                }
            }
            default:
                throw new VersionException();
        }
    }
}
