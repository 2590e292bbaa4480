package layout.tree;

import app.geometry.Point2;
import app.geometry.Segment2;
import app.layout.Anchor;
import app.layout.EdgeLayout;
import app.layout.GraphView;
import app.layout.NodeBounds;
import app.table.Edge2;
import app.table.Node2;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

/**
 * Tree layout that places the children of a node in a single row or column,
 * depending on the orientation.
 * <p>
 * <code>orientation</code> selects where the children go:
 * {@link #ORIENTATION_UPWARD ORIENTATION_UPWARD} and
 * {@link #ORIENTATION_BOTTOM ORIENTATION_BOTTOM} place them in a row,
 * the other values in a column.
 * </p>
 * <p>
 * <code>alignment</code> places a node relative to its children.
 * <code>edgeStyle</code> selects the bends added to the edges;
 * {@link #EDGE_STYLE_ROUTED EDGE_STYLE_ROUTED} leaves them untouched.
 * </p>
 */
public class TreeLayout3
	extends AbstractTreeLayout
	implements LayoutBase, Cloneable{

	/* Orientations. */
	public static final byte ORIENTATION_LEFTWARD   = 1;
	public static final byte ORIENTATION_RIGHTWARD  = 3;
	public static final byte ORIENTATION_BOTTOM     = 2;
	/**
	 * 0 and 2 lay the children out in a row, 1 and 3 in a column.
	 */
	public static final byte ORIENTATION_UPWARD     = 0;

	/* Alignments of a node relative to its children. */

	/** Node placed before the first child, one gap away. */
	public final static byte BEFORE_ALIGNMENT   = 0;

	/** Node aligned with the leading border of the children. */
	public final static byte LEADING_ALIGNMENT  = 1;

	/** Node centered on the children. */
	public final static byte CENTER_ALIGNMENT   = 2;

	/** Node centered on the median child. */
	public final static byte MEDIAN_ALIGNMENT   = 3;

	/** Node aligned with the trailing border of the children. */
	public final static byte TRAILING_ALIGNMENT = 4;

	/** Node placed after the last child, one gap away. */
	public final static byte AFTER_ALIGNMENT    = 5;

	/* Edge styles. */
	public static final byte EDGE_STYLE_DIRECT      = 1;
	public static final byte EDGE_STYLE_ORTHOGONAL  = 2;
	public static final byte EDGE_STYLE_ROUTED      = 3;
	public static final byte EDGE_STYLE_STRAIGHT    = 4;

	/* Parameters. */
	
	/** Vertical gap between nodes. */
	private double	verticalGap;

	/** Horizontal gap between nodes. */
	private double	horizontalGap;

	/** The orientation mode. */
	private byte		orientation		= ORIENTATION_UPWARD;

	/** The alignment mode. */
	private byte		alignment		= LEADING_ALIGNMENT;

	/** The edge style modus. */
	private byte		edgeStyle		= EDGE_STYLE_DIRECT;

	
	/** Shared <code>Comparator</code> ordering edges by the y coordinate of their nodes. */
	private static final Comparator ascendingComparator = new PositionComparator(true);

	/** Shared <code>Comparator</code> ordering edges by the x coordinate of their nodes. */
	private static final Comparator descendingComparator = new PositionComparator(false);
	
	/**
	 * Creates a new instance.
	 * Default values are:<br>
	 * <ul>
	 * 	<li>Orientation:	0 ORIENTATION_UPWARD	</li>
	 * 	<li>Alignment:		2	CENTER_ALIGNMENT	</li>
	 * 	<li>Edge Style: 	1	EDGE_STYLE_DIRECT	</li>
	 * 	<li>Vertical Gap: 	40.0					</li>
	 * 	<li>Horizontal Gap: 40.0					</li>
	 * </ul>
	 */
	public TreeLayout3() {
		// This overrides the LEADING_ALIGNMENT field initializer, so instances built here start
		// centered.
		this(ORIENTATION_UPWARD, CENTER_ALIGNMENT, EDGE_STYLE_DIRECT, 40.0, 40.0);
	}

	public TreeLayout3(byte orientation, double verticalGap, double horizontalGap) {
		this(orientation, CENTER_ALIGNMENT, EDGE_STYLE_DIRECT, verticalGap, horizontalGap);
	}

	public TreeLayout3(byte orientation, byte alignment, double verticalGap, double horizontalGap) {
		this(orientation, alignment, EDGE_STYLE_DIRECT, verticalGap, horizontalGap);
	}

	/**
	 * Creates a new instance with the given properties.
	 * @param orientation	the orientation mode.
	 * @param alignment		the alignment mode
	 * @param edgeStyle		the edge style modus.
	 * @param verticalGap	the vertical gap between nodes.
	 * @param horizontalGap	the horizontal gap between nodes.
	 */
	public TreeLayout3(
		byte		orientation,
		byte		alignment,
		byte		edgeStyle,
		double		verticalGap,
		double		horizontalGap)
	{
		// No value is checked. An unknown orientation lays out as a column, an unknown alignment
		// centers the node, and an unknown edge style only clears bends.
		super();
		this.orientation	= orientation;
		this.alignment		= alignment;
		this.edgeStyle		= edgeStyle;
		this.verticalGap	= verticalGap;
		this.horizontalGap	= horizontalGap;
	}

	protected EdgeRouting.EdgeRoute layoutNode(Node2 root, byte side) {
		NodeBounds bounds = graph.getNodeBoundsValue((Object) root);
		EdgeRouting.EdgeRoute infoBox;
  		// A node without edges returns its own box; only a self loop can still add bends below.
  		if (root.outDegree() == 0) {
			infoBox = getBoxInfo(root);
		} else {
			EdgeRouting.EdgeRoute tmpInfo = null;
			infoBox = getBoxInfo(root);
	  		Rectangle2D box = infoBox.getBounds();

			byte modo;
	  		int count		= 0;
	  		// Index of the median child. It is (d - 1) / 2 for an odd degree d, else the first of
	  		// the two middle children. Degree 5 gives 2; degree 4 gives 1, paired with index 2.
	  		int oddIndex	= (root.outDegree() % 2 == 1) 	? 	(root.outDegree() - 1) / 2	:  	root.outDegree() / 2 - 1;	
	  		boolean hasMidl	= (root.outDegree() % 2 == 0)	? 	true					:	false;
			Segment2	segment;
			// Side of the children placed so far
			Segment2	stack = null;

			// Any orientation other than UPWARD (0) and BOTTOM (2), including values outside the
			// constants, stacks the children in a column.
			if (orientation != ORIENTATION_BOTTOM && orientation != ORIENTATION_UPWARD){
				// Children in a column
				double centraly = 0;
				// An unbounded line at coordinate 0 splits the root from its children. Each is
				// moved half a gap to its own side, so with a gap of 40 they end up 20 + 20 = 40
				// apart.
				segment	= new Segment2(-Double.MAX_VALUE, Double.MAX_VALUE, 0.0);
				// Only LEFTWARD puts the root on the other side; every other column value takes
				// mode 0.
				modo	= (orientation == ORIENTATION_LEFTWARD) ? (byte) 1 : (byte) 0;
				if (modo == 0){
					infoBox.translate(infoBox.getSide(1).gap(segment) - horizontalGap * 0.5, 0.0); //Position the root
				} else {
					infoBox.translate(-segment.gap(infoBox.getSide(3)) + horizontalGap * 0.5, 0.0);
				} 
		  		
				for (Edge2 edge = root.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
		  			EdgeRouting.EdgeRoute edgeInfo = getInfo(edge.target());
		
					if (modo == 0){
						edgeInfo.translate(-segment.gap(edgeInfo.getSide(3)) + horizontalGap * 0.5, 0.0);
					} else {
						edgeInfo.translate(edgeInfo.getSide(1).gap(segment) - horizontalGap * 0.5, 0.0);
					} 
					edgeInfo.setBox(edgeInfo.getX(), edgeInfo.getY(), 0.0, edgeInfo.getY());
					
					if (stack == null) {
						stack = edgeInfo.getSide(2);
					} else {
						// The first child only seeds the stack. Each later one is shifted to sit
						// one vertical gap past the children before it, then joins the stack, so
						// edge order sets the order in the column.
						edgeInfo.translate(0.0, -stack.gap(edgeInfo.getSide(0)) + verticalGap);
						stack.extend(edgeInfo.getSide(2));
					}
		
					if (tmpInfo == null)
						tmpInfo = edgeInfo;
					else
						tmpInfo.link(edgeInfo);				//Link the child shapes
		
					//Coordinate of the median child
					if (hasMidl) { //Two mid nodes
						// For an even count the median is the mean of the two middle children.
						// Children at y 0, 60, 120 and 180 give (60 + 120) / 2 = 90.
						if (count == oddIndex)
							centraly = edgeInfo.getY();
						else if (count == oddIndex + 1)
							centraly = (centraly + edgeInfo.getY()) * 0.5;
					} else if (count == oddIndex) {
						centraly = edgeInfo.getY();
					}
					
					// Bends are only cleared while placing. The edges get their bends in the loop
					// further down, once every child and the root have stopped moving.
					finishNode(null, edgeInfo, edge);
					count++;
				}

				// In a column only the node's position along the column changes; its offset from
				// the axis stays.
				double dx = 0.0, dy;
				switch (alignment) {
				case BEFORE_ALIGNMENT:
					// BEFORE moves the node's bottom to one gap above the children's top. Children
					// starting at y 100 with a gap of 40 leave the node's bottom at 60. AFTER
					// mirrors this past the children's bottom.
					dy	= tmpInfo.getMinY() - box.getMaxY() - verticalGap;
					break;
				case LEADING_ALIGNMENT:
					dy	= tmpInfo.getMinY() - box.getY();
					break;
				case MEDIAN_ALIGNMENT:
					dy	= centraly - box.getCenterY();
					break;
				case TRAILING_ALIGNMENT:
					dy	= tmpInfo.getMaxY() - box.getMaxY();
					break;
				case AFTER_ALIGNMENT:
					dy	= tmpInfo.getMaxY() - box.getMinY() + verticalGap;
					break;
				// CENTER_ALIGNMENT and any unknown alignment value land here and center the node
				// on the children's span.
				default:
					dy	= (tmpInfo.getMaxY() + tmpInfo.getMinY()) * 0.5 - box.getCenterY();
				}
				infoBox.translate(dx, dy);
				infoBox.link(tmpInfo);
				
			}  else {
				// Children in a row
				double centralx = 0;
				double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
				segment	= new Segment2(-Double.MAX_VALUE, Double.MAX_VALUE, 0.0);
				// In a row, BOTTOM takes mode 0 and UPWARD mode 1, which flips the root to the
				// other side of the axis.
				modo	= (orientation == ORIENTATION_BOTTOM) ? (byte) 0 : (byte) 1;
				if (modo == 0){
					infoBox.translate(0.0, -segment.gap(infoBox.getSide(0)) + verticalGap * 0.5); //Position the root
				} else {
					infoBox.translate(0.0, infoBox.getSide(2).gap(segment) - verticalGap * 0.5);
				} 
		  		
				for (Edge2 edge = root.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
		  			
					EdgeRouting.EdgeRoute edgeInfo = getInfo(edge.target());
		
					if (modo == 0){
						edgeInfo.translate(0.0, edgeInfo.getSide(2).gap(segment) - verticalGap * 0.5);
					} else {
						edgeInfo.translate(0.0, -segment.gap(edgeInfo.getSide(0)) + verticalGap * 0.5);
					} 
					edgeInfo.setBox(edgeInfo.getX(), edgeInfo.getY(), edgeInfo.getX(), 0.0);
					
					if (stack == null) {
						stack = edgeInfo.getSide(1);
					} else {
						// Same stacking as the column case, along x with the horizontal gap.
						edgeInfo.translate(-stack.gap(edgeInfo.getSide(3)) + horizontalGap, 0.0);
						stack.extend(edgeInfo.getSide(1));
					}
					
					minX	= Math.min(minX, edgeInfo.getX());
					maxX	= Math.max(maxX, edgeInfo.getX());
		
					if (tmpInfo == null)
						tmpInfo = edgeInfo;
					else
						tmpInfo.link(edgeInfo);				//Link the child shapes
		
					//Coordinate of the median child
					if (hasMidl) { //Two mid nodes
						if (count == oddIndex)
							centralx = edgeInfo.getX();
						else if (count == oddIndex + 1)
							centralx = (centralx + edgeInfo.getX()) * 0.5;
					} else if (count == oddIndex) {
						centralx = edgeInfo.getX();
					}
					
					finishNode(null, edgeInfo, edge);
					count++;
				}	
				
				double dx, dy = 0.0;
				switch (alignment) {
				case BEFORE_ALIGNMENT:
					dx	= tmpInfo.getMinX() - box.getMaxX() - horizontalGap;
					break;
				case LEADING_ALIGNMENT:
					dx	= tmpInfo.getMinX() - box.getX();
					break;
				case MEDIAN_ALIGNMENT:
					dx	= centralx - box.getCenterX();
					break;
				case TRAILING_ALIGNMENT:
					dx	= tmpInfo.getMaxX() - box.getMaxX();
					break;
				case AFTER_ALIGNMENT:
					dx	= tmpInfo.getMaxX() - box.getMinX() + horizontalGap;
					break;
				// CENTER_ALIGNMENT and unknown values center the node on the children's span.
				default:
					dx	= (tmpInfo.getMaxX() + tmpInfo.getMinX()) * 0.5 - box.getCenterX();
				}
				infoBox.translate(dx, dy);
				infoBox.link(tmpInfo);
			}

			// Attach the edges to the children
			for (Edge2 edge = root.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
				// This runs after all translations, so the bends read the children's final
				// coordinates.
				EdgeRouting.EdgeRoute route = getInfo(edge.target());
				
				addEdgeBends(bounds, route, edge);
				infoBox.attach(graph, edge);	
			}
		}

		// A self loop is routed after the children; with side -2 or -1 it gets no bends.
		if (root.getEdgeTo(root) != null) {
			EdgeLayout realizer = graph.getEdgeRealizer((Object) root.getEdgeTo(root));
			routeBends(graph, root, bounds, infoBox, root.getEdgeTo(root), realizer, side);
		}
	    return infoBox;
	}

	/**
	 * Adds bend points to the route of the given edge, depending on the
	 * orientation and the side. Side -2 and -1 add nothing.
	 * @param graph	the graph
	 * @param node	the current node
	 * @param nodeBds the bounds of the node
	 * @param route	the route
	 * @param edge	the edge
	 * @param realizer the edge realizer
	 * @param side	the side
	 */
	
	protected void routeBends(
		GraphView graph, Node2 node, NodeBounds nodeBds,
		EdgeRouting.EdgeRoute route, Edge2 edge, EdgeLayout realizer, byte side)
	{
		boolean placed	= (side != -2);
		boolean prepare = (side != -1);

		// Side -2 (ROUTED style, see computeSide) and side -1 skip both the bends and finishPath.
		// An orientation or side not matched below adds no point but still finishes the path.
		if (placed && prepare) {
			Anchor anchor	= Anchor.getSourceConstraint(graph, edge);
			// An edge without an anchor is treated as anchored on side 0.
			if (anchor == null)
				anchor	= Anchor.create((byte) 0);

			double nx		= nodeBds.getX() + nodeBds.getWidth();
			double ny		= nodeBds.getY() + nodeBds.getHeight();
			// Shifts lead half a gap away, fills a quarter: a gap of 40 gives 20 and 10.
			double yShift	= verticalGap * 0.5;
			double xShift	= horizontalGap * 0.5;
			double yFill	= verticalGap * 0.25;
			double xFill	= horizontalGap * 0.25;
	
			switch (orientation) {
				case ORIENTATION_UPWARD:
					switch (side) {
						case 0:
							if (anchor.isLeft()) {
								route.addPoint(nx + xShift, route.getY());
							} else if (anchor.isDown()) {
								route.addPoint(route.getX(), ny + yFill);
								route.addPoint(nodeBds.getX() - xShift, route.getY());
							} else if (anchor.isRight()) {
								route.addPoint(nodeBds.getX() - xShift, route.getY());
							}
							break;

						case 1:
							if (anchor.isUp()) {
								route.addPoint(route.getX(), nodeBds.getY() - yShift);
							} else if (anchor.isDown()) {
								route.addPoint(route.getX(), ny + yFill);
							} else if (anchor.isRight()) {
								route.addPoint(nodeBds.getX() - xShift, route.getY());
								route.addPoint(route.getX(), route.getMinY() - yShift);
							}
							break;

						case 2:
						case 3:
							if (anchor.isLeft()) {
								route.addPoint(nx + xShift, route.getY());
								route.addPoint(route.getX(), route.getMinY() - yShift);
							} else if (anchor.isUp()) {
								route.addPoint(route.getX(), nodeBds.getY() - yShift);
							} else if (anchor.isDown()) {
								route.addPoint(route.getX(), ny + yFill);
							}
							if (side == 2) {
								route.addPoint(route.getMinX() - xShift, route.getY());
								route.addPoint(route.getMinX() - xShift, route.getMaxY());
							}
							break;
					}
					break;

				case ORIENTATION_LEFTWARD:
					switch (side) {
						case 0:
						case 3:
							if (anchor.isLeft()) {
								route.addPoint(route.getMaxX() + xShift, route.getY());
							} else if (anchor.isDown()) {
								route.addPoint(route.getX(), ny + yShift);
								route.addPoint(route.getMaxX() + xShift, route.getY());
							} else if (anchor.isRight()) {
								route.addPoint(nodeBds.getX() - xFill, route.getY());
							}
							if (side == 3) {
								route.addPoint(route.getX(), route.getMinY() - yShift);
								route.addPoint(route.getMinX(), route.getMinY() - yShift);
							}
							break;

						case 1:
							if (anchor.isUp()) {
								route.addPoint(route.getX(), nodeBds.getY() - yShift);
							} else if (anchor.isDown()) {
								route.addPoint(route.getX(), ny + yShift);
							} else if (anchor.isRight()) {
								route.addPoint(nodeBds.getX() - xFill, route.getY());
								route.addPoint(route.getX(), nodeBds.getY() - yShift);
							}
							break;

						case 2:
							if (anchor.isLeft()) {
								route.addPoint(route.getMaxX() + xShift, route.getY());
							} else if (anchor.isUp()) {
								route.addPoint(route.getX(), nodeBds.getY() - yShift);
								route.addPoint(route.getMaxX() + xShift, route.getY());
							} else if (anchor.isRight()) {
								route.addPoint(nodeBds.getX() - xFill, route.getY());
							}
							break;
					}
					break;

				case ORIENTATION_BOTTOM:
					switch (side) {
						case 2:
							if (anchor.isLeft()) {
								route.addPoint(nx + xShift, route.getY());
							} else if (anchor.isUp()) {
								route.addPoint(route.getX(), nodeBds.getY() - yFill);
								route.addPoint(nodeBds.getX() - xShift, route.getY());
							} else if (anchor.isRight()) {
								route.addPoint(nodeBds.getX() - xShift, route.getY());
							}
							break;

						case 1:
							if (anchor.isUp()) {
								route.addPoint(route.getX(), nodeBds.getY() - yFill);
							} else if (anchor.isDown()) {
								route.addPoint(route.getX(), route.getMaxY() + yShift);
							} else if (anchor.isRight()) {
								route.addPoint(nodeBds.getX() - xShift, route.getY());
								route.addPoint(route.getX(), route.getMaxY() + yShift);
							}
							break;

						case 0:
						case 3:
							if (anchor.isLeft()) {
								route.addPoint(nx + xShift, route.getY());
								route.addPoint(route.getX(), route.getMaxY() + yShift);
							} else if (anchor.isUp()) {
								route.addPoint(route.getX(), nodeBds.getY() - yFill);
							} else if (anchor.isDown()) {
								route.addPoint(route.getX(), ny + yShift);
							}
							if (side == 0) {
								route.addPoint(route.getMinX() - xShift, route.getY());
								route.addPoint(route.getMinX() - xShift, route.getMinY());
							}
							break;
					}
					break;

				case ORIENTATION_RIGHTWARD:
					switch (side) {
						case 0:
						case 1:
							if (anchor.isLeft()) {
								route.addPoint(nx + xFill, route.getY());
							} else if (anchor.isDown()) {
								route.addPoint(route.getX(), ny + yShift);
								route.addPoint(route.getMinX() - xShift, route.getY());
							} else if (anchor.isRight()) {
								route.addPoint(nodeBds.getX() - xShift, route.getY());
							}
							if (side == 1) {
								route.addPoint(route.getX(), route.getMinY() - yShift);
								route.addPoint(route.getMaxX(), route.getMinY() - yShift);
							}
							break;

						case 3:
							if (anchor.isUp()) {
								route.addPoint(route.getX(), nodeBds.getY() - yShift);
							} else if (anchor.isDown()) {
								route.addPoint(route.getX(), ny + yShift);
							} else if (anchor.isLeft()) {
								route.addPoint(nx + xFill, route.getY());
								route.addPoint(route.getX(), nodeBds.getY() - yShift);
							}
							break;

						case 2:
							if (anchor.isLeft()) {
								route.addPoint(nx + xFill, route.getY());
							} else if (anchor.isUp()) {
								route.addPoint(route.getX(), nodeBds.getY() - yShift);
								route.addPoint(route.getMinX() - xShift, route.getY());
							} else if (anchor.isRight()) {
								route.addPoint(route.getMinX() - xFill, route.getY());
							}
							break;
					}
					break;
			}
			route.finishPath();
		}
	}
	
	/**
	 * Clears the bends of the edge, except for the routed edge style.
	 */
	protected void finishNode(NodeBounds bounds, EdgeRouting.EdgeRoute route, Edge2 edge) {
		if (edgeStyle != EDGE_STYLE_ROUTED)
			graph.getEdgeRealizer((Object) edge).clearBends();
	}
	
	/**
	 * Add bends to the edge between a node and one of its children.
	 * @param route the edge information
	 * @param bounds the node bounds
	 * @param edge the edge
	 * */
	protected void addEdgeBends(NodeBounds bounds, EdgeRouting.EdgeRoute route, Edge2 edge){
		// ROUTED returns before clearing, so the edge keeps the bends it already has.
		if (edgeStyle == EDGE_STYLE_ROUTED) {
			return;
		}	
		
		EdgeLayout er		= graph.getEdgeRealizer((Object) edge);
		
		// Every other style starts from no bends, so repeated layouts do not pile them up.
		// STRAIGHT and unknown styles add none after this.
		er.clearBends();

		switch (edgeStyle) {
			
			default		:
				break;
				
			case (EDGE_STYLE_DIRECT): {
			    Point2 routeOffset = graph.getEdgeSource(edge);
				// Both bends sit on coordinate 0 of the cross axis, the coordinate of the axis
				// used when placing. The first is level with the route offset, the second level
				// with the child.
				if (orientation != ORIENTATION_BOTTOM && orientation != ORIENTATION_UPWARD) {
					er.addBend(0.0, routeOffset.y);
					er.addBend(0.0, route.getY());
				} else {
					er.addBend(routeOffset.x, 0.0);
					er.addBend(route.getX(), 0.0);
				}
				break;
			}
				
			case (EDGE_STYLE_ORTHOGONAL): {
			    Point2 routeOffset = graph.getEdgeSource(edge);
				if (orientation != ORIENTATION_BOTTOM && orientation != ORIENTATION_UPWARD) {
					// A single corner joins the offset's coordinate with the child's.
					er.addBend(routeOffset.x, route.getY());
				} else {
					er.addBend(route.getX(), routeOffset.y);
				}
				break;
			}
			
		}
		// Applied for every style except ROUTED, including STRAIGHT and unknown values.
		route.applyTo(er);
	}

	/**
	 * Getter for property orientation.
	 * @return byte orientation.
	 */
	public byte getOrientation() {
		return orientation;
	}

	/**
	 * setter for property orientation.
	 * @param orientation New value of property orientation.
	 */
	public void setOrientation(byte orientation) {
		this.orientation = orientation;
	}
	
	/**
	 * Getter for property alignment.
	 * @return byte alignment.
	 */
	public byte getAlignment() {
		return alignment;
	}

	/**
	 * Setter for property alignment.
	 * @param alignment The alignment to set.
	 */
	public void setAlignment(byte alignment) {
		this.alignment = alignment;
	}
	
	/** Returns -2 for the routed edge style, else the orientation. */
	protected byte computeSide(Node2 node) {
		// Any other style passes the orientation through as the side used by routeBends.
		if (edgeStyle == EDGE_STYLE_ROUTED)
			return -2;
		return orientation;
	}

	/**
	 * Getter for property edgeStyle.
	 * @return byte edgeStyle.
	 */
	public byte getEdgeStyle() {
		return edgeStyle;
	}
	/**
	 * Sets The edgeStyle to set.
	 * @param edgeStyle The edgeStyle to set.
	 */
	public void setEdgeStyle(byte edgeStyle) {
		this.edgeStyle = edgeStyle;
	}
	
	/**
	 * Getter for property verticalGap.
	 * @return double verticalGap
	 */
	public double getVerticalGap() {
		return verticalGap;
	}
	
	/**
	 * Setter for property verticalGap.
	 * @param	vGap	The vertical gap property value.
	 */
	public void setVerticalGap(double vGap) {
		this.verticalGap = vGap;
	}

	/**
	 * Getter for property horizontalGap.
	 * @return double
	 */
	public double getHorizontalGap() {
		return horizontalGap;
	}

	/**
	 * Setter for property horizontalGap.
	 * @param	hGap The horizontal gap property value.
	 */
	public void setHorizontalGap(double hGap) {
		this.horizontalGap = hGap;
	}
	
	
	/**
	 * Column orientations, and unknown values, order edges by node y; row orientations order them
	 * by node x.
	 */
	public Comparator getComparator() {
		if (orientation != ORIENTATION_UPWARD &&
				orientation != ORIENTATION_BOTTOM
		) 
		return ascendingComparator;
		return descendingComparator;
	}
	
	/**
	 * Creates a copy of this layout.
	 * @return the copy
	 */
	public Object clone() {
		try {
			// The fields of this class are primitives, so the copy's settings change
			// independently. The comparators are static and stay shared.
			return super.clone();
		} catch (CloneNotSupportedException cnse) {
			// Wrapped unchecked so callers need no catch.
			throw new RuntimeException(cnse.toString());
		}
	}

	/**
	 * Comparator to order Edge2s by the position of their nodes.
	 */
	static final class PositionComparator
		implements Comparator {
			
		/** Compare by y coordinate if set, else by x coordinate. */
		private final boolean ascending;
		
		/**
		 * Both comparators are static and shared, so a direction set here applies to every
		 * TreeLayout3; -1 reverses the order.
		 */
		private int direction = 1;

		public int getDirection() {
			return direction ;
		}

		public void setDirection(int dir) {
			direction = dir;
		}

		/**
		 * Create a new instance.
		 * @param ascending compare by y coordinate if set, else by x coordinate.
		 */
		PositionComparator(boolean ascending) {
			super();
			this.ascending = ascending;
		}

		public int compare(Object o1, Object o2) {
			Edge2 effect	= (Edge2) o1;
			Edge2 cause	= (Edge2) o2;
			// The edge's graph must be a GraphView, else the cast throws.
			GraphView graph = (GraphView)(effect.getGraph());

			double direct = ascending
				? graph.getNodeCenterY(effect.target()) - graph.getNodeCenterY(cause.target())
				: graph.getNodeCenterX(effect.target()) - graph.getNodeCenterX(cause.target());

		    // The sign is taken instead of casting the difference to int, so a difference of 0.3
		    // still orders the edges rather than tying. Equal centers and NaN give 0.
		    int sense = direct > 0.0 ? 1 : (direct < 0.0 ? -1 : 0);
		    return direction * sense;
		}
	}

    public static int count3 = 0;

}
