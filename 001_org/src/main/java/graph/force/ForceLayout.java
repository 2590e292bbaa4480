/*
 * Builds a circular layout in which only some nodes form the ring and the remaining nodes are
 * placed inside it by a force simulation. computeRadius hands small graphs to the inherited
 * circular layout. Otherwise it allocates the per-node pinned flags, picks and places the ring
 * with relaxNodes (incremental) or stepLayout, and, when enabled, runs a second force pass in
 * scaleLayout. placeNodesOnCircle is a second entry point that follows the same path with a ring
 * capacity of eight. The ring list, pinned flags, energy force and weights are shared between
 * these methods and the inner layout steps. Distances and angles are measured from the origin, so
 * positions are treated as centred on (0,0).
 */
package graph.force;

import app.flow.Connectivity;
import app.flow.EdgeInfo;
import app.flow.GraphProperties;
import app.geometry.Point2;
import app.layout.Geometry;
import app.layout.GraphView;
import app.layout.organic.OrganicLayouter;
import app.layout.organic.force.EnergyForce;
import app.layout.organic.force.ForceResult;
import app.layout.organic.force.ForceSet;
import app.layout.force.LayoutContext;
import app.layout.force.LayoutEngine;
import app.layout.organic.force.LayoutStep;
import app.layout.force.NodeState;
import app.layout.force.ResettableStore;
import app.layout.organic.force.RouterOptions;
import app.layout.force.RoutingContext;
import app.layout.organic.force.Selectable;
import app.layout.force.SimulatedAnnealingCriterion;
import app.layout.transform.LayoutUtils;
import app.table.Cursor;
import app.table.Edge;
import app.table.EdgeCursor;
import app.table.EdgeList;
import app.table.Graph;
import app.table.ListCell;
import app.table.Node;
import app.table.NodeList;
import app.table.Storage;
import app.util.Comparators;
import app.util.GraphEditor;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

class ForceLayout extends CircularLayouter {
	private boolean enabled = true;
	private boolean incremental = false;
	/**
	 * Spring force that Attraction updates while the engine runs by raising its rest length;
	 * stepLayout and scaleLayout each replace it with a new instance.
	 */
	private EnergyForce energy;
	/**
	 * Ring nodes in their order around the circle. It starts empty, so the first duration estimate
	 * in computeRadius uses the full node count.
	 */
	private NodeList layoutNodes = new NodeList();
	private NodeList fixedNodes;
	/**
	 * Per-node flag, true for nodes on the ring or fixed by the caller. It is allocated at the
	 * start of computeRadius and placeNodesOnCircle, so the helpers that read it must run after
	 * that.
	 */
	private Storage pinned;
	/**
	 * Per-node value written by Tension and read by Attraction; it exists only during stepLayout's
	 * engine run.
	 */
	private Storage weights;
	/**
	 * Upper bound for the ring radius, set in computeRadius and used by scaleLayout to shrink an
	 * oversized layout.
	 */
	private double maxRadius;
	private int nodeCount; // total number of nodes in the original graph
	/**
	 * All nodes in sequence order; arrange uses each node's position in this list as its circular
	 * index.
	 */
	private NodeList allNodes;

	boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isIncremental() {
		return incremental;
	}

	public void setIncremental(boolean incremental) {
		this.incremental = incremental;
	}

	public NodeList getLayoutNodes() {
		return layoutNodes;
	}

	public void setFixedNodes(NodeList nodes) {
		fixedNodes = nodes;
	}

	/**
	 * The cast throws ClassCastException if the engine's terminator is not a
	 * SimulatedAnnealingCriterion.
	 */
	public void setDuration(LayoutEngine engine, long duration) {
		SimulatedAnnealingCriterion sac = (SimulatedAnnealingCriterion) engine.getTerminator();
		sac.setMaxTime(duration);
	}

