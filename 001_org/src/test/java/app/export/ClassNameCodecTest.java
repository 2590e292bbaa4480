package app.export;

import app.diagram.DiagramGraph;
import app.diagram.kc;
import app.table.Edge2;
import app.table.Node2;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClassNameCodecTest {
  @Test
  void aGraphWrittenAsYgfReadsBackWithItsRealizers() throws Exception {
    DiagramGraph graph = new DiagramGraph();
    Node2 a = graph.createNode(10, 20, 40, 30, "a");
    graph.getRealizer(a).setFillColor(Color.RED);
    Edge2 edge = graph.createEdge(graph.createNode(200, 100, 40, 30, "b"), a);
    graph.getRealizer(edge).addBend(120, 140);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new ClassNameCodec().write(graph, out);
    DiagramGraph back = new DiagramGraph();
    new ClassNameCodec().read(back, new ByteArrayInputStream(out.toByteArray()));
    Node2 a2 = back.firstNode();
    assertEquals("a", back.getNodeLabel(a2));
    assertEquals(Color.RED, back.getRealizer(a2).getFillColor());
    assertEquals(graph.getNodeCenterX(a), back.getNodeCenterX(a2), 1e-3);
    Edge2 edge2 = back.firstEdge();
    assertEquals(a2, edge2.target());
    assertEquals(140, back.getRealizer(edge2).getBend(0).y, 1e-9);
  }

  @Test
  void aHiddenNodeAndAGenericNodeReadBack() throws Exception {
    DiagramGraph graph = new DiagramGraph();
    graph.getRealizer(graph.createNode(10, 20, 40, 30, "hidden")).setVisible(false);
    graph.createNode(new kc());
    assertFalse(graph.getRealizer(graph.firstNode()).copy().isVisible(), "a copy stays hidden");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new ClassNameCodec().write(graph, out);
    DiagramGraph back = new DiagramGraph();
    new ClassNameCodec().read(back, new ByteArrayInputStream(out.toByteArray()));
    assertFalse(back.getRealizer(back.firstNode()).isVisible());
    kc generic = (kc) back.getRealizer(back.getNodeArray()[1]);
    assertEquals("DEFAULT", generic.getName());
    assertTrue(generic.isVisible());
  }
}
