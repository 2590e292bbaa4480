package app.layout;

import app.geometry.Box;
import app.geometry.EdgeBoxSet;
import app.geometry.PathCursor;
import app.geometry.Point2;
import app.geometry.Size;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Node2;
import app.table.LinkedObjectList;
import app.table.Walker;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Abstract view of a graph that provides geometric information on its nodes
 * and edges and supports getting and setting of the bends and points on
 * each edge.
 */
public abstract class GraphView extends Graph2 implements LayoutData
{
    public static boolean tracingEnabled = false;

    /**
     * Constructs an empty graph view.
     */
    public GraphView()
    {
    }

    /**
     * Constructs a graph view for all nodes of the given GraphView.
     */
    public GraphView(GraphView graphView)
    {
        // Covers every node returned by the given view's nodeCursor.
        this(graphView, graphView.nodes());
    }

    /**
     * Constructs a graph view for the nodes of <code>graphView</code>
     * referenced by <code>nodeCursor</code>.
     */
    public GraphView(GraphView graphView, Walker nodeCursor)
    {
        super(graphView, nodeCursor);
    }

    /**
     * Returns the geometric bounds of the given node.
     */
    public abstract NodeBounds getNodeBounds(Node2 n);

    /**
     * Returns the geometric information of the edge bends associated with the
     * given edge.
     */
    public abstract EdgeLayout getEdgeBends(Edge2 e);

    /**
     * Returns the ports of the node.
     */
    public abstract LabelHost[] getNodePorts(Node2 n);

    /**
     * Returns the labels of the edge.
     */
    public abstract LabelItem[] getEdgeLabels(Edge2 e);

    /**
     * Returns the parent node of a node port.
     */
    public abstract Node2 getPortNode(LabelHost nodePort);

    /**
     * Returns the parent edge of an edge label.
     */
    public abstract Edge2 getLabelEdge(LabelItem edgeLabel);

    /**
     * These Object overloads cast. Passing anything but a Node2 or an Edge2 throws
     * ClassCastException.
     */
    public NodeBounds getNodeBoundsValue(Object node)
    {
        return getNodeBounds((Node2)node);
    }

    public EdgeLayout getEdgeRealizer(Object edge)
    {
        return getEdgeBends((Edge2)edge);
    }

    public LabelHost[] getNodePortsValue(Object node)
    {
        return getNodePorts((Node2)node);
    }

    public LabelItem[] getEdgeLabelsValue(Object edge)
    {
        return getEdgeLabels((Edge2)edge);
    }

    /**
     * The center is derived from the upper-left corner. For example, x=10 and width 40 give 30.
     */
    public double getNodeCenterX(Node2 n)
    {
        NodeBounds rc = getNodeBounds(n);
        return rc.getX() + rc.getWidth()/2.0;
    }

    public double getNodeCenterY(Node2 n)
    {
        NodeBounds rc = getNodeBounds(n);
        return rc.getY() + rc.getHeight()/2.0;
    }

    public Point2 getNodeCenter(Node2 n)
    {
        return new Point2(getNodeCenterX(n), getNodeCenterY(n));
    }

    public double getNodeX(Node2 n)
    {
        return getNodeBounds(n).getX();
    }

    public double getNodeY(Node2 n)
    {
        return getNodeBounds(n).getY();
    }

    public Point2 getNodeLocation(Node2 n)
    {
        NodeBounds rc = getNodeBounds(n);
        return new Point2(rc.getX(), rc.getY());
    }

    public double getNodeWidth(Node2 n)
    {
        return getNodeBounds(n).getWidth();
    }

    public double getNodeHeight(Node2 n)
    {
        return getNodeBounds(n).getHeight();
    }

    public Size getNodeSize(Node2 n)
    {
        return new Size(getNodeWidth(n), getNodeHeight(n));
    }

    public Box getNodeFrame(Node2 n)
    {
        return new Box(getNodeLocation(n), getNodeSize(n));
    }

    /**
     * Sets the upper-left corner, not the center, despite the parameter name.
     */
    public void setNodeLocation(Node2 n, Point2 center)
    {
        setNodeLocation(n, center.getX(), center.getY());
    }

