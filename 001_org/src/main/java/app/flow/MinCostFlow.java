/*
 * Computes a minimum cost flow that meets each node's supply or demand within arc bounds, using
 * capacity scaling with shortest augmenting paths found by a Dijkstra search on reduced costs.
 * `initialize` copies the provider values into arrays and `solve` transforms the problem: it turns
 * lower bounds into supplies, saturates and reverses negative-cost arcs, and adds expensive
 * uncapacitated arcs between the first node and every other node. Each scaling phase then
 * saturates or empties arcs by the sign of their reduced cost and augments from nodes with large
 * excess. `findAugmentingPath` also updates the node potentials used in both steps. Afterwards the
 * temporary arcs are removed, reversed arcs are restored, and the flow, potentials and total cost
 * are reported.
 */
package app.flow;

import app.avltree.BucketStructure;
import app.avltree.KeyedHeapQueue;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.GraphException;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.DoubleBoxer;
import app.util.Stopwatch;

/**
 * MinCostFlow computes a minimum cost flow with a capacity scaling algorithm.
 */
class MinCostFlow {
  /**
   * Solver state is kept in fields from one call of `solve` to the next, so an instance must not
   * be used by two solves at once.
   */
  private Graph2 graph;
  private int[] lowerCap;
  private int[] upperCap;
  private int[] cost;
  private int[] supply;

  /**
   * Per-node scratch array shared by `findAugmentingPath` and `checkNegativeCycle`; each of them
   * resets it to MAX_VALUE before use.
   */
  private int[] distance;
  private int[] potential;
  private int[] flow;

  private int arcCount;
  private int nodeCount;
  /**
   * Sum of positive supplies plus one; it replaces infinite upper capacities in `initialize`.
   */
  private int totalSupply;

  private Statistics statistics = new Statistics();
  private boolean debug = false;

  /**
   * Priority queue for the Dijkstra search; `heap` and `defaultHeap` together decide whether
   * `initialize` builds a fresh one.
   */
  private BucketStructure heap;
  private boolean defaultHeap = true;

  public MinCostFlow() {}

