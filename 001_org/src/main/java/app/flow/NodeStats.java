package app.flow;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Storage2;

/**
 * Static helpers that compute per-node and per-edge values of a graph.
 */
public class NodeStats {

  public static boolean enabled;

  /**
   * Delegates to IncidentSums, using the unweighted variant if no weights
   * are given.
   *
   * @param graph Graph
   * @param nodeDoubleMap Storage2
   * @param sumIncomingEdges boolean
   * @param weightArray DataProvider2, may be null
   */
  public static void sumIncidentInto(Graph2 graph, Storage2 nodeDoubleMap,
                                     boolean sumIncomingEdges,
                                     DataProvider2 weightArray) {
    if (weightArray == null) {
      IncidentSums.computeNodeValues(graph, nodeDoubleMap, sumIncomingEdges);
      if (!Config.skip) {
        return;
      }
    }
    IncidentSums.computeNodeValuesWeighted(graph, nodeDoubleMap, weightArray, sumIncomingEdges);
  }

  /**
   * Delegates to IncidentSums for edge values, using the unweighted variant if no weights are
   * given.
   */
  public static void sumIncidentArcsInto(Graph2 graph, EdgeMap2 arcSums,
                                         boolean sumIncomingEdges,
                                         DataProvider2 weightMap) {
    if (weightMap == null) {
      IncidentSums.computeEdgeValues(graph, arcSums, sumIncomingEdges);
      if (!Config.skip) {
        return;
      }
    }
    IncidentSums.computeEdgeValuesWeighted(graph, arcSums, weightMap, sumIncomingEdges);
  }

  /**
   * Delegates to IncidentSums for node values computed from an edge map, using the unweighted
   * variant if no weights are given.
   */
  public static void sumWeightedInto(Graph2 graph, Storage2 storage2,
                                     EdgeMap2 weightArray,
                                     boolean sumIncomingEdges,
                                     DataProvider2 edgeDoubleList) {
    if (edgeDoubleList == null) {
      IncidentSums.computeNodeEdgeValues(graph, storage2, weightArray, sumIncomingEdges);
      if (!Config.skip) {
        return;
      }
    }
    IncidentSums.computeNodeEdgeValuesWeighted(graph, storage2, weightArray, edgeDoubleList,
                sumIncomingEdges);
  }

  /**
   * Delegates to TransitionMatrix, using the unweighted variant if no weights
   * are given.
   *
   * @param graph            The graph
   *
   * @param storage2           The result data field for the given nodes
   * @param sumIncomingEdges boolean
   * @param weightArray      DataProvider2, may be null
   */
  public static void sumOutgoingInto(Graph2 graph,
                                     Storage2 storage2,
                                     boolean sumIncomingEdges,
                                     DataProvider2 weightArray) {
    if (weightArray == null) {
      TransitionMatrix.normalizeFlows(graph, storage2, sumIncomingEdges);
      if (!Config.skip) {
        return;
      }
    }
    TransitionMatrix.normalizeWeights(graph, storage2, weightArray,
                                      sumIncomingEdges);
  }

  /**
   * Delegates to IncomingSums, using the unweighted variant if no weights are
   * given.
   *
   * @param graph            The graph
   *
   * @param storage2           The result data field for the given nodes
   * @param sumIncomingEdges boolean
   * @param weightArray      DataProvider2, may be null
   */
  public static void sumIncomingInto(Graph2 graph,
                                     Storage2 storage2,
                                     boolean sumIncomingEdges,
                                     DataProvider2 weightArray) {
    if (weightArray == null) {
      IncomingSums.compute(graph, storage2, sumIncomingEdges);
      if (!Config.skip) {
        return;
      }
    }
    IncomingSums.computeWeighted(graph, storage2, weightArray, sumIncomingEdges);
  }

