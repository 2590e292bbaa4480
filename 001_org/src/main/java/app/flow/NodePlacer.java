/*
 * Assigns an integer position to every node of a graph so that each edge's target lies at least
 * the edge's weight beyond its source, then improves the result by network-simplex style exchanges
 * over a spanning tree of zero-slack ("tight") edges. run calls initialize, which loads per-edge
 * lengths and weights, computes starting positions, builds the tight tree, numbers it with
 * placeTree and computes a cut value (shift) for every tree edge bottom-up. It then repeats
 * nextCandidate, findMinSlack and exchangeEdges until no tree edge has a negative cut value, and
 * finally shifts positions to start at zero. All state lives in arrays indexed by node or edge
 * index. The subtree tests in compareOrder and findMinSlack rely on the postOrder/firstVisit
 * numbering being current, so every exchange renumbers the affected subtree.
 */
package app.flow;

import app.avltree.DegreeCounter;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.DataProvider2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import java.util.ArrayList;
import java.util.Stack;

class NodePlacer {

	private Graph2 graph;
	/**
	 * Per-edge values from minLengths (default 1); they feed only the cut values computed in
	 * placeSubtree.
	 */
	private int[] minLength;
	/**
	 * Per-edge separation from weights (default 1); positions, slack and the tightness tests all
	 * use this array.
	 */
	private int[] weight;
	/**
	 * Slack of an edge e is position[target] - position[source] - weight[e]; tree edges keep slack
	 * 0.
	 */
	private int[] position;
	private Node2 root;
	private int order;
	/**
	 * Together with firstVisit, node n's subtree is exactly the nodes whose postOrder lies in
	 * [firstVisit[n], postOrder[n]].
	 */
	private int[] postOrder;
	private int[] firstVisit;
	/**
	 * Tree edge linking a node to its parent; it stays null for the root.
	 */
	private Edge2[] parentEdge;
	private int[] depth;
	/**
	 * Per node, the forwardEntries of the tree edges to its children; each entry's value is the
	 * child's node index.
	 */
	private EdgeList[] childLists;
	/**
	 * Round-robin position in freeList, kept across nextCandidate calls so the scan resumes where
	 * it stopped.
	 */
	private EdgeNode cursor;
	private boolean[] tightEdge;
	/**
	 * Holds the backwardEntries of the current tree edges.
	 */
	private EdgeList freeList;
	/**
	 * Cut value per tree edge; a negative value makes the edge a candidate to leave the tree.
	 */
	private int[] shift;
	private int nodeCount;
	private int edgeCount;
	/**
	 * Set by exchangeEdges and collectPath: true when an edge points against the walk from the
	 * path's start to its end.
	 */
	private boolean[] flipped;
	/**
	 * Parity per node: even means the next visit in placeTree is the entry, odd means the exit.
	 * Each full traversal adds 2, so the array never needs resetting.
	 */
	private int[] visitCount;
	private int[] stack;
	/**
	 * Offset each pushed node inherits from its parent during placeTree.
	 */
	private int[] pathOffset;

	private Edge2[] edges;
	/**
	 * Cached endpoint indices so findMinSlack's scan over all edges avoids repeated node lookups.
	 */
	private int[] tails;
	private int[] heads;


	private ArrayList scratch;
	private ArrayList scratchEdges;

	/**
	 * Two entries per edge, because an EdgeList entry can sit in only one list and a tree edge is
	 * in a child list and in freeList at once.
	 */
	private EdgeNode[] forwardEntries;
	private EdgeNode[] backwardEntries;

	public int run(Graph2 graph, Storage2 initOffsets, DataProvider2 minLengths, DataProvider2 weights) {
		// Without a tight-edge provider the zero-slack tree is searched from the graph's first
		// node, and positions start from the longest-path assignment.
		return run(graph, initOffsets, minLengths, weights, null, null, false);
	}
	
