package app.diagram;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The stroke of lines and outlines: a width and a type (0 solid, 1 dashed, 2 dotted, 3 dash-dot).
 * Styles are shared: create gives the same instance for the same width and type.
 */
public class LineStyle implements Stroke {
    public static final byte LINE = 0;
    public static final byte DASHED = 1;
    public static final byte DOTTED = 2;
    public static final byte DASHED_DOTTED = 3;

    private static final Map styles = new HashMap();

    /** A solid line one unit wide. */
    public static final LineStyle DEFAULT = create(1, LINE);

    private final byte type;
    private final int width;
    private final BasicStroke stroke;

    private LineStyle(int width, byte type) {
        this.width = width;
        this.type = type;
        stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, pattern(width, type), 0f);
    }

    public Shape createStrokedShape(Shape s) {
        return stroke.createStrokedShape(s);
    }

    private static float[] pattern(int width, byte type) {
        switch (type) {
            case DASHED: return new float[] {5f * width, 5f * width};
            case DOTTED: return new float[] {width, 2f * width};
            case DASHED_DOTTED: return new float[] {5f * width, 2f * width, width, 2f * width};
            default: return null;
        }
    }

    public static synchronized LineStyle create(int width, byte type) {
        Integer key = new Integer(width * 4 + (type & 3));
        LineStyle style = (LineStyle) styles.get(key);
        if (style == null) {
            style = new LineStyle(width, (byte) (type & 3));
            styles.put(key, style);
        }
        return style;
    }

    /** The style of the width and type codes stored by write. */
    public static LineStyle fromCodes(byte width, byte type) {
        return create(width, type);
    }

    public static void write(DataOutput out, LineStyle style) throws IOException {
        out.writeByte(style.getLineWidth());
        out.writeByte(style.getType());
    }

    public static LineStyle read(DataInput in) throws IOException {
        return fromCodes(in.readByte(), in.readByte());
    }

    public byte getType() {
        return type;
    }

    public int getLineWidth() {
        return width;
    }
}
