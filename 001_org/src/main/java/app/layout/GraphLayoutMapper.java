package app.layout;

import app.geometry.Point2;
import app.table.Container2;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Node2;
import app.table.Storage2;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * A special decorator mapping graph layouts back and forth to an original graph.
 * <p>
 * This class wraps a copy of a given graph and provides and interface for
 * layout graph and data manipulation.
 * </p>
 * <p>
 * After synchronizing graph information with the source graph:
 * </p>
 * <code><pre>
 * mapper.updateLayout();
 * </pre></code>
 * <p>
 * the layout can be performed on the wrapped graph.
 * </p>
 * <p>
 * The result can be transferred back to the source graph:
 * </p>
 * <code><pre>
 * mapper.applyRealizers();
 * </pre></code>
 *
 * @see #updateLayout()
 * @see #applyRealizers()
 */
public class GraphLayoutMapper extends GraphView {

  /**
   * The realizers of the nodes in this <code>GraphLayoutMapper</code>,
   * i.e., the geometric shapes of the nodes.
   */
  private Storage2 nodeRealizers;

  /**
   * The realizers of the edges in this <code>GraphLayoutMapper</code>,
   * i.e., their bend information.
   */
  private EdgeMap2 edgeRealizers;

  /**
   * Port information for the nodes in this <code>GraphLayoutMapper</code>.
   */
  private Storage2 nodePorts;
  
  /**
   * Port information for the edges in this <code>GraphLayoutMapper</code>.
   */
  private EdgeMap2 edgePorts;

  /**
   * Reference from ports to owner nodes.
   */
  private Map nodePortOwners;

  /**
   * Reference from ports to owner edges.
   */
  private Map edgePortOwners;

  /**
   * References from node items in this <code>GraphLayoutMapper</code>
   * to the corresponding items in the original graph.
   */
  private Storage2 originalNodes;

  /**
   * References from edge items in this <code>GraphLayoutMapper</code>
   * to the corresponding items in the original graph.
   */
  private EdgeMap2 originalEdges;

  /**
   * References from original graph items to their counterparts in the
   * copy maintained by this <code>GraphLayoutMapper</code>.
   * <code>nodeMapping.get(orgNode)==copyNode</code>,
   * <code>nodeMapping.get(orgEdge)==copyEdge</code>.
   */
  private Map nodeMapping;

  /**
   * The original graph, the source of this <code>GraphLayoutMapper</code>.
   */
  private Container2 sourceGraph;

  /**
   * The interface that provides the realizers for the
   * original nodes and edges.
   */
  private LayoutData realizerFactory;

  public static int sequence = 0;
  
  /**
   * Constructs a new <code>GraphLayoutMapper</code> for a given
   * graph, using the original realizers for the given graph items.
   * @see #GraphLayoutMapper(Container2, LayoutData)
   */
  public GraphLayoutMapper(GraphView graph) {
    // The graph acts as its own realizer factory, so the copy starts from the realizers that graph
    // already holds.
    this(graph, graph);
  }

  /**
   * Constructs a new <code>GraphLayoutMapper</code> for the given graph.
   * The given <code>LayoutData</code> is used to create the 
   * necessary realizer information for this <code>GraphLayoutMapper</code>.
   * The information is created only once; afterwards, it must be
   * {@link #updateLayout() synchronized} with the given graph.
   * @param sourceGraph the graph associated with this
   * <code>GraphLayoutMapper</code>.
   * @param realizerFactory the <code>LayoutData</code> implementor that
   * provides the necessary information.
   * @see #updateLayout()
   */
  public GraphLayoutMapper(Container2 sourceGraph, LayoutData realizerFactory) {
    this.sourceGraph = sourceGraph;
    this.realizerFactory = realizerFactory;
    // These maps are created by this graph and key on items of the copy, while nodeMapping and the
    // owner maps are hash maps keyed by original items or port objects.
    nodeRealizers = createNodeMap();
    nodePorts = createNodeMap();
    edgeRealizers = createEdgeMap();
    edgePorts = createEdgeMap();
    originalNodes = createNodeMap();
    originalEdges = createEdgeMap();
    nodeMapping = new HashMap();
    nodePortOwners = new HashMap();
    edgePortOwners = new HashMap();
    // Nodes must be copied before edges, because copyEdge finds the endpoint copies through
    // nodeMapping; without them createEdge would get null endpoints.
    copyNodes(sourceGraph);
    copyEdges(sourceGraph);
    // Providers are registered after the structure exists. Each wrapper reads through to the
    // source provider on every query instead of holding values of its own.
    copyNodeData(sourceGraph);
  }

