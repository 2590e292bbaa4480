/*
 * Records graph changes as undoable edits and replays them through a bounded history; the paths
 * described here are those taken while Shape3.guardFlag is false. Graph events arrive in onChange
 * and become small edit objects, and realizer changes arrive through onNodesChanged and
 * onEdgesChanged. All of them pass through recordEdit. It drops an edit while the history limit is
 * below one or an undo or redo is running, and pushes it straight into EditHistory at event depth
 * zero. Otherwise it collects the edit in editList until the matching POST_EVENT lets closeGroup
 * merge the block into one entry. Each push notifies the EditListeners and refreshes the Undo and
 * Redo Swing actions, which call undo or redo and then syncDocument.
 */
package app.diagram;

import app.table.ChangeListener2;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Edit;
import app.table.EditStack;
import app.table.Event;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import app.table.Walker;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditManager implements ChangeListener2, DiagramGraph.GraphChangeListener {
    public static int counter = 0;
    /**
     * Edits gathered while postEventDepth is above zero; closeGroup hands this list object over
     * and replaces it with a fresh one.
     */
    private LinkedObjectList editList;
    /**
     * Nesting depth of PRE_EVENT/POST_EVENT blocks: PRE_EVENT raises it, POST_EVENT lowers it,
     * reset forces it to zero, and a value below zero after a POST_EVENT throws.
     */
    private int postEventDepth;
    /**
     * Above zero while undo or redo replays, so the graph events fired by that replay are not
     * recorded as new edits.
     */
    private int busyDepth;
    private EditManager.EditHistory history;
    /**
     * When true, node and edge realizer changes are recorded as per-element swaps to a fresh copy;
     * when false, as one SnapshotEdit.
     */
    private boolean enabled = false;
    private List listeners;
    private Action undoAction;
    private Action redoAction;
    /**
     * Owner whose painter graph gets its label models refreshed after each Undo or Redo action;
     * while null, nothing is refreshed.
     */
    private ShapeOwner document;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean canUndo() {
        return this.history.canUndo();
    }

    public boolean canRedo() {
        return this.history.canRedo();
    }

    /**
     * Accepts an edit only when the history limit is at least one and no undo or redo is running;
     * at event depth zero the edit goes straight into the history, otherwise it waits in editList
     * for closeGroup. Example: with limit 40, busyDepth 0 and postEventDepth 2, the edit is only
     * appended to editList.
     */
    public void recordEdit(Edit edit) {
        boolean guard = Shape3.guardFlag;
        // getCount returns the history limit, not the number of stored edits, so a limit of zero
        // stops recording here.
        int value = this.getCount();
        if (!guard) {
            if (value < 1) {
                return;
            }

            value = this.busyDepth;
        }

        if (!guard) {
            if (value != 0) {
                return;
            }

            value = this.postEventDepth;
        }

        if (!guard) {
            if (value == 0) {
                this.history.push(edit);
                this.fireEdit(edit);
                this.updateActions();
                if (!guard) {
                    return;
                }
            }

            // inside a PRE/POST event block the edit is collected for a group edit
            this.editList.add(edit);
        }

    }

    /**
     * Changes how many edits the history keeps, then refreshes the Undo and Redo actions from the
     * resulting stack state.
     */
    public void setLimit(int limit) {
        this.history.setLimit(limit);
        this.updateActions();
    }

    public void compact() {
        // dropping the limit to zero discards the stored edits, then the old limit is restored
        int limit = this.history.getCount();
        this.history.setLimit(0);
        this.history.setLimit(limit);
        this.updateActions();
    }

    /**
     * Returns the stack's limit, not how many edits it holds; recordEdit and the change callbacks
     * read a limit of zero as recording turned off.
     */
    public int getCount() {
        return this.history.getCount();
    }

    /**
     * Commits any half-collected group first, so the undo acts on a complete history entry, then
     * replays with busyDepth raised so that recordEdit ignores the graph events the undo fires.
     */
    public void undo() {
        this.reset();
        ++this.busyDepth;
        this.history.undo();
        --this.busyDepth;
        this.updateActions();
    }

    /**
     * Same order as undo: commit the pending group, then replay one history step with recording
     * suppressed.
     */
    public void redo() {
        this.reset();
        ++this.busyDepth;
        this.history.redo();
        --this.busyDepth;
        this.updateActions();
    }

    /**
     * Abandons any open PRE/POST nesting and commits the collected edits; closeGroup gets a null
     * graph, so a multi-edit group is committed without PreEventEdit/PostEventEdit brackets.
     */
    protected void reset() {
        this.postEventDepth = 0;
        this.closeGroup((Graph2)null);
        this.updateActions();
    }

    public Object peek() {
        return this.history.peek();
    }

    public boolean contains(Object edit) {
        return this.history.contains(edit);
    }

    /**
     * True while undo or redo is replaying, that is, while busyDepth is above zero.
     */
    public boolean isBusy() {
        int depth = this.busyDepth;
        if (!Shape3.guardFlag) {
            depth = depth > 0 ? 1 : 0;
        }

        return (depth & 1) != 0;
    }

    /**
     * Translates one graph event into an edit. Creation, removal, reinsertion and endpoint-change
     * events each get a matching edit object, PRE_EVENT and POST_EVENT open and close a grouping
     * block, and the remaining types are ignored. Nothing is recorded while the history limit is
     * below one.
     */
    public void onChange(Event event) {
        boolean guard = Shape3.guardFlag;
        int value = this.getCount();
        if (!guard) {
            if (value < 1) {
                return;
            }

            value = event.getType();
        }

        switch(value) {
            // A created node is undone by removing it and redone by reinserting the same node
            // object.
            case Event.NODE_CREATED:
                this.recordEdit(new PinConnectEdit(event.getGraph(), (Node2)event.getData()));
                if (!guard) {
                    return;
                }
            case Event.EDGE_CREATED:
                this.recordEdit(new ConnectorLinkEdit(event.getGraph(), (Edge2)event.getData()));
                if (!guard) {
                    return;
                }
            case Event.NODE_REMOVED:
                this.recordEdit(new PinRemoveEdit(event.getGraph(), (Node2)event.getData()));
                if (!guard) {
                    return;
                }
            case Event.EDGE_REMOVED:
                this.recordEdit(new ConnectorRemoveEdit(event.getGraph(), (Edge2)event.getData()));
                if (!guard) {
                    return;
                }
            case Event.NODE_REINSERTED:
                this.recordEdit(new PinAddEdit(event.getGraph(), (Node2)event.getData()));
                if (!guard) {
                    return;
                }
            case Event.EDGE_REINSERTED:
                this.recordEdit(new ConnectorAddEdit(event.getGraph(), (Edge2)event.getData()));
                if (!guard) {
                    return;
                }
            // This event comes before the endpoints change, so ConnectorPinEdit captures the old
            // source and target when it is built.
            case Event.PRE_EDGE_CHANGE:
                this.recordEdit(new ConnectorPinEdit(event.getGraph(), (Edge2)event.getData()));
                if (!guard) {
                    return;
                }
            // The moved node list and the event's graph are kept; undo moves the nodes into that
            // graph.
            case Event.SUBGRAPH_REMOVED:
                this.recordEdit(new GroupSwapEdit(event.getGraph(), (NodeList2)event.getData()));
                return;
            // Opens or nests a block; edits recorded until the matching POST_EVENT are collected
            // in editList.
            case Event.PRE_EVENT:
                ++this.postEventDepth;
                if (!guard) {
                    return;
                }
            // Only the POST_EVENT that brings the depth back to zero commits the group. Example:
            // PRE, PRE, edit, POST, POST commits one entry at the second POST; the first POST just
            // returns.
            case Event.POST_EVENT:
                --this.postEventDepth;
                value = this.postEventDepth;
                if (!guard) {
                    if (value == 0) {
                        this.closeGroup(event.getGraph());
                        if (!guard) {
                            return;
                        }
                    }

                    value = this.postEventDepth;
                }

                // More POST_EVENTs than PRE_EVENTs drive the depth negative and are rejected, and
                // no group is committed.
                if (value < 0) {
                    throw new IllegalStateException("Too many POST_EVENTs!");
                }
            case Event.PRE_NODE_REMOVAL:
            case Event.PRE_EDGE_REMOVAL:
            case Event.EDGE_CHANGED:
            case Event.SUBGRAPH_INSERTED:
            default:
                return;
        }

    }

    public Action getUndoAction() {
        return this.undoAction;
    }

    public Action getRedoAction() {
        return this.redoAction;
    }

    public void addListener(EditManager.EditListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(EditManager.EditListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Notifies listeners in registration order with each edit just pushed into the history,
     * whether a single edit or a GroupEdit.
     */
    protected void fireEdit(Edit edit) {
        boolean guard = Shape3.guardFlag;
        int index = 0;

        while(index < this.listeners.size()) {
            ((EditManager.EditListener)this.listeners.get(index)).editPerformed(edit);
            ++index;
            if (guard) {
                break;
            }
        }

    }

    /**
     * Keeps both Swing actions in step with the history; it runs after each push, undo, redo,
     * reset and limit change.
     */
    private void updateActions() {
        this.undoAction.setEnabled(this.canUndo());
        this.redoAction.setEnabled(this.canRedo());
    }

    // Turns the edits collected inside a PRE/POST event block into one history entry.
    private void closeGroup(Graph2 graph) {
        boolean guard = Shape3.guardFlag;
        Edit edit = null;
        int size = this.editList.size();
        int single = 1;
        check: {
            if (!guard) {
                // A lone edit is pushed as itself rather than wrapped, so a one-change block needs
                // no GroupEdit.
                if (size == single) {
                    edit = (Edit)this.editList.first();
                    this.editList = new LinkedObjectList();
                    this.history.push(edit);
                    this.fireEdit(edit);
                    this.updateActions();
                    return;
                }

                size = this.editList.size();
                if (guard) {
                    break check;
                }

                single = 1;
            }

            // With two or more edits, a non-null graph puts a PreEventEdit in front and a
            // PostEventEdit at the end. Example: edits e1, e2, e3 give [Pre, e1, e2, e3, Post];
            // GroupEdit undo then runs Post.undo (beginUpdate), e3 down to e1, then Pre.undo
            // (endUpdate), so the replay sits inside one update bracket.
            if (size > single) {
                if (graph != null) {
                    this.editList.addFirst(new EditManager.PreEventEdit(graph));
                    this.editList.add(new EditManager.PostEventEdit(graph));
                }

                edit = new EditManager.GroupEdit(this.editList);
                // A new list is created instead of clearing the old one, because the GroupEdit
                // keeps the old list object as its contents.
                this.editList = new LinkedObjectList();
                this.history.push(edit);
                this.fireEdit(edit);
                this.updateActions();
                return;
            }

            size = this.editList.size();
        }

        // An empty list means the block recorded nothing, so no history entry is made.
        if (size == 0) {
            return;
        }

        this.history.push(edit);
        this.fireEdit(edit);
        this.updateActions();
    }

    /**
     * Starts with an empty collection list, a 40-entry history, both actions disabled and no
     * document until setDocument.
     */
    public EditManager() {
        this.editList = new LinkedObjectList();
        this.history = new EditManager.EditHistory();
        this.undoAction = new EditManager.UndoAction(this);
        this.redoAction = new EditManager.RedoAction(this);
        this.listeners = new ArrayList();
    }

    /**
     * Refreshes the label models of the document's painter graph after an Undo or Redo action;
     * without a document it does nothing.
     */
    private void syncDocument() {
        ShapeOwner documentRef = this.document;
        if (!Shape3.guardFlag) {
            if (documentRef == null) {
                return;
            }
            documentRef = this.document;
        }

        documentRef.getPainter().getGraph().refreshLabelModels();

    }

    public void setDocument(ShapeOwner document) {
        this.document = document;
    }

    public ShapeOwner getDocument() {
        return this.document;
    }

    /**
     * Records realizer changes for the nodes from the cursor's current position onward. With
     * enabled set, each node gets a fresh copy of its realizer while the old object becomes the
     * edit's saved state, so later changes to the live copy leave the saved one intact; the cursor
     * is then walked back to its starting node. With enabled clear, one SnapshotEdit copies the
     * realizers instead and leaves the cursor at its end.
     */
    public void onNodesChanged(DiagramGraph graph, Cursor2 cursor) {
        boolean guard = Shape3.guardFlag;
        int value = this.getCount();
        EditManager manager;
        snapshot: {
            if (!guard) {
                // A history limit of zero means recording is off.
                if (value == 0) {
                    return;
                }

                manager = this;
                if (guard) {
                    break snapshot;
                }

                value = manager.enabled ? 1 : 0;
            }

            if (value != 0) {
                Cursor2 check = cursor;
                if (!guard) {
                    if (!check.hasCurrent()) {
                        return;
                    }

                    check = cursor;
                }

                // Remembered so the cursor can be brought back to this node after the copy loop
                // has run it to the end.
                Node2 first = check.current();

                while(true) {
                    if (cursor.hasCurrent()) {
                        Node2 node = cursor.current();
                        // The old realizer stays with the edit as the before state; the node gets
                        // the copy, which then receives the coming changes.
                        Shape3 oldRealizer = graph.getRealizer(cursor.current());
                        Shape3 newRealizer = oldRealizer.copy();
                        graph.setRealizer(node, newRealizer);
                        // Each swap is recorded on its own; inside a PRE/POST block they end up in
                        // one GroupEdit.
                        this.recordEdit(new EditManager.ValueSwapEdit(oldRealizer, newRealizer));
                        cursor.advance();
                        if (guard) {
                            break;
                        }

                        if (!guard) {
                            continue;
                        }
                    }

                    // rewind and the walk below restore the starting position. If that node is
                    // never reached, the cursor ends invalid.
                    cursor.rewind();
                    break;
                }

                // move the cursor back to where it started
                do {
                    if (!cursor.hasCurrent()) {
                        return;
                    }

                    Cursor2 position = cursor;
                    if (!guard) {
                        if (position.current() == first) {
                            return;
                        }

                        position = cursor;
                    }

                    position.advance();
                } while (!guard);
            }

            manager = this;
        }

        // Reached with enabled clear: one edit holding copies of the current realizers of the
        // nodes the cursor still covers.
        manager.recordEdit(new EditManager.SnapshotEdit(graph, cursor, (EdgeCursor2)null));
    }

    /**
     * Edge counterpart of onNodesChanged: the same limit check, the same choice between per-edge
     * PropertySwapEdit copies and one SnapshotEdit, and the same cursor restore.
     */
    public void onEdgesChanged(DiagramGraph graph, EdgeCursor2 cursor) {
        boolean guard = Shape3.guardFlag;
        int value = this.getCount();
        EditManager manager;
        snapshot: {
            if (!guard) {
                if (value == 0) {
                    return;
                }

                manager = this;
                if (guard) {
                    break snapshot;
                }

                value = manager.enabled ? 1 : 0;
            }

            if (value != 0) {
                EdgeCursor2 check = cursor;
                if (!guard) {
                    if (!check.hasCurrent()) {
                        return;
                    }

                    check = cursor;
                }

                // Starting edge, used by the restoring walk below.
                Edge2 first = check.current();

                while(true) {
                    if (cursor.hasCurrent()) {
                        Edge2 edge = cursor.current();
                        EdgeRealizer2 oldRealizer = graph.getRealizer(cursor.current());
                        EdgeRealizer2 newRealizer = oldRealizer.copy();
                        graph.setRealizer(edge, newRealizer);
                        this.recordEdit(new EditManager.PropertySwapEdit(oldRealizer, newRealizer));
                        cursor.advance();
                        if (guard) {
                            break;
                        }

                        if (!guard) {
                            continue;
                        }
                    }

                    // The walk below advances from the first edge until the starting edge is
                    // current again.
                    cursor.rewind();
                    break;
                }

                // move the cursor back to where it started
                do {
                    if (!cursor.hasCurrent()) {
                        return;
                    }

                    EdgeCursor2 position = cursor;
                    if (!guard) {
                        if (position.current() == first) {
                            return;
                        }

                        position = cursor;
                    }

                    position.advance();
                } while (!guard);
            }

            manager = this;
        }

        manager.recordEdit(new EditManager.SnapshotEdit(graph, (Cursor2)null, cursor));
    }

    /**
     * Wraps an EditStack with a default limit of 40 and applies the edit the stack hands back on
     * undo or redo.
     */
    static class EditHistory {

        EditStack stack;

        public EditHistory() {
            this.stack = new EditStack();
            this.stack.setLimit(40);
        }

        public void setLimit(int limit) {
            this.stack.setLimit(limit);
        }

        /**
         * Reports the stack's limit; EditManager uses this to decide whether recording is on.
         */
        public int getCount() {
            return this.stack.getLimit();
        }

        public void push(Edit edit) {
            this.stack.push(edit);
        }

        public boolean canUndo() {
            return this.stack.canUndo();
        }

        public boolean canRedo() {
            return this.stack.canRedo();
        }

        /**
         * The stack is asked for the edit to revert first; a null result means there is nothing to
         * apply, otherwise that edit's undo runs.
         */
        public void undo() {
            Edit edit = this.stack.undo();
            Edit target = edit;
            if (!Shape3.guardFlag) {
                if (target == null) {
                    return;
                }

                target = edit;
            }

            target.undo();
        }

        /**
         * Same as undo: a null result from the stack skips the replay, otherwise the edit's redo
         * runs.
         */
        public void redo() {
            Edit edit = this.stack.redo();
            Edit target = edit;
            if (!Shape3.guardFlag) {
                if (target == null) {
                    return;
                }

                target = edit;
            }

            target.redo();
        }

        public Object peek() {
            return this.stack.peek();
        }

        public boolean contains(Object edit) {
            return this.stack.contains(edit);
        }
    }

    /**
     * Restores a set of node and edge realizers to copies taken when the edit was built.
     * beforeStates maps each element to its copy; afterStates is filled on the first undo with the
     * realizers live at that moment, so redo can put them back.
     */
    private static class SnapshotEdit extends BaseEdit {
        Hashtable beforeStates;
        Hashtable afterStates;
        DiagramGraph figure;

        SnapshotEdit(DiagramGraph graph, Cursor2 nodes, EdgeCursor2 edges) {
            super();
            boolean guard = Shape3.guardFlag;
            this.figure = graph;
            Cursor2 nodeCursor = nodes;
            int nodeCount;
            if (!guard) {
                if (nodeCursor == null) {
                    nodeCount = 0;
                } else {
                    nodeCursor = nodes;
                    nodeCount = nodeCursor.size();
                }
            } else {
                nodeCount = nodeCursor.size();
            }

            EdgeCursor2 edgeCursor = edges;
            int edgeCount;
            if (!guard) {
                if (edgeCursor == null) {
                    edgeCount = 0;
                } else {
                    edgeCursor = edges;
                    edgeCount = edgeCursor.size();
                }
            } else {
                edgeCount = edgeCursor.size();
            }

            // Twice the element count leaves the table well under its load factor. Example: 3
            // nodes and 2 edges give a capacity of 10.
            this.beforeStates = new Hashtable(2 * (nodeCount + edgeCount));
            Cursor2 nodeWalk = nodes;
            collectNodes: {
                boolean primed;
                if (!guard) {
                    if (nodeWalk == null) {
                        break collectNodes;
                    }

                    primed = false;
                } else {
                    primed = true;
                }

                while(true) {
                    if (primed) {
                        if (!nodeWalk.hasCurrent()) {
                            break;
                        }

                        // Copies are stored, not the live realizers, so later changes to the
                        // elements do not reach the snapshot. The cursor is advanced and left at
                        // its end.
                        this.beforeStates.put(nodes.current(), graph.getRealizer(nodes.current()).copy());
                        nodes.advance();
                        if (guard) {
                            return;
                        }

                        if (guard) {
                            break;
                        }

                        primed = false;
                    } else {
                        nodeWalk = nodes;
                        primed = true;
                    }
                }
            }

            EdgeCursor2 edgeWalk = edges;
            boolean edgePrimed;
            if (!guard) {
                if (edgeWalk == null) {
                    // Without an edge cursor, construction ends after the nodes.
                    return;
                }

                edgePrimed = false;
            } else {
                edgePrimed = true;
            }

            while(true) {
                if (edgePrimed) {
                    if (!edgeWalk.hasCurrent()) {
                        break;
                    }

                    this.beforeStates.put(edges.current(), graph.getRealizer(edges.current()).copy());
                    edges.advance();
                    if (guard) {
                        break;
                    }

                    edgePrimed = false;
                } else {
                    edgeWalk = edges;
                    edgePrimed = true;
                }
            }

        }

        /**
         * Each undo swaps in the saved copies and records the realizers they replace in
         * afterStates, so redo returns to the state seen at the latest undo. Keys that are neither
         * Node2 nor Edge2 are skipped.
         */
        public void undo() {
            boolean guard = Shape3.guardFlag;
            Hashtable states = this.afterStates;
            if (!guard) {
                // afterStates is created on the first undo, sized to the number of saved elements.
                if (states == null) {
                    this.afterStates = new Hashtable(this.beforeStates.size());
                }

                states = this.beforeStates;
            }

            Enumeration keys = states.keys();

            while(keys.hasMoreElements()) {
                Object key = keys.nextElement();
                boolean matches = key instanceof Node2;
                if (!guard) {
                    if (matches) {
                        this.afterStates.put(key, this.figure.getRealizer((Node2)key));
                        this.figure.setRealizer((Node2)key, (Shape3)this.beforeStates.get(key));
                        if (!guard) {
                            continue;
                        }
                    }

                    matches = key instanceof Edge2;
                }

                if (!matches) {
                    continue;
                }

                this.afterStates.put(key, this.figure.getRealizer((Edge2)key));
                this.figure.setRealizer((Edge2)key, (EdgeRealizer2)this.beforeStates.get(key));
                if (guard) {
                    break;
                }
            }

        }

        /**
         * afterStates is null until the first undo; redo reattaches the realizers that undo
         * replaced.
         */
        public void redo() {
            boolean guard = Shape3.guardFlag;
            Enumeration keys = this.afterStates.keys();

            while(keys.hasMoreElements()) {
                Object key = keys.nextElement();
                boolean matches = key instanceof Node2;
                if (!guard) {
                    if (matches) {
                        this.figure.setRealizer((Node2)key, (Shape3)this.afterStates.get(key));
                        if (!guard) {
                            continue;
                        }
                    }

                    matches = key instanceof Edge2;
                }

                if (!matches) {
                    continue;
                }

                this.figure.setRealizer((Edge2)key, (EdgeRealizer2)this.afterStates.get(key));
                if (guard) {
                    break;
                }
            }

        }
    }

    /**
     * Switches an edge between its previous realizer and the copy installed by onEdgesChanged. The
     * edge and its graph are found through getDiagram and getGraph on whichever realizer is
     * currently attached, so no edge reference is stored.
     */
    private static class PropertySwapEdit extends BaseEdit {
        EdgeRealizer2 before;
        EdgeRealizer2 after;

        PropertySwapEdit(EdgeRealizer2 before, EdgeRealizer2 after) {
            this.before = before;
            this.after = after;
        }

        /**
         * After redo, the attached realizer is after, so the edge is looked up through it before
         * before is reattached.
         */
        public void undo() {
            Edge2 edge = this.after.getDiagram();
            ((DiagramGraph)edge.getGraph()).setRealizer(edge, this.before);
        }

        public void redo() {
            Edge2 edge = this.before.getDiagram();
            ((DiagramGraph)edge.getGraph()).setRealizer(edge, this.after);
        }
    }

    /**
     * Node counterpart of PropertySwapEdit: switches a node between its old realizer and the copy,
     * finding the node through the realizer currently attached.
     */
    private static class ValueSwapEdit extends BaseEdit {
        Shape3 before;
        Shape3 after;

        ValueSwapEdit(Shape3 before, Shape3 after) {
            this.before = before;
            this.after = after;
        }

        public void undo() {
            Node2 node = this.after.getDiagram();
            ((DiagramGraph)node.getGraph()).setRealizer(node, this.before);
        }

        public void redo() {
            Node2 node = this.before.getDiagram();
            ((DiagramGraph)node.getGraph()).setRealizer(node, this.after);
        }
    }

    /**
     * Swing action labelled Redo, disabled until updateActions finds something to redo; it runs
     * redo and then refreshes the document's labels.
     */
    private static final class RedoAction extends AbstractAction {
        private final EditManager owner;

        RedoAction(EditManager owner) {
            super("Redo");
            this.owner = owner;
            this.setEnabled(false);
        }

        public void actionPerformed(ActionEvent event) {
            this.owner.redo();
            this.owner.syncDocument();
        }
    }

    /**
     * Swing action labelled Undo, disabled until updateActions finds something to undo; it runs
     * undo and then refreshes the document's labels.
     */
    private static final class UndoAction extends AbstractAction {
        private final EditManager owner;

        UndoAction(EditManager owner) {
            super("Undo");
            this.owner = owner;
            this.setEnabled(false);
        }

        public void actionPerformed(ActionEvent event) {
            this.owner.undo();
            this.owner.syncDocument();
        }
    }

    /**
     * Replays a block's edits as one history entry; the list belongs to this edit once closeGroup
     * hands it over.
     */
    private static class GroupEdit extends BaseEdit {
        LinkedObjectList edits;

        GroupEdit(LinkedObjectList edits) {
            this.edits = edits;
        }

        public void undo() {
            boolean guard = Shape3.guardFlag;
            Walker walker = this.edits.cursor();
            // undo runs from the last edit back to the first
            walker.toLast();

            while(walker.hasCurrent()) {
                ((Edit)walker.currentValue()).undo();
                walker.prev();
                if (guard) {
                    break;
                }
            }
        }

        /**
         * Redo runs in recording order, the reverse of undo, so each edit meets the graph state it
         * was recorded against.
         */
        public void redo() {
            boolean guard = Shape3.guardFlag;
            Walker walker = this.edits.cursor();

            while(walker.hasCurrent()) {
                ((Edit)walker.currentValue()).redo();
                walker.advance();
                if (guard) {
                    break;
                }
            }
        }
    }

    /**
     * Moves a node group between two graphs. Each call moves the nodes into the stored graph and
     * stores the graph they came from, so undo and redo are the same swap. Example: nodes in graph
     * B with A stored move to A, and B is stored for the next call.
     */
    private static class GroupSwapEdit extends BaseEdit {
        NodeList2 group;
        Graph2 graph;

        GroupSwapEdit(Graph2 graph, NodeList2 group) {
            this.graph = graph;
            this.group = group;
        }

        public void undo() {
            NodeList2 nodes = this.group;
            if (!Shape3.guardFlag) {
                // An empty group has no node to read its current graph from, so nothing is moved.
                if (nodes.size() <= 0) {
                    return;
                }
                nodes = this.group;
            }

            Graph2 current = nodes.first().getGraph();
            current.moveSubgraph(this.group, this.graph);
            this.graph = current;
        }

        public void redo() {
            this.undo();
        }
    }

    /**
     * Restores an edge's endpoints. Built before the change with the old source and target, each
     * call reconnects the edge to the stored pair and stores the pair it just replaced, so undo
     * and redo share one swap.
     */
    private static class ConnectorPinEdit extends BaseEdit {
        Edge2 connector;
        Node2 startPin;
        Node2 endPin;
        Graph2 graph;

        ConnectorPinEdit(Graph2 graph, Edge2 connector) {
            this.graph = graph;
            this.connector = connector;
            this.startPin = connector.source();
            this.endPin = connector.target();
        }

        public void undo() {
            Node2 source = this.connector.source();
            Node2 target = this.connector.target();
            this.graph.changeEdge(this.connector, this.startPin, this.endPin);
            this.startPin = source;
            this.endPin = target;
        }

        public void redo() {
            this.undo();
        }
    }

    /**
     * reverseEdge is applied in both directions, so this edit is its own inverse.
     */
    private static class ConnectorToggleEdit extends BaseEdit {
        Edge2 connector;
        Graph2 graph;

        ConnectorToggleEdit(Graph2 graph, Edge2 connector) {
            this.connector = connector;
            this.graph = graph;
        }

        public void undo() {
            this.graph.reverseEdge(this.connector);
        }

        public void redo() {
            this.graph.reverseEdge(this.connector);
        }
    }

    /**
     * Recorded for EDGE_REINSERTED; undo removes the edge and redo reinserts the same object.
     */
    private static class ConnectorAddEdit extends BaseEdit {
        Edge2 connector;
        Graph2 graph;

        ConnectorAddEdit(Graph2 graph, Edge2 connector) {
            this.connector = connector;
            this.graph = graph;
        }

        public void undo() {
            this.graph.removeEdge(this.connector);
        }

        public void redo() {
            this.graph.reinsertEdge(this.connector);
        }
    }

    /**
     * Recorded for EDGE_REMOVED; the removed Edge2 object is kept so that undo reinserts that same
     * edge, which other edits may refer to.
     */
    private static class ConnectorRemoveEdit extends BaseEdit {
        Edge2 connector;
        Graph2 graph;

        ConnectorRemoveEdit(Graph2 graph, Edge2 connector) {
            this.connector = connector;
            this.graph = graph;
        }

        public void undo() {
            this.graph.reinsertEdge(this.connector);
        }

        public void redo() {
            this.graph.removeEdge(this.connector);
        }
    }

    /**
     * Recorded for EDGE_CREATED; redo reinserts the same edge object instead of creating a new
     * one.
     */
    private static class ConnectorLinkEdit extends BaseEdit {
        Edge2 connector;
        Graph2 graph;

        ConnectorLinkEdit(Graph2 graph, Edge2 connector) {
            this.connector = connector;
            this.graph = graph;
        }

        public void undo() {
            this.graph.removeEdge(this.connector);
        }

        public void redo() {
            this.graph.reinsertEdge(this.connector);
        }
    }

    /**
     * Recorded for NODE_REINSERTED; undo removes the node again and redo reinserts it.
     */
    private static class PinAddEdit extends BaseEdit {
        Node2 pin;
        Graph2 graph;

        PinAddEdit(Graph2 graph, Node2 pin) {
            this.pin = pin;
            this.graph = graph;
        }

        public void undo() {
            this.graph.removeNode(this.pin);
        }

        public void redo() {
            this.graph.reinsertNode(this.pin);
        }
    }

    /**
     * Recorded for NODE_REMOVED; undo reinserts the kept node object and redo removes it again.
     */
    private static class PinRemoveEdit extends BaseEdit {
        Node2 pin;
        Graph2 graph;

        PinRemoveEdit(Graph2 graph, Node2 pin) {
            this.pin = pin;
            this.graph = graph;
        }

        public void undo() {
            this.graph.reinsertNode(this.pin);
        }

        public void redo() {
            this.graph.removeNode(this.pin);
        }
    }

    /**
     * Placed last in a bracketed GroupEdit, so its undo runs first and opens an update with
     * beginUpdate, and its redo runs last and closes it with endUpdate.
     */
    private static class PostEventEdit extends BaseEdit {
        private Graph2 graph;

        PostEventEdit(Graph2 graph) {
            this.graph = graph;
        }

        public void undo() {
            this.graph.beginUpdate();
        }

        public void redo() {
            this.graph.endUpdate();
        }
    }

    /**
     * Placed first in a bracketed GroupEdit, so its undo runs last and closes the update, and its
     * redo runs first and opens it.
     */
    private static class PreEventEdit extends BaseEdit {
        private Graph2 graph;

        PreEventEdit(Graph2 graph) {
            this.graph = graph;
        }

        public void undo() {
            this.graph.endUpdate();
        }

        public void redo() {
            this.graph.beginUpdate();
        }
    }

    /**
     * Recorded for NODE_CREATED; undo removes the node, redo reinserts the same object.
     */
    private static class PinConnectEdit extends BaseEdit {
        Node2 pin;
        Graph2 graph;

        PinConnectEdit(Graph2 graph, Node2 pin) {
            this.pin = pin;
            this.graph = graph;
        }

        public void undo() {
            this.graph.removeNode(this.pin);
        }

        public void redo() {
            this.graph.reinsertNode(this.pin);
        }
    }

    /**
     * Common base giving every edit here an empty release.
     */
    abstract static class BaseEdit implements Edit {
        public void release() {
        }
    }

    /**
     * Told about each entry pushed into the history, including a GroupEdit built from a block.
     */
    public interface EditListener {
        void editPerformed(Edit edit);
    }
}