  public String getStatistics() {
    return statistics.toString();
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  /**
   * Once a queue is supplied here, `defaultHeap` stays false, so every later solve reuses this
   * queue instead of creating a `KeyedHeapQueue`.
   */
  public void setObserver(BucketStructure heap) {
    defaultHeap = false;
    this.heap = heap;
  }

  /**
   * Returns the sum of final flow times the original cost over the arcs, writes each arc's flow
   * into `flowMap` and, if given, writes node potentials shifted so the smallest is 0. Throws when
   * a temporary arc still carries flow, that is, when no feasible flow exists.
   */
  public int solve(Graph2 graph, DataProvider2 lowerProvider, DataProvider2 upperProvider,
                   DataProvider2 costProvider, DataProvider2 supplyProvider, EdgeMap2 flowMap,
                   Storage2 potentials) {
    statistics.reset();
    initialize(graph, lowerProvider, upperProvider, costProvider, supplyProvider);

    int maxPathCost = 0;
    int maxCap = 0;

/* INITIALIZATION */
    // get maximum path cost (for range calculation)
    // and the maximum capacity (need for arc scaling)
    EdgeCursor2 edges = this.graph.edges();
    while (edges.hasCurrent()) {
      int arc = edges.current().index();
      // get the maximum arc cost
      int cost = Math.abs(this.cost[arc]);
      if (cost > maxPathCost) {
        maxPathCost = cost;
      }
      // get the maximum capacity
      if (this.upperCap[arc] > maxCap) {
        maxCap = this.upperCap[arc];
      }
      edges.advance();
    }

    // The cost of the temporary arcs is the largest absolute arc cost times the node count; for
    // example, a largest cost of 9 with 5 nodes gives 45. This guard stops that product from
    // overflowing.
    if (maxPathCost > Integer.MAX_VALUE / this.nodeCount) {
      throw new RuntimeException("MinCostFlow Error: maxPathCost overflow!");
    }

    maxPathCost *= this.nodeCount;

    // connect the first node with every other node in both directions
      EdgeList spanningTree = new EdgeList();
      // These 2·(n−1) arcs give every node a path to every other node, so excess can always be
      // routed. Their high cost keeps the search from using them when real arcs will do.
      Node2 sink = this.graph.firstNode();
      for (Cursor2 c = this.graph.nodes(); c.hasCurrent(); ) {
          Node2 aux = c.current();
          if (aux != sink) {
              spanningTree.add(this.graph.createEdge(aux, sink));
              spanningTree.add(this.graph.createEdge(sink, aux));
          }
          c.advance();
      }

    // create and initialize data arrays
    this.arcCount = this.graph.edgeCount();
    this.potential = new int[this.nodeCount];
    this.flow = new int[this.arcCount];

    int[] excess = new int[this.nodeCount];
    Edge2[] parent = new Edge2[this.nodeCount];
    int[] capacity = new int[this.arcCount];
    int[] cost = new int[this.arcCount];
    int[] residualCapacity = new int[this.arcCount];

    // init supplies
    for (Cursor2 c = this.graph.nodes(); c.hasCurrent(); ) {
      int node = c.current().index();
      int balance = this.supply[node];
      int suppliesAbs = Math.abs(balance);

      // Node imbalances also enter `maxCap`, so the starting scale covers supplies that exceed
      // every arc capacity.
      if (suppliesAbs > maxCap) {
        maxCap = suppliesAbs;
      }
      excess[node] = balance;
      c.advance();
    }

    // get graph data and set some arcs to "infinite"
    // 1. the T arcs have maximum cost and capacity.
    edges = spanningTree.cursor();
    while (edges.hasCurrent()) {
      Edge2 t = edges.current();
      int tValue = t.index();
      capacity[tValue] = Integer.MAX_VALUE;
      cost[tValue] = maxPathCost;
      residualCapacity[tValue] = Integer.MAX_VALUE;
      edges.advance();
    }

    EdgeList negativeArcs = new EdgeList();

    for (edges = this.graph.edges(); edges.hasCurrent(); ) {
      Edge2 edge = edges.current();
      int index2 = edge.index();
      int u = edge.source().index();
      int u2 = edge.target().index();

      // 2. set the real arc data, the T arcs keep their values
      if (capacity[index2] != Integer.MAX_VALUE) {
        capacity[index2] = this.upperCap[index2];
        cost[index2] = this.cost[index2];

        // move the lower capacity into the supplies
        if (this.lowerCap[index2] != 0) {
          // A lower bound is removed by shipping it in advance. For an arc u→v with bounds 3..10,
          // u loses 3, v gains 3 and the arc keeps capacity 7. The 3 units are added back after
          // solving.
          excess[u] -= this.lowerCap[index2];
          excess[u2] += this.lowerCap[index2];
          capacity[index2] -= this.lowerCap[index2];
        }

        // copy capacity
        residualCapacity[index2] = capacity[index2];

        // 3. remove negative arcs
        if (cost[index2] < 0) {
          // A negative arc is saturated up front and then reversed with its cost negated, so every
          // arc seen by the search has a non-negative cost. For cost −4 and capacity 7, u loses 7,
          // v gains 7 and the arc becomes v→u with cost 4.
          negativeArcs.add(edge);
          excess[u] -= capacity[index2];
          excess[u2] += capacity[index2];
          cost[index2] = -cost[index2];
          // mirror as backward arc
          this.graph.reverseEdge(edge);
        }
      } // end 2.
      edges.advance();
    } // end edges

    int halveFactor = 1;

/* SCALING PHASE */
    // the scaling factor starts at the first power of two above maxPathSize
    int maxPathSize = maxCap * this.arcCount / (this.nodeCount * this.nodeCount);

    while (maxPathSize >= halveFactor) {
      halveFactor = halveFactor * 2;
    }

    // Each phase only moves amounts of at least `halveFactor`, and the loop ends when integer
    // halving of 1 gives 0.
    while (halveFactor > 0) {
      statistics.scalings++;

      edges = this.graph.edges();

      // scan all arcs
      while (edges.hasCurrent()) {
        Edge2 edge = edges.current();
        int arcIndex = edge.index();
        int u = edge.source().index();
        int v = edge.target().index();
        // Reduced cost under the current potentials; the Dijkstra search in `findAugmentingPath`
        // computes distances with the same formula.
        int rCost = cost[arcIndex] + potential[u] - potential[v];

        // saturate arcs with negative reduced cost or...
        if (residualCapacity[arcIndex] >= halveFactor) {
          if (rCost < 0) {
            excess[v] += residualCapacity[arcIndex];
            excess[u] -= residualCapacity[arcIndex];
            flow[arcIndex] = capacity[arcIndex];
            residualCapacity[arcIndex] = 0;
          } else if (flow[arcIndex] >= halveFactor) {
            // reduce
            if (rCost > 0) {
              excess[u] += flow[arcIndex];
              excess[v] -= flow[arcIndex];
              flow[arcIndex] = 0;
              residualCapacity[arcIndex] = capacity[arcIndex];
            }
          }
        } else if (flow[arcIndex] >= halveFactor) {
          // reduce
          if (rCost > 0) {
            excess[u] += flow[arcIndex];
            excess[v] -= flow[arcIndex];
            flow[arcIndex] = 0;
            residualCapacity[arcIndex] = capacity[arcIndex];
          }
        }
        edges.advance();
      } // end edges

      // find an augmented path
      for (Cursor2 nodes = this.graph.nodes(); nodes.hasCurrent(); ) {
        Node2 source = nodes.current();

        // A node keeps sending flow while its excess is at least one scale unit; when no deficit
        // node can be reached, the break below moves on to the next node.
        while (excess[source.index()] >= halveFactor) {
          // for statistics
          statistics.augmentations++;

          Node2 sink2 = findAugmentingPath(source, halveFactor, cost, residualCapacity,
                                           flow, excess, parent);

          if (sink2 != null) {
            // get the bottleneck capacity delta
            int delta = excess[source.index()];

            for (Node2 aux = sink2; aux != source;) {
              Edge2 arc = parent[aux.index()];
              int val;
              // `parent` stores the arc used to reach each node. If the node is that arc's target,
              // the arc was used forward; otherwise it was a backward step over existing flow.
              if (aux == arc.target()) {
                val = residualCapacity[arc.index()];
                aux = arc.source();
              } else {
                val = flow[arc.index()];
                aux = arc.target();
              }
              if (val < delta) {
                delta = val;
              }
            }

            // bottleneck correction
            if (delta > -excess[sink2.index()]) {
              delta = -excess[sink2.index()];
            }

            // augmentation
            for (Node2 aux = sink2; aux != source;) {
              Edge2 arc = parent[aux.index()];
              if (aux == arc.target()) {
                flow[arc.index()] += delta;
                residualCapacity[arc.index()] -= delta;
                aux = arc.source();
              } else {
                flow[arc.index()] -= delta;
                residualCapacity[arc.index()] += delta;
                aux = arc.target();
              }
            }
            excess[ (source.index())] -= delta;
            excess[ (sink2.index())] += delta;
          } else {
            break;
          }
        }
        nodes.advance();
      }
      halveFactor = halveFactor / 2;
    }

    // 3. restore the negative arcs
    for (EdgeCursor2 negativeEdges = negativeArcs.cursor(); negativeEdges.hasCurrent(); ) {
      Edge2 negativeArc = negativeEdges.current();
      // reverse the negativeArc flow: (u,v) = (v,u)
      int arc = negativeArc.index();
      flow[arc] = capacity[arc] - flow[arc];
      // rebuild
      this.graph.reverseEdge(negativeArc);
      negativeEdges.advance();
    }

/* CLEANING UP */
    int maxFlowCost = 0;
    boolean isCirculation = true;

    // the flow is a circulation if no flow is left on T
    for (EdgeCursor2 spanningEdges = spanningTree.cursor(); spanningEdges.hasCurrent(); ) {
      Edge2 edge = spanningEdges.current();
      int flowVal = flow[edge.index()];

      if (flowVal != 0) {
        isCirculation = false;
      }
      spanningEdges.advance();
    }

    // remove T
    for (EdgeCursor2 spanningEdges = spanningTree.cursor(); spanningEdges.hasCurrent(); ) {
      Edge2 edge = spanningEdges.current();
      this.graph.removeEdge(edge);
      spanningEdges.advance();
    }

    if (!isCirculation) {
      throw new RuntimeException("MinCostFlow Error: no feasible flow found!");
    }

    for (EdgeCursor2 edgeCursor = this.graph.edges(); edgeCursor.hasCurrent(); ) {
      Edge2 edge = edgeCursor.current();
      int index = edge.index();

      // add the lower capacities
      flow[index] += lowerCap[index];
      // The cost uses the original, unnegated costs held in `this.cost`, after the lower bounds
      // have been added back into the flow.
      maxFlowCost += flow[index] * this.cost[index];

      // set the computed flow
      flowMap.setInt(edge, flow[index]);
      edgeCursor.advance();
    }

    // get minimum potential
    int minimalPotential = Integer.MAX_VALUE;
    for (int i = 0; i < this.nodeCount; i++) {
      if (potential[i] < minimalPotential) {
        minimalPotential = potential[i];
      }
    }
    // set computed potentials
    if (potentials != null) {
      for (Cursor2 nodes = this.graph.nodes(); nodes.hasCurrent(); ) {
        Node2 u = nodes.current();
        // Shifting by the minimum keeps reduced costs unchanged and makes every reported potential
        // non-negative; potentials −3, 0 and 2 become 0, 3 and 5.
        potentials.setInt(u, potential[u.index()] - minimalPotential);
        nodes.advance();
      }
    }

    // in debug mode check the result for negative cost cycles
    if (debug) {
      // init checking
      int[] ok = new int[this.nodeCount];
      for (int i = 0; i < this.nodeCount; i++) {
        if (ok[i] == 0) {
          if (!checkNegativeCycle(i, ok)) {
            throw new RuntimeException(
                "MinCostFlow check Error: found negative cost cycle!");
          }
        }
      }
    }

    statistics.recordTime();
    return maxFlowCost;
  }

  /**
   * Convenience form with every lower capacity set to 0.
   */
  public int solve(Graph2 graph,
                   DataProvider2 upperProvider,
                   DataProvider2 costProvider, DataProvider2 supplyProvider,
                   EdgeMap2 flowProvider, Storage2 potentialProvider) {
    DataProvider2 lowerProvider = DoubleBoxer.constant(Integer.valueOf(0));

    return solve(graph,
                 lowerProvider, upperProvider, costProvider,
                 supplyProvider, flowProvider, potentialProvider);
  }

  /**
   * First computes the maximum s–t flow value, then asks for the cheapest flow of that size by
   * giving s a supply of f and t a demand of f. The flow map filled by `MaxFlow` is overwritten by
   * the minimum cost solve.
   */
  public int solve(Graph2 graph, Node2 s, Node2 t,
                   DataProvider2 caps, DataProvider2 costs,
                   EdgeMap2 flowMap, Storage2 potentialMap) {
    DataProvider2 lCaps = DoubleBoxer.constant(Integer.valueOf(0));
    DataProvider2 uCaps = caps;

    // compute the flow value from s to t
    MaxFlow comp = new MaxFlow();
    int f = comp.computeMaxFlow(graph, s, t, caps, flowMap);

    // s supplies this flow value, t demands it
    Storage2 supplies = graph.createNodeMap();
    supplies.setInt(s, f);
    supplies.setInt(t, -f);

    return solve(graph,
                 lCaps, uCaps, costs,
                 supplies, flowMap, potentialMap);
  }

  private void initialize(Graph2 graph,
                          DataProvider2 lowerProvider,
                          DataProvider2 upperProvider,
                          DataProvider2 costProvider,
                          DataProvider2 supplyProvider) {
    // Arrays are sized to the graph before the temporary arcs exist, so they are indexed only by
    // the original arcs.
    this.graph = graph;
    this.arcCount = this.graph.edgeCount();
    this.nodeCount = this.graph.nodeCount();
    this.lowerCap = new int[this.arcCount];
    this.upperCap = new int[this.arcCount];
    this.cost = new int[this.arcCount];
    this.supply = new int[this.nodeCount];
    this.distance = new int[this.nodeCount];

    // initialize own Heap unless one was set
    if (this.defaultHeap) {
      this.heap = new KeyedHeapQueue(this.graph);
    }

    int sum = 0;
    // build flow arrays
    this.totalSupply = 1;
    for (Cursor2 nodes = this.graph.nodes(); nodes.hasCurrent(); ) {
      Node2 node = nodes.current();
      int index = node.index();
      this.supply[index] = supplyProvider.getInt(node);
      sum += this.supply[index];
      if (this.supply[index] > 0) {
        this.totalSupply += this.supply[index];
      }
      nodes.advance();
    }

    // An unbalanced supply only triggers a warning here; the failure surfaces later as flow left
    // on the temporary arcs.
    if (sum != 0) {
      System.err.println("Warning: supply constraint broken!");
    }

    for (EdgeCursor2 edges = this.graph.edges(); edges.hasCurrent(); ) {
      Edge2 edge = edges.current();
      int index = edge.index();
      this.cost[index] = costProvider.getInt(edge);

      // With a null lower provider, the lower bounds stay at their array default of 0.
      if (lowerProvider != null) {
        this.lowerCap[index] = lowerProvider.getInt(edge);
      }
      this.upperCap[index] = upperProvider.getInt(edge);

      // no negative numbers
      if ( (this.lowerCap[index] >= 0)
           && (this.upperCap[index] >= 0)) {

        if (this.lowerCap[index] > this.upperCap[index]) {
          throw new GraphException("found lCap > uCap");
        }

        // infinite
        if (this.upperCap[index] == Integer.MAX_VALUE) {
          // special case: this.upperCap == INFINITY
          // ==> set to MAX_FLOW
          this.upperCap[index] = this.totalSupply;
        }

        if (this.lowerCap[index] == Integer.MAX_VALUE) {
          throw new GraphException("found infinite lCap");
        }
      } else {
        throw new GraphException("found negative capacity");
      }
      edges.advance();
    }
  }

  // find an augmenting path
  private Node2 findAugmentingPath(Node2 source, int halveFactor, int[] cost,
                                   int[] residualCapacity, int[] flow, int[] excess,
                                   Edge2[] parent) {

    // Dijkstra with reduced costs on a heap
    this.heap.clear();

    for (int i = 0; i < this.nodeCount; i++) {
      this.distance[i] = Integer.MAX_VALUE;
    }

    Node2 sink = null;
    NodeList2 S = new NodeList2();

    this.distance[source.index()] = 0;
    this.heap.insert(source, 0);

    while (!this.heap.isEmpty()) {
      statistics.extractMins++;

      Node2 u = this.heap.extractMin();
      int index = u.index();
      S.add(u);

      // The search stops at the first settled deficit node, so nodes still in the heap keep their
      // old potentials.
      if (excess[index] <= -halveFactor) {
        sink = u;
        break;
      }

      int d = this.distance[index];
      int pi = this.potential[index];

      // scan forward and backward arcs
      // find shortest path and
      // update the included estimates
      for (EdgeCursor2 nodeEdges = u.outEdges(); nodeEdges.hasCurrent(); ) {
        Edge2 e = nodeEdges.current();
        int arcIndex = e.index();
        // forward arcs
        if (residualCapacity[arcIndex] >= halveFactor) {
          Node2 v = e.target();
          int vIndex = v.index();
          int RCost = d + pi - this.potential[vIndex] + cost[arcIndex];

          // make a relaxation step
          if (RCost < this.distance[vIndex]) {
            // no estimation before?
            if (this.distance[vIndex] == Integer.MAX_VALUE) {
              this.heap.insert(v, RCost);
            }
            else {
              this.heap.decreaseLevel(v, RCost);
            }
            this.distance[vIndex] = RCost;
            parent[vIndex] = e;
          }
        }
        nodeEdges.advance();
      }
      for (EdgeCursor2 nodeEdges = u.inEdges(); nodeEdges.hasCurrent(); ) {
        Edge2 e = nodeEdges.current();
        int arcIndex = e.index();
        // backward arcs
        if (flow[arcIndex] >= halveFactor) {
          Node2 v = e.source();
          int vIndex = v.index();
          // A backward step cancels flow, so the arc cost is subtracted instead of added.
          int RCost = d + pi - this.potential[vIndex] - cost[arcIndex];

          if (RCost < this.distance[vIndex]) {
            // no estimation before?
            if (this.distance[vIndex] == Integer.MAX_VALUE) {
              this.heap.insert(v, RCost);
            }
            else {
              this.heap.decreaseLevel(v, RCost);
            }
            this.distance[vIndex] = RCost;
            parent[vIndex] = e;
          }
        }
        nodeEdges.advance();
      }
    }

    if (sink != null) {
      // Each settled node's potential changes by its distance minus the sink's distance. The
      // sink's potential stays the same, and nodes settled earlier change by the gap to the sink.
      int maxChange = this.distance[sink.index()];
      for (Cursor2 nodeCursor = S.cursor(); nodeCursor.hasCurrent(); ) {
        Node2 u = nodeCursor.current();
        int index = u.index();
        this.potential[index] += this.distance[index] - maxChange;
        nodeCursor.advance();
      }
    }

    return sink;
  }

  /**
   * Runs Bellman-Ford from `root` over the residual arcs of the final flow, using the original
   * costs and bounds, and returns false if an arc can still be relaxed after `nodeCount` passes.
   * It marks every node it reaches in `ok`.
   */
  private boolean checkNegativeCycle(int root, int[] ok) {
    // init array distance
    for (int i = 0; i < this.nodeCount; i++) {
      this.distance[i] = Integer.MAX_VALUE;
    }
    this.distance[root] = 0;
    ok[root] = 1;

    // run through all arcs, |V| times
    for (int iteration = 0; iteration <= (this.nodeCount - 1);
         iteration = iteration + 1) {
      // run through all existing arcs
      for (EdgeCursor2 edges = this.graph.edges(); edges.hasCurrent(); ) {
        Edge2 edge = edges.current();
        int index = edge.index();
        int src = edge.source().index();
        int tar = edge.target().index();

        // take a relaxation step, when a node has been visited
        if (flow[index] < this.upperCap[index]) {
          int d = this.distance[src];
          if (d != Integer.MAX_VALUE) {
            d = this.distance[src] + cost[index];
            if (this.distance[tar] > d) {
              this.distance[tar] = d;
              ok[tar] = 1;
            }
          }
        }
        // Backward residual exists while flow exceeds the lower capacity; going back earns the cost.
        if (flow[index] > this.lowerCap[index]) {
          int d = this.distance[tar];
          if (d != Integer.MAX_VALUE) {
            d = this.distance[tar] - cost[index];
            if (this.distance[src] > d) {
              this.distance[src] = d;
              ok[src] = 1;
            }
          }
        }
        edges.advance();
      }
    }

    // run through all arcs again
    for (EdgeCursor2 edgeCursor = this.graph.edges(); edgeCursor.hasCurrent(); ) {
      Edge2 edge = edgeCursor.current();
      int index = edge.index();
      int src = edge.source().index();
      int tar = edge.target().index();

      // forward arc (v,w): check distance[w]
      if (this.distance[src] != Integer.MAX_VALUE) {
        if (flow[index] < this.upperCap[index]) {
          if (this.distance[tar] > this.distance[src] + cost[index]) {
            return false;
          }
        }
      }
      // backward arc (v,w): check distance[v]
      if (this.distance[tar] != Integer.MAX_VALUE) {
        if (flow[index] > this.lowerCap[index]) {
          if (this.distance[src] > this.distance[tar] - cost[index]) {
            return false;
          }
        }
      }
      edgeCursor.advance();
    }
    return true;
  }

  /**
   * Statistics collects the runtime and the operation counts.
   */
  private class Statistics {
    private String time;
    private Stopwatch timer = new Stopwatch();

    int scalings;
    int augmentations;
    int extractMins;

    public Statistics() {}

    /**
     * Called at the start of every solve, so the counts and timer cover only the latest run.
     */
    public void reset() {
      this.scalings = 0;
      this.augmentations = 0;
      this.extractMins = 0;
      this.time = "0";
      // setup the timer
      this.timer.reset();
      this.timer.start();
    }

    /**
     * Stores the stopwatch reading as text. Until this runs, the reported time stays "0", for
     * example when a solve ends with an exception.
     */
    public void recordTime() {
      this.time = this.timer.toString();
    }

    public String toString() {
      return "\nMinCostFlow-Statistics:" + "\n   Time: " + this.time
          + "\n   Scalings: " + this.scalings + "\n   Augmentations : " +
          this.augmentations + "\n   ExtractMins: " + this.extractMins;
    }
  }
}
