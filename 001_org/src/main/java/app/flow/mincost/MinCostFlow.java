package app.flow.mincost;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.GraphException;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import app.avltree.BucketStructure;
import app.util.Stopwatch;
import app.flow.TreeSolver;

/**
 * Capacity scaling algorithm for solving the min-cost flow problem.
 * <p>
 * The algorithm uses reduced costs and potentials on nodes to be able
 * to use Dijkstra's shortest path algorithm.
 * </p>
 */
class MinCostFlow
{
	//----------------------------------
	private Graph2 network;
	private int[] lowerBound, upperBound;
	private int[] cost, supply;
	//----------------------------------
	private int[] distance, potential;
	private int[] flow;
	private int arcCount, nodeCount, bigValue;
	//----------------------------------	
	private Statistics statistics = new Statistics();
	//----------------------------------
	private boolean feasibleFlag = false;
	private boolean running = true;
	//----------------------------------
	private PriorityQueue heap;
	private HeapNode[] heapNodes;
	private int[] settledNodes;
	private int settledCount;

	/**
	* Creates an instance of
	* capacity scaling, min-cost flow algorithm.
	*/
	public MinCostFlow()
	{
	}

	/**
	 * Returns statistical information about the last call of 'solve'.
	 * <ul>
	 * <li>Time: running time
	 * <li>Scalings: number of scaling steps
	 * <li>Augmentations: number of augmentation steps
	 * <li>ExtractMins: number of extractMin operations
	 * </ul>
	 */
	public String getStatistics()
	{
		return statistics.toString();
	}

	/**
	 * Enables the final check for negative cost cycles in 'solve'.
	 */
	public void setFeasibleFlag(boolean feasible)
	{
		feasibleFlag = feasible;
	}

