/*
 * Looks up a node's or edge's layout record by delegating to the given LayoutContext. The static
 * strictMode flag is public and shared by all instances.
 */
package app.layout.force;

import app.table.Edge2;
import app.table.Node2;

public class GraphElementAccessor extends BaseAccessor {

  public static boolean strictMode = false;

  public LayoutContext.NodeInfo getNodeInfo(LayoutContext context, Node2 n) {
    return context.nodeInfo(n);
  }

  public LayoutContext.EdgeInfo getEdgeInfo(LayoutContext context, Edge2 e) {
    return context.getEdgeInfo(e);
  }
}
