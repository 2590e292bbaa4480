/*
 * List cell label that paints itself normally, then lets its owning MarkedCellRenderer draw the
 * arrow decoration on top.
 */
package app.editor;

import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;

class ListRendererDecorator extends DefaultListCellRenderer {
    private final MarkedCellRenderer owner;

    ListRendererDecorator(MarkedCellRenderer owner) {
        this.owner = owner;
    }

    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        owner.paintDecoration(this,graphics);
    }
}