	/**
	 * Clears the running flag.
	 */
	public void disableRunning(BucketStructure structure)
	{
		running = false;
	}
						
//----------------------------------------------------------//
// Hauptmethode fuer MinCostFlow							//
//----------------------------------------------------------//
	/**
	 * Generates a min-cost flow in the directed graph <i>graph</i> with the
	 * specified lower bounds, upper bounds, supply values and costs.
	 *
	 * @param graph a directed graph
	 * @param lowerProvider an edge storage with lower bounds for each edge, may be null
	 * @param upperProvider an edge storage with upper bounds for each edge
	 * @param costProvider an edge storage with costs for each edge
	 * @param supplyProvider a node storage with supply/demand for each node
	 * @param flowMap an edge storage for resulting flow values
	 * @param nodeValues a node storage for resulting potential values, may be null
	 * @return the cost of the resulting flow
	 */
	public int solve(Graph2 graph,
					 DataProvider2 lowerProvider, DataProvider2 upperProvider,
					 DataProvider2 costProvider,  DataProvider2 supplyProvider,
					 EdgeMap2 flowMap, Storage2 nodeValues)
	{
		statistics.reset(); 
		
				//----------------------------------------------//
				// Initialisieren								//
				//----------------------------------------------//
		initialize(graph, lowerProvider, upperProvider, costProvider, supplyProvider);

		
				//----------------------------------------------//
				// maxCap und maxCost grob best. (Eckdaten)		//
				// und maximalen Kosten eines kuerzesten Pfades //
				//----------------------------------------------//


		// berechnet maximale Kapazitaet und maximale Kosten ueber alle Kanten
		int maxCap = 0, maxCost = 0;	
		for (EdgeCursor2 it=network.edges(); it.hasCurrent(); it.advance())
		{
			int e_i = it.current().index();
			if (Math.abs(cost[e_i])  > maxCost) maxCost = Math.abs(cost[e_i]);
			if (upperBound[e_i] > maxCap) maxCap = upperBound[e_i];
		}

		// berechnet maximale Pfadkosten aus den zuvor ermittelten maximalen
		// Kosten und der Knotenanzahl
		if (Integer.MAX_VALUE/nodeCount < maxCost) throw new RuntimeException("Internal error: maxPathCost overflow!");
		int maxPathCost = maxCost*nodeCount;

		
				//----------------------------------------------//
				// Hilfskanten zum Root							//
				//----------------------------------------------//


		EdgeList treeEdges = new EdgeList();

		// A feasible solution to the linear programming problem is
		// obtained by connecting all nodes to a 'root' node.
		Node2 root = network.root();
		
		// Iteriert ueber alle Knoten
		for (Cursor2 it=network.nodes(); it.hasCurrent(); it.advance())
		{
			// wenn der Knoten ungleich dem Root ist
			Node2 node = it.current();
			if (node != root)
			{
				// Erzeuge eine Kante vom Knoten zum Root und vom Root zum Knoten und fuege diese in die Kantenliste ein
				treeEdges.add(network.createEdge(node, root));
				treeEdges.add(network.createEdge(root, node));
			}
		}

		// Recounted after tree edges are added, so the per-edge arrays below cover them.
		// lowerBound, upperBound and cost were sized earlier, so only original edges may index
		// those.
		arcCount = network.edgeCount();
		
		// store the potentials for each node
		potential = new int[nodeCount];

		// store the flow for each edge
		flow = new int[arcCount];


		// excess of each node for the current scaling phase
		int[] excess = new int[nodeCount];

		// shortest path tree
		Edge2[] pred = new Edge2[nodeCount];

		// table of capacities (upper minus lower bound) indexed by edge
		int[] residual = new int[arcCount];

		// table of reduced costs indexed by edge
		int[] rcosts = new int[arcCount];

		// table of forward residual capacities indexed by edge
		int[] residualCapacity = new int[arcCount];
 
		// store supply values
		// Iteriert ueber alle Knoten eines Graphen
		for (Cursor2 it=network.nodes(); it.hasCurrent(); it.advance())
		{
			// value gibt den 'supply' am Knoten Knotenindex i an
			int i = it.current().index();
			int value = supply[i];
			if (Math.abs(value) > maxCap) maxCap = Math.abs(value);
			excess[i] = value;
		}

		// Iteriere ueber alle Hilfskanten
		for (EdgeCursor2 it=treeEdges.cursor(); it.hasCurrent(); it.advance())
		{
			int e_i =  it.current().index();
			residual[e_i] = Integer.MAX_VALUE;
			// Tree edges get cost maxCost*nodeCount, which is at least the cost of any simple path
			// of original edges. Flow therefore prefers them only when nothing else reaches. For
			// example, maxCost 7 and 10 nodes gives 70.
			rcosts[e_i] = maxPathCost;
			residualCapacity[e_i]= Integer.MAX_VALUE;
		}


		EdgeList notNegarcs = new EdgeList();

		// Change the given orientation of the edges so that
		// each edge has a non-negative cost.
		// Iterate over all edges
		for (EdgeCursor2 it=network.edges(); it.hasCurrent(); it.advance())
		{
			// nur Kanten, die keine Hilfskanten sind
			Edge2 edge = it.current();
			int e_i = edge.index();
			int i = edge.source().index();
			int j = edge.target().index();
			// Tree edges were marked with Integer.MAX_VALUE just above; every original edge still
			// holds 0 here, so this test picks out the original edges. It also needs initialize to
			// have replaced infinite upper bounds with bigValue, so no original residual can equal
			// the marker.
			if (residual[e_i] != Integer.MAX_VALUE)
			{
				residual[e_i] = upperBound[e_i];
				rcosts[e_i] = cost[e_i]; 										// cost	{Initial cost for each edge}
				if (lowerBound[e_i] != 0) {
				excess[i] -= lowerBound[e_i];									// Initial Supply  -LowerBound
				excess[j] += lowerBound[e_i];									// Supplywert von j + LowerBound
				residual[e_i] -= lowerBound[e_i];								// residual[e_i] = bound[e_i] - lowerbound[e_i];
				}
				residualCapacity[e_i] = residual[e_i];
				
				// A negative-cost edge is first treated as fully used: its whole residual moves
				// from source to target excess, and the cost is negated. From then on, flow on it
				// means capacity handed back. The second detachEdge call on the same edge after
				// scaling must stay paired with this one.
				if (rcosts[e_i] < 0)
				{
					notNegarcs.add(edge);
					excess[i] -= residual[e_i];
					excess[j] += residual[e_i];
					rcosts[e_i] = -rcosts[e_i];
					network.detachEdge(edge); 
				}
			}
		}// Ende von for-EdgeCursor2


		// the current scaling factor
		int theta = 1;

		// the initial scaling factor is derived from the maximal capacity
		int k = ((maxCap * arcCount) / (nodeCount * nodeCount));
		while (k >= theta) theta *= 2;

		
			
				//----------------------------------------------//
				// Hauptschleife: Berechnung des MinCostFlows	//
				//----------------------------------------------//
		int delta = theta;
		while (delta > 0)
		{
			statistics.scalings++;

			// S(i,j) CHECK CONDITION
			for (EdgeCursor2 iter=network.edges(); iter.hasCurrent(); iter.advance())
			{
				Edge2 a = iter.current();
				int i = a.index();
				int u = a.source().index();
				int v = a.target().index();

				// compute the reduced cost of arc
				int rCost = rcosts[i] + potential[u] - potential[v];

				// Restores delta-optimality before the phase. Arcs with at least delta residual
				// and negative reduced cost are saturated, and arcs with at least delta flow and
				// positive reduced cost are emptied. Excess moves accordingly.
				if (residualCapacity[i] >= delta && rCost < 0)
				{
					excess[v] += residualCapacity[i];
					excess[u] -= residualCapacity[i];
					flow[i] = residual[i];
					residualCapacity[i] = 0;
				}
				else if (flow[i] >= delta && rCost > 0)
				{
					excess[u] += flow[i];
					excess[v] -= flow[i];
					flow[i] = 0;
					residualCapacity[i] = residual[i];
				}

			}//Ende von for-EdgeCursor2

		
				//----------------------------------------------//
				// Kuerzeste Wege mit Dijkstra					//
				//----------------------------------------------//
			
			// for all nodes with remaining flow greater than the scaling factor
			// find the shortest path to a deficit node
			for (Cursor2 iter=network.nodes(); iter.hasCurrent(); iter.advance())
			{
				Node2 node = iter.current();
				int u = node.index();
				// The break on a null path keeps this loop from repeating forever when no deficit
				// node is reachable.
				while (excess[u] >= delta)
				{
					statistics.augmentations++;

					// find shortest path from u with available capacities
					Node2 w = findShortestPath(node, delta, rcosts, residualCapacity, flow, excess, pred); 

					// improve along the augmenting path
					if (w != null)
					{
						int v = w.index();
						int extra = excess[u];
						Node2 x = w;

						// compute the maximal amount of allowed flow
						while (x != node)
						{
							Edge2 prevEdge = (Edge2)pred[x.index()];
							int a = prevEdge.index();	// arc index
							int capacity;
							// pred holds the arc that reached x: a forward arc has x as target and
							// uses residualCapacity, a backward arc has x as source and uses flow.
							if (x == prevEdge.target())
							{
								capacity = residualCapacity[a];
								x = prevEdge.source();	// previous node
							}
							else
							{
								capacity = flow[a];
								x = prevEdge.target();
							}
							
					if (capacity < extra) extra = capacity;
						}
						
			// extra is the minimum of the source excess, the path bottleneck and the target
			// deficit. Each of these is at least delta, so every augmentation moves at least
			// delta.
			if (extra > -excess[v]) extra = -excess[v];
				x = w;

						// update residual and excess values
						while (x != node)
						{
							Edge2 prevEdge = (Edge2)pred[x.index()];
							int a = prevEdge.index(); // arc index
							Node2 u2;

							// forward or backward arc
							if (x == prevEdge.target())
							{
								flow[a] += extra;
								residualCapacity[a] -= extra;
								u2 = prevEdge.source();
							}
							else
							{
								flow[a] -= extra;
								residualCapacity[a] += extra;
								u2 = prevEdge.target();
							}
							x = u2; // previous node
						}
						excess[u] -= extra; excess[v] += extra;

					}
					else break;
				}
			}

			// halve the scaling factor
			delta /= 2;
		}

				//----------------------------------------------//
				// Umgedrehte Kanten zuruecksetzen				//
				//----------------------------------------------//


		for (EdgeCursor2 iter=notNegarcs.cursor(); iter.hasCurrent(); iter.advance())
		{
			Edge2 e = iter.current();
			int i =  e.index();
			// Converts the handed-back amount into the flow on the original orientation, e.g.
			// residual 5 with flow 2 gives 3.
			flow[i] = residual[i] - flow[i];
			network.detachEdge(e);
		}


				//----------------------------------------------//
				// Bedingung fuer eine mögliche Loesung des		//
				// FlussProblems: 								//
				// Kein Fluss auf den Hilfskanten				//
				//----------------------------------------------//


		boolean hasFlow = true;

		int totalCost = 0;

		// Any flow left on a tree edge means the supplies could not be met through original edges.
		for (EdgeCursor2 iter=treeEdges.cursor(); iter.hasCurrent(); iter.advance())
		{
			Edge2 edge = iter.current();
			// check condition
			if (flow[edge.index()] != 0)
			{
				hasFlow = false;
				break;
			}
		}

		// Hilfskanten aus Graph entfernen
		for (EdgeCursor2 iter=treeEdges.cursor(); iter.hasCurrent(); iter.advance())
		{
			Edge2 edge = iter.current();
			network.removeEdge(edge);
		}

		if (!hasFlow) throw new RuntimeException("Internal error: no feasible flow found!");

				//----------------------------------------------//
				// Abschliessen der Berechnung					//
				// LowerBounds auf den Fluss addieren, TotalCost//
				//----------------------------------------------//

			//Iterator über alle Kanten des Graphen

		for (EdgeCursor2 iter=network.edges(); iter.hasCurrent(); iter.advance())
		{
			Edge2 edge = iter.current();
			int e_i = edge.index();
			//addiere Lb auf den flow
			flow[e_i] += lowerBound[e_i];
			totalCost += flow[e_i] * cost[e_i];
			
			flowMap.set(edge, flow[e_i]);
		}

		// determine minimum potential
		int min = Integer.MAX_VALUE;
		for (int i=0; i<nodeCount; i++)
		{
			if (potential[i] < min)	min = potential[i];
		}

		// store the generated potential
		if (nodeValues != null)
		{
			for (Cursor2 iter= network.nodes(); iter.hasCurrent(); iter.advance())
			{
				Node2 n = iter.current();
				int n_i = n.index();
				nodeValues.setInt(n, potential[n_i] - min);
			}
		}

		// check for negative cost cycles
		if (feasibleFlag)
		{
			int[] count = new int[nodeCount];

			for (int i=0; i<nodeCount; i++)
			{
				if (count[i] == 0)
				{
					// hasNegativeCycle returns false when some arc can still be relaxed after all
					// rounds.
					if (!hasNegativeCycle(i, count))
					{
						throw new RuntimeException("Internal error: negative cost cycle found!");
					}
				}
			}
		}
		statistics.recordTime();
		return totalCost;
	}

