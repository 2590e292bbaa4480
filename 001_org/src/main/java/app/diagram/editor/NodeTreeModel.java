/*
 * Presents a diagram's nested graphs as a Swing tree whose root is the controller's top graph and
 * whose children are the nodes that resolve to each parent. Child lists and parent lookups are
 * cached in two maps. These are filled from the whole graph hierarchy at construction and then
 * kept in step by an inner listener that turns controller events into tree insert, remove, change
 * and structure notifications. Events arriving between batch-begin and batch-end markers are
 * queued, then replayed or collapsed into one structure event when the outermost batch ends. With
 * a comparator set, sibling lists stay sorted and a changed node is moved by removing and
 * reinserting it.
 */
package app.diagram.editor;

import app.diagram.DiagramGraph;
import app.table.Cursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.SectionRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class NodeTreeModel implements TreeModel {

    ArrayList listeners = new ArrayList();
    DiagramController source;
    /**
     * Maps each tree parent, a graph or a node, to its ordered child list; childList creates
     * entries lazily, so an unknown parent gets an empty list.
     */
    HashMap childrenByNode = new HashMap();
    /**
     * Cache of each node's resolved parent, filled by resolveParent and cleared per node by
     * removeNode so that a later insert recomputes it.
     */
    HashMap parentByNode = new HashMap();
    /**
     * When non-null, insertNode keeps sibling lists in this order; changing it does not re-sort
     * lists already filled, and only later insertions use it.
     */
    Comparator comparator;
    /**
     * Selected nodes recorded by markPending before they leave the tree; flushPending reselects
     * them after reinsertion.
     */
    Set pendingNodes = new HashSet();

    /**
     * Tags that tell PendingEvent which TreeModelListener callback to replay.
     */
    private final static byte TYPE_REMOVED = 0;
    private final static byte TYPE_INSERTED = 1;
    private final static byte TYPE_CHANGED = 2;
    private final static byte TYPE_STRUCTURE = 3;

    public static boolean sortEnabled;

    /**
     * The listener is registered before the hierarchy walk, so the cached lists start out matching
     * the graph and are updated from then on.
     */
    public NodeTreeModel(DiagramController source) {
        this.source = source;
        source.addChangeListener(new ModelEventListener());

        addChildren(source.getGraph());
    }

    /**
     * Inserts every node of the graph, descending into the inner graph of each folder node, so the
     * child lists mirror the full hierarchy.
     */
    private void addChildren(Graph2 g) {
        for (Cursor2 c = g.nodes(); c.hasCurrent(); c.advance()) {
            Node2 n = c.current();
            insertNode(n);

            if (source.isFolderNode(n)) {
                addChildren(source.getInnerGraph(n));
            }
        }
    }

    public void setComparator(Comparator cp) {
        comparator = cp;
    }

    public Comparator getComparator() {
        return comparator;
    }

    private boolean hasComparator() {
        return comparator != null;
    }

    /**
     * Returns the cached parent, or on first use takes the controller's nextLinked node, falling
     * back to the top graph, and caches it. A node whose parent changes keeps its old entry until
     * removeNode drops it.
     */
    private Object resolveParent(Object node) {
        Object parent = parentByNode.get(node);

        if (parent == null) {
            Node2 n = (Node2) node;

            parent = source.nextLinked(n);

            if (parent == null) {
                parent = source.getGraph(); // top-level in model
            }

            parentByNode.put(n, parent);
        }

        return parent;
    }

    public void addTreeModelListener(TreeModelListener listener) {
        listeners.add(listener);
    }

    /**
     * Children come from the cached lists, not from the graph, so they reflect only what
     * insertNode and removeNode recorded; for an unknown parent the list is empty and get throws
     * IndexOutOfBoundsException.
     */
    public Object getChild(Object parent, int index) {
        return childList(parent).get(index);
    }

    public int getChildCount(Object parent) {
        return childList(parent).size();
    }

    /**
     * Returns -1 when the child is not in the parent's cached list, as ArrayList.indexOf does.
     */
    public int getIndexOfChild(Object parent, Object child) {
        return childList(parent).indexOf(child);
    }

    public Object getRoot() {
        return (Object) source.getGraph();
    }

    /**
     * Graphs are never leaves; a node is a leaf when it is detached from any graph, or when it is
     * neither linked nor a folder node.
     */
    public boolean isLeaf(Object node) {
        boolean leaf = node instanceof Node2;

        if (leaf) {
            Node2 n = (Node2) node;

            // A node that no longer belongs to a graph is a leaf
            leaf = n.getGraph() == null;
            if(leaf) return(leaf);

            // If we have children or can be expanded then not a leaf
            if (source.isLinked(n) || source.isFolderNode(n)) {
                leaf = false;
            }
            else leaf = true;
        }
        return leaf;
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only renames nodes that sit in a DiagramGraph; other path ends and graph types are ignored.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        Object last = path.getLastPathComponent();

        if (!(last instanceof Node2))
            return;

        Node2 node = (Node2) last;
        Graph2 parent = node.getGraph();

        if (!(parent instanceof DiagramGraph))
            return;

        DiagramGraph graph = (DiagramGraph) node.getGraph();
        graph.setNodeLabel(node, newValue.toString());
		graph.refreshLabelModels();

		// Is this graph represented by a node on top ?
		DiagramController mc = DiagramController.forGraph(graph);
		if(mc == null) return;
		Node2 n = mc.getOwnerNode(graph);
		// Refresh the owning graphs up the hierarchy
		while (n != null) {
			graph = (DiagramGraph)n.getGraph();
			graph.refreshLabelModels();
			n = mc.getOwnerNode(n.getGraph());
		}
    }

    private int indexOfNode(Object node) {
        ArrayList siblings = childList(resolveParent(node));

        return siblings.indexOf(node);
    }

    /**
     * Adds the node to its resolved parent's list and returns its index. With a comparator,
     * binarySearch returns -(insertion point)-1 when no equal element exists: inserting b into [a,
     * c] gives -2, so index 1. If an equal element is found, the new node goes at that element's
     * index.
     */
    private int insertNode(Object node) {
        ArrayList siblings = childList(resolveParent(node));
        int index;
        if (hasComparator()) {
            index = Collections.binarySearch(siblings, node, comparator);
            if (index < 0) index = -index - 1;
            siblings.add(index, node);
        } else {
            siblings.add(node);
            index = siblings.size() - 1;
        }
        return index;
    }

    /**
     * When the node is absent, returns -1 and leaves the parent cache alone. Otherwise it drops
     * the cached parent, so the next insertNode resolves it afresh and a moved node lands under
     * its new parent.
     */
    private int removeNode(Object node) {
        ArrayList siblings = childList(resolveParent(node));

        int index = siblings.indexOf(node);
        if (index >= 0) {
            siblings.remove(index);
            parentByNode.remove(node);
        }
        return index;
    }

    /**
     * Creates and stores an empty list on first access, so even read-only queries add map entries.
     */
    private ArrayList childList(Object node) {
        ArrayList result = (ArrayList) childrenByNode.get(node);
        if (result == null) {
            result = new ArrayList();
            childrenByNode.put(node, result);
        }
        return result;
    }

    /**
     * Records only selected nodes that still belong to a graph; the cast requires that graph to be
     * a DiagramGraph.
     */
    void markPending(Node2 node) {
        DiagramGraph g = (DiagramGraph) node.getGraph();
        if (g == null)
            return;
        if (g.isNodeSelected(node))
            pendingNodes.add(node);
    }

    /**
     * Reselects every recorded node that is still in a graph and empties the set; nodes detached
     * meanwhile are skipped.
     */
    void flushPending() {
        Iterator iter = pendingNodes.iterator();
        while (iter.hasNext()) {
            Node2 node = (Node2) iter.next();
            DiagramGraph g = (DiagramGraph) node.getGraph();
            if (g == null)
                continue;
            g.setNodeSelected(node, true);
        }
        pendingNodes.clear();
    }

    /**
     * Orders any objects by their toString text.
     */
    public static Comparator stringOrder() {
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                return o1.toString().compareTo(o2.toString());
            }
        };
    }

    /**
     * Orders nodes by label; both nodes must sit in a DiagramGraph and have non-null labels, or
     * the cast or compareTo fails.
     */
    public static Comparator labelOrder() {
        return new Comparator() {
            public int compare(Object node1, Object node2) {
                Node2 n1 = (Node2) node1;
                Node2 n2 = (Node2) node2;
                DiagramGraph g1 = (DiagramGraph) n1.getGraph();
                DiagramGraph g2 = (DiagramGraph) n2.getGraph();

                String l1 = g1.getNodeLabel(n1);
                String l2 = g2.getNodeLabel(n2);

                return l1.compareTo(l2);
            }
        };
    }

    public static Comparator nodeOrder(DiagramController mc) {
        return new ModelOrderComparator(mc);
    }

    static class ModelOrderComparator implements Comparator {

        DiagramController source;

        ModelOrderComparator(DiagramController source) {
            this.source = source;
        }

        public int compare(Object node1, Object node2) {
            Node2 n1 = (Node2) node1;
            Node2 n2 = (Node2) node2;

            boolean isContainer1 = source.isContainer(n1);
            boolean isContainer2 = source.isContainer(n2);

            // Non-container nodes sort before containers; nodes of the same kind are ordered by
            // label.
            if (isContainer1 ^ isContainer2) {
                return isContainer1 ? 1 : -1;
            }
            String l1 = ((DiagramGraph) n1.getGraph()).getNodeLabel(n1);
            String l2 = ((DiagramGraph) n2.getGraph()).getNodeLabel(n2);

            return isContainer1 == isContainer2 ? l1.compareTo(l2) : 0;
        }
    }

    /**
     * Updates the cached lists and turns controller events into TreeModelEvents. nesting counts
     * open batches; while it is positive, events are queued in pending instead of fired.
     */
    private class ModelEventListener implements GraphListener {
        private List pending = new ArrayList();
        private int batchDepth = 0;
        private int nesting = 0;
        
        public void onEvent(DiagramEvent evt) {
            switch (evt.getKind()) {
                // The event carries the index the node had before removal, or -1 if it was not
                // listed.
                case 1: { // node removed
                    Node2 node = (Node2) evt.getExtra();
                    Object[] path = source.pathOf((Object) node);
                    int[] indices = new int[1];
                    Object[] nodes = new Object[1];
                    nodes[0] = node;
                    indices[0] = removeNode(node);
                    TreeModelEvent tme = new TreeModelEvent(this, path, indices, nodes);
                    if (nesting == 0) fireRemoved(tme);
                    else pending.add(new PendingEvent(tme, TYPE_REMOVED));
                    break;
                }
                case 0: { // node created
                    Node2 node = (Node2) evt.getExtra();
                    Object[] path = source.pathOf((Object) node);
                    int[] indices = new int[1];
                    indices[0] = insertNode(node);
                    Object[] nodes = new Object[1];
                    nodes[0] = node;
                    TreeModelEvent tme = new TreeModelEvent(this, path, indices, nodes);
                    if (nesting == 0) fireInserted(tme);
                    else pending.add(new PendingEvent(tme, TYPE_INSERTED));
                    break;
                }
                // Without a comparator, sibling order never depends on this event, so it is
                // dropped; otherwise it is handled as a change.
                case 4: // only relevant when the children are sorted
                    if (!hasComparator()) return;
                    // Fall thru
                case 2: { // node changed
                    Node2 nodex = (Node2) evt.getExtra();
                    Object[] pathx = source.pathOf((Object) nodex);
                    int[] indicesx = new int[1];
                    Object[] nodesx = new Object[1];
                    // Unsorted lists keep their positions, so a plain change event at the current
                    // index suffices.
                    if (!hasComparator()) {
                        // Fire as change event
                        indicesx[0] = indexOfNode(nodex);
                        nodesx[0] = nodex;
                        TreeModelEvent tmex = new TreeModelEvent(this, pathx, indicesx, nodesx);
                        if (nesting == 0) fireChanged(tmex);
                        else pending.add(new PendingEvent(tmex, TYPE_CHANGED));
                        break;
                    }
                    // But the index can change as well, so in reordering
                    // situation
                    // it must be treated as a delete/insert sequence: remove
                    markPending(nodex);
                    indicesx[0] = removeNode(nodex);
                    nodesx[0] = nodex;
                    TreeModelEvent tmex = new TreeModelEvent(this, pathx, indicesx, nodesx);
                    if (nesting == 0) fireRemoved(tmex);
                    else pending.add(new PendingEvent(tmex, TYPE_REMOVED));

                    //...and insert
                    int[] insertIndices = new int[1];
                    Object[] insertNodes = new Object[1];
                    // Reinsertion recomputes the parent, which removeNode cleared, and the sorted
                    // index: with labelOrder, renaming c to a in [b, c] moves it from index 1 to
                    // 0.
                    insertIndices[0] = insertNode(nodex);
                    insertNodes[0] = nodex;
                    tmex = new TreeModelEvent(this, pathx, insertIndices, insertNodes);
                    if (nesting == 0) {
                        fireInserted(tmex);
                        flushPending();
                    } else pending.add(new PendingEvent(tmex, TYPE_INSERTED));
                    break;
                }
                case 10: // batch begins
                    ++nesting;
                    break;
                // Only the outermost batch end acts; inner ends just decrement.
                case 11: { // batch ends
                    --nesting;
                    if (nesting != 0)
                        break;

                    // Zero or one queued event is replayed as is. More than 500 become one
                    // structure event for the whole tree. Between 2 and 500 become one structure
                    // event for the deepest graph that contains every affected node: any last path
                    // component that is not a node forces the top graph, and null graphs do not
                    // narrow the result.
                    if (pending.size() > 1) {
                        if (pending.size() > 500) {
                            fireStructure(new TreeModelEvent(this, new Object[] { getRoot() }));
                        } else {
                            // Find common parent graph and regenerate the tree below it
                            Graph2 parent = null;
                            for (int i = 0, sz = pending.size(); i < sz; i++) {
                                Object node = ((PendingEvent) pending.get(i)).event.getTreePath().getLastPathComponent();
                                if (node instanceof Node2) {
                                    Graph2 g = ((Node2) node).getGraph();
                                    if (parent == null)
                                        parent = g;
                                    else if (g != null)
                                        parent = source.commonAncestor(parent, g);
                                } else {
                                    parent = source.getGraph();
                                    break;
                                }
                            }
                            // parent stays null when no queued node had a graph, and the root is
                            // refreshed instead.
                            if (parent != null) {
                                Object[] path = source.pathOf((Object) parent);
                                TreePath tp = new TreePath(path);
                                fireStructure(new TreeModelEvent(this, tp));
                            } else {
                                fireStructure(new TreeModelEvent(this, new Object[] { getRoot() }));
                            }
                        }
                    } else {
                        // Fire pending operations
                        for (int i = 0, sz = pending.size(); i < sz; i++) {
                            ((PendingEvent) pending.get(i)).fireAllTo(listeners);
                        }
                    }
                    // The queue and the selection records are cleared after each of the three
                    // paths, so the next batch starts empty.
                    pending.clear();
                    flushPending();
                    break;
                }

                // Kinds 3 and 8 carry a SectionRow of nodes. Each node is first removed under the
                // event target's path and then reinserted under the row's owner graph.
                case 3:
                case 8: {
                    SectionRow srow = (SectionRow) evt.getExtra();
                    //Remove all children, then insert containing whole graph under
                    // owner node
                    Object[] path = source.pathOf(evt.getTarget(), true);

                    Cursor2 nodes = srow.cursor();

                    while (nodes.hasCurrent()) {
                        Node2 node = nodes.current();

                        markPending(node);
                        int[] indices = new int[] { removeNode(node) };
                        Object[] nodez = new Object[1];
                        nodez[0] = node;
                        TreeModelEvent tme = new TreeModelEvent(this, path, indices, nodez);
                        if (nesting == 0) fireRemoved(tme);
                        else pending.add(new PendingEvent(tme, TYPE_REMOVED));

                        nodes.advance();
                    }

                    // The second pass walks the row again with a fresh cursor; because removeNode
                    // dropped each cached parent, insertNode resolves it anew.
                    Graph2 nwParent = srow.getOwner();
                    path = source.pathOf((Object) nwParent);
                    nodes = srow.cursor();
                    while (nodes.hasCurrent()) {
                        Node2 node = nodes.current();

                        int[] indices = new int[] { insertNode(node) };
                        Object[] nodez = new Object[1];
                        nodez[0] = node;
                        TreeModelEvent tme = new TreeModelEvent(this, path, indices, nodez);
                        if (nesting == 0) {
                            fireInserted(tme);
                            flushPending();
                        } else pending.add(new PendingEvent(tme, TYPE_INSERTED));

                        // Fire subtree for container nodes to let viewer
                        // know as well
                        if (source.isFolderNode(node))
                            fireSubtree(node);

                        nodes.advance();
                    }

                    break;
                }
            }
        }

        /**
         * Announces every node of a folder's inner graph and recurses into nested folders. It
         * inserts nothing itself: indices come from indexOfNode, which gives -1 for uncached
         * nodes.
         */
        private void fireSubtree(Node2 node) {
            Graph2 g = source.getInnerGraph(node);

            Object[] path = source.pathOf((Object) g);
            int[] indx = new int[1];
            Object[] nnz = new Object[1];
            
            for (Cursor2 nz = g.nodes(); nz.hasCurrent(); nz.advance()) {
                Node2 n = nz.current();
                indx[0] = indexOfNode(n);
                nnz[0] = n;
                TreeModelEvent tme = new TreeModelEvent(this, path, indx, nnz);
                if (nesting == 0) fireInserted(tme);
                else pending.add(new PendingEvent(tme, TYPE_INSERTED));

                if (source.isFolderNode(n)) {
                    fireSubtree(n);
                }
            }
        }

        /**
         * Listeners are notified in registration order, straight from the shared listeners list.
         */
        private void fireInserted(TreeModelEvent evt) {
            for (int i = 0; i < listeners.size(); i++) {
                TreeModelListener l = (TreeModelListener) listeners.get(i);
                l.treeNodesInserted(evt);
            }
        }

        private void fireChanged(TreeModelEvent evt) {
            for (int i = 0; i < listeners.size(); i++) {
                TreeModelListener l = (TreeModelListener) listeners.get(i);
                l.treeNodesChanged(evt);
            }
        }

        private void fireStructure(TreeModelEvent evt) {
            for (int i = 0; i < listeners.size(); i++) {
                TreeModelListener l = (TreeModelListener) listeners.get(i);
                l.treeStructureChanged(evt);
            }
        }

        private void fireRemoved(TreeModelEvent evt) {
            for (int i = 0; i < listeners.size(); i++) {
                TreeModelListener l = (TreeModelListener) listeners.get(i);
                l.treeNodesRemoved(evt);
            }
        }
    }

    /**
     * A queued event plus the callback used to replay it; a type other than the four TYPE_
     * constants makes firing throw IllegalArgumentException.
     */
    private final static class PendingEvent {
        TreeModelEvent event;
        byte type;

        PendingEvent(TreeModelEvent event, byte type) {
            this.event = event;
            this.type = type;
        }

        void fireTo(TreeModelListener listener) {
            switch (type) {
                case TYPE_REMOVED:
                    listener.treeNodesRemoved(event);
                    break;
                case TYPE_INSERTED:
                    listener.treeNodesInserted(event);
                    break;
                case TYPE_CHANGED:
                    listener.treeNodesChanged(event);
                    break;
                case TYPE_STRUCTURE:
                    listener.treeStructureChanged(event);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown event type "+type);
            }
        }

        /**
         * Replays this event to every listener in the list, in order.
         */
        void fireAllTo(ArrayList list) {
            switch (type) {
                case TYPE_CHANGED:
                    for (int i = 0; i < list.size(); i++) {
                        TreeModelListener l = (TreeModelListener) list.get(i);
                        l.treeNodesChanged(event);
                    }
                    break;
                case TYPE_REMOVED:
                    for (int i = 0; i < list.size(); i++) {
                        TreeModelListener l = (TreeModelListener) list.get(i);
                        l.treeNodesRemoved(event);
                    }
                    break;
                case TYPE_INSERTED:
                    for (int i = 0; i < list.size(); i++) {
                        TreeModelListener l = (TreeModelListener) list.get(i);
                        l.treeNodesInserted(event);
                    }
                    break;
                case TYPE_STRUCTURE: {
                    for (int i = 0, sz = list.size(); i < sz; i++) {
                        TreeModelListener l = (TreeModelListener) list.get(i);
                        l.treeStructureChanged(event);
                    }
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unknown event type "+type);
            }
        }
    }
}
