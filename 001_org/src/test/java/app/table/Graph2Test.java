package app.table;

import static org.junit.jupiter.api.Assertions.*;

import app.util.GraphEditor;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class Graph2Test {
  private static String walk(Walker w) {
    StringBuilder sb = new StringBuilder();
    for (w.rewind(); w.hasCurrent(); w.advance()) {
      sb.append(w.currentValue()).append(' ');
    }
    return sb.toString().trim();
  }

  @Test
  void buildsChangesAndRestoresAGraph() {
    Graph2 g = new Graph2();
    List<String> events = new ArrayList<>();
    g.addListener(ev -> events.add(ev.getType() + ":" + ev.getData()));
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode();
    Edge2 ab = g.createEdge(a, b), bc = g.createEdge(b, c), ca = g.createEdge(c, a);
    Storage2 names = g.createNodeMap();
    EdgeMap2 weights = g.createEdgeMap();
    names.set(b, "b");
    weights.setDouble(bc, 2.5);

    g.removeNode(b);
    assertEquals("#0 #1", walk(g.nodes()));
    assertEquals("(#1->#0)", walk(g.edges()));
    assertEquals(1, a.degree());
    assertNull(b.getGraph());

    g.reinsertNode(b);
    g.reinsertEdge(ab);
    g.reinsertEdge(bc);
    assertEquals(3, g.edgeCount());
    assertEquals(2, b.index());
    assertEquals("b", names.get(b));
    assertEquals(2.5, weights.getDouble(bc));
    assertEquals("#2", walk(a.successors()));
    assertEquals("#1", walk(a.predecessors()));
    assertEquals("0:#0 0:#1 0:#2 1:(#0->#1) 1:(#1->#2) 1:(#2->#0) 2:#1 4:(#1->#2) 5:(#1->#2) "
        + "4:(#0->#1) 5:(#0->#1) 3:#1 6:#2 7:(#0->#2) 7:(#2->#1)", String.join(" ", events));

    // the editor of the first commit hides a node with its edges and brings them back
    GraphEditor editor = new GraphEditor(g);
    editor.removeNode(c);
    assertEquals(2, g.nodeCount());
    assertEquals(1, g.edgeCount());
    editor.flushPending();
    assertEquals(3, g.nodeCount());
    assertEquals(3, g.edgeCount());
    assertTrue(g.contains(ca));
  }

  @Test
  void edgeListsOfBothEndsFollowChanges() {
    Graph2 g = new Graph2();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode();
    Edge2 e1 = g.createEdge(a, b), e2 = g.createEdge(a, c);
    Edge2 first = g.createEdge(a, null, c, null, Graph2.BEFORE, Graph2.AFTER);
    assertSame(first, a.firstOutEdge());
    assertSame(first, e2.nextInEdge());

    g.removeEdge(e1);
    assertEquals(0, b.inDegree());
    assertSame(e2, a.lastOutEdge());
    assertEquals(0, e2.index());

    g.reverseEdge(e2);
    assertSame(c, e2.source());
    assertSame(e2, a.firstInEdge());
    assertEquals(1, a.outDegree());
    assertThrows(GraphException.class, () -> g.reinsertEdge(e2));
  }

  @Test
  void aDisposedMapLeavesNoValuesForTheNext() {
    Graph2 g = new Graph2();
    Node2 a = g.createNode();
    Storage2 m = g.createNodeMap();
    m.setInt(a, 7);
    g.disposeNodeMap(m);
    Storage2 n = g.createNodeMap();
    assertEquals(0, n.getInt(a));
    assertNull(n.get(g.createNode()));
  }

  @Test
  void updateBlocksAndCopies() {
    Graph2 g = new Graph2();
    List<Byte> types = new ArrayList<>();
    g.addListener(ev -> types.add(ev.getType()));
    g.beginUpdate();
    Node2 a = g.createNode();
    g.createEdge(a, a);
    g.endUpdate();
    assertEquals(List.of(Event.PRE_EVENT, Event.NODE_CREATED, Event.EDGE_CREATED, Event.POST_EVENT), types);
    Graph2 copy = g.copy();
    assertEquals(1, copy.nodeCount());
    assertTrue(copy.firstEdge().isSelfLoop());
    assertEquals(2, copy.firstNode().degree());
  }
}
