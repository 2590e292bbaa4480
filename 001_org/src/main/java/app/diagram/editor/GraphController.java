/*
 * Records diagram changes as undoable edits and tracks which graph the editor currently shows.
 * onEvent builds one of the inner Edit classes from the event's kind and hands it to recordEdit,
 * and onChange notes the graph of each table change before passing the event to the superclass.
 * During undo and redo, the graphs that the replayed edits report are gathered in pendingGraph.
 * When the superclass finishes, the gathered graph becomes current and an "activeGraph" property
 * change goes to the listeners. The inner edits reverse or replay each change through calls on the
 * DiagramController.
 */
package app.diagram.editor;

import app.diagram.EditManager;
import app.table.Edit;
import app.table.Edge2;
import app.table.Event;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class GraphController extends EditManager implements GraphListener {
    private DiagramController model;
    private Graph2 currentGraph;
    /**
     * Gathers the graphs reported while isBusy() is true; undo and redo set it to null before and
     * after the superclass call, so a non-null value afterwards means at least one graph was
     * reported.
     */
    private Graph2 pendingGraph = null;

    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public static boolean ignoreEvents = false;

    public GraphController(DiagramController model) {
        super();
        this.model = model;
    }

    /**
     * Event kinds are matched by number: 8 records a node deletion, 7 an edge creation and 6 an
     * edge state change, and any other kind is ignored. For 7 and 6 the edit is recorded before
     * the target port is made current.
     */
    public void onEvent(DiagramEvent evt) {
        Graph2 targetGraph;
        switch (evt.getKind()) {
            case 8:
                NodeList2 rowRefs = (NodeList2) evt.getExtra();
                // An empty row list leaves nothing to restore, so no edit is recorded.
                if (rowRefs.isEmpty()) return;

                Node2 node = (Node2) evt.getTarget();
                recordEdit(new NodeDeleteEdit(node, rowRefs));
                break;
            case 7:
                Edge2 edge = (Edge2) evt.getExtra();
                targetGraph = evt.getTargetPort();
                // The result of isSpanning becomes wasApplied: when true, the edge's endpoints are
                // saved now, and undo reconnects the edge while redo removes it.
                recordEdit(new EdgeCreateEdit(targetGraph, edge, model.isSpanning(edge)));
                setCurrentGraph(targetGraph);
                break;
            case 6:
                Node2 nodeRef = (Node2) evt.getExtra();
                targetGraph = evt.getTargetPort();
                recordEdit(new EdgeStateEdit(nodeRef));
                setCurrentGraph(targetGraph);
                break;
            default:
        }
    }

    public void addChangeListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    public void removeChangeListener(PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }

    public Graph2 getCurrentGraph() {
        return currentGraph;
    }

    /**
     * While busy, the first graph is stored and later ones are merged into it through
     * model.commonAncestor (the graph that holds both). currentGraph stays put until undo or redo
     * applies the result. When not busy, setting the same graph again does nothing. No event is
     * fired here.
     */
    public void setCurrentGraph(Graph2 newCurrent) {
        if (isBusy()) {
            if (pendingGraph == null) {
                pendingGraph = newCurrent;
                return;
            }
            pendingGraph = model.commonAncestor(pendingGraph, newCurrent);
        } else {
            if (currentGraph == newCurrent) return;
            currentGraph = newCurrent;
        }
    }

    /**
     * Only events that are neither PRE_EVENT nor POST_EVENT update the graph, and the superclass
     * still receives every event.
     */
    public void onChange(Event evt) {
        byte type = evt.getType();

        if (type != Event.POST_EVENT && type != Event.PRE_EVENT) {
            Graph2 graph = evt.getGraph();
            setCurrentGraph(graph);
        }

        super.onChange(evt);
    }

    public void redo() {
        // Cleared first so that only graphs reported while the superclass replays edits end up in
        // pendingGraph.
        pendingGraph = null;

        super.redo();

        if (pendingGraph == null) return;

        setCurrentGraph(pendingGraph);
        // With an old value of null, PropertyChangeSupport never skips the event as unchanged, so
        // listeners hear of the graph even when it was already current.
        changeSupport.firePropertyChange("activeGraph", null, currentGraph);

        // Reset so the next busy period starts gathering from an empty slot.
        pendingGraph = null;
    }

    public void undo() {
        pendingGraph = null;

        super.undo();

        if (pendingGraph == null) return;

        setCurrentGraph(pendingGraph);
        changeSupport.firePropertyChange("activeGraph", null, currentGraph);

        pendingGraph = null;
    }

    /**
     * Gives every edit an empty apply(), so subclasses supply only undo and redo.
     */
    abstract class AbstractEdit implements Edit {
        public void apply() {

        }
    }

    /**
     * Redo unfolds the node list out of fromGraph, and undo groups it again under the owner node
     * of fromGraph.
     */
    class MoveNodeEdit extends AbstractEdit {
        Graph2 fromGraph;
        Graph2 toGraph;
        NodeList2 node;

        public MoveNodeEdit(Graph2 fromGraph, Graph2 toGraph, NodeList2 node) {
            this.fromGraph = fromGraph;
            this.toGraph = toGraph;
            this.node = node;
        }

        public void undo() {
            // Undo moves the nodes back into fromGraph, through the folder that holds it.
            model.groupSubgraph(node, model.getOwnerNode(fromGraph));
        }

        public void redo() {
            model.unfoldSubgraph(fromGraph, node);
        }
    }

    /**
     * Works on toGraph: undo unfolds the nodes out of toGraph, and redo groups them back under the
     * owner node of toGraph.
     */
    class MoveGraphEdit extends AbstractEdit {
        Graph2 fromGraph;
        Graph2 toGraph;
        NodeList2 node;

        public MoveGraphEdit(Graph2 fromGraph, Graph2 toGraph, NodeList2 nodes) {
            this.fromGraph = fromGraph;
            this.toGraph = toGraph;
            this.node = nodes;
        }

        public void undo() {
            model.unfoldSubgraph(toGraph, node);
        }

        public void redo() {
            model.groupSubgraph(node, model.getOwnerNode(toGraph));
        }
    }

    class EdgeStateEdit extends AbstractEdit {
        static final byte STATE_NONE = 0;
        static final byte STATE_PRESENT = 1;
        static final byte STATE_BOTH = 2;

        Node2 edge;
        byte state;
        Graph2 savedGraph;

        public EdgeStateEdit(Node2 edge) {
            this.edge = edge;
            updateState();
            // Only a folder node (STATE_PRESENT) has its inner graph saved, so that undo can bind
            // it again.
            if (state == STATE_PRESENT) savedGraph = model.getInnerGraph(edge);
        }

        /**
         * Linked is tested first, so a node that is both linked and a folder counts as STATE_BOTH,
         * and a node that is neither counts as STATE_NONE.
         */
        void updateState() {
            boolean none = true;
            if (model.isLinked(edge)) {
                state = STATE_BOTH;
                none = false;
            } else if (model.isFolderNode(edge)) {
                state = STATE_PRESENT;
                none = false;
            }
            if (none) {
                state = STATE_NONE;
            }
        }

        /**
         * Swaps the stored state with the node's present one: it keeps the stored state, records
         * the present state (and the inner graph, for a folder) in its place, and then restores
         * the kept state. Since each call swaps, redo is the same call. Example: stored
         * STATE_BOTH, node now unlinked: undo stores STATE_NONE and calls setLinked(true), and
         * redo then stores STATE_BOTH and calls setLinked(false).
         */
        public void undo() {
            byte prevState = state;
            updateState();
            if (state == STATE_PRESENT) {
                savedGraph = model.getInnerGraph(edge);
            }

            // restore the state that was current before this call
            if (prevState == STATE_PRESENT) model.bindGraph(edge, savedGraph);
            if (prevState == STATE_NONE) model.setLinked(edge, false);
            if (prevState == STATE_BOTH) model.setLinked(edge, true);
        }

        public void redo() {
            undo();
        }


    }

    /**
     * When applied is true, the constructor saves the inner graph, undo binds it back, and redo
     * saves the present inner graph and unlinks the node. When applied is false, the roles of undo
     * and redo are swapped.
     */
    class EdgeGraphEdit extends AbstractEdit {
        Graph2 graph;
        Node2 edge;

        boolean wasApplied;
        Graph2 savedState;

        public EdgeGraphEdit(Graph2 graph, Node2 edge, boolean applied) {
            this.graph = graph;
            this.edge = edge;
            this.wasApplied = applied;

            if (applied) {
                savedState = model.getInnerGraph(edge);
            }
        }

        public void undo() {
            if (wasApplied) {
                model.bindGraph(edge, savedState);
                return;
            }
            //overwrite for undo
            savedState = model.getInnerGraph(edge);
            model.setLinked(edge, false);
        }

        public void redo() {
            if (wasApplied) {
                savedState = model.getInnerGraph(edge);
                model.setLinked(edge, false);
                return;
            }
            model.bindGraph(edge, savedState);
        }
    }

    /**
     * Same two-way pattern as EdgeGraphEdit: the endpoints are saved just before each removeEdge,
     * so the following merge puts the edge back between the same source and target.
     */
    class EdgeCreateEdit extends AbstractEdit {
        Graph2 graph;
        Edge2 edge;
        boolean wasApplied;

        Node2 savedSource;
        Node2 savedTarget;
        Graph2 savedGraph;

        public EdgeCreateEdit(Graph2 graph, Edge2 edge, boolean wasApplied) {
            this.graph = graph;
            this.edge = edge;
            this.wasApplied = wasApplied;

            if (wasApplied) {
                savedSource = model.sourceOf(edge);
                savedTarget = model.targetOf(edge);
            }
        }

        public void undo() {
            if (wasApplied) {
                model.merge(edge, savedSource, savedTarget);
                return;
            }
            savedSource = model.sourceOf(edge);
            savedTarget = model.targetOf(edge);

            model.removeEdge(edge);

        }

        public void redo() {
            if (wasApplied) {
                savedSource = model.sourceOf(edge);
                savedTarget = model.targetOf(edge);
                model.removeEdge(edge);
                return;
            }
            model.merge(edge, savedSource, savedTarget);
        }
    }

    /**
     * The row list is never empty here, because onEvent records no edit for an empty list.
     */
    class NodeDeleteEdit extends AbstractEdit {
        Node2 edge;
        NodeList2 node;

        NodeDeleteEdit(Node2 edge, NodeList2 nodes) {
            this.edge = edge;
            this.node = nodes;
        }

        /**
         * Reads the node linked after the first row before setRowNode changes the rows, and then
         * keeps it. The next call (redo is the same method) sets the rows back to that node, so
         * each call swaps the two.
         */
        public void undo() {
            Node2 wasRemoved = model.nextLinked(node.first());
            model.setRowNode(node, edge);

            this.edge = wasRemoved;
        }

        public void redo() {
            undo();
        }
    }
}
