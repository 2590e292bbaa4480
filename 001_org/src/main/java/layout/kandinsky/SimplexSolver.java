package layout.kandinsky;

import java.util.ArrayList;
import java.util.Iterator;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.GraphException;
import app.table.Node2;

/** A solver for the minimal cost flow problem using successive
	shortest paths with node potentials. */
public class SimplexSolver implements FlowSolver {

	/** For each arc, the bend specification it belongs to,
		null if it belongs to none. */
	protected BendSpec[] arcCycles;

	/** The input graph. */
	private Graph2 graph;

	/** Residual capacity for each Edge. */
	private int[] residual;

	/** Cost for each Edge. */
	private int[] arcCost;
	
	/** Dijkstra's algorithm will find the shortest distance from the source. */
	private int[] dist;
	
	/** The potential for each node. */
	private int[] potential;
	
	/** Flow on each Edge. */
	private int[] flow;
	
	private int arcCount;
	
	private int nodeCount;
	
	/** The priority queue of the shortest path algorithm. */
	private IndexedHeap heap;
	
	/** Visited nodes of last Dijkstra run. */
	private ArrayList visited;
	
	/** Auxiliary table for the path in the cycle. */
	private Edge2[] prevArcs;
	
	/** Auxiliary table for the path in the cycle. */
	private Edge2[] nextArcs;

	/** Working copy of the residual capacities. */
	private int[] savedResidual;

	/** Predecessor edge of each node on the last shortest path. */
	Object[] predecessors;

	/** Number of units we want to send across the graph. */
	int supply;

	/** The source. */
	Node2 source;

	/** The sink. */
	Node2 sink;

	/** Cost of each edge. */
	EdgeMap2 costs;

	/** For each node a QueueEntry. */
	QueueEntry[] queueEntries;

	public static int flag;
	
	/** Solves the flow problem, falling back to another solver if a
		shortest path cannot be traced back. */
	public int solve(Graph2 graph, Node2 source, Node2 sink, EdgeMap2 costs,
	EdgeMap2 flows, int value, ArrayList bends, ArrayList cycles, EdgeMap2 next, EdgeMap2 prev) {
		// An UnknownPredecessorException means a shortest path could not be traced back from the
		// sink, so the same input goes to FallbackSolver.
		try {
			return runSimplex(graph, source, sink, costs, flows, value,
				bends, cycles, next, prev);
		} catch (UnknownPredecessorException exception) {
			// use another solver
			return new FallbackSolver().solve(graph, source, sink, costs, flows, value,
				bends, cycles, next, prev);
		}
	}

