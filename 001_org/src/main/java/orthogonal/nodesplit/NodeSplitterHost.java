package orthogonal.nodesplit;

import app.layout.planar.Graph2;

/** 
 * Host for splitting nodes of a layout graph.
 */
public interface NodeSplitterHost
{
  /** Data key for the node faces. */
  String nodeFacesKey = "y.layout.orthogonal.general.NodeSplitter.NODE_FACES";

  /**
   * Store a reference to the layout graph.
   */
  void attachGraph( Graph2 g );

  /**
   * Set the number of segments the node is split into.
   *
   * @param count the number of segments.
   */
  void setSplitCount( int count );

  /**
   * The topology of the graph is about to be changed.
   */
  void reset();

  /**
   * Return the graph which has been last attached.
   * @return the graph.
   */
  Graph2 getGraph();

  /**
   * Asks the host to perform the topology update.
   */
  void commit();
}
