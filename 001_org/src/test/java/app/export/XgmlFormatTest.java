package app.export;

import app.diagram.DiagramGraph;
import app.table.Node2;
import org.junit.jupiter.api.Test;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class XgmlFormatTest {
  @Test
  void aGraphWrittenAsXgmlReadsBackWithLabelsAndPositions() throws Exception {
    DiagramGraph graph = new DiagramGraph();
    graph.createEdge(graph.createNode(80, 60, 120, 40, "a & b"), graph.createNode(300, 160, 120, 40, "c"));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new XgmlFormat().write(graph, out);
    assertTrue(out.toString().startsWith("<section name=\"xgml\">"), out.toString());
    DiagramGraph back = new DiagramGraph();
    new XgmlFormat().read(back, new ByteArrayInputStream(out.toByteArray()));
    assertEquals(2, back.nodeCount());
    assertEquals(1, back.edgeCount());
    Node2 last = back.lastNode();
    assertEquals("a & b", back.getNodeLabel(back.firstNode()));
    assertEquals(graph.getNodeCenterX(graph.lastNode()), back.getNodeCenterX(last), 0.01);
    assertEquals(graph.getNodeCenterY(graph.lastNode()), back.getNodeCenterY(last), 0.01);
  }

  @Test
  void aLabelKeepsItsTextOutsideTheBasicPlaneAndItsBoldItalicStyle() throws Exception {
    DiagramGraph graph = new DiagramGraph();
    Node2 node = graph.createNode(80, 60, 120, 40, "Post \uD83D\uDE00");
    graph.getRealizer(node).getPrimaryHandle().setFontStyle(Font.BOLD | Font.ITALIC);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new XgmlFormat().write(graph, out);
    DiagramGraph back = new DiagramGraph();
    new XgmlFormat().read(back, new ByteArrayInputStream(out.toByteArray()));
    assertEquals("Post \uD83D\uDE00", back.getNodeLabel(back.firstNode()));
    assertEquals(Font.BOLD | Font.ITALIC, back.getRealizer(back.firstNode()).getPrimaryHandle().getFontStyle());
  }

  @Test
  void malformedXmlIsAnIoError() {
    assertThrows(IOException.class, () -> new XgmlFormat().read(new DiagramGraph(), new ByteArrayInputStream("<section name=\"xgml\">".getBytes())));
  }
}
