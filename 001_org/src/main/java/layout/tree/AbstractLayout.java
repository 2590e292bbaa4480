/*
 * Lays out a tree under one of eight axis-aligned direction transforms. Subclasses build per-node
 * Graphs records in createNodeData, while this base converts direction codes, anchors and points
 * between the layout frame and the drawing frame using the transform and its inverse. placeEdge
 * fills the graph view, both data providers and a fresh nodes list before calling createNodeData,
 * and routeEdge sets the graph view. Helpers such as registerNode, nodeOf and orientation
 * therefore work only while those fields are set. Vector2 and Matrix supply the arithmetic,
 * keeping unit vectors and the eight matrices as shared instances. Aligner strategies shift a
 * subtree's Graphs horizontally against the bounds of a group of Graphs.
 */
package layout.tree;

import app.geometry.Point2;
import app.layout.Anchor;
import app.layout.GraphView;
import app.table.DataMap;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.Node2;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractLayout implements LayoutBase
{
	/** Switch the placers branch on; it stays false. */
	public static boolean skip;
	/**
	 * Starts at 20 and is read and written here only through getSpacing and setSpacing.
	 */
	protected double spacing = 20;
	/**
	 * Current layout/graph.
	 */
	protected GraphView graph;
	/**
	 * Layout direction transform.
	 */
	protected final Matrix transform;
	/**
	 * Current mapping of nodes to data.
	 */
	protected DataProvider2 nodeData;
	/**
	 * Read by nodeOf; placeEdge sets it together with nodeData and clears it when it returns.
	 */
	protected DataProvider2 childData;
	/**
	 * Nodes currently in the tree.
	 */
	protected List nodes;
	
	/**
	 * The transform must be one of Matrix.ALL, because only those instances carry an inverse, and
	 * rotate, rotateInverse, orientation and transformBounds expect unit vectors to map onto unit
	 * vectors.
	 */
	protected AbstractLayout(final Matrix t)
	{
		this.transform = t;
	}
	
	
	/**
	 * No connector is created by default.
	 */
	public Connector createConnector(final EdgeRouting r, final GraphView g, final Node2 root)
	{
		return null;
	}

	
	

	/**
	 * Takes the edge's source point in the current graph back into the layout frame through the
	 * inverse transform. A null point stays null, and graph must be set.
	 */
	protected Point2 bounds(final Edge2 e)
	{
		return transformBounds(this.transform, this.graph.getEdgeSourcePoint(e));
	}

	
	CompositeRoute.EdgeSegments wrapEdge(final Edge2 e, final Graphs go)
	{
		return new CompositeRoute.EdgeSegments(this.transform, this.graph, e, go);
	}
	
	/**
	 * Unlike registerNode, this builds its Graphs from childData through nodeOf, so it needs
	 * placeEdge's providers and adds nothing to nodes.
	 */
	CompositeRoute.NodeSegments wrapNode(final Node2 n, final Graphs go)
	{
		return new CompositeRoute.NodeSegments(nodeOf(n), go);
	}

	protected abstract Graphs createNodeData(Node2 n, final byte actDir);
	
	protected Graphs nodeOf(final Node2 n)
	{
		// Reads the route stored in childData for n and leaves nodes alone; every call makes a
		// fresh Graphs.
		return new Graphs(this.transform, (EdgeRouting.EdgeRoute) this.childData.get(n));
	}
	
	// node is putted into nodes if created
	protected Graphs registerNode(final Node2 n)
	{
		// Reads nodeData, not childData, and appends to nodes. That list is non-null only inside
		// placeEdge, so call this from createNodeData.
		final Graphs t = new Graphs(this.transform, (EdgeRouting.EdgeRoute) this.nodeData.get(n));
		this.nodes.add(t);
		return t;
	}


	/**
	 * For each child reached by an out-edge, stores the child's getDirection code mapped into the
	 * drawing frame by rotate. graph is taken from the node for the loop and reset to null in
	 * finally, even when a call throws.
	 */
	public void routeEdge(final Node2 to, final DataMap consumer)
	{
		this.graph = (GraphView) to.getGraph();
		try
		{
			
			for (Edge2 e = to.firstOutEdge(); e != null; e = e.nextOutEdge())
			{
				final Node2 con = e.target();
				consumer.setInt(con, rotate(getDirection(con)));
			}
		}
		finally
		{
			this.graph = null;
		}
	}

	
	protected Anchor orientation(final Node2 node)
	{
		// The anchor comes from the target constraint of the first in-edge. It falls back to
		// Anchor.create(0) for a node without in-edges or an edge without a constraint, and is
		// then re-expressed in the layout frame. graph must be set, because the lookup reads it.
		final Edge2 e = node.firstInEdge();
		Anchor o;
		if (e == null)
		{
			o = Anchor.create((byte) 0);
		}
		else
		{
			o = Anchor.getTargetConstraint(this.graph, e);
			if (o == null)
			{
				o = Anchor.create((byte) 0);
			}
		}
		return adjustOrientation(o);
	}

	private Anchor adjustOrientation(Anchor o)
	{
		final Vector2 v;
		// Only the four side anchors are converted; any other anchor is returned unchanged. The
		// side becomes a unit vector, goes through the inverse transform, and the result picks the
		// code: north 1, east 4, south 2, west 8. With ROT90, whose inverse is ROT270, an up
		// anchor gives NORTH, which maps to EAST, so Anchor.create(4) is returned.
		if (o.isUp())
		{
			v = Vector2.NORTH;
		}
		else if (o.isRight())
		{
			v = Vector2.EAST;
		}
		else if (o.isDown())
		{
			v = Vector2.SOUTH;
		}
		else if (o.isLeft())
		{
			v = Vector2.WEST;
		}
		else
		{
			return o;
		}
		
		// map back through the inverse transform
		final Vector2 match = v.transform(this.transform.inverseOf());
		// Vector2 does not override equals, so this is an identity test. It works because
		// Vector2.of returns the shared constants for unit results.
		if (match.equals(Vector2.NORTH))
		{
			o = Anchor.create((byte) 1);
		}
		else if (match.equals(Vector2.EAST))
		{
			o = Anchor.create((byte) 4);
		}
		else if (match.equals(Vector2.SOUTH))
		{
			o = Anchor.create((byte) 2);
		}
		else if (match.equals(Vector2.WEST))
		{
			o = Anchor.create((byte) 8);
		}
		else
		{
			throw new RuntimeException("Should not reach... " + o);
		}
		return o;
	}

	/**
	 * Maps a direction code from the layout frame into the drawing frame, with 0 north, 1 east, 2
	 * south and 3 west. Codes -1 and -2 pass through untouched, and any other code is rejected.
	 * With ROT90, 0 is NORTH (0,-1), which transform turns into (-1,0) = WEST, so 3 is returned; 1
	 * comes back as 0.
	 */
	protected byte rotate(final byte direction)
	{
		final Vector2 v;
		switch (direction)
		{
			case -1:
			case -2:
				return direction;
			case 0:
				v = Vector2.NORTH;
				break;
			case 1:
				v = Vector2.EAST;
				break;
			case 2:
				v = Vector2.SOUTH;
				break;
			case 3:
				v = Vector2.WEST;		
				break;
			default:
				throw new IllegalArgumentException("Not implemented for " + direction);
		}
		final Vector2 match = v.transform(this.transform);
		if (match.equals(Vector2.NORTH))
		{
			return 0;
		}
		else if (match.equals(Vector2.EAST))
		{
			return 1;
		}
		else if (match.equals(Vector2.SOUTH))
		{
			return 2;
		}
		else if (match.equals(Vector2.WEST))
		{
			return 3;
		}
		else
		{
			throw new RuntimeException("Should not reach... " + direction);
		}
	}

/**
 * Uses the same table as rotate but goes through the inverse transform, so
 * rotateInverse(rotate(d)) returns d for codes 0 to 3. With ROT90, 0 becomes 1.
 */
protected byte rotateInverse(final byte direction)
{
	final Vector2 v;
	switch (direction)
	{
		case -1:
		case -2:
			return direction;
		case 0:
			v = Vector2.NORTH;
			break;
		case 1:
			v = Vector2.EAST;
			break;
		case 2:
			v = Vector2.SOUTH;
			break;
		case 3:
			v = Vector2.WEST;		
			break;
		default:
			throw new IllegalArgumentException("Not implemented for " + direction);
}
// map back through the inverse transform
final Vector2 match = v.transform(this.transform.inverseOf());
if (match.equals(Vector2.NORTH))
{
	return 0;
}
else if (match.equals(Vector2.EAST))
{
	return 1;
}
else if (match.equals(Vector2.SOUTH))
{
	return 2;
}
else if (match.equals(Vector2.WEST))
{
	return 3;
}
else
{
	throw new RuntimeException("Should not reach... " + direction);
}
}

	/**
	 * Returns the direction for the given node.
	 */
	protected abstract byte getDirection(final Node2 from);

	/**
	 * The fields are filled first because createNodeData and its helpers read them. The incoming
	 * direction is turned back into the layout frame with rotateInverse, and complete must run on
	 * the root before toResult. The finally block clears nodeData, childData and nodes but leaves
	 * graph holding the passed view.
	 */
	public EdgeRouting.EdgeRoute placeEdge(final DataProvider2 childData, final DataProvider2 nodeData, final GraphView graph,
	final Node2 from, final byte direction)
{
		this.nodeData = nodeData;
		this.childData = childData;
		this.graph = graph;
	try
	{
		// A fresh list per call, so registerNode collects only the nodes of this placement.
		nodes = new ArrayList();
		final Graphs root = createNodeData(from, rotateInverse(direction));
		root.complete();
		return root.toResult();
	}
	finally
	{
		this.nodeData = null;
		this.childData = null;
		this.nodes = null;
	}
}
	
	/**
	 * Returns transform matrix for this layout.
	 */
	public Matrix getTransform()
	{
		return this.transform;
	}
	
	/**
	 * Builds a new comparator for the transform of this layout.
	 */
	public Comparator getComparator()
	{
		final TreeLayout3.PositionComparator c;
		// A zero top-left entry marks one of the four matrices that swap the axes; the other four
		// keep x on x. length() is the plain sum of coordinates, so a column such as (-1,0) counts
		// as negative and reverses the order. ROT90 has column 1 = (-1,0) and gets direction -1,
		// while IDENTITY keeps the default.
		if (this.transform.get(0, 0) == 0)
		{
			c = new TreeLayout3.PositionComparator(true);
			if (this.transform.column(1).length() < 0)
			{
				c.setDirection(-1);
			}
		}
		else
		{
			c = new TreeLayout3.PositionComparator(false);
			if (this.transform.column(0).length() < 0)
			{
				c.setDirection(-1);
			}
		}
		return c;
	}
	
		
	/**
	 * Transforms a point back through the inverse of the given transform.
	 */
	public static Point2 transformBounds(final Matrix tx, final Point2 in)
	{
		// Takes a drawing-frame point into the layout frame. For example, (3,5) under ROT90 goes
		// through ROT270 and becomes (-5,3).
		if (in != null)
		{
			final Vector2 n = Vector2.of(in.x, in.y).transform(tx.inverseOf());
			return new Point2(n.get(0), n.get(1));
		}
		else
		{
			return null;
		}	
	}
	
	public double getSpacing()
	{
		return this.spacing;
	}
	
	public void setSpacing(final double spacing)
	{
		this.spacing = spacing;
	}
	
	
	/**
	 * Coordinate vector made through the of factories, which hand back the shared constants for
	 * zero and the four unit directions. Since equals is inherited from Object, code here compares
	 * directions by identity and depends on that sharing.
	 */
	static class Vector2
	{
		static final Vector2 NORTH = new Vector2(0, -1);
		static final Vector2 EAST = new Vector2(1, 0);
		static final Vector2 SOUTH = new Vector2(0, 1);
		static final Vector2 WEST = new Vector2(-1, 0);
		static final Vector2 ZERO = new Vector2(0, 0);
		private final double[] coords;
		/**
		 * Holds the sum of the coordinates, computed on the first length() call; NaN marks it as
		 * not yet computed.
		 */
		private double cachedLength;
		{
			this.cachedLength = Double.NaN;
		}
		
		private Vector2(final double[] a)
		{
			// Keeps the given array itself rather than a copy.
			this.coords = a;
		}
		
		private Vector2(final double x, final double y)
		{
			this(new double[] {x, y});
		}
		
		double dot(final Vector2 b)
		{
			double t = 0;
			// Loops over this vector's size, so b needs at least as many coordinates.
			for (int i = 0; i < this.coords.length; i++)
			{
				t += this.coords[i] * b.get(i);
			}
			return t;
		}

		double get(final int n)
		{
			return this.coords[n];
		}
		
		Vector2 transform(final Matrix m)
		{
			// Treats this as a row vector: coordinate i of the result is its dot product with
			// column i of m. The result passes through of, so unit results come back as the shared
			// constants.
			return of(dot(m.column(0)), dot(m.column(1)));
		}
		
		public boolean equalsVector(final Object o)
		{
			if (this == o)
			{
				return true;
			}
			if (o == null || getClass() != o.getClass())
			{
				return false;
			}
			final Vector2 that = (Vector2) o;
			// Arrays.equals compares doubles by bit pattern, so, unlike ==, it treats 0.0 and -0.0
			// as different.
			return Arrays.equals(this.coords, that.coords);
		}
		

		
		public String toString()
		{
			final StringBuffer s = new StringBuffer("Vector:\n");
			for (int i = 0; i < this.coords.length; i++)
			{
				s.append(this.coords[i]).append(' ');
			}
			if (this == NORTH)
			{
				s.append("\n NORTH");
			}
			if (this == EAST)
			{
				s.append("\n EAST");
			}
			if (this == SOUTH)
			{
				s.append("\n SOUTH");
			}
			if (this == WEST)
			{
				s.append("\n WEST");
			}
			return s.toString();
		}
		
		Vector2 scale(final double s)
		{
			
			final double[] r = new double[this.coords.length];
			for (int i = 0; i < this.coords.length; i++)
			{
				r[i] = this.coords[i] * s;
			}
			return of(r);
		}
		
		/**
		 * Returns the plain sum of the coordinates rather than a Euclidean length, so (0,-1) gives
		 * -1; getComparator relies on that sign.
		 */
		double length()
		{
			if (Double.isNaN(this.cachedLength))
			{
				this.cachedLength = 0;
				for (int i = 0; i < this.coords.length; i++)
				{
					this.cachedLength += this.coords[i];
				}
			}
			return this.cachedLength;
		}
		
		int direction()
		{
			// Uses identity tests, so only the shared constants pass, and an equal but separate
			// instance throws.
			if (this == NORTH)
			{
				return 0;
			}
			else if (this == EAST)
			{
				return 1;
			}
			else if (this == SOUTH)
			{
				return 2;
			}
			else if (this == WEST)
			{
				return 3;
			}                           
			else
			{
				throw new IllegalArgumentException("not a direction " + this);
			}
		}
		
		static Vector2 fromIndex(final int index)
		{
			if (index == 0)
			{
				return NORTH;
			}
			else if (index == 1)
			{
				return EAST;
			}
			else if (index == 2)
			{
				return SOUTH;
			}
			else if (index == 3)
			{
				return WEST;
			}
			else
			{
				throw new IllegalArgumentException("Invalid direction " + index);
			}
		}
		
		static Vector2 of(final double[] a)
		{
			// Two coordinates go through of(x, y) and may come back as a shared constant; other
			// lengths wrap the given array directly.
			if (a.length == 2)
			{
				return of(a[0], a[1]);
			}
			else
			{
				return new Vector2(a);
			}
		}

		static Vector2 of(final double x, final double y)
		{
			// Compares with ==, so -0.0 also matches the constants' 0.
			if (ZERO.coords[0] == x && ZERO.coords[1] == y)
			{
				return ZERO;
			}
			else if (NORTH.coords[0] == x && NORTH.coords[1] == y)
			{
				return NORTH;
			}
			else if (EAST.coords[0] == x && EAST.coords[1] == y)
			{
				return EAST;
			}
			else if (SOUTH.coords[0] == x && SOUTH.coords[1] == y)
			{
				return SOUTH;
			}
			else if (WEST.coords[0] == x && WEST.coords[1] == y)
			{
				return WEST;
			}
			else
			{
				return new Vector2(x, y);
			}
		}
		
		static Vector2 fromPoint(final Point2 p)
		{
			return of(p.x, p.y);
		}
	}
	
	/**
	 * Represents a 2d matrix.
	 *
	 */
	public static class Matrix
	{


		public static final Matrix IDENTITY = new Matrix(1, 0, 0, 1);
		public static final Matrix ROT90 = new Matrix(0, -1, 1, 0);
		/**
		 * north to south
		 */
		public static final Matrix ROT180 = new Matrix(-1, 0, 0, -1);
		public static final Matrix ROT270 = new Matrix(0, 1, -1, 0);
		public static final Matrix FLIP_Y = new Matrix(1, 0, 0, -1);
		public static final Matrix FLIP_X = new Matrix(-1, 0, 0, 1);
		public static final Matrix FLIP_DIAG = new Matrix(0, -1, -1, 0);
		/**
		 * north = west, east = south
		 */
		public static final Matrix SWAP_DIAG = new Matrix(0, 1, 1, 0);
		/**
		 * List of all supported transforms.
		 */
		public static final List ALL;
		/**
		 * Indexed [row][col]. The instance initializer below allocates it before the constructor
		 * body fills it.
		 */
		private final double[][] values;
		/**
		 * Assigned only in the static block, for the eight constants; any other Matrix returns
		 * null from inverseOf.
		 */
		private Matrix inverse;
		{
			this.values = new double[2][2];
		}
		/**
		 * Precomputed in the constructor: column 0 is (m00, m10) and row 0 is (m00, m01).
		 */
		private Vector2[] columns;
		private Vector2[] rows;
		
		/**
		 * Runs after the eight constants above are built, so ALL and the inverse links refer to
		 * finished instances. ROT90 and ROT270 are each other's inverse; the other six are their
		 * own.
		 */
		static
		{
			final List c = new ArrayList(10);
			c.add(IDENTITY);
			c.add(ROT90);
			c.add(ROT180);
			c.add(ROT270);
			c.add(FLIP_Y);
			c.add(FLIP_X);
			c.add(FLIP_DIAG);
			c.add(SWAP_DIAG);
			ALL = Collections.unmodifiableList(c);
			IDENTITY.inverse = IDENTITY;
			ROT90.inverse = ROT270;
			ROT270.inverse = ROT90;
			ROT180.inverse = ROT180;
			FLIP_Y.inverse = FLIP_Y;
			FLIP_X.inverse = FLIP_X;
			FLIP_DIAG.inverse = FLIP_DIAG;
			SWAP_DIAG.inverse = SWAP_DIAG;
		}
		
		private static Matrix find(final double m00, final double m01, final double m10, final double m11)
		{
			// Linear search of ALL with exact comparison; it throws when no constant matches.
			for (int i = 0; i < ALL.size(); i++)
			{
				final Matrix m = (Matrix) ALL.get(i);
				if (m.get(0, 0) == m00 && m.get(1, 0) == m10 && m.get(0, 1) == m01 && m.get(1, 1) == m11)
				{
					return m;
				}
			}
			throw new IllegalArgumentException("No matrix found for the values " + m00 + " " + m01 + " " + m10 + " " + m11);
		}

		Matrix(final double m00, final double m01, final double m10, final double m11)
		{
			this.values[0][0] = m00;
			this.values[0][1] = m01;
			this.values[1][0] = m10;
			this.values[1][1] = m11;
			this.columns = new Vector2[]
			{
				Vector2.of(new double[] {this.values[0][0], this.values[1][0]}),
				Vector2.of(new double[] {this.values[0][1], this.values[1][1]}),
			};
			this.rows = new Vector2[] {Vector2.of(this.values[0]), Vector2.of(this.values[1])};
		}
		
		
		double get(final int row, final int col)
		{
			return this.values[row][col];
		}
		
		Vector2 row(final int row)
		{
			return this.rows[row];
		}
		
		Vector2 column(final int col)
		{
			return this.columns[col];
		}

		public Matrix multiply(final Matrix b)
		{
			// Entry (i,j) is row i of this dotted with column j of b. The result is looked up in
			// ALL rather than built, so it is always a shared instance. The eight matrices form
			// the symmetry group of the square, so the product of two of them is found; ROT90
			// times ROT90 gives ROT180.
			return find(row(0).dot(b.column(0)), row(0).dot(b.column(1)), row(1).dot(b.column(0)), row(1).dot(b.column(1)));
		}

		public String toString()
		{
			final StringBuffer s = new StringBuffer("Matrix:\n");
			for (int i = 0; i < this.values.length; i++)
			{
				final double[] a = this.values[i];
				s.append(i).append(": ");
				for (int j = 0; j < a.length; j++)
				{
					s.append(a[j]).append(' ');
				}
				s.append('\n');
			}
			return s.toString();
		}

		Matrix inverseOf()
		{
			return this.inverse;
		}

		public boolean equalsMatrix(final Matrix m)
		{
			// Compares row by row through equalsVector.
			for (int i = 0; i < this.rows.length; i++)
			{
				if (!this.rows[i].equalsVector(m.rows[i]))
				{
					return false;
				}
			}
			return true;
		}
}



	/**
	 * Strategies that set a Graphs' x position with moveX from its current bounds, a rectangle r,
	 * a list of Graphs and a gap s.
	 */
	public abstract static class Aligner
	{
		public static final Aligner CENTER = new Aligner()
	{
		protected void apply(final Graphs a, final List children, final Rectangle2D r,
				final double s)
		{
			// Moves a so its bounds' center x equals r's; a center at 10 with r's at 50 shifts it
			// by 40.
			a.moveX(-a.getBounds().getCenterX() + r.getCenterX());
		}
	};
		public static final Aligner MEDIAN = new Aligner()
{
	protected void apply(final Graphs a, final List children, final Rectangle2D r, final double s)
	{
		final Node2 first = a.toResult().getNode();
		final GraphView item = (GraphView) first.getGraph();
		final double p;
		// The target p is the root x of the middle child, or the mean of the two middle ones for
		// an even count: root xs 0, 30, 60, 90 give (60 + 30) / 2 = 45. An empty list fails on
		// get.
		if (children.size() % 2 == 0)
		{
			// parent is between those two.
			final Graphs n1 = (Graphs) children.get(children.size() / 2);
			final Graphs n2 = (Graphs) children.get(children.size() / 2 - 1);
			p = (n1.getRootX() + n2.getRootX()) / 2;
		}
		else
		{
			p = ((Graphs) children.get(children.size() / 2)).getRootX();
		}
		// Centers the node's box, read from the graph and taken through the inverse transform by
		// NodeSize, on p.
		a.moveX(-new NodeSize(a.getTransform().inverseOf(), item.getNodeBounds(first)).centerX() + p);
	}
};
		public static final Aligner LEFT = new Aligner()
{
protected void apply(final Graphs a, final List children, final Rectangle2D r,
			final double s)
{
	// a's new minX becomes r.minX minus a's bounds width minus s; with r.minX 100, width 40 and s
	// 20 that is 40.
	a.moveX(-a.getMinX() + r.getMinX() - a.getBounds().getWidth() - s);
}
};
		public static final Aligner RIGHT = new Aligner()
{
	protected void apply(final Graphs a, final List children, final Rectangle2D r,
				final double s)
	{
		// a's left edge is placed s past r's right edge.
		a.moveX(-a.getMinX() + (r.getMaxX() + s));
	}
};
		public static final Aligner TOP = new Aligner()
{
	protected void apply(final Graphs a, final List children, final Rectangle2D r,
				final double s)
	{
		// Lines a's left edge up with r's left edge; s is not used.
		a.moveX(-a.getMinX() + r.getMinX());
	}
};
		public static final Aligner BOTTOM = new Aligner()
{
protected void apply(final Graphs a, final List children, final Rectangle2D r,
			final double s)
{
	// a's new minX becomes r.maxX minus a's bounds width.
	a.moveX(-a.getMinX() + r.getMaxX() - a.getBounds().getWidth());
}
};
		public static final Aligner MIDRANGE = new Aligner()
{
protected void apply(final Graphs a, final List children, final Rectangle2D r,
			final double s)
{
	// Ignores the list and r. The span comes from the out-edge targets of a's node in the graph,
	// each box taken through the inverse transform, and a's width is centered on the span's
	// midpoint. With no out-edges the two extremes stay at ±MAX_VALUE, their sum is 0, and a is
	// centered on 0.
	final Matrix m = a.getTransform();
	final Node2 first = a.toResult().getNode();
	final GraphView item = (GraphView) first.getGraph();
	double minPos = Double.MAX_VALUE;
	double maxPos = -Double.MAX_VALUE;
	Edge2 e = first.firstOutEdge();
	while (e != null)
	{
		final Node2 child = e.target();
		final NodeSize si = new NodeSize(m.inverse, item.getNodeBounds(child));
		final double left = si.x();
		if (left < minPos)
		{
			minPos = left;
		}
		if (left + si.width() > maxPos)
		{
			maxPos = left + si.width();
		}
		e = e.nextOutEdge();
	}
	a.moveX(-a.getMinX() + ((minPos + maxPos) / 2 - a.getBounds().getWidth() / 2));
}
};
		
		/**
		 * Lists six of the seven constants; MEDIAN is not among them.
		 */
		public static final Aligner[] VALUES = {CENTER, MIDRANGE, LEFT, TOP, BOTTOM, RIGHT};
		
		final void alignAll(final Graphs a, final List align, final double space)
		{
			// Bounds are computed from the list before apply; for an empty list r sits at
			// (MAX_VALUE, MAX_VALUE) with zero size.
			apply(a, align, boundsOf(align), space);
		}
		/**
		 * Aligns against the bounds of the given nodes.
		 */
		final void align(final Graphs a, final Graphs[] align, final double space)
		{
			alignAll(a, Arrays.asList(align), space);
		}
		
		protected abstract void apply(final Graphs a, final List align, final Rectangle2D b, final double space);
		
		protected static Rectangle2D boundsOf(final List subs)
		{
			
			// Grows a rectangle from MAX_VALUE corners. The first Graphs only sets x and y; later
			// smaller minima widen it so the right and bottom edges stay put, and larger maxima
			// push those edges out. X-ranges [10,30] then [0,15] give x 10, width 20, then x 0,
			// width 30.
			final Rectangle2D.Double r = new Rectangle2D.Double(Double.MAX_VALUE, Double.MAX_VALUE, 0, 0);
			for (final Iterator i = subs.iterator(); i.hasNext();)
			{
				final Graphs no = (Graphs) i.next();
				final double tb = no.getMinX();
				if (tb < r.x)
				{
					if (r.x != Double.MAX_VALUE)
					{
						r.width += r.x - tb;
					}
					r.x = tb;
				}
				final double lr = no.getMinY();
				if (lr < r.y)
				{
					if (r.y != Double.MAX_VALUE)
					{
						r.height += r.y - lr;
					}
					r.y = lr;
				}
				final double rl = no.getMaxX();
				if (rl > r.x + r.width)
				{
					r.width = rl - r.x;
				}
				final double bt = no.getMaxY();
				if (bt > r.y + r.height)
				{
					r.height = bt - r.y;
				}
			}
			return r;
		}
	}

}
