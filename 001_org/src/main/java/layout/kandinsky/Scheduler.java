package layout.kandinsky;

import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import java.util.ArrayList;
import orthogonal.nodesplit.NodeFilter;

/**
 * The phase base of the Kandinsky orthogonalization: process builds a subclass's flow network
 * (assignBends), whose cheapest flow the solver finds, and reads the angles and bends of the
 * representation back from that flow (computeCost), each edge's bends into the given map.
 */
public abstract class Scheduler {
  protected static final Integer zeroCost = Integer.valueOf(0);

  /** The orthogonal representation and its graph. */
  protected NodeFilter graph;
  protected Graph2 context;

  /** Network arcs kept per edge of the graph between assignBends and computeCost. */
  protected EdgeMap2 forwardEdges, backwardEdges, labels, reverseLabels, leftLabels;
  /** The chains of label arcs around a node, per network arc. */
  protected EdgeMap2 nextEdges, previousEdges;
  protected int orderCost;
  protected boolean onlyHighDegree;
  protected FlowSolver solver = new SimplexSolver();
  private double cost;

  public void setNodeFilter(NodeFilter filter) {
    graph = filter;
    context = filter.getGraph();
  }

  /** With true only nodes of in-degree above 4 get a column of label arcs. */
  public void setActive(boolean onlyHighDegree) {
    this.onlyHighDegree = onlyHighDegree;
  }

  /** The cost of the flow of the last process. */
  public int getCost() {
    return (int) cost;
  }

  protected abstract int assignBends(Graph2 source, EdgeMap2 assignedBends, ArrayList firstBends,
      Node2[] s_t, Storage2 nodeTexts, ArrayList result);

  protected abstract double computeCost(Graph2 source, int maxLength, EdgeMap2 segmentDirs,
      Node2[] S_T, ArrayList orderInformation, ArrayList columnInfos, EdgeMap2 positions,
      Storage2 nodeTexts);

  protected void process(EdgeMap2 bendMap) {
    Graph2 network = new Graph2();
    EdgeMap2 costs = network.createEdgeMap();
    Storage2 texts = network.createNodeMap();
    ArrayList bends = new ArrayList();
    ArrayList columns = new ArrayList();
    Node2[] st = new Node2[2];
    orderCost = 0;
    int supply = assignBends(network, costs, bends, st, texts, columns);
    cost = computeCost(network, supply, costs, st, bends, columns, bendMap, texts);
  }

  /** Appends count times c. */
  protected static void append(StringBuffer buffer, int count, char c) {
    for (int i = 0; i < count; i++) {
      buffer.append(c);
    }
  }
}
