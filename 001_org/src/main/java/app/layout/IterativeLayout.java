package app.layout;

import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Edge2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;

/**
 * Layout stage that hides parallel edges while the core layout algorithm
 * runs and lays them out as groups afterwards.
 */
public class IterativeLayout extends LayoutAlgorithm
{
  boolean directed = false;
  private boolean snapToGrid = false;
  private double maxDisplacement = 20;
  private double damping = 0.1d;
  private boolean interactive = true;
  // ----- protected instance control variables --------------------------------

  /**
   * The spring length used when laying out the parallel edge groups.
   */
  protected double springLength;

  /**
   * The edges that are not yet restored after layout is complete.
   */
  protected EdgeList pending;

  /**
   * Maps edges to their parallel edgeGroup.
   */
  public EdgeMap2 mapping;

  public static int counter = 0;

  /**
   * Constructs a new layout with the specified core layout algorithm.
   * @param coreLayouter the core layout algorithm
   */
  public IterativeLayout( Layouter2 coreLayouter )
  {
    this();
    setCoreLayouter( coreLayouter );
  }

  /**
   * Constructs a new layout with default settings.
   */
  public IterativeLayout()
  {
    pending = new EdgeList();
    springLength = 10;
  }

  /**
   * If set to true only outgoing edges of a node are considered
   * when looking for parallel edges.
   * Otherwise the graph is treated as undirected.
   */
  public boolean isDirected()
  {
    return directed;
  }

  /**
   * If set to true only outgoing edges of a node are considered
   * when looking for parallel edges.
   * Otherwise the graph is treated as undirected.
   */
  public void setDirected( boolean directed )
  {
    this.directed = directed;
  }

  /**
   * @see #getSpringLength
   */
  public void setSpringLength( double length )
  {
    this.springLength = length;
  }

  /**
   * @return the effective spring lengths.
   * @see #setSpringLength
   */
  public double getSpringLength()
  {
    return springLength;
  }

  /**
   * Lays out the graph with the core layout algorithm while parallel edges
   * are hidden and lays out the parallel edge groups afterwards.
   * @param graph the graph that is to be laid out.
   */
  public void layout( GraphView  graph )
  {
    // Edges are restored before applyPositions, so every group member is back in the graph when
    // its group is laid out; the map is disposed at the end of each run.
    mapping = graph.createEdgeMap();
    mergeParallelEdges( graph );
    doLayoutCore( graph );
    restoreEdges( graph );
    applyPositions( graph, mapping );
    graph.disposeEdgeMap( mapping );
  }

  /**
   * @return whether the layout can be applied to the graph with its
   * parallel edges hidden.
   */
  public boolean canLayout( GraphView graph )
  {
    // Without a core layouter the graph is not touched. Otherwise the merge is undone and the map
    // disposed before returning, so the graph keeps all its edges.
    if ( getCoreLayouter() == null )
      return true;
    mapping = graph.createEdgeMap();
    mergeParallelEdges( graph );
    boolean result = canLayoutCore( graph );
    restoreEdges( graph );
    graph.disposeEdgeMap( mapping );
    return result;
  }

  protected void applyPositions( GraphView graph, EdgeMap2 edgeGroups )
  {
    for ( EdgeCursor2 cursor = graph.edges(); cursor.hasCurrent(); cursor.advance() )
    {
      Edge2 gEdge = cursor.current();
      // Only the edge that stayed in the graph is a key; its list holds the hidden parallel edges.
      if ( edgeGroups.get( gEdge ) != null )
      {
        EdgeList edgeGroup = (EdgeList) edgeGroups.get( gEdge );
        // Loop groups are never snapped to the grid, whatever snapToGrid says.
        if ( gEdge.isSelfLoop() )
          Geometry.routeParallelEdges( graph,
                                                gEdge,
                                                edgeGroup,
                                                springLength,
                                                interactive,
                                                false,
                                                maxDisplacement,
                                                damping );
        else
          Geometry.routeParallelEdges( graph,
                                                gEdge,
                                                edgeGroup,
                                                springLength,
                                                interactive,
                                                snapToGrid,
                                                maxDisplacement,
                                                damping );
      }
    }
  }

  /**
   * Hides the edges that emerge from a node and have parallel edge with a
   * target neighbor that is shared with another edge emerging from the
   * specified node.
   */
  protected void mergeParallelEdges( Graph2 graph )
  {
    // neighbors maps a neighbour to the first edge from the current node that reaches it; that
    // edge stays and later ones are hidden. With directed set, a->b and b->a are never merged.
    // Hidden edges are gone from allEdges but share their neighbour with the kept edge, so the
    // clearing loop empties every entry before the next node.
    Storage2 neighbors = graph.createNodeMap();
    for ( Cursor2 nodes = graph.nodes(); nodes.hasCurrent(); nodes.advance() )
    {
      Node2 node = nodes.current();
      Edge2 parallelEdge = null;
      for ( EdgeCursor2 relatives =
            ( directed ? node.outEdges() : node.edges() );
            relatives.hasCurrent(); relatives.advance() )
      {
        Edge2 nextEdge = relatives.current();
        Node2 neighbor = nextEdge.opposite( node );
        parallelEdge = (Edge2) neighbors.get( neighbor );
        // An edge met again after being stored is not a parallel of itself.
        if ( nextEdge == parallelEdge )
          continue;
        if ( parallelEdge == null )
          neighbors.set( neighbor, nextEdge );
        else
        {
          if ( mapping.get( parallelEdge ) == null )
            mapping.set( parallelEdge, new EdgeList() );
          ( (EdgeList) mapping.get( parallelEdge ) ).add( nextEdge );
          pending.add( nextEdge );
          graph.removeEdge( nextEdge );
        }
      }

      // clear the neighbor entries of this node
      for ( EdgeCursor2 c = node.edges(); c.hasCurrent(); c.advance() )
        neighbors.set( c.current().opposite( node ), null );
    }
    graph.disposeNodeMap( neighbors );
  }

  private void restoreEdges( Graph2 graph )
  {
    // Drains pending completely, so the list is empty again for the next run.
    while ( !pending.isEmpty() )
    {
      graph.reinsertEdge( pending.pop() );
    }
  }

  public boolean isInteractive()
  {
    return this.interactive;
  }

  public void setInteractive( boolean interactive )
  {
    this.interactive = interactive;
  }

  public double getMaxDisplacement()
  {
    return this.maxDisplacement;
  }

  public void setMaxDisplacement( double maxDisplacement )
  {
    this.maxDisplacement = maxDisplacement;
  }

  public double getDamping()
  {
    return this.damping;
  }

  public void setDamping( double damping )
  {
    this.damping = damping;
  }

  /**
   * Indicates whether the parallel edge groups of non-loop edges
   * are snapped to the grid.
   * @return true if snapping to the grid is enabled.
   */
  public boolean isSnapToGrid()
  {
    return this.snapToGrid;
  }

  /**
   * Enables/disables snapping to the grid.
   * @param b specifies whether snapping to the grid is enabled.
   */
  public void setSnapToGrid( boolean b )
  {
    this.snapToGrid = b;
  }
}
