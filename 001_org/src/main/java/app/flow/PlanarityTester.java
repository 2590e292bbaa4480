/*
 * Decides whether a graph is planar by splitting its edges into parts and checking each part of
 * nine or more edges against the 3n-6 edge bound. A part that passes is tested recursively: a
 * cycle is found, the rest of the part is cut into bridges attached to it, and the bridges must
 * split into two non-conflicting sides. The graph under test is held in the graph field, which
 * testPlanarity sets and every helper edits in place through GraphEditor and reverseEdge. Edge
 * sources are recorded at the start, and edges reversed along the way are turned back before
 * returning. Config.interrupted is read once per method and, when set, cuts loops short.
 */
package app.flow;

import app.table.*;
import app.util.*;

class PlanarityTester {
	/**
	 * Set by testPlanarity and read by every helper, so the helpers only work after it has run.
	 */
	Graph2 graph;

  public boolean testPlanarity(Graph2 g)
  {
    boolean stop = Config.interrupted;
    graph = g;
    
    GraphEditor ge1 = new GraphEditor(g);
    ge1.reduce();

    // remember the source node of every edge
    EdgeMap2 dir = g.createEdgeMap();
    EdgeCursor2 c = g.edges();
    while (c.hasCurrent()) {
      dir.set(c.current(), c.current().source());
      c.advance();
      if (stop) break;
    }
    EdgeList[] comps = Connectivity.partitionEdges(g);
    GraphEditor ge2 = new GraphEditor(g);
    ge2.processNodes();

    boolean planar = true;
    // The loop ends at the first part found not planar.
    for (int i = 0; i < comps.length && planar; ++i) {
      EdgeList comp = comps[i];
      if (stop) break;
    	// Parts with fewer than 9 edges leave planar unchanged; with 5 nodes and 10 edges the
    	// bound gives 10 > 9, so such a part is rejected without embedding.
    	if (comp.size() >= 9) {
        GraphEditor.restoreEdges(g, comp.cursor());
        // a planar graph has at most 3n-6 edges
        if (g.edgeCount() <= 3*g.nodeCount()-6)
          planar = embedComponent();
        else
          planar = false;
        // The part's edges go back through detachEdges after the test, pairing with the
        // restoreEdges call above, so the next part is tested on its own.
        GraphEditor.detachEdges(g, comp.cursor());
      }
    }
    ge2.flushPending();

    // Reverses back every edge whose current source differs from the one recorded in dir before
    // partitioning.
    c = g.edges();
    while (c.hasCurrent()) {
      Edge2 e = c.current();
      if (stop) return planar;
      // A source differing from the recorded one means the edge was reversed during the test.
      Node2 start = (Node2) dir.get(e);
      if (start != e.source()) 
        g.reverseEdge(e);
      c.advance();
      if (stop) break;
    }
    g.disposeEdgeMap(dir);
    ge1.flushPending();
    return planar;
  }
  
  /**
   * An empty list from selectComponent, meaning no cycle or no bridges, counts as planar.
   */
  boolean embedComponent()
  {
    EdgeList cycle = selectComponent();
    if (cycle.isEmpty())
      return true;
    else
      return !Config.interrupted && embedComponent(cycle);
  }

  /**
   * Returns false as soon as one bridge together with the cycle fails the recursive test, or when
   * embedBridges reports a conflict.
   */
  boolean embedComponent(EdgeList cycle)
  {
    boolean stop = Config.interrupted;
    
    traceCycle(cycle);
    trace(">>>isPlanar");
    LinkedObjectList bridges = findBridges(cycle);
    
    // All bridges are detached before the recursion, so each recursive call sees the cycle with
    // only the bridge it attached.
    Walker walk = bridges.cursor();
    while (walk.hasCurrent()) {
      ((Bridge) walk.currentValue()).detach(graph);
      walk.advance();
      if (stop) break;
    }
    
    boolean planar = true;
    walk = bridges.cursor();
    while (walk.hasCurrent()) {
      Bridge bridge = (Bridge) walk.currentValue();
      if (stop)
        break;
      // Each bridge is tested alone with the cycle: extractCycle swaps part of the cycle for a
      // path through that bridge, giving the cycle for the recursive call.
      if (!bridge.isSkipped()) {
        bridge.attach(graph);
        trace("---findPath--");
        planar = embedComponent(extractCycle(cycle));
        bridge.detach(graph);
        if (!planar)
          break;
      }
      walk.advance();
    }

    // All bridges are attached again so the conflict test below works on the whole part.
    walk = bridges.cursor();
    while (walk.hasCurrent()) {
      Bridge b = (Bridge) walk.currentValue();
      b.attach(graph);    
      walk.advance();
      if (stop) return planar;
    }
    if (stop)
      return planar;
    if (planar)
      planar = !embedBridges(bridges, cycle);
    traceCycle(cycle);    
    trace("<<<isPlanar "+planar);
    return planar;
  }
  
