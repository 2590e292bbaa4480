package layout.tree;

import app.flow.DegreeChecks;
import app.flow.GraphProperties;
import app.geometry.Point2;
import app.layout.DelegatingLayouter;
import app.layout.EdgeRealizer2;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.layout.NodeBounds;
import app.layout.Parented;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import app.util.GraphEditor;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Layouts graph components.
 * Each component with more than two nodes is layouted by the component
 * layouter and then represented by a dummy node; the resulting graph is
 * layouted by the core layouter and the components are moved to the
 * positions of their dummy nodes.
 */
public class ComponentLayouter implements Parented {
	/**
	 * Defines the key for the dummy node data provider.
	 */
	public static final Object DUMMY_NODE_KEY =
		"y.layout.tree.TreeComponentLayouter.DUMMY_NODE_DPKEY";

	private Layouter2 coreLayouter;
	private Layouter2 componentLayouter;
	private boolean mirrored;
	public static int counter;

	/**
	 * Creates a new instance of ComponentLayouter that uses the given layouter
	 * internally for layouting the components.
	 */
	public ComponentLayouter(Layouter2 componentLayouter) {
		this.componentLayouter = componentLayouter;
	}

	/**
	 * Returns <code>true</code> if both the core layouter and the component
	 * layouter are set.
	 */
	public boolean canLayout(GraphView graph) {
		return coreLayouter != null && componentLayouter != null;
	}

