package layout.tree;

import app.table.DataMap;
import app.table.DataProvider2;
import app.table.Node2;
import app.layout.GraphView;

/**
 * Offers methods to place edges that are commonly used.
 */
public interface LayoutBase {

  // port placement directions
  static final byte UNDEFINED = -2;
  /**
   * The directions are the byte values 0 to 3. UNDEFINED and NONE lie below them, so a negative
   * value never names one of the four directions.
   */
  static final byte NONE = -1;
  static final byte LEFT = 0;
  static final byte RIGHT = 1;
  static final byte UP = 2;
  static final byte DOWN = 3;
  
  
  /** 
   * Routes the edges of node u, handing the results to the given consumer.
   */
  void routeEdge(Node2 u, DataMap acc);

  /** 
   * Routes an edge from the source data to the target data in the given direction.
   */
  EdgeRouting.EdgeRoute placeEdge(DataProvider2 source, DataProvider2 target, GraphView g, Node2 n, byte directions);

  /** Builds a connector for the given node using the given router. */
  Connector createConnector(EdgeRouting router, GraphView g, Node2 e);
}