  // returns true if the conflict graph of the bridges is not bipartite
  boolean embedBridges(LinkedObjectList bridges, EdgeList cycle)
  {
    boolean stop = Config.interrupted;
    Graph2 sg = new Graph2();
    // Only cycle nodes get a value here, so cs.get is non-null just for them; the numbering loop
    // below overwrites those values with ints.
    Storage2 cs = createNodeIndex(cycle);
    EdgeMap2 bridgeMap = graph.createEdgeMap();
    // bridgeMap is filled by each bridge's mapEdges and read back below to find which bridge an
    // edge belongs to; getLeft steps to the next cell.
    ListCell node = bridges.firstCell();
    while (node != null) {
      ((Bridge) node.getValue()).mapEdges(cs, bridgeMap);
      node = node.getLeft();
      if (stop) break;  
    }
    node = bridges.firstCell();
    while (node != null) {
      Bridge bridge = (Bridge) node.getValue();
      int slot = -1;

      if (stop) break;  
      // number the cycle nodes by the attachments of this bridge
      EdgeCursor2 ec = cycle.cursor();
      while (ec.hasCurrent()) {
        Node2 p = ec.current().source();
        boolean test = false;
        EdgeCursor2 ic = p.edges();
        while (ic.hasCurrent()) {
          Bridge b = (Bridge) bridgeMap.get(ic.current());
          if (b == bridge) {
            test = true;
            break;
          }
          ic.advance();
          if (stop) break;  
        }
        // Attachment nodes get 0, 2, 4 and so on; nodes after the k-th attachment get 2k+1, and
        // nodes before the first get -1. For a cycle A, B, C, D with attachments at B and D this
        // gives A=-1, B=0, C=1, D=2, and slot ends at 1.
        if (test) {
          ++slot;
          cs.setInt(p, 2*slot);
        } else
          cs.setInt(p, 2*slot+1);
        ec.advance();
        if (stop) break;  
      }  

      // Only bridges later in the list are compared, so each pair is checked once.
      ListCell n2 = node.getLeft();
      while (n2 != null) {
        Bridge b2 = (Bridge) n2.getValue();
        // For slot of 0 or more, lmin starts above and lmax below every reachable level, so the
        // first endpoint sets both.
        int lmin = 4*slot+1;
        int lmax = -3;
        boolean test = false;
        ec = b2.edges(); 
        while (ec.hasCurrent()) {
          Edge2 e = ec.current();
          if (cs.get(e.source()) != null) {
            int lev = cs.getInt(e.source());
            // Nodes before the first attachment lie on the same arc as those after the last, so -1
            // is moved to 2*slot+1.
            if (lev < 0) {
              lev = 2*slot+1;
              lmax = Math.max(lmax,lev);
              lmin = Math.min(lmin,lev);
            } else if (lev > 0) {
              // test records an endpoint strictly between the first and last attachment.
              if (lev < 2*slot) 
                test = true;
              lmax = Math.max(lmax,lev);
              lmin = Math.min(lmin,lev);
            } else {
              lmax = Math.max(lmax,lev);
              lmin = Math.min(lmin,lev);
            }
          }
          if (cs.get(e.target()) != null) {
            int lev = cs.getInt(e.target());
            if (lev < 0) {
              lev = 2*slot+1;
              lmax = Math.max(lmax,lev);
              lmin = Math.min(lmin,lev);
            } else if (lev > 0) {
              if (lev < 2*slot) 
                test = true;
              lmax = Math.max(lmax,lev);
              lmin = Math.min(lmin,lev);
            } else {
              lmax = Math.max(lmax,lev);
              lmin = Math.min(lmin,lev);
            }
          }
          ec.advance();
          if (stop) break;
        }
        // Levels 2k-1, 2k and 2k+1 share arc bounds around attachment k. In the A, B, C, D
        // example, a bridge on A and C gives levels 3 and 1, so d = 2 - 0 = 2 and lmin is not 0,
        // which is a conflict. A bridge on B and C gives 0 and 1, so d = 1 and there is no
        // conflict.
        int d = (lmax+1)/2 - lmin/2;
        boolean conflict = false;
        if (d > 1) {
          if (lmin != 0 || lmax < 2*slot)
            conflict = true;
          else
            conflict = test;
        }
        // Each conflicting pair becomes an edge in sg between the bridges' endpoint nodes, which
        // are created on first use.
        if (conflict) {
          Node2 n = bridge.endpoint();
          if (n == null) {
            n = sg.createNode();
            bridge.setEndpoint(n);
          }
          Node2 n2n = b2.endpoint();
          if (n2n == null) {
            n2n = sg.createNode();
            b2.setEndpoint(n2n);
          }
          sg.createEdge(n, n2n); 
        }
        n2 = n2.getLeft();
        if (stop) break;
      }
      node = node.getLeft();
      if (stop) break;
    }
    graph.disposeNodeMap(cs);
    graph.disposeEdgeMap(bridgeMap);
    boolean test = BipartiteChecker.isBipartite(sg);
    if (!stop)
      test = !test;
    traceGraph(sg);
    return test;
  }

