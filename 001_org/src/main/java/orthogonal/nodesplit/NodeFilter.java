package orthogonal.nodesplit;

import app.table.Edge2;
import app.table.Graph2;

import java.util.HashMap;
import java.util.Map;

/**
 * The shape of an orthogonal drawing before it has coordinates: a graph whose edges each run in
 * one direction (a LayoutMode) from source to target.
 */
public class NodeFilter {
  private final Graph2 graph;
  private final Map modes = new HashMap();

  public NodeFilter(Graph2 graph) {
    this.graph = graph;
  }

  public Graph2 getGraph() {
    return graph;
  }

  public LayoutMode getEdgeMode(Edge2 edge) {
    return (LayoutMode) modes.get(edge);
  }

  public void setEdgeMode(Edge2 edge, LayoutMode mode) {
    modes.put(edge, mode);
  }
}