	double computeRadius(Cursor nodes, double radius) {
		// The radius is never smaller than a circle whose circumference equals the summed node
		// sizes, e.g. a total of 628 gives about 100.
		maxRadius = Math.max(totalNodeSize / (2 * Math.PI), radius);
		if (fixedNodes == null)
			fixedNodes = new NodeList();
		// Ring capacity grows with the square root of the node count, e.g. 16 nodes give 1 + 4·3 =
		// 13. It is never below the number of fixed nodes.
		int layoutCapacity = Math.max(fixedNodes.size(), (int) (1 + 4 * (Math.sqrt(graph.nodeCount()) - 1.0)));
		nodeCount = graph.nodeCount();
		allNodes = new NodeList(nodes);
		// The force path runs only for more than eight nodes and when the node count reaches the
		// capacity; otherwise every node goes on the plain circle below.
		if (graph.nodeCount() > 8 && !(graph.nodeCount() <= layoutCapacity - 1)) {
			pinned = graph.newStorage();
			LayoutEngine engine = new LayoutEngine(false);
			ForceSet forces = new ForceSet();
			engine.addForce(forces);
			engine.setKeepOrder(true);
			// Time budget in engine units, at least 500, e.g. 20 free nodes give 1000·20^0.75 ≈
			// 9457.
			long duration = Math.max((long) (1000 * Math.pow(graph.nodeCount() - layoutNodes.size(), 0.75)), 500);
			SimulatedAnnealingCriterion criterion = new SimulatedAnnealingCriterion();
			criterion.setMaxTime(duration);
			criterion.setLowThreshold(0.05);
			criterion.setHighThreshold(0.03);
			engine.addPostStage(criterion);
			// ScaleAdjuster runs first so that node radii are set before ResetForces gives the
			// ring nodes weight 1.
			engine.addInitStep(new ScaleAdjuster());
			engine.addInitStep(new ResetForces());
			// Incremental mode keeps the current drawing as a starting point; otherwise the ring
			// is chosen from graph structure in stepLayout.
			if (incremental)
				radius = relaxNodes(engine, forces);
			else
				radius = stepLayout(engine, radius, layoutCapacity, forces);
			if (enabled)
				radius = scaleLayout(engine, radius, forces, nodeSpacing);
			// Released here, after every step that reads the flags has finished.
			graph.releaseStorage(pinned);
			return radius;
		}
		// Small-graph path: every node is placed on the circle by the inherited layout.
		return super.computeRadius(allNodes.cursor(), radius);
	}

	private double relaxNodes(LayoutEngine engine, ForceSet forces) {
		// Without a sketch, an organic layout produces the starting positions first.
		if (!fromSketch) {
			layoutNodes = new NodeList();
			EdgeList mapState = new EdgeList();
			if (!GraphProperties.isConnected(graph))
				mapState = Connectivity.connectComponents(graph);
			OrganicLayouter layout = new OrganicLayouter();
			layout.setMargin(0.3);
			layout.setFlipped(true);
			layout.setMirrored(true);
			layout.setOffset(0.5);
			layout.setSpan(nodeSpacing);
			layout.setGap(nodeSpacing);
			layout.reset();
			layout.layoutGraph(graph);
			// remove the edges that were only added to connect the graph
			if (mapState.size() > 0) {
				EdgeCursor edges = mapState.cursor();
				while (edges.hasNext()) {
					Edge edge = edges.current();
					graph.removeEdge(edge);
					edges.advance();
				}
			}
			// Rescales so the farthest node lands on the requested radius, e.g. radius 200 with
			// farthest distance 400 gives a scale of 0.5.
			if (!adjustRadius) {
				double distance = maxDistance();
				LayoutUtils scale = new LayoutUtils();
				scale.setScale(radius / distance);
				scale.apply(graph);
			}
		}
		Scheduler sequencer = new Scheduler();
		sequencer.setPinned(pinned);
		sequencer.setAdjustRadius(adjustRadius);
		// Every node is shifted so the bounding-box centre moves to the origin, which later
		// distance and angle checks assume.
		Rectangle2D bounds = Geometry.nodeBounds(graph, graph.nodeCursor());
		Point2 c2 = new Point2(bounds.getCenterX(), bounds.getCenterY());
		double dx = c2.getX();
		double dy = c2.getY();
		Cursor nodes = graph.nodeCursor();
		while (nodes.hasNext()) {
			Node node = nodes.current();
			graph.moveNode(node, -dx, -dy);
			nodes.advance();
		}
		// The sequencer limit is the largest node size for fresh layouts, and half the
		// bounding-box diagonal when starting from a sketch.
		if (!fromSketch) {
			sequencer.setLimit(maxNodeSize);
			sequencer.setRelaxed(false);
		} else {
			double h = bounds.getHeight() / 2;
			double w = bounds.getWidth() / 2;
			sequencer.setLimit(Math.sqrt(h * h + w * w));
			sequencer.setRelaxed(false);
		}
		if (!adjustRadius)
			sequencer.setSpacing(radius);
		sequencer.setGraph(graph);
		// The sequencer decides the ring; its value becomes the radius returned to computeRadius.
		layoutNodes = sequencer.result();
		return sequencer.value();
	}