	public int run(Graph2 graph, Storage2 initOffsets, DataProvider2 minLengths, DataProvider2 weights,
			DataProvider2 tightEdges, Node2 root, boolean useInit) {
		// An empty graph returns 0 and writes nothing.
		if (graph.nodeCount() < 1) {
			return 0;
		}

		if (graph.nodeCount() == 1) {
			initOffsets.setInt(graph.firstNode(), 0);
			return 1;
		}


		this.graph = graph;
		initialize(initOffsets, minLengths, weights, useInit, root, tightEdges);

		// Each round swaps one tree edge with negative cut value for the crossing edge of least
		// slack; the loop ends when a full round of nextCandidate finds none.
		Edge2 treeCandidate;
		while ((treeCandidate = nextCandidate()) != null) {
			Edge2 replacement = findMinSlack(treeCandidate);

			exchangeEdges(treeCandidate, replacement);
		}
		// Positions are shifted to start at 0 before being written back, and the span is returned.
		int minOffset = normalizeOffsets();

		Cursor2 cursor = graph.nodes();
		while (cursor.hasCurrent()) {
			initOffsets.setInt(cursor.current(), position[cursor.current().index()]);
			cursor.advance();
		}
		return minOffset;
	}

	private void initialize(Storage2 initOffsets, DataProvider2 minLengths, DataProvider2 weights, boolean useInit,
			Node2 root, DataProvider2 tightEdges) {
		// Builds every array in the order later steps need, ending with the first numbering and
		// the cut values.
		nodeCount = this.graph.nodeCount();
		edgeCount = this.graph.edgeCount();

		minLength = new int[edgeCount];

		if (minLengths != null) {
			EdgeCursor2 cursor = graph.edges();
			while (cursor.hasCurrent()) {
				Edge2 d = cursor.current();
				minLength[d.index()] = minLengths.getInt(d);
				cursor.advance();
			}
		} else {
			for (int i = 0; i < minLength.length; ++i) {
				minLength[i] = 1;
			}
		}

		weight = new int[edgeCount];

		if (weights != null) {
			EdgeCursor2 cursor = graph.edges();
			while (cursor.hasCurrent()) {
				Edge2 d = cursor.current();
				weight[d.index()] = weights.getInt(d);
				cursor.advance();
			}
		} else {
			for (int i = 0; i < minLength.length; ++i) {
				weight[i] = 1;
			}
		}

		position = new int[nodeCount];
		// With useInit the caller's offsets are taken as the starting positions as they are;
		// otherwise they are computed from scratch.
		if (useInit) {
			Cursor2 cursor = graph.nodes();
			while (cursor.hasCurrent()) {
				Node2 d = cursor.current();
				position[d.index()] = initOffsets.getInt(d);
				cursor.advance();
			}
		} else {
			markTightEdges();
		}

		postOrder = new int[nodeCount];
		firstVisit = new int[nodeCount];
		depth = new int[nodeCount];
		parentEdge = new Edge2[nodeCount];
		shift = new int[edgeCount];

		freeList = new EdgeList();

		// The default root is the node at the front of a fresh node cursor.
		if (root == null) {
			this.root = this.graph.nodes().current();
		} else {
			this.root = root;
		}

		forwardEntries = new EdgeNode[edgeCount];
		backwardEntries = new EdgeNode[edgeCount];

		EdgeCursor2 edgeCursor = this.graph.edges();
		while (edgeCursor.hasCurrent()) {
			Edge2 d = edgeCursor.current();
			int i = d.index();

			forwardEntries[i] = new EdgeNode(i, d);
			backwardEntries[i] = new EdgeNode(i, d);
			edgeCursor.advance();
		}

		childLists = new EdgeList[nodeCount];

		for (int i = 0; i < childLists.length; ++i) {
			childLists[i] = new EdgeList();
		}

		tightEdge = new boolean[edgeCount];
		// Marks supplied by the provider are used without checking their slack.
		if (tightEdges != null) {
			EdgeCursor2 cursor = this.graph.edges();
			while (cursor.hasCurrent()) {
				Edge2 d = cursor.current();
				boolean tight = tightEdges.getBool(d);
				if (tight) {
					tightEdge[d.index()] = true;
				}
				cursor.advance();
			}
		} else {
			collectTightEdges();
		}

		// buildTree needs tightEdge filled, and it fills parentEdge, childLists and freeList.
		buildTree();

		// The round-robin cursor can start only now, because buildTree is what fills freeList.
		cursor = freeList.head;
		flipped = new boolean[edgeCount];
		visitCount = new int[nodeCount];
		pathOffset = new int[nodeCount];

		tails = new int[edgeCount];
		heads = new int[edgeCount];

		edges = this.graph.getEdgeArray();
		for (int i = 0; i < edgeCount; ++i) {
			Edge2 d = edges[i];
			tails[i] = d.source().index();
			heads[i] = d.target().index();
		}

		scratch = new ArrayList(nodeCount);
		scratchEdges = new ArrayList(nodeCount);

		stack = new int[nodeCount];

		// Runs last because placeTree uses stack, pathOffset and visitCount, which are allocated
		// just above.
		assignPositions();
	}

