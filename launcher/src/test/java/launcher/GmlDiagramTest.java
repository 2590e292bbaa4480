/*
 * Covers the diagram verb's --from option with a GML file and an XGML file, checking the counts it
 * prints and the PNG it writes. A third test writes a Graph2D with GmlFormat, reads the file into
 * a new graph, and compares nodes, edges and centres.
 */
package launcher;

import app.diagram.DiagramGraph;
import app.export.GmlFormat;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.GraphManagerImpl;
import com.intellij.openapi.graph.view.Graph2D;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GmlDiagramTest {
  @Test
  void drawsTheGraphOfAGmlFile(@TempDir Path folder) throws Exception {
    // Three nodes with ids 1 to 3 and explicit graphics boxes, and two edges given by source and
    // target ids.
    Files.write(folder.resolve("g.gml"), String.join("\n",
      "graph [ directed 1",
      "  node [ id 1 label \"alpha\" graphics [ x 60.0 y 60.0 w 80.0 h 40.0 ] ]",
      "  node [ id 2 label \"beta\" graphics [ x 260.0 y 60.0 w 80.0 h 40.0 ] ]",
      "  node [ id 3 label \"gamma\" graphics [ x 160.0 y 160.0 w 80.0 h 40.0 ] ]",
      "  edge [ source 1 target 2 ]",
      "  edge [ source 2 target 3 ]",
      "]").getBytes());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // --from makes the verb read the graph from the named file instead of taking it from
    // arguments.
    String[] args = {folder.toString(), "diagram", "g.png", "--from", "g.gml"};
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(args));
    assertTrue(bytes.toString().contains("g.png: 3 nodes, 2 edges"), bytes.toString());
    // Only checks that a non-empty image was written; its pixels aren't inspected.
    assertTrue(new File(folder.toFile(), "g.png").length() > 0);
  }

  @Test
  void drawsTheGraphOfAnXgmlFile(@TempDir Path folder) throws Exception {
    // The same kind of graph in XGML's nested section and attribute form: two nodes without
    // graphics and one edge.
    Files.write(folder.resolve("g.xgml"), String.join("\n",
      "<section name=\"xgml\"><section name=\"graph\">",
      "  <section name=\"node\"><attribute key=\"id\" type=\"int\">1</attribute><attribute key=\"label\" type=\"String\">alpha</attribute></section>",
      "  <section name=\"node\"><attribute key=\"id\" type=\"int\">2</attribute><attribute key=\"label\" type=\"String\">beta</attribute></section>",
      "  <section name=\"edge\"><attribute key=\"source\" type=\"int\">1</attribute><attribute key=\"target\" type=\"int\">2</attribute></section>",
      "</section></section>").getBytes());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[] {folder.toString(), "diagram", "g.png", "--from", "g.xgml"}));
    assertTrue(bytes.toString().contains("g.png: 2 nodes, 1 edges"), bytes.toString());
  }

  @Test
  void aWrittenGraphReadsBackWithItsNodesEdgesAndPositions(@TempDir Path folder) throws Exception {
    GraphManager manager = new GraphManagerImpl();
    Graph2D graph = manager.createGraph2D();
    Node a = graph.createNode(80, 60, 120, 40, "a");
    graph.createEdge(a, graph.createNode(300, 160, 120, 40, "b"));
    File file = folder.resolve("g.gml").toFile();
    try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
      // GmlFormat works on the DiagramGraph behind the Graph2D, which GraphBase.unwrap supplies.
      new GmlFormat().write(GraphBase.unwrap(graph, DiagramGraph.class), out);
    }
    Graph2D back = manager.createGraph2D();
    // Reads into a fresh graph from the same manager, so any node found came from the file.
    new GmlFormat().readFile(GraphBase.unwrap(back, DiagramGraph.class), file.getPath());
    assertEquals(2, back.getNodeArray().length);
    assertEquals(1, back.getEdgeArray().length);
    // Compares the nodes by index, so the check also requires that the read keeps the written
    // order. Centres must agree within 0.01.
    for (int i = 0; i < 2; i++) {
      assertEquals(graph.getCenterX(graph.getNodeArray()[i]), back.getCenterX(back.getNodeArray()[i]), 0.01);
      assertEquals(graph.getCenterY(graph.getNodeArray()[i]), back.getCenterY(back.getNodeArray()[i]), 0.01);
    }
  }
}
