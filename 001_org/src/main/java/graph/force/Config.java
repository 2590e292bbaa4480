package graph.force;

import app.flow.LayoutBuilder;
import app.table.Cursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;

/**
 * The default sequencer of the circular layout: the nodes in depth-first order, so that the
 * nodes of a path or a cycle follow each other around the circle.
 */
class Config extends app.flow.Config implements LayoutBuilder {
  private NodeList2 order;

  public Cursor2 createResult(Graph2 g) {
    order = new NodeList2();
    run(g);
    return order.cursor();
  }

  protected void visitNode(Node2 v, int dfsNumber) {
    order.add(v);
  }
}
