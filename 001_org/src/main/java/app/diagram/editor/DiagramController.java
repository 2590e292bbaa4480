package app.diagram.editor;

import app.diagram.DiagramGraph;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Finder;
import app.diagram.NodeFactory;
import app.util.AbstractDataMap;
import app.table.Edge2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Graph2;
import app.table.SectionRow;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Nesting of the nodes of a DiagramGraph: group nodes ("linked" nodes) and the nodes inside them,
 * and folders: closed groups whose content lies in an inner graph of their own. A controller made
 * for a graph becomes that graph's controller (DiagramGraph.getSelectionModel); it also keeps the
 * nesting of the inner graphs. Its listeners (GraphController, NodeTreeModel) hear of changes of the
 * nesting as DiagramEvents: kind 6 before a node becomes a group, a folder or a plain node, kind 7
 * before the real ends of a spanning edge change, kind 8 after nodes moved to another graph left
 * their group; PropertyChangeHandler sends kind 2 for a node's new label.
 */
public class DiagramController {
    private final DiagramGraph graph;
    private final HashMap parents = new HashMap();
    private final HashSet groups = new HashSet();
    private final HashMap folders = new HashMap();
    private final HashMap redirected = new HashMap();
    private final ArrayList listeners = new ArrayList();
    private Finder factory = new NodeFactory();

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

