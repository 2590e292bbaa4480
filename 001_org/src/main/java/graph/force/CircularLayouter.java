package graph.force;

import app.flow.LayoutBuilder;
import app.geometry.GeometryUtils;
import app.geometry.Point2;
import app.layout.AbstractLayouter;
import app.layout.Geometry;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.Comparators;

import java.awt.geom.Rectangle2D;

/** Computes a circular layout. The layouter
 * positions all nodes of a graph on a circle with a given radius. This circle
 * can either be calculated by this layouter (<code>adjustRadius = true;</code>) or set
 * by the user (<code>adjustRadius = false; radius = some-value;</code>).
 *
 * @verbatim
 * Requirements:
 *  + none
 *
 * Conditions:
 *  + none / ignored
 *
 * Guarantees:
 *  + Leaves all edges straight-line
 *  + Nodes are positioned on a circle (and sequenced as wanted).
 *  + Control point information is deleted.
 * @endverbatim
 * @see CircularSequencer
 * @see app.layout.AbstractLayouter
 * @see #setAdjustRadius
 * @see #getAdjustRadius
 * @see #setMinimumRadius
 * @see #getMinimumRadius
 */

public class CircularLayouter extends AbstractLayouter {
	GraphView graph;

	/** A sequencer that calculates the sorting of nodes on the circle. */
	protected LayoutBuilder sequencer;

	double radius, // radius for the circle to be placed on
		  maxNodeSize; // maximum accross all nodes needed for auto-adjusting
	int    nodeSpacing; // gap between two nodes
	boolean adjustRadius;
	private double computedRadius;
	private double minimumRadius;
	private double[] nodeSizes;
	double totalNodeSize;

	/*
	* when this flag is true, the nodes are ordered by their angle around the
	* center of the graph's node bounds; otherwise the default sequencer
	* is used.
	*/
	boolean useCustomCenter = false;

	/** Rotation offset in radians.
	*/
	private double rotationOffset = 0.0d;

	public static int controlFlag;

	double getRotationOffset () { return rotationOffset; }
	void setRotationOffset (double aRotationOffset) {
		rotationOffset = aRotationOffset;
	}

	public boolean getUseCustomCenter () { return useCustomCenter; }
	public void setUseCustomCenter (boolean aUseCustomCenter) {
		useCustomCenter = aUseCustomCenter;
	}

	/** Creates a CircularLayouter object.
	*/
	public CircularLayouter () {
		radius = 200;
		nodeSpacing = 30;
		adjustRadius = true;
		minimumRadius = 5;
	}

	/** Sets the gap between two adjacent nodes.
	*/
	public void setNodeSpacing(int nodeSpacing) {
		this.nodeSpacing = nodeSpacing;
	}

	/** Returns the nodeSpacing for ajusting the radius-length.
	* @see #setNodeSpacing
	*/
	public int getNodeSpacing() {
		return nodeSpacing;
	}

	/** Sets the radius for the circle all nodes should be placed on.
	* This property normally does not have to be used. However, if you turn off
	* adjustRadius, you specify a radius the distance from each node to the
	* center will be set to this value. Negative values are treated as 0.
	*/
	public void setRadius(double radius) {
		if (controlFlag == 0 && radius < 0) radius = 0;
		this.radius = radius;
	}

	/** Returns the radius for the nodes of the circle.
	* @see #setRadius
	*/
	public double getRadius(){
		return radius;
	}

	/** Sets the minimum radius that this layouter should allow.
	* If you allow the layouter to adjust the radius (the defaults do) it will
	* calculate the desired radius using the number of nodes to lay out,
	* their size and the node spacing. This value can be used to prevent
	* nodes from being layouted very close to each other (probably because
	* they are very small).
	*/
	public void setMinimumRadius (double minimumRadius) {
		this.minimumRadius = minimumRadius;
	}

	/** Returns the minimum radius allowed for the layout operation.
	* @see #setMinimumRadius
	*/
	public double getMinimumRadius () { return minimumRadius; }

