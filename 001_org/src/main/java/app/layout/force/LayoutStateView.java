package app.layout.force;

import app.table.Edge2;
import app.table.Graph2;
import app.table.Node2;

/** Read access to the node and edge states of a run. */
public interface LayoutStateView {
  NodeState getState(Node2 node);

  LayoutContext.EdgeInfo getEdgeInfo(Edge2 edge);

  Graph2 getGraph();
}