	private double stepLayout(LayoutEngine engine, double radius, int layoutCapacity, ForceSet forces) {
		double longest = 0;
		weights = graph.newStorage();
		// From a sketch, the ring and its centre come from the existing positions. The start angle
		// keeps the first ring node at its current bearing from that centre.
		if (fromSketch) {
			getCenterFromSequencer();
			Node first = layoutNodes.first();
			double cx = ((CircularLayouter.DefaultSequencer) nodeSequencer).getCenter().getX();
			double cy = ((CircularLayouter.DefaultSequencer) nodeSequencer).getCenter().getY();
			double startAngle = Math.atan2(graph.getNodeCenterY(first) - cy, graph.getNodeCenterX(first) - cx);
			longest = super.computeRadiusWithStartAngle(layoutNodes.cursor(), radius, startAngle);
		} else {
			// Chooses ring nodes from structure, with all nodes as candidates.
			arrange(layoutCapacity, graph.nodeCount());
			longest = super.computeRadius(layoutNodes.cursor(), radius);
		}
		// Free nodes start at the origin so the springs push them outward from the centre.
		zeroPositions();
		energy = new Tension();
		// Rest length equals the initial ring radius, and stiffness is 20% of it; Tension also
		// records each node's energy into weights for Attraction.
		energy.setRestLength(longest);
		energy.setStiffness(longest * 0.2);
		RouterOptions springs = new RouterOptions(energy, RouterOptions.ENERGY_KIND, 0, 1.0);
		springs.setStrength(1.0);
		springs.setKind(RouterOptions.SPRING_KIND);
		engine.addForce(springs);
		// Attraction starts from the current radius and may grow it between iterations while the
		// engine runs.
		Attraction attraction = new Attraction();
		engine.addIterationStep(attraction);
		attraction.setAccumulated(longest);
		attraction.setFactor(longest * 0.2);
		engine.setNodeSize(nodeSpacing);
		engine.setEdgeLength(nodeSpacing);
		forces.setScale(2.0);
		engine.applyLayout(graph);
		// The step and the spring force are removed so that scaleLayout's later run on the same
		// engine does not reuse them.
		engine.removeIterationStep(attraction);
		engine.removeForce(springs);
		graph.releaseStorage(weights);
		radius = maxDistance();
		// Nodes within this margin of the outermost distance join the ring in computeRadiusLimit.
		double minDist = Math.max(maxNodeSize / 2.0, nodeSpacing);
		computeRadiusLimit(radius, minDist);
		separateClusters();
		Node n = layoutNodes.first();
		// The first ring node's angle from the origin fixes where the circle placement starts, so
		// the ring keeps its rotation.
		double angle = Math.atan2(graph.getNodeCenterY(n), graph.getNodeCenterX(n));
		return super.computeRadiusWithStartAngle(layoutNodes.cursor(), radius, angle);
	}

