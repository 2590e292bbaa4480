package app.diagram;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Node realizer drawn as a shape of a kind (rectangle, rounded rectangle, ellipse, ...), filled
 * and outlined. Kinds as written by the GML writer: 0 rectangle, 1 rounded rectangle, 2 ellipse,
 * 3 parallelogram, 4 hexagon, 5 triangle, 6 raised (3D) rectangle, 7 octagon, 8 diamond, 9 trapezoid
 * (narrow top), 10 trapezoid2 (narrow bottom); other kinds are drawn as rectangles.
 */
public class BaseElement extends Shape3 {
    private byte type;

    public BaseElement() {
    }

    public BaseElement(Shape3 src) {
        super(src);
        if (src instanceof BaseElement) type = ((BaseElement) src).type;
    }

    public Shape3 createCopy(Shape3 src) {
        return new BaseElement(src);
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getShapeType() {
        return type;
    }

    /** Drop shadow read and written by the GML node handlers. */
    private java.awt.Color dropShadowColor;
    private byte shadowOffsetX, shadowOffsetY;
    public java.awt.Color getDropShadowColor() { return dropShadowColor; }
    public void setDropShadowColor(java.awt.Color c) { dropShadowColor = c; }
    public byte getShadowOffsetX() { return shadowOffsetX; }
    public void setDropShadowOffsetX(byte x) { shadowOffsetX = x; }
    public byte getShadowOffsetY() { return shadowOffsetY; }
    public void setDropShadowOffsetY(byte y) { shadowOffsetY = y; }

    /** Corners of the polygon kinds, as fractions of width and height (x, y, x, y, ...), by kind. */
    private static final double[][] CORNERS = {null, null, null,
        {.25, 0, 1, 0, .75, 1, 0, 1}, {.25, 0, .75, 0, 1, .5, .75, 1, .25, 1, 0, .5}, {.5, 0, 1, 1, 0, 1}, null,
        {.25, 0, .75, 0, 1, .25, 1, .75, .75, 1, .25, 1, 0, .75, 0, .25}, {.5, 0, 1, .5, .5, 1, 0, .5},
        {.25, 0, .75, 0, 1, 1, 0, 1}, {0, 0, 1, 0, .75, 1, .25, 1}};

    private Shape outlineShape() {
        switch (type) {
            case 1: return new RoundRectangle2D.Double(posX, posY, width, height, 8, 8);
            case 2: return new Ellipse2D.Double(posX, posY, width, height);
            case 3: case 4: case 5: case 7: case 8: case 9: case 10: {
                double[] c = CORNERS[type];
                GeneralPath p = new GeneralPath();
                p.moveTo((float) (posX + c[0] * width), (float) (posY + c[1] * height));
                for (int i = 2; i < c.length; i += 2) p.lineTo((float) (posX + c[i] * width), (float) (posY + c[i + 1] * height));
                p.closePath();
                return p;
            }
            default: return new Rectangle2D.Double(posX, posY, width, height);
        }
    }

    /** Inside the painted outline, so that edge ends (findSegmentIntersection) meet it; a rectangle as the box. */
    public boolean containsPoint(double x, double y) {
        Shape s = outlineShape();
        return s instanceof Rectangle2D ? super.containsPoint(x, y) : s.contains(x, y);
    }

    /** The state of a shape, then its kind. */
    public void writeState(java.io.ObjectOutputStream out) throws java.io.IOException {
        super.writeState(out);
        out.writeByte(type);
    }

    public void readState(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        super.readState(in);
        type = in.readByte();
    }

    protected void paintShape(Graphics2D g) {
        Shape s = outlineShape();
        if (getFillColor() != null) {
            g.setColor(getFillColor());
            g.fill(s);
            if (type == 6) g.draw3DRect((int) posX + 1, (int) posY + 1, (int) width - 3, (int) height - 3, true);
        }
        if (getOutlineColor() != null) {
            g.setStroke(getConnectorStyle());
            g.setColor(getOutlineColor());
            g.draw(s);
        }
    }
}