  /**
   * Removes the cycle edges and splits the remainder into bridges. Each chord between two cycle
   * nodes becomes a bridge of its own. Each group of non-cycle nodes reachable from one another
   * without passing a cycle node becomes one bridge with all their edges, including those to the
   * cycle.
   */
  LinkedObjectList findBridges(EdgeList comp)
  {
    boolean stop = Config.interrupted;
    LinkedObjectList res = new LinkedObjectList();
    Storage2 cycleIndex = graph.createNodeMap();
    GraphEditor ge = new GraphEditor(graph);
    EdgeCursor2 c = comp.cursor();
    while (c.hasCurrent()) {
      Edge2 e = c.current();
      cycleIndex.setBool(e.source(), true);
      ge.removeEdge(e);
      c.advance();
      if (stop) break;
    }
    // edges joining two cycle nodes form bridges of their own
    c = graph.edges();
    while (c.hasCurrent()) {
      Edge2 e = c .current();
      if (stop) break;
      if (cycleIndex.getBool(e.source()) && 
          cycleIndex.getBool(e.target())) {
        Bridge bridge = new Bridge();
        bridge.addEdge(e);
        ge.removeEdge(e);
        // addFirst leaves the bridges in reverse order of discovery.
        res.addFirst(bridge);
      }
      c.advance();
    }
    Storage2 visited = graph.createNodeMap();
    Cursor2 nc = graph.nodes();
    while (nc.hasCurrent()) {
      Node2 seed = nc.current();
      if (stop) return res;
      // visited is set when a node is queued, so each non-cycle node joins exactly one bridge.
      if (!cycleIndex.getBool(seed) && !visited.getBool(seed)) 
      {
        visited.setBool(seed, true);
        NodeList2 next = new NodeList2();
        next.add(seed);
	      Bridge bridge = new Bridge();
	      while (!next.isEmpty()) {
	        Node2 n = next.pop();
      		bridge.addNode(n);
      		EdgeCursor2 ec = n.edges();
      		while (ec.hasCurrent()) {
      		  Edge2 e = ec.current();
      		  Node2 no = e.opposite(n);
      		  bridge.addEdge(e);
      		  ge.removeEdge(e);
	          if (!cycleIndex.getBool(no) && !visited.getBool(no))
	          {
	            visited.setBool(no, true);
	            next.add(no);
	          }
      		  ec.advance();
      		  if (stop) break;
      		}
	      }
	      res.addFirst(bridge);
      }
      nc.advance();
    }
    ge.flushPending();
    graph.disposeNodeMap(visited);
    graph.disposeNodeMap(cycleIndex);
    return res;
  }

  /**
   * Marks the source of each cycle edge, which for a closed cycle covers all its nodes.
   */
  Storage2 createNodeIndex(EdgeList cycle)
  {
    boolean stop = Config.interrupted;
    Storage2 res = graph.createNodeMap();
    EdgeCursor2 c = cycle.cursor();
    while (c.hasCurrent()) {
      Node2 n = c.current().source();
      if (stop) break;
      res.setBool(n, true); 
      c.advance();
      
      if (stop) break; 
    }
    return res;
  }

