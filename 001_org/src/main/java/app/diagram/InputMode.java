package app.diagram;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import javax.swing.SwingUtilities;

/**
 * A way of handling the mouse on a GraphView. A mode is installed in a view and then attached to
 * it (GraphView.attachTool), from when on it hears the mouse events of the view's canvas while it
 * is active. Presses, drags and releases of the left and right buttons and all clicks also come as
 * calls with world coordinates, the left ones apart with and without shift. A mode can hand the
 * mouse to a child mode (firePopup), which gives it back with reactivateParent. Subclasses
 * override the handlers they need. The buttons come as left, right and middle calls, with the
 * modifier (shift by default, see setModifierMask) as the shift calls; every release also comes as
 * mouseReleased(x, y) first.
 */
public class InputMode implements MouseListener, MouseMotionListener {
    protected GraphView view;
    protected ShapeOwner owner;
    /** Canvas position of the last mouse event. */
    protected int mouseX, mouseY;
    /** The last press, and the last drag since it. */
    protected MouseEvent lastPressEvent, lastDragEvent;
    /** The last release, click and move. */
    protected MouseEvent lastReleaseEvent, lastClickEvent, lastMoveEvent;
    private HitCollector lastHitInfo;
    private boolean active = true, editing, gridMode = true, grabFocusEnabled = true;
    private String name;
    private InputMode parent;
    private int modifierMask = InputEvent.SHIFT_DOWN_MASK;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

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

    /** Whether this mode snaps to the view's grid (when the view has its grid on). */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public boolean isGridMode() {
        return gridMode;
    }

    /** Whether a press gives the canvas the keyboard focus. */
    public void setGrabFocusEnabled(boolean enabled) {
        grabFocusEnabled = enabled;
    }

    public boolean isGrabFocusEnabled() {
        return grabFocusEnabled;
    }

    /** The modifiers that turn a press or release into its shift call. */
    public void setModifierMask(int mask) {
        modifierMask = mask;
    }

    public int getModifierMask() {
        return modifierMask;
    }

    public boolean isModifierPressed(MouseEvent e) {
        return (e.getModifiersEx() & modifierMask) != 0;
    }

    /** Called before the mode is used again; by default it does nothing. */
    public void init() {
    }

    /** Drops the change in progress; a mode that cannot throws UnsupportedOperationException. */
    public void cancelEditing() throws UnsupportedOperationException {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /** The coordinate on the view's grid nearest to x when this mode and the view snap to the grid, else x. */
    public double snapX(double x) {
        return gridMode && view.getGridMode() ? Math.round(x / view.getGridResolution()) * view.getGridResolution() : x;
    }

    public double snapY(double y) {
        return gridMode && view.getGridMode() ? Math.round(y / view.getGridResolution()) * view.getGridResolution() : y;
    }

    /** What lies at the world point; kept as the last hit. */
    public HitCollector pick(double x, double y) {
        return lastHitInfo = getGraph().createPort(x, y);
    }

    /** What the last pick found. */
    public HitCollector getLastHitInfo() {
        return lastHitInfo;
    }

    public void setLastHitInfo(HitCollector hit) {
        lastHitInfo = hit;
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

    /** The mode a child gives the mouse back to. */
    public void setParent(InputMode parent) {
        this.parent = parent;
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
        lastClickEvent = e;
        mouseClicked(toWorldX(e.getX()), toWorldY(e.getY()));
    }

    public void mousePressed(MouseEvent e) {
        track(e);
        lastPressEvent = e;
        lastDragEvent = null;
        if (grabFocusEnabled) e.getComponent().requestFocus();
        double x = toWorldX(e.getX()), y = toWorldY(e.getY());
        boolean mod = isModifierPressed(e);
        if (SwingUtilities.isLeftMouseButton(e)) {
            if (mod) mouseShiftPressedLeft(x, y); else mousePressedLeft(x, y);
        } else if (SwingUtilities.isRightMouseButton(e)) {
            if (mod) mouseShiftPressedRight(x, y); else mousePressedRight(x, y);
        } else if (SwingUtilities.isMiddleMouseButton(e)) {
            if (mod) mouseShiftPressedMiddle(x, y); else mousePressedMiddle(x, y);
        }
    }

    public void mouseReleased(MouseEvent e) {
        track(e);
        lastReleaseEvent = e;
        double x = toWorldX(e.getX()), y = toWorldY(e.getY());
        boolean mod = isModifierPressed(e);
        mouseReleased(x, y);
        if (SwingUtilities.isLeftMouseButton(e)) {
            if (mod) mouseShiftReleasedLeft(x, y); else mouseReleasedLeft(x, y);
        } else if (SwingUtilities.isRightMouseButton(e)) {
            if (mod) mouseShiftReleasedRight(x, y); else mouseReleasedRight(x, y);
        } else if (SwingUtilities.isMiddleMouseButton(e)) {
            if (mod) mouseShiftReleasedMiddle(x, y); else mouseReleasedMiddle(x, y);
        }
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
        else if (SwingUtilities.isMiddleMouseButton(e)) mouseDraggedMiddle(x, y);
    }

    public void mouseMoved(MouseEvent e) {
        track(e);
        lastMoveEvent = e;
        mouseMoved(toWorldX(e.getX()), toWorldY(e.getY()));
    }

    public void mouseMoved(double x, double y) {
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

    public void mousePressedMiddle(double x, double y) {
    }

    public void mouseShiftPressedRight(double x, double y) {
    }

    public void mouseShiftPressedMiddle(double x, double y) {
    }

    public void mouseReleased(double x, double y) {
    }

    public void mouseReleasedMiddle(double x, double y) {
    }

    public void mouseShiftReleasedRight(double x, double y) {
    }

    public void mouseShiftReleasedMiddle(double x, double y) {
    }

    public void mouseDraggedMiddle(double x, double y) {
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        changes.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        changes.removePropertyChangeListener(property, listener);
    }

    public void firePropertyChange(String property, Object oldValue, Object newValue) {
        changes.firePropertyChange(property, oldValue, newValue);
    }

    public void firePropertyChange(String property, boolean oldValue, boolean newValue) {
        changes.firePropertyChange(property, oldValue, newValue);
    }

    public void firePropertyChange(String property, int oldValue, int newValue) {
        changes.firePropertyChange(property, oldValue, newValue);
    }
}