	// longest-path assignment, visiting the nodes in topological order
	private void markTightEdges() {
		// All positions start at 0, and each out-edge raises its target to at least source +
		// weight. Example: a→b weight 2, b→c weight 1 and a→c weight 1 give a=0, b=2, c=3.
		Cursor2 cursor = GraphHelper.nodeQueue(graph).cursor();
		while (cursor.hasCurrent()) {
			Node2 d = cursor.current();
			int o = position[d.index()];

			EdgeCursor2 outCursor = d.outEdges();
			while (outCursor.hasCurrent()) {
				Edge2 e = outCursor.current();
				if (o + weight[e.index()] > position[e.target().index()]) {
					position[e.target().index()] = o + weight[e.index()];
				}

				outCursor.advance();
			}
			cursor.advance();
		}
	}


	private void collectTightEdges() {
		new TightTreeBuilder().computeSpan(graph, position, weight);

		// Iterative depth-first search from the root that marks, for each newly reached node, one
		// zero-slack edge to it, in either direction, as tight.
		Stack stack = new Stack();
		stack.push(root);
		boolean[] visited = new boolean[nodeCount];
		EdgeCursor2[] cursors = new EdgeCursor2[nodeCount];

		// Each node keeps its own edge cursor, so returning to a node resumes its edge scan where
		// it stopped.
		Cursor2 cursor = graph.nodes();

		while (cursor.hasCurrent()) {
			Node2 d = cursor.current();
			cursors[d.index()] = d.edges();
			cursor.advance();
		}

		while (!stack.isEmpty()) {
			Node2 current = (Node2)stack.peek();
			visited[current.index()] = true;
			EdgeCursor2 currentCursor = cursors[current.index()];

			while (currentCursor.hasCurrent()) {
				Edge2 d = currentCursor.current();
				Node2 e = d.opposite(current);

				if (!visited[e.index()]) {
					if (position[d.target().index()] - position[d.source().index()] - weight[d.index()] == 0) {
						tightEdge[d.index()] = true;
						stack.push(e);
						break;
					}
				}

				currentCursor.advance();
			}

			// The node is popped only when no child was pushed during this visit.
			if (stack.peek() == current) {
				stack.pop();
			}
		}
	}

	private void buildTree() {
		// Depth-first search over tight edges that records the tree: child-list entry, parent edge
		// and freeList entry for each edge taken.
		Stack stack = new Stack();
		stack.push(root);
		boolean[] visited = new boolean[nodeCount];
		EdgeCursor2[] cursors = new EdgeCursor2[nodeCount];

		Cursor2 cursor = graph.nodes();

		while (cursor.hasCurrent()) {
			Node2 d = cursor.current();
			cursors[d.index()] = d.edges();
			cursor.advance();
		}

		while (!stack.isEmpty()) {
			Node2 current = (Node2)stack.peek();
			visited[current.index()] = true;
			EdgeCursor2 currentCursor = cursors[current.index()];

			while (currentCursor.hasCurrent()) {
				Edge2 d = currentCursor.current();
				Node2 e = d.opposite(current);

				if (!visited[e.index()]) {
					if (tightEdge[d.index()]) {
						EdgeNode entry = forwardEntries[d.index()];
						entry.value = e.index();

						childLists[current.index()].append(entry);
						parentEdge[e.index()] = d;
						freeList.append(backwardEntries[d.index()]);
						stack.push(e);
						break;
					}
				}

				currentCursor.advance();
			}

			if (stack.peek() == current) {
				stack.pop();
			}
		}
	}