	/**
	 * Apply the layout.
	 */
	public void layout(GraphView graph) {
		// Connected graph needs no special handling for correct component layout.
		NodeList2[] componentsBefore = DegreeChecks.components(graph);
		// A graph that forms a single component is laid out directly, and no dummy nodes are
		// created.
		if (componentsBefore.length == 1 && componentsBefore[0].size() == graph.nodeCount()) {
			if (GraphProperties.isBipartiteOrdered(graph)) {
				componentLayouter.layout(graph);
				return;
			} else {
				(new DelegatingLayouter(componentLayouter)).layout(graph);
				return;
			}
		}
		if (GraphProperties.isSemiEulerian(graph)) {
			componentLayouter.layout(graph);
			return;
		}

		// process every edge, recompute the components and process every edge again
		EdgeCursor2 allEdges = graph.edges();
		while (allEdges.valid()) {
			graph.reverseEdge(allEdges.current());
			allEdges.next();
		}
		// componentsAfter is computed on the graph after its edges have been reversed.
		NodeList2[] componentsAfter = DegreeChecks.components(graph);

		allEdges = graph.edges();
		while (allEdges.valid()) {
			graph.reverseEdge(allEdges.current());
			allEdges.next();
		}

		if (componentsAfter.length == 1 && componentsAfter[0].size() == graph.nodeCount()) {
			componentLayouter.layout(graph);
			return;
		}

		final GraphEditor ge = new GraphEditor(graph);
		final Set dummyNodes = new HashSet();
		// edgeLists[i] belongs to componentsBefore[i]; the loop below relies on that index match.
		final EdgeList[] edgeLists = DegreeChecks.edgeListsOf(graph, componentsBefore);
		final List compInfos = new ArrayList();

		ge.processNodes();
		for (int i = 0; i < componentsBefore.length; ++i) {
			final NodeList2 component = componentsBefore[i];
			final EdgeList edges = edgeLists[i];
			component.first();

			// Components with one or two nodes get no dummy node and are left where they are.
			if (component.size() > 2) {
				GraphEditor.restoreEdges(graph, edges.edgeCursor());

				// calculate the bounding box of the component
				double xmin = Double.MAX_VALUE;
				double xmax = -Double.MAX_VALUE;
				double ymin = Double.MAX_VALUE;
				double ymax = -Double.MAX_VALUE;

				// The graph bounds are read before componentLayouter runs, so the dummy node is
				// placed at the corner the graph had before this component was laid out.
				Rectangle graphBounds = graph.getBoundingRectangle();

				// layout the component and calculate the bounding box,
				// skipping the first node of the component
				componentLayouter.layout(graph);
				Cursor2 nc = component.cursor();
				// The first nc.next() skips the component's first node. That node stays in the
				// graph as the anchor joined to the dummy node.
				for (nc.next(); nc.valid(); nc.next()) {
					final NodeBounds nb = graph.getNodeBoundsValue(nc.current());
					xmin = Math.min(xmin, nb.getX());
					ymin = Math.min(ymin, nb.getY());
					xmax = Math.max(xmax, nb.getX() + nb.getWidth());
					ymax = Math.max(ymax, nb.getY() + nb.getHeight());
				}
				for (EdgeCursor2 ec = edges.edgeCursor(); ec.valid(); ec.next()) {
					final EdgeRealizer2 er = graph.getEdgeRealizer(ec.current());
					for (int n = 0; n < er.bendCount(); ++n) {
						Point2 p = er.getBend(n);

						xmin = Math.min(xmin, p.x);
						ymin = Math.min(ymin, p.y);
						xmax = Math.max(xmax, p.x);
						ymax = Math.max(ymax, p.y);
					}
				}
				component.cursor().next();

				// create a dummy node that represents the component
				final Node2 dummyNode = graph.createNode();
				dummyNodes.add(dummyNode);

				NodeBounds nb = graph.getNodeBoundsValue(dummyNode);
				nb.setSize(xmax - xmin, ymax - ymin);

				// place the dummy node at the upper left corner of the
				// previous graph bounds
				nb.setPosition(graphBounds.x, graphBounds.y);
				// The dummy edge starts at the component's first node. Later passes find the
				// anchor by comparing against path.first().
				Edge2 e = graph.createEdge(component.first(), dummyNode);

				// remove the nodes of the component
				ge.removeNodeList(component);
				ge.processNodes();

				final ComponentInfo ci = new ComponentInfo();
				ci.edge = e;
				ci.node = dummyNode;
				// These bounds are the reference frame that moves the component onto its dummy
				// node after the core layout.
				ci.bounds = new Rectangle2D.Double(xmin, ymin, xmax - xmin, ymax - ymin);
				ci.path = component;
				ci.nodeChain = edgeLists[i];
				compInfos.add(ci);
			}
		}

		// restore nodes again
		ge.flushPending();

		for (int i = 0; i < compInfos.size(); ++i) {
			final NodeList2 path = ((ComponentInfo) compInfos.get(i)).path;
			Cursor2 nc = path.cursor();
			// Every node except the first is removed, so the core layouter sees only the anchor
			// nodes and the dummy nodes.
			for (nc.next(); nc.valid(); nc.next()) {
				ge.removeNode(nc.current());
			}
		}

		// layout the dummy graph
		layoutWithProvider(graph, new NodeSetMap(dummyNodes));
		ge.flushPending();

		// update all dummy nodes...
		int manipulationOffsetX = 0;
		int manipulationOffsetY = 0;

		for (int i = 0; i < compInfos.size(); ++i) {
			// ... get stored information about the component
			final ComponentInfo ci = (ComponentInfo) compInfos.get(i);
			Point2 dummySourceBend = graph.getEdgeRealizer(ci.edge).getSourcePoint();
			final EdgeRealizer2 er = graph.getEdgeRealizer(ci.edge);

			// whether the first segment of the dummy edge is mainly horizontal
			final boolean horizontal;
			if (er.bendCount() > 0) {
				final Point2 p1 = graph.sourcePoint(ci.edge);
				final Point2 p2 = er.getBend(0);
				// The direction of the first segment (to the first bend, or to the target if there
				// are no bends) decides which corner point is added to the anchor edges later.
				horizontal = Math.abs(p1.x - p2.x) > Math.abs(p1.y - p2.y);
			} else {
				final Point2 p1 = graph.sourcePoint(ci.edge);
				final Point2 p2 = graph.targetPoint(ci.edge);
				horizontal = Math.abs(p1.x - p2.x) > Math.abs(p1.y - p2.y);
			}

			// calculate the transformation for the bounding
			// rectangle...
			final NodeBounds nb1 = graph.getNodeBoundsValue(ci.node);
			// Each point is moved so that the center of the old bounds (rectX1, rectY1) lands on
			// the dummy center (rectX2, rectY2). For example, with old center (50,40), dummy
			// center (200,100) and node center (60,30), the result is (210,90). With flipX the x
			// becomes 200 - 10 = 190.
			final double rectX1 = ci.bounds.getCenterX();
			final double rectY1 = ci.bounds.getCenterY();
			final double rectX2 = nb1.getX() + nb1.getWidth() / 2;
			final double rectY2 = nb1.getY() + nb1.getHeight() / 2;

			Cursor2 nc = ci.path.cursor();
			graph.getNodeBoundsValue(nc.current());

			// A component is mirrored along each axis on which the dummy edge points in the
			// negative direction.
			final boolean flipX = graph.targetPoint(ci.edge).x < graph.sourcePoint(ci.edge).x;
			final boolean flipY = graph.targetPoint(ci.edge).y < graph.sourcePoint(ci.edge).y;

			graph.reverseEdge(ci.edge);

			// Each component adds its size, signed by its flip, so a negative total means that
			// axis was mostly flipped. This sum decides the global mirror below.
			manipulationOffsetX += flipX ? -ci.path.size() : ci.path.size();
			manipulationOffsetY += flipY ? -ci.path.size() : ci.path.size();

			// update all nodes of the component except the first one
			nc.next();
			while (nc.valid()) {
				final Node2 node = nc.current();
				final NodeBounds nb2 = graph.getNodeBoundsValue(node);
				double x = nb2.getX() + nb2.getWidth() / 2;
				double y = nb2.getY() + nb2.getHeight() / 2;

				x = flipX ? rectX2 - (x - rectX1) : rectX2 + (x - rectX1);

				y = flipY ? rectY2 - (y - rectY1) : rectY2 + (y - rectY1);

				final double x2 = x - nb2.getWidth() / 2;
				final double y2 = y - nb2.getHeight() / 2;
				nb2.setPosition(x2, y2);
				nc.next();
			}

			final List bends = new ArrayList(6);
			// fix the edges of the component
			for (EdgeCursor2 ec = ci.nodeChain.edgeCursor(); ec.valid(); ec.next()) {
				// The bends are copied out first because clearBends discards the points that are
				// still being read.
				bends.clear();
				// shift the positions of the bends of the edge
				final EdgeRealizer2 er2 = graph.getEdgeRealizer(ec.current());
				bends.clear();

				for (int j = 0; j < er2.bendCount(); ++j) {
					Point2 p = er2.getBend(j);
					double bx = p.x;
					double by = p.y;
					bx = flipX ? rectX2 - (bx - rectX1) : rectX2 + (bx - rectX1);

					by = flipY ? rectY2 - (by - rectY1) : rectY2 + (by - rectY1);

					bends.add(new Point2(bx, by));
				}
				er2.clearBends();
				for (int j = 0; j < bends.size(); ++j) {
					final Point2 p = (Point2) bends.get(j);
					er2.addBend(p.x, p.y);
				}

				// Edges leaving the anchor take the dummy edge's source point, and their target
				// point is negated on each flipped axis.
				if (ec.current().source() == ci.path.first()) {
					Point2 bend = er2.getTargetPoint();
					er2.setTargetPoint(new Point2(flipX ? -bend.x : bend.x, flipY ? -bend.y : bend.y));
					er2.setSourcePoint(dummySourceBend);

					// fix the route again, it may be bogus after the
					// transformation
					Point2 sourcePoint = graph.sourcePoint(ec.current());
					Point2 firstBend = er2.bendCount() > 0 ? er2.getBend(0) : graph.targetPoint(ec
							.current());

					LinkedObjectList nodeList = graph.getEdgePath(ec.current());
					if (horizontal) {
						// A corner point is added so that the first segment runs along the same
						// axis as the dummy edge's first segment.
						nodeList.add(new Point2(firstBend.x, sourcePoint.y));
					} else {
						nodeList.add(new Point2(sourcePoint.x, firstBend.y));
					}
					graph.setEdgePath(ec.current(), nodeList);
				} else {
					Point2 bend = er2.getSourcePoint();
					er2.setSourcePoint(new Point2(flipX ? -bend.x : bend.x, flipY ? -bend.y : bend.y));
				}
			}

			graph.reverseNode(ci.node);
		}

		boolean mirrored = isMirrored();
		if (!mirrored) {
			compInfos.clear();
			return;
		}
		// The whole graph is mirrored only when mirroring is enabled and at least one axis total
		// is negative. Only the negative axes are mirrored.
		if (manipulationOffsetX >= 0 && manipulationOffsetY >= 0) {
			compInfos.clear();
			return;
		}

		// mirror the complete graph
		for (Cursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
			final Node2 node = nc.current();
			final NodeBounds nb = graph.getNodeBoundsValue(node);

			if (manipulationOffsetX < 0)
				nb.setPosition(-nb.getX() - nb.getWidth(), nb.getY());
			if (manipulationOffsetY < 0)
				nb.setPosition(nb.getX(), -nb.getY() - nb.getHeight());

			/* Adjust the edge paths */
			for (EdgeCursor2 ec = node.outEdges(); ec.valid(); ec.next()) {
				final Edge2 edge = ec.current();
				final EdgeRealizer2 er = graph.getEdgeRealizer(edge);

				{
				final Point2 source = er.getSourcePoint();
				er.setSourcePoint(new Point2(manipulationOffsetX < 0 ? -source.x
						: source.x, manipulationOffsetY < 0 ? -source.y : source.y));

				final Point2 target = er.getTargetPoint();
				er.setTargetPoint(new Point2(manipulationOffsetX < 0 ? -target.x
						: target.x, manipulationOffsetY < 0 ? -target.y : target.y));
				}

				final LinkedObjectList path = graph.getEdgePath(edge);
				ListCell npc = path.first();
				while (npc != null) {
					final Point2 point = (Point2) npc.getValue();
					npc.setValue(new Point2(manipulationOffsetX < 0 ? -point.x : point.x,
							manipulationOffsetY < 0 ? -point.y : point.y));
					// The path is walked through getLeft until it runs out of entries.
					npc = npc.getLeft();
				}
				graph.setEdgePath(edge, path);
			}
		}
		compInfos.clear();
	}

