package app.layout.route;

import app.geometry.Anchor;
import app.geometry.BoxIterator;
import app.layout.GraphView;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Node2;
import app.table.LinkedObjectList;
import app.table.Walker;
import app.util.AbstractDataMap;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plans the tracks of the free space around the nodes. Each node side gets one track: a box as
 * wide as the side that reaches from the side to the nearest node it faces, or, where no node faces
 * it, a reach beyond the side (max(minimum distance, 2 * spacing)); with extended segments such a
 * track reaches at least to the drawing's bound, and on the sides of the side mask (1 top, 2
 * bottom, 4 right, 8 left) the reach beyond it. Two sides facing each other over
 * the same box share one track. Parallel tracks that overlap along their extent and lie closer
 * than 2 * spacing are each other's lower and upper neighbours; a vertical track lists the
 * horizontal tracks it crosses. The segments of the given edges are put on the tracks they run in.
 */
class CapacityPlanner {
	private static final byte SIDE_TOP = 1;
	private static final byte SIDE_BOTTOM = 2;
	private static final byte SIDE_RIGHT = 4;
	private static final byte SIDE_LEFT = 8;

	private final GraphView graph;
	private final EdgeList edges;
	private double spacing;
	private double minDistance;
	private boolean extendSegments;
	private byte sideMask;

	private final LinkedObjectList verticalTracks = new LinkedObjectList();
	private final LinkedObjectList horizontalTracks = new LinkedObjectList();
	private final Map segmentGroups = new HashMap();
	private final Map nodeSides = new HashMap();
	private final Map crossingSegments = new HashMap();

	CapacityPlanner(GraphView graph, EdgeList edges) {
		this.graph = graph;
		this.edges = edges;
	}

	public void setSpacing(double spacing) {
		this.spacing = spacing;
	}

	public void setMinDistance(double minDistance) {
		this.minDistance = minDistance;
	}

	public void setExtendSegments(boolean extendSegments) {
		this.extendSegments = extendSegments;
	}

	public void setSideMask(byte sideMask) {
		this.sideMask = sideMask;
	}

	public void run() {
		Node2[] nodes = graph.getNodeArray();
		Rectangle2D.Double[] boxes = new Rectangle2D.Double[nodes.length];
		Rectangle2D.Double all = null;
		for (int i = 0; i < nodes.length; i++) {
			boxes[i] = new Rectangle2D.Double(graph.getNodeX(nodes[i]), graph.getNodeY(nodes[i]),
					graph.getNodeWidth(nodes[i]), graph.getNodeHeight(nodes[i]));
			if (all == null) {
				all = (Rectangle2D.Double) boxes[i].clone();
			} else {
				all.add(boxes[i]);
			}
			nodeSides.put(nodes[i], new SideGroup());
		}
		double reach = Math.max(minDistance, 2 * spacing);
		Map byBox = new HashMap();
		for (int i = 0; i < nodes.length; i++) {
			Rectangle2D.Double b = boxes[i];
			double top = -outer(SIDE_TOP, -b.y, -all.y, reach);
			double bottom = outer(SIDE_BOTTOM, b.getMaxY(), all.getMaxY(), reach);
			double left = -outer(SIDE_LEFT, -b.x, -all.x, reach);
			double right = outer(SIDE_RIGHT, b.getMaxX(), all.getMaxX(), reach);
			for (int j = 0; j < boxes.length; j++) {
				Rectangle2D.Double o = boxes[j];
				if (j == i) {
					continue;
				}
				if (o.x < b.getMaxX() && o.getMaxX() > b.x) {
					if (o.getMaxY() <= b.y) top = Math.max(top, o.getMaxY());
					if (o.y >= b.getMaxY()) bottom = Math.min(bottom, o.y);
				}
				if (o.y < b.getMaxY() && o.getMaxY() > b.y) {
					if (o.getMaxX() <= b.x) left = Math.max(left, o.getMaxX());
					if (o.x >= b.getMaxX()) right = Math.min(right, o.x);
				}
			}
			SideGroup sides = (SideGroup) nodeSides.get(nodes[i]);
			addTrack(byBox, nodes[i], sides.top, b.x, b.getMaxX(), top, b.y, true, false);
			addTrack(byBox, nodes[i], sides.bottom, b.x, b.getMaxX(), b.getMaxY(), bottom, true, true);
			addTrack(byBox, nodes[i], sides.left, b.y, b.getMaxY(), left, b.x, false, false);
			addTrack(byBox, nodes[i], sides.right, b.y, b.getMaxY(), b.getMaxX(), right, false, true);
		}
		linkNeighbors(verticalTracks);
		linkNeighbors(horizontalTracks);
		for (Walker vw = verticalTracks.cursor(); vw.hasCurrent(); vw.advance()) {
			SweepTrack v = (SweepTrack) vw.currentValue();
			LinkedObjectList crossing = new LinkedObjectList();
			for (Walker hw = horizontalTracks.cursor(); hw.hasCurrent(); hw.advance()) {
				SweepTrack h = (SweepTrack) hw.currentValue();
				if (boxOf(v).intersects(boxOf(h))) {
					crossing.add(h);
				}
			}
			crossingSegments.put(v, crossing);
		}
		placeEdgeSegments();
	}