	/**
	 * Generates a min-cost flow in the directed graph <i>graph</i> with the
	 * lower bounds provided by the graph and the specified upper bounds,
	 * costs and supply values.
	 *
	 * @param graph a directed graph
	 * @param upperProvider an edge storage with upper bounds for each edge
	 * @param costProvider an edge storage with costs for each edge
	 * @param supplyProvider a node storage with supply/demand for each node
	 * @param flowMap an edge storage for resulting flow values
	 * @param nodeValues a node storage for resulting potential values
	 * @return the cost of the resulting flow
	 */
	public int solve(Graph2 graph,
					 DataProvider2 upperProvider, DataProvider2 costProvider,
					 DataProvider2 supplyProvider,  EdgeMap2 flowMap, Storage2 nodeValues)
	{
		return solve(graph, graph.lowerBounds(),
					 upperProvider, costProvider, 
					 supplyProvider, flowMap, nodeValues);
	}

	/**
	 * Generates a min-cost flow between two nodes in the directed graph <i>graph</i> with the
	 * specified upper bounds and costs.
	 *
	 * @param graph a directed graph
	 * @param from the node where the flow starts
	 * @param to the node where the flow ends
	 * @param upperProvider an edge storage with upper bounds for each edge
	 * @param costProvider an edge storage with costs for each edge
	 * @param flowMap an edge storage for resulting flow values
	 * @param nodeValues a node storage for resulting potential values
	 * @return the cost of the resulting flow
	 */
	public int solveBetween(Graph2 graph, Node2 from, Node2 to, 
							DataProvider2 upperProvider, DataProvider2 costProvider, 
							EdgeMap2 flowMap, Storage2 nodeValues)
	{
		int flow = TreeSolver.buildFeasibleTree(graph, from, to, upperProvider, flowMap); 
		Storage2 supplyMap = graph.createStorage();
		// Only from and to get supplies here; solve overwrites flowMap for every edge.
		supplyMap.setInt(from, flow);
		supplyMap.setInt(to, -flow);
		return solve(graph, upperProvider, costProvider, supplyMap, flowMap, nodeValues);
	}


