package app.diagram;

import app.geometry.Point2;
import app.geometry.Size;
import app.layout.ConnectorRouter;
import app.layout.LabelFactory;
import app.layout.LabelItem;
import app.layout.Strategy;
import app.table.Edge2;

/**
 * Label of an edge, placed along the edge's path (through its bends) by its label model at the
 * position its value names, moved by its offset. A new label sits on the middle of the edge.
 */
public class Annotation extends Panel implements LabelItem {
    /** The GML position bytes of the model's flags 1 << i: stail scentr shead (one side), ttail tcentr thead (the other side), tail center head (on the edge). */
    private static final byte[] POSITIONS = {15, 17, 13, 16, 18, 14, 11, 12, 10};
    /** The flags of the models two_pos, centered, six_pos and three_center, by their GML byte. */
    private static final int[] MODELS = {ConnectorRouter.FLAG_SIDES, ConnectorRouter.FLAG_EDGE, ConnectorRouter.FLAG_ALL, ConnectorRouter.FLAG_ANY_SIDE};
    private EdgeRealizer2 edge;
    private LabelFactory factory;

    {
        setModel((byte) 1);
        setPosition((byte) 12);
    }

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

    /** The model's label factory at its default position: the free model (4) along the path, the sliders (5, 6) on and beside the edge. */
    public void setModel(byte model) {
        super.setModel(model);
        factory = model < MODELS.length ? new ConnectorRouter(MODELS[model]) : model == 4 ? new PathLayout() : new Strategy((byte) (model - 5));
        setValue(factory.getDefaultPosition());
    }

    /** The position is kept as the flag the value holds (the positions of the models other than the sliders and free). */
    public void setPosition(byte position) {
        for (int i = 0; i < POSITIONS.length && factory instanceof ConnectorRouter; i++) {
            if (POSITIONS[i] == position) setValue(1 << i);
        }
    }

    public byte getPosition() {
        return getValue() instanceof Integer ? POSITIONS[Integer.numberOfTrailingZeros((Integer) getValue())] : super.getPosition();
    }

    private Point2 location() {
        Point2 p = factory.computeLabelPosition(new Size(getWidth(), getHeight()), edge, edge.getStartShape(), edge.getEndShape(), getValue());
        return new Point2(p.x + getOffset().x, p.y + getOffset().y);
    }

    protected double getBoxX() {
        return edge == null || edge.getDiagram() == null ? 0 : location().x;
    }

    protected double getBoxY() {
        return edge == null || edge.getDiagram() == null ? 0 : location().y;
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
