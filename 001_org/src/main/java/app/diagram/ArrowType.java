package app.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * The head drawn at an end of an edge. The head points along +x with its tip at the origin, so a
 * transform places it at the end of a line; the line stops getLength() before the tip.
 */
public class ArrowType {
    public static final ArrowType NONE = new ArrowType("none", 0, null, false);
    public static final ArrowType STANDARD = new ArrowType("standard", 10,
            path(new double[] {0, 0, -10, -4, -7, 0, -10, 4}), false);
    public static final ArrowType DELTA = new ArrowType("delta", 10,
            path(new double[] {0, 0, -10, -4, -10, 4}), false);
    public static final ArrowType WHITE_DELTA = new ArrowType("white_delta", 10,
            path(new double[] {0, 0, -10, -4, -10, 4}), true);
    public static final ArrowType DIAMOND = new ArrowType("diamond", 12,
            path(new double[] {0, 0, -6, -4, -12, 0, -6, 4}), false);
    public static final ArrowType WHITE_DIAMOND = new ArrowType("white_diamond", 12,
            path(new double[] {0, 0, -6, -4, -12, 0, -6, 4}), true);
    public static final ArrowType SHORT = new ArrowType("short", 6,
            path(new double[] {0, 0, -6, -3, -4, 0, -6, 3}), false);

    private static final ArrowType[] ALL = {NONE, STANDARD, DELTA, WHITE_DELTA, DIAMOND, WHITE_DIAMOND, SHORT};

    private final String name;
    private final double length;
    private final Shape shape;
    private final boolean hollow;

    private ArrowType(String name, double length, Shape shape, boolean hollow) {
        this.name = name;
        this.length = length;
        this.shape = shape;
        this.hollow = hollow;
    }

    private static Shape path(double[] xy) {
        GeneralPath p = new GeneralPath();
        p.moveTo((float) xy[0], (float) xy[1]);
        for (int i = 2; i < xy.length; i += 2) p.lineTo((float) xy[i], (float) xy[i + 1]);
        p.closePath();
        return p;
    }

    /** The arrow of the given name, or null when there is none of that name. */
    public static ArrowType fromName(String name) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].name.equals(name)) return ALL[i];
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /** 0 for the built-in heads, which are known by name. */
    public int getKind() {
        return 0;
    }

    public double getLength() {
        return length;
    }

    /** Distance of the tip from the line's end point. */
    public double getOffset() {
        return 0;
    }

    public void paint(Graphics2D g, AffineTransform at) {
        if (shape == null) return;
        Shape s = at.createTransformedShape(shape);
        if (hollow) {
            Color c = g.getColor();
            g.setColor(Color.white);
            g.fill(s);
            g.setColor(c);
            g.draw(s);
        } else {
            g.fill(s);
        }
    }

    public String toString() {
        return name;
    }
}
