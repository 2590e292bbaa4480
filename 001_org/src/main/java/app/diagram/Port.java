/*
 * Stores a point on an edge as an offset from the centre of a node's shape, and turns that offset
 * into absolute positions, a selection handle, hit tests and bounds. computeX and computeY add the
 * offset to a given Shape3's centre, and drawHandle, hitTest and addToBounds work through them.
 * Setters notify the owning EdgeRealizer2 through invalidate before changing the offset. writeData
 * and readData store the offset as a version byte followed by two floats.
 */
package app.diagram;

import app.export.VersionException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Port {
    public static int counter = 0;
    /**
     * Offset from the shape centre, not an absolute position.
     */
    protected double x;
    protected double y;
    /**
     * Edge realizer this port belongs to; drawHandle and hitTest read its selection state, and
     * hitTest also reads its shapes.
     */
    protected EdgeRealizer2 owner;

    public Port() {
        this(0.0D, 0.0D);
    }

    public Port(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Port(Port other) {
        this(other.x, other.y);
    }

    /**
     * The copy has the same offset but no owner.
     */
    public Port copy() {
        return new Port(this.x, this.y);
    }

    /**
     * Returns a new port with the offset turned a quarter turn: (x, y) becomes (y, -x), e.g. (4,
     * 2) becomes (2, -4); this port is unchanged.
     */
    public Port rotate() {
        return new Port(this.getY(), -this.getX());
    }

    void setOwner(EdgeRealizer2 owner) {
        this.owner = owner;
    }

    public EdgeRealizer2 getOwner() {
        return this.owner;
    }

    /**
     * Does not use the port's offset: the given shape handles the segment from (x1, y1) to (x2,
     * y2), with result passed straight through.
     */
    public boolean intersectsRect(Shape3 realizer, double x1, double y1, double x2, double y2, Point2D result) {
        return realizer.findSegmentIntersection(x1, y1, x2, y2, result);
    }

    /**
     * Draws a 6x6 black square centred on the port's absolute position while the owning edge is
     * selected. Example: shape centre (100, 50) and offset (0, 0) give a square from (97, 47) to
     * (103, 53).
     */
    public void drawHandle(Graphics2D graphics, Shape3 realizer) {
        if (this.owner.isSelected()) {
            // A shared scratch rectangle from RenderScratch is filled in place rather than a new
            // one per call.
            Rectangle2D.Double handle = RenderScratch.getInstance().boundsTmp2;
            handle.height = 6.0D;
            handle.width = 6.0D;
            handle.x = this.computeX(realizer) - 3.0D;
            handle.y = this.computeY(realizer) - 3.0D;
            graphics.setColor(Color.black);
            graphics.fill(handle);
        }

    }

    /**
     * Passes the change on to the owner; a port without an owner skips this.
     */
    protected void invalidate() {
        EdgeRealizer2 edgeOwner = this.owner;
        if (!Shape3.guardFlag) {
            if (edgeOwner == null) {
                return;
            }

            edgeOwner = this.owner;
        }

        edgeOwner.invalidate();
    }

    // Hits only a selected edge's 6x6 handle around the port position.
    public boolean hitTest(double px, double py) {
        boolean guard = Shape3.guardFlag;
        boolean selected = this.owner.isSelected();
        if (!guard) {
            if (selected) {
                Port port = this.owner.getStartPort();
                Shape3 realizer;
                if (!guard) {
                    // The owner's start port is measured against the edge's start shape, any other
                    // port against the end shape.
                    if (port == this) {
                        realizer = this.owner.getStartShape();
                        if (guard) {
                            port = this;
                            realizer = port.owner.getEndShape();
                        }
                    } else {
                        port = this;
                        realizer = port.owner.getEndShape();
                    }
                } else {
                    realizer = port.owner.getEndShape();
                }

                double centerX = this.computeX(realizer);
                double centerY = this.computeY(realizer);
                // Each bound is inclusive: with a centre of (10, 20), point (13, 17) hits and
                // (13.5, 20) misses.
                double bound = centerX - 3.0D;
                int cmp = bound < px ? -1 : bound == px ? 0 : 1;
                if (!guard) {
                    if (cmp > 0) {
                        return false;
                    }

                    bound = centerX + 3.0D;
                    cmp = bound > px ? 1 : bound == px ? 0 : -1;
                }

                if (!guard) {
                    if (cmp < 0) {
                        return false;
                    }

                    bound = centerY - 3.0D;
                    cmp = bound < py ? -1 : bound == py ? 0 : 1;
                }

                if (!guard) {
                    if (cmp > 0) {
                        return false;
                    }

                    bound = centerY + 3.0D;
                    cmp = bound > py ? 1 : bound == py ? 0 : -1;
                }

                if (guard) {
                    return cmp != 0;
                }

                if (cmp >= 0) {
                    return true;
                }

                return false;
            }

            selected = false;
        }

        return selected;
    }

    /**
     * Grows the rectangle to include the port's absolute point in the given shape.
     */
    public void addToBounds(Rectangle2D bounds, Shape3 realizer) {
        bounds.add(this.computeX(realizer), this.computeY(realizer));
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    /**
     * Absolute x is the shape's centre x plus the offset, e.g. centre 100 and offset -5 give 95.
     */
    public double computeX(Shape3 realizer) {
        return realizer.getCenterX() + this.x;
    }

    public double computeY(Shape3 realizer) {
        return realizer.getCenterY() + this.y;
    }

    /**
     * invalidate runs before the assignment, so the owner is notified while the old offset is
     * still set.
     */
    public void setX(double x) {
        this.invalidate();
        this.x = x;
    }

    public void setY(double y) {
        this.invalidate();
        this.y = y;
    }

    public void setPosition(double x, double y) {
        this.invalidate();
        this.x = x;
        this.y = y;
    }

    /**
     * Format 1: a version byte, then x and y narrowed to float, so precision beyond float is lost
     * on a round trip.
     */
    public void writeData(ObjectOutputStream out) throws IOException {
        out.writeByte(1);
        out.writeFloat((float)this.x);
        out.writeFloat((float)this.y);
    }

    /**
     * Accepts formats 0 and 1, both ending in two floats for x and y; any other version byte
     * throws VersionException before the coordinates are read.
     */
    public void readData(ObjectInputStream in) throws IOException, ClassNotFoundException {
        boolean guard = Shape3.guardFlag;
        byte version = in.readByte();
        unsupported: {
            current: {
                if (!guard) {
                    switch(version) {
                        case 0:
                            // version 0 stores one extra byte before the coordinates
                            in.readByte();
                            break;
                        case 1:
                            break current;
                        default:
                            break unsupported;
                    }
                }

                this.x = (double)in.readFloat();
                this.y = (double)in.readFloat();
                if (!guard) {
                    return;
                }
            }

            this.x = (double)in.readFloat();
            this.y = (double)in.readFloat();
            if (!guard) {
                return;
            }
        }

        throw new VersionException();
    }

    /**
     * Prints, for example, "Port: (1.5,-2.0)".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Port: (");
        buffer.append(this.getX());
        buffer.append(',');
        buffer.append(this.getY());
        buffer.append(')');
        return buffer.toString();
    }
}
