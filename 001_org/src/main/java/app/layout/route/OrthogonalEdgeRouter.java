/*
 * Spreads the ends of already routed orthogonal edges along the node sides so that parallel
 * segments keep a minimum distance. layout first lets the parent layouter route, gives each edge
 * an EdgeEndpoints record with port sides, and splits long self-loops at dummy nodes. It then has
 * CapacityPlanner compute sweep tracks, joins them in a track graph, and registers every edge
 * segment on a track. Next it visits the nodes side by side, largest side first. For each side it
 * builds a scratch graph of ports and edge ends, matches them greedily under width capacities, and
 * moves the end segments onto the chosen ports. The steps share edgeStates, segmentTracks and the
 * scratch maps, so computeTracks, assignTracks and routeAllEdges must run in that order before any
 * node pass.
 */
package app.layout.route;

import app.avltree.DegreeCounter;
import app.geometry.Point2;
import app.geometry.BoxIterator;
import app.layout.Anchor;
import app.layout.EdgeLayout;
import app.layout.GraphView;
import app.layout.LayoutAlgorithm;
import app.layout.Layouter2;
import app.layout.Terminator;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.ListCell;
import app.table.Node2;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.table.Walker;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class OrthogonalEdgeRouter extends LayoutAlgorithm implements Terminator {
	// routing modes
	public static final byte MODE_ALL = 0;
	/**
	 * layout treats any mode value other than MODE_SELECTED_EDGES and MODE_SELECTED_NODES like
	 * MODE_ALL and spreads the edge ends at every node.
	 */
	public static final byte MODE_SELECTED_NODES = 4;
	public static final byte MODE_SELECTED_EDGES = 2;

	private GraphView graph;
	private HashMap segmentTracks;	// edge segment -> sweep track
	/**
	 * Marks scratch nodes whose port assignment is already fixed during assignPortPositions and
	 * collapseChains.
	 */
	private Storage2 visitedNodes;
	/**
	 * Marks the scratch edges that stand for a chosen port assignment; all other scratch edges at
	 * a fixed port are removed.
	 */
	private EdgeMap2 keepFlags;
	private Storage2 nodeInfo;		// scratch node -> NodeInfo
	/**
	 * Rebuilt for each node side in routeNodeEdges and cleared again after it, so ports and edge
	 * ends of different sides never meet in it.
	 */
	private Graph2 scratchGraph;
	/**
	 * Edges whose segments could not all be put on tracks; the node passes and
	 * EdgeSequence.collectSelected skip them.
	 */
	private EdgeMap2 unroutableEdges;
	private EdgeMap2 edgeStates;		// edge -> EdgeEndpoints
	/**
	 * Both track lists come from CapacityPlanner in computeTracks and are released at the end of
	 * layout.
	 */
	private LinkedObjectList verticalTracks;
	private LinkedObjectList horizontalTracks;
	/**
	 * Maps a track to the SideGroup whose side lists hold the nodes that bound it;
	 * findParallelTracks and placePorts read the first node of a side.
	 */
	private DataProvider2 segmentGroups;
	/**
	 * Maps a graph node to the SideGroup of tracks on each of its four sides.
	 */
	private DataProvider2 nodeSides;
	/**
	 * Maps a vertical track to the list of tracks that cross it; only assignTracks reads it.
	 */
	private DataProvider2 crossingSegments;
	private HashMap trackMap;		// track -> node of the track graph
	private Storage2 trackByNode;		// node of the track graph -> track
	private Storage2 edgeSequences;	// node -> EdgeSequence
	/**
	 * Sorted list of CapacityEntry values for the side being routed; created anew in each
	 * assignPortPositions call and also changed by collapseChains.
	 */
	private LinkedObjectList capacities;

	// side bits
	private static final byte SIDE_TOP = 1;
	private static final byte SIDE_TOP_EXT = 10;
	private static final byte SIDE_BOTTOM = 2;
	private static final byte SIDE_BOTTOM_EXT = 20;
	private static final byte SIDE_LEFT = 8;
	private static final byte SIDE_LEFT_EXT = 80;
	private static final byte SIDE_RIGHT = 4;
	private static final byte SIDE_RIGHT_EXT = 40;
	/**
	 * Tolerance under which two coordinates count as equal when deciding whether a segment is
	 * vertical or horizontal.
	 */
	private static final double EPSILON = 0.01;

	/**
	 * When set, placePorts adds extra ports in the free space before the first and after the last
	 * segment on a track, or along the whole of an empty track.
	 */
	boolean addSpacing;
	/**
	 * When set, each node pass runs a second time after every track at the visited nodes has had
	 * its forward flag reset.
	 */
	boolean allowTransposition;
	/**
	 * In grid mode the planner gets a minimum distance of 5 * unitSpacing, extra ports sit on grid
	 * lines gridSpacing apart from origin, and unitSpacing replaces 2 * spacing as the gap in
	 * placePorts.
	 */
	boolean gridMode;
	Point2 origin;		// reference point of the grid
	int unitSpacing;
	/**
	 * Distance between grid lines used by gridPositions; it divides coordinates, so grid mode
	 * needs it to be non-zero.
	 */
	int gridSpacing;
	double spacing;
	byte mode;
	Set dummyNodes;		// dummy nodes inserted into long self-loops

	/**
	 * Runs the whole routing on the given graph and leaves the moved edge paths in it; the
	 * selection checks come first so that a missing data provider fails before any layout work is
	 * done.
	 */
	public void layout(GraphView graph) {
		if (mode == MODE_SELECTED_EDGES) {
			if (graph.getDataProvider(Layouter2.selectedEdgesKey) == null) {
				throw new IllegalStateException("No DataProvider " + Layouter2.selectedEdgesKey
						+ " registered with graph!");
			}
		} else if (mode == MODE_SELECTED_NODES && graph.getDataProvider(Layouter2.selectedNodesKey) == null) {
			throw new IllegalStateException("No DataProvider " + Layouter2.selectedNodesKey
					+ " registered with graph!");
		}
		// The parent layouter routes first, so all later steps work on the edge paths it produced.
		Layouter2 p = getParent();
		if (p != null) {
			p.layout(graph);
		}
		// With no edges nothing is allocated, so the dispose calls at the end are not reached
		// either.
		if (graph.edgeCount() == 0) {
			return;
		}
		this.graph = graph;
		// Every edge present now gets an EdgeEndpoints; the edges createDummyNodes adds later get
		// theirs lazily in routeEdge.
		edgeStates = graph.createEdgeMap();
		EdgeCursor2 ec = graph.edges();
		while (ec.hasCurrent()) {
			edgeStates.set(ec.current(), new EdgeEndpoints());
			ec.advance();
		}

		assignPortSides();
		scratchGraph = new Graph2();
		nodeInfo = scratchGraph.createNodeMap();
		visitedNodes = scratchGraph.createNodeMap();
		keepFlags = scratchGraph.createEdgeMap();
		segmentTracks = new HashMap();
		unroutableEdges = graph.createEdgeMap();

		// Self-loops are split before the tracks are computed, so the planner and routeEdge see
		// the two halves as ordinary edges.
		createDummyNodes(graph);
		computeTracks();
		assignTracks();
		// Segments of every edge are registered on tracks regardless of mode; the mode only
		// decides at which nodes edge ends are spread.
		routeAllEdges();
		switch (mode) {
			case MODE_SELECTED_EDGES:
				routeSelectedEdges();
				break;
			case MODE_SELECTED_NODES:
				routeSelectedNodes();
				break;
			default:
				routeAllNodes();
				break;
		}
		removeDummyNodes();
		graph.disposeEdgeMap(unroutableEdges);
		graph.disposeEdgeMap(edgeStates);
		// release data providers
		trackMap = null;
		nodeSides = null;
		segmentGroups = null;
		crossingSegments = null;
		nodeSides = null;
		horizontalTracks = null;
		verticalTracks = null;
		trackByNode = null;
	}

	/**
	 * True without a parent layouter; otherwise the answer of the parent decides.
	 */
	public boolean canLayout(GraphView graph) {
		Layouter2 p = getParent();
		if (p == null) {
			return true;
		}
		return p.canLayout(graph);
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	/** The routing scope: MODE_ALL, MODE_SELECTED_NODES or MODE_SELECTED_EDGES. */
	public byte getMode() {
		return mode;
	}

	/** The spacing kept between parallel segments. */
	public double getMinimumDistance() {
		return spacing;
	}

	/**
	 * Used as the planner spacing outside grid mode; placePorts also keeps ports 2 * spacing apart
	 * there.
	 */
	public void setMinimumDistance(double spacing) {
		this.spacing = spacing;
	}

	/** The layouter that routes first; this router then spreads the edge ends it left. */
	public Layouter2 getParent() {
		return getCoreLayouter();
	}

	public void setParent(Layouter2 parent) {
		setCoreLayouter(parent);
	}

	// stores the port constraints of every edge; the two ends of a self-loop
	// are put on different sides
	private void assignPortSides() {
		EdgeCursor2 ec = graph.edges();
		while (ec.hasCurrent()) {
			Edge2 e = ec.current();
			EdgeEndpoints info = (EdgeEndpoints) edgeStates.get(e);
			Anchor a1 = Anchor.getSourceConstraint(graph, e);
			Anchor a2 = Anchor.getTargetConstraint(graph, e);
			if (e.isSelfLoop()) {
				// A missing constraint becomes an anchor of side 0, so the checks below can treat
				// both ends alike.
				if (a1 == null) a1 = Anchor.create((byte) 0);
				if (a2 == null) a2 = Anchor.create((byte) 0);
				// Both ends free gives top and right; one fixed side pulls the free end one side
				// clockwise, so a source on the left puts the target on top; both on the same
				// side, such as bottom and bottom, moves the target to the left. Ends of ordinary
				// edges keep their constraints unchanged, even when null.
				if (a1.isAnySide()) {
					if (a2.isAnySide()) {
						a1 = Anchor.create(SIDE_TOP, a1.isFixed());
						a2 = Anchor.create(SIDE_RIGHT, a2.isFixed());
					} else {
						a1 = Anchor.create(nextSideClockwise(a2.getSide()), a1.isFixed());
					}
				} else if (a2.isAnySide()) {
					a2 = Anchor.create(nextSideClockwise(a1.getSide()), a2.isFixed());
				} else if (a2.getSide() == a1.getSide()) {
					a2 = Anchor.create(nextSideClockwise(a1.getSide()), a2.isFixed());
				}
			}
			info.setCursor(true, a1);
			info.setCursor(false, a2);
			ec.advance();
		}
	}

	/**
	 * Turns a side a quarter turn clockwise; any value other than the four plain side bits throws
	 * IllegalArgumentException.
	 */
	byte nextSideClockwise(byte side) {
		switch (side) {
			case SIDE_TOP: return SIDE_RIGHT;
			case SIDE_BOTTOM: return SIDE_LEFT;
			case SIDE_RIGHT: return SIDE_BOTTOM;
			case SIDE_LEFT: return SIDE_TOP;
			default: throw new IllegalArgumentException("" + side);
		}
	}

	// builds the track graph: one node per non-degenerate track, connected
	// where a vertical track intersects one of its crossing tracks
	private void assignTracks() {
		Graph2 trackGraph = new Graph2();
		if (trackByNode != null) trackGraph.disposeNodeMap(trackByNode);
		trackByNode = trackGraph.createNodeMap();
		trackMap = new HashMap();
		Walker hw = horizontalTracks.cursor();
		while (hw.hasCurrent()) {
			RouteKey key = (RouteKey) hw.currentValue();
			// Tracks with getMin() == getMax() get no node, so trackMap lookups for them return
			// null and they never join the track graph.
			if (key.getMin() != key.getMax()) {
				Node2 trackNode = trackGraph.createNode();
				trackMap.put(key, trackNode);
				trackByNode.set(trackNode, key);
			}
			hw.advance();
		}

		// Horizontal tracks were entered first, so every non-degenerate crossing track already has
		// its node when a vertical track links to it.
		Walker vw = verticalTracks.cursor();
		while (vw.hasCurrent()) {
			RouteKey key = (RouteKey) vw.currentValue();
			if (key.getMin() != key.getMax()) {
				Node2 trackNode = trackGraph.createNode();
				trackMap.put(key, trackNode);
				trackByNode.set(trackNode, key);
				Rectangle2D.Double r1 = new Rectangle2D.Double(key.start.x, key.start.y,
						key.end.x - key.start.x, key.end.y - key.start.y);
				Walker cw = ((LinkedObjectList) crossingSegments.get(key)).cursor();
				while (cw.hasCurrent()) {
					RouteKey crossing = (RouteKey) cw.currentValue();
					if (crossing.getMin() != crossing.getMax()) {
						Rectangle2D.Double r2 = new Rectangle2D.Double(crossing.start.x, crossing.start.y,
								crossing.end.x - crossing.start.x, crossing.end.y - crossing.start.y);
						Node2 crossingNode = (Node2) trackMap.get(crossing);
						// An edge is created only when the crossing track has a node and the two
						// rectangles built from start and end intersect by Rectangle2D.intersects.
						if (crossingNode != null && r1.intersects(r2)) {
							trackGraph.createEdge(trackNode, (Node2) trackMap.get(crossing));
						}
					}
					cw.advance();
				}
			}
			vw.advance();
		}
	}

	/**
	 * Fills the track lists and the three data providers; assignTracks reads crossingSegments, so
	 * this must run first. In grid mode with unitSpacing 10 the planner gets a minimum distance of
	 * 50 and a fixed spacing of 0.5.
	 */
	private void computeTracks() {
		CapacityPlanner cap = new CapacityPlanner(graph, new EdgeList());
		if (!gridMode) {
			cap.setSpacing(spacing);
		} else {
			cap.setMinDistance(5 * unitSpacing);
			cap.setSpacing(0.5);
		}
		cap.setExtendSegments(true);
		cap.setSideMask(SIDE_LEFT);
		cap.run();

		verticalTracks = cap.getVerticalTracks();
		horizontalTracks = cap.getHorizontalTracks();
		segmentGroups = cap.getSegmentGroups();
		nodeSides = cap.getNodeSides();
		crossingSegments = cap.getCrossingSegments();
	}

	// "TT" sets allowTransposition, "addS" sets addSpacing; both take a Boolean
	public boolean setOption(String key, Object value) {
		// True only for a known key with a Boolean value; any other value leaves the field
		// unchanged, and a null key throws NullPointerException from equals.
		boolean result = false;
		if (key.equals("TT")) {
			if (!(value instanceof Boolean)) return result;
			allowTransposition = (Boolean) value;
			result = true;
			return result;
		}
		if (key.equals("addS")) {
			if (value instanceof Boolean) {
				addSpacing = (Boolean) value;
				result = true;
			}
		}
		return result;
	}

	/**
	 * unroutableEdges is still empty on the first call, so each edge is tried once; routeEdge may
	 * mark it unroutable on the way.
	 */
	void routeAllEdges() {
		EdgeCursor2 ec = graph.edges();
		while (ec.hasCurrent()) {
			Edge2 e = ec.current();
			if (!unroutableEdges.getBool(e)) routeEdge(e);
			ec.advance();
		}
	}

	// assigns every segment of the edge to a sweep track; edges that cannot be
	// assigned are marked unroutable
	private void routeEdge(Edge2 e) {
		Node2 source = e.source();
		EdgeEndpoints info = (EdgeEndpoints) edgeStates.get(e);
		if (info == null) {
			info = new EdgeEndpoints();
			edgeStates.set(e, info);
		}
		// The first segment is matched relative to the source node; each later segment is looked
		// up only among the track-graph neighbours of the previous segment's track.
		BoxIterator sc = graph.getEdgePath(e).segments();
		app.geometry.Anchor segment = sc.segment();
		Point2 start = segment.getStart();
		Point2 end = segment.getEnd();
		Rectangle2D.Double box = new Rectangle2D.Double(graph.getNodeX(source), graph.getNodeY(source),
				graph.getNodeWidth(source), graph.getNodeHeight(source));
		// A first segment lying wholly inside the source node's box gives no side to start from,
		// so the edge is left alone.
		if (box.contains(start.x, start.y) && box.contains(end.x, end.y)) {
			unroutableEdges.setBool(e, true);
			return;
		}
		SweepTrack current = chooseTrack(e, start, end, source);
		if (current == null) {
			unroutableEdges.setBool(e, true);
			return;
		}
		// A vertical track stores the segment's x with its y range; a horizontal one stores y with
		// its x range.
		if (current.isVertical()) {
			current.addSegment(e, start.x, start.y, end.y);
		} else {
			current.addSegment(e, start.y, start.x, end.x);
		}
		// segmentTracks is keyed by the segment object itself, and addBendPoint keeps the segments
		// in path order; moveEndSegment and syncSegments rely on both.
		segmentTracks.put(segment, current);
		info.addBendPoint(segment);
		sc.advance();
		while (sc.hasCurrent()) {
			app.geometry.Anchor nextSegment = sc.segment();
			Point2 nextStart = nextSegment.getStart();
			Point2 nextEnd = nextSegment.getEnd();
			SweepTrack next = chooseNextTrack(e, nextStart, nextEnd, current);
			// The segments already added stay registered on their tracks when a later segment
			// fails.
			if (next == null) {
				unroutableEdges.setBool(e, true);
				return;
			}
			if (next.isVertical()) {
				next.addSegment(e, nextStart.x, nextStart.y, nextEnd.y);
			} else {
				next.addSegment(e, nextStart.y, nextStart.x, nextEnd.x);
			}
			segmentTracks.put(nextSegment, next);
			info.addBendPoint(nextSegment);
			current = next;
			sc.advance();
		}
	}

	// chooses a sweep track for the first edge segment, relative to the source
	// of the edge. Returns null if the edge cannot be routed.
	private SweepTrack chooseTrack(Edge2 e, Point2 start, Point2 end, Node2 node) {
		byte[] sides = {SIDE_TOP, SIDE_BOTTOM, SIDE_LEFT, SIDE_RIGHT};
		SweepTrack result = null;
		SideGroup group = (SideGroup) nodeSides.get(node);
		// sideOf yields an index into sides, so 0 picks SIDE_TOP and 3 picks SIDE_RIGHT; -9 marks
		// a slanted segment.
		int side = sideOf(node, start, end);
		if (side == -9) return null;
		LinkedObjectList ts = null;
		double offset = 0.0;
		switch (sides[side]) {
			case SIDE_TOP:
				ts = group.top;
				// Top and bottom tracks are searched by the x of the segment start, left and right
				// ones by its y.
				offset = start.x;
				break;
			case SIDE_BOTTOM:
				ts = group.bottom;
				offset = start.x;
				break;
			case SIDE_RIGHT:
				ts = group.right;
				offset = start.y;
				break;
			case SIDE_LEFT:
				ts = group.left;
				offset = start.y;
				break;
			default:
				break;
		}
		boolean found = false;
		Walker w = ts.cursor();
		// Ranges are half-open, so with tracks [10, 20) and [20, 30) an offset of 20 lands in the
		// second; the first match in list order wins.
		while (w.hasCurrent() && !found) {
			SweepTrack track = (SweepTrack) w.currentValue();
			if (offset >= track.getMin() && offset < track.getMax()) {
				found = true;
				result = track;
			}
			w.advance();
		}
		return result;
	}

	// chooses the next track among the tracks adjacent to the current one in the
	// track graph
	private SweepTrack chooseNextTrack(Edge2 e, Point2 start, Point2 end, SweepTrack current) {
		SweepTrack result = null;
		Node2 currentNode = (Node2) trackMap.get(current);
		// The coordinate of the next segment's start along the current track is tested against the
		// half-open range of each neighbour, in the order of the current node's edges.
		double offs = current.isVertical() ? start.y : start.x;
		boolean found = false;
		EdgeCursor2 ec = currentNode.edges();
		while (ec.hasCurrent() && !found) {
			SweepTrack candidate = (SweepTrack) trackByNode.get(ec.current().opposite(currentNode));
			if (offs >= candidate.getMin() && offs < candidate.getMax()) {
				found = true;
				result = candidate;
			}
			ec.advance();
		}
		return result;
	}

	// side index of the segment at the node: 0 top, 1 bottom, 2 left, 3 right,
	// -9 if the segment is not axis-parallel
	private int sideOf(Node2 node, Point2 start, Point2 end) {
		// The end point, not the start, is compared with the node centre. For a node at y 0 with
		// height 100 the middle is 50, so a vertical segment ending at y 30 counts as top (0); a
		// tie goes to top or left.
		if (Math.abs(start.x - end.x) < EPSILON) {
			double middle = graph.getNodeY(node) + graph.getNodeHeight(node) / 2.0;
			return end.y <= middle ? 0 : 1;
		}
		if (Math.abs(start.y - end.y) < EPSILON) {
			double middle = graph.getNodeX(node) + graph.getNodeWidth(node) / 2.0;
			return end.x <= middle ? 2 : 3;
		}
		return -9;
	}

	/**
	 * Routes every node one side at a time. The queue key is the negative edge count of the node's
	 * current side, so min() always gives the node whose pending side holds the most edges.
	 */
	void routeAllNodes() {
		DegreeCounter queue = new DegreeCounter(graph);
		edgeSequences = graph.createNodeMap();
		Cursor2 nc = graph.nodes();
		while (nc.hasCurrent()) {
			Node2 node = nc.current();
			EdgeSequence sequence = new EdgeSequence(node, null);
			edgeSequences.set(node, sequence);
			int size = sequence.currentEdges().size();
			if (size > 0) {
				queue.add(node, -size);
			}
			nc.advance();
		}
		// After a side is routed the sequence moves on; since sides come in non-increasing size,
		// an empty side means all later ones are empty too and the node leaves the queue.
		while (!queue.isEmpty()) {
			Node2 node = queue.min();
			EdgeSequence sequence = (EdgeSequence) edgeSequences.get(node);
			routeNodeEdges(node, sequence.currentEdges());
			// The scratch graph is emptied before the next side, so its nodes never mix across
			// sides.
			scratchGraph.clear();
			if (sequence.advance()) {
				int size = sequence.currentEdges().size();
				if (size > 0) {
					queue.changePriority(node, -size);
					continue;
				}
			}
			queue.removeMin();
		}
		// The first loop leaves the queue empty, so the second pass sets the forward flag of every
		// track at each node, top and left false and bottom and right true, resets each sequence
		// to its largest side and queues the nodes again.
		if (allowTransposition) {
			Cursor2 again = graph.nodes();
			while (again.hasCurrent()) {
				Node2 node = again.current();
				SideGroup group = (SideGroup) nodeSides.get(node);
				Walker w = group.top.cursor();
				while (w.hasCurrent()) {
					((SweepTrack) w.currentValue()).setForward(false);
					w.advance();
				}
				w = group.bottom.cursor();
				while (w.hasCurrent()) {
					((SweepTrack) w.currentValue()).setForward(true);
					w.advance();
				}
				w = group.left.cursor();
				while (w.hasCurrent()) {
					((SweepTrack) w.currentValue()).setForward(false);
					w.advance();
				}
				w = group.right.cursor();
				while (w.hasCurrent()) {
					((SweepTrack) w.currentValue()).setForward(true);
					w.advance();
				}
				EdgeSequence sequence = (EdgeSequence) edgeSequences.get(node);
				sequence.reset();
				int size = sequence.currentEdges().size();
				if (size > 0) {
					queue.add(node, -size);
				}
				again.advance();
			}
			while (!queue.isEmpty()) {
				Node2 node = queue.min();
				EdgeSequence sequence = (EdgeSequence) edgeSequences.get(node);
				routeNodeEdges(node, sequence.currentEdges());
				scratchGraph.clear();
				if (sequence.advance()) {
					int size = sequence.currentEdges().size();
					if (size > 0) {
						queue.changePriority(node, -size);
						continue;
					}
				}
				queue.removeMin();
			}
		}
		graph.disposeNodeMap(edgeSequences);
		queue.dispose();
	}

	// splits self-loops with at least five points at a dummy node
	void createDummyNodes(GraphView graph) {
		dummyNodes = new HashSet<>();
		EdgeCursor2 ec = graph.edges();
		while (ec.hasCurrent()) {
			Edge2 e = ec.current();
			if (e.isSelfLoop()) {
				LinkedObjectList points = graph.getEdgePathList(e);
				// Only loops with five or more points are split; the point at which the path is
				// split belongs to both halves, and the dummy node of size 1 x 1 is centred on it.
				if (points.size() >= 5) {
					LinkedObjectList head = new LinkedObjectList();
					head.add(points.pop());
					head.add(points.pop());
					head.add(points.first());
					Node2 dummy = graph.createNode();
					graph.setNodeSize(dummy, 1.0, 1.0);
					graph.setNodeCenter(dummy, (Point2) points.first());
					graph.setEdgePathList(graph.createEdge(e.source(), dummy), head);
					// The original edge object is redirected to run from the dummy node to the
					// target and keeps the rest of the points, while the new edge from the source
					// takes the head points.
					graph.changeEdge(e, dummy, e.target());
					graph.setEdgePathList(e, points);
					dummyNodes.add(dummy);
				}
			}
			ec.advance();
		}
	}

	// joins the split self-loops again
	void removeDummyNodes() {
		for (Node2 dummy : (Set<Node2>) dummyNodes) {
			Edge2 outgoing = dummy.firstOutEdge();
			Edge2 incoming = dummy.firstInEdge();
			LinkedObjectList outPoints = graph.getEdgePathList(outgoing);
			LinkedObjectList inPoints = graph.getEdgePathList(incoming);
			// The split point appears at the end of the incoming path and again at the start of
			// the outgoing path, so it is dropped once before joining. The original edge object,
			// which became the outgoing edge, survives with the joined path.
			inPoints.popLast();
			inPoints.addAll(outPoints.cursor());
			graph.removeEdge(incoming);
			graph.changeEdge(outgoing, incoming.source(), outgoing.target());
			graph.removeNode(dummy);
			graph.setEdgePathList(outgoing, inPoints);
		}
		dummyNodes = null;
	}

	/**
	 * Same two passes as routeAllNodes, but only selected nodes get a sequence and are queued;
	 * their sequences are built without a selection, so all sides of a selected node are routed.
	 */
	void routeSelectedNodes() {
		DegreeCounter queue = new DegreeCounter(graph);
		edgeSequences = graph.createNodeMap();
		DataProvider2 selected = graph.getDataProvider(Layouter2.selectedNodesKey);
		Cursor2 nc = graph.nodes();
		while (nc.hasCurrent()) {
			Node2 node = nc.current();
			if (selected.getBool(node)) {
				EdgeSequence sequence = new EdgeSequence(node, null);
				edgeSequences.set(node, sequence);
				int size = sequence.currentEdges().size();
				if (size > 0) {
					queue.add(node, -size);
				}
			}
			nc.advance();
		}
		while (!queue.isEmpty()) {
			Node2 node = queue.min();
			EdgeSequence sequence = (EdgeSequence) edgeSequences.get(node);
			routeNodeEdges(node, sequence.currentEdges());
			scratchGraph.clear();
			if (sequence.advance()) {
				int size = sequence.currentEdges().size();
				if (size > 0) {
					queue.changePriority(node, -size);
					continue;
				}
			}
			queue.removeMin();
		}
		if (allowTransposition) {
			Cursor2 again = graph.nodes();
			while (again.hasCurrent()) {
				Node2 node = again.current();
				if (selected.getBool(node)) {
					SideGroup group = (SideGroup) nodeSides.get(node);
					Walker w = group.top.cursor();
					while (w.hasCurrent()) {
						((SweepTrack) w.currentValue()).setForward(false);
						w.advance();
					}
					w = group.bottom.cursor();
					while (w.hasCurrent()) {
						((SweepTrack) w.currentValue()).setForward(true);
						w.advance();
					}
					w = group.left.cursor();
					while (w.hasCurrent()) {
						((SweepTrack) w.currentValue()).setForward(false);
						w.advance();
					}
					w = group.right.cursor();
					while (w.hasCurrent()) {
						((SweepTrack) w.currentValue()).setForward(true);
						w.advance();
					}
					EdgeSequence sequence = (EdgeSequence) edgeSequences.get(node);
					sequence.reset();
					int size = sequence.currentEdges().size();
					if (size > 0) {
						queue.add(node, -size);
					}
				}
				again.advance();
			}
			while (!queue.isEmpty()) {
				Node2 node = queue.min();
				EdgeSequence sequence = (EdgeSequence) edgeSequences.get(node);
				routeNodeEdges(node, sequence.currentEdges());
				scratchGraph.clear();
				if (sequence.advance()) {
					int size = sequence.currentEdges().size();
					if (size > 0) {
						queue.changePriority(node, -size);
						continue;
					}
				}
				queue.removeMin();
			}
		}
		graph.disposeNodeMap(edgeSequences);
		queue.dispose();
	}

	void routeSelectedEdges() {
		NodeList2 selectedNodes = new NodeList2();
		DataProvider2 selected = graph.getDataProvider(Layouter2.selectedEdgesKey);
		Storage2 marked = graph.createNodeMap();
		Cursor2 nc = graph.nodes();
		while (nc.hasCurrent()) {
			Node2 node = nc.current();
			EdgeCursor2 ec = node.edges();
			while (ec.hasCurrent()) {
				Edge2 e = ec.current();
				if (!unroutableEdges.getBool(e) && selected.getBool(e)) {
					// The break ends the edge scan at the first routable selected edge, so each
					// node is listed at most once.
					if (!marked.getBool(node)) {
						selectedNodes.add(node);
						marked.setBool(node, true);
						break;
					}
				}
				ec.advance();
			}
			nc.advance();
		}
		graph.disposeNodeMap(marked);

		DegreeCounter queue = new DegreeCounter(graph);
		edgeSequences = graph.createNodeMap();
		Cursor2 lc = selectedNodes.cursor();
		while (lc.hasCurrent()) {
			Node2 node = lc.current();
			// Given the selection, the sequence keeps only sides holding a selected edge, but
			// every routable edge on those sides is included.
			EdgeSequence sequence = new EdgeSequence(node, selected);
			edgeSequences.set(node, sequence);
			int size = sequence.currentEdges().size();
			if (size > 0) {
				queue.add(node, -size);
			}
			lc.advance();
		}
		while (!queue.isEmpty()) {
			Node2 node = queue.min();
			EdgeSequence sequence = (EdgeSequence) edgeSequences.get(node);
			routeNodeEdges(node, sequence.currentEdges());
			scratchGraph.clear();
			if (sequence.advance()) {
				int size = sequence.currentEdges().size();
				if (size > 0) {
					queue.changePriority(node, -size);
					continue;
				}
			}
			queue.removeMin();
		}
		if (allowTransposition) {
			Cursor2 again = selectedNodes.cursor();
			while (again.hasCurrent()) {
				Node2 node = again.current();
				SideGroup group = (SideGroup) nodeSides.get(node);
				Walker w = group.top.cursor();
				while (w.hasCurrent()) {
					((SweepTrack) w.currentValue()).setForward(false);
					w.advance();
				}
				w = group.bottom.cursor();
				while (w.hasCurrent()) {
					((SweepTrack) w.currentValue()).setForward(true);
					w.advance();
				}
				w = group.left.cursor();
				while (w.hasCurrent()) {
					((SweepTrack) w.currentValue()).setForward(false);
					w.advance();
				}
				w = group.right.cursor();
				while (w.hasCurrent()) {
					((SweepTrack) w.currentValue()).setForward(true);
					w.advance();
				}
				EdgeSequence sequence = (EdgeSequence) edgeSequences.get(node);
				sequence.reset();
				int size = sequence.currentEdges().size();
				if (size > 0) {
					queue.add(node, -size);
				}
				again.advance();
			}
			while (!queue.isEmpty()) {
				Node2 node = queue.min();
				EdgeSequence sequence = (EdgeSequence) edgeSequences.get(node);
				routeNodeEdges(node, sequence.currentEdges());
				scratchGraph.clear();
				if (sequence.advance()) {
					int size = sequence.currentEdges().size();
					if (size > 0) {
						queue.changePriority(node, -size);
						continue;
					}
				}
				queue.removeMin();
			}
		}
		graph.disposeNodeMap(edgeSequences);
		queue.dispose();
	}

	// builds the scratch graph of ports and edge ends for one side of the node
	// and assigns the edge ends to ports
	private void routeNodeEdges(Node2 node, EdgeList edges) {
		// A side with fewer than two edges has nothing to spread.
		if (edges.size() < 2) {
			return;
		}
		edges.sort(new EdgeOrderComparator(graph, node));
		EdgeSequence sequence = (EdgeSequence) edgeSequences.get(node);
		byte[] sides = {SIDE_TOP, SIDE_BOTTOM, SIDE_LEFT, SIDE_RIGHT};
		SideGroup group = (SideGroup) nodeSides.get(node);
		LinkedObjectList tracks = null;
		boolean forward = false;
		// Ports and bounds on bottom and right sides are read with forward true, those on top and
		// left with forward false.
		switch (sides[sequence.currentSide()]) {
			case SIDE_TOP:
				tracks = group.top;
				forward = false;
				break;
			case SIDE_BOTTOM:
				tracks = group.bottom;
				forward = true;
				break;
			case SIDE_RIGHT:
				tracks = group.right;
				forward = true;
				break;
			case SIDE_LEFT:
				tracks = group.left;
				forward = false;
				break;
			default:
				break;
		}
		// Tracks are handled by distance from the node centre; placePorts and
		// collectCrossingEntries must run before the ports are read below.
		tracks.sort(new DistanceComparator(graph.getNodeCenter(node)));
		prepareTracks(tracks, forward);

		// one scratch node per port, chained in track order
		HashMap firstPorts = new HashMap();
		// Each port's NodeInfo gets the next port node as parent, so the ports form one chain in
		// track and port order that PathCapacity walks. All port nodes are created before any
		// edge-end node, which assignPortPositions relies on.
		NodeInfo previous = null;
		Walker tw = tracks.cursor();
		while (tw.hasCurrent()) {
			SweepTrack track = (SweepTrack) tw.currentValue();
			LinkedObjectList ports = track.getPorts(forward);
			if (ports != null) {
				Walker pw = ports.cursor();
				while (pw.hasCurrent()) {
					RouteKey.Port port = (RouteKey.Port) pw.currentValue();
					Node2 portNode = scratchGraph.createNode();
					port.node = portNode;
					if (previous != null) {
						previous.setParent(portNode);
					}
					NodeInfo info = new NodeInfo();
					info.isTrack = true;
					info.setData(new TrackPosition(track, port.position));
					info.setWidth(port.width);
					nodeInfo.set(portNode, info);
					if (previous == null) {
						firstPorts.put(track, portNode);
					}
					previous = info;
					pw.advance();
				}
			}
			tw.advance();
		}

		// one scratch node per movable edge end, chained in edge order
		NodeInfo previousEdgeInfo = null;
		EdgeCursor2 ec = edges.cursor();
		while (ec.hasCurrent()) {
			Edge2 e = ec.current();
			boolean atSource = e.source() == node;
			EdgeEndpoints endpoints = (EdgeEndpoints) edgeStates.get(e);
			// Ends that are done, at the end of their cursor, already routed, or on an unroutable
			// edge get no scratch node and stay where they are.
			if (!endpoints.isDone(atSource) && !endpoints.isCursorAtEnd(atSource) && !endpoints.isRouted()
					&& !unroutableEdges.getBool(e)) {
				Node2 edgeNode = scratchGraph.createNode();
				endpoints.setPivotEdge(edgeNode);
				if (previousEdgeInfo != null) {
					previousEdgeInfo.setParent(edgeNode);
				}
				NodeInfo info = new NodeInfo();
				previousEdgeInfo = info;
				info.isTrack = false;
				info.setData(e);
				nodeInfo.set(edgeNode, info);
				// The end segment is the first stored segment when the node is the source and the
				// last one otherwise.
				Walker sw = endpoints.getBendPoints();
				if (!atSource) {
					sw.toLast();
				} else {
					sw.rewind();
				}
				app.geometry.Anchor segment = (app.geometry.Anchor) sw.currentValue();
				SweepTrack track = (SweepTrack) segmentTracks.get(segment);
				// The width runs from the track bound to the far end of the segment. Forward on a
				// vertical track with lower 0 and a segment from y 10 to y 40 gives min 0, max 40
				// and width 40; an edge with a single segment takes the whole track extent
				// instead.
				double bound = forward ? track.getLower() : track.getUpper();
				double min;
				double max;
				double fixed;
				if (track.isVertical()) {
					min = Math.min(segment.getStart().y, segment.getEnd().y);
					max = Math.max(segment.getStart().y, segment.getEnd().y);
					fixed = segment.getStart().x;
				} else {
					min = Math.min(segment.getStart().x, segment.getEnd().x);
					max = Math.max(segment.getStart().x, segment.getEnd().x);
					fixed = segment.getStart().y;
				}
				if (forward) {
					min = bound;
				} else {
					max = bound;
				}
				if (sw.size() == 1) {
					info.width = track.getExtent();
				} else {
					info.width = max - min;
				}
				// The edge end is first linked to ports on its own track; the loop below adds
				// ports on other candidate tracks.
				connectTrackPorts(edgeNode, track, info.width, forward, fixed);
			}
			ec.advance();
		}

		// A two-point path may move to a parallel track between the same two nodes; a longer path
		// may move to any track adjacent in the track graph to the track of its next segment.
		Cursor2 nc = scratchGraph.nodes();
		while (nc.hasCurrent()) {
			Node2 scratchNode = nc.current();
			NodeInfo info = (NodeInfo) nodeInfo.get(scratchNode);
			if (!info.isTrack) {
				Edge2 e = (Edge2) info.getData();
				LinkedObjectList points = graph.getEdgePathList(e);
				LinkedObjectList candidates;
				if (points.size() == 2) {
					candidates = findParallelTracks(node, e, tracks);
				} else {
					candidates = findAdjacentTracks(node, e, tracks);
				}
				Walker cw = candidates.cursor();
				while (cw.hasCurrent()) {
					connectEdgePorts(scratchNode, (SweepTrack) cw.currentValue(), info.width, forward);
					cw.advance();
				}
			}
			nc.advance();
		}
		if (scratchGraph.isEmpty()) {
			return;
		}
		assignPortPositions(node, edges, forward);
	}

	// matches edge ends to ports respecting the port capacities and moves the
	// edge ends onto the chosen ports
	private void assignPortPositions(Node2 node, EdgeList edges, boolean forward) {
		// Each edge end adds one demand at its width; each port adds one capacity to every entry
		// at or below its width.
		capacities = new LinkedObjectList();
		Cursor2 nc = scratchGraph.nodes();
		// Port nodes were created first, so a first node that is not a port means this side has no
		// ports and nothing can move.
		NodeInfo firstInfo = (NodeInfo) nodeInfo.get(nc.current());
		if (!firstInfo.isTrack) {
			return;
		}
		double firstPosition = ((TrackPosition) firstInfo.getData()).position;
		while (nc.hasCurrent() && ((NodeInfo) nodeInfo.get(nc.current())).isTrack) {
			nc.advance();
		}
		while (nc.hasCurrent()) {
			NodeInfo info = (NodeInfo) nodeInfo.get(nc.current());
			addDemand(capacities, info.getWidth());
			nc.advance();
		}
		nc.rewind();

		// ports with a single candidate edge end
		boolean edgeNodeReached = false;
		// First phase: ports in chain order. A port whose neighbour edge end has no other choice
		// (degree 1) is fixed to it at once and loses its other scratch edges. Every port adds its
		// capacity here, linked or not, and the phase stops at the first edge-end node.
		while (nc.hasCurrent() && !edgeNodeReached) {
			Node2 trackNode = nc.current();
			NodeInfo trackInfo = (NodeInfo) nodeInfo.get(trackNode);
			if (trackInfo.isTrack) {
				addCapacity(capacities, trackInfo.getWidth());
				boolean linked = false;
				EdgeCursor2 ec = trackNode.edges();
				while (ec.hasCurrent() && !linked) {
					Edge2 e = ec.current();
					Node2 other = e.opposite(trackNode);
					if (other.degree() == 1) {
						NodeInfo otherInfo = (NodeInfo) nodeInfo.get(other);
						reserve(capacities, trackInfo.getWidth(), otherInfo.getWidth());
						keepFlags.setBool(e, true);
						visitedNodes.setBool(other, true);
						linked = true;
					}
					ec.advance();
				}
				if (linked) {
					EdgeCursor2 ec2 = trackNode.edges();
					while (ec2.hasCurrent()) {
						Edge2 e = ec2.current();
						if (!keepFlags.getBool(e)) {
							scratchGraph.removeEdge(e);
						}
						ec2.advance();
					}
					visitedNodes.setBool(trackNode, true);
				}
				nc.advance();
			} else {
				edgeNodeReached = true;
			}
		}

		// the remaining edge ends
		double maxPosition = firstPosition;
		NodeList2 pending = new NodeList2();
		Node2 other = null;
		NodeInfo otherInfo = null;
		Edge2 chosen = null;
		while (nc.hasCurrent()) {
			Node2 current = nc.current();
			NodeInfo currentInfo = (NodeInfo) nodeInfo.get(current);
			if (!visitedNodes.getBool(current)) {
				EdgeList candidates = new EdgeList();
				EndpointComparator comparator = new EndpointComparator(current, nodeInfo);
				EdgeList sorted = new EdgeList(current.edges());
				sorted.sort(comparator);
				boolean found = false;
				boolean done = false;
				PathCapacity path = new PathCapacity();
				path.addPath(current);
				EdgeCursor2 ec = sorted.cursor();
				// Candidates are gathered in comparator order; gathering stops once a port at or
				// beyond maxPosition is seen and at least one candidate fits.
				while (ec.hasCurrent() && !done) {
					Edge2 e = ec.current();
					other = e.opposite(current);
					otherInfo = (NodeInfo) nodeInfo.get(other);
					double position = ((TrackPosition) otherInfo.getData()).position;
					if (!visitedNodes.getBool(current)) {
						if (fits(capacities, otherInfo.getWidth(), currentInfo.getWidth())) {
							candidates.add(e);
						}
					}
					done = position >= maxPosition && !candidates.isEmpty();
					ec.advance();
				}
				chosen = null;
				// Candidates are tried from the last gathered one back; tryPath adds the capacity
				// of the free ports in the chain after the candidate and checks the demands of the
				// free edge ends after this one.
				while (!candidates.isEmpty() && !found) {
					chosen = (Edge2) candidates.popLast();
					other = chosen.opposite(current);
					found = path.tryPath(other);
					otherInfo = (NodeInfo) nodeInfo.get(other);
					maxPosition = Math.max(maxPosition, ((TrackPosition) otherInfo.getData()).position);
				}
				// chosen stays null only when no candidate fitted, and the remaining edge ends are
				// then left unassigned.
				if (chosen == null) {
					break;
				}
				reserve(capacities, otherInfo.getWidth(), currentInfo.getWidth());
				keepFlags.setBool(chosen, true);
				visitedNodes.setBool(current, true);
				visitedNodes.setBool(other, true);
				// The chosen port drops its other scratch edges; an edge end left with one edge
				// has a single choice and is fixed through collapseChains.
				EdgeCursor2 oec = other.edges();
				while (oec.hasCurrent()) {
					Edge2 e = oec.current();
					if (e != chosen) {
						Node2 neighbor = e.opposite(other);
						scratchGraph.removeEdge(e);
						if (!visitedNodes.getBool(neighbor)) {
							if (neighbor.degree() == 1) {
								pending.add(neighbor);
								collapseChains(pending);
							}
						}
					}
					oec.advance();
				}
			} else {
				// An edge end already fixed in the first phase still raises maxPosition to the
				// position of its port, so later ends search from there.
				other = current.edges().current().opposite(current);
				otherInfo = (NodeInfo) nodeInfo.get(other);
				maxPosition = Math.max(maxPosition, ((TrackPosition) otherInfo.getData()).position);
			}
			nc.advance();
		}

		// move the edge ends onto their ports
		nc.rewind();
		while (nc.hasCurrent()) {
			Node2 current = nc.current();
			NodeInfo currentInfo = (NodeInfo) nodeInfo.get(current);
			if (currentInfo.isTrack) {
				SweepTrack track = ((TrackPosition) currentInfo.getData()).track;
				double position = ((TrackPosition) currentInfo.getData()).position;
				Edge2 kept = null;
				boolean found = false;
				EdgeCursor2 ec = current.edges();
				while (ec.hasCurrent() && !found) {
					Edge2 e = ec.current();
					if (keepFlags.getBool(e)) {
						kept = e;
						found = true;
					}
					ec.advance();
				}
				if (found) {
					Node2 edgeNode = kept.opposite(current);
					Edge2 e = (Edge2) ((NodeInfo) nodeInfo.get(edgeNode)).getData();
					EdgeEndpoints endpoints = (EdgeEndpoints) edgeStates.get(e);
					Walker sw = endpoints.getBendPoints();
					boolean atSource = node == e.source();
					if (!atSource) {
						sw.toLast();
					} else {
						sw.rewind();
					}
					SweepTrack endTrack = (SweepTrack) segmentTracks.get(sw.currentValue());
					SweepTrack.RegSegment entry = endTrack.findSegment(e, forward);
					// A port on another track takes over the registered interval and the end
					// segment moves onto it; a port on the same track at another coordinate splits
					// the interval there instead.
					if (track != endTrack) {
						endTrack.removeInterval(entry);
						track.addSegment(e, position, entry.fromCoord, entry.toCoord);
						moveEndSegment(e, atSource, position, track);
					} else if (entry != null && position != entry.coord) {
						track.splitSegment(entry, position);
						moveEndSegment(e, atSource, position, null);
					}
					// A one-segment edge is done after this move; otherwise moving the end also
					// moved the adjacent bend, so the stored segments are refreshed from the path
					// and the next segment's interval is updated on its track.
					if (sw.size() == 1) {
						endpoints.setRouted(true);
					} else {
						syncSegments(e);
						sw = endpoints.getBendPoints();
						if (atSource) {
							sw.rewind();
							sw.advance();
						} else {
							sw.toLast();
							sw.prev();
						}
						app.geometry.Anchor next = (app.geometry.Anchor) sw.currentValue();
						SweepTrack nextTrack = (SweepTrack) segmentTracks.get(next);
						nextTrack.updateSegment(nextTrack.findSegmentByEdge(e), next.getStart(), next.getEnd());
					}
				}
			}
			nc.advance();
		}
	}

	// replaces the stored segments of the edge by the segments of its current path
	private void syncSegments(Edge2 e) {
		EdgeEndpoints endpoints = (EdgeEndpoints) edgeStates.get(e);
		BoxIterator pathSegments = graph.getEdgePath(e).segments();
		Walker sw = endpoints.getBendPoints();
		LinkedObjectList updated = new LinkedObjectList();
		// Walks the stored segments and the path segments in step, carrying each track over to the
		// new segment object; old keys are mapped to null, not removed, and the path is expected
		// to have as many segments as are stored.
		while (sw.hasCurrent()) {
			app.geometry.Anchor old = (app.geometry.Anchor) sw.currentValue();
			app.geometry.Anchor current = (app.geometry.Anchor) pathSegments.currentValue();
			SweepTrack track = (SweepTrack) segmentTracks.get(old);
			segmentTracks.put(old, null);
			segmentTracks.put(current, track);
			updated.add(current);
			sw.advance();
			pathSegments.advance();
		}
		endpoints.setBendPoints(updated);
	}

	// moves the first or last segment of the edge to the given position
	private void moveEndSegment(Edge2 e, boolean atSource, double position, SweepTrack newTrack) {
		EdgeEndpoints endpoints = (EdgeEndpoints) edgeStates.get(e);
		Walker sw = endpoints.getBendPoints();
		if (!atSource) {
			sw.toLast();
		} else {
			sw.rewind();
		}
		app.geometry.Anchor segment = (app.geometry.Anchor) sw.currentValue();
		SweepTrack track = (SweepTrack) segmentTracks.get(segment);
		EdgeLayout layout = graph.getEdgeBends(e);
		Point2 moved;
		Point2 bend;
		// Only the coordinate across the track changes, and the neighbouring bend, or the far end
		// when there are no bends, gets the same value so the segment stays axis-parallel. A
		// vertical source segment from (5, 0) to (5, 40) moved to 12 becomes (12, 0) to (12, 40).
		if (atSource) {
			if (track.isVertical()) {
				moved = new Point2(position, graph.getEdgeSource(e).y);
				graph.setEdgeSource(e, moved);
				if (layout.bendCount() > 0) {
					bend = new Point2(position, layout.getBend(0).y);
					layout.setBend(0, bend.x, bend.y);
				} else {
					bend = new Point2(position, graph.getEdgeTarget(e).y);
					graph.setEdgeTarget(e, bend);
				}
			} else {
				moved = new Point2(graph.getEdgeSource(e).x, position);
				graph.setEdgeSource(e, moved);
				if (layout.bendCount() > 0) {
					bend = new Point2(layout.getBend(0).x, position);
					layout.setBend(0, bend.x, bend.y);
				} else {
					bend = new Point2(graph.getEdgeTarget(e).x, position);
					graph.setEdgeTarget(e, bend);
				}
			}
		} else if (track.isVertical()) {
			moved = new Point2(position, graph.getEdgeTarget(e).y);
			graph.setEdgeTarget(e, moved);
			if (layout.bendCount() > 0) {
				bend = new Point2(position, layout.getBend(layout.bendCount() - 1).y);
				layout.setBend(layout.bendCount() - 1, bend.x, bend.y);
			} else {
				bend = new Point2(position, graph.getEdgeSource(e).y);
				graph.setEdgeSource(e, bend);
			}
		} else {
			moved = new Point2(graph.getEdgeTarget(e).x, position);
			graph.setEdgeTarget(e, moved);
			if (layout.bendCount() > 0) {
				bend = new Point2(layout.getBend(layout.bendCount() - 1).x, position);
				layout.setBend(layout.bendCount() - 1, bend.x, bend.y);
			} else {
				bend = new Point2(graph.getEdgeSource(e).x, position);
				graph.setEdgeSource(e, bend);
			}
		}
		// The moved segment is recorded at the matching end of the stored list and mapped to
		// newTrack when given, else to its old track.
		app.geometry.Anchor replacement = new app.geometry.Anchor(moved, bend);
		segmentTracks.put(segment, null);
		segmentTracks.put(replacement, newTrack != null ? newTrack : track);
		endpoints.addBendPointAt(atSource, replacement);
	}

	// tracks of the same extent that lie between the same two nodes as the
	// first segment of the edge
	private LinkedObjectList findParallelTracks(Node2 node, Edge2 e, LinkedObjectList tracks) {
		LinkedObjectList result = new LinkedObjectList();
		Walker sw = ((EdgeEndpoints) edgeStates.get(e)).getBendPoints();
		sw.rewind();
		RouteKey first = (RouteKey) segmentTracks.get(sw.currentValue());
		double extent = first.getExtent();
		SideGroup group = (SideGroup) segmentGroups.get(first);
		LinkedObjectList firstSide = first.isVertical() ? group.top : group.left;
		LinkedObjectList secondSide = first.isVertical() ? group.bottom : group.right;
		if (firstSide.isEmpty() || secondSide.isEmpty()) {
			return result;
		}
		Node2 firstNode = (Node2) firstSide.first();
		Node2 secondNode = (Node2) secondSide.first();
		Walker tw = tracks.cursor();
		while (tw.hasCurrent()) {
			RouteKey candidate = (RouteKey) tw.currentValue();
			// A candidate must be a different track of exactly the same extent; vertical tracks
			// compare their top and bottom nodes, horizontal ones their left and right nodes.
			if (candidate != first && candidate.getExtent() == extent) {
				SideGroup candidateGroup = (SideGroup) segmentGroups.get(candidate);
				Node2 candidateFirst;
				Node2 candidateSecond;
				if (first.isVertical()) {
					candidateFirst = (Node2) candidateGroup.top.first();
					candidateSecond = (Node2) candidateGroup.bottom.first();
				} else {
					candidateFirst = (Node2) candidateGroup.left.first();
					candidateSecond = (Node2) candidateGroup.right.first();
				}
				if (firstNode == candidateFirst && secondNode == candidateSecond) {
					result.add(candidate);
				}
			}
			tw.advance();
		}
		return result;
	}

	// tracks that are adjacent in the track graph to the track of the edge's
	// second (or second to last) segment
	private LinkedObjectList findAdjacentTracks(Node2 node, Edge2 e, LinkedObjectList tracks) {
		LinkedObjectList result = new LinkedObjectList();
		Walker sw = ((EdgeEndpoints) edgeStates.get(e)).getBendPoints();
		boolean atSource = node == e.source();
		RouteKey endTrack;
		app.geometry.Anchor nextSegment;
		if (atSource) {
			sw.rewind();
			endTrack = (RouteKey) segmentTracks.get(sw.currentValue());
			sw.advance();
			nextSegment = (app.geometry.Anchor) sw.currentValue();
		} else {
			sw.toLast();
			endTrack = (RouteKey) segmentTracks.get(sw.currentValue());
			sw.prev();
			nextSegment = (app.geometry.Anchor) sw.currentValue();
		}
		RouteKey nextTrack = (RouteKey) segmentTracks.get(nextSegment);
		Node2 nextNode = (Node2) trackMap.get(nextTrack);
		Walker tw = tracks.cursor();
		while (tw.hasCurrent()) {
			RouteKey candidate = (RouteKey) tw.currentValue();
			// The end segment's own track is excluded; a candidate counts when the node of the
			// next segment's track is among its track-graph neighbours.
			if (candidate != endTrack) {
				Cursor2 nc = ((Node2) trackMap.get(candidate)).neighbors();
				while (nc.hasCurrent()) {
					if (nc.current() == nextNode) {
						result.add(candidate);
					}
					nc.advance();
				}
			}
			tw.advance();
		}
		return result;
	}

	/**
	 * For each track, ports are placed first and then the crossing entries of its neighbours are
	 * collected.
	 */
	private void prepareTracks(LinkedObjectList tracks, boolean forward) {
		if (tracks.isEmpty()) {
			return;
		}
		Walker w = tracks.cursor();
		while (w.hasCurrent()) {
			SweepTrack track = (SweepTrack) w.currentValue();
			placePorts(track, forward);
			collectCrossingEntries(track);
			w.advance();
		}
	}

	// collects the entries of adjacent tracks that overlap the track
	private void collectCrossingEntries(SweepTrack track) {
		track.clearBoundaries();
		Cursor2 nc = ((Node2) trackMap.get(track)).neighbors();
		while (nc.hasCurrent()) {
			SweepTrack neighbor = (SweepTrack) trackByNode.get(nc.current());
			if (neighbor == null) {
				nc.advance();
				continue;
			}
			Walker ew = neighbor.segmentIterator();
			if (ew != null) {
				while (ew.hasCurrent()) {
					SweepTrack.RegSegment entry = (SweepTrack.RegSegment) ew.currentValue();
					// An entry overlaps when toCoord > min and fromCoord < max. For a track from
					// 10 to 20, an entry from 5 to 10 is skipped, one from 19 to 30 is taken, one
					// from 20 to 25 is skipped.
					if (entry.toCoord > track.getMin() && !(entry.fromCoord >= track.getMax())) {
						track.insertInterval(entry);
					}
					ew.advance();
				}
			}
			nc.advance();
		}
	}

	// creates the ports of the track: one per group of entries at the same
	// position and, with addSpacing, additional ones in the free space
	private void placePorts(SweepTrack track, boolean forward) {
		SideGroup group = (SideGroup) segmentGroups.get(track);
		LinkedObjectList sideNodes;
		if (track.isVertical()) {
			sideNodes = forward ? group.top : group.bottom;
		} else {
			sideNodes = forward ? group.left : group.right;
		}
		if (sideNodes.isEmpty()) {
			return;
		}
		// The first node on the bounding side decides whether an entry's edge is at its source
		// there.
		Node2 node = (Node2) sideNodes.first();
		Walker entries = track.segmentIterator();
		if (entries != null && entries.size() > 0) {
			track.setFlagged(true);
			double firstPosition = ((SweepTrack.RegSegment) entries.currentValue()).coord;
			if (addSpacing) {
				if (gridMode) {
					// Grid mode fills the grid lines from the track minimum up to one unit before
					// the first entry, each port as wide as the track extent.
					LinkedObjectList leading = gridPositions(track.getMin(), firstPosition - 1.0, track.isVertical());
					if (leading != null) {
						Walker lw = leading.cursor();
						while (lw.hasCurrent()) {
							track.addPort(((Double) lw.currentValue()).doubleValue(), track.getExtent(), forward);
							lw.advance();
						}
					}
				} else {
					LinkedObjectList lowerNeighbors = track.lowerNeighbors;
					double lowerLimit = track.getMin() - spacing;
					double lowerBound = lowerLimit - 1.0;
					Walker nw = lowerNeighbors.cursor();
					while (nw.hasCurrent()) {
						double value = ((SweepTrack) nw.currentValue()).getLastCoord();
						if (!Double.isNaN(value)) {
							lowerBound = Math.max(lowerBound, Math.max(lowerLimit, value));
						}
						nw.advance();
					}
					// Without grid, free ports are spaced 2 * spacing apart below the first entry.
					// With spacing 5, min 0 and no lower neighbours, lowerBound is -6, not above
					// -5, so start is 5; a first entry at 32 gives floor(27 / 10) = 2 ports, at 22
					// and 12.
					double start = lowerBound > lowerLimit ? lowerBound + 2.0 * spacing : track.getMin() + spacing;
					int count = (int) Math.floor((firstPosition - start) / (2.0 * spacing));
					if (count > 0) {
						for (int k = 1; k <= count; k++) {
							track.addPort(firstPosition - k * 2 * spacing, track.getExtent(), forward);
						}
					}
				}
			}

			SweepTrack.RegSegment entry = null;
			// Starting one below the first coordinate makes the first entry open a group, and
			// first keeps a port from being added before it.
			double groupPosition = firstPosition - 1.0;
			double low = 0.0;
			double high = 0.0;
			boolean blocked = false;
			boolean first = true;
			while (entries.hasCurrent()) {
				entry = (SweepTrack.RegSegment) entries.currentValue();
				if (entry.coord > groupPosition) {
					if (!first && !blocked) {
						track.addPort(groupPosition, high - low, forward).grouped = true;
					}
					groupPosition = entry.coord;
					low = track.getLower();
					high = track.getUpper();
					blocked = false;
					first = false;
				}
				if (!blocked) {
					if (forward) {
						// Forward, an entry touching the lower bound blocks the group when its end
						// at this node is fixed or it spans the track and is routed; other entries
						// narrow the group width from above. With lower 0, upper 100, spacing 5
						// and an entry from 30, high becomes 20 and the width 20.
						if (entry.fromCoord == track.getLower()) {
							EdgeEndpoints endpoints = (EdgeEndpoints) edgeStates.get(entry.edge);
							boolean atSource = entry.edge.source() == node;
							boolean fixedEnd = endpoints.isDone(atSource) || endpoints.isCursorAtEnd(atSource);
							boolean straight = entry.toCoord == track.getUpper() && endpoints.isRouted();
							blocked = fixedEnd | straight;
						} else {
							high = Math.min(high, entry.fromCoord - (gridMode ? unitSpacing : 2.0 * spacing));
						}
					} else if (entry.toCoord == track.getUpper()) {
						EdgeEndpoints endpoints = (EdgeEndpoints) edgeStates.get(entry.edge);
						boolean atSource = entry.edge.source() == node;
						boolean fixedEnd = endpoints.isDone(atSource) || endpoints.isCursorAtEnd(atSource);
						boolean straight = entry.fromCoord == track.getLower() && endpoints.isRouted();
						blocked = fixedEnd | straight;
					} else {
						low = Math.max(low, entry.toCoord + (gridMode ? unitSpacing : 2.0 * spacing));
					}
				}
				entries.advance();
			}
			// The last group gets its port here, since no later coordinate closes it inside the
			// loop.
			if (!blocked) {
				track.addPort(groupPosition, high - low, forward).grouped = true;
			}
			if (!addSpacing) {
				return;
			}
			if (gridMode) {
				LinkedObjectList trailing = gridPositions(entry.coord + 1.0, track.getMax(), track.isVertical());
				if (trailing == null) {
					return;
				}
				Walker tw = trailing.cursor();
				while (tw.hasCurrent()) {
					track.addPort(((Double) tw.currentValue()).doubleValue(), track.getExtent(), forward);
					tw.advance();
				}
				return;
			}
			LinkedObjectList upperNeighbors = track.upperNeighbors;
			double upperLimit = track.getMax() + spacing;
			double upperBound = upperLimit + 1.0;
			Walker uw = upperNeighbors.cursor();
			while (uw.hasCurrent()) {
				double value = ((SweepTrack) uw.currentValue()).getFirstCoord();
				if (!Double.isNaN(value)) {
					upperBound = Math.min(upperBound, Math.min(upperLimit, value));
				}
				uw.advance();
			}
			// Free ports above the last entry are spaced 2 * spacing apart. With spacing 5, max
			// 100 and no upper neighbours, upperBound is 106, so end is 95; a last entry at 62
			// gives floor(33 / 10) = 3 ports, at 72, 82 and 92.
			double end = upperBound < upperLimit ? upperBound - 2.0 * spacing : track.getMax() - spacing;
			int count = (int) Math.floor((end - entry.coord) / (2.0 * spacing));
			if (count <= 0) {
				return;
			}
			for (int k = 1; k <= count; k++) {
				track.addPort(entry.coord + k * 2 * spacing, track.getExtent(), forward);
			}
			return;
		}

		// track without entries
		if (!addSpacing) {
			return;
		}
		if (gridMode) {
			LinkedObjectList positions = gridPositionsOf(track);
			if (positions == null) {
				return;
			}
			Walker pw = positions.cursor();
			while (pw.hasCurrent()) {
				track.addPort(((Double) pw.currentValue()).doubleValue(), track.getExtent(), forward);
				pw.advance();
			}
			return;
		}
		LinkedObjectList lowerList = track.lowerNeighbors;
		double minLimit = track.getMin() - spacing;
		double minBound = minLimit - 1.0;
		Walker lowerWalker = lowerList.cursor();
		while (lowerWalker.hasCurrent()) {
			double value = ((SweepTrack) lowerWalker.currentValue()).getLastCoord();
			if (!Double.isNaN(value)) {
				minBound = Math.max(minBound, Math.max(minLimit, value));
			}
			lowerWalker.advance();
		}
		// An empty track gets evenly spaced ports from rangeStart up. With min 0, max 50, spacing
		// 5 and no neighbours, rangeStart is 5, rangeEnd 45 and floor(40 / 10) = 4 ports sit at 5,
		// 15, 25 and 35.
		double rangeStart = minBound > minLimit ? minBound + 2.0 * spacing : track.getMin() + spacing;
		LinkedObjectList upperList = track.upperNeighbors;
		double maxLimit = track.getMax() + spacing;
		double maxBound = maxLimit + 1.0;
		Walker upperWalker = upperList.cursor();
		while (upperWalker.hasCurrent()) {
			double value = ((SweepTrack) upperWalker.currentValue()).getFirstCoord();
			if (!Double.isNaN(value)) {
				maxBound = Math.min(maxBound, Math.min(maxLimit, value));
			}
			upperWalker.advance();
		}
		double rangeEnd = maxBound < maxLimit ? maxBound - 2.0 * spacing : track.getMax() - spacing;
		int portCount = (int) Math.floor((rangeEnd - rangeStart) / (2.0 * spacing));
		if (portCount <= 0) {
			return;
		}
		for (int k = 0; k < portCount; k++) {
			track.addPort(rangeStart + k * 2 * spacing, track.getExtent(), forward);
		}
	}

	// grid coordinates strictly between from and to, or null if there are none
	private LinkedObjectList gridPositions(double from, double to, boolean vertical) {
		LinkedObjectList positions = null;
		double base = vertical ? origin.x : origin.y;
		// The first grid line at or above from, and the last one below to. With base 0,
		// gridSpacing 10, from 15 and to 40, first becomes 20 and last drops from 40 to 30, giving
		// 20 and 30; a from of 20 is itself included.
		double first = (int) Math.floor((from - base) / gridSpacing) * gridSpacing + base;
		if (first < from) {
			first += (double) gridSpacing;
		}
		int lastOffset = (int) Math.floor((to - base) / gridSpacing) * gridSpacing;
		double last = lastOffset + base;
		if (last >= to) {
			last -= (double) gridSpacing;
		}
		if (first < from) {
			return positions;
		}
		if (last < to) {
			positions = new LinkedObjectList();
			for (double value = first; value <= last; value += (double) gridSpacing) {
				positions.add(new Double(value));
			}
		}
		return positions;
	}

	/**
	 * Grid positions over the whole range of the track, along its own axis.
	 */
	private LinkedObjectList gridPositionsOf(RouteKey track) {
		return gridPositions(track.getMin(), track.getMax(), track.isVertical());
	}

	private void connectTrackPorts(Node2 edgeNode, SweepTrack track, double width, boolean forward, double fixed) {
		LinkedObjectList ports = track.getPorts(forward);
		if (ports == null) {
			return;
		}
		Walker pw = ports.cursor();
		while (pw.hasCurrent()) {
			RouteKey.Port port = (RouteKey.Port) pw.currentValue();
			// The port at the end's current coordinate is linked whatever its width, so an end can
			// always stay in place; the continue keeps it from being linked twice.
			if (port.position == fixed && edgeNode.getGraph() == scratchGraph
					&& port.node.getGraph() == scratchGraph) {
				scratchGraph.createEdge(edgeNode, port.node);
				pw.advance();
				continue;
			}
			// Other ports must be at least as wide as the end; the getGraph checks skip port nodes
			// that are not in the current scratch graph.
			if (!(port.width >= width)) {
				pw.advance();
				continue;
			}
			if (edgeNode.getGraph() == scratchGraph && port.node.getGraph() == scratchGraph) {
				scratchGraph.createEdge(edgeNode, port.node);
			}
			pw.advance();
		}
	}

	private void connectEdgePorts(Node2 edgeNode, SweepTrack track, double width, boolean forward) {
		LinkedObjectList ports = track.getPorts(forward);
		if (ports == null) {
			return;
		}
		Walker pw = ports.cursor();
		while (pw.hasCurrent()) {
			RouteKey.Port port = (RouteKey.Port) pw.currentValue();
			if (port.width >= width) {
				// The end is checked from the track bound inward by its width, and the port is
				// linked only if the track reports no crossing for this edge there.
				double offset = forward ? track.getLower() + width : track.getUpper() - width;
				NodeInfo info = (NodeInfo) nodeInfo.get(edgeNode);
				if (!track.hasCrossing(port.position, offset, (Edge2) info.getData())) {
					if (edgeNode.getGraph() == scratchGraph && port.node.getGraph() == scratchGraph) {
						scratchGraph.createEdge(edgeNode, port.node);
					}
				}
			}
			pw.advance();
		}
	}

	// adds one unit of demand at the position, keeping the list sorted
	private void addDemand(LinkedObjectList list, double position) {
		boolean done = false;
		ListCell cell = list.firstCell();
		// With entries at 10 and 30, adding 20 inserts a new entry before 30, adding 30 raises its
		// demand to 2, and adding 40 appends a new entry.
		while (cell != null && !done) {
			CapacityEntry entry = (CapacityEntry) cell.getValue();
			double entryPosition = entry.position;
			if (entryPosition < position) {
				cell = cell.getLeft();
				continue;
			}
			if (entryPosition == position) {
				entry.demand++;
				done = true;
				continue;
			}
			cell = list.insertBefore(new CapacityEntry(position, 0, 1), cell);
			done = true;
		}
		if (!done) {
			list.add(new CapacityEntry(position, 0, 1));
		}
	}

	/**
	 * Adds one capacity to each entry from the start of the list while its position is at or below
	 * the given width, so a port counts for every demand it is wide enough to serve; it creates no
	 * entries.
	 */
	private void addCapacity(LinkedObjectList list, double position) {
		boolean done = false;
		ListCell cell = list.firstCell();
		while (cell != null && !done) {
			CapacityEntry entry = (CapacityEntry) cell.getValue();
			if (entry.position <= position) {
				entry.capacity++;
				cell = cell.getLeft();
				continue;
			}
			done = true;
		}
	}

	/**
	 * Walks from the start, taking one capacity from entries below the position and both one
	 * capacity and one demand from an entry at it, and stops at the first larger position.
	 */
	private void removeDemand(LinkedObjectList list, double position) {
		boolean done = false;
		ListCell cell = list.firstCell();
		while (cell != null && !done) {
			CapacityEntry entry = (CapacityEntry) cell.getValue();
			double entryPosition = entry.position;
			if (entryPosition < position) {
				entry.capacity--;
				cell = cell.getLeft();
				continue;
			}
			if (entryPosition == position) {
				entry.capacity--;
				entry.demand--;
				done = true;
				continue;
			}
			done = true;
		}
	}

	/**
	 * Takes one capacity from entries up to the port width (from) and one demand at the edge-end
	 * width (to); entries whose demand reaches zero are removed, and the walk ends after the first
	 * entry above from.
	 */
	private void reserve(LinkedObjectList list, double from, double to) {
		boolean done = false;
		Walker w = list.cursor();
		while (w.hasCurrent() && !done) {
			CapacityEntry entry = (CapacityEntry) w.currentValue();
			if (entry.position <= from) {
				entry.capacity--;
			}
			if (entry.position == to) {
				entry.demand--;
			}
			if (entry.demand == 0) {
				list.remove(w.currentValue());
			}
			done = entry.position > from;
			w.advance();
		}
	}

	// whether the demands can still be met after reserving from..to
	private boolean fits(LinkedObjectList list, double from, double to) {
		boolean ok = true;
		int total = 0;
		Walker w = list.cursor();
		w.toLast();
		while (w.hasCurrent()) {
			if (!ok) {
				break;
			}
			CapacityEntry entry = (CapacityEntry) w.currentValue();
			int capacity = entry.capacity;
			int demand = entry.demand;
			// The reservation is simulated on local copies, so the list itself is not changed.
			if (entry.position <= from) {
				capacity--;
			}
			if (entry.position == to) {
				demand--;
			}
			// Walking from the widest entry down, the demand summed so far must not exceed the
			// capacity at the current width. Entries (20: capacity 3, demand 1) and (40: capacity
			// 1, demand 1) pass with totals 1 and 2; (40: capacity 1, demand 2) fails.
			total += demand;
			if (demand > 0 && capacity < total) {
				ok = false;
			}
			if (capacity < demand) {
				ok = false;
			}
			w.prev();
		}
		return ok;
	}

	// fixes scratch nodes that are left with a single neighbor
	private void collapseChains(NodeList2 pending) {
		Cursor2 nc = pending.cursor();
		while (nc.hasCurrent()) {
			Node2 leaf = nc.current();
			NodeInfo leafInfo = (NodeInfo) nodeInfo.get(leaf);
			// A pending node has exactly one scratch edge left, so that edge is its only choice
			// and is kept.
			Edge2 e = leaf.edges().current();
			Node2 other = e.opposite(leaf);
			NodeInfo otherInfo = (NodeInfo) nodeInfo.get(other);
			reserve(capacities, otherInfo.getWidth(), leafInfo.getWidth());
			keepFlags.setBool(e, true);
			visitedNodes.setBool(leaf, true);
			visitedNodes.setBool(other, true);
			pending.remove(nc.current());
			// Fixing the other node removes its unkept edges, which may leave further neighbours
			// with one edge; they are added to pending and handled in the same walk.
			EdgeCursor2 ec = other.edges();
			while (ec.hasCurrent()) {
				Edge2 otherEdge = ec.current();
				if (!keepFlags.getBool(otherEdge)) {
					Node2 neighbor = otherEdge.opposite(other);
					scratchGraph.removeEdge(otherEdge);
					if (!visitedNodes.getBool(neighbor)) {
						if (neighbor.degree() == 1) {
							pending.add(neighbor);
						}
					}
				}
				ec.advance();
			}
			nc.advance();
		}
	}

	/**
	 * Package-private factories for the inner types; each just calls the matching constructor.
	 */
	EdgeSequence createEdgeSequence(Node2 node, DataProvider2 selection) {
		return new EdgeSequence(node, selection);
	}

	NodeInfo createNodeInfo() {
		return new NodeInfo();
	}

	TrackPosition createTrackPosition(SweepTrack track, double position) {
		return new TrackPosition(track, position);
	}

	PathCapacity createPathCapacity() {
		return new PathCapacity();
	}

	CapacityEntry createCapacityEntry(double position, int capacity, int demand) {
		return new CapacityEntry(position, capacity, demand);
	}

	/**
	 * Debug output of the segments on all vertical, then all horizontal tracks.
	 */
	private void printTracks() {
		System.out.println("sightV");
		Walker vw = verticalTracks.cursor();
		while (vw.hasCurrent()) {
			((SweepTrack) vw.currentValue()).printSegments();
			vw.advance();
		}
		System.out.println("sightH");
		Walker hw = horizontalTracks.cursor();
		while (hw.hasCurrent()) {
			((SweepTrack) hw.currentValue()).printSegments();
			hw.advance();
		}
	}

	/**
	 * Debug output of the node and edge count and every node and edge of a graph.
	 */
	private void printGraph(Graph2 target, String label) {
		System.out.print(label);
		System.out.println(target.nodeCount() + " nodes, " + target.edgeCount() + " edges");
		Cursor2 nc = target.nodes();
		while (nc.hasCurrent()) {
			System.out.println("  node:" + nc.current());
			nc.advance();
		}
		EdgeCursor2 ec = target.edges();
		while (ec.hasCurrent()) {
			System.out.println("  edge:" + ec.current());
			ec.advance();
		}
	}

	/**
	 * Like printGraph, but each edge is printed with its keepFlags value.
	 */
	private void printGraphWithKeepFlags(Graph2 target, String label, boolean unused) {
		System.out.print(label);
		System.out.println(target.nodeCount() + " nodes, " + target.edgeCount() + " edges");
		Cursor2 nc = target.nodes();
		while (nc.hasCurrent()) {
			System.out.println("  node:" + nc.current());
			nc.advance();
		}
		EdgeCursor2 ec = target.edges();
		while (ec.hasCurrent()) {
			System.out.println("  edge:" + ec.current() + " ; keep = " + keepFlags.getBool(ec.current()));
			ec.advance();
		}
	}

	/**
	 * Debug output of each capacity entry as position, capacity and demand.
	 */
	private void printCapacityAndDemand(LinkedObjectList list) {
		System.out.println("____DEBUG_printCapacityAndDemand()");
		Walker w = list.cursor();
		while (w.hasCurrent()) {
			CapacityEntry entry = (CapacityEntry) w.currentValue();
			System.out.println("  " + entry.position + "; " + entry.capacity + " // " + entry.demand);
			w.advance();
		}
	}

	/**
	 * Field-for-field bundle of the router's routing state and its settings.
	 */
	static class Snapshot {
		GraphView graph;
		EdgeMap2 unroutableEdges;
		EdgeMap2 edgeStates;
		LinkedObjectList verticalTracks;
		LinkedObjectList horizontalTracks;
		DataProvider2 segmentGroups;
		DataProvider2 nodeSides;
		HashMap trackMap;
		Storage2 trackByNode;
		boolean addSpacing;
		boolean allowTransposition;
		boolean gridMode;
		Point2 origin;
		int unitSpacing;
		int gridSpacing;
		double spacing;
	}

	/**
	 * position is a width; capacity counts the ports added at least that wide, and demand counts
	 * the edge ends of exactly that width.
	 */
	class CapacityEntry {
		double position;
		int capacity;
		int demand;

		public CapacityEntry(double position, int capacity, int demand) {
			this.position = position;
			this.capacity = capacity;
			this.demand = demand;
		}
	}

	// capacity bookkeeping along the chain of scratch nodes
	class PathCapacity {
		private LinkedObjectList entries = new LinkedObjectList();

		public PathCapacity() {}

		/**
		 * Walks the parent chain from an edge-end node and adds one demand for each later edge end
		 * that is not yet fixed; a port node adds nothing.
		 */
		public void addPath(Node2 node) {
			NodeInfo info = (NodeInfo) nodeInfo.get(node);
			if (info.isTrack) {
				return;
			}
			boolean done = false;
			while (!done) {
				Node2 parent = (Node2) info.getParent();
				if (parent != null) {
					info = (NodeInfo) nodeInfo.get(parent);
					if (visitedNodes.getBool(parent)) {
						continue;
					}
					addDemand(entries, info.width);
					continue;
				}
				done = true;
			}
		}

		/**
		 * Walks the port chain from the given port and adds capacity for each later free port,
		 * then tests feasibility; an edge-end node is rejected at once.
		 */
		public boolean tryPath(Node2 node) {
			NodeInfo info = (NodeInfo) nodeInfo.get(node);
			if (!info.isTrack) {
				return false;
			}
			boolean done = false;
			while (!done) {
				Node2 parent = (Node2) info.getParent();
				if (parent != null) {
					info = (NodeInfo) nodeInfo.get(parent);
					if (visitedNodes.getBool(parent)) {
						continue;
					}
					addCapacity(entries, info.width);
					continue;
				}
				done = true;
			}
			return isFeasible();
		}

		/**
		 * Same test as fits, without a simulated reservation.
		 */
		private boolean isFeasible() {
			boolean ok = true;
			int total = 0;
			Walker w = entries.cursor();
			w.toLast();
			while (w.hasCurrent()) {
				if (!ok) {
					break;
				}
				CapacityEntry entry = (CapacityEntry) w.currentValue();
				total += entry.demand;
				if (entry.demand > 0 && entry.capacity < total) {
					ok = false;
				}
				if (entry.capacity < entry.demand) {
					ok = false;
				}
				w.prev();
			}
			return ok;
		}
	}

	/**
	 * Data of a port node in the scratch graph: the track of the port and its coordinate on it.
	 */
	class TrackPosition {
		public final SweepTrack track;
		public final double position;

		public TrackPosition(SweepTrack track, double position) {
			this.track = track;
			this.position = position;
		}
	}

	// data of a scratch graph node: either a port on a track or an edge end
	class NodeInfo {
		public boolean isTrack;
		private Object data;
		private int count;
		private int index;
		/**
		 * The next node in the chain of ports or of edge ends; null at the end of the chain.
		 */
		private Object parent;
		private EdgeList edgeList;
		/**
		 * For a port, the width of the port; for an edge end, the width it needs, as computed in
		 * routeNodeEdges.
		 */
		private double width;

		public void setData(Object data) {
			this.data = data;
		}

		public Object getData() {
			return data;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}

		public void decrementCount() {
			count--;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public void setParent(Object parent) {
			this.parent = parent;
		}

		public Object getParent() {
			return parent;
		}

		public void addEdge(Edge2 e) {
			if (edgeList == null) {
				edgeList = new EdgeList();
			}
			edgeList.add(e);
		}

		/**
		 * Null when no edge was ever added.
		 */
		public EdgeCursor2 edges() {
			if (edgeList == null) {
				return null;
			}
			return edgeList.cursor();
		}

		public void setWidth(double width) {
			this.width = width;
		}

		public double getWidth() {
			return width;
		}

		public void print() {
			if (edgeList == null) {
				System.out.println("  no real edges here");
				return;
			}
			EdgeCursor2 ec = edgeList.cursor();
			while (ec.hasCurrent()) {
				System.out.println("  dec.edge() = " + ec.current());
				ec.advance();
			}
		}
	}

	// the edges at a node grouped by side, visited in the order of decreasing size
	class EdgeSequence {
		/**
		 * Indexed 0 top, 1 bottom, 2 left, 3 right, the same indices sideOfSegment returns.
		 */
		private EdgeList[] edgesBySide;
		/**
		 * The four side indices in visiting order; current indexes this array, not edgesBySide.
		 */
		private int[] order;
		private int current;
		private Node2 node;
		private GraphView layoutGraph;

		/**
		 * Sorts the node's edges into sides at once, so the order reflects the edge paths at
		 * construction time.
		 */
		public EdgeSequence(Node2 node, DataProvider2 selection) {
			edgesBySide = new EdgeList[4];
			order = new int[4];
			current = 0;
			for (int i = 0; i < 4; i++) {
				edgesBySide[i] = new EdgeList();
			}
			this.node = node;
			layoutGraph = (GraphView) this.node.getGraph();
			if (selection != null) {
				collectSelected(selection);
			} else {
				collectAll();
			}
			computeOrder();
		}

		// keeps only the sides that hold at least one selected edge
		private void collectSelected(DataProvider2 selection) {
			boolean[] selectedSides = new boolean[4];
			EdgeCursor2 ec = node.edges();
			while (ec.hasCurrent()) {
				Edge2 e = ec.current();
				// Unroutable edges are skipped here; a side counts as selected when one of its
				// edges is selected, and unselected sides are cleared afterwards.
				if (unroutableEdges.getBool(e)) {
					ec.advance();
					continue;
				}
				boolean atSource = node == e.source();
				LinkedObjectList points = layoutGraph.getEdgePathList(e);
				int size = points.size();
				Point2 p1;
				Point2 p2;
				if (atSource) {
					p1 = (Point2) points.get(0);
					p2 = (Point2) points.get(1);
				} else {
					p1 = (Point2) points.get(size - 1);
					p2 = (Point2) points.get(size - 2);
				}
				int side = sideOfSegment(p1, p2);
				if (side != -9) {
					edgesBySide[side].add(e);
					if (selection.getBool(e)) {
						selectedSides[side] = true;
					}
				}
				ec.advance();
			}
			for (int i = 0; i < 4; i++) {
				if (!selectedSides[i]) {
					edgesBySide[i].clear();
				}
			}
		}

		private void collectAll() {
			EdgeCursor2 ec = node.edges();
			while (ec.hasCurrent()) {
				Edge2 e = ec.current();
				boolean atSource = node == e.source();
				LinkedObjectList points = layoutGraph.getEdgePathList(e);
				int size = points.size();
				Point2 p1;
				Point2 p2;
				// The side is taken from the segment at this node's end of the path: the first two
				// points when it is the source, the last two otherwise; slanted end segments are
				// ignored.
				if (atSource) {
					p1 = (Point2) points.get(0);
					p2 = (Point2) points.get(1);
				} else {
					p1 = (Point2) points.get(size - 1);
					p2 = (Point2) points.get(size - 2);
				}
				int side = sideOfSegment(p1, p2);
				if (side != -9) {
					edgesBySide[side].add(e);
				}
				ec.advance();
			}
		}

		/**
		 * Same rule as sideOf in the router, but measured against this sequence's node in its own
		 * graph.
		 */
		private int sideOfSegment(Point2 start, Point2 end) {
			if (Math.abs(start.x - end.x) < EPSILON) {
				double middle = layoutGraph.getNodeY(node) + layoutGraph.getNodeHeight(node) / 2.0;
				return end.y <= middle ? 0 : 1;
			}
			if (Math.abs(start.y - end.y) < EPSILON) {
				double middle = layoutGraph.getNodeX(node) + layoutGraph.getNodeWidth(node) / 2.0;
				return end.x <= middle ? 2 : 3;
			}
			return -9;
		}

		// largest side first, smallest side last
		private void computeOrder() {
			// The first largest side goes first and the last smallest side last, so the two are
			// always different indices.
			int max = Integer.MIN_VALUE;
			int maxIndex = -1;
			int min = Integer.MAX_VALUE;
			int minIndex = -1;
			for (int i = 0; i < 4; i++) {
				if (edgesBySide[i].size() > max) {
					maxIndex = i;
					max = edgesBySide[i].size();
				}
				int size = edgesBySide[i].size();
				if (size <= min) {
					minIndex = i;
					min = size;
				}
			}
			order[0] = maxIndex;
			order[3] = minIndex;
			int[] rest = new int[2];
			rest[0] = 0;
			rest[1] = 0;
			// The two remaining indices are ordered by size, the lower index first on a tie. Sizes
			// top 3, bottom 0, left 5, right 1 give order 2, 0, 3, 1.
			for (int i = 0; i < 4; i++) {
				if (i != minIndex && i != maxIndex) {
					rest[1] = rest[0];
					rest[0] = i;
				}
			}
			if (edgesBySide[rest[0]].size() > edgesBySide[rest[1]].size()) {
				order[1] = rest[0];
				order[2] = rest[1];
				return;
			}
			order[1] = rest[1];
			order[2] = rest[0];
		}

		/**
		 * Back to the largest side; used before the second routing pass.
		 */
		public void reset() {
			current = 0;
		}

		/**
		 * Returns false once all four sides are visited; current is then out of range, so
		 * currentEdges must not be called before reset.
		 */
		public boolean advance() {
			current++;
			int index = current;
			if (index < 0) {
				return false;
			}
			return index < 4;
		}

		public EdgeList currentEdges() {
			return edgesBySide[order[current]];
		}

		public int currentSide() {
			return order[current];
		}

		/**
		 * Maps a side bit to its list; any other value gives null.
		 */
		public EdgeList edgesAt(byte side) {
			EdgeList result = null;
			switch (side) {
				case SIDE_TOP:
					result = edgesBySide[0];
					break;
				case SIDE_BOTTOM:
					result = edgesBySide[1];
					break;
				case SIDE_RIGHT:
					result = edgesBySide[3];
					break;
				case SIDE_LEFT:
					result = edgesBySide[2];
					break;
				default:
					break;
			}
			return result;
		}

		/**
		 * Shows the node, the side order and the current index.
		 */
		public String toString() {
			new String();
			String text = "[n: " + node;
			text = text + "; sequence = (";
			for (int i = 0; i < 3; i++) {
				text = text + order[i] + ", ";
			}
			String closed = text + order[3] + ")";
			text = closed + "; currIndex = " + current + "]";
			return text;
		}
	}
}
