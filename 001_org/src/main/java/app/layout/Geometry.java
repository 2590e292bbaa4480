/*
 * Static helpers that read and change graph geometry through a GraphView: they measure edge paths,
 * move or reset nodes and edges, compute bounding boxes, clip edge paths at node boxes, route
 * parallel edges and self-loops, round coordinates and pack rectangles into rows or grids. Many
 * methods that take a cursor advance it to its end, so a caller that reuses a cursor must rewind
 * it first, as boundsWithLabels does. Edge clipping runs from edgePath through
 * createPathWithMargin down to computeLineRectIntersection, and trimEdgeEnds writes the clipped
 * points back to the edge. Rectangle packing runs from packRectangles into packRectanglesMode,
 * which hands nearly uniform boxes to gridArrange and otherwise fills rows under a growing width
 * limit, rewriting the frames of the passed rectangles in place.
 */
package app.layout;

import app.geometry.Box;
import app.geometry.Line;
import app.geometry.Offset;
import app.geometry.Point2;
import app.geometry.Size;
import app.geometry.EdgeBoxSet;
import app.table.Edge2;
import app.table.Node2;
import app.table.EdgeCursor2;
import app.table.ListCell;
import app.table.Cursor2;
import app.table.Walker;
import app.table.LinkedObjectList;
import app.table.EdgeList;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 *	Collection of geometry computations and utility functions for graph layouts.
 */
public class Geometry {
	// row alignments used by packRectanglesMode
	public static final int ALIGN_LEFT   = 1;
	public static final int ALIGN_RIGHT  = 2;
	public static final int ALIGN_JUSTIFY= 3;
	public static final int ALIGN_CENTER = 4;

	/**
	 * Added before flooring in roundValue so that values round half up.
	 */
	private static final double HALF = 0.5;

	/**
	 * One shared empty bend path that every reset method passes to setEdgeBendPath, for any number
	 * of edges.
	 */
	private static final EdgeBoxSet EMPTY_PATH = new EdgeBoxSet();
	/**
	 * Written as both the source and the target point when edge ends are reset.
	 */
	private static final Point2 ZERO_POINT = Point2.ORIGIN;

    /**
     * Straight-line distance between the two node centers, with no regard to how the edge between
     * them is routed.
     */
    public static double distanceBetweenNodes(GraphView graph, Node2 source, Node2 target) {
      return Point2D.distance(graph.getNodeCenterX(source), graph.getNodeCenterY(source),
        graph.getNodeCenterX(target), graph.getNodeCenterY(target));
    }

   /**
    * Returns the length of the edge path from the source point over all bends to the target point.
    */
   public static double edgeLength(GraphView graph, Edge2 edge) {
		// Sums the segment lengths while x0 and y0 track the end of the previous segment, for
		// example source (0,0), bend (3,4) and target (3,10) give 5 + 6 = 11.
		double totalLength = 0.0D;
		Point2 sourcePoint = graph.getEdgeSource(edge);
		double x0 = sourcePoint.x;
		double y0 = sourcePoint.y;
		EdgeLayout realizer = graph.getEdgeBends(edge);

		for (int i = 0; i < realizer.bendCount(); i++) {
			Point2 bend = realizer.getBend(i);
			double bx = bend.x;
			double by = bend.y;
			double segmentLen = Point2D.distance(x0, y0, bx, by);
			totalLength = totalLength + segmentLen;
			x0 = bx; y0 = by;
		}

		Point2 targetPoint = graph.getEdgeTarget(edge);
		double endX = targetPoint.x;
		double endY = targetPoint.y;

		double segmentLen = Point2D.distance(x0, y0, endX, endY);
		return totalLength + segmentLen;
	}

   /**
    * Reverses path from source to target
    */
   public static void reversePath(EdgeLayout realizer) {
      Point2 s, t ;

      if (realizer.bendCount() > 0) {
         // The bends are copied in reverse order before clearBends, because clearing first would
         // lose them; they are then added back from the copy.
         List bendsReversed = new ArrayList(realizer.bendCount());
         for(int i=realizer.bendCount()-1; 0 <= i ; i--)
            bendsReversed.add(realizer.getBend(i));
         realizer.clearBends();
         for (int i = 0; i < bendsReversed.size(); i++) {
            Point2 p = (Point2) bendsReversed.get(i);
            realizer.addBend(p.getX(), p.getY());
         }
      }

      // The end points are swapped after the bends, so that the path runs from the old target to
      // the old source.
      s = realizer.getSourcePoint();
      t = realizer.getTargetPoint();
      realizer.setSourcePoint(t);
      realizer.setTargetPoint(s);
   }

   public static void resetAllBends(GraphView graph) {
		resetBends(graph, true);
	}

	public static void resetBends(GraphView graph, boolean forceEdgeResets) {
	    EdgeCursor2 edges;
		// When forced, each edge also loses its source and target points; otherwise only the bend
		// path is emptied.
		if (forceEdgeResets) {
			for (edges = graph.edges(); edges.hasCurrent(); edges.advance()) {
				Edge2 current = edges.current();
				graph.setEdgeSourcePoint(current, ZERO_POINT);
				graph.setEdgeTargetPoint(current, ZERO_POINT);
				graph.setEdgeBendPath(current, EMPTY_PATH);
			}
			// Returns here so that the bends-only loop below does not run a second time.
			return;
		}
		for(edges=graph.edges();edges.hasCurrent();edges.advance()){
			graph.setEdgeBendPath(edges.current(), EMPTY_PATH);
		}
	}

	/**
	 * Does for one edge what resetBends does for every edge when forced: both end points go to
	 * ZERO_POINT and the bends are emptied.
	 */
	public static void resetEdge(GraphView graph, Edge2 edge){
		graph.setEdgeSourcePoint(edge, ZERO_POINT);
		graph.setEdgeTargetPoint(edge, ZERO_POINT);
		graph.setEdgeBendPath(edge, EMPTY_PATH);
	}

	public static void removeAllRedundantBends(GraphView graph){
		for(EdgeCursor2 edges=graph.edges();edges.hasCurrent();edges.advance())
			removeRedundantBends(graph, edges.current());
	}

	public static void removeRedundantBends(GraphView graph, Edge2 edge){
		EdgeLayout realizer = graph.getEdgeRealizer(edge);
		// Set when some bend equals the point just before it, where the point before the first
		// bend is the edge source.
		boolean duplicateStart=false;
		Point2 prev = graph.getEdgeSource(edge);

		// An edge without bends has nothing to remove.
		if(realizer.bendCount()<=0)return;
		// Stops at the first duplicate. If no duplicate is found, prev ends as the last bend, so
		// the test below can compare it with the target.
		for(int i=0;i<realizer.bendCount();i++){
			Point2 bend = realizer.getBend(i);
			if(prev.equals(bend)) {
				duplicateStart=true;
				break;
			}
			prev=bend;
		}
		// The list is rebuilt only if a bend repeats its predecessor or the last bend sits on the
		// target point.
		if (duplicateStart || prev.equals(graph.getEdgeTarget(edge))) {
			LinkedObjectList bends = graph.getEdgeBendList(edge);
			// prev starts at the first bend value, and the walk below begins with the cell after
			// it.
			prev = (Point2)(bends.firstCell().getValue());
			// drop every point equal to its predecessor, the last point is kept
			for(ListCell nd=bends.firstCell().getLeft();nd!=bends.lastCell();nd=nd.getLeft()){
				if(nd.getValue().equals(prev)) bends.removeCell(nd);
				prev=(Point2)(nd.getValue());
			}
			// The edited list is written back, so any removals reach the edge.
			graph.setEdgeBendList(edge, bends);
		}
	}