	/** The calculation of the minimal cost flow. */
	protected int runSimplex(Graph2 graph, Node2 source, Node2 sink,
	EdgeMap2 costs, EdgeMap2 flows, int value2, ArrayList bends, ArrayList cycles, EdgeMap2 nextEdges, EdgeMap2 prevEdges) throws UnknownPredecessorException {
		this.supply = value2;
		this.source = source;
		this.sink = sink;
		this.arcCount = graph.edgeCount();
		nodeCount = graph.nodeCount();
		this.graph = graph;
		residual = new int[arcCount];
		arcCost = new int[arcCount];
		dist = new int[nodeCount];
		potential = new int[nodeCount];
		flow = new int[arcCount];
		predecessors = new Object[nodeCount];
		savedResidual = new int[arcCount];
		prevArcs = new Edge2[arcCount];
		nextArcs = new Edge2[arcCount];
		this.costs = costs;
		
		// initialize Edge flow table
		arcCycles = new BendSpec[arcCount];
		visited = new ArrayList(graph.nodeCount());
		// Only arcs listed in some bend get a residual capacity. All other arcs keep 0, so
		// shortest paths can never use them forward.
		for (Iterator i = bends.iterator(); i.hasNext();)  {
			BendSpec bendSpec = (BendSpec)i.next();
			EdgeCursor2 c = bendSpec.edges();
			while (c.hasCurrent()) {
				Edge2 arc = c.current();
				int index = arc.index();
				arcCycles[arc.index()] = bendSpec;
				residual[index] = bendSpec.capacity();
				// A negative bend capacity aborts the whole run before any flow is computed.
				if (residual[index] < 0) {
					throw new GraphException("found negative capacity");
				}
				c.advance();
			}
		}
		EdgeCursor2 c = graph.edges();
		while (c.hasCurrent()) {
			Edge2 arc = c.current();
			prevArcs[arc.index()] = (Edge2)prevEdges.get(arc);
			nextArcs[arc.index()] = (Edge2)nextEdges.get(arc);
			c.advance();
		}
		
		// initialize potential
		heap = new IndexedHeap(nodeCount);
		queueEntries = new QueueEntry[nodeCount];
		// create node entries for priority queue
		for (Cursor2 i = graph.nodes(); i.hasCurrent(); i.advance()) {
			Node2 node = i.current();
			queueEntries[node.index()] = new QueueEntry(node, node.index());
		}
		
		// Each pass recomputes the flow from zero on the current residuals. Cancelling zeroes
		// residuals, so a pass that left a bend with flow on both sides repeats with fewer usable
		// arcs.
		for (;;) {
			int totalCost = totalCost();
			
			// cancel if necessary; count bends with flow on both sides
			int doubleFlowCount = 0;
			Iterator i = cycles.iterator();
			while (i.hasNext()) {
				ArrayList cycle = (ArrayList)i.next();
				int costX = 0;
				boolean canceledCycle = false;
				int costY = 0;
				for (Iterator bendIt = cycle.iterator(); bendIt.hasNext();) {
					BendSpec bend = (BendSpec)bendIt.next();
					if (flow[bend.sides[0].index()] == 1) {
						if (flow[bend.sides[1].index()] == 1) {
							doubleFlowCount++;
							// calculate sum of costs of flow edges
							int leftCost = 0;
							Edge2 left = nextArcs[bend.sides[0].index()];
							// The run follows nextArcs while the flow is 1. The first arc without
							// flow is added after the loop, so it also counts in the sum.
							while (flow[left.index()] == 1) {
								leftCost += costs.getInt(arcCycles[left.index()].originalEdge(left));
								left = nextArcs[left.index()];
							}
							leftCost += costs.getInt(arcCycles[left.index()].originalEdge(left));
							int rightCost = 0;
							Edge2 right = nextArcs[bend.sides[1].index()];
							while (flow[right.index()] == 1) {
								rightCost += costs.getInt(arcCycles[right.index()].originalEdge(right));
								right = nextArcs[right.index()];
							}
							rightCost += costs.getInt(arcCycles[right.index()].originalEdge(right));

							// block the more expensive path if either sum exceeds 400
							if (leftCost > 400 || rightCost > 400) {
								// A tie blocks the right path.
								if (rightCost < leftCost) {
									resetLeftPath(bend);
								} else {
									resetRightPath(bend);
								}
								canceledCycle = true;
							}
							// costX sums the right-side costs and costY the left-side costs over
							// every doubly-flowed bend of this cycle. They are used only if no
							// single sum exceeded 400.
							costX += rightCost;
							costY += leftCost;
						}
					}
					
				}
				// nothing blocked yet: decide by the cost sums of the whole cycle
				if (!canceledCycle)
					for (Iterator bendIt = cycle.iterator(); bendIt.hasNext();) {
						BendSpec bend = (BendSpec)bendIt.next();
						if (flow[bend.sides[0].index()] == 1) {
							if (flow[bend.sides[1].index()] == 1) {
								if (costX < costY) {
									resetLeftPath(bend);
								} else {
									resetRightPath(bend);
								}
							}
						}
					}
				
			}

			
			// Store the flows only once no bend carries flow on both sides.
			if (doubleFlowCount > 0)
				continue;
				
			
			// store the flow of every edge
			c = graph.edges();
			while (c.hasCurrent()) {
				Edge2 edge = c.current();
				int index = edge.index();
				flows.setInt(edge, flow[index]);
				c.advance();
			}
			
			return totalCost;
		}
	}
	
