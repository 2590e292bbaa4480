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
  /** Node labels at n and s and a free one, a group with two nodes and a red edge inside, an edge label, an edge with a label and no graphics. */
  static final String GML = String.join("\n",
    "graph [",
    "  node [ id 1 graphics [ x 60.0 y 80.0 w 80.0 h 40.0 type \"ellipse\" fill \"#00FF00\" ]",
    "    LabelGraphics [ text \"NNNN\" color \"#0000FF\" fontStyle \"bold\" anchor \"n\" ]",
    "    LabelGraphics [ text \"SSSS\" color \"#FF00FF\" fontStyle \"bold\" anchor \"s\" ] ]",
    "  node [ id 2 label \"G\" isGroup 1 graphics [ x 300.0 y 80.0 w 200.0 h 80.0 fill \"#FFEECC\" ] ]",
    "  node [ id 3 gid 2 graphics [ x 240.0 y 80.0 w 40.0 h 30.0 ] ]",
    "  node [ id 4 gid 2 graphics [ x 360.0 y 80.0 w 40.0 h 30.0 ] LabelGraphics [ text \"free\" x 345.0 y 45.0 ] ]",
    "  edge [ source 3 target 4 label \"rel\" graphics [ fill \"#FF0000\" width 3 targetArrow \"delta\" ]",
    "    LabelGraphics [ text \"rel\" model \"six_pos\" position \"tcentr\" ] ]",
    "  edge [ source 1 target 3 LabelGraphics [ text \"bare\" ] ]",
    "]");

  /** The graph of a GML file: a label at n is drawn above its node, one at s below; a group lies beneath the edge inside it; a missing file is reported. */
  @Test
  void drawsTheGraphOfAGmlFile(@TempDir Path folder) throws Exception {
    Files.write(folder.resolve("g.gml"), GML.getBytes());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    Launcher launcher = new Launcher(new PrintStream(bytes, true));
    assertEquals(0, launcher.run(new String[] {folder.toString(), "diagram", "g.png", "--from", "g.gml"}));
    assertTrue(bytes.toString().contains("g.png: 4 nodes, 2 edges"), bytes.toString());
    java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(folder.resolve("g.png").toFile());
    int[] node = rows(image, 0x00FF00), north = rows(image, 0x0000FF), south = rows(image, 0xFF00FF);
    assertTrue(north[1] >= 0 && north[1] < node[0] && south[0] > node[1], "label rows " + north[0] + "-" + north[1] + ", node " + node[0] + "-" + node[1] + ", " + south[0] + "-" + south[1]);
    assertTrue(rows(image, 0xFF0000)[1] >= 0, "the edge inside the group is seen");
    assertEquals(1, launcher.run(new String[] {folder.toString(), "diagram", "h.png", "--from", "none.gml"}));
  }

  /** The first and last row that hold a pixel of the colour (-1 when none). */
  static int[] rows(java.awt.image.BufferedImage image, int rgb) {
    int[] rows = {-1, -1};
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        if ((image.getRGB(x, y) & 0xffffff) != rgb) continue;
        if (rows[0] < 0) rows[0] = y;
        rows[1] = y;
      }
    }
    return rows;
  }

  @Test
  void drawsTheGraphOfAnXgmlFile(@TempDir Path folder) throws Exception {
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
      new GmlFormat().write(GraphBase.unwrap(graph, DiagramGraph.class), out);
    }
    Graph2D back = manager.createGraph2D();
    new GmlFormat().readFile(GraphBase.unwrap(back, DiagramGraph.class), file.getPath());
    assertEquals(2, back.getNodeArray().length);
    assertEquals(1, back.getEdgeArray().length);
    for (int i = 0; i < 2; i++) {
      assertEquals(graph.getCenterX(graph.getNodeArray()[i]), back.getCenterX(back.getNodeArray()[i]), 0.01);
      assertEquals(graph.getCenterY(graph.getNodeArray()[i]), back.getCenterY(back.getNodeArray()[i]), 0.01);
    }
  }
}