	// how far the outer track of a side reaches (measured outwards): the reach past the side, or
	// with extended segments at least to the drawing's bound, and past it by the reach on the
	// sides of the mask
	private double outer(byte side, double sideAt, double boundAt, double reach) {
		if (!extendSegments) {
			return sideAt + reach;
		}
		return Math.max(sideAt + reach, boundAt + ((sideMask & side) != 0 ? reach : 0));
	}

	// the track of one node side (nodeBefore: the node lies at the lower end of the track); a box
	// already made for the facing side is shared
	private void addTrack(Map byBox, Node2 node, LinkedObjectList side, double min, double max, double lower,
			double upper, boolean vertical, boolean nodeBefore) {
		if (lower >= upper || min >= max) {
			return;
		}
		List key = Arrays.asList(Boolean.valueOf(vertical), min, max, lower, upper);
		SweepTrack track = (SweepTrack) byBox.get(key);
		if (track == null) {
			track = new SweepTrack(min, max, lower, upper, vertical);
			byBox.put(key, track);
			segmentGroups.put(track, new SideGroup());
			(vertical ? verticalTracks : horizontalTracks).add(track);
		}
		SideGroup group = (SideGroup) segmentGroups.get(track);
		if (vertical) {
			(nodeBefore ? group.top : group.bottom).add(node);
		} else {
			(nodeBefore ? group.left : group.right).add(node);
		}
		side.add(track);
	}

	private void linkNeighbors(LinkedObjectList tracks) {
		for (Walker aw = tracks.cursor(); aw.hasCurrent(); aw.advance()) {
			SweepTrack a = (SweepTrack) aw.currentValue();
			for (Walker bw = tracks.cursor(); bw.hasCurrent(); bw.advance()) {
				SweepTrack b = (SweepTrack) bw.currentValue();
				boolean alongOverlap = a.getLower() < b.getUpper() && b.getLower() < a.getUpper();
				double gap = Math.max(a.getMin(), b.getMin()) - Math.min(a.getMax(), b.getMax());
				if (a != b && alongOverlap && gap < 2 * spacing) {
					(b.getMin() < a.getMin() ? a.lowerNeighbors : a.upperNeighbors).add(b);
				}
			}
		}
	}

	private static Rectangle2D.Double boxOf(RouteKey key) {
		return new Rectangle2D.Double(key.start.x, key.start.y, key.end.x - key.start.x, key.end.y - key.start.y);
	}

	// the axis-parallel segments of the given edges go on the parallel tracks they run in
	private void placeEdgeSegments() {
		for (EdgeCursor2 ec = edges.cursor(); ec.hasCurrent(); ec.advance()) {
			Edge2 e = ec.current();
			for (BoxIterator sc = graph.getEdgePath(e).segments(); sc.hasCurrent(); sc.advance()) {
				Anchor s = sc.segment();
				boolean vertical = s.getStart().x == s.getEnd().x;
				if (!vertical && s.getStart().y != s.getEnd().y) {
					continue;
				}
				Walker tw = (vertical ? verticalTracks : horizontalTracks).cursor();
				for (; tw.hasCurrent(); tw.advance()) {
					SweepTrack track = (SweepTrack) tw.currentValue();
					if (vertical) {
						track.addSegment(e, s.getStart().x, s.getStart().y, s.getEnd().y);
					} else {
						track.addSegment(e, s.getStart().y, s.getStart().x, s.getEnd().x);
					}
				}
			}
		}
	}

	public LinkedObjectList getVerticalTracks() {
		return verticalTracks;
	}

	public LinkedObjectList getHorizontalTracks() {
		return horizontalTracks;
	}

	public DataProvider2 getSegmentGroups() {
		return provider(segmentGroups);
	}

	public DataProvider2 getNodeSides() {
		return provider(nodeSides);
	}

	public DataProvider2 getCrossingSegments() {
		return provider(crossingSegments);
	}

	private static DataProvider2 provider(final Map map) {
		return new AbstractDataMap() {
			public Object get(Object key) {
				return map.get(key);
			}
		};
	}
}
