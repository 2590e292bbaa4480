package app.diagram;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ToolManagerTest {

    /** A manager moved to another view keeps its mode there when the first view shows a new graph. */
    @Test
    void aManagerMovedToAnotherViewNoLongerFollowsTheFirst() {
        GraphView first = new GraphView();
        GraphView second = new GraphView();
        ToolManager manager = first.getSelection();
        InputMode mode = new InputMode();
        manager.resetMode(mode);
        manager.setContext(second);

        first.setGraph(new DiagramGraph());
        assertFalse(first.getViewModes().hasNext(), "the mode stays off the first view");
        assertSame(second, mode.getView());
    }
}
