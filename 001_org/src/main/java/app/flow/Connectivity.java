/*
 * Computes the connectivity structure of a Graph2. It finds connected components while ignoring
 * edge direction, edge blocks with articulation points through the BlockSearch depth-first hooks,
 * groups of nodes that reach each other along out-edges, and plain reachability flags. Most
 * queries fill a node or edge map with labels 0..k-1 and return k. A split or group step then
 * buckets the nodes or edges by that label, so the map needs one slot per node or edge.
 * connectComponents and findChainEdges add new edges to the graph they are given.
 */
package app.flow;

import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.BitUtil;
import app.util.ObjectStack;

public class Connectivity {

	public static boolean enabled;

	// undirected
	public static NodeList2[] connectedComponents(Graph2 g) {
		Storage2 s = BitUtil.createNodeMap(new int[g.nodeCount()]);
		return splitByLabel(g, s, labelComponents(g, s));
	}

	public static int labelComponents(Graph2 g, Storage2 s) {
		for (Cursor2 c = g.nodes(); c.hasCurrent(); c.advance()) {
			// -1 means unlabelled; labels start at 0, so any value of 0 or more means the node is
			// already assigned.
			s.setInt(c.current(), -1);
		}
		int label = 0;
		// Each node is pushed at most once, when it gets its label, so a capacity of nodeCount is
		// enough.
		ObjectStack stack = new ObjectStack(g.nodeCount());
		for (Cursor2 c = g.nodes(); c.hasCurrent(); c.advance()) {
			Node2 v = c.current();
			if (s.getInt(v) == -1) {
				labelComponent(v, stack, s, label++);
			}
		}
		// For nodes a-b plus an isolated c, a and b get 0, c gets 1, and the result is 2.
		return label;
	}

	public static EdgeList connectComponents(Graph2 g) {
		EdgeList el = new EdgeList();
		NodeList2[] comps = connectedComponents(g);
		for (int i = 0; i < comps.length - 1; ++i) {
			// Linking each component to the next joins k components with k-1 new edges; with zero
			// or one component the list stays empty.
			el.add(g.createEdge(comps[i].first(), comps[i+1].last()));
		}
		return el;
	}

	public static NodeList2[] splitByLabel(Graph2 g, Storage2 s, int labels) {
		NodeList2[] comps = new NodeList2[labels];
		for (int i = 0; i < labels; ++i) {
			comps[i] = new NodeList2();
		}
		for (Cursor2 c = g.nodes(); c.hasCurrent(); c.advance()) {
			// Every stored label must lie in 0..labels-1, or the array index fails.
			comps[s.getInt(c.current())].add(c.current());
		}
		return comps;
	}

	public static boolean isConnected(Graph2 g) {
		if (g.isEmpty()) {
			return true;
		}
		// A connected graph on n nodes needs at least n-1 edges, so fewer edges settles the answer
		// without a search.
		if (g.edgeCount() < g.nodeCount() - 1) {
			return false;
		}
		return labelComponents(g, BitUtil.createNodeMap(new int[g.nodeCount()])) <= 1;
	}

	static private void labelComponent(Node2 v, ObjectStack stack, Storage2 s, int label) {
		// A node is labelled when pushed rather than when popped, which keeps it from entering the
		// stack twice.
		for (stack.push(v), s.setInt(v, label); !stack.isEmpty(); ) {
			Node2 u = (Node2) stack.pop();
			for (Edge2 e = u.firstOutEdge(); e != null; e = e.nextOutEdge()) {
				Node2 w = e.target();
				if (s.getInt(w) == -1) {
					s.setInt(w, label);
					stack.push(w);
				}
			}
			// In-edges are followed as well, so the components ignore edge direction.
			for (Edge2 e = u.firstInEdge(); e != null; e = e.nextInEdge()) {
				Node2 w = e.source();
				if (s.getInt(w) == -1) {
					s.setInt(w, label);
					stack.push(w);
				}
			}
		}
	}