    /** The listener hears of the changes of the nesting sent through fireEvent. */
    public void addChangeListener(GraphListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(GraphListener listener) {
        listeners.remove(listener);
    }

    public void fireEvent(DiagramEvent event) {
        for (Object l : listeners.toArray()) ((GraphListener) l).onEvent(event);
    }

    /**
     * Makes the node a group node, or a plain node again; either way it is no folder then. A change
     * is announced first (kind 6, for the hierarchy undo manager).
     */
    public void setLinked(Node2 node, boolean group) {
        if (node == null || group == isLinked(node) && !isFolderNode(node)) return;
        fireEvent(new DiagramEvent(this, (byte) 6, node.getGraph(), node));
        folders.remove(node);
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

    /** The group the node lies in: its own, else the folder whose inner graph holds it; null at the top level. */
    public Node2 nextLinked(Node2 node) {
        Node2 group = (Node2) parents.get(node);
        return group != null || node == null || node.getGraph() == null ? group : getOwnerNode(node.getGraph());
    }

    /** The folder whose inner graph g is, null for the root graph (and a graph of no folder). */
    public Node2 getOwnerNode(Graph2 g) {
        for (Object f : folders.keySet()) if (folders.get(f) == g) return (Node2) f;
        return null;
    }

    /** True for a node that holds others: a group or a folder. */
    public boolean isContainer(Node2 node) {
        return isLinked(node) || isFolderNode(node);
    }

    public Object[] pathOf(Object item) {
        return pathOf(item, false);
    }

    /**
     * The path of a tree of the nesting (NodeTreeModel) down to the item: from the root graph through
     * the groups and folders around it. A graph's path ends at the folder that holds it (the root
     * graph's at the root graph); a node's at the group it lies in, or at the node itself with
     * withNode. A null node stands for the top level.
     */
    public Object[] pathOf(Object item, boolean withNode) {
        LinkedList path = new LinkedList();
        Node2 n = item instanceof Graph2 ? getOwnerNode((Graph2) item) : withNode ? (Node2) item : nextLinked((Node2) item);
        for (; n != null; n = nextLinked(n)) path.addFirst(n);
        path.addFirst(graph);
        return path.toArray();
    }

    /** The innermost graph that holds both graphs (through the folders they lie in), else the root graph. */
    public Graph2 commonAncestor(Graph2 a, Graph2 b) {
        HashSet around = new HashSet();
        for (Graph2 g = a; g != null; g = outerOf(g)) around.add(g);
        for (Graph2 g = b; g != null; g = outerOf(g)) if (around.contains(g)) return g;
        return graph;
    }

    private Graph2 outerOf(Graph2 g) {
        Node2 folder = getOwnerNode(g);
        return folder == null ? null : folder.getGraph();
    }

    /** Puts the nodes into the group (null: the top level), leaving them in their graph. */
    public void setRowNode(NodeList2 nodes, Node2 group) {
        for (Cursor2 c = nodes.cursor(); c.hasCurrent(); c.advance()) setParent(c.current(), group);
    }

    /** The nodes lying directly in the group (null: the top-level nodes of the graph). */
    public Cursor2 neighbors(Node2 group) {
        NodeList2 children = new NodeList2();
        DiagramGraph g = isFolderNode(group) ? getInnerGraph(group) : group == null ? graph : (DiagramGraph) group.getGraph();
        for (Cursor2 c = g.nodes(); c.hasCurrent(); c.advance()) {
            if (nextLinked(c.current()) == group) children.add(c.current());
        }
        return children.cursor();
    }

    /** True when both ends of the edge with this index lie inside the group (at any depth). */
    public boolean isOnSide(Node2 group, int edgeIndex) {
        Edge2 e = graph.getEdgeArray()[edgeIndex];
        return isInside(e.source(), group) && isInside(e.target(), group);
    }

    /** A new group node in g (the GML reader's group nodes). */
    public Node2 createGroupNode(DiagramGraph g) {
        Node2 group = g.createNode();
        setLinked(group, true);
        return group;
    }

    /** Gives the node an empty inner graph, which makes it a folder. */
    public void createInnerGraph(Node2 folder) {
        folders.put(folder, new DiagramGraph());
    }

    /** The graph that group nodes of g are made in: g itself. */
    public DiagramGraph resolveGraph(DiagramGraph g) {
        return g;
    }

    /**
     * Records that the edge, drawn between folders, ends at the given nodes of their inner graphs
     * (announced first, kind 7).
     */
    public void merge(Edge2 edge, Node2 source, Node2 target) {
        fireEvent(new DiagramEvent(this, (byte) 7, edge.getGraph(), edge));
        redirected.put(edge, new Node2[]{source, target});
    }

    /** Forgets where a spanning edge really ends (announced first, kind 7). */
    public void removeEdge(Edge2 edge) {
        fireEvent(new DiagramEvent(this, (byte) 7, edge.getGraph(), edge));
        redirected.remove(edge);
    }

    /** Makes the node a folder whose content is the given graph; it is no group then (announced first, kind 6). */
    public void bindGraph(Node2 folder, Graph2 inner) {
        fireEvent(new DiagramEvent(this, (byte) 6, folder.getGraph(), folder));
        groups.remove(folder);
        folders.put(folder, inner);
    }

    /** Makes the graphs of folders (its locate(null) gives a new empty graph). */
    public Finder getFactory() {
        return factory;
    }

    public void setScope(Finder factory) {
        this.factory = factory;
    }

    /** True for an edge turned to a folder while its real end lies inside the folder. */
    public boolean isSpanning(Edge2 edge) {
        return redirected.containsKey(edge);
    }

    /** The inner node a spanning edge really starts at, null when its source end was not turned. */
    public Node2 sourceOf(Edge2 edge) {
        return ((Node2[]) redirected.get(edge))[0];
    }

    /** The inner node a spanning edge really ends at, null when its target end was not turned. */
    public Node2 targetOf(Edge2 edge) {
        return ((Node2[]) redirected.get(edge))[1];
    }

    /** Forgets the nesting; the graph has no controller afterwards. */
    public void dispose() {
        parents.clear();
        groups.clear();
        folders.clear();
        redirected.clear();
        listeners.clear();
        graph.setSelectionModel(null);
    }

    public boolean isFolderNode(Node2 node) {
        return folders.containsKey(node);
    }

    public DiagramGraph getInnerGraph(Node2 folder) {
        return (DiagramGraph) folders.get(folder);
    }

    /** True for the graph of this controller, false for the inner graphs of folders. */
    public boolean isRootGraph(Graph2 g) {
        return g == graph;
    }

    /**
     * Puts the nodes into the group, which becomes a group node. Into a folder they go into its inner
     * graph, with the edges among them (see moveInto).
     */
    public void groupSubgraph(NodeList2 nodes, Node2 group) {
        if (isFolderNode(group)) {
            moveInto(nodes, getInnerGraph(group), group);
            return;
        }
        setLinked(group, true);
        setRowNode(nodes, group);
    }

    /** Takes the nodes out of their groups, into the groups around those. */
    public void ungroupSubgraph(NodeList2 nodes) {
        for (Cursor2 c = nodes.cursor(); c.hasCurrent(); c.advance()) {
            Node2 group = nextLinked(c.current());
            setParent(c.current(), group == null || isFolderNode(group) ? null : nextLinked(group));
        }
    }

    /**
     * Closes the group into a folder: the nodes inside it move, as they are, to a new inner graph
     * (see moveInto), in one block of changes of the group's graph.
     */
    public void closeGroup(Node2 group) {
        DiagramGraph outer = (DiagramGraph) group.getGraph();
        NodeList2 content = new NodeList2();
        for (Cursor2 c = outer.nodes(); c.hasCurrent(); c.advance()) {
            if (isInside(c.current(), group)) content.add(c.current());
        }
        outer.beginUpdate();
        bindGraph(group, new DiagramGraph());
        moveInto(content, getInnerGraph(group), group);
        outer.endUpdate();
    }

    /**
     * Moves the nodes of a folder's inner graph out to the graph of the folder, into the folder's
     * own group (see moveInto).
     */
    public void unfoldSubgraph(Graph2 innerGraph, NodeList2 nodes) {
        Node2 folder = getOwnerNode(innerGraph);
        moveInto(nodes, folder.getGraph(), nextLinked(folder));
    }

    /**
     * Moves the nodes, as they are, to the graph target with the edges among them, in one block of
     * changes of their graph. Into a folder's inner graph, their edges to nodes that stay now end at
     * the folder; out of it, the edges turned to the folder return to them (each turn announced
     * first, kind 7); other edges to nodes that stay are lost. Those that lay directly in a group
     * that stays behind (or at the top level) now lie in the given one: announced after, kind 8, for
     * each former group (the event's node, null for the top level) with the nodes and their new graph.
     */
    private void moveInto(NodeList2 nodes, Graph2 target, Node2 group) {
        if (nodes.isEmpty()) return;
        Graph2 from = nodes.first().getGraph();
        HashSet moved = new HashSet(Arrays.asList(nodes.toNodeArray()));
        Node2 folder = getOwnerNode(target);
        from.beginUpdate();
        if (folder != null && folder.getGraph() == from) {
            for (Edge2 e : from.getEdgeArray()) {
                boolean s = moved.contains(e.source()), t = moved.contains(e.target());
                if (s != t) {
                    merge(e, s ? e.source() : null, t ? e.target() : null);
                    from.changeEdge(e, s ? folder : e.source(), t ? folder : e.target());
                }
            }
        }
        LinkedHashMap formerGroups = new LinkedHashMap();
        for (Cursor2 c = nodes.cursor(); c.hasCurrent(); c.advance()) {
            Node2 former = nextLinked(c.current());
            if (former != group && !moved.contains(former)) {
                if (!formerGroups.containsKey(former)) formerGroups.put(former, new SectionRow(target));
                ((SectionRow) formerGroups.get(former)).add(c.current());
            }
        }
        from.moveSubgraph(nodes, target);
        for (Object o : redirected.keySet().toArray()) {
            Edge2 e = (Edge2) o;
            Node2[] ends = (Node2[]) redirected.get(e);
            boolean s = moved.contains(ends[0]), t = moved.contains(ends[1]);
            if (e.getGraph() == target && (s || t)) {
                removeEdge(e);
                target.changeEdge(e, s ? ends[0] : e.source(), t ? ends[1] : e.target());
            }
        }
        for (Object former : formerGroups.keySet()) {
            SectionRow row = (SectionRow) formerGroups.get(former);
            setRowNode(row, group);
            fireEvent(new DiagramEvent(this, (byte) 8, former, row));
        }
        from.endUpdate();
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
        for (Cursor2 c = neighbors(group); c.hasCurrent(); c.advance()) {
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

    /** The data provider of the node ids for DataKeys.NODE_ID_KEY: each node is its own id. */
    public DataProvider2 createProviderA() {
        return new AbstractDataMap() {
            public Object get(Object node) {
                return node;
            }
        };
    }

    /** The data provider of the parent ids for DataKeys.PARENT_ID_KEY: the group the node lies in, null at the top level. */
    public DataProvider2 createProviderB() {
        return new AbstractDataMap() {
            public Object get(Object node) {
                return nextLinked((Node2) node);
            }
        };
    }

    /** The data provider for DataKeys.GROUP_KEY: true for a group node. */
    public DataProvider2 createProviderC() {
        return new AbstractDataMap() {
            public boolean getBool(Object node) {
                return isLinked((Node2) node);
            }
        };
    }
}
