/*
 * Builds the writer for a whole diagram. It is a GmlGraphSerializer around an anonymous writer
 * that casts the object to DiagramGraph and, for each node and then each edge, opens an element,
 * lets a NodeSerializer or EdgeWriter write its contents, and closes it.
 */
package app.export.layout;

import app.diagram.DiagramGraph;
import app.graph.layout.EdgeSerializer;
import app.graph.layout.EdgeWriter;
import app.graph.layout.ElementWriter;
import app.graph.layout.GmlGraphSerializer;
import app.graph.layout.GraphMLWriter;
import app.graph.layout.NodeGraphicsSerializer;
import app.graph.layout.NodeSerializer;
import app.table.Cursor2;
import app.table.EdgeCursor2;

import java.io.IOException;

/**
 * Writes a diagram as a GML root with one "node" section per node and one "edge" section per edge.
 */
public class DefaultCanvas implements Canvas {
  public ElementWriter createWriter() {
    final ElementWriter nodes = new NodeSerializer(new NodeGraphicsSerializer(), null);
    final ElementWriter edges = new EdgeWriter(new EdgeSerializer(), null);
    return new GmlGraphSerializer(new ElementWriter() {
      public void write(Object o, GraphMLWriter writer) throws IOException {
        DiagramGraph graph = (DiagramGraph) o;
        // All node sections come before any edge section, and each startElement is closed right
        // after its delegate writes.
        for (Cursor2 c = graph.nodes(); c.hasNext2(); c.advance()) {
          writer.startElement("node");
          nodes.write(c.current(), writer);
          writer.endElement();
        }
        for (EdgeCursor2 c = graph.edges(); c.hasNext2(); c.advance()) {
          writer.startElement("edge");
          edges.write(c.current(), writer);
          writer.endElement();
        }
      }
    });
  }
}