	private void assignPositions() {
		// Numbers the whole tree from order 1, with the root at depth 0.
		startPlacement(root, null, 1, 0);

		int maxDepth = graph.nodeCount();
		// Keys are nodeCount - depth, so a deeper node gets a smaller key and removeMin yields
		// children before parents, as placeSubtree requires.
		DegreeCounter heap = new DegreeCounter(graph);
		Cursor2 cursor = graph.nodes();

		while (cursor.hasCurrent()) {
			Node2 d = cursor.current();
			int dp = maxDepth - depth[d.index()];
			heap.add(d, dp);
			cursor.advance();
		}

		while (!heap.isEmpty()) {
			Node2 candid = heap.removeMin();
			placeSubtree(candid);
		}
	}

	/**
	 * Computes the cut value of node's parent edge from the node's incident edges, reusing the cut
	 * values already stored for its child tree edges.
	 */
	private void placeSubtree(Node2 node) {
		if (node == root)
			return;
		Edge2 parent = parentEdge[node.index()];

		int p = minLength[parent.index()];

		EdgeCursor2 nc = node.edges();
		while (nc.hasCurrent()) {
			Edge2 d = nc.current();
			if (tightEdge[d.index()]) {
				// The parent edge is already counted in the starting value of p.
				if (d == parent) {
				} else if (isReversed(d, parent)) {
					p = p + (shift[d.index()] - minLength[d.index()]);
				} else {
					p = p + (minLength[d.index()] - shift[d.index()]);
				}
			} else if (isReversed(parent, d)) {
				p = p - minLength[d.index()];
			} else {
				p = p + minLength[d.index()];
			}

			nc.advance();
		}

		shift[parent.index()] = p;
	}

	/**
	 * True when d and p meet head to tail at a shared node. Example: d = a→b and p = b→c gives
	 * d.target == p.source, so true.
	 */
	private boolean isReversed(Edge2 d, Edge2 p) {
		Node2 f = d.source();
		Node2 g = p.target();

		if (f == g)
			return true;

		f = d.target();
		g = p.source();

		if (f == g)
			return true;

		return false;
	}

	private void startPlacement(Node2 start, Node2 end, int pred, int p) {
		placeTree(start, end, pred, p);
	}

	private void placeFrom(Node2 start, Node2 end, int pred, int p) {
		order = pred;
		placeNode(start.index(), end.index(), p, 0);
	}

	/**
	 * Recursive form of placeTree: same numbering, with the offset passed down as a parameter.
	 */
	private void placeNode(int current, int after, int depth, int offset) {
		firstVisit[current] = order;
		this.depth[current] = depth;

		if (current == after) {
			Edge2 parent = parentEdge[after];

			Node2 e = parent.source();

			if (e.index() == current) {
				offset = -weight[parent.index()] -
						position[e.index()] +
						(position[parent.target().index()]);
			} else {
				offset = (weight[parent.index()] +
				position[e.index()]) -
						position[parent.target().index()];
			}
		}

		position[current] += offset;

		EdgeNode child = childLists[current].head;

		while (child != null) {
			placeNode(child.value, after, depth + 1, offset);
			child = child.next;
		}

		postOrder[current] = order++;
	}

	/**
	 * Iterative depth-first renumbering of the subtree under start, beginning at order pred and
	 * depth p. Only nodes under end move, by the offset that makes end's parent edge tight.
	 */
	private void placeTree(Node2 start, Node2 end, int pred, int p) {
		order = pred;
		int pos = 0;

		int endId = end == null ? -1 : end.index();

		stack[pos] = start.index();
		pathOffset[stack[pos]] = 0;

		while (pos >= 0) {
			int node = stack[pos];

			if (visitCount[node] % 2 == 0) {
				int offset = pathOffset[node];
				visitCount[node]++;
				firstVisit[node] = order;
				this.depth[node] = p;

				// Example: weight 2, source at 5, target at 10, and end is the target. The offset
				// is 2 + 5 - 10 = -3, which moves the target to 7 and makes the slack 0.
				if (node == endId) {
					Edge2 parent = parentEdge[endId];
					Node2 e = parent.source();

					if (e == end) {
						offset = -weight[parent.index()] - position[e.index()] + (position[parent.target().index()]);
					} else {
						offset = (weight[parent.index()] + position[e.index()]) - position[parent.target().index()];
					}
				}

				position[node] += offset;

				EdgeNode child = childLists[node].head;
				while (child != null) {
					// Children inherit the offset, so end's whole subtree moves with it, while the
					// other nodes get 0.
					pathOffset[child.value] = offset;
					stack[++pos] = child.value;
					child = child.next;
				}

				++p;
			} else {
				// Second visit: all children are finished, so the post-order number is assigned
				// and the depth restored.
				++visitCount[node];
				postOrder[node] = order++;
				--pos;
				--p;
			}
		}
	}