	private double scaleLayout(LayoutEngine engine, double longest, ForceSet forces, double nominalSize) {
		// Shrinks an oversized layout, e.g. longest 150 with maxRadius 100 scales everything by
		// about 0.67.
		if (adjustRadius && longest > maxRadius) {
			double scale = maxRadius / longest;
			LayoutUtils scaler = new LayoutUtils();
			scaler.setScale(scale);
			scaler.setReversed(false);
			scaler.apply(graph);
			longest = maxRadius;
		}
		forces.setDamping(2.0 * 1.5);
		engine.setEdgeLength(nominalSize);
		engine.setNodeSize(nominalSize);
		// The selection force keeps nodes apart by at least the larger of the nominal and the
		// largest node size.
		RouterOptions options = new RouterOptions(new Selectable(), RouterOptions.SELECTION_KIND, 0,
				Math.max(nominalSize, maxNodeSize));
		((Selectable) options.getTarget()).setSize(nominalSize);
		options.setStrength(0.25);
		options.setKind(RouterOptions.DISTANCE_KIND);
		engine.addForce(options);
		energy = new EnergyForce();
		double minDist = Math.max(nominalSize / 2.0, maxNodeSize / 2.0);
		// The spring's rest length keeps inner nodes about one minimum distance short of the ring
		// radius.
		energy.setRestLength(longest - minDist);
		energy.setStiffness(minDist);
		RouterOptions distance = new RouterOptions(energy, RouterOptions.ENERGY_KIND, 0, 1.0);
		engine.addForce(distance);
		distance.setStrength(1.0);
		// Reuses the previous run's duration in non-incremental adjust mode; otherwise it uses the
		// free-node estimate with a floor of 200.
		long baseTime = (adjustRadius && !incremental) ? engine.getCurrentState().getDuration()
				: (long) (1000 * Math.pow(graph.nodeCount() - layoutNodes.size(), 0.75));
		setDuration(engine, Math.max(200, baseTime));
		engine.applyLayout(graph);
		double longestNominal = longest;
		double radius = maxDistance();
		double minDist2 = maxNodeSize / 2.0;
		// Re-pins nodes within half the largest node size of the outer distance and re-sorts the
		// ring by angle.
		computeRadiusLimit(radius, minDist2);
		Node n = layoutNodes.first();
		double angle = Math.atan2(graph.getNodeCenterY(n), graph.getNodeCenterX(n));
		if (adjustRadius)
			radius = super.computeRadiusWithStartAngle(layoutNodes.cursor(), radius, angle);
		else
			super.placeNodesFromAngle(layoutNodes.cursor(), angle);
		// If the ring grew, free nodes are pulled inward by the same ratio, e.g. nominal 100 and
		// radius 125 give 0.8. Pinned nodes are left alone.
		double scale = longestNominal / radius;
		if (scale < 1.0)
			scaleNodes(scale);
		return radius;
	}