	/** Reset residual capacities along both paths of the bend. */
	protected void resetCycle(BendSpec originalBend) {
		Edge2 current = originalBend.sides[0];
		while (flow[current.index()] == 1) {
			residual[arcCycles[current.index()].originalEdge(current).index()] = 0;
			current = nextArcs[current.index()];
		}
		current = nextArcs[originalBend.sides[1].index()];
		while (flow[current.index()] == 1) {
			residual[arcCycles[current.index()].originalEdge(current).index()] = 0;
			current = nextArcs[current.index()];
		}
	}

	/** Reset residual capacities of left path only. */
	protected void resetLeftPath(BendSpec originalBend) {
		Edge2 current = originalBend.sides[0];
		while (flow[current.index()] == 1) {
			residual[arcCycles[current.index()].originalEdge(current).index()] = 0;
			current = nextArcs[current.index()];
		}
		current = prevArcs[originalBend.sides[0].index()];
		while (flow[arcCycles[current.index()].originalEdge(current).index()] == 1) {
			residual[arcCycles[current.index()].originalEdge(current).index()] = 0;
			current = prevArcs[current.index()];
		}
	}

	/** Reset residual capacities of right path only. */
	protected void resetRightPath(BendSpec originalBend) {
		Edge2 current = originalBend.sides[1];
		while (flow[current.index()] == 1) {
			residual[arcCycles[current.index()].originalEdge(current).index()] = 0;
			current = nextArcs[current.index()];
		}
		current = prevArcs[originalBend.sides[1].index()];
		while (flow[arcCycles[current.index()].originalEdge(current).index()] == 1) {
			residual[arcCycles[current.index()].originalEdge(current).index()] = 0;
			current = prevArcs[current.index()];
		}
	}