	//----------------------------------------------//
	// private methods:								//
	// initialize, findShortestPath,				//
	// hasNegativeCycle								//
	//----------------------------------------------//

	/**
	 * Internally used method which reads the bounds, costs and supply values
	 * into the needed data arrays. Additionally it initializes the priority queue
	 * and its elements.
	 */
	private void initialize(Graph2 graph, 
							DataProvider2 lowerProvider, DataProvider2 upperProvider, 
							DataProvider2 costProvider, DataProvider2 supplyProvider)
	{
		network = graph;
		arcCount = network.edgeCount();		// number of edges
		nodeCount = network.nodeCount(); 	// number of nodes
		
		// Bounds
		lowerBound= new int[arcCount];
		upperBound= new int[arcCount];
		
		// Costs	
		cost = new int[arcCount];			// array for storing the cost of an edge
		supply = new int[nodeCount]; 		// array for storing the supply of a node
		
		// Dijkstra
		distance = new int[nodeCount]; 		// temporary array to store the distances from a node
		heap = new PriorityQueue(nodeCount); // priority queue for Dijkstra
		heapNodes = new HeapNode[nodeCount]; // element types with backlinks of the priority queue
		settledNodes = new int[nodeCount]; 	// settled nodes of the priority queue

		//-----------------------------------------------------

		int supSum = 0;
		// bigValue is 1 plus the sum of positive supplies, e.g. supplies 3, -5, 2 give 6. Nodes
		// are read before edges, so the sum is complete when infinite upper bounds are replaced by
		// it.
		bigValue = 1;

		// initialize the data of all nodes
		for (Cursor2 it=network.nodes(); it.hasCurrent(); it.advance())
		{
			Node2 node = it.current();
			int n = node.index();
			heapNodes[n] = new HeapNode(node, n);

			supply[n] = supplyProvider.getInt(node);			
			
			supSum += supply[n];
			if (supply[n] > 0) bigValue += supply[n];
		}

		// warn about broken supply conditions
		if (supSum != 0)
		{
			System.err.println("Warning: supply constraint broken!");
		}


		// initialize the capacity data of all edges
		for (EdgeCursor2 it=network.edges(); it.hasCurrent(); it.advance())
		{
			Edge2 arc = it.current();
			int a = arc.index();
			
			cost[a] = costProvider.getInt(arc);
			// With no lower provider, lower bounds stay 0.
			if (lowerProvider != null)
			{
				lowerBound[a] = lowerProvider.getInt(arc);
			}
			upperBound[a] = upperProvider.getInt(arc);
			
			//Sonderfaelle				
			if (lowerBound[a] < 0 || upperBound[a] < 0) throw new GraphException("found negative capacity");
			if (lowerBound[a] > upperBound[a]) throw new GraphException("found lCap > uCap");
			if (upperBound[a] == Integer.MAX_VALUE)
			{
				upperBound[a] = bigValue;
				// Since lower > upper is already rejected, an infinite lower bound can only appear
				// together with an infinite upper bound.
				if (lowerBound[a] == Integer.MAX_VALUE) throw new GraphException("found infinite lCap");
			}
			
		}
	}

