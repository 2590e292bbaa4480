package app.planar;

import app.table.EdgeList;

/** A stage that processes a planar layout graph and returns the edges
 computed for it.*/

public interface LayoutStage {
  
  public void layout(Graph2Wrapper g);  
  /**
   * Call layout before this; HierarchicLayouter throws otherwise.
   */
  public EdgeList getPlanarEdges();
  
}// LayoutStage