	public static void moveEdgeBends(GraphView graph, Edge2 edge, double dx, double dy) {
		EdgeLayout realizer = graph.getEdgeRealizer(edge);
		// Only bend points shift. Source and target points are not touched here, and the loop
		// order does not change the result.
		for(int i=realizer.bendCount()-1;i>=0;i--){
			Point2 point = realizer.getBend(i);
			realizer.setBend(i, point.x + dx, point.y + dy);
		}
	}

	/**
	 * Does the same as moveEdgeBends for each edge, leaving the cursor at its end.
	 */
	public static void moveEdgesBy(GraphView graph, EdgeCursor2 edges, double dx, double dy) {
	    while(edges.hasCurrent()){
			EdgeLayout realizer = graph.getEdgeRealizer(edges.current());
			for(int i=realizer.bendCount()-1;i>=0;i--){
				Point2 point = realizer.getBend(i);
				realizer.setBend(i, point.x + dx, point.y + dy);
			}
			edges.advance();
	    }
	}

	/**
	 * Shifts the position of the bounds returned by getNodeBoundsValue and keeps its width and
	 * height.
	 */
	public static void moveNodeBy(GraphView graph, Node2 node, double dx, double dy) {
        NodeBounds bounds = graph.getNodeBoundsValue(node);
        bounds.setPosition(bounds.getX() + dx, bounds.getY() + dy);
	}

	public static void moveNodesBy(GraphView graph, Cursor2 nodes, double dx, double dy) {
		while(nodes.hasCurrent()){
			NodeBounds bounds = graph.getNodeBoundsValue(nodes.current());
			bounds.setPosition(bounds.getX() + dx, bounds.getY() + dy);
			nodes.advance();
		}
	}

	public static void moveEdgesWithNodes(GraphView graph, EdgeCursor2 edges, double dx, double dy) {
		// The set makes a node that is shared by several edges move only once. Two edges a-b and
		// b-c move a, b and c each by (dx, dy) a single time.
		Set endNodes = new HashSet();
		while(edges.hasCurrent()) {
			Edge2 current = edges.current();
			endNodes.add(current.source());
			endNodes.add(current.target());
			moveEdgeBends(graph, current, dx, dy);
			edges.advance();
		}
		for (Object node : endNodes) {
			moveNodeBy(graph, (Node2) node, dx, dy);
		}
	}

    /**
     * Nodes move first. Afterwards the bends of an edge move only when both its end nodes were
     * moved, so an edge with one moved end keeps its bends where they are.
     */
    public static void moveNodesWithEdges(GraphView graph, Cursor2 nodes, double dx, double dy) {
		Set endNodes = new HashSet();
		while(nodes.hasCurrent()) {
	    	moveNodeBy(graph, nodes.current(), dx, dy);
			endNodes.add(nodes.current());
			nodes.advance();
		}
		// Scans every edge of the graph, not just edges incident to the moved nodes.
		for(EdgeCursor2 edges=graph.edges();edges.hasCurrent();edges.advance()){
			Edge2 edge = edges.current();
			if (endNodes.contains(edge.source()) && endNodes.contains(edge.target())) {
				moveEdgeBends(graph, edge, dx, dy);
			}
		}
	}

	/**
	 * Both helpers below mark an empty input with a negative width. The non-empty side is then
	 * returned alone, and if both are empty the empty edge result is returned. Both cursors are
	 * left at their ends.
	 */
	public static Rectangle2D boundsOfNodesAndEdges(GraphView graph, Cursor2 nodes,
													EdgeCursor2 edges){
		Rectangle2D nodebounds = nodeBounds(graph, nodes);
		Rectangle2D edgebounds = edgeBounds(graph, edges);
		if (nodebounds.getWidth() < 0) {
			return edgebounds;
		} else if (edgebounds.getWidth() < 0) {
			return nodebounds;
		} else {
			nodebounds.add(edgebounds);
			return nodebounds;
		}
	}

	public static Rectangle2D nodeBounds(GraphView graph, Cursor2 nodes){
		if (!nodes.hasCurrent()) {
			// A width and height of -1 mark the result as empty for boundsOfNodesAndEdges.
			return new Rectangle2D.Double(0.0D, 0.0D, -1.0D, -1.0D);
		} else {
			// Starts from extreme values, so the first node always sets all four bounds.
			double minx = Double.MAX_VALUE;
			double miny = Double.MAX_VALUE;
			double maxx = -Double.MAX_VALUE;
			double maxy = -Double.MAX_VALUE;
			while(nodes.hasCurrent()) {
		    	NodeBounds bounds = graph.getNodeBounds(nodes.current());
		    	minx = Math.min(minx, bounds.getX());
		    	miny = Math.min(miny, bounds.getY());
		    	maxx = Math.max(maxx, bounds.getX() + bounds.getWidth());
		    	maxy = Math.max(maxy, bounds.getY() + bounds.getHeight());
				nodes.advance();
			}
			return new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
		}
	}

	public static Rectangle2D edgeBounds(GraphView graph, EdgeCursor2 edges){
		if (!edges.hasCurrent()) {
			return new Rectangle2D.Double(0.0D, 0.0D, -1.0D, -1.0D);
		} else {
			// Seeded with the first edge's source point instead of extreme values. That point lies
			// inside the final box anyway.
			Point2 source = graph.getEdgeSource(edges.current());
			double minx, miny, maxx, maxy;
			maxx = minx = source.x;
			maxy=miny=source.y;
			while(edges.hasCurrent()){
				Edge2 edge = edges.current();
				EdgeLayout realizer = graph.getEdgeBends(edge);
				// Bends, source and target of every edge all widen the box, so the result covers
				// each full polyline.
				for(int i=realizer.bendCount()-1;i>=0;i--){
					Point2 bend = realizer.getBend(i);
					minx = Math.min(minx, bend.x);
					maxx = Math.max(maxx, bend.x);
					miny = Math.min(miny, bend.y);
					maxy = Math.max(maxy, bend.y);
				}
				source = graph.getEdgeSource(edge);
				minx = Math.min(minx, source.x);
				maxx = Math.max(maxx, source.x);
				miny = Math.min(miny, source.y);
				maxy = Math.max(maxy, source.y);
				Point2 target = graph.getEdgeTarget(edge);
				minx = Math.min(minx, target.x);
				maxx = Math.max(maxx, target.x);
				miny = Math.min(miny, target.y);
				maxy = Math.max(maxy, target.y);
				edges.advance();
			}
			return new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
		}
	}

