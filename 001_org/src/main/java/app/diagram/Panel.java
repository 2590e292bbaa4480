package app.diagram;

import app.geometry.Box;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import javax.swing.Icon;

/**
 * Text (and icon) shown at a node or an edge. Subclasses place it: getBox gives the box it takes.
 */
public abstract class Panel implements Cloneable {
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private String text = "";
    private Icon icon;
    private boolean visible = true, selected;
    private Font font = new Font("Dialog", Font.PLAIN, 12);
    private Color textColor = Color.black;
    private Object value;

    public void setText(String text) {
        this.text = text == null ? "" : text;
        update();
    }

    public String getText() {
        return text;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        update();
    }

    public Icon getIcon() {
        return icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setFont(Font font) {
        this.font = font;
        update();
    }

    public Font getFont() {
        return font;
    }

    public void setTextColor(Color c) {
        textColor = c;
    }

    public Color getTextColor() { return textColor; }

    /** Style read and written by the GML label handlers: outline, fill, alignment, rotation, text placement. */
    private Color lineColor, backgroundColor;
    private byte alignment = 1, model, position, horizontalTextPosition, verticalTextPosition, iconTextGap;
    private double rotationAngle;
    private boolean underlined;
    public Color getLineColor() { return lineColor; }
    public void setLineColor(Color c) { lineColor = c; }
    public Color getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(Color c) { backgroundColor = c; }
    public int getFontSize() { return font.getSize(); }
    public void setFontSize(int size) { setFont(font.deriveFont((float) size)); }
    public int getFontStyle() { return font.getStyle(); }
    public void setFontStyle(int style) { setFont(font.deriveFont(style)); }
    public String getFontName() { return font.getName(); }
    public void setFontName(String name) { setFont(new Font(name, font.getStyle(), font.getSize())); }
    public byte getAlignment() { return alignment; }
    public void setAlignment(byte a) { alignment = a; }
    public double getRotationAngle() { return rotationAngle; }
    public void setRotationAngle(double angle) { rotationAngle = angle; }
    public boolean isUnderlined() { return underlined; }
    public void setUnderlined(boolean u) { underlined = u; }
    public void setHorizontalTextPosition(byte p) { horizontalTextPosition = p; }
    public void setVerticalTextPosition(byte p) { verticalTextPosition = p; }
    public void setIconTextGap(byte gap) { iconTextGap = gap; }
    private app.geometry.Point2 offset = new app.geometry.Point2(0, 0);
    public app.geometry.Point2 getOffset() { return offset; }
    public void setOffset(double x, double y) { offset = new app.geometry.Point2(x, y); }
    public byte getModel() { return model; }
    public void setModel(byte m) { model = m; }
    public byte getPosition() { return position; }
    public void setPosition(byte p) { position = p; }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** Called when text, icon or font change: the owner may have to be drawn again. */
    public void update() {
    }

    public double getWidth() {
        double w = text.length() == 0 ? 0 : font.getStringBounds(text, FRC).getWidth();
        return w + (icon == null ? 0 : icon.getIconWidth()) + 4;
    }

    public double getHeight() {
        double h = text.length() == 0 ? 0 : font.getStringBounds(text, FRC).getHeight();
        return Math.max(h, icon == null ? 0 : icon.getIconHeight()) + 4;
    }

    /** Top-left corner of the box in world coordinates. */
    protected abstract double getBoxX();

    protected abstract double getBoxY();

    public Box getBox() {
        return new Box(getBoxX(), getBoxY(), getWidth(), getHeight());
    }

    public Box getBounds() {
        return getBox();
    }

    /** True when the point lies in the box of a visible label. */
    public boolean contains(double x, double y) {
        Box b = getBox();
        return visible && x >= b.x && y >= b.y && x <= b.x + b.width && y <= b.y + b.height;
    }

    public void expandBounds(Rectangle2D r) {
        if (!visible || (text.length() == 0 && icon == null)) return;
        Box b = getBox();
        r.add(new Rectangle2D.Double(b.x, b.y, b.width, b.height));
    }

    public void paint(Graphics2D g) {
        if (!visible || (text.length() == 0 && icon == null)) return;
        double x = getBoxX() + 2, y = getBoxY() + 2;
        if (selected) {
            g.setColor(Color.lightGray);
            g.fill(new Rectangle2D.Double(getBoxX(), getBoxY(), getWidth(), getHeight()));
        }
        if (icon != null) {
            icon.paintIcon(null, g, (int) x, (int) y);
            x += icon.getIconWidth();
        }
        if (text.length() > 0) {
            g.setFont(font);
            g.setColor(textColor);
            g.drawString(text, (float) x, (float) (y + font.getLineMetrics(text, FRC).getAscent()));
        }
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Version byte 0, the text, the visibility, the font and colour, the label model, position and offset. */
    public void writeState(ObjectOutputStream out) throws IOException {
        out.writeByte(0);
        out.writeUTF(text);
        out.writeBoolean(visible);
        out.writeObject(font);
        out.writeObject(textColor);
        out.writeByte(getModel());
        out.writeByte(getPosition());
        out.writeDouble(offset.x);
        out.writeDouble(offset.y);
    }

    public void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
        if (in.readByte() != 0) throw new app.export.VersionException();
        text = in.readUTF();
        visible = in.readBoolean();
        font = (Font) in.readObject();
        textColor = (Color) in.readObject();
        setModel(in.readByte());
        setPosition(in.readByte());
        setOffset(in.readDouble(), in.readDouble());
    }
}
