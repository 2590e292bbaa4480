package app.diagram;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

/** Modes of the view, driven by mouse events on its canvas. */
class InputModeTest {

    /** Lets the Swing thread handle the resize events of the layout, which set the scroll bars. */
    private static void settle() {
        try {
            javax.swing.SwingUtilities.invokeAndWait(() -> { });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void mouse(Component c, int id, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** Dragging with the left button moves the world under the mouse; an inactive mode does nothing. */
    @Test
    void aLeftDragPansTheView() {
        GraphView view = new GraphView(new DiagramGraph(), new NavigationTool());
        view.setSize(300, 200);
        view.doLayout();
        settle();
        view.setZoom(2);
        view.setViewPoint(0, 0);
        Component canvas = view.getCanvasComponent();
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 100, 100);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 150, 120);
        assertEquals(-25, view.getViewPoint().getX(), 1e-9, "50 pixels at zoom 2 are 25 world units");
        assertEquals(-10, view.getViewPoint().getY(), 1e-9);

        ((InputMode) view.getViewModes().next()).setActive(false);
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 100, 100);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 200, 100);
        assertEquals(-25, view.getViewPoint().getX(), 1e-9);
    }

    /** Dragging the lower right handle of a selected node grows it there; its top left corner stays. */
    @Test
    void aHandleDragResizesTheSelectedNode() {
        DiagramGraph g = new DiagramGraph();
        Shape3 node = g.getRealizer(g.createNode(50, 50, 40, 40, "n"));
        node.setSelected(true);
        GraphView view = new GraphView(g, new NodeResizeMode());
        view.setSize(300, 200);
        view.doLayout();
        settle();
        view.setViewPoint(0, 0);
        Component canvas = view.getCanvasComponent();
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 72, 72);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 82, 77);
        assertEquals(new java.awt.geom.Rectangle2D.Double(30, 30, 50, 45), node.getBoundsRect());
    }

    /** Dragging moves the selected nodes only; afterwards every node is back in the front layer. */
    @Test
    void aDragMovesTheSelection() {
        DiagramGraph g = new DiagramGraph();
        app.table.Node2 moved = g.createNode(50, 50, 40, 40, "a");
        app.table.Node2 kept = g.createNode(150, 50, 40, 40, "b");
        g.setNodeSelected(moved, true);
        GraphView view = new GraphView(g, new SelectTool());
        view.setSize(300, 200);
        view.doLayout();
        settle();
        view.setViewPoint(0, 0);
        Component canvas = view.getCanvasComponent();
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 50, 50);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 70, 60);
        assertEquals(GraphView.BG_LAYER, g.getRealizer(kept).getMode(), "while dragging, the rest lies behind");
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 70, 60);
        assertEquals(70, g.getNodeCenterX(moved), 1e-9);
        assertEquals(60, g.getNodeCenterY(moved), 1e-9);
        assertEquals(150, g.getNodeCenterX(kept), 1e-9);
        assertEquals(GraphView.FG_LAYER, g.getRealizer(kept).getMode());
    }

    /** A dragged box selects the nodes whose centre it holds; a group node only when it holds all of it. */
    @Test
    void aBoxSelectsWhatItHolds() {
        DiagramGraph g = new DiagramGraph();
        app.table.Node2 plain = g.createNode(50, 50, 20, 20, "plain");
        app.table.Node2 group = g.createNode(80, 80, 40, 40, "group");
        new app.diagram.editor.DiagramController(g).setLinked(group, true);
        GraphView view = new GraphView(g, new SelectionBoxMode());
        view.setSize(300, 200);
        view.doLayout();
        settle();
        view.setViewPoint(0, 0);
        Component canvas = view.getCanvasComponent();
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 20, 20);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 90, 90);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 90, 90);
        assertTrue(g.isNodeSelected(plain));
        assertTrue(g.isNodeSelected(group));

        view.detachTool((InputMode) view.getViewModes().next());
        view.attachTool(new app.diagram.editor.BoundsFilterRenderer());
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 20, 20);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 90, 90);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 90, 90);
        assertTrue(g.isNodeSelected(plain));
        assertFalse(g.isNodeSelected(group), "the group sticks out of the box");
    }

    /** In the edit mode a drag from an unselected node to another draws an edge; then the edit mode has the mouse again. */
    @Test
    void aDragFromNodeToNodeDrawsAnEdge() {
        DiagramGraph g = new DiagramGraph();
        app.table.Node2 a = g.createNode(50, 50, 40, 40, "a");
        app.table.Node2 b = g.createNode(200, 50, 40, 40, "b");
        EditMode2 mode = new EditMode2();
        GraphView view = new GraphView(g, mode);
        view.setSize(300, 200);
        view.doLayout();
        settle();
        view.setViewPoint(0, 0);
        Component canvas = view.getCanvasComponent();
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 50, 50);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 120, 60);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 200, 55);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 200, 55);
        assertEquals(1, g.edgeCount());
        assertSame(a, g.getEdgeArray()[0].source());
        assertSame(b, g.getEdgeArray()[0].target());
        assertTrue(mode.isActive());

        mouse(canvas, MouseEvent.MOUSE_PRESSED, 120, 150);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 120, 150);
        assertEquals(3, g.nodeCount(), "a click on empty space with nothing selected makes a node");
    }

    /** In the nested-graph edit mode only a press near a group node's border (or on its label) draws an edge; one deep inside does not. */
    @Test
    void aGroupNodeConnectsFromItsBorderOnly() {
        DiagramGraph g = new DiagramGraph();
        app.table.Node2 group = g.createNode(60, 60, 100, 100, "group");
        g.createNode(250, 60, 40, 40, "b");
        new app.diagram.editor.DiagramController(g).setLinked(group, true);
        GraphView view = new GraphView(g, new app.diagram.editor.ConnectMode());
        view.setSize(300, 200);
        view.doLayout();
        settle();
        view.setViewPoint(0, 0);
        Component canvas = view.getCanvasComponent();
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 40, 85);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 150, 60);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 250, 60);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 250, 60);
        assertEquals(0, g.edgeCount());

        mouse(canvas, MouseEvent.MOUSE_PRESSED, 105, 60);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 150, 60);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 250, 60);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 250, 60);
        assertEquals(1, g.edgeCount());
    }

    /** A double click on a node edits its value in place: the editor floats on the canvas, and stopping the edit writes the value. */
    @Test
    void aDoubleClickEditsTheNodeInPlace() {
        DiagramGraph g = new DiagramGraph();
        app.table.Node2 node = g.createNode(50, 50, 60, 30, "n");
        app.table.Storage2 values = g.createNodeMap();
        values.set(node, "old");
        javax.swing.JTextField field = new javax.swing.JTextField();
        class TextEditor extends javax.swing.DefaultCellEditor implements Terminator {
            TextEditor() {
                super(field);
            }

            public javax.swing.JComponent getNodeCellEditorComponent(GraphView v, Shape3 realizer, Object value, boolean selected) {
                field.setText((String) value);
                return field;
            }
        }
        EditMode2 mode = new EditMode2();
        mode.setEditor(new TreeNodeEditor(new TextEditor(), values));
        GraphView view = new GraphView(g, mode);
        view.setSize(300, 200);
        view.doLayout();
        settle();
        view.setViewPoint(0, 0);
        Component canvas = view.getCanvasComponent();
        for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            canvas.dispatchEvent(new MouseEvent(canvas, id, 0, InputEvent.BUTTON1_DOWN_MASK, 50, 50, 2, false, MouseEvent.BUTTON1));
        }
        assertSame(view.getLayer(), field.getParent());
        assertEquals("old", field.getText());
        field.setText("new");
        ((TreeNodeEditor) mode.getEditor()).stopEditing();
        assertEquals("new", values.get(node));
        assertNull(field.getParent());
        assertTrue(mode.isActive(), "the edit mode has the mouse again");
    }
}
