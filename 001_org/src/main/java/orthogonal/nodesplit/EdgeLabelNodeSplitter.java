package orthogonal.nodesplit;

import app.layout.GraphView;
import app.layout.LabelInfo;
import app.planar.PlanarFace;
import app.planar.EdgeRouteListener;
import app.layout.planar.Graph2;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Node2;
import app.table.Storage2;

import java.util.ArrayList;

/**
 * Splits edges so that every edge label gets its own dummy node.
 * After layout each label is moved to the position of its dummy node.
 */
public class EdgeLabelNodeSplitter implements EdgeRouteListener
{
  public static final Object edgeLabelRefKey = "EDGE_LABEL_REF";

  protected NodeFilter listener;
  protected Graph2 graph;
  protected GraphView layoutGraph;

  /**
   * Map edge segments to a list of label objects.
   */
  protected EdgeMap2 edgeSegments;

  /**
   * Map dummy nodes to edge labels.
   */
  protected Storage2 nodeInfo;
  protected boolean splitting = false;
  public static boolean flag;

  public void applyLayout ( Graph2 g, DataProvider2 labels )
  {
    Edge2 currentEdge;
    LabelInfo[] e_labels;

    // The bail-out flag is read once on entry, so a bail-out raised while this loop runs does not
    // stop it.
    boolean term = NodeFilter.bailOut;

    graph = g;
    layoutGraph = (GraphView)g.getView();
    edgeSegments = layoutGraph.newEdgeMap();
    nodeInfo = layoutGraph.newNodeMap();

    // register the dummy node labels on the layout graph
    layoutGraph.setData(edgeLabelRefKey, nodeInfo);

    // go through all edges and add all edge labels to custom edge data
    for ( EdgeCursor2 cy = layoutGraph.edges(); cy.valid(); cy.next() )
    {
      currentEdge = cy.edge();
      e_labels = (LabelInfo[]) labels.get ( currentEdge );
      if ( term ) {
        // An early return leaves the maps created but skips registering the route listener.
        return;
      }
      if ( e_labels != null )
      {
        // Labels are copied into a list owned by this splitter, so later merging and appending
        // change the copy and never the provider's array.
        ArrayList l_copy = new ArrayList ( e_labels.length );
        for ( int i = 0; i < e_labels.length; i++ )
        {
            l_copy.add ( e_labels[i] );
          if ( term ) {
            break;
          }
        }

        edgeSegments.put ( currentEdge, l_copy );
      }
      if ( term ) {
        break;
      }
    }

    graph.addRouteListener ( this );
  }

  /**
   * Sets the filter that receives the split counts and the placement
   * notifications.
   */
  public void setListener ( NodeFilter listener )
  {
    this.listener = listener;
  }

  /**
   * Clean up altered data structures on the layoutgraph and stop listening
   * to the graph.
   */
  public void dispose()
  {
    layoutGraph.removeData(edgeLabelRefKey);
    layoutGraph.disposeEdgeMap(edgeSegments);
    layoutGraph.disposeNodeMap(nodeInfo);
    graph.removeRouteListener(this);
  }

  /**
   * Reports the number of labels of every visible edge that has labels to the
   * listener as the edge's split count.
   */
  public void assignSplitCounts()
  {
    ArrayList segs;
    Edge2 edges[];

    edges = layoutGraph.getEdges ();

    int c;
    boolean term = NodeFilter.bailOut;
    int count1;
    int length = edges.length;
    Edge2 currentEdge;

    // While this is true, merge callbacks raised by setSegments give the labels to dummy nodes
    // instead of moving the list.
    splitting = true;
    for (c = 0; c < length; c++)
    {
      if (term)
      {
        break;
      }

      currentEdge = edges[c];

      if (!graph.isHidden(currentEdge))
      {
        segs = (ArrayList) edgeSegments.get(currentEdge);
        if (!term)
        {
          // Edge has no segments (labels)
          if (segs == null)
          {
            continue;
          }
        }
        count1 = segs.size ();
        // Edges whose label list is empty are not reported, so they get no split count.
        if (count1 != 0)
        {
          listener.setSegments (currentEdge, count1);
        }
      }
    }
    splitting = false;
    return;
  }

