package app.diagram;

import app.table.Edge2;
import app.table.Node2;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a new edge. A press on a node (or the press of the drag that handed the mouse over) starts
 * it; a release on a node ends it there, unless the node takes a bend at that point (acceptBend).
 * A release elsewhere adds a bend when bends may be made (draggingEnabled), else drops the edge, as
 * a right press does. While the edge is drawn the view shows a line from its last point to the
 * mouse. When the edge is made or dropped the mode gives the mouse back to its parent mode.
 */
public class EditorMode extends InputMode {
    private boolean draggingEnabled = true;
    private Node2 source;
    private final List<Point2D> bends = new ArrayList<Point2D>();
    private double lastX, lastY, mouseWorldX, mouseWorldY;
    private final Paintable preview = new Paintable() {
        public void paint(Graphics2D g) {
            g.setColor(Color.black);
            g.draw(new Line2D.Double(lastX, lastY, mouseWorldX, mouseWorldY));
        }

        public Rectangle getBounds() {
            return new Line2D.Double(lastX, lastY, mouseWorldX, mouseWorldY).getBounds();
        }
    };

    public EditorMode() {
        setName("CREATE_EDGE_MODE");
    }

    /** Whether a release off a node adds a bend (true) or drops the edge. */
    public void setDraggingEnabled(boolean enabled) {
        draggingEnabled = enabled;
    }

    public boolean isDraggingEnabled() {
        return draggingEnabled;
    }

    /** The node the edge being drawn starts at, null when none is drawn. */
    public Node2 getSourceNode() {
        return source;
    }

    public void mousePressedLeft(double x, double y) {
        if (source != null) return;
        Node2 node = pick(x, y).firstNode();
        if (node == null) {
            reactivateParent();
            return;
        }
        source = node;
        lastX = mouseWorldX = getGraph().getNodeCenterX(node);
        lastY = mouseWorldY = getGraph().getNodeCenterY(node);
        setEditing(true);
        view.addOverlay(preview);
    }

    public void mouseDraggedLeft(double x, double y) {
        mouseMoved(x, y);
    }

    public void mouseMoved(double x, double y) {
        if (source == null) return;
        mouseWorldX = x;
        mouseWorldY = y;
        view.refresh();
    }

    public void mouseReleasedLeft(double x, double y) {
        if (source == null) return;
        Node2 target = pick(x, y).firstNode();
        if (target != null && !acceptBend(source, target, x, y)) {
            if (target == source && bends.isEmpty()) {
                cancelEditing();
                return;
            }
            Edge2 edge = createEdge(getGraph(), source, target);
            finish();
            if (edge != null) edgeCreated(edge);
            return;
        }
        if (!draggingEnabled) {
            cancelEditing();
            return;
        }
        lastX = snapX(x);
        lastY = snapY(y);
        bends.add(new Point2D.Double(lastX, lastY));
    }

    public void mousePressedRight(double x, double y) {
        cancelEditing();
    }

    /** Whether a release on the node at (x, y) adds a bend there instead of ending the edge. */
    protected boolean acceptBend(Node2 start, Node2 hitNode, double x, double y) {
        return false;
    }

    /** Makes the edge with the bends drawn; null makes none. */
    protected Edge2 createEdge(DiagramGraph graph, Node2 source, Node2 target) {
        Edge2 edge = graph.createEdge(source, target);
        EdgeRealizer2 realizer = graph.getRealizer(edge);
        for (Point2D p : bends) realizer.addBend(p.getX(), p.getY());
        return edge;
    }

    /** Hook: the edge has been made. */
    protected void edgeCreated(Edge2 edge) {
    }

    /** Drops the edge being drawn and gives the mouse back. */
    public void cancelEditing() {
        finish();
    }

    private void finish() {
        if (source != null) view.removeOverlay(preview);
        source = null;
        bends.clear();
        setEditing(false);
        view.refresh();
        reactivateParent();
    }
}
