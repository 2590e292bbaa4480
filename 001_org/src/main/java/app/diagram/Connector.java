package app.diagram;

import app.layout.LabelHost;
import app.layout.LabelPlacement;
import app.layout.LabelPlacementStrategy;
import app.table.Node2;

/**
 * Label of a node, placed by its placement strategy (centred by default) in the node's box.
 */
public class Connector extends Panel implements LabelHost {
    private Shape3 shape;
    private LabelPlacementStrategy placement = new LabelPlacement(LabelPlacement.CENTER);

    {
        // A new label sits at its placement's default position.
        setValue(placement.getDefaultPosition());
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

    /** Distance to the node border and size policy, read and written by the GML label handlers. */
    private double borderDistance = 4;
    private byte autoSizePolicy;
    public double getBorderDistance() { return borderDistance; }
    public void setBorderDistance(double d) { borderDistance = d; }
    public byte getAutoSizePolicy() { return autoSizePolicy; }
    public void setAutoSizePolicy(byte policy) { autoSizePolicy = policy; }

    public void setPlacementStrategy(LabelPlacementStrategy placement) {
        this.placement = placement;
    }

    protected double getBoxX() {
        return shape == null ? 0 : shape.getCenterX2() - getWidth() / 2;
    }

    protected double getBoxY() {
        return shape == null ? 0 : shape.getCenterY2() - getHeight() / 2;
    }
}
