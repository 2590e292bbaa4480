/*
 * Attaches a PropertyChangeHandler to a graph that has a DiagramController and swaps a node's
 * realizer twice. A realizer with the same text "old" produces no controller event. One with text
 * "new" produces exactly one event, of kind 2, carrying the node as its extra value.
 */
package app.diagram.editor;

import static org.junit.jupiter.api.Assertions.*;

import app.diagram.BaseElement;
import app.diagram.DiagramGraph;
import app.table.Node2;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PropertyChangeHandlerTest {

    /** A node given a realizer with other text is reported to the nesting's listeners; the same text is not. */
    @Test
    void aNewRealizerWithOtherTextReachesTheControllersListeners() {
        DiagramGraph g = new DiagramGraph();
        DiagramController controller = new DiagramController(g);
        List<DiagramEvent> heard = new ArrayList<>();
        controller.addChangeListener(heard::add);
        g.addPropertyListener(new PropertyChangeHandler());
        Node2 n = g.createNode(0, 0, "old");
        BaseElement same = new BaseElement();
        same.setText("old");
        g.setRealizer(n, same);
        assertTrue(heard.isEmpty());
        BaseElement renamed = new BaseElement();
        renamed.setText("new");
        g.setRealizer(n, renamed);
        assertEquals(1, heard.size());
        assertEquals(2, heard.get(0).getKind());
        assertSame(n, heard.get(0).getExtra());
    }
}
