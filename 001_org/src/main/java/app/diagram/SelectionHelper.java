package app.diagram;

import app.diagram.editor.DiagramController;
import app.table.ChangeListener2;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Event;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.DelegatingDataMap;
import app.util.PropertyAdapter;

/**
 * Helper class used to implement selection operations.
 */
public abstract class SelectionHelper {

  // this class cannot be instantiated
  private SelectionHelper() {}

  /**
   * Set all ModelItems of the model graph selected, including directly connected PortRealizers
   */
  public static void selectAllNodes (DiagramGraph g) {
    Node2 v;
    for (Cursor2 nc = g.nodes(); nc.hasCurrent(); nc.advance()) {
      v = nc.current();
      selectNode(g, v);
    }
  }

  /**
   * Selects the specified item and the PortRealizers directly connected to it
   */
  public static void selectNode (DiagramGraph g, Node2 v) {
    // Ports on every edge at v are selected, whatever the selection state of the edge's other end.
    g.setNodeSelected(v, true);
    Edge2 e;
    PortHolder pc;
    EdgeCursor2 ec = v.edges();
    while (ec.hasCurrent()) {
      e = ec.current();
      if (g.getRealizer(e).pointCount() > 0) {
        pc = g.getRealizer(e).getLabelCursor();
        while (pc.hasCurrent()) {
          pc.getPort().setSelected(true);
          pc.advance();
        }
      }
      ec.advance();
    }
  }

  /**
   * Deselects the specified item and the PortRealizers directly connected to it
   */
  public static void deselectNode (DiagramGraph g, Node2 v) {
    g.setNodeSelected(v, false);
    Edge2 e;
    PortHolder pc;
    EdgeCursor2 ec = v.edges();
    while (ec.hasCurrent()) {
      e = ec.current();
      if (g.getRealizer(e).pointCount() > 0) {
        pc = g.getRealizer(e).getLabelCursor();
        while (pc.hasCurrent()) {
          pc.getPort().setSelected(false);
          pc.advance();
        }
      }
      ec.advance();
    }
  }

  /**
   * Create a DataProvider reporting the selection state of the nodes and edges of the graph
   */
  public static DataProvider2 createProvider (DiagramGraph g) {
    return new CompositeAccessor(
      SelectionHelper.createNodeAccessor(g),
      SelectionHelper.createEdgeAccessor(g));
  }


  /**
   * The returned accessor reads and writes node selection and casts its argument to Node2, so any
   * other object fails with a ClassCastException.
   */
  public static Storage2 createNodeAccessor (DiagramGraph g) {
    return new EdgeBoolAccessor(g);
  }

  /**
   * The returned accessor reads and writes edge selection and casts its argument to Edge2, so any
   * other object fails with a ClassCastException.
   */
  public static EdgeMap2 createEdgeAccessor (DiagramGraph g) {
    return new NodeBoolAccessor(g);
  }

  /**
   * Collects the elements that move together with the selected nodes of the model graph <code>g</code>:
   * unselected neighbours go to <code>lm</code>, the nodes of the trails following selected nodes go to
   * <code>lx</code> and the movable PortRealizers on connected edges go to <code>pv</code>.
   * Does nothing if the graph has no controller.
   */
  public static void collectElements (DiagramGraph g, NodeList2 lm, NodeList2 lx, LabelList pv) {
    // Without a controller nothing is collected and the lists are left unchanged.
    DiagramController lc = DiagramController.forGraph(g);
    if (lc == null) {
      return;
    }
    // marks nodes that have already been collected
    final boolean[] mi = new boolean[g.nodeCount()];
    Node2 v, x;

    for (Cursor2 ni = g.nodes(); ni.hasCurrent(); ni.advance()) {
      v = ni.current();
      if (g.isNodeSelected(v)) {

        if (lc.isLinked(v) && !mi[v.index()]) {
          SelectionHelper.collectNeighbors(lc, g, v, v, lm, pv, mi);
        }

        // The trail starts after v, so v itself is never added to lx. lx is not null-checked and
        // must be given whenever a selected node has a linked successor.
        x = lc.nextLinked(v);
        while (lc.isLinked(x)) {
          if (!mi[x.index()]) {
            lx.add(x);
            mi[x.index()] = true;
          } else {
            // we are done, this part of the trail is already marked
            break;
          }
          x = lc.nextLinked(x);
        }
      }
    }
  }

