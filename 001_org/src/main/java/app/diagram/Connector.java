package app.diagram;

import app.geometry.Point2;
import app.geometry.Size;
import app.layout.LabelHost;
import app.layout.LabelPlacement;
import app.layout.LabelPlacementStrategy;
import app.table.Node2;

/**
 * Label of a node, placed in or around the node's box by its placement strategy at the position
 * its value names (a placement flag), or by its offset from the node's corner in the free model.
 * A new label sits inside, in the centre.
 */
public class Connector extends Panel implements LabelHost {
    /** The GML position bytes of the placement flags 1 << i: eight around the node (n nw ne e w s sw se), nine inside (c b t l r tl tr bl br). */
    private static final byte[] POSITIONS = {108, 104, 105, 110, 111, 109, 107, 106, 100, 101, 102, 115, 116, 117, 118, 119, 120};
    /** The flags of each label model, by its GML byte: corners, internal, sandwich, sides, free (none), eight_pos. */
    private static final int[] MODELS = {LabelPlacement.SIDE_MASK, LabelPlacement.DEFAULT_MASK, LabelPlacement.HORIZONTAL_MASK,
        LabelPlacement.CORNER_MASK, 0, LabelPlacement.ALL_POSITIONS};
    private Shape3 shape;
    private LabelPlacementStrategy placement;

    /** Distance to the node border and size policy, read and written by the GML label handlers. */
    private double borderDistance = 4;
    private byte autoSizePolicy;

    {
        setModel((byte) 1);
        setPosition((byte) 100);
    }

    void attach(Shape3 shape) {
        this.shape = shape;
    }

    public Shape3 getShape() {
        return shape;
    }

    public Node2 getNode() {
        return shape == null ? null : shape.getDiagram();
    }

    public LabelPlacementStrategy getPlacementStrategy() {
        return placement;
    }

    public double getBorderDistance() { return borderDistance; }
    public void setBorderDistance(double d) {
        borderDistance = d;
        setModel(getModel());
    }
    public byte getAutoSizePolicy() { return autoSizePolicy; }
    public void setAutoSizePolicy(byte policy) { autoSizePolicy = policy; }

    public void setPlacementStrategy(LabelPlacementStrategy placement) {
        this.placement = placement;
    }

    /** The model's placement, at the border distance from the node. */
    public void setModel(byte model) {
        super.setModel(model);
        placement = new LabelPlacement(MODELS[model], borderDistance);
    }

    /** The position is kept as the placement flag the value holds. */
    public void setPosition(byte position) {
        for (int i = 0; i < POSITIONS.length; i++) {
            if (POSITIONS[i] == position) setValue(1 << i);
        }
    }

    public byte getPosition() {
        return POSITIONS[Integer.numberOfTrailingZeros((Integer) getValue())];
    }

    private Point2 location() {
        Point2 p = getModel() == 4 ? new Point2(shape.getX(), shape.getY())
            : placement.computeLabelPosition(new Size(getWidth(), getHeight()), shape, getValue());
        return new Point2(p.x + getOffset().x, p.y + getOffset().y);
    }

    protected double getBoxX() {
        return shape == null ? 0 : location().x;
    }

    protected double getBoxY() {
        return shape == null ? 0 : location().y;
    }
}
