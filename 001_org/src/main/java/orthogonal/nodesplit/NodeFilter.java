package orthogonal.nodesplit;

import app.planar.FaceIterator;
import app.planar.Graph2Wrapper;
import app.table.Edge2;
import app.table.Graph2;

import java.util.HashMap;
import java.util.Map;

/**
 * The shape of an orthogonal drawing before it has coordinates: a planar embedded graph whose
 * edges each run in one direction (a LayoutMode) from source to target.
 */
public class NodeFilter {
  private final Graph2Wrapper planar;
  private final Map modes = new HashMap();

  public NodeFilter(Graph2Wrapper planar) {
    this.planar = planar;
  }

  public Graph2 getGraph() {
    return planar.getGraph();
  }

  /** The faces of the embedding, as it last computed them (Graph2Wrapper.reset). */
  public FaceIterator faces() {
    return planar.faces();
  }

  public LayoutMode getEdgeMode(Edge2 edge) {
    return (LayoutMode) modes.get(edge);
  }

  public void setEdgeMode(Edge2 edge, LayoutMode mode) {
    modes.put(edge, mode);
  }
}