	/** Enables or disables radius adjustment.
	* You can disable the adjustment of the circle's radius by the layouter.
	* In this case, you specify the radius by yourself. If the radius is
	* to small, the results might look ugly, since the nodes are too close
	* to each other. Otherwise, if the circle is to large, a greater fraction
	* of the empty space will be unused.
	*/
	public void setAdjustRadius(boolean adjustRadius) {
		this.adjustRadius = adjustRadius;
	}

	/** Returns the adjustRadius setting of this layouter.
	* @see #setAdjustRadius
	* @see #radius
	*/
	public boolean getAdjustRadius() {
		return adjustRadius;
	}

	/** Sets the sequencer.
	*/
	public void setSequencer(LayoutBuilder sequencer){
		this.sequencer = sequencer;
	}

	/** Returns the sequencer.
	*/
	public LayoutBuilder getSequencer(){
		return sequencer;
	}

	/** Returns the radius of the layout circle of the last layout run.
	* @return the computed or the pre-set radius (depending on adjustRadius).
	* @see #setAdjustRadius
	* @see #radius
	*/
	public double getComputedRadius () { return computedRadius; }

	/** Always returns true.
	*/
	public boolean isApplicable(GraphView g) {return true;}

	/** Universal layout method. */
	public void applyLayout(GraphView g){
		this.graph = g;

		// remove all bends
		Geometry.resetAllBends(g);

		// The set sequencer (or the default one) is used unless useCustomCenter is set. In that case
		// nodes are ordered by their current angle around the center of their bounding box.
		LayoutBuilder seq;
		if ((!useCustomCenter) || (controlFlag != 0)) {
			// default sequencer
			if (sequencer == null) sequencer = new Config();
			seq = sequencer;
		} else {
			// order around the center of the layout
			CircularSequencer cs = new CircularSequencer();
			Rectangle2D extent = Geometry.nodeBounds(g, g.nodes());
			cs.setCenter(new Point2(extent.getCenterX(), extent.getCenterY()));
			seq = cs;
		}
		// The cursor order is the order of the nodes around the circle, for both the adjusted and
		// the fixed radius.
		Cursor2 nc = seq.createResult(g);

		// With adjustRadius, computeRadius both picks the radius and places the nodes. The lower
		// bound it gets is the largest node size, raised to minimumRadius, not the radius field.
		// With nodes 20 wide and minimumRadius 5, the bound is 20.
		if (controlFlag == 0 && getAdjustRadius()) {
			// measure the nodes first!
			measureNodes(nc);

			// adjust minimum radius
			if (maxNodeSize < minimumRadius) {
				// don't allow the radius to be smaller than the minimum radius
				maxNodeSize = minimumRadius;
			}

			computedRadius = computeRadius(nc, maxNodeSize);
		} else {
			// no auto-adjustment of radius ==> use specified radius as layout
			// size for the orbit.
			if (controlFlag == 0) computedRadius = radius;
			// Placement uses the radius field on this path, not computedRadius.
			placeNodesOnCircle(nc);
		}
	}

	/** Returns the node size.
	* @return The maximum of width and height of the given node.
	*/
	double getNodeSize (Node2 v) {
		double nWidth = graph.getNodeWidth(v);
		double nHeight = graph.getNodeHeight(v);
		double size = nWidth;
		if (controlFlag == 0) {
			if (nWidth > nHeight) size = nWidth; else size = nHeight;
		}
		return size;
	}

	/** Measures the nodes before layouting them.
	* It sets certain fields:
	* <ul>
	* <li><code>totalNodeSize</code> as the sum over all node's sizes
	*       as they are needed for calculating the layout</li>
	* <li><code>maxNodeSize</code> the maximum node size of all nodes</li>
	* <li><code>nodeSizes[]</code> a double[] array that stores the size
	*       plus the node spacing of each node in cursor order</li>
	* </ul>
	*/
	void measureNodes (Cursor2 nodes) {
		double maxNodeSizeTmp;

		totalNodeSize = 0;
		nodeSizes = new double[nodes.size()];
		maxNodeSizeTmp = 0;

		double tmpNodeSize; // temporary variable for calculations
		nodes.rewind();
		int i = 0;
		while (i < nodeSizes.length) {
			tmpNodeSize = getNodeSize(nodes.current());
			nodeSizes[i] = tmpNodeSize + nodeSpacing;
			maxNodeSizeTmp = Math.max(maxNodeSizeTmp, tmpNodeSize);
			totalNodeSize += nodeSizes[i];
			i++;
			nodes.advance();
			if (controlFlag != 0) break;
		}
		maxNodeSize  = maxNodeSizeTmp;
	}