	public static Rectangle2D boundsWithLabels(GraphView graph, Cursor2 nodes, EdgeCursor2 edges, boolean includeLabels) {
		Rectangle2D result = boundsOfNodesAndEdges(graph, nodes, edges);

		// Label boxes only widen the result; they never shrink it.
		if(includeLabels){
			Point2 position;
			// The cursors were run to their end by boundsOfNodesAndEdges, so they are rewound
			// before the second pass.
			for(nodes.rewind();nodes.hasCurrent();nodes.advance()){
				LabelHost[] ports = graph.getNodePorts(nodes.current());
				NodeBounds nodeBounds = graph.getNodeBounds(nodes.current());
				if(ports!=null&&ports.length>0)
				  for(int i=0;i<ports.length;i++){
					LabelPlacementStrategy strategy = ports[i].getPlacementStrategy();
					Box box = ports[i].getBounds();
					Size slot = new Size(box.width, box.height);
					// The strategy places the label's width and height against the node bounds.
					// Both the top-left and the bottom-right corner of that placed box are added
					// to the result.
					position = strategy.computeLabelPosition(slot, nodeBounds, ports[i].getValue());
					result.add(position.x, position.y);
					result.add(position.x+slot.width, position.y+slot.height);
				}
			}

			for(edges.rewind();edges.hasCurrent();edges.advance()){
				LabelItem[] labels = graph.getEdgeLabels(edges.current());
				EdgeLayout realizer = graph.getEdgeRealizer(edges.current());
				NodeBounds sourceBounds = graph.getNodeBoundsValue(edges.current().source());
				NodeBounds targetBounds = graph.getNodeBoundsValue(edges.current().target());

				if(labels!=null&&labels.length>0){
				  for(int i=0;i<labels.length;i++){
					LabelFactory factory = labels[i].getFactory();
					Box box = labels[i].getBounds();
					Size slot = new Size(box.width, box.height);
					// Edge labels are placed from the edge route and both end-node bounds, then
					// added to the result by their two corners in the same way as port labels.
					position = factory.computeLabelPosition(slot, realizer, sourceBounds, targetBounds,
												   labels[i].getValue());
					result.add(position.x,position.y);
					result.add(position.x+slot.width, position.y+slot.height);
				  }
				}
			}
		}
		return result;
	}

	/**
	 * Resets only the end points; bends stay as they are.
	 */
	public static void resetAllEdgeEnds(GraphView graph) {
		Point2 pZero = ZERO_POINT;
		for(EdgeCursor2 edges=graph.edges();edges.hasCurrent();edges.advance()){
			graph.setEdgeSourcePoint(edges.current(), pZero);
			graph.setEdgeTargetPoint(edges.current(), pZero);
		}
	}

	/**
	 * Clips with zero margin, so the path is cut exactly at the node boundaries.
	 */
	public static EdgeBoxSet createEdgePath(EdgeLayout realizer,
								NodeBounds a, NodeBounds b){
		return createPathWithMargin(realizer, a, b, 0.0);
	}

	public static EdgeBoxSet edgePath(GraphView graph, Edge2 edge) {
		return createEdgePath(graph.getEdgeBends(edge),
									graph.getNodeBounds(edge.source()),
									graph.getNodeBounds(edge.target()));
	}

	/**
	 * Returns the absolute path from source to target clipped at the two node boxes, each grown by
	 * margin on every side. If all points lie inside the source box the result is empty. If the
	 * path never enters the target box it ends at its last point.
	 */
	public static EdgeBoxSet createPathWithMargin(EdgeLayout realizer,
											NodeBounds sourceBounds,
											NodeBounds targetBounds,
											double margin){

		// The grown box moves margin to the left and up, and grows by 2 times margin in width and
		// height. A node (10,10,20,20) with margin 5 becomes (5,5,30,30).
		Point2 pSource = new Point2(sourceBounds.getX() - margin, sourceBounds.getY() - margin);
		Size sSource = new Size(sourceBounds.getWidth()+2.0*margin, sourceBounds.getHeight()+2.0*margin);
		Point2 pTarget = new Point2(targetBounds.getX() - margin, targetBounds.getY() - margin);
		Size sTarget = new Size(targetBounds.getWidth()+2.0*margin, targetBounds.getHeight()+2.0*margin);

		Vector points = new Vector(realizer.bendCount()+2);
		// The margin cancels here: x - margin + (w + 2*margin)/2 = x + w/2. The stored source
		// point is therefore read as an offset from the node center. The target point on the next
		// line is read the same way.
		points.addElement(new Point2(realizer.getSourcePoint().getX() + pSource.getX() + sSource.getWidth() / 2.0,
									 realizer.getSourcePoint().getY() + pSource.getY() + sSource.getHeight() / 2.0));

		for(int k=0;k<realizer.bendCount();k++)
			points.addElement(realizer.getBend(k));
		points.addElement(new Point2(realizer.getTargetPoint().getX() + pTarget.getX() + sTarget.getWidth() / 2.0,
									 realizer.getTargetPoint().getY() + pTarget.getY() + sTarget.getHeight() / 2.0));

		Vector adjustedPoints = new Vector();
		int l=0;
		// skip the points inside the source box
		while(isPointInRect(pSource, sSource, (Point2)points.elementAt(l))){
			l++;
			// Every point lies inside the source box, so no part of the path is outside it.
			if(l==points.size())
				return new EdgeBoxSet();
		}
		// Adds where the segment from the last point inside the source box to the first point
		// outside it leaves the box.
		if(l>0)
			adjustedPoints.addElement(lineRectIntersection(pSource, sSource,
					(Point2)points.elementAt(l-1), (Point2)points.elementAt(l)));
		// take the points up to the first one inside the target box
		while(!isPointInRect(pTarget, sTarget, (Point2)points.elementAt(l))){
			adjustedPoints.addElement(points.elementAt(l));
			l++;
			// No point falls inside the target box, so the points gathered so far are returned.
			if(l==points.size())
				return new EdgeBoxSet(adjustedPoints);
		}
		// The entry point is found by walking from the first point inside the target box toward
		// the last point kept. If l is still 0, the first point was already outside the source box
		// and inside the target box, and the unclipped list is used.
		if(l>0)
			adjustedPoints.addElement(lineRectIntersection(pTarget, sTarget,
					(Point2)points.elementAt(l), (Point2)adjustedPoints.lastElement()));
		else
			adjustedPoints = points;
		return new EdgeBoxSet(adjustedPoints);
	}