	public static EdgeList[] partitionEdges(Graph2 g) {
		EdgeMap2 m = BitUtil.createEdgeMap(new int[g.edgeCount()]);
		return groupEdges(g, m, countBlocks(g, m));
	}

	// m is filled.
	public static int countBlocks(Graph2 g, EdgeMap2 m) {
		Storage2 s = BitUtil.createNodeMap(new boolean[g.nodeCount()]);
		return searchBlocks(g, m, s);
	}

	public static int searchBlocks(Graph2 g, EdgeMap2 m, Storage2 a) {
		BlockSearch dfs = new BlockSearch(m, a);
		// run writes a block id for every edge into m and sets articulation flags in a.
		dfs.run(g);
		return dfs.blockCount;
	}

	public static EdgeList[] groupEdges(Graph2 g, EdgeMap2 m, int blocks) {
		EdgeList[] sets = new EdgeList[blocks];
		for (int i = 0; i < blocks; ++i) {
			sets[i] = new EdgeList();
		}
		for (EdgeCursor2 c = g.edges(); c.hasCurrent(); c.advance()) {
			sets[m.getInt(c.current())].add(c.current());
		}
		return sets;
	}

	public static EdgeList findChainEdges(Graph2 f) {
		EdgeList el = new EdgeList();
		Storage2 articulations = BitUtil.createNodeMap(new boolean[f.nodeCount()]);
		EdgeMap2 blocks = BitUtil.createEdgeMap(new int[f.edgeCount()]);
		int blockCount = searchBlocks(f, blocks, articulations);
		EdgeList[] groups = groupEdges(f, blocks, blockCount);
		// With a single block or none there is nothing to chain, and the list is returned empty.
		if (groups.length > 1) {
			NodeList2 bridges = new NodeList2();
			for (int i = 0; i < groups.length; ++i) {
				int count = groups[i].size();
				Node2 border = null;
				if (count == 1) {
					Edge2 e = groups[i].first();
					// A one-edge block that ends in a degree-1 node is a dangling leaf, and that
					// leaf node becomes the border.
					if (e.source().degree() == 1) {
						border = e.source();
					} else if (e.target().degree() == 1) {
						border = e.target();
					}
				} else {
					// the block qualifies only if it touches exactly one articulation point
					for (EdgeCursor2 c = groups[i].cursor(); c.hasCurrent(); c.advance()) {
						Edge2 e = c.current();
						if (articulations.getBool(e.source())) {
							if (border == null || border == e.source()) {
								border = e.source();
							} else {
								border = null;
								break;
							}
						}
						if (articulations.getBool(e.target())) {
							if (border == null || border == e.target()) {
								border = e.target();
							} else {
								border = null;
								break;
							}
						}
					}
					// The border is swapped for an endpoint of the block's first edge that is not
					// the articulation point, so the new edge attaches inside the block.
					if (border != null) {
						Edge2 e = groups[i].first();
						border = e.source() != border ? e.source() : e.target();
					}
				}
				if (border != null) {
					bridges.add(border);
				}
			}
			// The collected nodes are joined in pop order into a path, so three nodes yield two
			// new edges.
			Node2 u = bridges.isEmpty() ? null : bridges.pop();
			while (!bridges.isEmpty()) {
				Node2 v = bridges.pop();
				el.add(f.createEdge(u, v));
				u = v;
			}
		}
		return el;
	}

	public static boolean hasSingleEdgeBlock(Graph2 f) {
		EdgeMap2 m = BitUtil.createEdgeMap(new int[f.edgeCount()]);
		return countBlocks(f, m) <= 1;
	}

	public static void searchReachable(
			Graph2 f,
			Node2 v,
			boolean forward,
			boolean[] discovery)
	{
		// The whole array is cleared, so it must be indexed by node index for every node of the
		// graph.
		for (int i = 0; i < discovery.length; ++i) {
			discovery[i] = false;
		}
		visitReachableVertices(v, forward, discovery);
	}

