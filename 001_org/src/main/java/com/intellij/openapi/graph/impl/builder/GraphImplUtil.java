package com.intellij.openapi.graph.impl.builder;

import app.diagram.editor.GroupInsetsNodeRealizer;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.builder.NodesGroup;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The GraphBuilderImpl's work on its GraphDataMaps. */
public class GraphImplUtil {
  private GraphImplUtil() {
  }

  /**
   * Remembers where each node of the builder lies now (where the user may have dragged it), so a
   * node made again for the same key comes back there.
   */
  public static void updateDraggedNodesInfo(GraphBuilderImpl<?, ?> builder) {
    GraphDataMaps<?, ?> maps = builder.getDataMaps();
    for (Map.Entry<List<Object>, Node> entry : maps.nodeKeys.entrySet()) {
      Graph graph = entry.getValue().getGraph();
      if (graph instanceof Graph2D) {
        Graph2D g = (Graph2D)graph;
        maps.nodePlaces.put(entry.getKey(), new Point2D.Double(g.getCenterX(entry.getValue()), g.getCenterY(entry.getValue())));
      }
    }
  }

  public static List<Node> getNodes(Graph2D graph) {
    return Arrays.asList(graph.getNodeArray());
  }

  /** True for a node that stands for a NodesGroup. */
  public static boolean isGroupNode(GraphDataMaps<?, ?> maps, Node node) {
    return maps.groupNodes.containsValue(node);
  }

  public static String getNodeName(GraphDataMaps<?, ?> maps, Node node) {
    return maps.nodeNames.get(node);
  }

  public static void setNodeName(GraphDataMaps<?, ?> maps, Node node, String name) {
    maps.nodeNames.put(node, name);
  }

  public static String getEdgeName(GraphDataMaps<?, ?> maps, Edge edge) {
    return maps.edgeNames.get(edge);
  }

  public static <N> N getNodeObject(GraphDataMaps<N, ?> maps, Node node) {
    return maps.getNodeObjectDataMap().get(node);
  }

  public static <N> void setNodeObject(GraphDataMaps<N, ?> maps, Node node, N object) {
    maps.objectNodes.remove(maps.getNodeObjectDataMap().put(node, object));
    maps.objectNodes.put(object, node);
  }

  public static <E> E getEdgeObject(GraphDataMaps<?, E> maps, Edge edge) {
    return maps.getEdgeObjectDataMap().get(edge);
  }

  public static <E> void setEdgeObject(GraphDataMaps<?, E> maps, Edge edge, E object) {
    maps.objectEdges.remove(maps.getEdgeObjectDataMap().put(edge, object));
    maps.objectEdges.put(object, edge);
  }

  public static <N> Node getNode(GraphDataMaps<N, ?> maps, N object) {
    return maps.objectNodes.get(object);
  }

  public static <E> Edge getEdge(GraphDataMaps<?, E> maps, E object) {
    return maps.objectEdges.get(object);
  }

  public static Node getExistedNode(GraphDataMaps<?, ?> maps, String name, Object... info) {
    return maps.nodeKeys.get(nodeKey(name, info));
  }

  public static Edge getExistedEdge(GraphDataMaps<?, ?> maps, Node source, Node target, String name, Object... info) {
    return maps.edgeKeys.get(edgeKey(source, target, name, info));
  }

  /**
   * A node labelled with the name, in the inner graph when one is given (that of a folder), else in
   * the graph; where a node of this key was before, it comes back there.
   */
  public static Node createNode(Graph2D graph, Graph innerGraph, GraphDataMaps<?, ?> maps, String name, Object... info) {
    Graph2D target = innerGraph instanceof Graph2D ? (Graph2D)innerGraph : graph;
    List<Object> key = nodeKey(name, info);
    Point2D place = maps.nodePlaces.get(key);
    Node node = place == null ? target.createNode(0, 0, name) : target.createNode(place.getX(), place.getY(), name);
    maps.nodeKeys.put(key, node);
    maps.nodeNames.put(node, name);
    return node;
  }

  public static Edge createEdge(GraphDataMaps<?, ?> maps, Node source, Node target, String name, Object... info) {
    Graph2D graph = source.getGraph() instanceof Graph2D ? (Graph2D)source.getGraph() : maps.graph;
    Edge edge = graph.createEdge(source, target);
    maps.edgeKeys.put(edgeKey(source, target, name, info), edge);
    maps.edgeNames.put(edge, name);
    return edge;
  }

  /**
   * The group node of the group, made (as an empty group node of the graph, drawn by a group realizer) on first use and again
   * after it was removed from its graph.
   */
  public static Node getOrCreateGroupNode(Graph2D graph, HierarchyManager hierarchy, NodesGroup group, GraphDataMaps<?, ?> maps) {
    Node node = maps.groupNodes.get(group);
    if (node == null || node.getGraph() == null) {
      node = graph.createNode(0, 0, String.valueOf(group));
      graph.setRealizer(node, GraphBase.wrap(new GroupInsetsNodeRealizer(), NodeRealizer.class));
      hierarchy.groupSubgraph(GraphManager.getGraphManager().createNodeList(), node);
      maps.groupNodes.put(group, node);
    }
    return node;
  }

  /** The group the node stands for, null for a node that stands for none. */
  public static NodesGroup getGroup(GraphDataMaps<?, ?> maps, Node node) {
    for (Map.Entry<NodesGroup, Node> entry : maps.groupNodes.entrySet()) {
      if (entry.getValue().equals(node)) return entry.getKey();
    }
    return null;
  }

  private static List<Object> nodeKey(String name, Object... info) {
    List<Object> key = new ArrayList<Object>();
    key.add(name);
    key.addAll(Arrays.asList(info));
    return key;
  }

  private static List<Object> edgeKey(Node source, Node target, String name, Object... info) {
    List<Object> key = nodeKey(name, info);
    key.add(0, target);
    key.add(0, source);
    return key;
  }
}
