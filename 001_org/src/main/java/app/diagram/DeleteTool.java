package app.diagram;

import java.awt.Cursor;

/**
 * Moves the end port of an edge: a press on a port picks it, a drag puts it under the mouse (as an
 * offset from the centre of its node), the release gives the mouse back to the parent mode.
 */
public class DeleteTool extends InputMode {
    private Port port;
    private Shape3 shape;

    public DeleteTool() {
        setName("MOVE_PORT_MODE");
    }

    /** The cursor the edit mode shows over a port. */
    public Cursor getHoverCursor() {
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }

    public void mousePressedLeft(double x, double y) {
        port = pick(x, y).firstLabel();
        if (port == null) {
            reactivateParent();
            return;
        }
        EdgeRealizer2 owner = port.getOwner();
        shape = owner.getStartPort() == port ? owner.getStartShape() : owner.getEndShape();
        setEditing(true);
    }

    public void mouseDraggedLeft(double x, double y) {
        if (port == null) return;
        port.setPosition(x - shape.getCenterX(), y - shape.getCenterY());
        port.getOwner().invalidate();
        view.refresh();
    }

    public void mouseReleasedLeft(double x, double y) {
        port = null;
        shape = null;
        setEditing(false);
        reactivateParent();
    }
}