	protected void layoutWithProvider(GraphView graph, DataProvider2 dp) {
		// This is null until setParent is called, and canLayout reports false in that case.
		final Layouter2 core = getParent();
		// During the core layout, DUMMY_NODE_KEY lets the core layouter ask getBool whether a node
		// is a dummy. The provider is removed again afterwards.
		graph.setDataProvider(DUMMY_NODE_KEY, dp);
		core.layout(graph);
		graph.removeDataProvider(DUMMY_NODE_KEY);
	}

	/**
	 * A helper class that implements a data provider for nodes. It is used to mark
	 * nodes as either dummy nodes or not.
	 */
	static final class NodeSetMap implements DataProvider2 {
		/**
		 * Only getBool is supported; every other getter throws.
		 */
		private Set nodeSet;

		NodeSetMap(Set nodeList) {
			nodeSet = nodeList;
		}

		public Object get(Object n) {
			throw new UnsupportedOperationException("Objects not supported!");
		}

		public boolean getBool(Object n) {
			return nodeSet.contains(n);
		}

		public double getDouble(Object n) {
			throw new UnsupportedOperationException("doubles not supported!");
		}

		public int getInt(Object n) {
			throw new UnsupportedOperationException("ints not supported!");
		}
	}

	/**
	 * Gets the core layouter for this instance.
	 * @see #setParent(Layouter2)
	 */
	public Layouter2 getParent() {
		return coreLayouter;
	}