  /**
   * Copies the data providers of the source graph.
   */
  private void copyNodeData(Container2 sourceGraph) {
    boolean debug = GraphView.tracingEnabled;

    // One provider is registered per key of the source graph, under that same key.
    Object[] keys = sourceGraph.toArray();
    for (int i=0; i<keys.length; i++) {
      DataProvider2 provider = sourceGraph.slotAt(keys[i]);
      addDataProvider(keys[i], new OriginalDataProvider(provider));
      //the registered provider answers queries for items of the copied
      //graph with the values of their original items
      if(debug) return;
    }
  }

  /**
   * Copies all edges from a given source graph.
   */
  private void copyEdges(Container2 graph) {
    boolean debug = GraphView.tracingEnabled;
    Iterator edges = graph.values();
    while(edges.hasNext()) {
      copyEdge((Edge2)edges.next());
      if(debug) return;
    }
  }

  /**
   * Copies a given edge in the source graph.
   */
  public Edge2 copyEdge(Edge2 originalEdge) {
    boolean debug = GraphView.tracingEnabled;

    //copy the edge
    Node2 sn = (Node2)nodeMapping.get(originalEdge.source());
    Node2 tn = (Node2)nodeMapping.get(originalEdge.target());
    Edge2 edge = createEdge(sn, tn);
    originalEdges.set(edge, originalEdge);
    // nodeMapping holds edges as well as nodes, keyed by the original item; getNewEdge reads from
    // the same map.
    nodeMapping.put(originalEdge, edge);

    //create the edge's realization
    EdgeLayout ea = realizerFactory.getEdgeRealizer(originalEdge);
    edgeRealizers.set(edge, new GraphIndex(ea));

    //copy edge labels
    LabelItem[] labels = realizerFactory.getEdgeLabelsValue(originalEdge);
    // Labels are rebuilt as new EdgeFinder objects, so setting a parameter on a copied label does
    // not change the original label. The owner map is keyed by these new objects, not by the
    // original labels.
    LabelItem[] newLabels = new LabelItem[labels.length];
    for (int i=0; i<newLabels.length; i++) {
      EdgeFinder label = new EdgeFinder();
      label.setBox(labels[i].getBounds());
      label.setValue(labels[i].getValue());
      label.setModel(labels[i].getFactory());
      label.setPlacement(labels[i].getFlags());
      newLabels[i] = label;
      edgePortOwners.put(newLabels[i], edge);
      if(debug) return edge;
    }
    edgePorts.set(edge, newLabels);
    return edge;
  }

  /**
   * Copies all nodes from a given source graph.
   */
  private void copyNodes(Container2 graph) {
    boolean debug = GraphView.tracingEnabled;
    Iterator keys = graph.keys();
    while(keys.hasNext()) {
      copyNode((Node2)keys.next());
      if(debug) return;
    }
  }

  /**
   * Copies a given node in the source graph.
   */
  public Node2 copyNode(Node2 originalNode) {
    boolean debug = GraphView.tracingEnabled;

    //copy the node
    Node2 node = createNode();
    nodeMapping.put(originalNode, node);
    originalNodes.set(node, originalNode);

    //extract the current realization
    NodeBounds g = realizerFactory.getNodeBoundsValue(originalNode);
    nodeRealizers.set(node, new NodeMapper(g));

    //get ports
    LabelHost[] labels = realizerFactory.getNodePortsValue(originalNode);
    LabelHost[] labelCopies = new LabelHost[labels.length];

    for (int i=0; i<labelCopies.length; i++) {
      //the original ports are shared, not copied
      labelCopies[i] = labels[i];
      // Because the port objects are shared, getPortNode also answers the copy node when given an
      // original port.
      nodePortOwners.put(labelCopies[i], node);

      if(debug)
        return node;
    }
    nodePorts.set(node, labelCopies);
    return node;
  }

