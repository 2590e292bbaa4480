/*
 * Lays out a graph as a circle of chosen nodes with the remaining nodes placed inside it by a
 * force simulation. For small graphs, computeRadius and placeNodesOnCircle fall back to the plain
 * circular layout of the superclass. Otherwise a node map named pinned marks the circle nodes. The
 * circle nodes are chosen either by arrange (index-distance ranking), by getCenterFromSequencer,
 * or by a Scheduler run on an organic pre-layout (incremental mode). Then a LayoutEngine runs with
 * the inner step classes, and scaleLayout runs a second, tighter simulation. The pinned map and
 * layoutNodes are shared state: each stage rereads and rewrites them, and pinned is created at the
 * start of a run and disposed at its end.
 */
package graph.force;

import app.flow.Connectivity;
import app.flow.DegreeChecks;
import app.geometry.Point2;
import app.layout.Geometry;
import app.layout.GraphView;
import app.layout.organic.OrganicLayouter;
import app.layout.force.ForceAccumulator;
import app.layout.force.ForceSet;
import app.layout.force.GravityWell;
import app.layout.force.LayoutContext;
import app.layout.force.LayoutEngine;
import app.layout.force.LayoutStep;
import app.layout.force.NodeState;
import app.layout.force.RouterOptions;
import app.layout.force.RoutingContext;
import app.layout.force.Selectable;
import app.layout.force.SimulatedAnnealingCriterion;
import app.layout.force.Vector3;
import app.layout.util.LayoutUtils;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.Comparators;
import app.util.GraphEditor;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

class ForceLayout extends CircularLayouter {
	/**
	 * When false, computeRadius skips the second simulation pass done by scaleLayout.
	 */
	private boolean enabled = true;
	/**
	 * Selects relaxNodes (organic pre-layout plus Scheduler) instead of arrange-based selection
	 * and stepLayout.
	 */
	private boolean incremental = false;
	/**
	 * Gravity well whose radius is the current circle radius; Attraction enlarges it during
	 * stepLayout, and scaleLayout replaces it with a plain GravityWell.
	 */
	private GravityWell energy;
	/**
	 * Circle nodes in circle order; the superclass places exactly these on the circle, and
	 * Attraction, ResetForces and separateClusters read or extend it.
	 */
	private NodeList2 layoutNodes = new NodeList2();
	private NodeList2 fixedNodes;
	/**
	 * Per-node boolean, true for circle nodes; valid only between createNodeMap and disposeNodeMap
	 * in computeRadius or placeNodesOnCircle.
	 */
	private Storage2 pinned;
	/**
	 * Per-node value recorded by Tension and read by Attraction; lives only during stepLayout.
	 */
	private Storage2 weights;
	/**
	 * Largest radius scaleLayout may keep when adjustRadius is set.
	 */
	private double maxRadius;
	private int nodeCount; // total number of nodes in the original graph
	private NodeList2 allNodes;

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

	public NodeList2 getLayoutNodes() {
		return layoutNodes;
	}

	public void setFixedNodes(NodeList2 nodes) {
		fixedNodes = nodes;
	}

	/**
	 * Requires the engine's terminator to be a SimulatedAnnealingCriterion, otherwise the cast
	 * throws ClassCastException.
	 */
	public void setDuration(LayoutEngine engine, long duration) {
		SimulatedAnnealingCriterion sac = (SimulatedAnnealingCriterion) engine.getTerminator();
		sac.setMaxTime(duration);
	}