	public static boolean isPathClear(GraphView graph, Edge2 edge) {
		return isPathClear(graph.getEdgeBends(edge),
						   graph.getNodeBounds(edge.source()),
						   graph.getNodeBounds(edge.target()), 0.0);
	}

//  Returns true if at least one point of the path lies outside the source box
//  and at least one point lies outside the target box.
	public static boolean isPathClear(EdgeLayout realizer, NodeBounds a,
									NodeBounds b, double margin){
		// Builds the same grown boxes and absolute end points as createPathWithMargin.
		Point2 pSource = new Point2(a.getX() - margin, a.getY() - margin);
		Size sSource = new Size(a.getWidth()+2.0*margin, a.getHeight()+2.0*margin);
		Point2 pTarget = new Point2(b.getX() - margin, b.getY() - margin);
		Size sTarget = new Size(b.getWidth()+2.0*margin, b.getHeight()+2.0*margin);

		Vector points = new Vector(realizer.bendCount()+2);
		Point2 point2 = new Point2(realizer.getSourcePoint().getX() + pSource.getX() + sSource.getWidth() / 2.0,
								   realizer.getSourcePoint().getY() + pSource.getY() + sSource.getHeight() / 2.0);
		points.addElement(point2);
		for(int x=0;x<realizer.bendCount();x++)
			points.addElement(realizer.getBend(x));
		point2 = new Point2(realizer.getTargetPoint().getX() + pTarget.getX() + sTarget.getWidth() / 2.0,
								   realizer.getTargetPoint().getY() + pTarget.getY() + sTarget.getHeight() / 2.0);
		points.addElement(point2);
		Point2 first=(Point2)points.firstElement();
		Point2 last=(Point2)points.lastElement();

		// A box center is added only when the matching end point lies outside its own box. The
		// added center can itself count below as a point outside the other box.
		if(!isPointInRect(pSource, sSource, first))
		/* start the path at the center of the source box */
			points.insertElementAt(new Point2(pSource.getX() + sSource.getWidth() / 2.0,
												pSource.getY() + sSource.getHeight() / 2.0), 0);
		if(!isPointInRect(pTarget, sTarget, last)) points.addElement(new Point2(pTarget.getX() + sTarget.getWidth() / 2.0,
									pTarget.getY() + sTarget.getHeight() / 2.0));

		// Each point is tested against both boxes independently, so one point can satisfy both
		// flags.
		boolean hasOneNOTInSource = false,hasAtLeastOneNOTInTarget = false;
		for(int s=0;s<points.size();s++){
			first = (Point2)points.elementAt(s);
			if(!isPointInRect(pSource, sSource, first))
				hasOneNOTInSource= true;
			if(!isPointInRect(pTarget, sTarget, first))
				hasAtLeastOneNOTInTarget= true;
		}
		return hasOneNOTInSource&&hasAtLeastOneNOTInTarget;
	}

	public static void rerouteAllEdges(GraphView graph) {
		for(EdgeCursor2 edges=graph.edges();edges.hasCurrent();edges.advance())
		  trimEdgeEnds(graph, edges.current());
	}

	/**
	 * The first clipped point becomes the new source, the last becomes the new target, and the
	 * points between them become the bends. An empty clipped path leaves the edge as it was.
	 */
	public static void trimEdgeEnds(GraphView graph, Edge2 edge) {
		Vector points = edgePath(graph, edge).getPoints();
		if(points.isEmpty())
		  return;
		graph.setEdgeSource(edge, (Point2)points.elementAt(0));
		graph.setEdgeTarget(edge, (Point2)points.elementAt(points.size()-1));
		// The last element is removed before the first, so its index is still valid when it is
		// taken out.
		points.removeElementAt(points.size() - 1);points.removeElementAt(0);
		  graph.setEdgeBendPath(edge, new EdgeBoxSet(points));
	}

	/**
	 * Writes one "X: .. Y: .." line per bend. End points are not included.
	 */
	public static String formatBends(GraphView graph,Edge2 edge){
		StringBuffer text = new StringBuffer();
		EdgeBoxSet boxset= graph.getEdgeBendPath(edge);
		for(Walker w = boxset.cursor();w.hasCurrent();w.advance()){
			Point2 p = (Point2)w.currentValue();
			text.append("X: "+p.getX()+" Y: "+p.getY()+"\n");
		}
		return text.toString();
	}

	/**
	 * Size and location are rounded separately, each with roundValue.
	 */
	public static void roundNodePosition(GraphView view, Node2 node) {
		view.setNodeSize(node, roundSize(view.getNodeSize(node)));
		view.setNodeLocation(node, roundPoint(view.getNodeLocation(node)));
	}

	public static void roundEdgeBends(GraphView view, Edge2 edge) {
		Vector points = view.getEdgeBendPath(edge).getPoints();
		Vector res = new Vector(points.size());
		// Runs once for each bend, rounding every point in order.
		for(int i=0;true;i++){
			if(i<points.size())
				 res.addElement(roundPoint((Point2)points.elementAt(i)));
			else break;
		}
		view.setEdgeBendPath(edge, new EdgeBoxSet(res));
		view.setEdgeSourcePoint(edge,roundPoint(view.getEdgeSourcePoint(edge)));
		view.setEdgeTargetPoint(edge,roundPoint(view.getEdgeTargetPoint(edge)));
	}

	/**
	 * Edges are rounded before nodes; the two passes do not read each other's values.
	 */
	public static void roundAllPositions(GraphView graph) {
		for(EdgeCursor2 edges=graph.edges();edges.hasCurrent();edges.advance())
			roundEdgeBends(graph, edges.current());
		for(Cursor2 nodes=graph.nodes();nodes.hasCurrent();nodes.advance())
			roundNodePosition(graph, nodes.current());
	}

	/**
	 * Plain parallel copy: no extra end bends and no end shift.
	 */
	public static void routeParallelEdge(GraphView graph, Edge2 reference, Edge2 edge, double distance) {
		routeParallelEdge(graph, reference, edge, distance, false, 0.0, 0.0);
	}