	// entry point for searching reachable nodes by edge
	public static void searchReachableMarks(
			Graph2 f,
			Node2 v,
			boolean forward,
			boolean[] marks,
			boolean[] discovery)
	{
		for (int i = 0; i < discovery.length; ++i) {
			discovery[i] = false;
		}
		visitReachableEdges(v, forward, marks, discovery);
	}

	// edges whose index is set in marks are skipped
	static private void visitReachableEdges(
			Node2 v,
			boolean forward,
			boolean[] marks,
			boolean[] discovery)
	{
		// The node is marked before its edges are scanned, which stops the recursion from
		// re-entering it through a cycle.
		discovery[v.index()] = true;
		for (
				EdgeCursor2 c = forward ? v.outEdges() : v.edges();
				c.hasCurrent();
				c.advance()
				)
		{
			Edge2 e = c.current();
			if (marks[e.index()]) {
				continue;
			}
			// With forward false, v.edges() also yields in-edges, and opposite gives the far end
			// in either case.
			Node2 w = e.opposite(v);
			if (!discovery[w.index()]) {
				visitReachableEdges(w, forward, marks, discovery);
			}
		}
	}

	static private void visitReachableVertices(
			Node2 v,
			boolean forward,
			boolean[] discovery)
	{
		discovery[v.index()] = true;
		for (
				Cursor2 c = forward ? v.successors() : v.neighbors();
				c.hasCurrent();
				c.advance()
				)
		{
			// Reusing v is harmless because its own flag was set before the loop.
			v = c.current();
			if (!discovery[v.index()]) {
				visitReachableVertices(v, forward, discovery);
			}
		}
	}

	public static NodeList2[] findVertexBlocks(Graph2 g) {
		Storage2 blocks = BitUtil.createNodeMap(new int[g.nodeCount()]);
		return splitByLabel(g, blocks, labelBlocks(g, blocks));
	}

	public static int labelBlocks(Graph2 g, Storage2 blocks) {
		for (Cursor2 c = g.nodes(); c.hasCurrent(); c.advance()) {
			blocks.setInt(c.current(), -1);
		}
		return assignBlockIds(g, blocks);
	}

	public static boolean hasSingleVertexBlock(Graph2 g) {
		Storage2 blocks = BitUtil.createNodeMap(new int[g.nodeCount()]);
		return labelBlocks(g, blocks) <= 1;
	}