	/**
	 * Sets the core layouter for this instance.
	 * The core layouter is applied to the graph in which the components
	 * are represented by dummy nodes.
	 * @param coreLayouter The core layouter is applied to the graph
	 * @see #setComponentLayouter(Layouter2)
	 */
	public void setParent(Layouter2 coreLayouter) {
		this.coreLayouter = coreLayouter;
	}

	/**
	 * Gets the component layouter for this instance.
	 * @see #setComponentLayouter(Layouter2)
	 */
	public Layouter2 getComponentLayouter() {
		return componentLayouter;
	}

	/**
	 * Sets the component layouter for this instance.
	 * Each component will generally be layouted by a component layouter.
	 * @param componentLayouter The component layouter is applied to the components.
	 * @see #setParent(Layouter2)
	 */
	public void setComponentLayouter(Layouter2 componentLayouter) {
		this.componentLayouter = componentLayouter;
	}

	/**
	 * Gets the mirror state for this instance.
	 * @see #setMirrored(boolean)
	 */
	public boolean isMirrored() {
		return mirrored;
	}

	/**
	 * Determines if the complete layout may be mirrored when the components
	 * mostly point in negative direction.
	 */
	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	/**
	 * path is the component's node list, with the anchor first. nodeChain holds the component's
	 * edges, and bounds is the component's box before it is moved.
	 */
	static final class ComponentInfo {
		public Node2 node;
		public Edge2 edge;
		public Rectangle2D bounds;
		public NodeList2 path;
		public EdgeList nodeChain;
	}
}