	/**
	 * Internally used method for finding the shortest path tree from the given
	 * node up to the first node with a deficit of at least delta.
	 * Updates the potentials of the settled nodes and returns the deficit node,
	 * or null if none is reachable.
	 */
	private Node2 findShortestPath(Node2 root, int delta, int[] rcosts, int[] residualCapacity, int[] flow, int[] excess, Edge2[] pred)
	{
		/*** Dijkstra Initialisation ***/

		for (int i = 0; i < nodeCount; i++) distance[i] = Integer.MAX_VALUE; 	// initialize distances of each node

		Node2 k = null;
		int n = root.index();
		distance[n] = 0;		// distance 0 for initial node
		heap.clear(); 			// remove all the elements from the heap
		heap.push(0, heapNodes[n]);
		settledCount=0;
		
			/*** Dijkstra Schleife ***/  

		while (!heap.isEmpty())
		{
			statistics.extractMins++;		// count of extractMin operations
			HeapNode element = (HeapNode)heap.peek();
			heap.remove(element);
			Node2 i = element.node;
			int index = element.index;
			settledNodes[settledCount++] = index;
			// Nodes settle in distance order, so the first one with a deficit of at least delta is
			// the nearest such node.
			if (excess[index] <= -delta)
			{
				k = i;
				break;
			}
			int d = distance[index] + potential[index];
			Edge2 forwArc = i.firstOutEdge(); 	// Vorwaertskanten
			while (forwArc != null)
			{
				int a = forwArc.index();
				if (residualCapacity[a] >= delta)
				{
					int j = forwArc.target().index();			// Aktueller Destinationsknoten
					// Equals distance[i] plus the reduced cost of the arc, so distances are
					// measured in reduced costs. Dijkstra needs these to be non-negative, which
					// the check loop at the start of each phase provides for arcs with at least
					// delta capacity.
					int dj = d - potential[j] + rcosts[a];	
					if (dj < distance[j])
					{
						// Integer.MAX_VALUE means j is not yet in the heap. Each node is pushed at
						// most once per search, so a heap of nodeCount slots is enough.
						if (distance[j] == Integer.MAX_VALUE)
						{
							heap.push(dj, heapNodes[j]);	// hinzufuegen zum Heap
						}
						else 
						{
							heap.decreaseKey(heapNodes[j], dj);
						}
						distance[j] = dj;
						pred[j] = forwArc;
					}
				}
				forwArc = forwArc.nextOutEdge(); 	// kann null sein
			}

			Edge2 backArc = i.firstInEdge();		// Rueckwaertskanten
			
			while (backArc != null)
			{
				int c = backArc.index();
				if (flow[c] >= delta)
				{
					int j = backArc.source().index();	// Aktueller Sourceknoten
					// A backward step uses the negated reduced cost of the arc, since it cancels
					// flow.
					int dj = d - potential[j] - rcosts[c];
					if (dj < distance[j])
					{
						if (distance[j] == Integer.MAX_VALUE)
						{
							heap.push(dj, heapNodes[j]);	// hinzufuegen zum Heap
						}
						else
						{
							heap.decreaseKey(heapNodes[j], dj); // Key-value aendern
						}
						distance[j] = dj;
						pred[j] = backArc;
					}
				}
				backArc = backArc.nextInEdge();		// kann null sein
			}
		}

		if (k != null)
		{
			int dk = distance[k.index()];
			for (int i = settledCount-1; i >= 0; i--)
			{
				int ni = settledNodes[i];
				// Only settled nodes change; each drops by dk minus its own distance, e.g. dk 5
				// and distance 2 lowers the potential by 3. Unsettled nodes behave as if their
				// distance were dk, which keeps the reduced costs of usable arcs non-negative.
				potential[ni] += distance[ni] - dk;
			}
		}
		return k;
	}