	double computeRadius(Cursor2 nodes, double radius) {
		// Radius whose circumference equals the summed node size, e.g. totalNodeSize 628.3 gives
		// about 100, but never less than the requested radius.
		maxRadius = Math.max(totalNodeSize / (2 * Math.PI), radius);
		if (fixedNodes == null)
			fixedNodes = new NodeList2();
		// Roughly 4·√n − 3 circle slots, raised to the fixed-node count, e.g. 25 nodes give 1 +
		// 4·(5 − 1) = 17.
		int layoutCapacity = Math.max(fixedNodes.size(), (int) (1 + 4 * (Math.sqrt(graph.nodeCount()) - 1.0)));
		nodeCount = graph.nodeCount();
		// The caller has walked the cursor to measure the nodes.
		nodes.rewind();
		allNodes = new NodeList2(nodes);
		// Requires more than 8 nodes and at least layoutCapacity nodes; with 25 nodes and capacity
		// 17 the force path runs, and with no fixed nodes this holds for every graph of 9 or more
		// nodes.
		if (graph.nodeCount() > 8 && !(graph.nodeCount() <= layoutCapacity - 1)) {
			pinned = graph.createNodeMap();
			LayoutEngine engine = new LayoutEngine(false);
			ForceSet forces = new ForceSet();
			engine.addForce(forces);
			engine.setRandomStart(false);
			// Time budget grows with the number of non-circle nodes, e.g. 25 free nodes give
			// 1000·25^0.75 ≈ 11180, with 500 as the floor.
			long duration = Math.max((long) (1000 * Math.pow(graph.nodeCount() - layoutNodes.size(), 0.75)), 500);
			SimulatedAnnealingCriterion criterion = new SimulatedAnnealingCriterion();
			criterion.setMaxTime(duration);
			criterion.setLowThreshold(0.05);
			criterion.setHighThreshold(0.03);
			engine.addPostStage(criterion);
			// Pre-steps run before each iteration, so node radii and circle-node cluster sizes are
			// reapplied every time.
			engine.addPreStep(new ScaleAdjuster());
			engine.addPreStep(new ResetForces());
			if (incremental)
				radius = relaxNodes(engine, forces);
			else
				radius = stepLayout(engine, radius, layoutCapacity, forces);
			if (enabled)
				radius = scaleLayout(engine, radius, forces, nodeSpacing);
			graph.disposeNodeMap(pinned);
			return radius;
		}
		// Small graphs go straight to the ordinary circular radius over all nodes.
		return super.computeRadius(allNodes.cursor(), radius);
	}

	/**
	 * Builds layoutNodes from a Scheduler over the current positions, after an organic pre-layout
	 * unless a custom center is in use, and returns the Scheduler's radius.
	 */
	private double relaxNodes(LayoutEngine engine, ForceSet forces) {
		if (!useCustomCenter) {
			layoutNodes = new NodeList2();
			EdgeList mapState = new EdgeList();
			// The organic layouter is given a connected graph; the temporary edges are recorded so
			// they can be removed afterwards.
			if (!Connectivity.isConnected(graph))
				mapState = Connectivity.connectComponents(graph);
			OrganicLayouter layout = new OrganicLayouter();
			layout.setMargin(0.3);
			layout.setFlipped(true);
			layout.setMirrored(true);
			layout.setOffset(0.5);
			layout.setSpan(nodeSpacing);
			layout.setGap(nodeSpacing);
			layout.reset();
			layout.layout(graph);
			// remove the edges that were only added to connect the graph
			if (mapState.size() > 0) {
				EdgeCursor2 edges = mapState.cursor();
				while (edges.hasCurrent()) {
					Edge2 edge = edges.current();
					graph.removeEdge(edge);
					edges.advance();
				}
			}
			// Scales positions so the node farthest from the origin lands at the radius field,
			// e.g. radius 200 and farthest distance 400 halve all coordinates.
			if (!adjustRadius) {
				double distance = maxDistance();
				LayoutUtils scale = new LayoutUtils();
				scale.setOperation(LayoutUtils.SCALE);
				scale.setScaleFactor(radius / distance);
				scale.layout(graph);
			}
		}
		Scheduler sequencer = new Scheduler();
		sequencer.setPinned(pinned);
		sequencer.setAdjustRadius(adjustRadius);
		// Shifts every node by the bounding-box center so the layout is centered on the origin,
		// which maxDistance and the angle computations assume.
		Rectangle2D bounds = Geometry.nodeBounds(graph, graph.nodes());
		Point2 c2 = new Point2(bounds.getCenterX(), bounds.getCenterY());
		double dx = c2.getX();
		double dy = c2.getY();
		Cursor2 nodes = graph.nodes();
		while (nodes.hasCurrent()) {
			Node2 node = nodes.current();
			graph.moveNode(node, -dx, -dy);
			nodes.advance();
		}
		if (!useCustomCenter) {
			sequencer.setLimit(maxNodeSize);
			sequencer.setRelaxed(false);
		} else {
			// With a custom center the limit is half the bounding-box diagonal, e.g. a 60×80 box
			// gives √(30² + 40²) = 50.
			double h = bounds.getHeight() / 2;
			double w = bounds.getWidth() / 2;
			sequencer.setLimit(Math.sqrt(h * h + w * w));
			sequencer.setRelaxed(false);
		}
		if (!adjustRadius)
			sequencer.setSpacing(radius);
		sequencer.setGraph(graph);
		layoutNodes = sequencer.result();
		return sequencer.value();
	}