	/**
	 * Routes edge parallel to the path of reference at the given distance. If bendEnds is set,
	 * an extra bend is added at each end, shifted along the end segment by endDistance
	 * plus endRatio times the segment length.
	 */
	public static void routeParallelEdge(GraphView graph, Edge2 reference, Edge2 edge, double distance,
										 boolean bendEnds, double endDistance, double endRatio) {
		// The array is sized for the full path. After the copy, n of its slots hold points.
		int count = graph.getEdgePath(reference).pointCount();
		Point2[] points = new Point2[count];
		int n = 0;
		// copy the path without consecutive duplicates
		for(Walker w = graph.getEdgePath(reference).cursor();w.hasCurrent();w.advance()){
			Point2 p = (Point2)w.currentValue();
			// Dropping repeated consecutive points keeps every direction vector below non-zero.
			if(n<=0||!p.equals(points[n-1])){
				points[n] = new Point2(p.getX(), p.getY());
				n++;
			}
		}
		count = n;
		// A path with fewer than two distinct points has no direction to offset from.
		if(count<2) return;

		LinkedObjectList bends = new LinkedObjectList();
		// The normal of the first segment, scaled to distance, gives the sideways offset at the
		// start.
		Offset firstDirection = new Offset(points[1], points[0]);
		Offset normal = Offset.orthogonal(firstDirection);
		normal.scale(distance);
		Offset.translate(points[0], normal);
		Point2 start;
		if(bendEnds){
			Offset shift = new Offset(firstDirection);
			double length = shift.length();
			// Scaling by (endRatio*length + endDistance)/length sets the shift along the first
			// segment to that length. With length 100, endRatio 0.1 and endDistance 5, the extra
			// bend lies 15 along the segment plus the sideways normal.
			shift.scale((endRatio * length + endDistance) / length);
			shift.add(normal);
			bends.add(Offset.translate(points[0], shift));
			start = points[0];
		}else{
			start = Offset.translate(points[0], normal);
		}
		Point2 segmentEnd = Offset.translate(points[1], normal);
		// The offset first segment is the starting line for the corner intersections below.
		Line previous = new Line(Offset.translate(points[0], normal), segmentEnd);
		// bends lie where the shifted consecutive segments cross
		for(int i=1;i<count-1;i++){
			Offset segmentNormal = Offset.orthogonal(new Offset(points[i+1], points[i]));
			segmentNormal.scale(distance);
			Point2 from = Offset.translate(points[i], segmentNormal);
			Point2 to = Offset.translate(points[i+1], segmentNormal);
			Line next = new Line(from, to);
			Point2 crossing = Line.intersect(previous, next);
			// When Line.intersect returns null, no bend is added for that corner.
			if(crossing!=null)
				bends.add(crossing);
			previous = next;
		}
		// The last segment's direction gives both the end normal and, with bendEnds, the end
		// shift.
		Offset lastDirection = new Offset(points[count-1], points[count-2]);
		Point2 end;
		if(bendEnds){
			Offset shift = new Offset(lastDirection);
			Offset lastNormal = Offset.orthogonal(lastDirection);
			lastNormal.scale(distance);
			double length = shift.length();
			// Dividing by -length makes the shift point back along the last segment by
			// endRatio*length + endDistance.
			shift.scale((endRatio * length + endDistance) / -length);
			lastNormal.add(shift);
			bends.add(Offset.translate(points[count-1], lastNormal));
			end = points[count-1];
		}else{
			Offset lastNormal = Offset.orthogonal(lastDirection);
			lastNormal.scale(distance);
			end = Offset.translate(points[count-1], lastNormal);
		}
		// When both edges share a source, the route is used as built. Otherwise the bends are
		// reversed and the end points swapped, so the route follows the edge's own direction.
		if(reference.source().equals(edge.source())){
			graph.setEdgeBendList(edge, bends);
			graph.setEdgeEndpoints(edge, start, end);
			return;
		}
		bends.reverse();
		graph.setEdgeBendList(edge, bends);
		graph.setEdgeEndpoints(edge, end, start);
	}

	public static void routeParallelEdges(GraphView graph, Edge2 reference, EdgeList edges, double distance) {
		routeParallelEdges(graph, reference, edges, distance, false, false, 0.0, 0.0);
	}

	public static void routeParallelEdges(GraphView graph, Edge2 reference, EdgeList edges, double distance,
										  boolean balanced, boolean bendEnds, double endDistance, double endRatio) {
		// The offsets alternate sides and grow outwards. For distance d the sequence is d, -d, 2d,
		// -2d, 3d: current is made more negative by d only while it is negative, and is then
		// negated.
		double current = distance;
		double shift = 0.0;
		// With balanced and an odd count, every offset moves by -d/2. Three edges get 0.5d, -1.5d
		// and 1.5d, and the reference below moves to -0.5d, so the four paths lie d apart and
		// centered on the old reference line.
		if(balanced&&edges.size()%2==1)
			shift -= distance * 0.5;
		// alternate sides of the reference, moving outwards
		for(EdgeCursor2 c = edges.cursor();c.hasCurrent();c.advance()){
			routeParallelEdge(graph, reference, c.current(), current + shift, bendEnds, endDistance, endRatio);
			if(current<0.0)
				current -= distance;
			current = -current;
		}
		// The reference is rerouted last, so the edges above are all offset from its original
		// path.
		if(balanced&&edges.size()%2==1)
			routeParallelEdge(graph, reference, reference, -distance * 0.5, bendEnds, endDistance, endRatio);
	}

	/**
	 * Lays three bends around the node's location corner, 20 units out: (x+w/4, y-20), (x-20,
	 * y-20) and (x-20, y+h/4). Both ends are set to (x+w/4, y+h/4).
	 */
	public static void createSelfLoop(GraphView graph, Edge2 edge){
		Vector res = new Vector();
		Point2 point = graph.getNodeLocation(edge.source());
		Size size = graph.getNodeSize(edge.source());
		Point2 center = new Point2(point.getX() + size.getWidth() / 4.0,
								   point.getY() + size.getHeight() / 4.0);

		res.addElement(new Point2(point.getX() + size.getWidth() / 4.0, point.getY() - 20.0));
		res.addElement(new Point2(point.getX() - 20.0, point.getY() - 20.0));
		res.addElement(new Point2(point.getX() - 20.0, point.getY() + size.getHeight() / 4.0));

		graph.setEdgeBendPath(edge,  new EdgeBoxSet(res));
		graph.setEdgeSource(edge, center);
		graph.setEdgeTarget(edge, center);
	}

	/**
	 * Gives target the reverse of source's route: target's source takes source's target point and
	 * the reverse, and the bends run backwards.
	 */
	public static void copyEdgeLayout(GraphView graph, Edge2 target,Edge2 source) {
		graph.setEdgeSource(target, graph.getEdgeTarget(source));
		graph.setEdgeTarget(target, graph.getEdgeSource(source));
		// The list that is reversed comes from copy(), not from source's own bend path.
		Vector bends = graph.getEdgeBendPath(source).copy().getPoints();
		Collections.reverse(bends);
		graph.setEdgeBendPath(target, new EdgeBoxSet(bends));
	}

	/**
	 * Writes one line per node: the node's string form, followed by its location.
	 */
	public static String formatNodePositions(GraphView graph){
		StringBuffer text = new StringBuffer("Node Positions:\n");
		for(Cursor2 c = graph.nodes();c.hasCurrent();c.advance())
			text.append(c.current()+" "+
						graph.getNodeLocation(c.current())+"\n");
		return text.toString();
	}

	/**
	 * Places every node at the origin. resetAllBends then forces each edge's end points to
	 * ZERO_POINT and empties its bends.
	 */
	public static void clearNodePositions(GraphView graph){
		for(Cursor2 c = graph.nodes();c.hasCurrent();c.advance())
			graph.setNodeLocation(c.current(), new Point2(0, 0));
		resetAllBends(graph);
	}

	/**
	 * Edges of the box count as inside, so a point exactly on the border is inside.
	 */
	private static boolean isPointInRect(Point2 topLeft, Size size, Point2 point){
		return point.x >= topLeft.x && point.y >= topLeft.y
			&& point.x <= topLeft.x + size.getWidth()
			&& point.y <= topLeft.y + size.getHeight();
	}

