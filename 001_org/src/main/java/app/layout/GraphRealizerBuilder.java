package app.layout;

import app.table.Container2;
import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Node2;
import app.table.Storage2;
import app.table.Walker;

import java.util.Hashtable;

/**
 * A <code>GraphRealizerBuilder</code> extends a {@link app.layout.GraphView}
 * with a convenient interface for adding graph related
 * realizers.
 */
public class GraphRealizerBuilder extends GraphView {

  /**
   * The realizers of the nodes in this <code>GraphRealizerBuilder</code>,
   * i.e., the geometric shapes of the nodes.
   */
  private Storage2 nodeRealizers;

  /**
   * The realizers of the edges in this <code>GraphRealizerBuilder</code>,
   * i.e., their bend information.
   */
  private EdgeMap2 edgeRealizers;

  /**
   * Port information for the nodes in this <code>GraphRealizerBuilder</code>.
   */
  protected Storage2 nodePorts;

  /**
   * Port information for the edges in this <code>GraphRealizerBuilder</code>.
   */
  protected EdgeMap2 edgePorts;

  /**
   * Reference from ports to owner nodes.
   */
  protected Hashtable nodePortOwners;

  /**
   * Reference from ports to owner edges.
   */
  protected Hashtable edgePortOwners;

  private Storage2 originalNodes;

  private EdgeMap2 originalEdges;

  private Container2 sourceGraph;

  private LayoutData realizerFactory;

  private boolean initialized;

  public static int sequence = 0;

  /**
   * Constructs a new, empty <code>GraphRealizerBuilder</code>.
   */
  public GraphRealizerBuilder() {
    // All realizer and port maps start empty. Node and edge realizers are created on first read
    // through the create hooks.
    super();
    nodeRealizers = createNodeMap();
    nodePorts = createNodeMap();
    edgeRealizers = createEdgeMap();
    edgePorts = createEdgeMap();

    nodePortOwners = new Hashtable();
    edgePortOwners = new Hashtable();
  }

  /**
   * Adapts an existing <code>GraphView</code> for use with this
   * <code>GraphRealizerBuilder</code>.
   * @param g a graph that is initialized already.
   * @see #GraphRealizerBuilder(GraphView,Walker)
   */
  public GraphRealizerBuilder(GraphView g) {
    this(g, g.nodes());
  }

  /**
   * Adapts an existing <code>GraphView</code> for use with this
   * <code>GraphRealizerBuilder</code>.
   * @param copyFrom graph that is initialized already.
   * @param mapProvider passed on to the <code>GraphView</code> constructor
   * together with <code>copyFrom</code>.
   */
  public GraphRealizerBuilder(GraphView copyFrom, Walker mapProvider) {
    // The maps are created after the super constructor has built the graph. No realizers or ports
    // of copyFrom are carried over, so all of them start empty.
    super(copyFrom, mapProvider);
    nodePortOwners = new Hashtable();
    edgePortOwners = new Hashtable();
    nodeRealizers = createNodeMap();
    edgeRealizers = createEdgeMap();
    nodePorts = createNodeMap();
    edgePorts = createEdgeMap();
  }

  public GraphRealizerBuilder(GraphRealizerBuilder g, Walker mapping) {
    // The cast selects the (GraphView, Walker) constructor. Without it the call would resolve to this
    // same constructor, which Java rejects as recursive.
    this((GraphView)g, mapping);
  }

  /**
   * Retrieves the current realization of a given node in this
   * <code>GraphRealizerBuilder</code>'s graph
   * as a <code>{@link NodeBounds}</code>,
   * an object that represents the geometric properties of the node.
   */
  public NodeBounds getNodeBounds(Node2 node) {
    NodeBounds r = (NodeBounds)nodeRealizers.get(node);
    if(GraphView.tracingEnabled)
      return r;
    // A missing realizer comes from createNodeRealizer and is stored, so subclasses choose the
    // default type and later calls see the same object.
    if(r == null) {
      r = createNodeRealizer();
      nodeRealizers.set(node, r);
    }
    return r;
  }

  /**
   * Sets the layout information for a given node.
   * @param node the node to be modified.
   * @param nr the new layout information for the node.
   * @see #setEdgeRealizer(Edge2, EdgeLayout)
   */
  public void setNodeRealizer(Node2 node, NodeBounds nr) {
    // Replaces any realizer, including one created earlier on demand by getNodeBounds.
    nodeRealizers.set(node, nr);

  }