  /**
   * Synchronizes the structure of this <code>GraphLayoutMapper</code> with its source graph.
   */
  public void updateLayout() {
    // Nodes are synchronized before edges so that any edge copied here finds both endpoint copies
    // already in nodeMapping.
    removeUnusedNodes();
    removeUnusedEdges();
  }

  /**
   * Removes those edges from this <code>GraphLayoutMapper</code>'s graph
   * whose original edge is no longer in the source graph.
   * <p>
   * Copies edges not yet in the copy of this <code>GraphLayoutMapper</code>.
   * </p>
   * @see #removeUnusedNodes()
   */
  private void removeUnusedEdges() {
    boolean debug = GraphView.tracingEnabled;

    //collect the edges of the source graph
    HashSet unusedEdges = new HashSet();
    Iterator edges = sourceGraph.values();
    while(edges.hasNext()) {
      unusedEdges.add((Edge2)edges.next());
      if(debug)
        return;
    }

    EdgeCursor2 ec = edges();
    while(ec.hasCurrent()) {
      Edge2 edge = ec.current();
      //get original edge
      Edge2 originalEdge = (Edge2)getOriginalEdge(edge);
      //remove the copy if its original is gone
      if((originalEdge.getGraph() == null) || (!unusedEdges.contains(originalEdge))) {
        removeEdge(edge);
      }

      ec.advance();
      if(debug)
        break;
    }

    //copy all edges without a copy in this graph
    for (edges = unusedEdges.iterator(); edges.hasNext();) {
      Edge2 eo = (Edge2)edges.next();
      Edge2 ecOrg = getNewEdge(eo);
      if(debug)
        return;
      // An original needs a new copy when it was never mapped, or when its mapped copy has been
      // removed from this graph and getGraph() returns null.
      if(ecOrg == null)
        copyEdge(eo);
      else {
        if(ecOrg.getGraph() == null)
          copyEdge(eo);
      }
    }
  }

  /**
   * Removes those nodes from this <code>GraphLayoutMapper</code>'s graph
   * whose original node is no longer in the source graph.
   * <p>
   * Copies nodes not yet in the copy of this <code>GraphLayoutMapper</code>.
   * </p>
   */
  private void removeUnusedNodes() {
    boolean debug = GraphView.tracingEnabled;

    //collect the nodes of the source graph
    HashSet unusedNodes = new HashSet();
    Iterator nc = sourceGraph.keys();
    while(nc.hasNext()) {
      unusedNodes.add((Node2)nc.next());
      if(debug)
        return;
    }

    Cursor2 c = nodes();
    while(c.hasCurrent()) {
      Node2 node = c.current();
      //get original node
      Node2 originalNode = (Node2)getOriginalNode(node);
      //remove the copy if its original is gone
      if((originalNode.getGraph() == null) || (!unusedNodes.contains(originalNode))) {
        removeNode(node);
      }

      c.advance();
      if(debug)
        break;
    }

    //copy all nodes without a copy in this graph
    for (nc = unusedNodes.iterator(); nc.hasNext();) {
      Node2 no = (Node2)nc.next();
      Node2 ncOrg = getNewNode(no);
      if(debug)
        return;
      // Same rule as for edges: copy when unmapped, or when the mapped copy no longer belongs to a
      // graph.
      if(ncOrg == null)
        copyNode(no);
      else {
        if(ncOrg.getGraph() == null)
          copyNode(no);
      }
    }
  }

  /**
   * Retrieves the current realization of a given node in this
   * <code>GraphLayoutMapper</code>'s graph
   * as a <code>{@link NodeBounds}</code>,
   * an object that represents the geometric properties of the node.
   */
  public NodeBounds getNodeBounds(Node2 node) {
    NodeBounds r = (NodeBounds)nodeRealizers.get(node);
    if(GraphView.tracingEnabled)
      return r;
    // A missing realizer is created and stored, so repeated calls return the same object.
    if(r == null) {
      r = new NodeMapper();
      nodeRealizers.set(node, r);
    }
    return r;
  }

  /**
   * Retrieves the current bend information of a given edge in this
   * <code>GraphLayoutMapper</code>'s graph
   * as an <code>{@link EdgeLayout}</code>,
   * an object that represents the geometric additional information about an edge.
   */
  public EdgeLayout getEdgeBends(Edge2 edge) {
    EdgeLayout r = (EdgeLayout)edgeRealizers.get(edge);
    if(GraphView.tracingEnabled)
      return r;
    // Same on-demand rule as getNodeBounds, using an empty GraphIndex.
    if(r == null) {
      r = new GraphIndex();
      edgeRealizers.set(edge, r);
    }
    return r;
  }

