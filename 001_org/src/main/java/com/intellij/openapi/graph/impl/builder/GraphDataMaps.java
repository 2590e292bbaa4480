package com.intellij.openapi.graph.impl.builder;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.builder.NodesGroup;
import com.intellij.openapi.graph.view.Graph2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a GraphBuilderImpl knows of the nodes and edges it made in a graph: the model object, the
 * name and the key (name and info; for edges also the two end nodes) of each, the group node of
 * each NodesGroup, and where nodes were last seen (by key).
 */
public class GraphDataMaps<N, E> {
  final Graph2D graph;
  private final Map<Node, N> nodeObjects = new HashMap<Node, N>();
  private final Map<Edge, E> edgeObjects = new HashMap<Edge, E>();
  final Map<N, Node> objectNodes = new HashMap<N, Node>();
  final Map<E, Edge> objectEdges = new HashMap<E, Edge>();
  final Map<Node, String> nodeNames = new HashMap<Node, String>();
  final Map<Edge, String> edgeNames = new HashMap<Edge, String>();
  final Map<List<Object>, Node> nodeKeys = new HashMap<List<Object>, Node>();
  final Map<List<Object>, Edge> edgeKeys = new HashMap<List<Object>, Edge>();
  final Map<NodesGroup, Node> groupNodes = new HashMap<NodesGroup, Node>();
  final Map<List<Object>, Point2D> nodePlaces = new HashMap<List<Object>, Point2D>();

  public GraphDataMaps(Graph2D graph) {
    this.graph = graph;
  }

  public Map<Node, N> getNodeObjectDataMap() {
    return nodeObjects;
  }

  public Map<Edge, E> getEdgeObjectDataMap() {
    return edgeObjects;
  }

  /** Forgets the node, the group it stands for, and the edges at it. */
  public void removeNode(Node node) {
    objectNodes.remove(nodeObjects.remove(node));
    nodeNames.remove(node);
    nodeKeys.values().remove(node);
    groupNodes.values().remove(node);
    for (Map.Entry<List<Object>, Edge> entry : edgeKeys.entrySet().toArray(new Map.Entry[0])) {
      if (entry.getKey().get(0).equals(node) || entry.getKey().get(1).equals(node)) removeEdge(entry.getValue());
    }
  }

  public void removeEdge(Edge edge) {
    objectEdges.remove(edgeObjects.remove(edge));
    edgeNames.remove(edge);
    edgeKeys.values().remove(edge);
  }

  public void dispose() {
    for (Map<?, ?> map : new Map[]{nodeObjects, edgeObjects, objectNodes, objectEdges, nodeNames, edgeNames, nodeKeys, edgeKeys, groupNodes, nodePlaces}) {
      map.clear();
    }
  }
}
