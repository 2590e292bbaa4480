package app.diagram;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import javax.swing.SwingUtilities;

/**
 * A way of handling the mouse on a GraphView. A mode is installed in a view and then attached to
 * it (GraphView.attachTool), from when on it hears the mouse events of the view's canvas while it
 * is active. Presses, drags and releases of the left and right buttons and all clicks also come as
 * calls with world coordinates, the left ones apart with and without shift. A mode can hand the
 * mouse to a child mode (firePopup), which gives it back with reactivateParent. Subclasses
 * override the handlers they need.
 */
public class InputMode implements MouseListener, MouseMotionListener {
    protected GraphView view;
    protected ShapeOwner owner;
    /** Canvas position of the last mouse event. */
    protected int mouseX, mouseY;
    /** The last press, and the last drag since it. */
    protected MouseEvent lastPressEvent, lastDragEvent;
    private boolean active = true, editing;
    private String name;
    private InputMode parent;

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

    /** True while the mode is in the middle of a change it may still cancel. */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public double toWorldX(int x) {
        return view.toWorldX(x);
    }

    public double toWorldY(int y) {
        return view.toWorldY(y);
    }

    /** The coordinate on the view's grid nearest to x when the view snaps to its grid, else x. */
    public double snapX(double x) {
        return view.getGridMode() ? Math.round(x / view.getGridResolution()) * view.getGridResolution() : x;
    }

    public double snapY(double y) {
        return view.getGridMode() ? Math.round(y / view.getGridResolution()) * view.getGridResolution() : y;
    }

    /** What lies at the world point. */
    public HitCollector pick(double x, double y) {
        return getGraph().createPort(x, y);
    }

    /** Unselects everything in the graph and paints the view again. */
    public void clearSelection() {
        getGraph().unselectAll();
        view.refresh();
    }

    /**
     * Hands the mouse to the child mode: this mode goes inactive, the child is attached to the view
     * and hears the press and the event given (either may be null).
     */
    public void firePopup(InputMode child, MouseEvent press, MouseEvent event, MouseEvent oldEvent) {
        child.parent = this;
        setActive(false);
        child.setActive(true);
        view.attachTool(child);
        if (press != null) child.mousePressed(press);
        if (event != null) child.mouseDragged(event);
    }

    /** A child mode gives the mouse back to the mode that handed it over. */
    public void reactivateParent() {
        if (parent == null) return;
        view.detachTool(this);
        parent.setActive(true);
        parent = null;
    }

    private void track(MouseEvent e) {
        mouseX = e.getX();
        mouseY = e.getY();
    }

    public void mouseClicked(MouseEvent e) {
        track(e);
        mouseClicked(toWorldX(e.getX()), toWorldY(e.getY()));
    }

    public void mousePressed(MouseEvent e) {
        track(e);
        lastPressEvent = e;
        lastDragEvent = null;
        double x = toWorldX(e.getX()), y = toWorldY(e.getY());
        if (SwingUtilities.isLeftMouseButton(e)) {
            if (e.isShiftDown()) mouseShiftPressedLeft(x, y); else mousePressedLeft(x, y);
        } else if (SwingUtilities.isRightMouseButton(e)) mousePressedRight(x, y);
    }

    public void mouseReleased(MouseEvent e) {
        track(e);
        double x = toWorldX(e.getX()), y = toWorldY(e.getY());
        if (SwingUtilities.isLeftMouseButton(e)) {
            if (e.isShiftDown()) mouseShiftReleasedLeft(x, y); else mouseReleasedLeft(x, y);
        } else if (SwingUtilities.isRightMouseButton(e)) mouseReleasedRight(x, y);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        track(e);
        lastDragEvent = e;
        double x = toWorldX(e.getX()), y = toWorldY(e.getY());
        if (SwingUtilities.isLeftMouseButton(e)) mouseDraggedLeft(x, y);
        else if (SwingUtilities.isRightMouseButton(e)) mouseDraggedRight(x, y);
    }

    public void mouseMoved(MouseEvent e) {
        track(e);
    }

    public void mouseClicked(double x, double y) {
    }

    public void mousePressedLeft(double x, double y) {
    }

    public void mousePressedRight(double x, double y) {
    }

    public void mouseShiftPressedLeft(double x, double y) {
    }

    public void mouseShiftReleasedLeft(double x, double y) {
    }

    public void mouseDraggedLeft(double x, double y) {
    }

    public void mouseDraggedRight(double x, double y) {
    }

    public void mouseReleasedLeft(double x, double y) {
    }

    public void mouseReleasedRight(double x, double y) {
    }
}