	/**
	 * Scores each node by how far its neighbours lie around the circle and pins the lowest-scoring
	 * nodes as the ring. Pinned nodes score −1, so they sort first.
	 */
	private void arrange(int layoutCapacity, int remaining) {
		Storage order = graph.newStorage();
		int numNodes = graph.nodeCount();
		// Both branches end with all nodes as candidates; the fixed list only pre-sets the pinned
		// flags.
		NodeList nodes = (fixedNodes != null) ? fixedNodes : allNodes;
		if (fixedNodes != null) {
			for (Iterator it = fixedNodes.iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				pinned.setBool(n, true);
			}
			nodes = allNodes;
		}
		Node[] sortedNodes = nodes.toNodeArray();
		Storage map = graph.newStorage();
		int seq = 0;
		// Circular index of each node in allNodes, used for the neighbour distances below.
		for (Cursor nodes2 = allNodes.cursor(); nodes2.hasNext(); nodes2.advance())
			map.setInt(nodes2.current(), seq++);
		boolean isDirected = EdgeInfo.isDirected(graph);
		for (int i = 0; i < sortedNodes.length; ++i) {
			Node n = sortedNodes[i];
			if (pinned.getBool(n)) {
				order.setInt(n, -1);
				continue;
			}
			int loc = 0;
			// In a directed graph, a node of degree one scores 0, so it ranks just after the
			// pinned nodes.
			if (isDirected)
				if (n.degree() == 1) {
					order.setInt(n, 0);
					continue;
				} else
					loc = 0;
			int index = i;
			// sum of the circular index distances to all neighbours
			for (EdgeCursor edges = n.edgeCursor(); edges.hasNext(); edges.advance()) {
				int index2 = map.getInt(edges.current().opposite(n));
				// Each edge adds the shorter way round the circle minus one, e.g. ten nodes with
				// indices 1 and 8 add min(7, 3) − 1 = 2.
				if (index > index2)
					loc += Math.min(index - index2, index2 + numNodes - index) - 1;
				else
					loc += Math.min(index2 - index, numNodes + index - index2) - 1;
			}
			order.setInt(n, loc);
		}
		// Ascending score, so nodes whose neighbours sit close on the circle come first.
		Arrays.sort(sortedNodes, Comparators.intComparator(order));
		int added = 0;
		// The first layoutCapacity nodes are always pinned; beyond that only nodes scoring 0 or
		// less join.
		for (int i = 0; i < remaining; ++i) {
			Node n = sortedNodes[i];
			if (added >= layoutCapacity) {
				if (order.getInt(n) <= 0) {
					pinned.setBool(n, true);
					++added;
				}
			} else {
				pinned.setBool(n, true);
				++added;
			}
		}
		// The ring keeps allNodes order, not score order.
		NodeList layout = new NodeList();
		for (Cursor cursor = allNodes.cursor(); cursor.hasNext(); cursor.advance()) {
			Node n = cursor.current();
			if (pinned.getBool(n))
				layout.add(n);
		}
		layoutNodes = layout;
		if (layout.size() <= remaining)
			separateClusters();
		graph.releaseStorage(order);
	}

	private void separateClusters() {
		// Nothing to do when every node is already on the ring.
		if (layoutNodes.size() >= nodeCount)
			return;
		NodeList movable = new NodeList();
		boolean changed = false;
		boolean separated = true;
		for (Cursor cursor = graph.nodeCursor(); cursor.hasNext(); cursor.advance()) {
			Node n = cursor.current();
			if (!pinned.getBool(n))
				movable.add(n);
		}
		// Repeats passes until one inserts nothing, since each insertion can make another free
		// node's two neighbours adjacent.
		while (separated) {
			changed = false;
			for (Cursor cursor = movable.cursor(); cursor.hasNext(); cursor.advance()) {
				Node node = cursor.current();
				NodeList neighbors = new NodeList();
				for (Cursor n2 = node.neighbors(); n2.hasNext(); n2.advance()) {
					Node n = n2.current();
					if (pinned.getBool(n))
						neighbors.add(n);
				}
				// a free node between two consecutive circle nodes is inserted between them
				if (neighbors.size() == 2) {
					Node a = neighbors.first();
					Node b = neighbors.last();
					ListCell na = layoutNodes.groupOf(a);
					ListCell nb = layoutNodes.groupOf(b);
					if (layoutNodes.parentOf(na) == nb) {
						layoutNodes.link(node, na);
						pinned.setBool(node, true);
						movable.remove(node);
						changed = true;
					} else if (layoutNodes.parentOf(nb) == na) {
						layoutNodes.link(node, nb);
						pinned.setBool(node, true);
						movable.remove(node);
						changed = true;
					}
				}
				// Stops as soon as the ring holds every node.
				if (layoutNodes.size() >= nodeCount)
					return;
			}
			separated = changed;
		}
	}