	/**
	 * Passing null makes computeLineRectIntersection allocate the point it returns.
	 */
	private static Point2 lineRectIntersection(Point2 topLeft,Size size,Point2 point1,
											Point2 point2){
		Point2D.Double point = computeLineRectIntersection(topLeft.x, topLeft.y, size.getWidth(), size.getHeight(),
															point1.x, point1.y, point2.x, point2.y, null);
		return new Point2(point.x, point.y);
	}

	/**
	 * Returns where the line from the start point (inside the rectangle) towards the end point
	 * leaves the rectangle. A start point outside the rectangle is returned unchanged.
	 */
	private static Point2D.Double computeLineRectIntersection(double x0,double y0,
															  double rectWidth,double rectHeight,
														      double lineXStart, double lineYStart,
											                  double lineXEnd, double lineYEnd,Point2D.Double pointHolder){
		// Reuses the caller's holder when one is given.
		if(pointHolder == null) pointHolder = new Point2D.Double();
		// A start point outside the box is handed back unchanged as the result.
		if(lineXStart<x0||lineYStart<y0||lineXStart>x0+rectWidth||lineYStart>y0+rectHeight){
			pointHolder.x = lineXStart;
			pointHolder.y = lineYStart;
			return pointHolder;
		}
		double dx = lineXEnd-lineXStart;
		double dy = lineYEnd-lineYStart;
		// A vertical direction leaves through the top or bottom edge, depending on the sign of dy.
		// This case also avoids dividing by dx = 0 in the slope.
		if(dx==0.0){
			pointHolder.x = lineXStart;
			pointHolder.y = dy<0.0 ? y0 : y0+rectHeight;
			return pointHolder;
		}
		// A horizontal direction leaves through the left or right edge, depending on the sign of
		// dx.
		if(dy==0.0){
			pointHolder.x = dx<0.0 ? x0 : x0+rectWidth;
			pointHolder.y = lineYStart;
			return pointHolder;
		}
		double slope = dy/dx;
		// Moving right, the line's y at the right edge decides the exit. Box (0,0,10,10), start
		// (5,5), end (15,25): slope 2 gives y = 15 at x = 10, which is below the box, so the exit
		// is on the bottom at x = 5 + 5/2 = 7.5, y = 10.
		if(dx>0.0){
			double intercept=lineYStart+slope*(x0+rectWidth-lineXStart);
			if(intercept<y0){
				pointHolder.x = lineXStart+(y0-lineYStart)/slope;
				pointHolder.y = y0;
			}else if(intercept<=y0+rectHeight){
				pointHolder.x = x0+rectWidth;
				pointHolder.y = intercept;
			}else{
				pointHolder.x = lineXStart+(y0+rectHeight-lineYStart)/slope;
				pointHolder.y = y0+rectHeight;
			}
		}else{
			// Moving left, the y at the left edge x0 is tested against the same three cases.
			double intercept=lineYStart+slope*(x0-lineXStart);
			if(intercept<y0){
				pointHolder.x = lineXStart+(y0-lineYStart)/slope;
				pointHolder.y = y0;
			}else if(intercept<=y0+rectHeight){
				pointHolder.x = x0;
				pointHolder.y = intercept;
			}else{
				pointHolder.x = lineXStart+(y0+rectHeight-lineYStart)/slope;
				pointHolder.y = y0+rectHeight;
			}
		}
		return pointHolder;
	}

	private static Point2 roundPoint(Point2 p1){
		return new Point2(roundValue(p1.getX()), roundValue(p1.getY()));
	}

	private static Size roundSize(Size size) {
		return new Size(roundValue(size.getWidth()), roundValue(size.getHeight()));
	}

	/**
	 * Rounds half up: 2.5 gives 3, 2.4 gives 2, and -2.5 gives -2.
	 */
	private static double roundValue(double e1){
		return Math.floor(e1 + HALF);
	}

	/**
	 * Packs in rows with left alignment and returns the number of rows.
	 */
	public static final int packRectangles(Rectangle2D[] array, Rectangle2D boundingRect,
											double desiredRatio){
		return packRectanglesMode(array, boundingRect, desiredRatio, ALIGN_LEFT);
	}

	/**
	 * Places every box on a regular grid whose cell is the largest width by the largest height.
	 * Example: six 20x10 boxes at ratio 1 give area 1200 and gridSize sqrt(1200), about 34.6. That
	 * means 1 or 2 columns and 6 or 3 rows. Both give 6 cells, so 2 columns and 3 rows are taken,
	 * filled row by row, and the result is 40x30.
	 */
	static final void gridArrange(Rectangle2D[] nodeBoxes, Rectangle2D result,
										double desiredRatio, int[] dimensions){
		// On empty input the result frame and both dimensions become zero.
		if(nodeBoxes==null||nodeBoxes.length<1){
			if(result!=null)
				result.setFrame(0.0, 0.0, 0.0, 0.0);
			dimensions[1]=0;
			dimensions[0]=0;
			return;
		}
		double boxwidth = 0.0;
		double boxheight = 0.0;
		for(int i=0;i<nodeBoxes.length;i++){
			Rectangle2D boundingBox = nodeBoxes[i];
			boxwidth=Math.max(boxwidth,boundingBox.getWidth());
			boxheight=Math.max(boxheight, boundingBox.getHeight());
		}
		double area = boxwidth*boxheight*nodeBoxes.length;
        // area/sqrt(area/ratio) equals sqrt(area*ratio), the width a grid of this area would need
        // to reach the desired width-to-height ratio.
        double gridSize = area/Math.sqrt(area/desiredRatio);
        int colsFloor = Math.max(1, (int)Math.floor(gridSize/boxwidth));
        int colsCeil = (int)Math.ceil(gridSize/boxwidth);
        int rowsForFloor = (int)Math.ceil((double)nodeBoxes.length/colsFloor);
        int rowsForCeil = (int)Math.ceil((double)nodeBoxes.length/colsCeil);
        // On equal cell counts the rounded-up column count wins.
        int cols;
        int rows;
        // take the grid with fewer cells
        if(colsFloor*rowsForFloor < colsCeil*rowsForCeil){
        	cols=colsFloor;
        	rows=rowsForFloor;
        }else{
        	cols=colsCeil;
        	rows=rowsForCeil;
        }
        int rownum = 0;
        int colnum = 0;
        double maxX = 0.0;
        double maxY = 0.0;
		if(boxwidth>boxheight){
			// fill row by row
			for(int i=0;i<nodeBoxes.length;i++){
				nodeBoxes[i].setFrame(
					colnum*boxwidth, rownum*boxheight,
					nodeBoxes[i].getWidth(), nodeBoxes[i].getHeight());
				maxX = Math.max(maxX, nodeBoxes[i].getMaxX());
				maxY = Math.max(maxY, nodeBoxes[i].getMaxY());
				colnum++;

				// Wrapping after cols boxes fills rows left to right.
				if(colnum>=cols){
					rownum++;
					colnum = 0;
				}
			}
		}else{
			// fill column by column
			for(int i=0;i<nodeBoxes.length;i++){
				nodeBoxes[i].setFrame(
					colnum*boxwidth, rownum*boxheight,
					nodeBoxes[i].getWidth(), nodeBoxes[i].getHeight());
				maxX = Math.max(maxX, nodeBoxes[i].getMaxX());
				maxY = Math.max(maxY, nodeBoxes[i].getMaxY());
				rownum++;

				// Wrapping after rows boxes fills columns top to bottom.
				if(rownum>=rows){
					colnum++;
					rownum = 0;
				}
			}
		}
		if(result!=null)
			result.setFrame(0.0, 0.0, maxX, maxY);
		// dimensions[0] receives rows and dimensions[1] receives columns.
		dimensions[0]=rows;
		dimensions[1]=cols;
	}

