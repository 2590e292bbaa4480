package app.layout.route;

import app.geometry.Point2;
import app.layout.EdgeLayout;
import app.layout.Geometry;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.layout.NodeBounds;
import app.layout.Terminator;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.ListCell;
import app.table.LinkedObjectList;
import app.util.SeededRandom;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class OrganicEdgeRouter implements Terminator {
	// The base length, also the buffer kept around nodes
	private double baseLength;
	// A node of the path that is being routed
	static class Node2 {
		public double x;
		public double y;
		public double fx;
		public double fy;
		public double weight;
		public double step;
		public double lastDot;
		public double lastDx;
		public double lastDy;
		public double prevDx;
		public double prevDy;
		public double prevStep;
		public double prevPrevStep;
		// The list cell that holds this node in the path.
		public ListCell edges;
		/**
		 * Creates a new node with the specified coordinates.
		 */
		public Node2(double x, double y) {
			reset();
			this.x = x;
			this.y = y;
		}

		/**
		 * Initializes this node to default values.
		 */
		public void reset() {
			// The history values are small but nonzero, so the first cosine computed in updateNode
			// does not divide by zero. A positive lastDot makes the first update count as "same
			// direction" when the new cosine is positive.
			this.step = 0.0d;
			this.lastDot = 0.1d;
			this.lastDx = 0.0d;
			this.lastDy = 1.0E-6d;
			this.prevDx = 0.0d;
			this.prevDy = 1.0E-6d;
			this.prevStep = 1.0E-6d;
			this.prevPrevStep = 1.0E-6d;
			this.fx = this.fy = this.weight = 0.0d;
		}
	}

	// Holds a delta X and delta Y forces.
	static class Vector2 {
		/**
		 * Delta x.
		 */
		public double dx;

		/**
		 * Delta y.
		 */
		public double dy;
	}

	/**
	 * Describes a "graphics obstacle" the router needs to consider.
	 */
	static class Obstacle {
		/**
		 * The x-center coordinate of the obstacle.
		 */
		public double centerX;

		/**
		 * The y-center coordinate of the obstacle.
		 */
		public double centerY;

		public double offsetX;

		public double offsetY;

		/**
		 * An epoch used in algorithms performed on the grid.
		 */
		public int visitedStamp;

		/**
		 * The radius of the obstacle.
		 */
		public double radius;

		/**
		 * The force factor corresponding to this obstacle.
		 */
		public double weight;

		/**
		 * The related node index (owner) of this obstacle.
		 * The owner of an obstacle is the node whose bounds
		 * this obstacle belongs to.
		 */
		public int owner;

		/**
		 * Creates a new obstacle with the specified parameters.
		 */
		public Obstacle(int owner, double centerX, double centerY, double radius, double weight) {
			this.centerX = centerX;
			this.centerY = centerY;
			this.owner = owner;
			this.radius = radius;
			this.weight = weight;
			// visitStamp starts at 0 and is incremented before each use, so -1 never matches a
			// live epoch.
			this.visitedStamp = -1;
		}
	}

	/**
	 * The bounding box of the graph.
	 */
	private Rectangle2D.Double bounds;

	/**
	 * Factor of the mean energy below which the relaxation stops.
	 */
	private static final double spacingFactor = 1.2d;

	/**
	 * The dataprovider key that can be registered with a graph.
	 * The value connected with this key has to be an instance of type
	 * <code>Boolean</code>. If this value is set to <code>Boolean.TRUE</code> for an edge
	 * e of the graph, this router will try to provide a suitable routing
	 * for e. If no such dataprovider is registered, all edges are routed.
	 */
	public static final Object ROUTE_EDGE_DPKEY = "y.layout.router.OrganicEdgeRouter.ROUTE_EDGE_DPKEY";

	/**
	 * Specifies whether edges are routed without being reset first.
	 */
	private boolean routeAll;

	/**
	 * Specifies whether every routed edge is optimized, even if no node
	 * blocks its current path.
	 */
	private boolean keepBends;

	/**
	 * Contains the current path of nodes corresponding to the edge
	 * this router is currently routing.
	 */
	private LinkedObjectList path;

	/**
	 * Node pool used to avoid instantiating new nodes over an over again.
	 */
	private LinkedObjectList pool;

	/**
	 * The squared half base length.
	 */
	private double innerRadiusSq;

	/**
	 * The squared double base length.
	 */
	private double outerRadiusSq;

	/**
	 * A wrapped layouter that runs before the edges are routed.
	 */
	private Layouter2 delegate;

	/**
	 * The grid cell width.
	 */
	private double cellWidth;

	/**
	 * The grid cell height.
	 */
	private double cellHeight;

	/**
	 * The number of grid columns.
	 */
	private int columns;

	/**
	 * The number of grid rows.
	 */
	private int rows;

	/**
	 * A 2D array resp. grid containing obstacle lists.
	 * Each cell contains a reference list of Obstacles.
	 */
	private ArrayList[][] grid;

	/**
	 * The source and target indices of the edge we are currently working on.
	 */
	private int sourceIndex;

	private int targetIndex;

	/**
	 * An epoch that is used to mark obstacles as visited.
	 */
	private int visitStamp;

	/**
	 * The graph that is being routed.
	 */
	private GraphView graph;

	/**
	 * The maximal search radius.
	 */
	private double searchRadius;

	/**
	 * The energy of the current path, based on the squared node step sizes.
	 */
	private double energy;

	/**
	 * The maximal node step size for one relaxing iteration.
	 */
	private double maxStep;

	/**
	 * The minimal node step size.
	 */
	private double minStep;

	/**
	 * The initial step size of the path nodes.
	 */
	private double idealLength;

	/**
	 * Used to dispense numbers used as random forces.
	 */
	private SeededRandom random;

	/**
	 * Creates a router with a default base length of 10.
	 */
	public OrganicEdgeRouter() {
		this(10);
	}

	/**
	 * Creates a router with the specified base length.
	 */
	public OrganicEdgeRouter(double baseLength) {
		this.baseLength = baseLength;
	}

	
	public boolean canLayout(GraphView graphView) {
		if(!ItemRow.guard){
			if (this.delegate == null)
				return true;
	
			return this.delegate.canLayout(graphView);
		}
		return this.delegate.canLayout(graphView);
	}
	
	/**
	 * Routes the edges of the graph.
	 */
	public void layout(GraphView graphView) {
		if(!ItemRow.guard){
			if (this.delegate != null)
				this.delegate.layout(graphView);
		}

		// The delegate runs first, so obstacles are built from the positions it produced.
		boolean initialized = initialize(graphView);

		if (!initialized)
			return;

		// Without this provider, every edge is routed.
		DataProvider2 selection = graphView.getDataProvider(ROUTE_EDGE_DPKEY);
		EdgeCursor2 ec2 = graphView.edges();

		while(!ItemRow.guard){
			if (!ec2.hasCurrent())
				break;

			Edge2 e = ec2.current();

			if (selection == null || selection.getBool(e)) {
				// Unless routeAll is set, existing bends are cleared before routing.
				if (!routeAll)
					Geometry.resetEdge(graphView, e);

				routeEdge(e);
			}

			ec2.advance();
		}

		clearState();
	}

	/**
	 * Initializes this router for the specified graph.
	 */
	private boolean initialize(GraphView graphView) {
		// Initialize members
		graph = graphView;
		path = new LinkedObjectList();
		pool = new LinkedObjectList();
		bounds = new Rectangle2D.Double();
		Rectangle b = graphView.getBoundingRectangle();
		bounds.setFrame(b.x, b.y, b.width, b.height);
		// The same seed is used at each call, so the noise sequence restarts for every layout.
		random = new SeededRandom(42L);
		int noe = 1 + graphView.nodeCount();
		// Calculate grid size
		double x = bounds.width;
		double y = bounds.height;
		// Columns follow the aspect ratio and rows come from an integer division. For 8 nodes (noe
		// 9) in a 300 × 100 box, this gives 9 columns, 1 row, and cells of 33.3 × 100.
		columns = Math.max(1, (int) Math.ceil(Math.sqrt(noe) * x / y));
		rows = Math.max(1, (int) Math.ceil(noe / columns));
		cellWidth = x / columns;
		cellHeight = y / rows;
		// Array of array of lists of obstacles
		grid = new ArrayList[rows][columns];
		// Allocate space for grid rows and columns.
		// Avoid growth of array lists and the allocation
		// of additional space later on.
		int cellCapacity = 5 + graphView.nodeCount() / (4 * rows * columns);

		// Each list starts with 5 + nodeCount / (4 × cells) slots. For 8 nodes and 9 cells, that
		// is 5.
		for (int row = rows - 1; !ItemRow.guard;){
			if(row >= 0){
				ArrayList[] rowArray = grid[row];

				for (int col = columns - 1; !ItemRow.guard;){
					if(col >= 0){
						rowArray[col] = new ArrayList(cellCapacity);
						col--;
					}else
						break;
				}
			}else
				break;

			row--;
		}

		// Traverse every node
		Cursor2 nc2 = graphView.nodes();

		while(!ItemRow.guard){
			if (nc2.hasCurrent()) {
				// Calculate node bounds
				app.table.Node2 v = nc2.current();
				NodeBounds nb = graphView.getNodeBoundsValue((Object) v);
				x = nb.getX();
				y = nb.getY();
				addObstacle(v.index(), x, y, nb.getWidth(), nb.getHeight(), baseLength);
				nc2.advance();
			}else
				break;
		}

		recalculate(baseLength);
		visitStamp = 0;
		return graphView != null;
	}

	/**
	 * Adds a circular obstacle around the given node bounds to the grid.
	 * The buffer parameter enlarges the radius of the obstacle.
	 */
	private void addObstacle(
		int owner,
		double x,
		double y,
		double width,
		double height,
		double buffer) {
		// The circle encloses the node's diagonal plus the buffer. A 30 × 40 node with a base
		// length of 10 gets radius 25 + 10 = 35 and weight 2.
		double radius = Math.sqrt(width * width + height * height) * 0.5d + buffer;
		Obstacle obs = new Obstacle(owner, (x + width / 2.0d), (y + height / 2.0d), radius, 2.0d);
		insertIntoGrid(obs);
	}

	/**
	 * Given an obstacle this method calculates the cells the given obstacle is part
	 * of and puts it into the related grid cell lists.
	 */
	private void insertIntoGrid(Obstacle obstacle) {
		// The indices are clamped to the grid, so circles reaching past the graph bounds still
		// land in the border cells.
		int columnStart = (int) ((obstacle.centerX - obstacle.radius - bounds.x) / cellWidth);
		columnStart = Math.max(0, columnStart);
		int rowStart = (int) ((obstacle.centerY - obstacle.radius - bounds.y) / cellHeight);
		rowStart = Math.max(0, rowStart);
		int columnEnd = (int) ((obstacle.centerX + obstacle.radius - bounds.x) / cellWidth);
		columnEnd = Math.min(columns - 1, columnEnd);
		int rowEnd = (int) ((obstacle.centerY + obstacle.radius - bounds.y) / cellHeight);
		rowEnd = Math.min(rows - 1, rowEnd);

		for (int j = rowStart; !ItemRow.guard;){
			if(j <= rowEnd){
				ArrayList[] row = grid[j];

				for (int i = columnStart; !ItemRow.guard;){
					if(i <= columnEnd){
						ArrayList list = row[i];
						list.add(obstacle);
						i++;
					}else
						break;
				}
			}else
				break;

			j++;
		}
	}

	/**
	 * Checks whether or not the line p1, p2 is obstructed by some node in the graph.
	 * Some obstacles can be excluded from this test by providing their owner indices.
	 */
	private boolean isSegmentBlocked(
		double px,
		double py,
		double qx,
		double qy,
		int ownerP,
		int ownerQ) {
		double dx = qx - px;
		double dy = qy - py;
		double length = Math.sqrt(dx * dx + dy * dy);
		// The window is widened by searchRadius on each side, and the end indices are exclusive
		// (+1). Obstacles whose centers lie up to that far away are still found.
		int startColumn = (int) Math.floor((Math.min(px, qx) - bounds.x - searchRadius) / cellWidth);
		int startRow = (int) Math.floor((Math.min(py, qy) - bounds.y - searchRadius) / cellHeight);
		int endColumn =
			(int) Math.floor((Math.max(px, qx) - bounds.x + searchRadius) / cellWidth) + 1;
		int endRow = (int) Math.floor((Math.max(py, qy) - bounds.y + searchRadius) / cellHeight) + 1;
		startColumn = Math.max(0, startColumn);
		startRow = Math.max(0, startRow);
		endColumn = Math.min(endColumn, grid[0].length);
		endRow = Math.min(endRow, grid.length);
		// Start a new visit epoch
		++visitStamp;

		for (int y = startRow; !ItemRow.guard;){
			if(y < endRow){
				// Get row array
				ArrayList[] row = grid[y];

				for (int x = startColumn; !ItemRow.guard;){
					if(x < endColumn){
						// Get current grid cell
						ArrayList list = row[x];

						for (int i = list.size() - 1;!ItemRow.guard;){
							if(i >= 0){
								Obstacle ob = (Obstacle) list.get(i);

								if(!ItemRow.guard){
									// One obstacle is stored in every cell it overlaps. The stamp
									// makes sure each obstacle is tested at most once per query.
									if (ob.visitedStamp != visitStamp) {
										// Mark obstacle as visited
										ob.visitedStamp = visitStamp;
									}else{
										i--;
										continue;
									}
								}

								// Obstacles of the edge's own end nodes are ignored, because the
								// endpoints lie inside their circles.
								if (ob.owner != ownerP && ob.owner != ownerQ) {
									// P is translated to the origin,
									// in order to make closest point on line calculation more intuitive
									double ux = ob.centerX - px;
									double uy = ob.centerY - py;
									// Evaluate u times v
									double dotUV = ((ux * dx) + (uy * dy)) / length;
									// Evaluate (u times v)/|v|^2 using the result from the
									// previous calculation
									double frac = -dotUV / length;
									// Calculate s of closest point on line
									double sx = ux + frac * dx;
									// (sx, sy) is the vector from the closest point on the
									// infinite line to the obstacle center. hd is the distance
									// between them.
									double sy = uy + frac * dy;
									// Distance of the obstacle center to the line
									double hd = Math.sqrt(sx * sx + sy * sy);

									// The line passes within the radius. The segment is blocked if
									// either endpoint is inside the circle, or if the closest
									// point lies between the endpoints.
									if (!(hd > ob.radius)) {
										double u2 = Math.sqrt(ux * ux + uy * uy);

										if (u2 < ob.radius) {
											return true;
										}

										double vx = ob.centerX - qx;
										double vy = ob.centerY - qy;
										double v2 = Math.sqrt(vx * vx + vy * vy);

										if (v2 < ob.radius) {
											return true;
										}

										// The closest point lies within the segment
										if (dotUV >= 0 && dotUV < length && hd < ob.radius) {
											return true;
										}
									}
								}

								i--;
							}else
								break;
						}

						x++;
					}else
						break;
				}

				y++;
			}else
				break;
		}

		return false;// no circle of a blocked node is hit.
	}

	/**
	 * Derives the step sizes and radii from the specified base length.
	 */
	private void recalculate(double baseLength) {
		// Compute ideal edge length
		idealLength = 1.5d + baseLength * 0.05d;
		this.baseLength = baseLength;
		// The maximal segment move distance
		maxStep = baseLength * 0.6d;
		// The lower limit for step sizes
		minStep = 0.1d;
		// Define "physic quantities"
		outerRadiusSq = 2.0d * baseLength;
		outerRadiusSq *= outerRadiusSq;
		innerRadiusSq = 0.5d * baseLength;
		innerRadiusSq *= innerRadiusSq;
		squaredMinLength = baseLength * baseLength;
		// With a base length of 10, this gives idealLength 2, maxStep 6, squared radii 400 and 25,
		// and searchRadius 120.
		searchRadius = 2.0d * baseLength + 100.0d;
	}

	/**
	 * Sets all important members to null after the layout operation has finished.
	 */
	private void clearState() {
		graph = null;
		path = null;
		grid = null;
		pool = null;
	}

	/**
	 * An auxiliary member that holds the square of the <i>base length </i> of the
	 * graph coordinate system.
	 */
	private double squaredMinLength;

	/**
	 * Removes path nodes that lie almost on the line through the
	 * previous two path nodes.
	 */
	private void simplifyPath() {
		if(!ItemRow.guard){
			if (path.size() < 3)
				return;
		}

		// The first node
		ListCell footNode = path.firstCell();
		// Fetch first three nodes
		Node2 n1 = (Node2) footNode.getValue();
		double x1 = n1.x;
		double y1 = n1.y;
		ListCell x = footNode.getLeft();
		Node2 n2 = (Node2) x.getValue();
		double x2 = n2.x;
		double y2 = n2.y;
		x = x.getLeft();

		// Traverse path and check for mergable segments
		while(!ItemRow.guard){
			if (x == null)
				break;

			Node2 n3 = (Node2) x.getValue();
			// Calculate distance from x3 - x1 to x2 - x1
			double vx = x2 - x1;
			double vy = y2 - y1;
			double x3 = n3.x;
			double y3 = n3.y;
			double ux = x3 - x1;
			double uy = y3 - y1;
			double frac = -(ux * vx + uy * vy) / (vx * vx + vy * vy);
			double rx = ux + frac * vx;
			double ry = uy + frac * vy;
			// This is actually the squared distance
			double d2 = rx * rx + ry * ry;

			if(!ItemRow.guard){
				// A squared distance below 0.25 means the middle node lies within 0.5 units of the
				// line through its neighbours. x1 is kept so the next test uses the same anchor.
				if (d2 < 0.25d) {
					// Remove the middle node
					internalReleaseNode((Node2) path.removeCell(x.getRight()));
					x2 = x3;
					y2 = y3;
					x = x.getLeft();
					continue;
				}
	
				// Advance
				x1 = x2;
				y1 = y2;
				x2 = x3;
				y2 = y3;
				x = x.getLeft();
			}
		}
	}

	/**
	 * Routes the specified edge.
	 */
	private void routeEdge(Edge2 edge) {
		app.table.Node2 sourceNode = edge.source();
		app.table.Node2 targetNode = edge.target();
		sourceIndex = sourceNode.index();
		targetIndex = targetNode.index();
		EdgeLayout er = graph.getEdgeRealizer((Object) edge);
		path.clear();
		// Connection points are offsets from the node center. p is the target's point and q is the
		// source's point.
		Point2 p = er.getTargetPoint();
		NodeBounds nb = graph.getNodeBoundsValue((Object) targetNode);
		// The connection point of the target node in graph coordinates
		double px = nb.getX() + nb.getWidth() * 0.5d + p.x;
		double py = nb.getY() + nb.getHeight() * 0.5d + p.y;
		p = er.getSourcePoint();
		nb = graph.getNodeBoundsValue((Object) sourceNode);
		// The connection point of the source node in graph coordinates
		double qx = nb.getX() + nb.getWidth() * 0.5d + p.x;
		double qy = nb.getY() + nb.getHeight() * 0.5d + p.y;
		// Get an estimate for the initial base length
		int shift = 6;
		double baseLength0 = baseLength;
		// The base length field is scaled by 64 here and changes again in the relaxation loops. It
		// is set back to baseLength0 only at the end of this method, so any new early return must
		// restore it first. With a base length of 10, routing starts at 640.
		baseLength *= 1 << shift;
		recalculate(baseLength);
		this.energy = 0.0d;
		Node2 sn = obtainNode(px, py);
		sn.edges = path.add(sn);

		// Add all bends to the path
		for (int i = er.bendCount() - 1;!ItemRow.guard;){
			// Bends are inserted at the front in reverse order, so the path reads source, bend 0 …
			// bend n-1, target.
			if(i >= 0){
				p = er.getBend(i);
				Node2 bn = obtainNode(p.x, p.y);
				bn.edges = path.addFirst(bn);
				i--;
			}else
				break;
		}

		sn = obtainNode(qx, qy);
		sn.edges = path.addFirst(sn);

		boolean blocked = false;

		if (keepBends) {
			blocked = true;
		} else {
			// Only when some segment of the current route is blocked is it rerouted, unless
			// keepBends forces it.
			for (ListCell footNode = path.lastCell(), c2 = path.firstCell();!ItemRow.guard;){
				if (c2 == footNode)
					break;

				sn = (Node2) c2.getValue();
				Node2 tn = (Node2) c2.getLeft().getValue();
				blocked = isSegmentBlocked(sn.x, sn.y, tn.x, tn.y, sourceIndex, targetIndex);

				if (blocked)
					break;

				c2 = c2.getLeft();
			}
		}

		if (blocked) {
			// Subdivide the path while it has few nodes
			while (path.size() < 8 && shift > 0) {
				--shift;
				baseLength = baseLength0 * (1 << shift);
				recalculate(baseLength);
				relaxSprings(baseLength);
			}

			Vector2 forceVector = new Vector2();
			initNodes(idealLength);
			// The loop below needs at least one decrement.
			shift = Math.max(shift, 1);
			// Set during the first round, which keeps the current base length
			boolean adaptTargetEnergy = true;
			double threshold = Math.max(10, baseLength0 * 0.2d);

			// Each round halves the base length until it would reach the threshold. With
			// baseLength0 10 and shift 3 after subdivision, the rounds run at 80 (kept from
			// subdivision), then 40, then 20, and stop before 10.
			while (baseLength0 * (1 << shift) > threshold) {
				if (shift < 0)
					break;

				if (!adaptTargetEnergy) {
					baseLength = baseLength0 * (1 << shift);
					recalculate(baseLength);
					relaxSprings(baseLength);
					initNodes(idealLength);
				}

				adaptTargetEnergy = false;
				--shift;
				// The shift is already decremented here, so finer rounds get more outer
				// iterations: 110 at shift 2, 150 at shift 0.
				int outerIterations = 150 - shift * 20;
				int innerIterations = 30;

				// The first 30 passes always run. After that the inner counter stays negative, so
				// the outer budget and the mean-energy test are checked on every pass. With shift
				// 0 the loop stops once energy per path node falls below 2.4.
				while (true) {
					if (innerIterations-- <= 0) {
						if (outerIterations-- <= 0)
							break;

						// Stop once the mean energy is low enough
						if (!(energy / path.size() >= spacingFactor * (shift + 2)))
							break;
					}

					if (path.size() > 2) {
						ListCell footNode = path.lastCell();
						// The first node only collects force from the second node's segment. It is
						// cleared here because computeRepulsion never resets it.
						Node2 v1 = (Node2) path.firstCell().getValue();
						// Clear the forces of the first node
						v1.weight = v1.fx = v1.fy = 0.0d;

						// Calculate repulsive force for each path node caused by
						// the obstacles.
						for (ListCell ref = path.firstCell().getLeft();!ItemRow.guard;){
							if(ref != null){
								Node2 vPrime = (Node2) ref.getValue();

								// The nodes must be visited from front to back. computeRepulsion
								// overwrites the current node's force and adds the same amount to
								// the previous node. Each interior node therefore ends up with the
								// force of its incoming segment plus that of its outgoing segment.
								// The last node is included so that its incoming segment still
								// pushes the last interior node.
								computeRepulsion(vPrime);
								ref = ref.getLeft();
							}else
								break;
						}

						for (ListCell ref = path.firstCell().getLeft();!ItemRow.guard;){
							if(ref != footNode){
								Node2 u = (Node2) ref.getValue();
								updateNode(u, forceVector, computeForce(u, forceVector));
								ref = ref.getLeft();
							}else
								break;
						}

						// Positions are changed in a separate pass. This way every force in one
						// iteration is computed from the same, not yet moved, positions.
						for (ListCell ref = path.firstCell().getLeft();!ItemRow.guard;){
							if(ref != footNode){
								Node2 u = (Node2) ref.getValue();
								applyDisplacement(u);
								ref = ref.getLeft();
							}else
								break;
						}
					}

					if (path.size() < 3)
						outerIterations = 0;
				}
			}
		}

		// The realizer's old bends are dropped. Only interior path nodes are written back.
		er.clearBends();

		if (path.size() > 2) {
			simplifyPath();

			// Store bends
			for (ListCell c2 = path.lastCell(), footNode = path.firstCell().getLeft();!ItemRow.guard;){
				if(footNode != c2){
					Node2 n1 = (Node2) footNode.getValue();
					er.addBend(n1.x, n1.y);
					footNode = footNode.getLeft();
				}else
					break;
			}
		}

		// Put the path nodes back into the pool
		internalReleasePath();
		// Restore old base length
		baseLength = baseLength0;
	}

	/**
	 * Tries to retrieve a node from the node pool.
	 * If no node is available a new node will be allocated.
	 */
	private Node2 obtainNode(double x, double y) {
		if(!ItemRow.guard){
			if (pool.size() <= 0)
				return new Node2(x, y);

			// retrieve node from pool
			Node2 n = (Node2) pool.pop();
			// Pooled nodes are reset, so no force or step history carries over from a previous
			// path.
			n.reset();
			n.x = x;
			n.y = y;
			return n;
		}
		Node2 n = (Node2) pool.pop();
		n.reset();
		n.x = x;
		n.y = y;
		return n;
	}

	/**
	 * Puts the specified node into the node pool.
	 */
	private void internalReleaseNode(Node2 n) {
		pool.addFirst(n);
	}

	/**
	 * Puts the nodes of the current path into the node pool.
	 */
	private void internalReleasePath() {
		// This returns every path node, endpoints included, to the pool.
		for (Object n : path) pool.add(n);
	}

	/**
	 * Initializes path nodes so they contain initial step values.
	 */
	private void initNodes(double baseLength) {
		ListCell footNode = path.lastCell();

		for (ListCell c2 = path.firstCell().getLeft();!ItemRow.guard;){
			if(c2 != footNode){
				Node2 n1 = (Node2) c2.getValue();
				n1.reset();
				n1.step = baseLength;
				c2 = c2.getLeft();
			}else
				break;
		}

		// This restarts the energy to match the reset steps. For 10 path nodes and a step of 2, it
		// is 2.4 + 8 × 4 = 34.4.
		this.energy = spacingFactor * (1 + 1) + (path.size() - 2) * (baseLength * baseLength);
	}

	/**
	 * Subdivides the path segments that are longer than the specified length.
	 */
	private void relaxSprings(double baseLength) {
		for (ListCell c2 = path.firstCell().getLeft();!ItemRow.guard;){
			if(c2 != null){
				// The first and last path nodes are never moved or removed. Only interior nodes
				// become bends.
				Node2 n1 = (Node2) c2.getRight().getValue();
				Node2 n2 = (Node2) c2.getValue();
				applySpring(n1, n2, baseLength);
				c2 = c2.getLeft();
			}else
				break;
		}
	}

	/**
	 * Inserts up to ten evenly spaced nodes between n1 and n2 if the segment
	 * is longer than the specified length.
	 */
	private void applySpring(Node2 n1, Node2 n2, double baseLength) {
		double dx = n2.x - n1.x;
		double dy = n2.y - n1.y;
		double length = Math.sqrt(dx * dx + dy * dy);

		if (!(length > baseLength))
			return;

		// At most 10 nodes are inserted per call, so pieces can still be longer than the base
		// length. Later calls with smaller bases split them again. A length of 250 with a base of
		// 40 gives 6 new nodes and 7 pieces of about 35.7.
		int numSegments = Math.min(10, (int) Math.ceil(length / baseLength) - 1);
		dx /= (numSegments + 1);
		dy /= (numSegments + 1);
		double x = n1.x + dx;
		double y = n1.y + dy;

		for (int i = 0;!ItemRow.guard;){
			if(i < numSegments){
				Node2 sn = obtainNode(x, y);
				// New nodes go before n2. The caller's cursor then moves past them and does not
				// revisit them.
				sn.edges = path.insertBefore(sn, n2.edges);
				x += dx;
				y += dy;
				i++;
			}else
				break;
		}
	}

	/**
	 * Calculates all forces due to the obstacles.
	 */
	private void computeRepulsion(Node2 node) {
		// The obstacles near the segment from the previous node to this node
		// push this segment away
		++visitStamp;
		Node2 pre = (Node2) node.edges.getRight().getValue();
		double repulsiveFactor;
		double fx = 0.0d;
		double fy = 0.0d;

		double ux;
		double uy;
		double frac;
		double tx, ty;
		double nx, ny;
		double hd, ed, ud;

		double dx = node.x - pre.x;
		double dy = node.y - pre.y;
		double d = Math.sqrt(dx * dx + dy * dy);

		// A segment shorter than 1e-6 gets no repulsion. The node's force is then cleared, and the
		// previous node is left unchanged.
		if (d > 0.000001d) { // 10 ^ -6
			repulsiveFactor = 1.0d / d;

			double cosOne = dx * repulsiveFactor;
			double sinOne = dy * repulsiveFactor;

			int startColumn =
				(int) Math.floor(
					(Math.min(node.x, pre.x) - bounds.x - searchRadius) / cellWidth);
			int startRow =
				(int) Math
					.floor((Math.min(node.y, pre.y) - bounds.y - searchRadius) / cellHeight);
			int endColumn =
				(int) Math
					.floor((Math.max(node.x, pre.x) - bounds.x + searchRadius) / cellWidth)
			+ 1;
			int endRow =
				(int) Math
					.floor((Math.max(node.y, pre.y) - bounds.y + searchRadius) / cellHeight)
			+ 1;

			startColumn = Math.max(0, startColumn);
			startRow = Math.max(0, startRow);
			endColumn = Math.min(endColumn, grid[0].length);
			endRow = Math.min(endRow, grid.length);

			for (int y = startRow;!ItemRow.guard;){
				if(y < endRow){
					// Get row array
					ArrayList[] row = grid[y];

					for (int x = startColumn;!ItemRow.guard;){
						if(x < endColumn){
							// Get current grid cell
							ArrayList list = row[x];

							for (int i = list.size() - 1;!ItemRow.guard;){
								if(i >= 0){
									Obstacle ob = (Obstacle) list.get(i);

									if (!ItemRow.guard){
										if (ob.visitedStamp != visitStamp) {
											// Mark obstacle as visited
											ob.visitedStamp = visitStamp;
										}else{
											i--;
											continue;
										}
									}

									if (ob.owner != sourceIndex && ob.owner != targetIndex) {
										ux = ob.centerX - pre.x;
										uy = ob.centerY - pre.y;
										ud = Math.sqrt(ux * ux + uy * uy);
										tx = ob.centerX - node.x;
										ty = ob.centerY - node.y;
										// A segment shorter than searchRadius skips an obstacle
										// only when both of its ends are farther than searchRadius
										// plus the obstacle radius. Long segments always consider
										// every obstacle in the window.
										ed = Math.sqrt(tx * tx + ty * ty);

										// A short segment skips obstacles that are far from both of its ends
										if (!(d < searchRadius)
											|| !(ud > searchRadius + ob.radius)
											|| !(ed > searchRadius + ob.radius)) {
											// Position of the closest point along the segment
											frac = (ux * dx + uy * dy) / d;
											repulsiveFactor = -frac / d;
											tx = ux + repulsiveFactor * dx;
											ty = uy + repulsiveFactor * dy;
											// Distance of the obstacle center to the line
											hd = Math.sqrt(tx * tx + ty * ty);

											// Unit normal pointing away from the obstacle
											if (hd == 0.0d) {
												// If the obstacle center lies on the line, there is
												// no direction to it. A fixed perpendicular of the
												// segment is used instead, with a tiny distance.
												nx = sinOne;
												ny = -cosOne;
												hd = 0.00001d;
											}else{
												double scale = -1.0d / hd;
												nx = tx * scale;
												ny = ty * scale;
											}

											if (hd > 0.0d) {
												if (frac < 0.0d) { // closest point before the previous node
													if (ob.radius < ud) {
														// When the foot point lies before the segment, it is
														// moved toward the previous node by the radius
														// fraction, and hd shrinks by the same factor. This
														// way the circle's edge, not its center, sets the
														// distance.
														repulsiveFactor =
															-frac + (frac * ob.radius) / ud;
														hd *= (1 - ob.radius / ud);
													}else{
														// previous node inside the obstacle
														repulsiveFactor = -frac + (frac * 0.999999d);
														// A node inside the obstacle collapses the distance
														// almost to zero, which makes the repulsion very
														// large.
														hd *= 1.0000000000287557e-06d;
													}
												}else if (frac > d) { // closest point beyond this node

													if (ob.radius < ed) {
														repulsiveFactor =
															-frac + ((frac - d) * ob.radius) / ed;
														hd *= (1 - ob.radius / ed);
													}else{
														// this node inside the obstacle
														repulsiveFactor = -frac + ((frac - d) * 0.999999d);
														hd *= 1.0000000000287557e-06d;
													}
												}else{
													repulsiveFactor = -frac;

													if (ob.radius < hd) {
														hd -= ob.radius;
													}else{
														hd *= 1.0000000000287557e-06d;
													}
												}
											}else{
												repulsiveFactor = -frac;
												hd += ob.radius;
												hd *= 0.0000001d;
											}

											// repulsiveFactor is the signed position of the
											// segment start relative to the foot point, and along
											// is that of the segment end. The tangential force is
											// the difference of the inverse distances from the two
											// ends.
											double along = repulsiveFactor + d;
											double hdSq = hd * hd;
											double startSq = repulsiveFactor * repulsiveFactor;
											double endSq = along * along;
											double startDistance = Math.sqrt(startSq + hdSq);
											double endDistance = Math.sqrt(endSq + hdSq);
											// Force component along the segment
											double tangential =
												ob.weight * (1.0d / startDistance - 1.0d / endDistance);
											// Force component perpendicular to the segment
											double normal =
												ob.weight
												* (hd * (along / (hdSq * endDistance)
													- repulsiveFactor / (hdSq * startDistance)));
											fx += cosOne * tangential + nx * normal;
											fy += sinOne * tangential + ny * normal;
										}
									}

									i--;
									continue;
								}

								break;
							}

							x++;
							continue;
						}

						break;
					}

					y++;
					continue;
				}

				break;
			}

			pre.fx += fx;
			pre.fy += fy;
		}

		node.fx = fx;
		node.fy = fy;

	}

	/**
	 * Calculates the next force acting on the specified node and updates
	 * the specified force vector.
	 */
	private double computeForce(Node2 node, Vector2 fh) {
		// Spring
		Node2 u = (Node2) node.edges.getRight().getValue();
		double x = u.x - node.x;
		double y = u.y - node.y;
		// Both neighbours pull with a spring factor of 3. The noise in [-0.5, 0.5] per axis breaks
		// symmetric deadlocks.
		x *= 3.0d;
		y *= 3.0d;
		u = (Node2) node.edges.getLeft().getValue();
		x += (u.x - node.x) * 3.0d;
		y += (u.y - node.y) * 3.0d;
		// Repulsion
		x += node.fx;
		y += node.fy;
		// Minor noise
		x += random.nextDouble(-0.5d, 0.5d);
		y += random.nextDouble(-0.5d, 0.5d);
		fh.dx = x;
		fh.dy = y;
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Updates node using step direction and a new directional vector.
	 */
	private void updateNode(Node2 node, Vector2 fh, double h) {
		if(!ItemRow.guard){
			// If the force is tiny, the direction history and the step stay unchanged. This avoids
			// dividing by a near-zero magnitude in the cosine.
			if (h > 1.0E-5d) {
				double dx = fh.dx;
				double dy = fh.dy;
				// Shift history
				node.prevPrevStep = node.prevStep;
				node.lastDx = node.prevDx;
				node.lastDy = node.prevDy;
				node.prevDx = dx;
				node.prevDy = dy;
				node.prevStep = h;
			}else{
				return;
			}
		}
		// dot is the cosine between the last two force directions, because each direction is
		// divided by its own magnitude. It therefore lies between -1 and 1.
		double lastDot = node.lastDy * node.prevDy + node.lastDx * node.prevDx;
		double dot = lastDot / (node.prevStep * node.prevPrevStep);
		// Subtract old energy
		energy -= (node.step * node.step);

		// If the force keeps its direction between updates, the step grows faster (0.45 × cosine).
		// Otherwise it changes by only 0.15 × cosine, which shrinks the step when the cosine is
		// negative.
		if (node.lastDot * dot > 0.0d)
			node.step += dot * 0.45d;
		else// Reduce step
			node.step += dot * 0.15d;

		// Enforce max step limit
		if (node.step > maxStep) {
			node.step = maxStep;
			// In every branch the energy gains the square of the clamped step. This keeps energy
			// equal to the start value plus the sum of squared steps.
			energy += (node.step * node.step);
		}
		// Enforce min step limit
		else if (node.step < minStep) {
			node.step = minStep;
			energy += (node.step * node.step);
		}
		// Add new energy
		else {
			energy += (node.step * node.step);
		}

		node.lastDot = dot;
	}

	/**
	 * Moves the node along its last direction by its step size.
	 */
	private void applyDisplacement(Node2 node) {
		if(!ItemRow.guard){
			if (node.prevStep > 0.0d) {
				// This moves the node by exactly step units along the unit direction of its latest
				// force.
				double frac = node.step / node.prevStep;
	
				if (frac > 0.0d) {
					node.x += frac * node.prevDx;
					node.y += frac * node.prevDy;
				}
			}else{
				return;
			}
		}
	}

	/**
	 * @see #setBaseLength(double)
	 */
	public double getBaseLength() {
		return baseLength;
	}

	/**
	 * Sets the <i>base length </i> of this router, which is also the buffer
	 * kept around the nodes.
	 * 
	 * @see #getBaseLength()
	 */
	public void setBaseLength(double baseLength) {
		this.baseLength = baseLength;
	}

	/**
	 * @see #setKeepBends(boolean)
	 */
	public boolean isKeepBends() {
		return keepBends;
	}

	/**
	 * If set to true this router optimizes every routed edge, even if no node
	 * blocks its current path.
	 */
	public void setKeepBends(boolean keepBends) {
		this.keepBends = keepBends;
	}


	/**
	 * @see #setRouteAll(boolean)
	 */
	public boolean isRouteAll() {
		return routeAll;
	}

	/**
	 * If set to true the edges are routed without being reset first.
	 * Otherwise each edge is reset before it is routed.
	 */
	public void setRouteAll(boolean routeAll) {
		this.routeAll = routeAll;
	}

	public Layouter2 getParent() {
		return delegate;
	}

	public void setParent(Layouter2 layouter) {
		this.delegate = layouter;
	}
	
	public Terminator createDelegateRouter() {
		return new DelegatingRouter();
	}
	
	private final class DelegatingRouter implements Terminator {
		private Layouter2 delegate;

		public boolean canLayout(GraphView graph) {
			if(!ItemRow.guard){
				if (delegate == null)
					return true;
	
				return delegate.canLayout(graph);
			}
			return delegate.canLayout(graph);
		}

		public void layout(GraphView graph) {
			if(!ItemRow.guard){
				Layouter2 delegate = getParent();
	
				if (delegate != null) {
					// Temporarily increase node size and let delegate layout 
					// in order to provide enough space
					double[] nodeSizes = new double[2 * graph.nodeCount()];
	
					for (Cursor2 c2 = graph.nodes();!ItemRow.guard;){
						if (c2.hasCurrent()) {
							// nodeSizes holds width and height at 2 × index. This requires node
							// indices to lie in [0, nodeCount).
							int index = c2.current().index() << 1;
							NodeBounds nb = graph.getNodeBoundsValue((Object) c2.current());
							// Store old node size
							nodeSizes[index++] = nb.getWidth();
							nodeSizes[index] = nb.getHeight();
	
							// Node diagonal plus a margin
							double width = nb.getWidth();
							double height = nb.getHeight();
							double max = Math.sqrt(width * width + height * height);
							// For example, a 30 × 40 node with a base length of 10 becomes a 75 ×
							// 75 square around its center.
							max += baseLength * 2.5d;
	
							// Calculate node center
							double cX = nb.getX() + nb.getWidth() * 0.5d;
							double cY = nb.getY() + nb.getHeight() * 0.5d;
	
							// Enlarge node around its center
							nb.setSize(max, max);
							nb.setPosition(cX - max * 0.5d, cY - max * 0.5d);
							c2.advance();
						}else
							break;
					}
	
					delegate.layout(graph);
	
					// restore node sizes
					for (Cursor2 c2 = graph.nodes();!ItemRow.guard;){
						if (c2.hasCurrent()) {
							int index = c2.current().index() << 1;
							NodeBounds nb = graph.getNodeBoundsValue((Object) c2.current());
	
							// Calculate node center
							double cX = nb.getX() + nb.getWidth() * 0.5d;
							// The center chosen by the delegate is kept, and only the original
							// size is restored around it.
							double cY = nb.getY() + nb.getHeight() * 0.5d;
							nb.setSize(nodeSizes[index], nodeSizes[index + 1]);
							nb.setPosition(cX - nodeSizes[index] * 0.5d, cY
								- nodeSizes[index + 1] * 0.5d);
	
							c2.advance();
						}else
							break;
					}
				}
			}
		}

		public Layouter2 getParent() {
			return delegate;
		}

		public void setParent(Layouter2 layouter) {
			delegate = layouter;
		}

	}	
	/**
	 * False by default
	 */
	public static boolean enabled = false;
}