	/**
	 * Internally used method for identifying a negative cycle reachable
	 * from the given node. Returns false if such a cycle is found.
	 */
	private boolean hasNegativeCycle(int node, int[] count)
	{
		// Reuses the distance array left by the Dijkstra searches.
		for (int i = 0; i < nodeCount; i++)
		{
			distance[i] = Integer.MAX_VALUE;
		}
		distance[node] = 0;
		count[node] = 1;

		// O(n*m) time
		for (int k = 0; k <= network.nodeCount() - 1; k++)
		{
			// iterate over all arcs
			for (EdgeCursor2 iter=network.edges(); iter.hasCurrent(); iter.advance())
			{
				Edge2 edge = iter.current();
				int e_i = edge.index();
				int u = edge.source().index();
				int v = edge.target().index();

				if (distance[u] != Integer.MAX_VALUE)
				{
					// update distance[v] if necessary
					if ((flow[e_i] < upperBound[e_i]) &&
						(distance[v] > (distance[u] + cost[e_i])))
					{
						distance[v] = (distance[u] + cost[e_i]);
						// count marks reached nodes, so solve starts no further search from them.
						count[v] = 1;
					}
				}
				// update distance[u] along the backward arc if necessary
				if ((flow[e_i] > lowerBound[e_i]) && (distance[v] != Integer.MAX_VALUE))
				{
					if (distance[u] > (distance[v] - cost[e_i]))
					{
						distance[u] = (distance[v] - cost[e_i]);
						count[u] = 1;
					}
				}
			}
		}

		// iterate over all arcs and check the condition
		for (EdgeCursor2 it=network.edges(); it.hasCurrent(); it.advance())
		{
			Edge2 edge = it.current();
			int e_i = edge.index();
			int u = edge.source().index();
			int v = edge.target().index();
			// A relaxation still possible after all rounds means a negative cycle is reachable
			// from the start node.
			if (distance[u] != Integer.MAX_VALUE && flow[e_i] < upperBound[e_i])
			{
				if (distance[v] > (distance[u] + cost[e_i])) return false;
			}
			if (distance[v] != Integer.MAX_VALUE && flow[e_i] > lowerBound[e_i])
			{
				if (distance[u] > (distance[v] - cost[e_i])) return false;
			}
		}
		return true;
	}


