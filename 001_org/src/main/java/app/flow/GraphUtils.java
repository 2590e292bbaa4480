package app.flow;

import app.graph.layout2.GroupPathTracker;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;

/** Graph helpers of the partition graph. */
public final class GraphUtils {
  private GraphUtils() {
  }

  /** Sets each node's group node (from the graph's group providers) in the storage; null at the top or without groups. */
  public static void copyGroups(Graph2 graph, Storage2 groups) {
    GroupPathTracker tracker = GroupPathTracker.isGrouped(graph) ? new GroupPathTracker(graph) : null;
    for (Node2 v : graph.getNodeArray()) {
      groups.set(v, tracker == null ? null : tracker.getParent(v));
    }
  }
}