  /**
   * Sets the layout information for a given edge.
   * @param node the edge to be modified.
   * @param er the new layout information for the edge.
   * @see #setNodeRealizer(Node2, NodeBounds)
   */
  public void setEdgeRealizer(Edge2 node, EdgeLayout er) {
    edgeRealizers.set(node, er);
  }

  /**
   * Retrieves the current bend information of a given edge in this
   * <code>GraphRealizerBuilder</code>'s graph
   * as an <code>{@link EdgeLayout}</code>,
   * an object that represents the geometric additional information about an edge.
   */
  public EdgeLayout getEdgeBends(Edge2 edge) {

    EdgeLayout r = (EdgeLayout)edgeRealizers.get(edge);
    if(GraphView.tracingEnabled)
      return r;
    if(r == null) {
      r = createEdgeRealizer();
      edgeRealizers.set(edge, r);
    }
    return r;
  }

  /**
   * Retrieves the port information for a given node in this
   * <code>GraphRealizerBuilder</code>'s graph as an array
   * of <code>{@link LabelHost}</code> objects.
   * @see #getEdgeLabels(Edge2)
   */
  public LabelHost[] getNodePorts(Node2 node) {
    LabelHost[] p = (LabelHost[])nodePorts.get(node);
    if(GraphView.tracingEnabled)
      return p;
    // An empty array is stored for nodes without ports, so later calls return the same instance.
    if(p == null) {
      p = new LabelHost[0];
      nodePorts.set(node, p);
    }
    return p;
  }

  /**
   * Sets a single port as the port information for a given node.
   * @param node the node to be modified.
   * @param port the new port item for the node.
   */
  public void setNodePort(Node2 node, LabelHost port) {
    // The node's whole port array is replaced by a one-element array. The port is registered as
    // owned by this node so getPortNode can find it.
    LabelHost[] p = new LabelHost[1];
    p[0] = port;
    nodePorts.set(node, p);
    nodePortOwners.put(port, node);
  }

  /**
   * Sets the port information for a given edge.
   * @param edge the edge to be modified.
   * @param labels the new labels for the edge.
   */
  public void setEdgePorts(Edge2 edge, LabelItem[] labels) {
    boolean debug = GraphView.tracingEnabled;
    // labels must not be null, since its length is read. Each label is registered as owned by the
    // edge.
    edgePorts.set(edge, labels);
    for (int i=0; i<labels.length; i++) {
      edgePortOwners.put(labels[i], edge);
    }
  }

  /**
   * Retrieves the port information for a given edge in this
   * <code>GraphRealizerBuilder</code>'s graph as an array
   * of <code>{@link LabelItem}</code> objects.
   * @see #getNodePorts(Node2)
   */
  public LabelItem[] getEdgeLabels(Edge2 edge) {
    LabelItem[] p = (LabelItem[])edgePorts.get(edge);
    if(GraphView.tracingEnabled)
      return p;
    if(p == null) {
      p = new LabelItem[0];
      edgePorts.set(edge, p);
    }
    return p;
  }

  /**
   * Retrieves the owner node for a given port.
   * @param port an item as returned from
   * {@link #getNodePorts(Node2)}.
   */
  public Node2 getPortNode(LabelHost port) {
    return (Node2)nodePortOwners.get(port);
  }

  /**
   * Returns the edge of a given label.
   * @param label an item returned from a call to
   * {@link #getEdgeLabels(Edge2)}.
   */
  public Edge2 getLabelEdge(LabelItem label) {
    return (Edge2)edgePortOwners.get(label);
  }

  /**
   * Creates an empty edge realizer.
   * The default implementation
   * creates a <code>GraphIndex</code> instance.
   * @see #getEdgeBends(Edge2)
   */
  protected EdgeLayout createEdgeRealizer() {
    // Override hook, called only from getEdgeBends when an edge has no realizer yet;
    // setEdgeRealizer bypasses it.
    return new GraphIndex();
  }

  /**
   * Creates an empty node realizer.
   * The default implementation
   * creates a <code>NodeMapper</code> instance.
   * @see #getNodeBounds(Node2)
   */
  protected NodeBounds createNodeRealizer() {
    // Override hook, called only from getNodeBounds when a node has no realizer yet.
    return new NodeMapper();
  }

}