    /**
     * The Dimension carries the row count as its width and the column count as its height.
     */
    public static final Dimension gridDimension(Rectangle2D[] array,
												Rectangle2D result, double desiredRatio){
		int[] dimensions = new int[2];
		gridArrange(array, result, desiredRatio, dimensions);
		return new Dimension(dimensions[0], dimensions[1]);
	}

	/**
	 * Rewrites the frame of each rectangle so that all of them tile rows starting at (0,0). The
	 * chosen row set is the one whose width-to-height ratio came closest to desiredRatio. The
	 * result receives the overall size, and the return value is the number of rows.
	 */
	public static final int packRectanglesMode(Rectangle2D[] array, Rectangle2D result, double desiredRatio, int mode){
		if(array==null||array.length<1){
			if(result!=null)
				result.setFrame(0.0, 0.0, 0.0, 0.0);
			return 0;
		}
		double minWidth, maxWidth;
		// Seeded from the first box, so the loop starts at index 1.
		minWidth = maxWidth = array[0].getWidth();
		double minHeight, maxHeight;
		minHeight = maxHeight = array[0].getHeight();
		for(int i=1;i<array.length;i++){
			double width = array[i].getWidth();
			minWidth=Math.min(minWidth,width);
			maxWidth=Math.max(maxWidth,width);
			double height = array[i].getHeight();
			minHeight=Math.min(minHeight,height);
			maxHeight=Math.max(maxHeight, height);
		}
		// nearly uniform boxes go on a regular grid
		if((minHeight / maxHeight)>0.95D&&(minWidth / maxWidth)>0.95D){
			// The grid case returns its row count, dimensions[0].
			int[] dimensions = new int[2];
			gridArrange(array, result, desiredRatio, dimensions);
			return dimensions[0];
		}

		// A working list that is sorted below, leaving the caller's array order untouched.
		LinkedObjectList toFill = new LinkedObjectList();
		double totalArea = 0.0D;
		for(int i=0;i<array.length;i++){
			Rectangle2D newRect=array[i];
			toFill.add(array[i]);
			totalArea+=newRect.getWidth()*newRect.getHeight();
		}
		// highest boxes first, equal heights by width
		toFill.sort(new Comparator() {
			public int compare(Object o1, Object o2) {
				Rectangle2D r1 = (Rectangle2D) o1;
				Rectangle2D r2 = (Rectangle2D) o2;
				// Heights and widths are truncated to int before comparing, so heights 10.2 and
				// 10.8 compare equal and fall back to width.
				int diff = (int) r2.getHeight() - (int) r1.getHeight();
				if (diff == 0) {
					return (int) r2.getWidth() - (int) r1.getWidth();
				}
				return diff;
			}
		});

		double resultWidth = 0.0D;
		double resultHeight = 0.0D;
		// Starts at 90% of sqrt(totalArea*desiredRatio), but never below the narrowest box. A
		// total area of 10000 at ratio 1 gives a limit of 90.
		double widthLimit = Math.max(minWidth, 0.9 * (desiredRatio * Math.sqrt(totalArea / desiredRatio)));
		double bestRatioDeviation = Double.MAX_VALUE;
		LinkedObjectList resultRows = null;
		LinkedObjectList rowsList = new LinkedObjectList();
		boolean done;
		int rounds = 0;
		// Each round fills rows under widthLimit, keeps the rows if they beat the best deviation
		// so far, and widens the limit while the layout stays too tall. It stops after at most 51
		// rounds.
		while(true){
			rounds++;
			double minOverflowWidth = Double.MAX_VALUE;
			LinkedObjectList row = new LinkedObjectList();
			// The first row of each round is added before any box is placed.
			rowsList.add(row);
			double layoutWidth = 0.0D;
			double layoutHeight = 0.0D;
			double rowWidth = 0.0D;
			for(ListCell item = toFill.firstCell();item!=null;item=item.getLeft()){
				Rectangle2D rect = (Rectangle2D) item.getValue();
				// A box that would push the row past the limit starts a new row. A row that is
				// still empty always takes the box, even a box wider than the limit.
				if(rowWidth+rect.getWidth()>widthLimit&&row.size()>0){
					// Records the smallest row width that overflowed, so the next limit is just
					// wide enough to pull at least one box up.
					minOverflowWidth = Math.min(rowWidth+rect.getWidth(), minOverflowWidth);
					layoutWidth = Math.max(layoutWidth, rowWidth);
					row = new LinkedObjectList();
					row.add(rect);
					rowsList.add(row);
					rowWidth = rect.getWidth();
				}else{
					row.add(rect);
					rowWidth += rect.getWidth();
				}
				// A row's height is counted from its first box, which after the sort is its
				// tallest up to the integer truncation.
				if(row.size()==1)
					layoutHeight += ((Rectangle2D) row.first()).getHeight();
				layoutWidth = Math.max(layoutWidth, rowWidth);
			}
			int rowCount = rowsList.size();
			double widthHeightRatio = layoutWidth / layoutHeight;
			if(widthHeightRatio>0.0D){
				// The larger ratio divided by the smaller one, so 1 means an exact match. Ratios 2
				// and 1 give 2, and 0.5 and 1 also give 2.
				double deviation = Math.max(widthHeightRatio, desiredRatio) / Math.min(widthHeightRatio, desiredRatio);
				if(deviation<bestRatioDeviation){
					bestRatioDeviation = deviation;
					// The best rows are kept and a fresh list takes their place, so the clear
					// below cannot destroy them.
					resultRows = rowsList;
					rowsList = new LinkedObjectList();
				}
			}
			done = true;
			// layout too high: widen the rows and try again
			if(desiredRatio*layoutHeight>layoutWidth&&rowCount>1){
				done = false;
				rowsList.clear();
				// The limit grows by at least 10%, or up to the smallest overflow width if that is
				// larger.
				if(minOverflowWidth<Double.MAX_VALUE)
					widthLimit = Math.max(1.1*widthLimit, minOverflowWidth);
				else
					widthLimit = widthLimit*1.1;
			}
			// Caps the search so that a desired ratio that cannot be reached does not loop
			// forever.
			if(rounds>50)
				done = true;
			if(done)
				break;
		}

		// Falls back to the last round's rows only when no round produced a positive ratio.
		if(resultRows!=null)
			rowsList = resultRows;
		// Places each row at the left edge, advancing y by the row's tallest box.
		double ypos = 0.0D;
		for(Walker rowWalker = rowsList.cursor();rowWalker.hasCurrent();rowWalker.advance()){
			double xpos = 0.0D;
			LinkedObjectList thisRow = (LinkedObjectList) rowWalker.currentValue();
			for(Walker stepWise = thisRow.cursor();stepWise.hasCurrent();stepWise.advance()){
				Rectangle2D box = (Rectangle2D) stepWise.currentValue();
				box.setFrame(xpos, ypos, box.getWidth(), box.getHeight());
				xpos += box.getWidth();
			}
			resultWidth = Math.max(resultWidth, xpos);
			ypos += maxHeight(thisRow);
			resultHeight = Math.max(resultHeight, ypos);
		}
		// ALIGN_LEFT falls to default, keeping the placement above. Example: width 100 and a row
		// of 30+40 give a right shift of 30, a center shift of 15, and with justify boxes at 0 and
		// 60.
		switch(mode){
			case ALIGN_RIGHT:
				for(Walker rowWalker = rowsList.cursor();rowWalker.hasCurrent();rowWalker.advance()){
					LinkedObjectList thisRow = (LinkedObjectList) rowWalker.currentValue();
					double space = resultWidth - totalWidth(thisRow);
					for(ListCell node = thisRow.firstCell();node!=null;node=node.getLeft()){
						Rectangle2D box = (Rectangle2D) node.getValue();
						box.setFrame(box.getX()+space, box.getY(), box.getWidth(), box.getHeight());
					}
				}
				break;
			case ALIGN_JUSTIFY:
				for(Walker rowWalker = rowsList.cursor();rowWalker.hasCurrent();rowWalker.advance()){
					double xpos = 0.0D;
					LinkedObjectList thisRow = (LinkedObjectList) rowWalker.currentValue();
					// Rows holding a single box stay left aligned; dividing by size - 1 needs at
					// least two boxes.
					if(thisRow.size()>1){
						double gap = (resultWidth - totalWidth(thisRow)) / (thisRow.size() - 1);
						for(ListCell node = thisRow.firstCell();node!=null;node=node.getLeft()){
							Rectangle2D box = (Rectangle2D) node.getValue();
							box.setFrame(xpos, box.getY(), box.getWidth(), box.getHeight());
							xpos += box.getWidth() + gap;
						}
					}
				}
				break;
			case ALIGN_CENTER:
				for(Walker rowWalker = rowsList.cursor();rowWalker.hasCurrent();rowWalker.advance()){
					LinkedObjectList thisRow = (LinkedObjectList) rowWalker.currentValue();
					double space = (resultWidth - totalWidth(thisRow)) / 2.0;
					for(ListCell node = thisRow.firstCell();node!=null;node=node.getLeft()){
						Rectangle2D box = (Rectangle2D) node.getValue();
						box.setFrame(box.getX()+space, box.getY(), box.getWidth(), box.getHeight());
					}
				}
				break;
			default:
				break;
		}
		if(result!=null)
			result.setFrame(0.0, 0.0, resultWidth, resultHeight);
		// Counts rows of the chosen set.
		return rowsList.size();
	}