  private static void collectNeighbors(DiagramController lc, DiagramGraph g, Node2 ref, Node2 v, NodeList2 lm,
      LabelList pv, boolean[] mi) {
    collectNeighbors(lc, g, ref, v, lm, pv, mi, new boolean[g.nodeCount()]);
  }

  private static void collectNeighbors(DiagramController lc, DiagramGraph g, Node2 ref, Node2 v, NodeList2 lm,
      LabelList pv, boolean[] mi, boolean[] seen) {
    seen[v.index()] = true;
    // determine movable neighbours
    Node2 n;
    for (Cursor2 pc = lc.neighbors(v); pc.hasCurrent(); pc.advance()) {
      n = pc.current();

      // add nonselected neighbours to the list
      if (lm != null) {
        if (!mi[n.index()] && !g.isNodeSelected(n)) {
          lm.add(n);
          mi[n.index()] = true;
        }
      }

      // follow linked neighbours recursively
      if (lc.isLinked(n) && !seen[n.index()]) {
        // Recursion continues through linked neighbours not yet visited from ref, whether or not they are already marked.
        // ref stays the originally selected node, so the side test below is made against it.
        collectNeighbors(lc, g, ref, n, lm, pv, mi, seen);
      }

      // insert all PortRealizers on connected edges on the moving side of the Node
      if (pv != null) {
        Edge2 e;
        for (e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
          EdgeRealizer2 er = g.getRealizer(e);
          // Only unselected points on edges that the controller places on ref's side are added. A port
          // can be added again if its node is reached more than once.
          if (er.pointCount() > 0 && // if edge has port realizers,
              lc.isOnSide(ref, e.index())) // that are located on this side
          {
            for (PortHolder ni = er.getLabelCursor(); ni.hasCurrent(); ni.advance()) {
              if (!ni.getPort().isSelected()) // add all points that are not selected (the selection moves those)
              {
                pv.add(ni.getPort());
              }
            }
          }
        }
      }
    }
  }