	/**
	 * Places the chosen circle nodes, drops free nodes at the origin, and runs the first
	 * simulation while Attraction grows the circle. It then re-derives the circle from the result
	 * and returns the new radius.
	 */
	private double stepLayout(LayoutEngine engine, double radius, int layoutCapacity, ForceSet forces) {
		double longest = 0;
		weights = graph.createNodeMap();
		if (useCustomCenter) {
			Point2 circleCenter = getCenterFromSequencer();
			Node2 first = layoutNodes.first();
			double cx = circleCenter.getX();
			double cy = circleCenter.getY();
			// Start angle of the first circle node around the computed center, so the circle keeps
			// its existing rotation.
			double startAngle = Math.atan2(graph.getNodeCenterY(first) - cy, graph.getNodeCenterX(first) - cx);
			longest = super.computeRadiusWithStartAngle(layoutNodes.cursor(), radius, startAngle);
		} else {
			arrange(layoutCapacity, graph.nodeCount());
			longest = super.computeRadius(layoutNodes.cursor(), radius);
		}
		// Free nodes start at the origin, inside the circle, before the simulation pushes them
		// apart.
		zeroPositions();
		// Tension also records each node's force value into weights, which Attraction reads.
		energy = new Tension();
		energy.setRadius(longest);
		energy.setStrength(longest * 0.2);
		RouterOptions springs = new RouterOptions(energy, RouterOptions.MODE_DEFAULT, 0, 1.0);
		springs.setWeight(1.0);
		springs.setKind(RouterOptions.MODE_CLAMP);
		engine.addForce(springs);
		Attraction attraction = new Attraction();
		engine.addIterationStep(attraction);
		// Attraction starts from the current circle radius and may only enlarge it.
		attraction.setAccumulated(longest);
		attraction.setFactor(longest * 0.2);
		engine.setNodeSize(nodeSpacing);
		engine.setEdgeLength(nodeSpacing);
		forces.setScale(2.0);
		engine.applyLayout(graph);
		engine.removeIterationStep(attraction);
		engine.removeForce(springs);
		graph.disposeNodeMap(weights);
		// After the run, the farthest node from the origin defines the circle radius, and nodes
		// within minDist of it join the circle.
		radius = maxDistance();
		double minDist = Math.max(maxNodeSize / 2.0, nodeSpacing);
		computeRadiusLimit(radius, minDist);
		separateClusters();
		Node2 n = layoutNodes.first();
		// Angle of the first circle node after sorting by angle, so the final circle starts where
		// that node already is.
		double angle = Math.atan2(graph.getNodeCenterY(n), graph.getNodeCenterX(n));
		return super.computeRadiusWithStartAngle(layoutNodes.cursor(), radius, angle);
	}

