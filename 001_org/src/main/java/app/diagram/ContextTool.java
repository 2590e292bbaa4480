package app.diagram;

import java.awt.geom.Point2D;

/**
 * Moves the view port: a drag with the right button moves the content with the mouse, the release
 * gives the mouse back to the parent mode.
 */
public class ContextTool extends InputMode {
    private int lastX, lastY;

    public ContextTool() {
        setName("MOVE_VIEW_PORT_MODE");
    }

    public void mousePressedRight(double x, double y) {
        lastX = mouseX;
        lastY = mouseY;
    }

    public void mouseDraggedRight(double x, double y) {
        Point2D p = view.getViewPoint();
        double zoom = view.getZoom();
        view.setViewPoint(p.getX() - (mouseX - lastX) / zoom, p.getY() - (mouseY - lastY) / zoom);
        lastX = mouseX;
        lastY = mouseY;
    }

    public void mouseReleasedRight(double x, double y) {
        reactivateParent();
    }
}