	/**
	 * Tallest box height in a row; 0 for an empty row.
	 */
	private static double maxHeight(LinkedObjectList list){
		double maxHeight = 0.0D;
		ListCell node = list.firstCell();
		while(node!=null){
			maxHeight = Math.max(((Rectangle2D)node.
					getValue()).getHeight(), maxHeight);
			node = node.getLeft();
		}
		return maxHeight;
	}

	/**
	 * Sum of box widths in a row; 0 for an empty row.
	 */
	private static double totalWidth(LinkedObjectList list){
		double width = 0.0D;
		ListCell node = list.firstCell();
		while(node!=null){
			Rectangle2D box = (Rectangle2D) node.getValue();
			width+=box.getWidth();
			node = node.getLeft();
		}
		return width;
	}

	public static boolean edgeIntersectsRect(GraphView graph, Edge2 edge, Rectangle2D rect){
		LinkedObjectList pathpoints = graph.getEdgePathList(edge);
		// The first popped point is the start of the first segment. Points are popped from the
		// list as the walk goes.
		Point2 first = (Point2) pathpoints.pop(); //source

		while (!pathpoints.isEmpty()) {
			Point2 nextPoint = (Point2) pathpoints.pop();
			// Returns at the first segment that touches the rectangle, as decided by
			// Rectangle2D.intersectsLine.
			if(rect.intersectsLine(first.x, first.y, nextPoint.x, nextPoint.y)){
				return true;
			}
			else{
				first = nextPoint;
			}
		}
		return false;
	}

	/**
	 * Copies node bounds, port values, edge routes and edge label values from data into the view.
	 * Anything data has no value for is left as it is.
	 */
	public static void applyLayout(GraphView view, LayoutData data){
		for(Cursor2 n = view.nodes();n.hasCurrent();n.advance()){
		    Node2 node = n.current();
			NodeBounds bounds = data.getNodeBoundsValue(node);
			if(bounds!=null){
				view.setNodeSize(node, bounds.getWidth(),
				bounds.getHeight());
				view.setNodeLocation(node,
				bounds.getX(), bounds.getY());
			}
			LabelHost[] dataPorts = data.getNodePortsValue(node);
			LabelHost[] graphPorts = view.getNodePorts(node);
			// Values are paired by index, up to the shorter of the two arrays.
			if(dataPorts!=null&&graphPorts!=null)
				for(int j=0;j<dataPorts.length&&j<graphPorts.length;j++)
					graphPorts[j].setValue(dataPorts[j].getValue());
		}
		for(EdgeCursor2 ec=view.edges();ec.hasCurrent();
			ec.
			advance())
		{
			Edge2 edge = ec.current();
			EdgeLayout data1 = data.
				getEdgeRealizer(edge);

		   // Edges without stored layout in data keep their current route.
		   if(data1!=null){
			EdgeLayout realizer=view.getEdgeRealizer(edge);

			realizer.setSourcePoint(
				data1.getSourcePoint());

			realizer.setTargetPoint(
				   data1.getTargetPoint());
			// When the bend counts differ the bends are rebuilt; otherwise each bend is
			// overwritten in place by index.
			if(realizer.bendCount() !=
				   data1.bendCount()){
			realizer.clearBends();
			for(int i=0;i<data1.bendCount();i++){
				Point2 bend = data1.getBend(i);
				realizer.addBend(bend.getX(),bend.getY());
			}
		   }
		   else for(int i=0;i<data1.bendCount();i++){
			Point2 bend = data1.getBend(i);
			realizer.setBend(i,bend.getX(),bend.getY());
		   }
		}
			// Edge label values are copied by index in the same way as port values.
			LabelItem[] labelsData = data.getEdgeLabelsValue(edge);
			LabelItem[] graphLabels = view.getEdgeLabels(edge);
			if(labelsData!=null&&graphLabels!=null)
				for(int j=0;j<labelsData.length&&j<graphLabels.length;j++)
					graphLabels[j].setValue(labelsData[j].getValue());
		}
	}
}