	/**
	 * Inner class for accumulating statistical values
	 * and for providing access.
	 */
	private class Statistics
	{
		private Stopwatch timer = new Stopwatch();
		private String time;
		int scalings;
		int augmentations;
		int extractMins;

		public Statistics()
		{
		}

		public void reset()
		{
			scalings = 0;
			augmentations = 0;
			extractMins = 0;
			time = "0";
			timer.reset();
			// The timer runs from reset, and recordTime is called only after a successful solve,
			// so after an exception Time stays "0".
			timer.start();
		}

		public void recordTime()
		{
			time = timer.toString();
		}

		public String toString()
		{
			return new StringBuffer()
				.append("\nMinCostFlow-Statistics:\n   Time: ")
				.append(time) 
				.append("\n   Scalings: ")
				.append(scalings)
				.append("\n   Augmentations : ")
				.append(augmentations)
				.append("\n   ExtractMins: ")
				.append(extractMins)
				.toString();
		}
	}
	  
	//------------------------------------------------//
	// PriorityQueue				 				  //
	// Elemente vom Typ HeapNode				  	  //
	// fest-dimensionierter binärer Heap			  //           
	// mit Rücklinks in den Heap					  //
	//------------------------------------------------//

	/**
	 * A binary heap priority queue. The space is reserved once at
	 * creation time. The structure is a binary tree where the nodes
	 * of the tree are located in an array. The root of the tree
	 * (the element with the smallest key) resides at index 1 in the
	 * array. The children of the node located at index i are located
	 * at index (i*2) and (i*2+1) in the array.
	 */
	class PriorityQueue
	{
		private HeapNode[] heap;
		private int size;