    /**
     * Keeps the size and shifts the corner. A center of (100, 50) on a 40x20 node puts the corner
     * at (80, 40).
     */
    public void setNodeCenter(Node2 n, double x, double y)
    {
        NodeBounds rc = getNodeBounds(n);
        rc.setPosition(x - rc.getWidth()/2.0, y - rc.getHeight()/2.0);
    }

    public void setNodeCenter(Node2 n, Point2 center)
    {
        setNodeCenter(n, center.getX(), center.getY());
    }

    public void setNodeSize(Node2 n, double width, double height)
    {
        NodeBounds rc = getNodeBounds(n);
        rc.setSize(width, height);
    }

    public void setNodeSize(Node2 n, Size sz)
    {
        setNodeSize(n, sz.getWidth(), sz.getHeight());
    }

    /**
     * Sets the upper left corner of the node bounds.
     */
    public void setNodeLocation(Node2 n, double x, double y)
    {
        NodeBounds rc = getNodeBounds(n);
        rc.setPosition(x, y);
    }

    /**
     * Moves the node.
     *
     * @param n the node whose position will be changed.
     * @param dx The horizontal distance to move the node.
     * @param dy The vertical distance to move the node.
     */
    public void moveNode(Node2 n, double dx, double dy)
    {
        NodeBounds rc = getNodeBounds(n);
        // A relative move; the size is unchanged.
        rc.setPosition(rc.getX() + dx, rc.getY() + dy);
    }

    /**
     * Retrieves a vector of all bend points describing the edge.
     *
     * @param e edge whose bends will be returned.
     *
     * @return Vector of bend points describing all edge bends of
     * the edge.
     */
    public EdgeBoxSet getEdgeBendPath(Edge2 e)
    {
        // Returns bends only; the endpoints are not included.
        EdgeLayout r = getEdgeBends(e);
        Vector b = new Vector(r.bendCount());
        for(int i = 0; i < r.bendCount(); i++)
            b.addElement(r.getBend(i));
        return new EdgeBoxSet(b);
    } // end of getEdgeBendPath(Edge2)

    /**
     * Retrieves a list of all bend points on the edge.
     *
     * @param e edge whose bends will be returned.
     *
     * @return a list of all bend points describing all edge bends of the edge.
     */
    public LinkedObjectList getEdgeBendList(Edge2 e)
    {
        EdgeLayout r = getEdgeBends(e);
        LinkedObjectList c = new LinkedObjectList();
        for(int i = 0; i < r.bendCount(); i++)
            c.add(r.getBend(i));

        return c;
    } // end of getEdgeBendList(Edge2)

    /**
     * Retrieves a vector of all points describing the edge if it were drawn
     * from source to target.
     *
     * @param e edge whose points will be returned.
     * @return vector of points describing all edge drawing information of
     *	the edge.
     */
    public EdgeBoxSet getEdgePath(Edge2 e)
    {
        // Build vector
        Vector nobVec = new Vector();

        // Absolute endpoints placed around the bends give the full drawn path.
        nobVec.addElement(getEdgeSource(e));

        for(Walker it = getEdgeBendPath(e).cursor();
            it.hasCurrent(); it.advance())
            nobVec.addElement(it.currentValue());

        nobVec.addElement(getEdgeTarget(e));
        return new EdgeBoxSet(nobVec);
    } // end of getEdgePath(Edge2)

    public LinkedObjectList getEdgePathList(Edge2 e)
    {
        LinkedObjectList c = new LinkedObjectList();
        c.add(getEdgeSource(e));

        for(Walker it = getEdgeBendPath(e).cursor();
            it.hasCurrent(); it.advance())
            c.add(it.currentValue());

        c.add(getEdgeTarget(e));
        return c;
    } // end of getEdgePathList(Edge2)

