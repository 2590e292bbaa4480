package app.diagram;

import static org.junit.jupiter.api.Assertions.*;

import app.table.Node2;
import org.junit.jupiter.api.Test;

class EditManagerTest {

    /** A deletion made in one update block is undone and redone as one step. */
    @Test
    void aBlockOfChangesIsUndoneAndRedoneAsOne() {
        DiagramGraph g = new DiagramGraph();
        EditManager history = new EditManager();
        g.addListener(history);
        Node2 a = g.createNode();
        Node2 b = g.createNode();
        g.createEdge(a, b);
        g.setNodeSelected(a, true);
        g.deleteSelection();
        assertEquals(1, g.nodeCount());
        assertEquals(0, g.edgeCount());

        history.undo();
        assertEquals(2, g.nodeCount());
        assertEquals(1, g.edgeCount(), "the edge comes back with its node");
        assertTrue(history.getRedoAction().isEnabled());
        history.redo();
        assertEquals(1, g.nodeCount());
        history.undo();
        history.undo();
        history.undo();
        assertEquals(1, g.nodeCount(), "the creations were single steps");
        history.undo();
        assertEquals(0, g.nodeCount());
        assertFalse(history.canUndo());
    }

    /** With a limit of 0 nothing is recorded; a new edit drops what could be redone. */
    @Test
    void limitAndRedoBranch() {
        DiagramGraph g = new DiagramGraph();
        EditManager history = new EditManager();
        g.addListener(history);
        history.setLimit(0);
        g.createNode();
        assertFalse(history.canUndo());
        history.setLimit(5);
        g.createNode();
        history.undo();
        assertTrue(history.canRedo());
        g.createNode();
        assertFalse(history.canRedo());
    }

    /** A block of one change is its own step; the next block does not take it in again. */
    @Test
    void aBlockOfOneChangeIsNotUndoneAgainWithTheNextBlock() {
        DiagramGraph g = new DiagramGraph();
        EditManager history = new EditManager();
        g.addListener(history);
        Node2 a = g.createNode();
        Node2 b = g.createNode();
        g.createEdge(b, g.createNode());
        g.setNodeSelected(a, true);
        g.deleteSelection();
        g.setNodeSelected(b, true);
        g.deleteSelection();
        assertEquals(1, g.nodeCount());
        history.undo();
        assertEquals(2, g.nodeCount(), "only b comes back, not a too");
        assertEquals(1, g.edgeCount());
    }
}
