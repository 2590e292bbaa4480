package app.graph.layout;

import java.io.IOException;

/**
 * Writes one element of a graph (the graph, a node, an edge, a realizer or a label) as GML
 * attributes and sections.
 */
public interface ElementWriter {
  void write(Object element, GraphMLWriter writer) throws IOException;
}