		public PriorityQueue( int capacity)
		{
			// 'index' 0 for temporary purposes of siftUp
			heap = new HeapNode[capacity + 2];
			size = 0;								// Initialisiere Heap Dimensionalitaet
		}

		public void push(int key, HeapNode obj)
		{
			size++;
			obj.key = key;
			obj.heapPos = size;
			siftUp(size, obj);
		}

		public void clear()
		{
			for( int i = 1; i <= size; i++)
			{
				heap[i] = null;					// Loeschen der Objekte in den Elementen
			}
			size = 0;
		}

		public void siftUp(int pos, HeapNode obj)
		{
			// heap[0] holds obj as a sentinel, so the loop stops at the root without a bounds
			// check.
			heap[0] = obj;
			int i = pos >> 1;
			HeapNode current = heap[i];
 
			while (current.key > obj.key)
			{
				heap[pos] = current;
				current.heapPos = pos;
				pos = i;
				i >>= 1;
				current = heap[i];
			}
			heap[pos] = obj;
			obj.heapPos = pos;
		} 

		public void siftDown(int pos, HeapNode obj)
		{
			int i = pos << 1;
			
			// copy the last element behind the end of the heap
			heap[size+1] = heap[size];
			
			while (i <= size)
			{
				HeapNode elem = heap[i];
				int temp = i;
				if (i < size)
				{
					if (heap[i+1].key < elem.key)
					{
						// use the right element
						elem = heap[++i];
						temp = obj.key;
					}
					else temp = obj.key;
				}
				else temp = obj.key;
				
				if (temp > elem.key)
				{
					heap[pos] = elem;
					elem.heapPos = pos;
					pos = i;
					i = i << 1;
				}
				else break;
			}
			heap[pos] = obj;
			obj.heapPos = pos;
		}

		public void remove(HeapNode obj)
		{
			// The last element fills the hole left by obj. It sinks if its key is larger than
			// obj's and rises otherwise, and nothing moves if obj was itself last.
			HeapNode elem = heap[size];
			heap[size] = null;
			size--;
			if (elem == obj) return;
			if (elem.key > obj.key) siftDown(obj.heapPos, elem);
			else siftUp(obj.heapPos, elem);
		}

		public void decreaseKey(HeapNode obj, int newKey)
		{
			obj.key = newKey;
			siftUp(obj.heapPos, obj);
		}

		public HeapNode peek()
		{
			return heap[1];
		}

		public boolean isEmpty()
		{
			return (size == 0);
		}

		public int size()
		{
			return size;
		}
	}
	  
	//--------------------------//
	// HeapNode					//
	// Elemente im Heapspeicher //
	//--------------------------//
	
	static class HeapNode
	{
		int key;

		Node2 node;
		// index of the node in the graph
		int index;		

		int heapPos;

		HeapNode(Node2 node, int index)
		{
			this.node = node;
			this.index = index;
		}
	}
	
}