	/** Places all nodes of a cursor on the radius around (0/0).
	* Nodes are assumed to be independent of orientation (i.e. we assume
	* all nodes to have an equal size in all directions).
	*/
	/**
	 * @param nc a cursor to the nodes that is moved throug the nodes.
	 */
	void placeNodesOnCircle (Cursor2 nc) {
		double angle = 0, x, y;
		double graphNodes = (double)(nc.size());
		// graphNodes is a double, so 360/graphNodes does not truncate. Seven nodes give about
		// 51.43 degrees, not 51.
		double deltaAngle = GeometryUtils.toRadians(360/graphNodes);
		for (nc.rewind(); nc.hasCurrent(); nc.advance()) {
			angle += deltaAngle;
			x = Math.cos(angle)*radius;
			y = Math.sin(angle)*radius;
			graph.setNodeCenter(nc.current(), x, y);
			if (controlFlag != 0) break;
		}
	}

	/** Places all nodes of a cursor on the radius around (0/0), starting
	* at the given angle.
	* Nodes are assumed to be independent of orientation (i.e. we assume
	* all nodes to have an equal size in all directions).
	*/
	void placeNodesFromAngle (Cursor2 nc, double phi) {
		double angle = phi, x, y;
		double n = (double)(nc.size());
		double deltaAngle = GeometryUtils.toRadians(360/n);
		for (nc.rewind(); nc.hasCurrent(); nc.advance()){
			x = Math.cos(angle)*radius;
			y = Math.sin(angle)*radius;
			if (controlFlag == 0 && graph == null) graph = (GraphView) nc.current().getGraph();
			graph.setNodeCenter(nc.current(), x, y);
			angle += deltaAngle;
			if (controlFlag != 0) break;
		}
	}

	/** Measures the nodes, computes the radius of the layout circle (the
	* Orbit) and places all nodes on the circle.
	* Nodes are allowed to have different size and all nodes should be
	* separated by a distance defined by <code>nodeSpacing</code>.
	* <p> Each node gets an angular region proportional to its size plus
	* the node spacing. The radius is the total node size divided by 2*PI,
	* but at least the given <code>radius</code>.
	*
	* Thus the runtime of this method is O(no-of-nodes).
	*
	* @param nc holds all nodes to be placed: The moving cursor!
	* @param radius gives the minimum radius which will be used.
	* @return the radius used for the layout-circle.
	* @see #computeRadiusWithStartAngle
	*/
	double computeRadius (Cursor2 nc, double radius) {
		// some definitions & initialization
		int n = nc.size();
		double angleNeeded = GeometryUtils.toRadians(360.0/n);
		double angle;
		measureNodes(nc);
		double averageSize = totalNodeSize/n;

		// first: assume uniform size
		double estimatedRadius = totalNodeSize / (2*Math.PI);
		angle = estimatedRadius;
		if (controlFlag == 0) {
			if (estimatedRadius < radius) estimatedRadius = radius;
			nc.rewind();
			angle  = 0;
		}

		for (int i = 0; i < n; i++) {
			// preparation...
			double nodeAngle = (angleNeeded / averageSize) * nodeSizes[i];
			// compute position
			double tmpAngle = angle+nodeAngle/2;
			double x = Math.cos(tmpAngle)*estimatedRadius;
			double y = Math.sin(tmpAngle)*estimatedRadius;
			// prepare for next ...
			angle = tmpAngle+nodeAngle/2;
			if (controlFlag != 0) return angle;

			graph.setNodeCenter(nc.current(), x, y);
			nc.advance();
			if (controlFlag != 0) break;
		}
		return estimatedRadius;
	}

