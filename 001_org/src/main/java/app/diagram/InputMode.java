package app.diagram;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import javax.swing.SwingUtilities;

/**
 * A way of handling the mouse on a GraphView. A mode is installed in a view and then attached to
 * it (GraphView.attachTool), from when on it hears the mouse events of the view's canvas while it
 * is active. The left button's presses, drags and releases and all clicks also come as calls with
 * world coordinates. Subclasses override the handlers they need.
 */
public class InputMode implements MouseListener, MouseMotionListener {
    protected GraphView view;
    protected ShapeOwner owner;
    private boolean active = true;

    public InputMode() {
    }

    /** A mode for the views of the container. */
    public InputMode(ShapeOwner owner) {
        this.owner = owner;
    }

    /** The view this mode works on. */
    public void install(GraphView view) {
        this.view = view;
    }

    public GraphView getView() {
        return view;
    }

    public DiagramGraph getGraph() {
        return view == null ? null : view.getGraph();
    }

    /** An inactive mode ignores the mouse. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void mouseClicked(MouseEvent e) {
        mouseClicked(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
    }

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) mousePressedLeft(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
    }

    public void mouseReleased(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) mouseReleasedLeft(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) mouseDraggedLeft(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
    }

    public void mouseClicked(double x, double y) {
    }

    public void mousePressedLeft(double x, double y) {
    }

    public void mouseDraggedLeft(double x, double y) {
    }

    public void mouseReleasedLeft(double x, double y) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
