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
 * 5 triangle, 8 diamond; other kinds are drawn as rectangles.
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

    private Shape outlineShape() {
        switch (type) {
            case 1: return new RoundRectangle2D.Double(posX, posY, width, height, 8, 8);
            case 2: return new Ellipse2D.Double(posX, posY, width, height);
            case 5:
            case 8: {
                GeneralPath p = new GeneralPath();
                if (type == 5) {
                    p.moveTo((float) (posX + width / 2), (float) posY);
                    p.lineTo((float) (posX + width), (float) (posY + height));
                    p.lineTo((float) posX, (float) (posY + height));
                } else {
                    p.moveTo((float) (posX + width / 2), (float) posY);
                    p.lineTo((float) (posX + width), (float) (posY + height / 2));
                    p.lineTo((float) (posX + width / 2), (float) (posY + height));
                    p.lineTo((float) posX, (float) (posY + height / 2));
                }
                p.closePath();
                return p;
            }
            default: return new Rectangle2D.Double(posX, posY, width, height);
        }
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
        }
        if (getOutlineColor() != null) {
            g.setStroke(getConnectorStyle());
            g.setColor(getOutlineColor());
            g.draw(s);
        }
    }
}