    /**
     * Sets the drawing path of the specified edge. The path includes the source
     * and target node and all the bendpoints between.
     *
     * @param e The edge whose path will be changed.
     * @param p The new path describing the edge.
     *
     * @see Edge2
     */
    public void setEdgePath(Edge2 e, EdgeBoxSet p)
    {
        // p must hold at least two points. The first becomes the source, the last the target, and
        // everything between becomes bends.
        EdgeLayout r = getEdgeBends(e);

        // Erase current bends
        r.clearBends();

        PathCursor pi = p.cursor();
        Point2 t = p.lastPoint();

        // Set the source point
        setEdgeSource(e, pi.getPoint());
        // The loop below stops at the first point identical (==) to the last point, so that object
        // must appear only at the end.
        pi.advance();

        // Add all bends
        for(; pi.currentValue() != t; pi.advance()) {
            Point2 c = pi.getPoint();
            r.addBend(c.getX(), c.getY());
        }

        // Set the target point
        setEdgeTarget(e, t);
    } // end of setEdgePath(Edge2, EdgeBoxSet)

    /**
     * Sets the list of geometric coordinates to be the
     * coordinates used as bend the edge.
     * @param e the edge to be changed.
     * @param p list of points to be placed in the edge.
     */
    public void setEdgePathList(Edge2 e, LinkedObjectList p)
    {
        EdgeLayout r = getEdgeBends(e);

        // Erase current bends
        r.clearBends();

        Walker it = p.cursor();
        // Same layout as setEdgePath: the first element is the source and the last is the target,
        // so p needs at least two entries.
        setEdgeSource(e, (Point2) it.currentValue());

        Point2 t = (Point2) p.last();
        it.advance();

        // Append bends
        for(; it.currentValue() != t; it.advance()) {
            Point2 c = (Point2)it.currentValue();
            r.addBend(c.getX(), c.getY());
        }

        setEdgeTarget(e, t);
    } // end of setEdgePathList(Edge2, LinkedObjectList)

    /**
     * Replaces the bends of the edge with the given points.
     */
    public void setEdgeBendPath(Edge2 e, EdgeBoxSet p)
    {
        // Only bends change; the stored source and target offsets stay as they are.
        EdgeLayout r = getEdgeBends(e);

        // Erase current bends
        r.clearBends();

        // Append bends
        for(PathCursor it = p.cursor(); it.hasCurrent();
            it.advance()) {
            Point2 t = it.getPoint();
            r.addBend(t.getX(), t.getY());
        }
    } // end of setEdgeBendPath(Edge2, EdgeBoxSet)

    /**
     * Replaces the bends of the edge with the given points.
     */
    public void setEdgeBendList(Edge2 e, LinkedObjectList p)
    {
        EdgeLayout r = getEdgeBends(e);

        // Erase current bends
        r.clearBends();

        // Append bends
        for(Walker nob = p.cursor(); nob.hasCurrent();
            nob.advance()) {
            Point2 t = (Point2) nob.currentValue();
            r.addBend(t.getX(), t.getY());
        }
    } // end of setEdgeBendList(Edge2, LinkedObjectList)

    /**
     * Sets the edge source and target positions.
     * Causes no geometric changes to the bend parts of the drawing.
     * @param src the source position to be set for the edge.
     * @param tgt the target position to be set for the edge.
     */
    public void setEdgeEndpoints(Edge2 e, Point2 src, Point2 tgt)
    {
        // Each endpoint is stored relative to its node's current center, so set endpoints after
        // the nodes are placed.
        setEdgeSource(e, src);
        setEdgeTarget(e, tgt);
    } // end of setEdgeEndpoints(Edge2, Point2, Point2)

    /**
     * Returns the raw stored offset from the node center, or null. Unlike getEdgeSource, no
     * conversion is done.
     */
    public Point2 getEdgeSourcePoint(Edge2 e)
    {
        return getEdgeBends(e).getSourcePoint();
    }

    public Point2 getEdgeTargetPoint(Edge2 e)
    {
        return getEdgeBends(e).getTargetPoint();
    }

    /**
     * v is stored as given and later read as an offset from the source node center, not as an
     * absolute point.
     */
    public void setEdgeSourcePoint(Edge2 e, Point2 v)
    {
        getEdgeBends(e).setSourcePoint(v);
    }