  /**
   * Returns the oriented cycle, an empty list when there is no cycle or no bridge, or, with
   * exactly one bridge, a cycle rerouted through that bridge.
   */
  public EdgeList selectComponent() 
  {
    boolean stop = Config.interrupted;
    EdgeList res = CutSolver.buildCycleTree(graph, false);
    LinkedObjectList bridges = res;
    if (!stop) {
      if (res.isEmpty())
        return res;
      removeExtraEdges(res);
      bridges = findBridges(res);
      if (bridges.size() == 0)             
        return new EdgeList();
    }
    if (bridges.size() == 1)          
      return extractCycle(res);
    return res;
  }

  /**
   * Picks the start node so the walk leaves the first edge toward the second. If edge one is (u,v)
   * and edge two touches v, the walk starts at u; otherwise it starts at v, and removeEdgesAt
   * reverses edge one.
   */
  void removeExtraEdges(EdgeList cycle) 
  {
    boolean stop = Config.interrupted;
    if (!stop &&
        cycle.size() > 1) {
      Edge2 first = (Edge2) cycle.get(0);
      Edge2 second = (Edge2) cycle.get(1);
      if (first.target() == second.target() ||
          first.target() == second.source())
        removeEdgesAt(cycle, first.source());
      else
        removeEdgesAt(cycle, first.target());
      return;
    }
    if (cycle.size() == 1) 
      removeEdgesAt(cycle, cycle.last().source());
  }
    
  /**
   * Reverses each cycle edge that does not continue head to tail from the one before it, starting
   * at node.
   */
  void removeEdgesAt(EdgeList cycle, Node2 node) 
  {
    boolean stop = Config.interrupted;
    EdgeCursor2 c = cycle.cursor();
    Edge2 e = c.current();
    // The cycle must hold at least one edge, since the current edge is read before any check.
    if (e.source() != node)
      graph.reverseEdge(e);
    c.advance(); 
    while (c.hasCurrent()) {
      Edge2 ee = c.current();
      if (ee.source() != e.target()) 
        graph.reverseEdge(ee);
      e = ee;
      c.advance();
      if (stop) break;
    }
  }

  /**
   * Requires at least two cycle edges whose source has degree above 2; top and bottom are the
   * first two of these in list order.
   */
  EdgeList extractCycle(EdgeList cycle)
  { 
    boolean stop = Config.interrupted;
    ListCell top = null;
    ListCell bottom = null;
    // the first two cycle edges whose source has further edges
    ListCell c = cycle.firstCell();
    while (c != null) {
      Node2 n = ((Edge2) c.getValue()).source();
      if (stop) break;
      if (n.degree() > 2) {
        if (top == null)
          top = c;
        else if (bottom == null)
          bottom = c;
      }
      c = c.getLeft();
    }
    Node2 start = ((Edge2) top.getValue()).source();
    Node2 end = ((Edge2) bottom.getValue()).source();
    // Removing the cycle edges and all cycle sources except those of top and bottom leaves start
    // and end as the only cycle nodes, so the shortest path between them runs through a bridge.
    GraphEditor ge = new GraphEditor(graph);
    EdgeCursor2 c2 = cycle.cursor();
    while (c2.hasCurrent()) {
      Edge2 e = c2 .current();
      if (stop) break;
      if (graph.contains(e)) 
        ge.removeEdge(e);
      if (top.getValue() != e && 
          bottom.getValue() != e)
        ge.removeNode(e.source());
      c2.advance();
    }
    // removeEdgesAt orients the path from start toward end.
    EdgeList res = GraphPaths.shortestPath(graph, start, end, false);
    removeEdgesAt(res, start);
    // Prepending while walking right from top restores the cycle edges before top in order; bottom
    // and the cells after it are then appended, so the stretch from top to bottom is replaced by
    // the path.
    c = top.getRight();
    while (c != null) {
      res.addFirst(c.getValue());
      c = c.getRight();
      if (stop) return res;
    }
    while (bottom != null) {
      res.add(bottom.getValue());
      bottom = bottom.getLeft();
      if (stop) break;
    }
    ge.flushPending();
    return res;
  }

  /**
   * The trace hooks have empty bodies, so trace calls only cost building their strings.
   */
  void trace(String s) {}

  void traceCycle(EdgeList cycle) {}

  void traceGraph(Graph2 g) {}

	
}
