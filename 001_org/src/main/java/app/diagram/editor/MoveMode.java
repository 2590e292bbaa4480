package app.diagram.editor;

import app.diagram.DiagramGraph;
import app.diagram.SelectTool;
import app.diagram.Shape3;
import app.diagram.ShapeOwner;
import app.table.Cursor2;
import app.table.Node2;
import app.table.NodeList2;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

/**
 * Moves the selection of a graph with group nodes: a moved group takes the nodes inside it along.
 * With group reassignment on, the moved nodes go into the group node under the release point (to
 * the top level where there is none). In group mode (bounds policy MODE_GROUP) each group holding
 * moved nodes grows to hold them again.
 */
public class MoveMode extends SelectTool {
    public static final byte MODE_NONE = 0x00;
    public static final byte MODE_GROUP = 0x01;
    private byte groupBoundsPolicy = MODE_GROUP;
    private boolean groupReassignmentEnabled = true;
    private Set<Node2> moved;

    public MoveMode() {
    }

    public MoveMode(ShapeOwner owner) {
        super(owner);
    }

    /** The nesting of the graph, null when the graph has none. */
    public DiagramController getHierarchyManager() {
        return DiagramController.forGraph(getGraph());
    }

    protected NodeList2 collectSelectedNodes() {
        NodeList2 nodes = super.collectSelectedNodes();
        moved = new HashSet<Node2>();
        DiagramController controller = getHierarchyManager();
        for (Cursor2 c = nodes.cursor(); c.hasCurrent(); c.advance()) moved.add(c.current());
        if (controller == null) return nodes;
        NodeList2 all = new NodeList2();
        for (Cursor2 c = nodes.cursor(); c.hasCurrent(); c.advance()) addWithContent(controller, c.current(), all);
        return all;
    }

    private void addWithContent(DiagramController controller, Node2 node, NodeList2 all) {
        all.add(node);
        moved.add(node);
        if (!controller.isLinked(node)) return;
        for (Cursor2 c = controller.neighbors(node); c.hasCurrent(); c.advance()) {
            if (!moved.contains(c.current())) addWithContent(controller, c.current(), all);
        }
    }

    protected void moveFinished(double dx, double dy, double x, double y) {
        DiagramController controller = getHierarchyManager();
        if (controller == null || moved == null) return;
        DiagramGraph graph = getGraph();
        if (groupReassignmentEnabled) {
            Node2 target = null;
            double area = Double.MAX_VALUE;
            for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
                Node2 n = c.current();
                Shape3 r = graph.getRealizer(n);
                if (controller.isLinked(n) && !moved.contains(n) && r.containsPoint(x, y)
                        && r.getWidth() * r.getHeight() < area) {
                    target = n;
                    area = r.getWidth() * r.getHeight();
                }
            }
            for (Node2 n : moved) {
                if (!moved.contains(controller.nextLinked(n))) controller.setParent(n, target);
            }
        }
        if (groupBoundsPolicy == MODE_GROUP) {
            for (Node2 n : moved) {
                Rectangle2D inner = graph.getRealizer(n).getBoundsRect();
                for (Node2 p = controller.nextLinked(n); p != null; p = controller.nextLinked(p)) {
                    Shape3 r = graph.getRealizer(p);
                    Rectangle2D outer = r.getBoundsRect();
                    if (outer.contains(inner)) break;
                    r.setBoundsRect(outer.createUnion(inner));
                    inner = r.getBoundsRect();
                }
            }
        }
        moved = null;
    }

    public byte getGroupBoundsPolicy() {
        return groupBoundsPolicy;
    }

    public void setGroupBoundsPolicy(byte policy) {
        groupBoundsPolicy = policy;
    }

    public boolean isGroupReassignmentEnabled() {
        return groupReassignmentEnabled;
    }

    public void setGroupReassignmentEnabled(boolean enabled) {
        groupReassignmentEnabled = enabled;
    }
}
