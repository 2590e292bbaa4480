/*
 * Runs an in-place edit session for one node at a time, and the cellEditor field alone marks
 * whether a session is active. A double click picked on a node goes through editNode and
 * startEditing. Those ask the editor for its component, which installComponent mounts over the
 * node together with a mouse router, an overlay and a focus tracker. The session ends when the
 * editor notifies EditorListener: a stop commits the editor's value through the DataMap, a cancel
 * discards it, and both tear down the mounted pieces and call reactivateParent. A press off the
 * node, or focus leaving the editing layer, first tries to stop the session and cancels it when
 * the editor refuses.
 */
package app.diagram;

import java.applet.Applet;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import app.table.DataMap;
import app.table.DataProvider2;
import app.table.Node2;
import app.util.DoubleBoxer;

/**
 * Floating node cell editor.
 *
 * <p>The model supplies a {@link Terminator} per node. This class listens for
 * double clicks, asks the editor for a Swing component, mounts that component
 * into the canvas layer, then commits or cancels based on the editor result.</p>
 */
public class TreeNodeEditor extends InputMode {
    public static int instanceCount;
    /**
     * Supplies the editor for each node; a value that is not a Terminator counts as no editor.
     */
    private final DataProvider2 valueMap;
    /**
     * Holds the node values: read when an editor opens and written with the editor's result on
     * commit.
     */
    private final DataMap valueAccessor;
    /**
     * Non-null exactly while a session is active; isEditing tests only this field.
     */
    private Terminator cellEditor;
    private Shape3 editingNode;
    private javax.swing.JComponent editorComponent;
    private final CellEditorListener editorListener;
    /**
     * Set by installComponent and cleared by tearDown. While it is non-null, the mouse handlers
     * forward events to it instead of calling handleMouse.
     */
    private FloatingMouseRouter mouseDelegate;
    private Selectable overlay;
    /**
     * Registered at most once per session in installComponent and removed in tearDown.
     */
    private PropertyChangeListener focusListener;

    /**
     * Passes the single editor through DoubleBoxer.constant to get the provider form that the
     * other constructor takes.
     */
    public TreeNodeEditor(Terminator editor, DataMap accessor) {
        this(DoubleBoxer.constant(editor), accessor);
    }

    public TreeNodeEditor(DataProvider2 editorMap, DataMap accessor) {
        this.editorListener = new EditorListener();
        this.valueMap = editorMap;
        this.valueAccessor = accessor;
    }

    /**
     * Returns false when the node has no editor, when a running session refuses to stop, or when
     * the editor says the event cannot start editing. A null event skips that last check.
     */
    public boolean editNode(Node2 node, EventObject miscEvent) {
        boolean status;
        if (this.hasEditor(node)) {
            // If the running session refuses to stop, that session is kept open and false is
            // returned without a cancel.
            if (!this.isEditing() || this.stopEditing()) {
                Shape3 realizer = this.getGraph().getRealizer(node);
                Terminator newCellEditor = this.getEditor(node);
                if (newCellEditor != null) {
                    if (miscEvent != null) {
                        boolean editable = newCellEditor.isCellEditable(miscEvent);
                        if (!editable) {
                            return false;
                        }
                    }

                    this.startEditing(realizer, newCellEditor);
                    // ID 500 is MOUSE_CLICKED. The triggering click is replayed to the router that
                    // installComponent has just created, so the new editor component sees it too.
                    if (miscEvent instanceof MouseEvent) {
                        MouseEvent me = (MouseEvent)miscEvent;
                        if (me.getID() == 500 && this.mouseDelegate != null && this.isEditing()) {
                            this.mouseDelegate.mouseClicked(me);
                        }
                    }

                    status = true;
                } else {
                    status = false;
                }
            } else {
                status = false;
            }
        } else {
            status = false;
        }

        return status;
    }

    public boolean hasEditor(Node2 node) {
        return this.getEditor(node) != null;
    }

