package com.intellij.openapi.graph.impl.builder;

import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.builder.EdgeCreationPolicy;
import com.intellij.openapi.graph.view.hierarchy.HierarchyCreateEdgeMode;

/**
 * The builder's create-edge mode: an edge may start at a node whose object the policy accepts as a
 * source and end at one it accepts as a target (no policy accepts all). The edge is not drawn
 * into the graph: the data model makes it (GraphDataModel.createEdge), and the builder then
 * updates the graph from the model.
 */
public class EdgeCreationPolicyAdapter<N, E> extends HierarchyCreateEdgeMode {
  private final EdgeCreationPolicy<N> policy;
  private final GraphBuilderImpl<N, E> builder;
  private N source;

  public EdgeCreationPolicyAdapter(EdgeCreationPolicy<N> policy, GraphBuilderImpl<N, E> builder) {
    this.policy = policy;
    this.builder = builder;
  }

  public void mousePressedLeft(double x, double y) {
    source = objectAt(x, y);
    if (source == null || policy != null && !policy.acceptSource(source)) {
      source = null;
      reactivateParent();
      return;
    }
    super.mousePressedLeft(x, y);
  }

  public void mouseReleasedLeft(double x, double y) {
    Node node = getHitInfo(x, y).getHitNode();
    if (source == null || node == null || acceptBend(builder.getNode(source), node, x, y)) {
      super.mouseReleasedLeft(x, y);
      return;
    }
    N target = builder.getNodeObject(node);
    N from = source;
    source = null;
    cancelEditing();
    if (target != null && (policy == null || policy.acceptTarget(target))
        && builder.getGraphDataModel().createEdge(from, target) != null) {
      builder.queueUpdate();
    }
  }

  private N objectAt(double x, double y) {
    Node node = getHitInfo(x, y).getHitNode();
    return node == null ? null : builder.getNodeObject(node);
  }
}