  /**
   * Return <code>true</code> if no ModelItems are currently selected.
   */
  public static boolean noNodesSelected (DiagramGraph g) {
    // An empty graph counts as having nothing selected.
    for (Cursor2 dc = g.nodes(); dc.hasCurrent(); dc.advance()) {
      if (g.isNodeSelected(dc.current())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Return <code>true</code> if no EdgeRealizers are currently selected.
   */
  public static boolean noEdgesSelected (DiagramGraph g) {
    for (EdgeCursor2 de = g.edges(); de.hasCurrent(); de.advance()) {
      if (g.isEdgeSelected(de.current())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Helper class used to implement selection notification.
   * <p>
   * Derived classed must override {@link #onSelectionChanged(DiagramGraph)} to handle
   * selections.
   */
  public static class SelectionEventHandler implements GraphSelectionListener, ChangeListener2 {

    int nestingDepth = 0;
    boolean pending = false;

    /**
     * This method is invoked when the selection of the graph changes. Notification is
     * postponed while a batch of changes is in progress.
     */
    public void onGraph2DSelectionEvent(ShapeEvent event) {
      // The flag is set before the depth check, so a change arriving inside a batch is remembered
      // for the batch's end.
      pending = true;
      if (nestingDepth != 0) {
        return;
      }
      onSelectionChanged(event.getDiagram());
      // If the hook throws, pending stays set and the next end of a batch reports again.
      pending = false;
    }

    /**
     * This method is invoked when one of the registered event generators notifies change of the graph. The
     * method will invoke {@link #onSelectionChanged(DiagramGraph)} if the change of selection state is detected,
     * postponing it until the end of a batch of changes.
     */
    public void onChange(Event event) {
      switch (event.getType()) {
        // These event types count as selection changes. Other types, apart from the batch markers,
        // are ignored.
        case Event.NODE_CREATED:
        case Event.EDGE_CREATED:
        case Event.NODE_REMOVED:
        case Event.EDGE_REMOVED:
        case Event.NODE_REINSERTED:
        case Event.EDGE_REINSERTED:
        case Event.SUBGRAPH_INSERTED:
        case Event.SUBGRAPH_REMOVED:
          pending = true;
          if (nestingDepth != 0) {
            return;
          }
          onSelectionChanged((DiagramGraph)event.getGraph());
          pending = false;
          break;

        // Types 12 and 13 open and close a batch. Both handlers share the same depth counter and
        // pending flag.
        case Event.PRE_EVENT:
            {
              ++nestingDepth;
              break;
            }

        case Event.POST_EVENT:
            {
              --nestingDepth;
              // An inner batch, or a batch that brought no change, ends without a call. Otherwise the hook fires once
              // for the whole batch.
              if (nestingDepth != 0 || !pending) {
                return;
              }
              onSelectionChanged((DiagramGraph)event.getGraph());
              pending = false;
              break;
            }
      }
    }

      /**
       * Hook method to handle selection notifications.
       * This is the implementation of selection notification.
       * @param g
       */
    protected void onSelectionChanged (DiagramGraph g) {
    }
  }

  /**
   * This DataProvider delegates requests to the given DataProviders depending on
   * whether the supplied argument is an instance of the {@link Node2} or {@link Edge2}
   * interface.
   */
  private static final class CompositeAccessor implements DataProvider2 {
    private Storage2 nodeProvider;
    private EdgeMap2 edgeProvider;

    CompositeAccessor (Storage2 nodeProvider, EdgeMap2 edgeProvider) {
      this.nodeProvider = nodeProvider;
      this.edgeProvider = edgeProvider;
    }

    public Object get (Object dataHolder) {
      // Node2 is tested first. An object that is neither a node nor an edge yields null, false or
      // 0 from these getters.
      if (dataHolder instanceof Node2) {
        return nodeProvider.get(dataHolder);
      } else if (dataHolder instanceof Edge2) {
        return edgeProvider.get(dataHolder);
      }
      return null;
    }

    public boolean getBool (Object dataHolder) {
      if (dataHolder instanceof Node2) {
        return nodeProvider.getBool(dataHolder);
      } else if (dataHolder instanceof Edge2) {
        return edgeProvider.getBool(dataHolder);
      }
      return false;
    }

    public double getDouble (Object dataHolder) {
      if (dataHolder instanceof Node2) {
        return nodeProvider.getDouble(dataHolder);
      } else if (dataHolder instanceof Edge2) {
        return edgeProvider.getDouble(dataHolder);
      }

      return 0;
    }

    
    public int getInt (Object dataHolder) {
      if (dataHolder instanceof Node2) {
        return nodeProvider.getInt(dataHolder);
      } else if (dataHolder instanceof Edge2) {
        return edgeProvider.getInt(dataHolder);
      }
      return 0;
    }
  }

  /**
   * This DataProvider allows to modify selection state of graph edges.
   */
  private static final class NodeBoolAccessor extends DelegatingDataMap {
    private DiagramGraph graph;

    NodeBoolAccessor (DiagramGraph graph) {
      this.graph = graph;
    }

    // Specified by DelegatingDataMap.
    public void setBool (Object dataPointOrHandle, boolean value) {
      graph.setEdgeSelected((Edge2)dataPointOrHandle, value);
    }

    // Specified by DelegatingDataMap.
    public boolean getBool (Object dataPointOrHandle) {
      return graph.isEdgeSelected((Edge2)dataPointOrHandle);
    }
  }
  
  /**
   * This DataProvider allows to modify selection state of graph nodes.
   */
  private static final class EdgeBoolAccessor extends PropertyAdapter {
    private DiagramGraph graph;

    EdgeBoolAccessor (DiagramGraph graph) {
      this.graph = graph;
    }

    // Specified by PropertyAdapter.
    public void setBool (Object dataPointOrHandle, boolean value) {
      graph.setNodeSelected((Node2)dataPointOrHandle, value);
    }

    // Specified by PropertyAdapter.
    public boolean getBool (Object dataPointOrHandle) {
      return graph.isNodeSelected((Node2)dataPointOrHandle);
    }
  }

}