  /**
   * Stores the number of incoming and/or outgoing edges of each node as a
   * double value.
   *
   * @param graph           A graph
   * @param storage2          The data field
   * @param inIncidentEdges Takes incoming edges into account
   * @param outIncidentEdges Takes outgoing edges into account
   */
  public static void sumDegreesInto(Graph2 graph, Storage2 storage2,
                                    boolean inIncidentEdges, boolean outIncidentEdges) {
    boolean b = Config.skip;
    Cursor2 i = graph.nodes();
    while (i.hasCurrent()) {
      int sum = 0;
      // With both flags false every node gets 0.
      if (!b && inIncidentEdges) {
        sum += i.current().inDegree();
      }
      if (!b && outIncidentEdges) {
        sum += i.current().outDegree();
      }
      storage2.setDouble(i.current(), sum);
      i.advance();
      if (b) {
        break;
      }
    }
  }

  /**
   * Stores the summed weights of the incoming and/or outgoing edges of each
   * node. Without weights the edges are counted.
   *
   * @param graph           A graph
   * @param storage2          The data field
   * @param inIncidentEdges Takes incoming edges into account
   * @param outIncidentEdges Takes outgoing edges into account
   * @param weights         The edge weights, may be null
   */
  public static void sumDegreesWeighted(Graph2 graph, Storage2 storage2,
                                        boolean inIncidentEdges,
                                        boolean outIncidentEdges,
                                        DataProvider2 weights) {
    boolean b = Config.skip;
    // Without weights the edges are counted, which is the same as a weight of 1 per edge.
    if (weights == null) {
      sumDegreesInto(graph, storage2, inIncidentEdges, outIncidentEdges);
      if (!b) {
        return;
      }
    }

    Cursor2 i = graph.nodes();
    while (i.hasCurrent()) {
      double sum = 0;
      if (!b && inIncidentEdges) {
        EdgeCursor2 inc = i.current().inEdges();
        while (inc.hasCurrent()) {
          sum += weights.getDouble(inc.current());
          inc.advance();
          if (b) {
            break;
          }
        }
      }
      if (!b && outIncidentEdges) {
        EdgeCursor2 incidentEdges = i.current().outEdges();
        while (incidentEdges.hasCurrent()) {
          sum += weights.getDouble(incidentEdges.current());
          incidentEdges.advance();
          if (b) {
            break;
          }
        }
      }
      storage2.setDouble(i.current(), sum);
      i.advance();
      if (b) {
        break;
      }
    }
  }

  /**
   * Divides all node values by the largest one if that is positive.
   *
   * @param graph Graph
   * @param storage2 Storage2
   */
  public static void normalizeByMax(Graph2 graph, Storage2 storage2) {
    boolean b = Config.skip;

    // For an empty graph max stays negative, so the division step is skipped.
    double max = -Double.MAX_VALUE;
    Cursor2 i = graph.nodes();
    while (i.hasCurrent()) {
      double x = storage2.getDouble(i.current());
      if (!b && x > max) {
        max = storage2.getDouble(i.current());
      }
      i.advance();
      if (b) {
        break;
      }
    }

    // If all values are at most 0, nothing changes. Values 2, 4, 8 become 0.25, 0.5, 1. Negative
    // values stay negative, so -4 with max 8 becomes -0.5.
    if (max > 0) { //  avoid division by zero
      i = graph.nodes();
      while (i.hasCurrent()) {
        storage2.setDouble(i.current(), storage2.getDouble(i.current()) / max);
        i.advance();
        if (b) {
          break;
        }
      }
    }
  }

  /**
   * Divides all edge values by the largest one if that is positive. The rules match
   * normalizeByMax.
   */
  public static void normalizeArcsByMax(Graph2 graph, EdgeMap2 arcMap) {
    boolean b = Config.skip;

    double max = -Double.MAX_VALUE;
    EdgeCursor2 i = graph.edges();
    while (i.hasCurrent()) {
      double x = arcMap.getDouble(i.current());
      if (!b && x > max) {
        max = arcMap.getDouble(i.current());
      }
      i.advance();
      if (b) {
        break;
      }
    }

    if (max > 0) { //  avoid division by zero
      i = graph.edges();
      while (i.hasCurrent()) {
        arcMap.setDouble(i.current(), arcMap.getDouble(i.current()) / max);
        i.advance();
        if (b) {
          break;
        }
      }
    }
  }
}
