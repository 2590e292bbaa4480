/*
 * Caches the graph's node array and, on every setState, visits it in its current order. A node
 * with weight exactly 1 only gets its forces reset and a new weight. Every other node is
 * recomputed from the constraint elements and settings and then reordered by swaps, so later
 * passes visit nodes in a shuffled order. The cache is rebuilt when it is null or the context
 * version changes; reset forces that rebuild.
 */
package app.layout.force;

import app.table.Node2;

class PathSwapStrategy extends AbstractRouteModel {
  /**
   * Set in initNodes to nodeCount/3+1; for example, 10 nodes give 4.
   */
  private int window;

  private double ratio;

  private boolean closed;

  private ResettableStore bufferA;

  private ResettableStore bufferB;

  private Node2[] nodes;

  private int cachedVersion;

  PathSwapStrategy() {
    this(false);
  }

  PathSwapStrategy(boolean closed) {
    bufferA = new SimpleStore();
    bufferB = new SimpleStore();
    ratio = 0.25;
    this.closed = closed;
  }

  public double getRatio() {
    return ratio;
  }

  public void setRatio(double ratio) {
    this.ratio = ratio;
  }

  public boolean getClosed() {
    return closed;
  }

  public void setClosed(boolean value) {
    closed = value;
  }

  /**
   * The version -1 makes the next setState reload the node array.
   */
  public void reset() {
    nodes = null;
    cachedVersion = -1;
  }

  public void setState(RoutingContext state) {
    LayoutContext context = state.getContext();
    if ((nodes == null) || (cachedVersion != context.version())) {
      nodes = initNodes(context);
    }
    for (int i = 0; i < nodes.length; ++i) {
      LayoutContext.NodeInfo nl = context.nodeInfo(nodes[i]);
      // Weight-1 nodes skip constraint evaluation and reordering.
      if (nl.getWeight() == 1) {
        nl.resetForces();
        nl.setWeight(policy.distance(nl, state));
      } else {
        placeNode(nl, state);
        adjustNode(i, nl, state);
      }
    }
  }

  private void adjustNode(int i, NodeState nl, RoutingContext state) {
    double avgWeight = state.getStatistics().getAverage();
    double pos = nl.getLoad();
    if (closed) {
      // Closed mode swaps a node with the one window+1 places ahead, wrapping around, when its
      // load exceeds the average times (2 - ratio). With ratio 0.25 and average 2, the threshold
      // is 3.5.
      double ratioWeight = avgWeight * (2 - ratio);
      if (pos > ratioWeight) {
        swapNodes(i, (i + window + 1) % nodes.length);
      }
      if (nodes.length > 2) {
        // Only result 1 causes an extra swap of two random positions within the window ahead.
        switch (state.getRandom().nextBetween(0, 2)) {
        case 0:
          break;
        case 1:
          int j = state.getRandom().nextBetween(i + 1, i + window)
              % nodes.length;
          int k = state.getRandom().nextBetween(i + 1, i + window)
              % nodes.length;
          swapNodes(j, k);
          break;
        }
      }
    } else {
      // Open mode swaps with an index drawn by nextInt(i + 1); swapNodes ignores equal indices.
      swapNodes(i, state.getRandom().nextInt(i + 1));
    }
  }

  protected void placeNode(LayoutContext.NodeInfo nl,
      RoutingContext context) {
    nl.resetForces();
    for (int i = 0; i < elements.size(); ++i) {
      Constraint constraint = (Constraint) elements.get(i);
      // Each constraint gets a freshly reset buffer, and the hooks around it are empty for
      // subclasses to override.
      bufferB.reset();
      beforeNode(nl);
      nl.addForce(constraint.apply(nl, context, bufferB));
      afterConstraint(constraint);
    }
    // The weight is computed only after all constraint forces are summed; settings are applied
    // last, with bufferA.
    nl.setWeight(policy.distance(nl, context));
    bufferA.reset();
    settings.apply(nl, context, bufferA);
  }

  private Node2[] initNodes(LayoutContext context) {
    cachedVersion = context.version();
    window = (context.getGraph().nodeCount() / 3) + 1;
    return context.getGraph().nodeArray();
  }

  protected void beforeNode(LayoutContext.NodeInfo nl) {
  }

  protected void afterConstraint(Constraint constraint) {
  }

  private void swapNodes(int i, int j) {
    if (i != j) {
      Node2 m = nodes[j];
      nodes[j] = nodes[i];
      nodes[i] = m;
    }
  }
}
