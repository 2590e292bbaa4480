package app.graph.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import app.diagram.DiagramGraph;
import app.diagram.editor.DiagramController;
import app.export.GmlFormat;
import org.junit.jupiter.api.Test;

class GroupNodeWriterTest {
  @Test
  void aNodeWhoseGraphUrlCannotBeReadIsReadOnce() throws Exception {
    DiagramGraph graph = new DiagramGraph();
    new DiagramController(graph);
    String gml = "graph [ node [ id 0 label \"a\" ] node [ id 1 label \"b\" graphUrl \"/no/such/inner.gml\" ] edge [ source 0 target 1 ] ]";
    new GmlFormat().read(graph, new ByteArrayInputStream(gml.getBytes(StandardCharsets.UTF_8)));
    assertEquals(2, graph.nodeCount());
  }
}
