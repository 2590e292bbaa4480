package app.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A filled rectangle of one colour with a dark border; no colour paints only the border.
 */
class SwatchIcon implements Icon {
    private final int width;
    private final int height;
    private Color color;

    SwatchIcon(int width, int height, Color color) {
        this.width = width;
        this.height = height;
        this.color = color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (color != null) {
            g.setColor(color);
            g.fillRect(x, y, width, height);
        }
        g.setColor(Color.darkGray);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }

    /** The colour as red, green, blue, shown as a tool tip. */
    public String toString() {
        return color == null ? "" : color.getRed() + "," + color.getGreen() + "," + color.getBlue();
    }
}
