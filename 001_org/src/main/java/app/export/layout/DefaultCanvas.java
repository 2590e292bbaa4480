package app.export.layout;

import app.diagram.DiagramGraph;
import app.diagram.editor.DiagramController;
import app.graph.layout.EdgeSerializer;
import app.graph.layout.EdgeWriter;
import app.graph.layout.ElementWriter;
import app.graph.layout.GmlGraphSerializer;
import app.graph.layout.GraphMLWriter;
import app.graph.layout.NodeGraphicsSerializer;
import app.graph.layout.NodeLabelSerializer;
import app.graph.layout.NodeLabelWriter;
import app.graph.layout.NodeSerializer;
import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.Node2;

import java.io.IOException;

/**
 * Writes a diagram as a GML root with one "node" section per node and one "edge" section per edge,
 * each with its labels; with a controller of the graph's groups, a group node says so (isGroup)
 * and a node in a group names it (gid), as the reader takes them.
 */
public class DefaultCanvas implements Canvas {
  public ElementWriter createWriter() {
    final ElementWriter nodes = new NodeSerializer(new NodeGraphicsSerializer(), new NodeLabelSerializer());
    final ElementWriter edges = new EdgeWriter(new EdgeSerializer(), new NodeLabelWriter());
    return new GmlGraphSerializer(new ElementWriter() {
      public void write(Object o, GraphMLWriter writer) throws IOException {
        DiagramGraph graph = (DiagramGraph) o;
        DiagramController groups = DiagramController.forGraph(graph);
        for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
          writer.startElement("node");
          nodes.write(c.current(), writer);
          Node2 group = groups == null ? null : groups.nextLinked(c.current());
          if (groups != null && groups.isLinked(c.current())) writer.writeIntAttribute("isGroup", 1);
          if (group != null) writer.writeIntAttribute("gid", group.index());
          writer.endElement();
        }
        for (EdgeCursor2 c = graph.edges(); c.hasCurrent(); c.advance()) {
          writer.startElement("edge");
          edges.write(c.current(), writer);
          writer.endElement();
        }
      }
    });
  }
}