	// path-based search along out-edges; nodes that reach each other get the same block id
	static private int assignBlockIds(
			Graph2 g,
			Storage2 s)
	{
		boolean[] visited1 = new boolean[g.nodeCount()]; // on the search stack
		boolean[] visited2 = new boolean[g.nodeCount()]; // not yet assigned to a block
		// Preorder numbers starting at 1; 0 means the node has not been reached.
		int[] mark = new int[g.nodeCount()];
		// Holds the last out-edge tried for each node, so each pass of the loop resumes that
		// node's edge list where it stopped.
		Edge2[] first = new Edge2[g.nodeCount()];
		ObjectStack stk1 = new ObjectStack(g.nodeCount());
		ObjectStack stk2 = new ObjectStack(g.nodeCount());
		ObjectStack stk3 = new ObjectStack(g.nodeCount());
		int nextAvailId = 1;
		int blockId = 0;
		for (Cursor2 c = g.nodes(); c.hasCurrent(); c.advance()) {
			Node2 root = c.current();
			int rootId = root.index();
			if (mark[rootId] != 0) {
				continue;
			}
			mark[rootId] = nextAvailId;
			nextAvailId++;
			stk1.push(root);
			visited1[rootId] = true;
			stk2.push(root);
			stk3.push(root);
			visited2[rootId] = true;
			while (!stk1.isEmpty()) {
				Node2 u = (Node2) stk1.peek();
				int uId = u.index();
				Edge2 e;
				if (first[uId] == null) {
					e = first[uId] = u.firstOutEdge();
				} else {
					e = first[uId] = first[uId].nextOutEdge();
				}
				if (e == null) {
					// all out-edges of the top node are done
					Node2 done = (Node2) stk1.pop();
					int doneId = done.index();
					visited1[doneId] = false;
					// If the finished node is still on top of stk2, no edge led back above it, so
					// it roots a group.
					if (done == stk2.peek()) {
						stk2.pop();
						// Every node still on stk3 that has a preorder number of at least done's
						// belongs to done's group and receives the current id.
						while (!stk3.isEmpty() && mark[doneId] <= mark[((Node2) stk3.peek()).index()]) {
							Node2 w = (Node2) stk3.pop();
							visited2[w.index()] = false;
							s.setInt(w, blockId);
						}
						blockId++;
					}
					continue;
				}
				Node2 v = e.target();
				int vId = v.index();
				if (mark[vId] == 0) {
					mark[vId] = nextAvailId;
					nextAvailId++;
					stk1.push(v);
					visited1[vId] = true;
					stk3.push(v);
					visited2[vId] = true;
					stk2.push(v);
					continue;
				}
				boolean merge;
				if (visited1[vId]) {
					// An edge to a node still on the search path closes a cycle back to it.
					merge = mark[vId] <= mark[uId];
				} else {
					// A node already finished but not yet assigned, and numbered earlier, lies in
					// a group that is still open.
					merge = mark[vId] < mark[uId] && visited2[vId];
				}
				if (merge) {
					// Candidate roots numbered after v are dropped, which merges them into v's
					// group.
					while (mark[vId] < mark[((Node2) stk2.peek()).index()]) {
						stk2.pop();
					}
				}
			}
		}
		return blockId;
	}

	static class BlockSearch extends Config {

		int[] low;
		int[] discovery;

		ObjectStack edgeStack;

		EdgeMap2 edgeBlocks;

		Storage2 articulations;

		boolean rootHasChild; // for articulation point determination at the root
		int blockCount;

		BlockSearch(EdgeMap2 e, Storage2 s) {
			articulations = s;
			edgeBlocks = e;
			rootHasChild = false;
		}

		public void run(Graph2 f) {
			low = new int[f.nodeCount()];
			discovery = new int[f.nodeCount()];
			edgeStack = new ObjectStack(f.edgeCount());
			super.run(f);
		}

		protected void visitNode(Node2 v, int Timer) {
			// Both values start at the visit time; low can only fall afterwards.
			discovery[v.index()] = low[v.index()] = Timer;
		}

		protected void visitEdge(
				Edge2 e,
				Node2 u,
				boolean forward)
		{
			edgeStack.push(e);
			if (forward) {
				return;
			}
			Node2 v = e.opposite(u);
			// A back edge lets the opposite node reach up to u's discovery time.
			low[v.index()] = Math.min(low[v.index()], discovery[u.index()]);
		}

		protected void startVertex(Node2 u) {
			rootHasChild = false;
		}

		protected void postTraverse(Edge2 e, Node2 v) {
			Node2 u = e.opposite(v);
			// Here no edge from v's subtree reaches above u, so the edges pushed since e form one
			// finished block and u separates it.
			if (low[v.index()] >= discovery[u.index()]) {
				// pop the finished block down to and including e
				while (edgeStack.peek() != e) {
					edgeBlocks.setInt(edgeStack.pop(), blockCount);
				}
				edgeBlocks.setInt(edgeStack.pop(), blockCount);
				blockCount++;
				// the root is an articulation point only once it has a second child block
				if (edgeStack.isEmpty()) {
					if (rootHasChild) {
						articulations.setBool(u, true);
					} else {
						rootHasChild = true;
					}
				} else {
					articulations.setBool(u, true);
				}
			}
			// u inherits the lowest time reachable from its child's subtree.
			low[u.index()] = Math.min(low[u.index()], low[v.index()]);
		}
	}
}
