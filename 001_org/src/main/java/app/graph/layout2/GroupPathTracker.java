package app.graph.layout2;

import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The group hierarchy of a graph, read from the providers under the DataKeys. */
public class GroupPathTracker {
  /** Switch of the group stages that stays false: they are only right with it unset. */
  public static boolean skip;
  private final Map parents = new HashMap();
  private final Map members = new HashMap();
  private DataProvider2 groups;
  private Graph2 graph;

  public GroupPathTracker(Graph2 graph) {
    this.graph = graph;
    groups = graph.getDataProvider(DataKeys.GROUP_KEY);
    DataProvider2 ids = graph.getDataProvider(DataKeys.NODE_ID_KEY);
    DataProvider2 parentIds = graph.getDataProvider(DataKeys.PARENT_ID_KEY);
    Node2[] nodes = graph.getNodeArray();
    Map byId = new HashMap();
    for (int i = 0; i < nodes.length; i++) {
      byId.put(ids.get(nodes[i]), nodes[i]);
    }
    for (int i = 0; i < nodes.length; i++) {
      Object parentId = parentIds.get(nodes[i]);
      Node2 parent = parentId == null ? null : (Node2) byId.get(parentId);
      parents.put(nodes[i], parent);
      membersOf(parent).add(nodes[i]);
    }
  }

  /** True when the graph carries the three group providers. */
  public static boolean isGrouped(Graph2 graph) {
    return graph.getDataProvider(DataKeys.GROUP_KEY) != null
        && graph.getDataProvider(DataKeys.NODE_ID_KEY) != null
        && graph.getDataProvider(DataKeys.PARENT_ID_KEY) != null;
  }

  public boolean isGroup(Node2 node) {
    return groups.getBool(node);
  }

  /** The group node the node lies in, or getRoot() at the top. */
  public Node2 getParent(Node2 node) {
    return (Node2) parents.get(node);
  }

  /** Stands for the top of the hierarchy. */
  public Node2 getRoot() {
    return null;
  }

  /** The nodes directly in the group (getRoot() for the top level). */
  public NodeList2 membersOf(Node2 group) {
    NodeList2 list = (NodeList2) members.get(group);
    if (list == null) {
      list = new NodeList2();
      members.put(group, list);
    }
    return list;
  }

  /** The nodes below the group, each group before its members. */
  public NodeList2 getDescendants(Node2 group) {
    NodeList2 result = new NodeList2();
    for (Object member : membersOf(group)) {
      result.add(member);
      for (Object inner : getDescendants((Node2) member)) {
        result.add(inner);
      }
    }
    return result;
  }

  /** The edges that enter the group from outside: to the group node or to one of its descendants. */
  public EdgeList getInEdges(Node2 group) {
    return crossingEdges(group, true);
  }

  /** The edges that leave the group: from the group node or one of its descendants to outside. */
  public EdgeList getOutEdges(Node2 group) {
    return crossingEdges(group, false);
  }

  private EdgeList crossingEdges(Node2 group, boolean incoming) {
    Set inside = new HashSet();
    inside.add(group);
    for (Object member : getDescendants(group)) {
      inside.add(member);
    }
    EdgeList result = new EdgeList();
    for (EdgeCursor2 c = graph.edges(); c.hasCurrent(); c.advance()) {
      Edge2 e = c.current();
      if (inside.contains(incoming ? e.target() : e.source()) && !inside.contains(incoming ? e.source() : e.target())) {
        result.add(e);
      }
    }
    return result;
  }

  public void dispose() {
    parents.clear();
    members.clear();
    groups = null;
    graph = null;
  }
}
