/*
 * Sets the module's ignore-node-labels option through its option handler, then writes a two-node,
 * one-edge graph to a temporary TGF file and checks the file's exact lines.
 */
package app.graph.io;

import app.diagram.DiagramGraph;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TgfOutputTest {
  @Test
  void theIgnoreLabelsOptionsReachTheFormatBeforeItWrites(@TempDir Path folder) throws Exception {
    DiagramGraph graph = new DiagramGraph();
    graph.createEdge(graph.createNode(0, 0, "a"), graph.createNode(100, 0, "b"));
    TgfOutput module = new TgfOutput();
    module.getOptionHandler().getOptionItem(TgfOutput.IGNORE_NODE_LABELS_KEY).setValue(Boolean.TRUE);
    module.setUrl(folder.resolve("g.tgf").toUri().toURL());
    module.start(graph);
    // The file holds only the "#" separator and the edge line "1 2".
    assertEquals(List.of("#", "1 2"), Files.readAllLines(folder.resolve("g.tgf")));
  }
}
