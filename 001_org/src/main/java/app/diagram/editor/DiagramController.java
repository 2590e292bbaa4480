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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Nesting of the nodes of a DiagramGraph: group nodes ("linked" nodes) and the nodes inside them,
 * and folders: closed groups whose content lies in an inner graph of their own. A controller made
 * for a graph becomes that graph's controller (DiagramGraph.getSelectionModel); it also keeps the
 * nesting of the inner graphs.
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

    /** The nodes lying directly in the group (null: the top-level nodes of the graph). */
    public Cursor2 neighbors(Node2 group) {
        NodeList2 children = new NodeList2();
        DiagramGraph g = isFolderNode(group) ? getInnerGraph(group) : group == null ? graph : (DiagramGraph) group.getGraph();
        for (Cursor2 c = g.nodes(); c.hasNext2(); c.advance()) {
            if (parents.get(c.current()) == group) children.add(c.current());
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

    /** Records that the edge, drawn between folders, ends at the given nodes of their inner graphs. */
    public void merge(Edge2 edge, Node2 source, Node2 target) {
        redirected.put(edge, new Node2[]{source, target});
    }

    /** Makes the node a folder whose content is the given graph. */
    public void bindGraph(Node2 folder, DiagramGraph inner) {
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

    /** Puts the nodes into the group, which becomes a group node. */
    public void groupSubgraph(NodeList2 nodes, Node2 group) {
        setLinked(group, true);
        for (Cursor2 c = nodes.cursor(); c.hasNext2(); c.advance()) setParent(c.current(), group);
    }

    /** Takes the nodes out of their groups, into the groups around those. */
    public void ungroupSubgraph(NodeList2 nodes) {
        for (Cursor2 c = nodes.cursor(); c.hasNext2(); c.advance()) {
            Node2 group = nextLinked(c.current());
            setParent(c.current(), group == null || isFolderNode(group) ? null : nextLinked(group));
        }
    }

    /**
     * Closes the group into a folder: the nodes inside it move to a new inner graph with the edges
     * among them, and the edges between them and other nodes now end at the folder.
     */
    public void closeGroup(Node2 group) {
        DiagramGraph outer = (DiagramGraph) group.getGraph();
        DiagramGraph inner = new DiagramGraph();
        HashMap copies = new HashMap();
        ArrayList content = new ArrayList();
        for (Cursor2 c = outer.nodes(); c.hasNext2(); c.advance()) {
            if (isInside(c.current(), group)) content.add(c.current());
        }
        for (Object v : content) copies.put(v, inner.createNode(outer.getRealizer((Node2) v).copy()));
        for (Object v : content) {
            Node2 parent = nextLinked((Node2) v);
            setParent((Node2) copies.get(v), parent == group ? group : (Node2) copies.get(parent));
            setLinked((Node2) copies.get(v), isLinked((Node2) v));
        }
        for (Edge2 e : outer.getEdgeArray()) {
            Node2 s = (Node2) copies.get(e.source()), t = (Node2) copies.get(e.target());
            if (s != null && t != null) inner.createEdge(s, t, outer.getRealizer(e).copy());
            else if (s != null || t != null) {
                redirected.put(e, new Node2[]{s, t});
                outer.changeEdge(e, s != null ? group : e.source(), t != null ? group : e.target());
            }
        }
        for (Object v : content) {
            parents.remove(v);
            groups.remove(v);
            outer.removeNode((Node2) v);
        }
        groups.remove(group);
        folders.put(group, inner);
    }

    /**
     * Moves the nodes of a folder's inner graph out to the graph of the folder, into the folder's
     * own group; edges among them come along, and edges that were turned to the folder return to
     * them.
     */
    public void unfoldSubgraph(Graph2 innerGraph, NodeList2 nodes) {
        DiagramGraph inner = (DiagramGraph) innerGraph;
        Node2 folder = null;
        for (Object f : folders.keySet()) if (folders.get(f) == inner) folder = (Node2) f;
        DiagramGraph outer = (DiagramGraph) folder.getGraph();
        HashMap copies = new HashMap();
        for (Cursor2 c = nodes.cursor(); c.hasNext2(); c.advance()) {
            Node2 v = c.current();
            copies.put(v, outer.createNode(inner.getRealizer(v).copy()));
        }
        for (Object v : copies.keySet()) {
            Node2 parent = nextLinked((Node2) v);
            setParent((Node2) copies.get(v), parent == folder ? nextLinked(folder) : copies.containsKey(parent) ? (Node2) copies.get(parent) : parent);
            setLinked((Node2) copies.get(v), isLinked((Node2) v));
        }
        for (Edge2 e : inner.getEdgeArray()) {
            Node2 s = (Node2) copies.get(e.source()), t = (Node2) copies.get(e.target());
            if (s != null && t != null) outer.createEdge(s, t, inner.getRealizer(e).copy());
        }
        for (Object o : redirected.keySet().toArray()) {
            Edge2 e = (Edge2) o;
            Node2[] ends = (Node2[]) redirected.get(e);
            Node2 s = (Node2) copies.get(ends[0]), t = (Node2) copies.get(ends[1]);
            if (e.getGraph() == outer && (s != null || t != null)) {
                outer.changeEdge(e, s != null ? s : e.source(), t != null ? t : e.target());
                redirected.remove(e);
            }
        }
        for (Object v : copies.keySet()) {
            parents.remove(v);
            groups.remove(v);
            inner.removeNode((Node2) v);
        }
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
