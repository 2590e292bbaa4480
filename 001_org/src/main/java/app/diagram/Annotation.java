package app.diagram;

import app.layout.LabelFactory;
import app.layout.LabelItem;
import app.table.Edge2;
import java.awt.geom.Point2D;

/**
 * Label of an edge, centred on the middle of the line between the edge's two ends.
 */
public class Annotation extends Panel implements LabelItem {
    private EdgeRealizer2 edge;
    private LabelFactory factory;

    void attach(EdgeRealizer2 edge) {
        this.edge = edge;
    }

    public Edge2 getEdge() {
        return edge == null ? null : edge.getDiagram();
    }

    public LabelFactory getFactory() {
        return factory;
    }

    public void setFactory(LabelFactory factory) {
        this.factory = factory;
    }

    public byte getFlags() {
        return CENTER_X | CENTER_Y;
    }

    private Point2D middle() {
        Point2D s = edge.getStartPoint(), t = edge.getEndPoint();
        return new Point2D.Double((s.getX() + t.getX()) / 2, (s.getY() + t.getY()) / 2);
    }

    protected double getBoxX() {
        return edge == null || edge.getDiagram() == null ? 0 : middle().getX() - getWidth() / 2;
    }

    protected double getBoxY() {
        return edge == null || edge.getDiagram() == null ? 0 : middle().getY() - getHeight() / 2;
    }

    /** Clears the offset from the label's place on its edge. */
    public void reset() {
        setOffset(0, 0);
    }

    /** The offset that puts the label's top-left corner at (x, y), or null while it is on no edge. */
    public Object findAt(double x, double y) {
        return edge == null || edge.getDiagram() == null ? null : new app.geometry.Point2(x - getBoxX(), y - getBoxY());
    }

    /** Takes an offset found by findAt. */
    public void select(Object offset) {
        setOffset(((app.geometry.Point2) offset).x, ((app.geometry.Point2) offset).y);
    }
}
