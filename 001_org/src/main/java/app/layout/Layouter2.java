package app.layout;

/**
 * A layout algorithm: places the nodes, edges and labels of a layout graph in place.
 */
public interface Layouter2 {
  /** Key of the data provider that marks the selected nodes (boolean per node). */
  Object selectedNodesKey = "Layouter2.selectedNodesKey";
  /** Key of the data provider that marks the selected edges (boolean per edge). */
  Object selectedEdgesKey = "Layouter2.selectedEdgesKey";
  /** Debug switch read by the layouters; 0 is the working setting. */
  int controlFlag = 0;

  /** Whether this layouter can lay out the given graph. */
  boolean canLayout(GraphView graph);

  /** Lays out the given graph. */
  void layout(GraphView graph);
}