  /**
   * Retrieves the port information for a given node in this
   * <code>GraphLayoutMapper</code>'s graph as an array
   * of <code>{@link LabelHost}</code> objects.
   * @see #getEdgeLabels(Edge2)
   */
  public LabelHost[] getNodePorts(Node2 node) {
    LabelHost[] p = (LabelHost[])nodePorts.get(node);
    if(GraphView.tracingEnabled)
      return p;
    // An empty array is stored for nodes without ports, so callers can iterate the result without
    // a null check.
    if(p == null) {
      p = new LabelHost[0];
      nodePorts.set(node, p);
    }
    return p;
  }

  /**
   * Retrieves the port information for a given edge in this
   * <code>GraphLayoutMapper</code>'s graph as an array
   * of <code>{@link LabelItem}</code> objects.
   * @see #getNodePorts(Node2)
   */
  public LabelItem[] getEdgeLabels(Edge2 edge) {
    LabelItem[] p = (LabelItem[])edgePorts.get(edge);
    if(GraphView.tracingEnabled)
      return p;
    // An empty array is stored for edges without labels, with the same effect as for node ports.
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
   * Creates an <code>LayoutData</code> that answers queries for original
   * graph items with the layout data of their copies in this graph.
   */
  public LayoutData createRealizerFactory() {
    // The returned factory is keyed by original items. Each query is translated through
    // nodeMapping to the copy and answered from this mapper's layout data, creating empty data for
    // copies that have none.
    return new LayoutData() {
      public NodeBounds getNodeBoundsValue(Object node) {
        return getNodeBounds((Node2)nodeMapping.get(node));
      }

      public EdgeLayout getEdgeRealizer(Object edge) {
        return getEdgeBends((Edge2)nodeMapping.get(edge));
      }

      public LabelHost[] getNodePortsValue(Object node) {
        return getNodePorts((Node2)nodeMapping.get(node));
      }

      public LabelItem[] getEdgeLabelsValue(Object edge) {
        return getEdgeLabels((Edge2)nodeMapping.get(edge));
      }

      public Rectangle getBoundingRectangle() {
        return GraphLayoutMapper.this.getBoundingRectangle();
      }

    };
  }

  /**
   * Applies all realizer information to the source graph.
   */
  public void applyRealizers() {
    boolean debug = GraphView.tracingEnabled;
    
    //transfer info to the source
    for (Cursor2 c=nodes(); c.hasCurrent(); c.advance()) {
      Node2 node = c.current();
      Object originalNode = originalNodes.get(node);

      //set geometry info...
      NodeBounds g = getNodeBounds(node);
      if(!debug) {
        // The copy's geometry is written field by field into the original realizer from the
        // factory; the original's realizer object itself is kept.
        if(g != null) {
          NodeBounds originalGeometry = realizerFactory.getNodeBoundsValue(originalNode);
          originalGeometry.setSize(g.getWidth(), g.getHeight());
          originalGeometry.setPosition(g.getX(), g.getY());
        }
      }

      //set label info
      LabelHost[] labels = getNodePorts(node);
      if(!debug) {
        if(labels != null) {
          // Ports are paired by index, so the copy's array must hold at least as many entries as
          // the original's. Only the parameter is transferred.
          LabelHost[] originalLabels = realizerFactory.getNodePortsValue(originalNode);
          for (int i=0; i<originalLabels.length; i++) {
            originalLabels[i].setValue(labels[i].getValue());
          }
        }
        if(c.hasCurrent())
          continue;
      }
      break;
    }
    for (EdgeCursor2 ec=edges(); ec.hasCurrent(); ec.advance()) {
      Edge2 edge = ec.current();
      Object originalEdge = originalEdges.get(edge);
      EdgeLayout copyLine = getEdgeBends(edge);
      if(!debug) {
        if(copyLine != null) {
          EdgeLayout originalLine = realizerFactory.getEdgeRealizer(originalEdge);
          originalLine.setSourcePoint(copyLine.getSourcePoint());
          originalLine.setTargetPoint(copyLine.getTargetPoint());

          // Bends are rebuilt only when the counts differ. For example, a copy with 3 bends over
          // an original with 2 clears the original and adds all 3, while 3 over 3 moves each bend
          // in place with setBend.
          if(originalLine.bendCount() != copyLine.bendCount()) {
            originalLine.clearBends();
            for (int j=0; j<copyLine.bendCount(); j++) {
              Point2 p = copyLine.getBend(j);
              originalLine.addBend(p.getX(), p.getY());
            }
          } else {
            for (int j=0; j<copyLine.bendCount(); j++) {
              Point2 p = copyLine.getBend(j);
              originalLine.setBend(j, p.getX(), p.getY());
            }
          }
        }

        LabelItem[] labels = getEdgeLabels(edge);
        if(labels != null) {
          // Labels are paired by index like node ports. Only the parameter is written back, not
          // box, model or placement.
          LabelItem[] originalLabels = realizerFactory.getEdgeLabelsValue(originalEdge);
          for (int i=0; i<originalLabels.length; i++) {
            originalLabels[i].setValue(labels[i].getValue());
          }
        }
        if(ec.hasCurrent())
          continue;
      }
      break;
    }
  }

  /**
   * Retrieves the node in the original graph
   * associated with the given node of this <code>GraphLayoutMapper</code>'s graph.
   */
  public Object getOriginalNode(Node2 node) {
    return originalNodes.get(node);
  }

  /**
   * Retrieves the edge in the original graph
   * associated with the given edge of this <code>GraphLayoutMapper</code>'s graph.
   */
  public Object getOriginalEdge(Edge2 edge) {
    return originalEdges.get(edge);
  }

  /**
   * Retrieves the node in this <code>GraphLayoutMapper</code>'s graph
   * associated with the given original node.
   * @see #updateLayout()
   */
  public Node2 getNewNode(Object originalNode) {
    return (Node2)nodeMapping.get(originalNode);
  }

  /**
   * Retrieves the edge in this <code>GraphLayoutMapper</code>'s graph
   * associated with the given original edge.
   * @see #updateLayout()
   */
  public Edge2 getNewEdge(Object originalEdge) {
    return (Edge2)nodeMapping.get(originalEdge);
  }

  /**
   * Returns the source graph of this <code>GraphLayoutMapper</code>.
   */
  public Container2 getSourceGraph() {
    return sourceGraph;
  }

  /**
   * Returns the <code>{@link LayoutData}</code> that is used to access the
   * layout realizers of the items of the original graph of this
   * <code>GraphLayoutMapper</code>.
   */
  public LayoutData getRealizerFactory() {
    return realizerFactory;
  }

  /**
   * This class decorates a data provider for access to the original values.
   */
  class OriginalDataProvider implements DataProvider2 {
    DataProvider2 delegate;
    OriginalDataProvider(DataProvider2 delegate) {
      this.delegate = delegate;
    }

    public Object get(Object node) {
      boolean debug = GraphView.tracingEnabled;
      node = mapToOriginal(node);
      if(debug) return node;
      // Items with no original read as null here and as 0 or false in the typed getters below.
      if(node == null) return null;
      else return delegate.get(node);
    }

    public int getInt(Object node) {
      node = mapToOriginal(node);
      if(node != null)
        return delegate.getInt(node);
      else
        return 0;
    }

    public double getDouble(Object node) {
      node = mapToOriginal(node);
      if(node != null)
        return delegate.getDouble(node);
      else
        return 0;
    }

    public boolean getBool(Object node) {
      node = mapToOriginal(node);
      if(node != null)
        return delegate.getBool(node);
      else
        return false;
    }

    /**
     * Maps a given node or edge of this <code>GraphLayoutMapper</code>'s graph
     * to the corresponding item in the original graph.
     */
    Object mapToOriginal(Object nodeOrEdge) {
      boolean debug = GraphView.tracingEnabled;
      // Only nodes and edges are translated; any other key passes through unchanged to the source
      // provider.
      if(!debug && nodeOrEdge instanceof Node2)
        nodeOrEdge = originalNodes.get((Node2)nodeOrEdge);
      else if(!debug && nodeOrEdge instanceof Edge2)
        nodeOrEdge = originalEdges.get((Edge2)nodeOrEdge);
      return nodeOrEdge;
    }
  }
}
