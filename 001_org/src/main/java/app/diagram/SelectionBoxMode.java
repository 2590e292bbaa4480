package app.diagram;

import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.Node2;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Drags a box, which the view shows, and selects what lies in it: the nodes that belong to it
 * (isVisibleIn: by default those whose centre is inside) and the edge points inside. With shift the
 * selection grows, else it is replaced. When the box is done the mode gives the mouse back to its
 * parent mode.
 */
public class SelectionBoxMode extends InputMode {
    private double startX, startY;
    private Rectangle2D.Double box;

    public void mousePressedLeft(double x, double y) {
        startX = x;
        startY = y;
        box = new Rectangle2D.Double(x, y, 0, 0);
        view.setSelectionBoxBounds(box);
    }

    public void mouseShiftPressedLeft(double x, double y) {
        mousePressedLeft(x, y);
    }

    public void mouseDraggedLeft(double x, double y) {
        if (box == null) return;
        box.setFrameFromDiagonal(startX, startY, x, y);
        view.setSelectionBoxBounds(box);
    }

    public void mouseReleasedLeft(double x, double y) {
        finish(false);
    }

    public void mouseShiftReleasedLeft(double x, double y) {
        finish(true);
    }

    private void finish(boolean modified) {
        if (box == null) return;
        Rectangle2D.Double done = box;
        box = null;
        view.setSelectionBoxBounds(null);
        adjustSelectionBox(done, modified);
        reactivateParent();
    }

    /** What the finished box does; by default it selects (selectionBoxAction). */
    protected void adjustSelectionBox(Rectangle2D.Double box, boolean modified) {
        selectionBoxAction(box.getBounds(), modified);
    }

    protected void selectionBoxAction(Rectangle rect, boolean modified) {
        DiagramGraph g = getGraph();
        g.beginUpdate();
        if (!modified) g.unselectAll();
        for (Cursor2 c = g.nodes(); c.hasCurrent(); c.advance()) {
            if (isVisibleIn(c.current(), rect)) g.setNodeSelected(c.current(), true);
        }
        for (EdgeCursor2 c = g.edges(); c.hasCurrent(); c.advance()) {
            for (PortHolder p = g.getRealizer(c.current()).getLabelCursor(); p.hasCurrent(); p.advance()) {
                if (rect.contains(p.getPort().getX(), p.getPort().getY())) p.getPort().setSelected(true);
            }
        }
        g.endUpdate();
        view.refresh();
    }

    /** Whether the node belongs to the box: by default when its centre is inside. */
    protected boolean isVisibleIn(Node2 n, Rectangle2D box) {
        return getGraph().getRealizer(n).crossesRect(box.getX(), box.getY(), box.getWidth(), box.getHeight());
    }
}