	/**
	 * Moves free nodes toward the origin by the factor; the ring keeps its size.
	 */
	private void scaleNodes(double scale) {
		for (Cursor nodes = graph.nodeCursor(); nodes.hasNext(); nodes.advance()) {
			Node n = nodes.current();
			if (!pinned.getBool(n)) {
				double x = graph.getNodeCenterX(n);
				double y = graph.getNodeCenterY(n);
				graph.setNodeCenter(n, x * scale, y * scale);
			}
		}
	}

	/**
	 * Largest centre distance from the origin; 0 when the graph has no nodes.
	 */
	private double maxDistance() {
		double max = 0;
		Cursor nodes = graph.nodeCursor();
		while (nodes.hasNext()) {
			Node n = nodes.current();
			double x = graph.getNodeCenterX(n);
			double y = graph.getNodeCenterY(n);
			double d = Math.sqrt(x * x + y * y);
			max = Math.max(max, d);
			nodes.advance();
		}
		return max;
	}

	/**
	 * Pins every node at least radius − delta from the origin, e.g. radius 100 and delta 15 pin
	 * nodes at 85 or more. Earlier pins are kept.
	 */
	private void computeRadiusLimit(double radius, double delta) {
		NodeList candidates = new NodeList();
		for (Cursor nodes = graph.nodeCursor(); nodes.hasNext(); nodes.advance()) {
			Node n = nodes.current();
			double x = graph.getNodeCenterX(n);
			double y = graph.getNodeCenterY(n);
			double rn = Math.sqrt(x * x + y * y);
			if (rn >= (radius - delta))
				pinned.setBool(n, true);
			if (pinned.getBool(n))
				candidates.add(n);
		}
		// order the circle nodes by their angle around the origin
		Collections.sort(candidates, new Comparator() {
			public int compare(Object p1, Object p2) {
				Node n1 = (Node) p1;
				Node n2 = (Node) p2;
				double a1 = Math.atan2(graph.getNodeCenterY(n1), graph.getNodeCenterX(n1));
				double a2 = Math.atan2(graph.getNodeCenterY(n2), graph.getNodeCenterX(n2));
				if (a1 < a2)
					return -1;
				else if (a1 > a2)
					return 1;
				return 0;
			}
		});
		layoutNodes = candidates;
	}

	/**
	 * Lays out with capacity 8. A nominal node size of radius/√n is used, e.g. radius 200 and 16
	 * nodes give 50.
	 */
	void placeNodesOnCircle(Cursor nodes) {
		pinned = graph.newStorage();
		allNodes = new NodeList(nodes);
		LayoutEngine engine = new LayoutEngine(false);
		ForceSet forces = new ForceSet();
		engine.addForce(forces);
		engine.setKeepOrder(true);
		engine.addInitStep(new ScaleAdjuster());
		engine.addInitStep(new ResetForces());
		nodeCount = graph.nodeCount();
		if (incremental) {
			relaxNodes(engine, forces);
			scaleLayout(engine, radius, forces, radius / Math.sqrt(graph.nodeCount()));
		} else {
			arrange(8, nodeCount);
			// When the ring covers every node, there are no inner nodes left to simulate, so all
			// nodes go on the circle.
			if (graph.nodeCount() <= 8 || graph.nodeCount() <= layoutNodes.size()) {
				super.placeNodesOnCircle(allNodes.cursor());
				return;
			}
			super.placeNodesOnCircle(layoutNodes.cursor());
			// Ring nodes keep their circle positions while free nodes restart at the origin.
			zeroPositions();
			scaleLayout(engine, radius, forces, radius / Math.sqrt(graph.nodeCount()));
		}
		graph.releaseStorage(pinned);
	}

	/**
	 * Only unpinned nodes move; a node on the ring keeps its place.
	 */
	void zeroPositions() {
		for (Cursor nodes = graph.nodeCursor(); nodes.hasNext(); nodes.advance()) {
			Node n = nodes.current();
			if (!pinned.getBool(n))
				graph.setNodeCenter(n, 0, 0);
		}
	}