	// true if the node does not lie in the subtree below the edge
	private boolean sameDirection(Edge2 edge, Node2 node) {
		// The root is never inside the subtree below a tree edge, so "exactly one of node and root
		// inside" reduces to node being inside.
		return !isTightBetween(edge, node, root);
	}

	private boolean isTightBetween(Edge2 e1, Node2 n1, Node2 n2) {
		return compareOrder(e1.target().index(), e1.source().index(), n1.index(), n2.index());
	}

	// true if exactly one of the two nodes lies in the subtree below the lower of min and max
	private boolean compareOrder(int min, int max, int atail, int ahead) {
		int apostmin = postOrder[min];
		int afirstmax;

		// The endpoint with the smaller postOrder is the lower one, so its interval describes the
		// subtree cut off by the edge.
		if (apostmin > postOrder[max]) {
			apostmin = postOrder[max];
			afirstmax = firstVisit[max];
		} else {
			apostmin = postOrder[min];
			afirstmax = firstVisit[min];
		}

		int b = postOrder[atail];
		int bpostmax = postOrder[ahead];

		return (!(afirstmax <= b && afirstmax <= bpostmax) || !(apostmin >= b && apostmin >= bpostmax))
				&& ((afirstmax <= b && apostmin >= b) || (afirstmax <= bpostmax && apostmin >= bpostmax));
	}

	/**
	 * Walks up from both nodes by depth until they meet. Tail-side edges are appended in walking
	 * order, and head-side edges are buffered and appended reversed, so path runs treetail →
	 * common ancestor → treehead. Returns the common ancestor.
	 */
	private Node2 collectPath(Node2 treetail, Node2 treehead, ArrayList path, boolean[] flipped) {
		int tail = treetail.index();
		int head = treehead.index();

		scratchEdges.clear();
		Edge2 parent = null;
		int parentId = 0;
		Node2 start = null;
		Node2 end = null;

		while (true) {
			if (depth[tail] < depth[head]) {
				parent = parentEdge[head];
				scratchEdges.add(parent);
				flipped[parent.index()] = parent.target() != treehead;
				treehead = parent.opposite(treehead);
				head = treehead.index();
			} else if (depth[tail] > depth[head]) {
				parent = parentEdge[tail];
				path.add(parent);
				parentId = parent.index();
				start = parent.source();
				end = treetail;
				flipped[parentId] = start != end;
				treetail = parent.opposite(treetail);
				tail = treetail.index();
			} else {
				// At equal depth the walk stops only when both sides reach the same node.
				if (treetail == treehead)
					break;

				parent = parentEdge[tail];
				path.add(parent);
				parentId = parent.index();
				start = parent.source();
				end = treetail;
				flipped[parentId] = start != end;
				treetail = parent.opposite(treetail);
				tail = treetail.index();

				parent = parentEdge[head];
				scratchEdges.add(parent);
				flipped[parent.index()] = parent.target() != treehead;
				treehead = parent.opposite(treehead);
				head = treehead.index();
			}
		}

		int pos = scratchEdges.size() - 1;

		while (pos >= 0) {
			parent = (Edge2)scratchEdges.get(pos);
			path.add(parent);
			--pos;
		}

		return treetail;
	}

	/**
	 * Visits at most nodeCount entries of freeList, wrapping to its head, and returns the first
	 * tree edge with a negative cut value. Returns null when none turns up in that many steps.
	 */
	private Edge2 nextCandidate() {
		int i = 0;
		while (i++ < nodeCount) {
			if (cursor == null) {
				cursor = freeList.head;
			}

			Edge2 d = cursor.edge;
			int p = cursor.index;
			cursor = cursor.next;

			if (shift[p] < 0) {
				return d;
			}
		}

		return null;
	}