    private void handleMouse(MouseEvent e) {
        if (!this.isEditing()) {
            // Without a session, only a double click that hits a node starts one; the click point
            // is converted to world coordinates before picking.
            if (!this.isDoubleClick(e)) {
                return;
            }

            HitCollector hits = this.pick(this.toWorldX(e.getX()), this.toWorldY(e.getY()));
            if (hits.firstNode() == null) {
                return;
            }

            this.editNode(hits.firstNode(), e);
            return;
        }

        // While editing, focus is checked first because it can end the session, which is why
        // isEditing is tested a second time.
        this.updateFocusState(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        if (!this.isEditing()) {
            return;
        }

        int id = e.getID();
        // ID 501 is MOUSE_PRESSED. A press that misses the edited node ends the session,
        // committing if the editor agrees and cancelling otherwise.
        if (id == 501) {
            HitCollector hits = this.pick(this.toWorldX(e.getX()), this.toWorldY(e.getY()));
            Node2 target = hits.firstNode();
            if (target == null || target != this.editingNode.getDiagram()) {
                if (!this.stopEditing()) {
                    this.cancelEditing();
                }
            }
        }

    }

    public Object getValue(Node2 node) {
        return this.valueAccessor.get(this.editingNode.getDiagram());
    }

    public void setValue(Node2 node, Object value) {
        this.valueAccessor.set(node, value);
    }

    protected boolean isDoubleClick(MouseEvent e) {
        // For example, the second click of a double click arrives as MOUSE_CLICKED with a count of
        // 2, while the third event of a triple click has count 3 and is ignored.
        return e.getID() == 500 && e.getClickCount() == 2;
    }

    public Terminator getEditor(Node2 node) {
        // A null provider and a non-Terminator value both mean no editor.
        Object customEditor = this.valueMap != null ? this.valueMap.get(node) : null;
        return customEditor instanceof Terminator ? (Terminator)customEditor : null;
    }

    public boolean isEditing() {
        return this.cellEditor != null;
    }

    public void startEditing(Shape3 realizer, Terminator editor) {
        // A running session is stopped, or cancelled if it refuses; the second isEditing test
        // skips the new session if the old one still has not ended.
        if (this.isEditing()) {
            boolean wasChvEditing = this.stopEditing();
            if (!wasChvEditing) {
                this.cancelEditing();
            }
        }

        if (!this.isEditing()) {
            this.cellEditor = editor;
            // editingNode is set before getValue runs, because getValue reads the edited node from
            // this field.
            this.editingNode = realizer;
            // The listener is attached before the component is created, so stop and cancel events
            // from the editor reach commitEdit and removeEditor.
            editor.addCellEditorListener(this.editorListener);
            JComponent editorComponent = editor.getNodeCellEditorComponent(this.view, realizer, this.getValue(realizer.getDiagram()), realizer.isSelected());
            this.installComponent(editorComponent, realizer);
        }
    }

    public Terminator getCellEditor() {
        return this.cellEditor;
    }

    public Node2 getEditingNode() {
        return this.editingNode == null ? null : this.editingNode.getDiagram();
    }

    public void cancelEditing() {
        if (this.cellEditor == null) {
            return;
        }

        this.cellEditor.cancelCellEditing();
    }

    public boolean stopEditing() {
        // With no session this reports success, so callers go on as if the edit had stopped.
        return this.cellEditor == null ? true : this.cellEditor.stopCellEditing();
    }

    protected void removeEditor() {
        if (this.cellEditor == null) {
            return;
        }

        Terminator oldCellEditor = this.cellEditor;
        // The listener is removed first so later events from this editor no longer reach this
        // mode. The mounted pieces are then removed, and the field is cleared so isEditing is
        // false before the parent mode takes over.
        oldCellEditor.removeCellEditorListener(this.editorListener);
        this.tearDown();
        this.cellEditor = null;
        this.reactivateParent();
    }

    protected void commitEdit() {
        if (this.cellEditor == null) {
            return;
        }

        // The value is read and written back before teardown, while editingNode still names the
        // edited node.
        Object val = this.cellEditor.getCellEditorValue();
        this.setValue(this.editingNode.getDiagram(), val);
        Terminator oldCellEditor = this.cellEditor;
        oldCellEditor.removeCellEditorListener(this.editorListener);
        this.tearDown();
        this.cellEditor = null;
        this.reactivateParent();
    }

    public void mouseMoved(MouseEvent e) {
        // Moves are forwarded only while an editor component is mounted and are otherwise ignored.
        if (this.mouseDelegate == null) {
            return;
        }

        this.mouseDelegate.mouseMoved(e);
    }

    /**
     * Runs the same press test as handleMouse, after the router has already delivered the event to
     * the editor component.
     */
    private void checkEditingNode(MouseEvent e) {
        if (e.getID() == 501) {
            HitCollector hits = this.pick(this.toWorldX(e.getX()), this.toWorldY(e.getY()));
            Node2 target = hits.firstNode();
            if (target == null || target != this.editingNode.getDiagram()) {
                if (!this.stopEditing()) {
                    this.cancelEditing();
                }
            }
        }

    }

    public void mouseReleased(MouseEvent e) {
        // While an editor is mounted, the router gets the event first and the press test follows.
        // Without one, handleMouse decides whether a double click starts editing.
        if (this.mouseDelegate != null) {
            this.mouseDelegate.mouseReleased(e);
            this.checkEditingNode(e);
        } else {
            this.handleMouse(e);
        }

    }

    public void mouseDragged(MouseEvent e) {
        if (this.mouseDelegate != null) {
            this.mouseDelegate.mouseDragged(e);
            this.checkEditingNode(e);
        } else {
            this.handleMouse(e);
        }

    }

    public void mousePressed(MouseEvent e) {
        if (this.mouseDelegate != null) {
            this.mouseDelegate.mousePressed(e);
            this.checkEditingNode(e);
        } else {
            this.handleMouse(e);
        }

    }

    public void mouseClicked(MouseEvent e) {
        if (this.mouseDelegate != null) {
            this.mouseDelegate.mouseClicked(e);
            this.checkEditingNode(e);
        } else {
            this.handleMouse(e);
        }

    }

    protected void installComponent(javax.swing.JComponent component, Shape3 realizer) {
        // If the editor names no next focusable component, focus is handed on to the canvas
        // component.
        Component next = component.getNextFocusableComponent();
        if (next == null) {
            component.setNextFocusableComponent(this.view.getComponent());
        }

        this.view.getLayer().add(component);
        this.editorComponent = component;
        FloatingMouseRouter mouseDelegate = new FloatingMouseRouter();
        mouseDelegate.install(this.view);
        mouseDelegate.setActive(true);
        this.mouseDelegate = mouseDelegate;
        // The component keeps bounds at 0,0, and this translation to the node's position is what
        // the router and the overlay are given.
        AffineTransform tc = AffineTransform.getTranslateInstance(realizer.getX(), realizer.getY());
        mouseDelegate.addFloating(component, tc);
        this.overlay = new Selectable(this.view, component, tc);
        this.view.addOverlay(this.overlay);
        component.setBounds(0, 0, (int)realizer.getWidth(), (int)realizer.getHeight());
        component.validate();
        component.requestFocusInWindow();
        component.repaint();
        // The focus tracker is created once and kept until tearDown, so a second install in the
        // same session does not register it twice.
        if (this.focusListener == null) {
            KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            this.focusListener = new FocusTracker(kfm);
            kfm.addPropertyChangeListener("permanentFocusOwner", this.focusListener);
        }

    }

    protected void tearDown() {
        // Each step is guarded, so tearDown does nothing harmful when nothing is mounted, and
        // editorComponent ends up null in every case.
        if (this.focusListener != null) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", this.focusListener);
            this.focusListener = null;
        }

        if (this.editorComponent != null) {
            this.mouseDelegate.setActive(false);
            this.view.getLayer().remove(this.editorComponent);
            this.view.removeOverlay(this.overlay);
            this.view.getComponent().repaint();
            this.mouseDelegate = null;
        }

        this.editorComponent = null;
    }