	/**
	 * Derives the ring from a sketch: it finds typical distances from the centroid, sequences the
	 * nodes without outliers, then pins nodes near the resulting circle.
	 */
	private void getCenterFromSequencer() {
		Point2 original = centroid(graph.nodeCursor());
		double sum = 0;
		double q = 0;
		double n = graph.nodeCount();
		for (Cursor nodes = graph.nodeCursor(); nodes.hasNext(); nodes.advance()) {
			Node cn = nodes.current();
			double r = original.distanceTo(graph.getNodeCenterPoint(cn));
			sum += r;
			q += r * r;
		}
		double mean = sum / n;
		// Sample variance of the distances, clamped at zero against rounding. E.g. distances 10,
		// 10, 10 and 30 give mean 15 and deviation 10, so only nodes outside −5..35 are hidden.
		double var = (n * q - sum * sum) / (n * (n - 1));
		double deviation = (var < 0) ? 0 : Math.sqrt(var);
		// nodes far from the mean distance are hidden while sequencing
		NodeList outliers = new NodeList();
		if (deviation > 0.1)
			for (Cursor nodes = graph.nodeCursor(); nodes.hasNext(); nodes.advance()) {
				Node cn = nodes.current();
				double r = original.distanceTo(graph.getNodeCenterPoint(cn));
				if (r < mean - 2 * deviation || r > mean + 2 * deviation)
					outliers.add(cn);
			}
		GraphEditor hider = new GraphEditor(graph);
		hider.hide(outliers);
		// Spacing and limit both equal the mean distance, so the sequencer works on a circle of
		// roughly the sketch's size.
		Scheduler sequencer = new Scheduler();
		sequencer.setRelaxed(true);
		sequencer.setCenter(original);
		sequencer.setPinned(pinned);
		sequencer.setAdjustRadius(false);
		sequencer.setSpacing(mean);
		sequencer.setLimit(mean);
		sequencer.setRelaxed(true);
		sequencer.setGraph(graph);
		NodeList ordered = sequencer.result();
		hider.unhideAll();
		// The ring centre and mean radius are recomputed from the sequenced nodes only.
		Point2 center = centroid(ordered.cursor());
		double total = 0;
		double count = ordered.size();
		for (Cursor nodes = ordered.cursor(); nodes.hasNext(); nodes.advance()) {
			Node cn = nodes.current();
			total += center.distanceTo(graph.getNodeCenterPoint(cn));
		}
		mean = total / count;
		for (Cursor nodes = graph.nodeCursor(); nodes.hasNext(); nodes.advance()) {
			Node cn = nodes.current();
			double r = center.distanceTo(graph.getNodeCenterPoint(cn));
			// Nodes within one maximal node size inside the mean radius, or beyond it, join the
			// ring.
			if (r >= mean - maxNodeSize)
				pinned.setBool(cn, true);
		}
		if (fixedNodes != null) {
			for (Iterator it = fixedNodes.iterator(); it.hasNext();) {
				Node cn = (Node) it.next();
				pinned.setBool(cn, true);
			}
		}
		layoutNodes = new NodeList();
		((CircularLayouter.DefaultSequencer) nodeSequencer).setCenter(new Point2(center.getX(), center.getY()));
		allNodes = new NodeList(nodeSequencer.sequence(graph));
		for (Cursor nodes = allNodes.cursor(); nodes.hasNext(); nodes.advance()) {
			Node cn = nodes.current();
			if (pinned.getBool(cn))
				layoutNodes.addLast(cn);
		}
	}

	/**
	 * Average node centre, not a maximum; the cursor is reset first so a partly consumed cursor
	 * still counts every node.
	 */
	private Point2 centroid(Cursor nodes) {
		double maxX = 0;
		double maxY = 0;
		nodes.reset();
		while (nodes.hasNext()) {
			Node n = nodes.current();
			maxX += graph.getNodeCenterX(n);
			maxY += graph.getNodeCenterY(n);
			nodes.advance();
		}
		maxX /= nodes.size();
		maxY /= nodes.size();
		return new Point2(maxX, maxY);
	}