	/**
	 * Among all edges with exactly one endpoint inside the subtree below treeCandidate, and
	 * crossing opposite to it, returns the one with least slack.
	 */
	private Edge2 findMinSlack(Edge2 treeCandidate) {
		int mini = -1;
		int min = Integer.MAX_VALUE;

		Node2 treehead = treeCandidate.target();
		Node2 treetail = treeCandidate.source();
		int head = treehead.index();
		int tail = treetail.index();
		int headPost = postOrder[head];
		int apostmin;
		int afirstmax;

		if (postOrder[tail] > postOrder[head]) {
			apostmin = postOrder[head];
			afirstmax = firstVisit[head];
		} else {
			apostmin = postOrder[tail];
			afirstmax = firstVisit[tail];
		}

		// The comparison is strict, so among equal slacks the highest edge index wins.
		for (int i = edgeCount - 1; i >= 0; --i) {
			int from = tails[i];
			int to = heads[i];

			int b = postOrder[from];
			int bpostmax = postOrder[to];

			boolean tailInside = afirstmax <= b && apostmin >= b;
			boolean headInside = afirstmax <= bpostmax && apostmin >= bpostmax;
			boolean treeHeadInside = afirstmax <= headPost && apostmin >= headPost;

			// the edge has to cross the cut, opposite to the tree edge
			if (tailInside != headInside && treeHeadInside != headInside) {
				int s = position[to] - position[from] - weight[i];
				if (min > s) {
					min = s;
					mini = i;
				}
			}
		}

		return edges[mini];
	}

	/**
	 * Brings replacement into the tree in place of treeCandidate. It adjusts cut values along the
	 * cycle, reverses the parent links between replacement and treeCandidate, and renumbers and
	 * shifts from the cycle's common ancestor.
	 */
	private void exchangeEdges(Edge2 treeCandidate, Edge2 replacement) {
		scratch.clear();
		int treeCandidateId = treeCandidate.index();
		int replacementId = replacement.index();
		Node2 nearTreehead = replacement.source();
		Node2 nearTreetail = replacement.target();
		Node2 farTreehead;
		Node2 farTreetail;

		// The path starts at replacement's endpoint inside the cut subtree, and flipped records
		// replacement's direction relative to that walk.
		if (sameDirection(treeCandidate, nearTreetail)) {
			farTreetail = nearTreehead;
			flipped[replacementId] = true;
			farTreehead = collectPath(nearTreehead, nearTreetail, scratch, flipped);
		} else {
			farTreetail = nearTreetail;
			flipped[replacementId] = false;
			farTreehead = collectPath(nearTreetail, nearTreehead, scratch, flipped);
		}

		Edge2 previous = replacement;
		boolean relink = true;
		int value = shift[treeCandidateId];
		boolean del = flipped[treeCandidateId];
		int oldParent = farTreetail.index();

		for (int i = 0; i < scratch.size(); ++i) {
			Edge2 d = (Edge2)scratch.get(i);
			int p = d.index();

			// Each cycle edge oriented like the leaving edge loses its cut value, and the others
			// gain it.
			if (flipped[p] == del) {
				shift[p] -= value;
			} else {
				shift[p] += value;
			}

			// reverse the parent relation along the path up to the leaving edge
			if (relink) {
				// Each node on the path takes the previous edge, starting with replacement, as its
				// new parent, and its child-list entry moves down. The leaving edge's entry is
				// removed and not re-added.
				parentEdge[oldParent] = previous;
				int child = oldParent;
				farTreetail = d.opposite(farTreetail);
				oldParent = farTreetail.index();
				EdgeNode c = forwardEntries[p];
				childLists[oldParent].remove(c);

				if (d == treeCandidate) {
					relink = false;
				} else {
					childLists[child].append(c);
					c.value = oldParent;
					previous = d;
				}
			}
		}

		// The entering edge's cut value is the leaving value, negated when both edges have the
		// same orientation on the cycle.
		shift[replacementId] = flipped[treeCandidateId] == flipped[replacementId] ? -value : value;

		tightEdge[treeCandidateId] = false;
		tightEdge[replacementId] = true;

		freeList.remove(backwardEntries[treeCandidateId]);
		freeList.append(backwardEntries[replacementId]);

		int deepNodeId = farTreehead.index();

		EdgeNode c = forwardEntries[replacementId];

		// Replacement hangs from its outside endpoint. Renumbering reuses the ancestor's old
		// firstVisit and depth, so the subtree keeps its range of order numbers.
		if (sameDirection(treeCandidate, nearTreehead)) {
			c.value = nearTreetail.index();
			childLists[nearTreehead.index()].append(c);
			startPlacement(farTreehead, nearTreetail, firstVisit[deepNodeId], depth[deepNodeId]);
		} else {
			c.value = nearTreehead.index();
			childLists[nearTreetail.index()].append(c);
			startPlacement(farTreehead, nearTreehead, firstVisit[deepNodeId], depth[deepNodeId]);
		}
	}

