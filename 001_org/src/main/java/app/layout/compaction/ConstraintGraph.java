package app.layout.compaction;

import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import orthogonal.nodesplit.LayoutMode;
import orthogonal.nodesplit.NodeFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The constraints of one axis of an orthogonal drawing. Direction 0 places x: its segments are
 * the network nodes joined by vertical edges, and each horizontal edge puts the segment of its
 * left end before that of its right end. Direction 1 places y the same way with the axes swapped.
 * Each such edge is a span from one segment to the next, at least one grid unit long.
 */
public class ConstraintGraph {
	private final Graph2 graph = new Graph2();
	private final Storage2 segments = graph.createNodeMap();
	private final Map segmentByNode = new HashMap();
	private final Map minLengths = new HashMap();
	private final Map spans = new HashMap();
	private int[][] longest;

	public ConstraintGraph(int direction, NodeFilter network) {
		LayoutMode along = direction == 0 ? LayoutMode.VERTICAL : LayoutMode.HORIZONTAL;
		LayoutMode alongForward = direction == 0 ? LayoutMode.BOTTOM : LayoutMode.RIGHT;
		LayoutMode forward = direction == 0 ? LayoutMode.RIGHT : LayoutMode.BOTTOM;
		Graph2 net = network.getGraph();
		Node2[] nodes = net.getNodeArray();
		int[] root = new int[nodes.length];
		Node2[] next = new Node2[nodes.length];
		boolean[] hasPrevious = new boolean[nodes.length];
		for (int i = 0; i < root.length; i++) {
			root[i] = i;
		}
		for (EdgeCursor2 ec = net.edges(); ec.hasCurrent(); ec.advance()) {
			Edge2 e = ec.current();
			LayoutMode mode = network.getEdgeMode(e);
			if (mode != null && mode.has(along)) {
				root[find(root, e.source().index())] = find(root, e.target().index());
				Node2 first = mode.has(alongForward) ? e.source() : e.target();
				next[first.index()] = e.opposite(first);
				hasPrevious[e.opposite(first).index()] = true;
			}
		}
		// each segment lists its nodes from its top (or left) end to its other end
		EdgeRouter[] byRoot = new EdgeRouter[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			int r = find(root, i);
			if (byRoot[r] == null) {
				byRoot[r] = new EdgeRouter(graph.createNode());
				segments.set(byRoot[r].getNode(), byRoot[r]);
			}
			if (!hasPrevious[i]) {
				for (Node2 n = nodes[i]; n != null; n = next[n.index()]) {
					byRoot[r].getNodes().add(n);
					segmentByNode.put(n, byRoot[r]);
				}
			}
		}
		for (EdgeCursor2 ec = net.edges(); ec.hasCurrent(); ec.advance()) {
			Edge2 e = ec.current();
			LayoutMode mode = network.getEdgeMode(e);
			if (mode == null || mode.has(along)) {
				continue;
			}
			EdgeRouter from = findSegment(mode.has(forward) ? e.source() : e.target());
			EdgeRouter to = findSegment(mode.has(forward) ? e.target() : e.source());
			if (from != to) {
				addConstraint(from, to);
				if (!spans.containsKey(from)) {
					spans.put(from, new Span(from, to, 1));
				}
			}
		}
	}

	private static int find(int[] root, int i) {
		while (root[i] != i) {
			i = root[i] = root[root[i]];
		}
		return i;
	}

	/** The graph of the constraints: one node per segment, one edge per constraint. */
	public Graph2 getGraph() {
		return graph;
	}

	public int segmentCount() {
		return graph.nodeCount();
	}

	/** The segments, by index. */
	public Iterator segments() {
		List list = new ArrayList();
		for (Cursor2 nc = graph.nodes(); nc.hasCurrent(); nc.advance()) {
			list.add(getSegment(nc.current()));
		}
		return list.iterator();
	}

	/** The longest constraint path between every two segments, by index; -1 where there is none. */
	public void computeLongestPaths() {
		int n = graph.nodeCount();
		longest = new int[n][n];
		for (int i = 0; i < n; i++) {
			Arrays.fill(longest[i], -1);
			longest[i][i] = 0;
		}
		// relaxing every constraint n times settles all paths of an acyclic constraint graph
		for (int round = 0; round < n; round++) {
			for (EdgeCursor2 ec = graph.edges(); ec.hasCurrent(); ec.advance()) {
				int a = ec.current().source().index(), b = ec.current().target().index();
				int length = (int) Math.ceil(getMinLength(ec.current()));
				for (int i = 0; i < n; i++) {
					if (longest[i][a] >= 0 && longest[i][a] + length > longest[i][b]) {
						longest[i][b] = longest[i][a] + length;
					}
				}
			}
		}
	}

	/** Whether constraints put first before second (computed by computeLongestPaths). */
	public boolean precedes(EdgeRouter first, EdgeRouter second) {
		if (longest == null) {
			computeLongestPaths();
		}
		return longest[first.getIndex()][second.getIndex()] > 0;
	}

	/** The segment of a network node. */
	public EdgeRouter findSegment(Node2 networkNode) {
		return (EdgeRouter) segmentByNode.get(networkNode);
	}

	/** The segment a node of the constraint graph stands for. */
	public EdgeRouter getSegment(Node2 constraintNode) {
		return (EdgeRouter) segments.get(constraintNode);
	}

	/** Puts from at least one grid unit before to. */
	public void addConstraint(EdgeRouter from, EdgeRouter to) {
		minLengths.put(graph.createEdge(from.getNode(), to.getNode()), Double.valueOf(1));
	}

	public double getMinLength(Edge2 constraint) {
		return ((Double) minLengths.get(constraint)).doubleValue();
	}

	/** Every constraint weighs the same. */
	public int getWeight(Edge2 constraint) {
		return 1;
	}

	/** The first span that starts at the segment; null if none does. */
	public Span getSpan(EdgeRouter segment) {
		return (Span) spans.get(segment);
	}

	public void dispose() {
		graph.disposeNodeMap(segments);
		graph.clear();
		segmentByNode.clear();
		minLengths.clear();
		spans.clear();
	}
}