	/**
	 * Runs a second simulation with a node-spacing force and a gravity well just inside the
	 * circle. It then rebuilds the circle nodes and pulls free nodes inward when the circle
	 * shrank.
	 */
	private double scaleLayout(LayoutEngine engine, double longest, ForceSet forces, double nominalSize) {
		// Shrinks positions, but not node sizes, so the radius equals maxRadius, e.g. longest 500
		// and maxRadius 400 scale by 0.8.
		if (adjustRadius && longest > maxRadius) {
			double scale = maxRadius / longest;
			LayoutUtils scaler = new LayoutUtils();
			scaler.setOperation(LayoutUtils.SCALE);
			scaler.setScaleFactor(scale);
			scaler.setScaleNodeSize(false);
			scaler.layout(graph);
			longest = maxRadius;
		}
		forces.setDamping(2.0 * 1.5);
		engine.setEdgeLength(nominalSize);
		engine.setNodeSize(nominalSize);
		RouterOptions options = new RouterOptions(new Selectable(), RouterOptions.MODE_DEFAULT, 0,
				Math.max(nominalSize, maxNodeSize));
		((Selectable) options.get()).setSize(nominalSize);
		options.setWeight(0.25);
		options.setKind(RouterOptions.MODE_CLAMP);
		engine.addForce(options);
		energy = new GravityWell();
		double minDist = Math.max(nominalSize / 2.0, maxNodeSize / 2.0);
		// Well radius sits half a node inside the circle so free nodes stay off it.
		energy.setRadius(longest - minDist);
		energy.setStrength(minDist);
		RouterOptions distance = new RouterOptions(energy, RouterOptions.MODE_DEFAULT, 0, 1.0);
		engine.addForce(distance);
		distance.setWeight(1.0);
		// When adjustRadius is set outside incremental mode, the budget repeats the time already
		// spent by this engine; otherwise it uses the free-node formula, with 200 as the minimum.
		long baseTime = (adjustRadius && !incremental) ? engine.getCurrentState().getElapsed()
				: (long) (1000 * Math.pow(graph.nodeCount() - layoutNodes.size(), 0.75));
		setDuration(engine, Math.max(200, baseTime));
		engine.applyLayout(graph);
		double longestNominal = longest;
		double radius = maxDistance();
		double minDist2 = maxNodeSize / 2.0;
		computeRadiusLimit(radius, minDist2);
		Node2 n = layoutNodes.first();
		double angle = Math.atan2(graph.getNodeCenterY(n), graph.getNodeCenterX(n));
		if (adjustRadius)
			radius = super.computeRadiusWithStartAngle(layoutNodes.cursor(), radius, angle);
		else
			super.placeNodesFromAngle(layoutNodes.cursor(), angle);
		// If the new circle is larger than before, free nodes are pulled in proportionally, e.g.
		// longest 100 and radius 125 move a free node at (50,0) to (40,0).
		double scale = longestNominal / radius;
		if (scale < 1.0)
			scaleNodes(scale);
		return radius;
	}