	private int normalizeOffsets() {
		// Example: positions {-2, 0, 3} become {0, 2, 5}, and 6 is returned.
		int min = Integer.MAX_VALUE;
		int max = -Integer.MAX_VALUE;

		for (int i = 0; i < position.length; ++i) {
			if (position[i] < min) {
				min = position[i];
			}

			if (position[i] > max) {
				max = position[i];
			}
		}

		if (min != 0) {
			for (int i = 0; i < position.length; ++i) {
				position[i] -= min;
			}

			max -= min;
		}

		return max + 1;
	}

	/**
	 * Walks the tree from the root and prints each broken rule it finds: parent links, tight
	 * marks, cycles, nonzero tree slack, negative slack, unreached nodes.
	 */
	private void checkConsistency() {
		NodeList2 preQueue = new NodeList2();
		preQueue.add(root);
		boolean result = true;

		boolean[] visited = new boolean[nodeCount];

		while (!preQueue.isEmpty()) {
			Node2 current = preQueue.pop();
			visited[current.index()] = true;

			EdgeNode node = childLists[current.index()].head;
			while (node != null) {
				Edge2 edge = edges[node.index];
				preQueue.add(edge.opposite(current));

				if (parentEdge[edge.opposite(current).index()] != edge) {
					result = false;
					System.out.println("Parent inconsistent");
				}

				if (!tightEdge[node.index]) {
					result = false;
					System.out.println("treeEdge mark inconsistent");
				}

				if (visited[edge.opposite(current).index()]) {
					result = false;
					System.out.println("Loop !");
				}

				if (position[edge.target().index()] - position[edge.source().index()] - weight[edge.index()] != 0) {
					result = false;
					System.out.println("Slack int Tree != 0");
				}

				node = node.next;
			}
		}

		EdgeCursor2 cursor = graph.edges();
		while (cursor.hasCurrent()) {
			Edge2 d = cursor.current();

			if (position[d.target().index()] - position[d.source().index()] - weight[d.index()] < 0) {
				result = false;
				System.out.println("Slack < 0");
			}

			cursor.advance();
		}

		for (int i = 0; i < nodeCount; ++i) {
			if (!visited[i]) {
				result = false;
				System.out.println("Node not visited !");
			}
		}

		System.out.println("Conistent:" + (result));
	}

	static final class EdgeNode {

		final Edge2 edge;

		/**
		 * In child lists, the index of the child node that the tree edge leads to.
		 */
		int value;

		EdgeNode next;

		EdgeNode prev;

		/**
		 * Index of the edge this entry belongs to.
		 */
		final int index;

		EdgeNode(int index, Edge2 edge) {
			this.index = index;
			this.edge = edge;
		}

	}

	/**
	 * Intrusive doubly linked list. append resets the links, so an entry can be in only one list
	 * at a time, and remove expects d to be in this list.
	 */
	final static class EdgeList {

		public EdgeNode head;

		public EdgeNode tail;

		public void append(EdgeNode d) {
			d.prev = null;
			d.next = null;

			if (tail == null) {
				tail = d;
				head = d;
				return;
			}

			tail.next = d;
			d.prev = tail;
			tail = d;
		}

		/**
		 * Only the list's links are updated, and d keeps its own next and prev.
		 */
		public void remove(EdgeNode d) {
			if (d == head) {
				head = d.next;
			} else {
				d.prev.next = d.next;
			}

			if (d == tail) {
				tail = d.prev;
				return;
			}

			d.next.prev = d.prev;
		}

		public void clear() {
			head = tail = null;
		}
	}
}