	/**
	 * Centre of the bounding box, which, unlike centroid, does not depend on how nodes cluster.
	 */
	private Point2 getCenter() {
		Rectangle2D bounds = Geometry.nodeBounds(graph, graph.nodeCursor());
		return new Point2(bounds.getCenterX(), bounds.getCenterY());
	}

	/**
	 * Iteration step that widens the ring while free nodes still carry spring energy, reducing the
	 * widening as the run progresses.
	 */
	class Attraction implements LayoutStep {
		private double factor;
		private double accumulated;

		public double getFactor() {
			return factor;
		}

		public void setFactor(double factor) {
			this.factor = factor;
		}

		public double getAccumulated() {
			return accumulated;
		}

		public void setAccumulated(double accumulated) {
			this.accumulated = accumulated;
		}

		public void apply(RoutingContext context, LayoutContext layout) {
			Graph graph = layout.getGraph();
			if (graph.nodeCount() - layoutNodes.size() > 0) {
				double maxWeight = 0;
				double scale = 1.0 / layout.getScale();
				for (Cursor nodes = graph.nodeCursor(); nodes.hasNext(); nodes.advance()) {
					Node node = nodes.current();
					if (!pinned.getBool(node)) {
						double maxAttraction = layout.getNodeState(node).getMass() * scale;
						double distributionFactor = weights.getDouble(node);
						maxWeight += (distributionFactor * maxAttraction);
					}
				}
				// The total is divided by the number of nodes not on the ring, giving an average
				// weighted energy per free node.
				maxWeight /= (graph.nodeCount() - layoutNodes.size());
				double maxAttraction = factor;
				double incrementValue = 1 - context.getProgress();
				double increment = factor * maxWeight * incrementValue;
				// Grows only when maxWeight·(1 − progress) ≥ 1, e.g. factor 20, maxWeight 2 and
				// progress 0.25 give 30 ≥ 20, but maxWeight 0.5 at the start gives 10 and stops.
				if (maxWeight == 0 || increment < maxAttraction)
					return;
				double maxLength = accumulated;
				accumulated += increment;
				energy.setRestLength(accumulated);
				// Ring positions scale with the rest length, e.g. 100 growing to 130 moves each
				// ring node 1.3 times farther out.
				double scale2 = (accumulated / maxLength);
				for (Cursor cursor = layoutNodes.cursor(); cursor.hasNext(); cursor.advance()) {
					Node node = cursor.current();
					LayoutContext.NodeInfo info = layout.getNodeInfo(node);
					info.setPosition(info.getX() * scale2, info.getY() * scale2, 0);
				}
			}
		}
	}

	/**
	 * Spring force that also stores each node's result in weights, which Attraction averages.
	 */
	class Tension extends EnergyForce {
		public ForceResult apply(NodeState state, RoutingContext context, ResettableStore store) {
			super.apply(state, context, store);
			weights.setDouble(state.getNode(), store.getValue());
			return store;
		}
	}

	/**
	 * Init step giving every ring node weight 1.0.
	 */
	class ResetForces implements LayoutStep {
		public void apply(RoutingContext context, LayoutContext layout) {
			for (Cursor nodes = layoutNodes.cursor(); nodes.hasNext(); nodes.advance()) {
				LayoutContext.NodeInfo info = layout.getNodeInfo(nodes.current());
				info.setWeight(1.0);
			}
		}
	}

	/**
	 * Init step setting each node's radius to the larger of its width and height.
	 */
	class ScaleAdjuster implements LayoutStep {
		public void apply(RoutingContext context, LayoutContext layout) {
			GraphView graph = layout.getGraph();
			for (Cursor nodes = graph.nodeCursor(); nodes.hasNext(); nodes.advance()) {
				Node node = nodes.current();
				LayoutContext.NodeInfo info = layout.getNodeInfo(node);
				info.setRadius(Math.max(graph.getNodeWidth(node), graph.getNodeHeight(node)));
			}
		}
	}
}
