package app.layout.force;

import app.layout.GraphView;
import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;

/** The states of the nodes and edges of the graph a force run works on. */
public class LayoutContext implements LayoutStateView {
  private final GraphView graph;
  private final Storage2 states;
  private final EdgeMap2 edges;

  LayoutContext(GraphView graph, double edgeLength, double nodeSize) {
    this.graph = graph;
    this.states = graph.createNodeMap();
    this.edges = graph.createEdgeMap();
    Node2[] nodes = graph.getNodeArray();
    for (int i = 0; i < nodes.length; i++) {
      Node2 v = nodes[i];
      double size = Math.max(Math.max(graph.getNodeWidth(v), graph.getNodeHeight(v)), nodeSize) / 2;
      states.set(v, new NodeInfo(v, graph.getNodeCenterX(v), graph.getNodeCenterY(v), size));
    }
    Edge2[] all = graph.getEdgeArray();
    for (int i = 0; i < all.length; i++) {
      edges.set(all[i], new EdgeInfo(edgeLength));
    }
  }

  public NodeState stateOf(Node2 node) { return (NodeState) states.get(node); }

  public NodeState getState(Node2 node) { return stateOf(node); }

  public NodeInfo nodeInfo(Node2 node) { return (NodeInfo) states.get(node); }

  public EdgeInfo getEdgeInfo(Edge2 edge) { return (EdgeInfo) edges.get(edge); }

  public Graph2 getGraph() { return graph; }

  public GraphView getGraphView() { return graph; }

  void dispose() {
    graph.disposeNodeMap(states);
    graph.disposeEdgeMap(edges);
  }

  /** The state of one node as the steps see it: they change its radius, mass and cluster. */
  public static class NodeInfo extends NodeState {
    NodeInfo(Node2 node, double x, double y, double size) {
      super(node, x, y, size);
    }

    public double getRadius() { return size; }

    public void setRadius(double radius) { size = radius; }

    /** The room a cluster node needs for its members; the cluster force reads it as mass. */
    public void setClusterSize(double size) { mass = size; }

    public void setFixed(boolean fixed) { this.fixed = fixed; }

    public void setPosition(double x, double y, double z) {
      position.x = x;
      position.y = y;
      position.z = z;
    }

    /** Places the node in the cluster node of the given state. */
    public void setPosition(NodeState cluster) { next = cluster; }
  }

  /** Settings of one edge: its wanted length. */
  public static class EdgeInfo {
    private final double length;

    EdgeInfo(double length) { this.length = length; }

    public double getLength() { return length; }
  }
}
