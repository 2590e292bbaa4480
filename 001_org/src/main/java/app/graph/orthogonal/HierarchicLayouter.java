package app.graph.orthogonal;

import app.flow.IntOrdering;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.BitUtil;

public class HierarchicLayouter extends AbstractNodeLayout {
  
  private int highWeight = 32000;
  
  private int lowWeight = 40;
  
	/**
	 * Scale factor from layout units to integer solver coordinates; line 263 divides by it again.
	 * Widths 20 and 30 with node distance 10 give dx = 35, stored as 88200.
	 */
	private static final int SCALE = 2520;

  private boolean reversed = false;

  public HierarchicLayouter() {
  }
  
	/*
	 * Returns the weight used for edges whose both ends are dummy nodes.
	 */
	public int getHighWeight() {
		return this.highWeight;
	}

	/*
	 * Sets the weight used for edges whose both ends are dummy nodes.
	 */
	public void setHighWeight(int weight) {
		this.highWeight = weight;
	}
	
	/**
	 * Builds an integer constraint graph over node representatives and per-edge dummy nodes,
	 * solves it with IntOrdering, and writes the resulting x back as node centers.
	 */
	protected void assignPositions(NodeList2[] nl, DataProvider2 weights) {
		layoutRows(graph, nl);

		// Position of each node within its layer
		int[] rowPos = new int[graph.nodeCount()];
		for(int k = 0; k < nl.length; k++) {
			int p = 0;
			for(Cursor2 nc = nl[k].cursor(); nc.hasCurrent(); nc.advance())
				rowPos[nc.current().index()] = p++;
		}
		// One flag per edge, set by markConflicts. Flagged edges lose the high weight, get their
		// cost halved, and stop dummy chains from merging.
		EdgeMap2 nodeBends = BitUtil.createEdgeMap(new boolean[graph.edgeCount()]);
		BrandesKopfAligner.markConflicts(nl, nodeBends, this.weights, rowPos);

		// Initialize internal data structures
		Graph2 repGraph = new Graph2();
		EdgeMap2 minLengths = repGraph.createEdgeMap();
		EdgeMap2 cost = repGraph.createEdgeMap();
		EdgeMap2 internal = repGraph.createEdgeMap();
		Storage2 coordX = repGraph.createNodeMap();
		// One entry per layer except the last, so nl must hold at least one layer or this size is
		// negative.
		Edge2[] vEdges = new Edge2[nl.length - 1];
		Node2[] edgeRep = new Node2[graph.edgeCount()];
		Node2[] nodeRep = new Node2[graph.nodeCount()];
	    
		// ---------------
		// Setup variables
		// ---------------

		// Create virtual nodes and edges
		for(int k = 0; k < nl.length; k++) {
			double x, dx;
			Node2 lastVirt = null;
			Node2 lastOrig = null;
			x = 0.0;

			Cursor2 nc = nl[k].cursor();
			while(nc.hasCurrent()) {
				Node2 v = nc.current();
				// In reversed mode a dummy between two dummies, entered by an unflagged edge,
				// reuses its predecessor's representative so the chain collapses into one column.
				// This relies on the source's layer having been processed earlier.
				int i = v.index();

				// Create virtual node; a chain of dummy nodes shares the
				// representative of its predecessor
				if(this.reversed && isBendNode(graph, v)
						&& isBendNode(graph, v.firstInEdge().source())
						&& isBendNode(graph, v.firstOutEdge().target())
						&& !nodeBends.getBool(v.firstInEdge()))
					nodeRep[i] = nodeRep[v.firstInEdge().source().index()];
				else
					nodeRep[i] = repGraph.createNode();

				// Create edge constraint
				if(lastVirt != null) {
					// Separation edge between neighbours in a layer, with weight 0 and length dx.
					// totalCost multiplies the two, so these edges add nothing to it.
					Edge2 e = repGraph.createEdge(lastVirt, nodeRep[i]);
					internal.setBool(e, true);
					minLengths.setInt(e, 0);
					dx = (graph.getNodeWidth(lastOrig) + graph.getNodeWidth(v)) * 0.5;
					dx += getNodeOffset(lastOrig);
					cost.setInt(e, (int)(SCALE * dx));
					// x grows by the same truncated amount as the length, so the start coordinates
					// meet every separation exactly.
					x += (int)(SCALE * dx);
				}
				// A shared representative is overwritten by each later layer, so it keeps the x of
				// the deepest chain node.
				coordX.setInt(nodeRep[i], (int) x);
				lastVirt = nodeRep[i];
				lastOrig = v;

				// Remember the first outgoing edge of each layer
				if (k < vEdges.length && vEdges[k] == null)
					vEdges[k] = v.firstOutEdge();
				
				nc.advance();
			}
		}

		// Align each layer to the previous one along its first outgoing edge
		if(!this.reversed) {
			// Shifts all of layer k+1 so the target of vEdges[k] sits at its source's x plus SCALE
			// times the source/target point difference.
			for(int k = 0; k < nl.length - 1; k++) {
				Edge2 ve = vEdges[k];
				double dx0 = graph.getEdgeSourcePoint(ve).getX();
				double dx1 = graph.getEdgeTargetPoint(ve).getX();
				int offset = coordX.getInt(nodeRep[ve.source().index()]) - coordX.getInt(nodeRep[ve.target().index()])
						+ (int) (SCALE * (dx0 - dx1));
				for(Cursor2 nc = nl[k + 1].cursor(); nc.hasCurrent(); nc.advance())
					addOffset(nodeRep[nc.current().index()], coordX, offset);
			}
		}
		
		// --------------------------------------------
		// Determine the weight of each edge
		// --------------------------------------------
		
		int[] edgeCost = new int[graph.edgeCount()];

		// First pass : the middle outgoing edge of a node with odd
		// out-degree gets a bonus
		for(Cursor2 cc = graph.nodes(); cc.hasCurrent(); cc.advance()) {
			// Holds for an odd out-degree. Only then is the diff == 0 edge the exact middle;
			// out-degree 3 gives diff -1, 0, 1.
			boolean even = (cc.current().outDegree() & 1) == 1;

			// set offset
			int diff = -cc.current().outDegree() / 2;

			// Add weights
			for(Edge2 e = cc.current().firstOutEdge(); e != null; e = e.nextOutEdge(), diff++) {
				Node2 n1 = nodeRep[e.source().index()];
				Node2 n2 = nodeRep[e.target().index()];

				// Edges inside a collapsed chain keep cost 0 and later get no dummy node.
				if(n1 != n2) {
					int c = this.lowWeight;
					if(!nodeBends.getBool(e) && isBendNode(graph, e.source()) && isBendNode(graph, e.target()))
						c = this.highWeight;

					if (even && diff == 0)
						c += this.lowWeight << 2;
					edgeCost[e.index()] = c;
				}
			}
		}

		// Second pass : the middle incoming edge of a node with odd
		// in-degree gets a bonus
		for(Cursor2 cc = graph.nodes(); cc.hasCurrent(); cc.advance()) {
			// Adds to the first-pass cost. The n1 != n2 test keeps chain-internal edges at 0.
			if ((cc.current().inDegree() & 1) == 1) {
				// set offset
				int diff = -cc.current().inDegree() / 2;
				// Add weights
				for(Edge2 e = cc.current().firstInEdge(); e != null; e = e.nextInEdge(), diff++) {
					Node2 n1 = nodeRep[e.source().index()];
					Node2 n2 = nodeRep[e.target().index()];

					if(n1 != n2 && diff == 0)
						edgeCost[e.index()] += this.lowWeight << 2;
				}
			}
		}

		// Assign lesser priority to long edges
		for(EdgeCursor2 ec = graph.edges(); ec.hasCurrent(); ec.advance()) {
			Edge2 e = ec.current();
			int i = e.index();
			// Ranges from 0 to 8, so the factor falls from 1.0 to 0.2. Out-degree 3 and in-degree
			// 2 give c = 3, so a cost of 200 becomes 140, or 70 if flagged.
			int c = Math.min(8, e.source().outDegree() + e.target().inDegree() - 2);
			edgeCost[i] = (int) (edgeCost[i] * (1.0 - 0.1 * c) );
			if(nodeBends.getBool(e))
				edgeCost[i] = (int) (edgeCost[i] * 0.5);
		}

		// Represent each weighted edge by a dummy node with two edges
		for(Cursor2 cc = graph.nodes(); cc.hasCurrent(); cc.advance()) {
			Node2 n = cc.current();
			for(Edge2 e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
				int i = e.index();
				int c = edgeCost[i];

				// Edges with cost 0 get no edgeRep node.
				if (c > 0) { // assignable edge
					Node2 n0 = nodeRep[e.source().index()];
					Node2 n1 = nodeRep[e.target().index()];
					
					// The dummy pulls both representatives with weight c. One of its edges carries
					// the point offset as length, so at optimum the ends differ by that offset.
					Node2 npnode = repGraph.createNode();
					edgeRep[i] = npnode;

					Edge2 e0 = repGraph.createEdge(npnode, n0);
					Edge2 e1 = repGraph.createEdge(npnode, n1);

					minLengths.setInt(e0, c);
					minLengths.setInt(e1, c);

					double dx0 = graph.getEdgeSourcePoint(e).getX();
					double dx1 = graph.getEdgeTargetPoint(e).getX();
					if (SCALE * dx0 > SCALE * dx1) { // further to left
						int offset = (int) Math.rint( (SCALE * dx0-SCALE * dx1) );
					
						cost.setInt(e0, 0); // force no offset for e0
						cost.setInt(e1, offset);
						// Placing the dummy at the minimum keeps both edge slacks non-negative at
						// the start.
						coordX
								.setInt(npnode, Math.min(coordX.getInt(n0), coordX.getInt(n1)
										- offset));
					} else { // further to right or allign
						int offset = (int) Math
								.rint( (SCALE * dx1-SCALE * dx0) );
						
						cost.setInt(e0, offset);
						cost.setInt(e1, 0); // force no offset for e1
						coordX
								.setInt(npnode, Math.min(coordX.getInt(n0) - offset, coordX
										.getInt(n1)));
					}

					// Marks the side that is tight at the start.
					if (coordX.getInt(n0) - coordX.getInt(npnode) == cost.getInt(e0)) {
						internal.setBool(e0, true); // mark n0 npnode as aligned
					}
					else {
						internal.setBool(e1, true); // mark n1 npnode as aligned
					}
				}
			}
		}

		// Mark the edges representing the first outgoing edge of each layer
		if(!this.reversed) {
			for (int i = 0; i < nl.length - 1; i++) {
				Edge2 e = vEdges[i];

				// Pins both dummy edges of each layer's first out-edge, keeping the alignment made
				// at line 117.
				for (EdgeCursor2 ec = edgeRep[e.index()].edges(); ec.hasCurrent(); ec.advance())
					internal.setBool(ec.current(), true);
			}
		}

		// Compute the coordinates
		if (this.reversed) {
			// The reversed mode solves without the internal flags.
			IntOrdering.computeOrder(repGraph, coordX, minLengths, cost);
		} 
		else {
			IntOrdering.computeOrderFull(repGraph, coordX, minLengths, cost, internal, null, true);
		}
		
		// --------------------
		// Assign final offsets
		// --------------------
		
		// retract and adjust node coordinate
		for(Cursor2 cc = graph.nodes(); cc.hasCurrent(); cc.advance()) {
			Node2 n = cc.current();
			
			// Converts back to layout units and keeps y.
			graph.setNodeCenter(n, coordX.getInt(nodeRep[n.index()]) / (double) SCALE, graph.getNodeCenterY(n));
		}
	}
  
  /**
   * Weighted slack over all edges, which is 0 when every edge sits exactly at its length.
   */
  protected int totalCost(Graph2 rep, Storage2 coordX, EdgeMap2 min, EdgeMap2 cost) {
    int total = 0;
    for(EdgeCursor2 ec = rep.edges(); ec.hasCurrent(); ec.advance()) {
      Edge2 e = ec.current();
      total += min.getInt(e) * (coordX.getInt(e.target()) - coordX.getInt(e.source()) - cost.getInt(e));
    }
    return total;
  }

	private static void addOffset(Node2 n, Storage2 order, int offset) {
		int r = order.getInt(n) + offset;
		order.setInt(n, r);
	}
  
  /**
   * A bend node has width at most 1.0 and exactly one in-edge and one out-edge.
   */
  protected static boolean isBendNode(GraphView graph, Node2 v) {
    if(graph.getNodeWidth(v) > 1.0 || v.inDegree() != 1 || v.outDegree() != 1)
      return false;
    else
      return true;
  }
}