  /**
   * Moves each label to the position of its dummy node and notifies the
   * listener.
   */
  public void placeEdgeLabels()
  {
    LabelInfo labelInfo;
    Node2 currentNode;

    boolean term = NodeFilter.bailOut;

    Cursor2 cur = layoutGraph.nodes();

    for ( ; cur.valid(); cur.next () )
    {
      currentNode = cur.current ();
      // Only label dummy nodes have an entry here; all other nodes are skipped.
      labelInfo = (LabelInfo) nodeInfo.get(currentNode);

      if (!term)
      {
        if (labelInfo != null)
        {
          labelInfo.setPosition (
            layoutGraph.getNodeX (currentNode),
            layoutGraph.getNodeY (currentNode));

          listener.markDone(currentNode);
        }
      }
      else
      {
        break;
      }
    }
    return;
  }

  /**
   * Called when edges are merged: while splitting, the labels of root are
   * assigned to the dummy nodes, otherwise the label list is moved to the
   * last of the given edges.
   */
  public void mergeEdges(Edge2 root, Edge2[] deletedEdges)
  {
    if (!NodeFilter.bailOut)
      if (splitting)
      {
        // If a bail-out occurs during assignment, the list still moves to the last edge, so the
        // labels remain reachable.
        assignSegments (root, deletedEdges);
        if (NodeFilter.bailOut)
        {
          moveListToLastSegment (root, deletedEdges);
        }
        return;
      }
    moveListToLastSegment (root, deletedEdges);
  }

  public void moveListToLastSegment (
    Edge2 root, Edge2[] deletedEdges)
  {
    ArrayList segs;
    Edge2 lastEdge;

    segs = (ArrayList) edgeSegments.get ( root );
    if ( segs == null ) {
      return;
    }

    // This is the last of the given edges; for example, with 3 edges it is index 2. An empty array
    // throws here.
    lastEdge = deletedEdges[deletedEdges.length + 0 - 1];
    edgeSegments.put ( lastEdge, segs );
  }

  /**
   * Assign {@link app.layout.LabelInfo} objects to label dummy nodes.
   * @see LabelInfo
   * @param root the edge whose labels are assigned.
   * @param deletedEdges edges whose source nodes become the label dummy nodes.
   */
  public void assignSegments(Edge2 root, Edge2[] deletedEdges)
  {
    ArrayList segs;
    Edge2 currentEdge;
    LabelInfo currentLabel;
    Node2 dummy;

    segs = (ArrayList) edgeSegments.get(root);

    // iterate through edges and apply old labels, insert labels
    // also into data structure for later use
    for (int i = 0; i < segs.size(); i++)
    {
      currentEdge = deletedEdges[i];
      dummy = currentEdge.getSourceNode();
      graph.addNode(dummy);
      currentLabel = (LabelInfo) segs.get(i);

      nodeInfo.set(dummy, currentLabel);

      if (listener.getPlacement(root).isVertical())
      {
        // change node size
        layoutGraph.setNodeSize(
          dummy, currentLabel.getWidth(), currentLabel.getHeight());
      }
      else
      {
        layoutGraph.setNodeSize(
          dummy, currentLabel.getWidth(), currentLabel.getHeight());
      }
    }
  }

  /**
   * Merges the label lists of the given edges and stores the result for
   * destination.
   */
  public void splitEdge(Edge2[] origProc, Edge2 destination)
  {
    boolean term = NodeFilter.bailOut;

    ArrayList seg = null;
    ArrayList l2;
    for (int i = 0; i < origProc.length; i++)
    {
      l2 = (ArrayList)edgeSegments.get(origProc[i]);
      if (term) 
        return;
      if (l2 != null)
      {
        if (seg == null)
        {
          // The first non-null list becomes the accumulator, so later lists are appended to a list
          // that origProc[i] still maps to.
          seg = l2;
        }
        else
        {
          seg.addAll(l2);
        }
      }
    }
    // If no edge had labels, destination is mapped to null; after a bail-out nothing is stored.
    edgeSegments.put(destination, seg);
  }

  public void updateRoute(Edge2 edge, PlanarFace[] oldPath, PlanarFace[] newPath)
  {
  }

  public void restoreRoute(Edge2 edge, PlanarFace[] oldPath, PlanarFace[] newPath)
  {
  }

}
