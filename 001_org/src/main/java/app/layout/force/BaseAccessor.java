package app.layout.force;

import app.table.Edge2;
import app.table.Node2;

/** Looks up the states of the nodes and edges of a force run in its context. */
public abstract class BaseAccessor {
  public abstract LayoutContext.NodeInfo getNodeInfo(LayoutContext context, Node2 n);

  public abstract LayoutContext.EdgeInfo getEdgeInfo(LayoutContext context, Edge2 e);
}