	/**
	 * Chooses the circle nodes and writes them to pinned and layoutNodes, keeping allNodes order.
	 * Fixed nodes come first, then nodes ranked by how close their neighbours sit in the current
	 * order, until layoutCapacity is reached.
	 */
	private void arrange(int layoutCapacity, int remaining) {
		Storage2 order = graph.createNodeMap();
		int numNodes = graph.nodeCount();
		// Fixed nodes are pinned first; the ranking itself always runs over allNodes.
		NodeList2 nodes = (fixedNodes != null) ? fixedNodes : allNodes;
		if (fixedNodes != null) {
			for (Iterator it = fixedNodes.iterator(); it.hasNext();) {
				Node2 n = (Node2) it.next();
				pinned.setBool(n, true);
			}
			nodes = allNodes;
		}
		Node2[] sortedNodes = nodes.toNodeArray();
		Storage2 map = graph.createNodeMap();
		int seq = 0;
		// Each node's position in allNodes is its index on an imagined circle of numNodes slots.
		for (Cursor2 nodes2 = allNodes.cursor(); nodes2.hasCurrent(); nodes2.advance())
			map.setInt(nodes2.current(), seq++);
		// In a tree, degree-one nodes get rank 0, so after capacity is full they can still join
		// the circle.
		boolean isDirected = DegreeChecks.isTree(graph);
		for (int i = 0; i < sortedNodes.length; ++i) {
			Node2 n = sortedNodes[i];
			// Fixed nodes get rank −1 so they sort ahead of all others.
			if (pinned.getBool(n)) {
				order.setInt(n, -1);
				continue;
			}
			int loc = 0;
			if (isDirected)
				if (n.degree() == 1) {
					order.setInt(n, 0);
					continue;
				} else
					loc = 0;
			int index = i;
			// sum of the circular index distances to all neighbours
			for (EdgeCursor2 edges = n.edges(); edges.hasCurrent(); edges.advance()) {
				int index2 = map.getInt(edges.current().opposite(n));
				if (index > index2)
					loc += Math.min(index - index2, index2 + numNodes - index) - 1;
				else
					loc += Math.min(index2 - index, numNodes + index - index2) - 1;
			}
			order.setInt(n, loc);
		}
		Arrays.sort(sortedNodes, Comparators.intComparator(order));
		int added = 0;
		// Below capacity, every node in rank order is pinned; beyond it, only ranks ≤ 0 (fixed
		// nodes, tree leaves, nodes with only adjacent neighbours) are added.
		for (int i = 0; i < remaining; ++i) {
			Node2 n = sortedNodes[i];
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
		NodeList2 layout = new NodeList2();
		for (Cursor2 cursor = allNodes.cursor(); cursor.hasCurrent(); cursor.advance()) {
			Node2 n = cursor.current();
			if (pinned.getBool(n))
				layout.add(n);
		}
		layoutNodes = layout;
		if (layout.size() <= remaining)
			separateClusters();
		graph.disposeNodeMap(order);
		graph.disposeNodeMap(map);
	}

	/**
	 * Repeatedly pulls free nodes onto the circle when they connect two circle nodes that are
	 * neighbours on it. It stops when a full pass adds none or when every node is on the circle.
	 */
	private void separateClusters() {
		if (layoutNodes.size() >= nodeCount)
			return;
		NodeList2 movable = new NodeList2();
		boolean changed = false;
		boolean separated = true;
		for (Cursor2 cursor = graph.nodes(); cursor.hasCurrent(); cursor.advance()) {
			Node2 n = cursor.current();
			if (!pinned.getBool(n))
				movable.add(n);
		}
		while (separated) {
			changed = false;
			for (Cursor2 cursor = movable.cursor(); cursor.hasCurrent(); cursor.advance()) {
				Node2 node = cursor.current();
				NodeList2 neighbors = new NodeList2();
				for (Cursor2 n2 = node.neighbors(); n2.hasCurrent(); n2.advance()) {
					Node2 n = n2.current();
					if (pinned.getBool(n))
						neighbors.add(n);
				}
				// a free node between two consecutive circle nodes is inserted between them
				if (neighbors.size() == 2) {
					Node2 a = neighbors.first();
					Node2 b = neighbors.last();
					// The two pinned neighbours are accepted in either circle order; the node goes
					// between them so no circle edge is crossed.
					ListCell na = layoutNodes.findCell(a);
					ListCell nb = layoutNodes.findCell(b);
					if (layoutNodes.cyclicNext(na) == nb) {
						layoutNodes.insertAfter(node, na);
						pinned.setBool(node, true);
						movable.remove(node);
						changed = true;
					} else if (layoutNodes.cyclicNext(nb) == na) {
						layoutNodes.insertAfter(node, nb);
						pinned.setBool(node, true);
						movable.remove(node);
						changed = true;
					}
				}
				if (layoutNodes.size() >= nodeCount)
					return;
			}
			separated = changed;
		}
	}

	/**
	 * Scales only free nodes toward the origin; circle nodes keep the positions the superclass
	 * gave them.
	 */
	private void scaleNodes(double scale) {
		for (Cursor2 nodes = graph.nodes(); nodes.hasCurrent(); nodes.advance()) {
			Node2 n = nodes.current();
			if (!pinned.getBool(n)) {
				double x = graph.getNodeCenterX(n);
				double y = graph.getNodeCenterY(n);
				graph.setNodeCenter(n, x * scale, y * scale);
			}
		}
	}

	/**
	 * Largest distance of any node center from the origin, or 0 for an empty graph.
	 */
	private double maxDistance() {
		double max = 0;
		Cursor2 nodes = graph.nodes();
		while (nodes.hasCurrent()) {
			Node2 n = nodes.current();
			double x = graph.getNodeCenterX(n);
			double y = graph.getNodeCenterY(n);
			double d = Math.sqrt(x * x + y * y);
			max = Math.max(max, d);
			nodes.advance();
		}
		return max;
	}

	/**
	 * Pins every node within delta of the outer radius, keeping earlier pins. It then replaces
	 * layoutNodes with all pinned nodes sorted by angle, from −π up to π.
	 */
	private void computeRadiusLimit(double radius, double delta) {
		NodeList2 candidates = new NodeList2();
		for (Cursor2 nodes = graph.nodes(); nodes.hasCurrent(); nodes.advance()) {
			Node2 n = nodes.current();
			double x = graph.getNodeCenterX(n);
			double y = graph.getNodeCenterY(n);
			double rn = Math.sqrt(x * x + y * y);
			if (rn >= (radius - delta))
				pinned.setBool(n, true);
			if (pinned.getBool(n))
				candidates.add(n);
		}
		// order the circle nodes by their angle around the origin
		candidates.sort(new Comparator() {
			public int compare(Object p1, Object p2) {
				Node2 n1 = (Node2) p1;
				Node2 n2 = (Node2) p2;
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
	 * Entry point that places all nodes of the cursor's graph: the cursor must have a current
	 * node, since the graph is taken from it.
	 */
	void placeNodesOnCircle(Cursor2 nodes) {
		// The nodes are those of the graph to lay out, which may be called before applyLayout sets it.
		graph = (GraphView) nodes.current().getGraph();
		pinned = graph.createNodeMap();
		allNodes = new NodeList2(nodes);
		LayoutEngine engine = new LayoutEngine(false);
		ForceSet forces = new ForceSet();
		engine.addForce(forces);
		engine.setRandomStart(false);
		engine.addPreStep(new ScaleAdjuster());
		engine.addPreStep(new ResetForces());
		nodeCount = graph.nodeCount();
		if (incremental) {
			relaxNodes(engine, forces);
			// Nominal node spacing is radius divided by √n, e.g. radius 300 and 36 nodes give 50.
			scaleLayout(engine, radius, forces, radius / Math.sqrt(graph.nodeCount()));
		} else {
			// Capacity 8 here; if the graph is small or every node ended on the circle, a plain
			// circle of all nodes is used.
			arrange(8, nodeCount);
			if (graph.nodeCount() <= 8 || graph.nodeCount() <= layoutNodes.size()) {
				super.placeNodesOnCircle(allNodes.cursor());
				graph.disposeNodeMap(pinned);
				return;
			}
			super.placeNodesOnCircle(layoutNodes.cursor());
			zeroPositions();
			scaleLayout(engine, radius, forces, radius / Math.sqrt(graph.nodeCount()));
		}
		graph.disposeNodeMap(pinned);
	}

	void zeroPositions() {
		for (Cursor2 nodes = graph.nodes(); nodes.hasCurrent(); nodes.advance()) {
			Node2 n = nodes.current();
			if (!pinned.getBool(n))
				graph.setNodeCenter(n, 0, 0);
		}
	}

	/**
	 * Chooses circle nodes for the custom-center case. The nodes are ordered around their
	 * centroid, and pinned nodes lie within maxNodeSize of the mean distance from that center, or
	 * are fixed. Sets allNodes and layoutNodes and returns the center used.
	 */
	private Point2 getCenterFromSequencer() {
		Point2 original = centroid(graph.nodes());
		double sum = 0;
		double q = 0;
		double n = graph.nodeCount();
		for (Cursor2 nodes = graph.nodes(); nodes.hasCurrent(); nodes.advance()) {
			Node2 cn = nodes.current();
			double r = Point2.distance(original, graph.getNodeCenter(cn));
			sum += r;
			q += r * r;
		}
		double mean = sum / n;
		// Sample variance of the distances, e.g. distances 1, 2, 3 give sum 6 and squares 14, so
		// (42 − 36)/6 = 1.
		double var = (n * q - sum * sum) / (n * (n - 1));
		// Clamped at zero because rounding can make the formula slightly negative.
		double deviation = (var < 0) ? 0 : Math.sqrt(var);
		// nodes far from the mean distance are hidden while sequencing
		NodeList2 outliers = new NodeList2();
		if (deviation > 0.1)
			for (Cursor2 nodes = graph.nodes(); nodes.hasCurrent(); nodes.advance()) {
				Node2 cn = nodes.current();
				double r = Point2.distance(original, graph.getNodeCenter(cn));
				if (r < mean - 2 * deviation || r > mean + 2 * deviation)
					outliers.add(cn);
			}
		GraphEditor hider = new GraphEditor(graph);
		hider.removeNodeList(outliers);
		Scheduler sequencer = new Scheduler();
		sequencer.setRelaxed(true);
		sequencer.setCenter(original);
		sequencer.setPinned(pinned);
		sequencer.setAdjustRadius(false);
		sequencer.setSpacing(mean);
		sequencer.setLimit(mean);
		sequencer.setRelaxed(true);
		sequencer.setGraph(graph);
		NodeList2 ordered = sequencer.result();
		// Hidden nodes are brought back before positions are measured again.
		hider.flushPending();
		Point2 center = centroid(ordered.cursor());
		double total = 0;
		double count = ordered.size();
		for (Cursor2 nodes = ordered.cursor(); nodes.hasCurrent(); nodes.advance()) {
			Node2 cn = nodes.current();
			total += Point2.distance(center, graph.getNodeCenter(cn));
		}
		mean = total / count;
		for (Cursor2 nodes = graph.nodes(); nodes.hasCurrent(); nodes.advance()) {
			Node2 cn = nodes.current();
			double r = Point2.distance(center, graph.getNodeCenter(cn));
			// Nodes at least the mean distance less maxNodeSize from the new center join the
			// circle.
			if (r >= mean - maxNodeSize)
				pinned.setBool(cn, true);
		}
		if (fixedNodes != null) {
			for (Iterator it = fixedNodes.iterator(); it.hasNext();) {
				Node2 cn = (Node2) it.next();
				pinned.setBool(cn, true);
			}
		}
		layoutNodes = new NodeList2();
		CircularSequencer circle = new CircularSequencer();
		circle.setCenter(new Point2(center.getX(), center.getY()));
		allNodes = new NodeList2(circle.createResult(graph));
		for (Cursor2 nodes = allNodes.cursor(); nodes.hasCurrent(); nodes.advance()) {
			Node2 cn = nodes.current();
			if (pinned.getBool(cn))
				layoutNodes.add(cn);
		}
		return circle.getCenter();
	}

	/**
	 * Average of the node centers; the cursor is reset first, so it may already have been walked.
	 */
	private Point2 centroid(Cursor2 nodes) {
		double maxX = 0;
		double maxY = 0;
		nodes.reset();
		while (nodes.hasCurrent()) {
			Node2 n = nodes.current();
			maxX += graph.getNodeCenterX(n);
			maxY += graph.getNodeCenterY(n);
			nodes.advance();
		}
		maxX /= nodes.size();
		maxY /= nodes.size();
		return new Point2(maxX, maxY);
	}

	/**
	 * Center of the bounding box of all nodes.
	 */
	private Point2 getCenter() {
		Rectangle2D bounds = Geometry.nodeBounds(graph, graph.nodes());
		return new Point2(bounds.getCenterX(), bounds.getCenterY());
	}

	/**
	 * Iteration step that grows the circle radius while free nodes still push outward strongly,
	 * and moves the circle nodes out by the same ratio.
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

		public void execute(RoutingContext context, LayoutContext layout) {
			Graph2 graph = layout.getGraph();
			if (graph.nodeCount() - layoutNodes.size() > 0) {
				double maxWeight = 0;
				double scale = 1.0 / context.getScale();
				for (Cursor2 nodes = graph.nodes(); nodes.hasCurrent(); nodes.advance()) {
					Node2 node = nodes.current();
					if (!pinned.getBool(node)) {
						// Averages each free node's recorded Tension value times its mass, divided
						// by the context scale.
						double maxAttraction = layout.getState(node).getMass() * scale;
						double distributionFactor = weights.getDouble(node);
						maxWeight += (distributionFactor * maxAttraction);
					}
				}
				maxWeight /= (graph.nodeCount() - layoutNodes.size());
				double maxAttraction = factor;
				// The growth step shrinks linearly as the simulation progresses.
				double incrementValue = 1 - context.getProgress();
				double increment = factor * maxWeight * incrementValue;
				// Growth happens only when the step is at least factor, i.e. when the average
				// weight times (1 − progress) is at least 1.
				if (maxWeight == 0 || increment < maxAttraction)
					return;
				double maxLength = accumulated;
				accumulated += increment;
				energy.setRadius(accumulated);
				// Circle nodes move out by the growth ratio, e.g. accumulated 100 and increment 30
				// scale their positions by 1.3.
				double scale2 = (accumulated / maxLength);
				for (Cursor2 cursor = layoutNodes.cursor(); cursor.hasCurrent(); cursor.advance()) {
					Node2 node = cursor.current();
					LayoutContext.NodeInfo info = layout.nodeInfo(node);
					info.setPosition(info.getX() * scale2, info.getY() * scale2, 0);
				}
			}
		}
	}

	/**
	 * Gravity well that also stores each node's resulting force value in weights, which Attraction
	 * reads.
	 */
	class Tension extends GravityWell {
		public Vector3 apply(NodeState state, RoutingContext context, ForceAccumulator store) {
			super.apply(state, context, store);
			weights.setDouble(state.getNode(), store.getValue());
			return store;
		}
	}

	/**
	 * Before each iteration, gives each circle node a cluster size of 1.0.
	 */
	class ResetForces implements LayoutStep {
		public void execute(RoutingContext context, LayoutContext layout) {
			for (Cursor2 nodes = layoutNodes.cursor(); nodes.hasCurrent(); nodes.advance()) {
				LayoutContext.NodeInfo info = layout.nodeInfo(nodes.current());
				info.setClusterSize(1.0);
			}
		}
	}

	/**
	 * Before each iteration, sets each node's radius in the layout context to the larger of its
	 * width and height.
	 */
	class ScaleAdjuster implements LayoutStep {
		public void execute(RoutingContext context, LayoutContext layout) {
			GraphView graph = layout.getGraphView();
			for (Cursor2 nodes = graph.nodes(); nodes.hasCurrent(); nodes.advance()) {
				Node2 node = nodes.current();
				LayoutContext.NodeInfo info = layout.nodeInfo(node);
				info.setRadius(Math.max(graph.getNodeWidth(node), graph.getNodeHeight(node)));
			}
		}
	}
}