    private void updateFocusState(Component owner) {
        if (!this.isEditing()) {
            return;
        }

        // Walks up from the focus owner; reaching the editing layer means focus is still inside
        // the editor, so the session stays open. A null owner skips the loop.
        for(Component c = owner; c != null; c = c.getParent()) {
            if (c == this.view.getLayer()) {
                break;
            }

            // Reaching the top-level window, or the parentless applet, that holds the view means
            // focus moved elsewhere in the same window, so the session ends. Any other top-level
            // container leaves the session open.
            if (c instanceof Window || c instanceof Applet && c.getParent() == null) {
                if (c == SwingUtilities.getRoot(this.view)) {
                    if (!this.stopEditing()) {
                        this.cancelEditing();
                    }

                    return;
                }
                break;
            }
        }

    }

    class FocusTracker implements PropertyChangeListener {
        private final KeyboardFocusManager focusManager;

        public FocusTracker(KeyboardFocusManager focusManager) {
            this.focusManager = focusManager;
        }

        /**
         * Runs on each change of the permanent focus owner and checks the new owner against the
         * editing layer.
         */
        public void propertyChange(PropertyChangeEvent e) {
            TreeNodeEditor.this.updateFocusState(this.focusManager.getPermanentFocusOwner());
        }
    }

    /**
     * A stop from the editor commits its value, while a cancel only removes the editor.
     */
    final class EditorListener implements CellEditorListener {
        public void editingStopped(ChangeEvent e) {
            TreeNodeEditor.this.commitEdit();
        }

        public void editingCanceled(ChangeEvent e) {
            TreeNodeEditor.this.removeEditor();
        }

    }
}
