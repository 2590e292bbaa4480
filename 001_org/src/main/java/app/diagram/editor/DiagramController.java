package app.diagram.editor;

import app.diagram.DiagramGraph;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.Node2;
import app.table.NodeList2;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Nesting of the nodes of a DiagramGraph: group nodes ("linked" nodes) and the nodes inside them.
 * A controller made for a graph becomes that graph's controller (DiagramGraph.getSelectionModel).
 */
public class DiagramController {
    private final DiagramGraph graph;
    private final HashMap parents = new HashMap();
    private final HashSet groups = new HashSet();

    public DiagramController(DiagramGraph graph) {
        this.graph = graph;
        graph.setSelectionModel(this);
    }

    /** The controller of the graph, or null when it has none. */
    public static DiagramController forGraph(DiagramGraph graph) {
        return graph.getSelectionModel();
    }

    public DiagramGraph getGraph() {
        return graph;
    }

    /** Makes the node a group node, or a plain node again. */
    public void setLinked(Node2 node, boolean group) {
        if (group) groups.add(node); else groups.remove(node);
    }

    /** True for a group node; false for a plain node and for null (above the top level). */
    public boolean isLinked(Node2 node) {
        return node != null && groups.contains(node);
    }

    /** Puts the node into the group, or at the top level when the group is null. */
    public void setParent(Node2 node, Node2 group) {
        if (group == null) parents.remove(node); else parents.put(node, group);
    }

    /** The group the node lies in, null at the top level. */
    public Node2 nextLinked(Node2 node) {
        return (Node2) parents.get(node);
    }

    /** The nodes lying directly in the group. */
    public Cursor2 neighbors(Node2 group) {
        NodeList2 children = new NodeList2();
        for (Cursor2 c = graph.nodes(); c.hasNext2(); c.advance()) {
            if (parents.get(c.current()) == group) children.add(c.current());
        }
        return children.cursor();
    }

    /** True when both ends of the edge with this index lie inside the group (at any depth). */
    public boolean isOnSide(Node2 group, int edgeIndex) {
        Edge2 e = graph.getEdgeArray()[edgeIndex];
        return isInside(e.source(), group) && isInside(e.target(), group);
    }

    /** Called for each node of a walk through the nesting. */
    public interface ShapeVisitor {
        void visit(Node2 node);
    }

    /** Where a walk through the whole graph starts: null, the level above the top-level nodes. */
    public Node2 rootOf(DiagramGraph graph) {
        return null;
    }

    /** Visits the nodes inside the group (null: the whole graph), each group before its content. */
    public void accept(Node2 group, ShapeVisitor visitor) {
        for (Cursor2 c = neighbors(group); c.hasNext2(); c.advance()) {
            visitor.visit(c.current());
            if (isLinked(c.current())) accept(c.current(), visitor);
        }
    }

    private boolean isInside(Node2 node, Node2 group) {
        for (Node2 p = nextLinked(node); p != null; p = nextLinked(p)) {
            if (p == group) return true;
        }
        return false;
    }
}