    public void setEdgeTargetPoint(Edge2 e, Point2 v)
    {
        getEdgeBends(e).setTargetPoint(v);
    }

    public Point2 getEdgeSource(Edge2 e)
    {
        Point2 p = getEdgeBends(e).getSourcePoint();

        // null means the edge ends at the node center. Otherwise the stored offset is added: a
        // center of (50, 30) with an offset of (10, -5) gives (60, 25).
        if(p == null)

            return getNodeCenter(e.source());

        return new Point2(
            getNodeCenterX(e.source()) + p.getX(),
            getNodeCenterY(e.source()) + p.getY());
    } // end of getEdgeSource(Edge2)

    public Point2 getEdgeTarget(Edge2 e)
    {
        Point2 p = getEdgeBends(e).getTargetPoint();

        if(p == null)
            return getNodeCenter(e.target());
        else {
            return new Point2(
                getNodeCenterX(e.target()) + p.getX(),
                getNodeCenterY(e.target()) + p.getY());
        }
    } // end of getEdgeTarget(Edge2)

    public void setEdgeSource(Edge2 e, Point2 p)
    {
        // The point is stored as an offset from the node center, so moving the node later moves
        // this endpoint with it.
        p = new Point2(p.getX() - getNodeCenterX(e.source()),
                   p.getY() - getNodeCenterY(e.source()));
        getEdgeBends(e).setSourcePoint(p);
    }

    public void setEdgeTarget(Edge2 e, Point2 p)
    {
        p = new Point2(p.getX() - getNodeCenterX(e.target()),
                   p.getY() - getNodeCenterY(e.target()));
        getEdgeBends(e).setTargetPoint(p);
    }

    /**
     * Returns a new list of the edges of this graph.
     *
     * @return the list of edges.
     */
    public EdgeList getNewNodeIterator()
    {
        return new EdgeList(edges());
    } // end of getNewNodeIterator()

    /**
     * Calculates the smallest rectangle that encloses all nodes and edge bends
     * of the graph.
     *
     * @return <code>java.awt.Rectangle</code> describing the smallest bounding
     * box
     */
    public Rectangle getBoundingRectangle()
    {
        // Traverse all nodes
        double xCoord = Double.MAX_VALUE;
        // These are sentinels. On an empty graph they survive, and the int casts give x and y of
        // Integer.MAX_VALUE with width and height of Integer.MIN_VALUE, because the difference
        // overflows to negative infinity.
        double yCoord = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;

        for(Cursor2 n = nodes(); n.hasCurrent(); n.advance()) {
            // Get the node extents
            Point2 pos = getNodeLocation(n.current());
            Size size = getNodeSize(n.current());

            // Update min and max rectangle values

            xCoord = Math.min(pos.getX(), xCoord);
            yCoord = Math.min(pos.getY(), yCoord);
            xMax = Math.max(pos.getX() + size.getWidth(), xMax);
            yMax = Math.max(pos.getY() + size.getHeight(), yMax);
        }

        // Include all edges
        for(EdgeCursor2 e = edges(); e.hasCurrent(); e.advance()) {
            // Only bends are counted, not edge endpoints, so an endpoint lying outside every node
            // box can fall outside the result.
            for(Walker bn = getEdgeBendPath(e.current()).
                    cursor(); bn.hasCurrent(); bn.advance()) {
                // Get the bend position
                Point2 pos = (Point2) bn.currentValue();

                // Update min and max rectangle values

                xCoord = Math.min(pos.getX(), xCoord);
                yCoord = Math.min(pos.getY(), yCoord);
                xMax = Math.max(pos.getX(), xMax);
                yMax = Math.max(pos.getY(), yMax);
            }
        }

        // Each value is cast separately and truncated toward zero. For example, x running from 0.6
        // to 10.4 gives x 0 and width 9.
        return new Rectangle((int)xCoord, (int)yCoord, (int)(xMax - xCoord),
                             (int)(yMax - yCoord));
    } // end of getBoundingRectangle()
}
