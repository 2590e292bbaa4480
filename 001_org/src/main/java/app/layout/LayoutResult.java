package app.layout;

import java.util.HashMap;
import java.util.Map;

/** The layouts computed for the nodes and edges of a graph, kept by node and by edge. */
public class LayoutResult {
  private final Map nodeLayouts = new HashMap();
  private final Map edgeLayouts = new HashMap();

  public void setNodeLayout(Object node, NodeBounds layout) {
    nodeLayouts.put(node, layout);
  }

  public void setEdgeLayout(Object edge, EdgeLayout layout) {
    edgeLayouts.put(edge, layout);
  }
}
