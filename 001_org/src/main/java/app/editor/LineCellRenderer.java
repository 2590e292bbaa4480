/*
 * Draws a Stroke value as a horizontal line in list and table cells instead of text. Both getter
 * methods delegate to default Swing renderers, keep the value in the shared stroke field when it
 * is a Stroke, clear the label text and fix its size. The anonymous subclasses then call
 * paintStroke after normal painting. Because one field serves both renderers, painting uses the
 * value configured last, which relies on Swing configuring a renderer immediately before painting
 * it.
 */
package app.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class LineCellRenderer implements ListCellRenderer, TableCellRenderer
{
    public static int renderCount = 0;

    private final DefaultListCellRenderer listRenderer;
    private final DefaultTableCellRenderer tableRenderer;
    /**
     * Set by each getter call and read during paint; null means nothing extra is drawn.
     */
    private Stroke stroke;

    public LineCellRenderer()
    {
        stroke = null;
        listRenderer = new DefaultListCellRenderer()
        {
                @Override
                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    paintStroke(this, g);
                }
        };
        tableRenderer = new DefaultTableCellRenderer()
        {
                @Override
                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    paintStroke(this, g);
                }
        };
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean cellHasFocus, int row, int col)
    {
        JLabel label = (JLabel)tableRenderer.getTableCellRendererComponent(table, value, isSelected, cellHasFocus, row, col);
        if (value instanceof Stroke)
            stroke = (Stroke)value;
        else
            stroke = null;
        // A fixed 30 by 20 size gives the line room, since the cleared text contributes no width.
        label.setPreferredSize(new Dimension(30, 20));
        label.setText("");
        return label;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        JLabel label = (JLabel)listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Stroke)
            stroke = (Stroke)value;
        else
            stroke = null;
        label.setPreferredSize(new Dimension(30, 20));
        label.setText("");
        return label;
    }

    /**
     * Draws in the foreground colour, then restores the graphics colour and stroke so later
     * painting is unaffected.
     */
    void paintStroke(JComponent c, Graphics g)
    {
        if (stroke != null)
        {
            Graphics2D g2 = (Graphics2D)g;
            Color color = g2.getColor();
            Stroke oldStroke = g2.getStroke();
            Insets insets = c.getInsets();
            Dimension size = c.getSize();
            g2.setColor(c.getForeground());
            g2.setStroke(stroke);
            // Vertical centre of the area inside the insets; with height 20 and top and bottom
            // insets of 1, y is 1 + 18 / 2 = 10.
            int y = insets.top + (int)((size.getHeight() - (insets.top + insets.bottom)) / 2D);
            // Leaves a 5-pixel margin inside each side inset; a width of 30 with side insets of 1
            // draws from x 6 to x 24.
            g2.drawLine(5 + insets.left, y, ((int)size.getWidth() - 5) - insets.right, y);
            g2.setColor(color);
            g2.setStroke(oldStroke);
        }
    }
}
