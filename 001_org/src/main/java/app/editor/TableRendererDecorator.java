/*
 * Table cell label that paints itself normally, then lets its owning MarkedCellRenderer draw the
 * arrow decoration over it.
 */
package app.editor;

import java.awt.Graphics;

import javax.swing.table.DefaultTableCellRenderer;

class TableRendererDecorator extends DefaultTableCellRenderer {
    private final MarkedCellRenderer owner;

    TableRendererDecorator(MarkedCellRenderer owner){
        this.owner=owner;
    }

    public void paintComponent(Graphics graphics){
        super.paintComponent(graphics);
        owner.paintDecoration(this,graphics);
    }
}