	/** Sends the supply from source to sink along shortest paths and
		returns the cost of the resulting flow. */
	protected int totalCost() throws UnknownPredecessorException {
		int i = supply;
	
		// reinitialize array
		for (EdgeCursor2 c = graph.edges(); c.hasCurrent(); c.advance()) {
			Edge2 arc = c.current();
			arcCost[arc.index()] = costs.getInt(arc);
			// The augmentation consumes savedResidual, not residual, so the capacities zeroed by
			// cancelling persist between passes while each pass starts from full capacity.
			savedResidual[arc.index()] = residual[arc.index()];
			flow[arc.index()] = 0;
		}
		
		int trueCost = 0;
		
		for (int index = 0; index < nodeCount; index++) {
			// Potentials restart at 0 on every pass because the flow restarts at 0.
			potential[index] = 0;
		}
		
		
		while (i >= 1) {
			// Each augmentation is capped by the supply still to send, so the total sent never
			// exceeds supply.
			int minimumPathCapacity = i;
			shortestPath(source, sink, arcCost, savedResidual, flow, predecessors);
			
			// find minimum residual
			Node2 target = sink;
			Node2 source2 = source;
			while (target != source2) {
				Object obj = predecessors[target.index()];
				Edge2 arc;
				// A predecessor that is not an edge (null) means the sink was not reached in the
				// last search.
				if (obj instanceof Edge2) {
					arc = (Edge2)obj;
				} else {
					throw new UnknownPredecessorException(this);
				}
				int residualCapacity;
				// A forward arc is limited by its residual capacity. An arc used backwards can
				// return at most its current flow.
				if (target == arc.target()) {
					residualCapacity = savedResidual[arc.index()]; 
					target = arc.source();
				} else {
					residualCapacity = flow[arc.index()];
					target = arc.target();
				}
				if (residualCapacity < minimumPathCapacity) {
					minimumPathCapacity = residualCapacity;
				}
			}
			
			// add capacity along path
			source2 = source;
			target = sink;
			while (target != source2) {
				int nodeIndex = target.index();
				Edge2 arc = (Edge2)predecessors[nodeIndex];
				if (target == arc.target()) {
					flow[arc.index()] += minimumPathCapacity;
					savedResidual[arc.index()] -= minimumPathCapacity;
					target = arc.source();
				} else {
					flow[arc.index()] -= minimumPathCapacity;
					savedResidual[arc.index()] += minimumPathCapacity;
					target = arc.target();
				}
			}
			i -= minimumPathCapacity;
		}
		
		// calculate trueCost using costs
		for (EdgeCursor2 c = graph.edges(); c.hasCurrent(); c.advance()) {
			Edge2 arc = c.current();
			int index = arc.index();
			// For example, flow 2 on an arc of cost 3 adds 6.
			trueCost += flow[index] * arcCost[index];
		}
		return trueCost;
	}
	
	
	/** Dijkstra search with reduced costs from s to t; afterwards the
		potentials of the visited nodes are updated. */
	private void shortestPath(Node2 s, Node2 t, int[] cost,
	int[] residual, int[] direction, Object[] predecessors) {
		heap.clear();
		for (int index = 0; index < nodeCount; index++) {
			dist[index] = Integer.MAX_VALUE;
			predecessors[index] = null;
		}
		visited.clear();
		dist[s.index()] = 0;
		heap.insert(0, queueEntries[s.index()]); 

		int minimumPathCapacity = 0;

		// dijkstra algorithm follows
		while (!heap.isEmpty()) {
			QueueEntry minimum = heap.findMin();
			heap.remove(minimum);
			Node2 v = minimum.node;
			// Entries are built with their node index in distance, and u is used here as v's node
			// index.
			int u = minimum.distance;

			visited.add(v);
			// Stopping at t leaves later nodes with tentative distances, which is why only visited
			// nodes get new potentials.
			if (t == v)
				break; // shortest path found - Dijkstra

			// This holds the distance of v, not a capacity.
			minimumPathCapacity = dist[u];
			int des = potential[u];

			for (Edge2 arc = v.firstOutEdge(); arc != null; arc = arc.nextOutEdge()) {
				int index = arc.index();
				if (residual[index] >= 1) { // residual > 0
					int w = arc.target().index();
					// Reduced cost cost + potential[v] - potential[w]. For example, dist 4,
					// potentials 2 and 5, cost 3 gives 4 + 2 - 5 + 3 = 4.
					int newDist = minimumPathCapacity + des - potential[w] + cost[index];
					if (newDist < dist[w]) {
						if (dist[w] == Integer.MAX_VALUE) {
							heap.insert(newDist, queueEntries[w]);
						} else {
							heap.updateKey(queueEntries[w], newDist);
						}
						dist[w] = newDist;
						predecessors[w] = arc;
					}
				}
			}
			// An incoming arc with flow can be traversed backwards at its negated cost.
			for (Edge2 arc = v.firstInEdge(); arc != null; arc = arc.nextInEdge()) {
				int index = arc.index();
				if (direction[index] >= 1) {
					int w = arc.source().index();
					int newDist = minimumPathCapacity + des - potential[w] - cost[index];
					if (newDist < dist[w]) {
						if (dist[w] == Integer.MAX_VALUE) {
							heap.insert(newDist, queueEntries[w]);
						} else {
							heap.updateKey(queueEntries[w], newDist);
						}
						dist[w] = newDist;
						predecessors[w] = arc;
					}
				}
			}
		}

		minimumPathCapacity = dist[t.index()];
		
		// With distance 0 to t every update below would add 0.
		if (minimumPathCapacity == 0) // skip update
			return;
			
		for (int index = 0; index < visited.size(); index++) {
			int nodeIndex = ((Node2)visited.get(index)).index();
			// For example, a visited node at distance 3 with dist[t] = 5 has its potential lowered
			// by 2.
			potential[nodeIndex] += dist[nodeIndex] - minimumPathCapacity;
		}
	}

	static class UnknownPredecessorException extends Exception {
		private final SimplexSolver owner;
		
		UnknownPredecessorException(SimplexSolver simplexSolver) {
			super("Unknown predecessor type !");
			owner = simplexSolver;
		}
	}
}