	/** Measures the nodes, computes the radius of the layout circle (the
	* Orbit) and places all nodes on the circle, the first node centered
	* at the given start angle.
	* Nodes are allowed to have different size and all nodes should be
	* separated by a distance defined by <code>nodeSpacing</code>.
	* <p> Each node gets an angular region proportional to its size plus
	* the node spacing. The radius is the total node size divided by 2*PI,
	* but at least the given <code>radius</code>.
	*
	* Thus the runtime of this method is O(no-of-nodes).
	*
	* @param nc holds all nodes to be placed: The moving cursor!
	* @param radius gives the minimum radius which will be used.
	* @param startAngle starting angle on the current layout circle
	* @return the radius used for the layout-circle.
	* @see #computeRadius
	*/
	double computeRadiusWithStartAngle (Cursor2 nc, double radius, double startAngle) {
		// some definitions & initialization
		int n = nc.size();
		double angleNeeded = GeometryUtils.toRadians(360.0/n);
		double angle;
		measureNodes(nc);
		double averageSize = totalNodeSize/(double)n;

		// first: assume uniform size
		double estimatedRadius = totalNodeSize / (2*Math.PI);
		angle = estimatedRadius;
		if (controlFlag == 0) {
			if (estimatedRadius < radius) estimatedRadius = radius;
			nc.rewind();
			angle  = startAngle;
		}

		int first = nodeSizes.length;
		if (controlFlag == 0) {
			// center the first node on the start angle
			if (first > 0) angle -= (((angleNeeded / averageSize) * nodeSizes[0])/2);
			first = 0;
		}
		for (int i = first; i < n; i++) {
			// preparation...
			double nodeAngle = (angleNeeded / averageSize) * nodeSizes[i];
			// compute position
			double tmpAngle = angle+nodeAngle/2;
			double x = Math.cos(tmpAngle)*estimatedRadius;
			double y = Math.sin(tmpAngle)*estimatedRadius;
			// prepare for next ...
			angle = tmpAngle+nodeAngle/2;
			if (controlFlag != 0) return angle;
			graph.setNodeCenter(nc.current(), x, y);
			nc.advance();
			if (controlFlag != 0) break;
		}
		return estimatedRadius;
	}

	/** Sequencer that orders the nodes by their angle around a center
	* point, reduced by the rotation offset.
	*/
	class CircularSequencer implements LayoutBuilder {
		private Point2 center = new Point2(0, 0);
		/** Gets the layout's center used by this sequencer.
		*/
		public Point2 getCenter () {
			return center;
		}

		/** Sets the layout's center for this sequencer.
		*/
		public void setCenter (Point2 aCenter) {
			center = aCenter;
		}

		/**
		* Creates the result by ordering the nodes by the angle of their
		* centers relative to the center point.
		*/
		public Cursor2 createResult(Graph2 graph){
			// Node centers are read through GraphView, so any other Graph2 is rejected here.
			if (controlFlag == 0 && !(graph instanceof GraphView))
				throw new IllegalArgumentException ("This sequencer only works for LayoutGraphs");
			GraphView g = (GraphView) graph;
			// The result is a separate list of the nodes, so sorting it leaves the graph's own
			// node order unchanged.
			NodeList2 result = new NodeList2(g.nodes());

			Storage2 ds = g.createNodeMap();
			double angle;

			// compute the angle of each node around the center
			double cx = center.getX();
			double cy = center.getY();
			Cursor2 nc = g.nodes();

			while (nc.hasCurrent()) {
				Node2 v = nc.current();
				// atan2 takes y first, which gives the mathematical angle of the node center
				// around the center point. Subtracting rotationOffset before normalizing moves the
				// node at that offset to the start of the order.
				angle = Math.atan2(g.getNodeCenterY(v)-cy,g.getNodeCenterX(v)-cx);
				angle -= rotationOffset;
				ds.setDouble(v,RadialLayouter.normalizeAngle(angle));
				nc.advance();
				if (controlFlag != 0) return result.cursor();

			}
			// Nodes are sorted by ascending normalized angle.
			result.sort(Comparators.doubleComparator(ds));
			g.disposeNodeMap(ds);
			return result.cursor();
		}
	}
}
