package app.diagram;

import animation.timing.Animatable;
import animation.timing.ChangeLog;
import animation.timing.Timings;
import app.geometry.Box;
import app.geometry.GeometryUtils;
import app.geometry.Point2;
import app.geometry.Size;
import app.layout.EdgeLayout;
import app.layout.LabelHost;
import app.layout.LabelItem;
import app.layout.LabelFactory;
import app.layout.LabelPlacementStrategy;
import app.layout.LayoutData;
import app.layout.NodeBounds;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;
import app.util.Log;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 *   An animated layout algorithm.
 */
public class AnimatedLayout implements Animatable
{
    /**
     *   Creates an animated layout instance.
     */
	public AnimatedLayout (GraphView view, LayoutData layout)
	{
		this.graph = view.getGraph();
	    this.view = view;
		this.layoutData = layout;
		
		// Animation length in milliseconds, the unit setDuration takes.
		duration = 300;
	}

	// ...............................................
	
	private boolean animated = true;
	public boolean getAnimated() { return animated; }	
	public void setAnimated(boolean animated) { this.animated = animated; }
	
	long duration;
	public long getDuration() { return duration; }
	public void setDuration(long millis) { duration = millis; }
	
	double savedZoom;
	int savedX;
	int savedY;
	
	private boolean restoreView = false;
	public boolean isRestoreView() { return restoreView; }
	public void setRestoreView(boolean restoreView) { this.restoreView = restoreView; }

	Node2 focusNode;
	public void setFocusNode(Node2 focusNode) 
	{ 
		this.focusNode = focusNode; 
	}
	
	boolean fitToView = false;
	public void setFitToView(boolean fitToView)
	{
		this.fitToView = fitToView;
	}
	
	
	Point2D originalCenter;
	Point2D targetCenter;
	double fitZoom;

	// ...............................................

	/**
	 *   Prepares the animation towards the layout specified in the constructor.
	 */
	public void start()
	{
		// store the initial center and view settings
		originalCenter = view.getCenter();

		// update moves bends by the difference to the previous progress, so this must be zero
		// before the first frame.
		progress = 0;
		
	    savedX = view.getViewFlags();
	    savedY = view.getViewMask();

		// store initial node locations
		startX = new double[graph.nodeCount()];
		startY = new double[graph.nodeCount()];
		{
			// Node and edge arrays are indexed by cursor order. update assumes the graph still
			// iterates the same nodes and edges in the same order.
			int Iindex = 0;
		    for (Cursor2 N = graph.nodes(); N.hasCurrent(); N.advance())
		    {
				Node2 node = N.current();
				NodeBounds size = layoutData.getNodeBoundsValue(N.current());
				double iw = graph.getNodeWidth(node);
				double ih = graph.getNodeHeight(node);
			    // Sizes are not interpolated: a node takes its final size at once and only its
			    // position is animated.
			    if (size.getWidth() != iw || size.getHeight() != ih)
			    {
				    graph.setNodeSize(node, size.getWidth(), size.getHeight());
				}
				
				startX[Iindex] = graph.getNodeX(node);
				startY[Iindex] = graph.getNodeY(node);
				
				LabelHost labels[] = layoutData.getNodePortsValue(node);
				if (labels != null && labels.length > 0)
				{
					// only the first label is taken over
					graph.getRealizer(node).getPrimaryHandle().setValue(labels[0].getValue());
				}
				
				Iindex++;
			}
		}

	
		offsetX = new double[graph.edgeCount()][];
		offsetY = new double[graph.edgeCount()][];

		// we need endpoint positions
		bendIndex = new int[graph.edgeCount()][];
		
		Rectangle2D.Double box = new Rectangle2D.Double();
		// store initial edge line points
		{
			int iIndex = 0;
			for (EdgeCursor2 E = graph.edges(); E.hasCurrent(); E.advance())
			{
				Edge2 edge = E.current();
				EdgeRealizer2 edgeR = graph.getRealizer(edge);
				
				// get bounds
				edgeR.expandBounds(box);
				
				EdgeLayout layoutdata = layoutData.getEdgeRealizer(edge);

				if (layoutdata == null)
				{
					Log.error("edgelayout is null! "+edge);
				}
				else
				{
					// number of bends in the edge
					int E1 = edgeR.bendCount();
				
					// number of points in the layout data
					int E2 = layoutdata.bendCount();
					
					// first and last points are taken from the layout data
					Point2 AA1 = layoutdata.getSourcePoint();
					// The end points take their final port offsets at once; update only moves
					// bends.
					edgeR.getStartPort().setPosition(AA1.getX(), AA1.getY());
					Point2 AA2 = layoutdata.getTargetPoint();
					edgeR.getEndPort().setPosition(AA2.getX(), AA2.getY());
					
					if (E2 > E1)
					{
						// the original layout has fewer bendpoints (than the final layout)
						
						// the edge should be animated from polyline to polyline
						// by initially setting the extra points onto
						// the existing segments
	
						offsetX[iIndex] = new double[E2];
						offsetY[iIndex] = new double[E2];
						// Maps each destination point index to the index of the matching existing
						// point, or -1 where nothing matched.
						bendIndex[iIndex] = new int[E2];
						Arrays.fill(bendIndex[iIndex], -1);
	
						// for every existing bend find the closest bend of the
						// destination layout (order preserving)
						int m1 = 0;
						int count = edgeR.pointCount();
						// Matches keep their order. Each search starts after the previous match
						// and leaves count-m2-1 destination points free, so every later existing
						// point still finds a slot.
						for (int m2 = 0; m2 < count; m2++)
						{
							m1 = nearestBendIndex(edgeR.getBend(m2), layoutdata, m1, count-m2-1);
							bendIndex[iIndex][m1] = m2;
	
							m1++;
						}

						{
							// B2 is the last matched destination index, with -1 standing for the
							// source node anchor.
							int B2 = -1;
							for (int bend = 0; bend < bendIndex[iIndex].length; bend++)
							{
								int B1 = bendIndex[iIndex][bend];
								if (B1 > -1)
								{
									placeBends(edgeR, layoutdata, iIndex, B2, bend);
									B2 = bend;
								}
							}
							// Fills the tail between the last match and the target node anchor,
							// index E2.
							placeBends(edgeR, layoutdata, iIndex, B2, E2);
						}
						
						// now we can read off the final positions
						int bend = 0;
						// Once the gaps are filled, bend i pairs with destination point i, and the
						// offset is the whole distance to travel.
						PortHolder ends = edgeR.getLabelCursor();
						while (ends.hasCurrent())
						{
							Point2 J1 = layoutdata.getBend(bend);
							offsetX[iIndex][bend] = J1.x - ends.getPort().getX();
							offsetY[iIndex][bend] = J1.y - ends.getPort().getY();
	
							ends.advance();
							bend++;
						}
						
						// The mapping is only needed while bends are inserted.
						bendIndex[iIndex] = null;
					} else
					if (E2 < E1)
					{
						// the destination layout has fewer edge end points
	
						offsetX[iIndex] = new double[E1];
						offsetY[iIndex] = new double[E1];
						// Here the mapping runs the other way: existing bend index to destination
						// point index, -1 for bends without a counterpart.
						bendIndex[iIndex] = new int[E1];
						Arrays.fill(bendIndex[iIndex], -1);

						int m1 = 0;
						for (int m2 = 0; m2 < E2; m2++)
						{
							Point2 J1 = layoutdata.getBend(m2);
							
							// Searches the existing bends, leaving E2-m2-1 of them free for the
							// remaining destination points.
							m1 = nearestBendIndex(J1, edgeR, m1, E2-m2-1);
							bendIndex[iIndex][m1] = m2;
							
							// setup "home" position
							Point2 home = edgeR.getBend(m1);
							offsetX[iIndex][m1] = J1.getX() - home.getX();
							offsetY[iIndex][m1] = J1.getY() - home.getY();
							
							m1++;
						}

						{
							int B2 = -1;
							for (int bend = 0; bend < bendIndex[iIndex].length; bend++)
							{
								int B1 = bendIndex[iIndex][bend];
								if (B1 > -1)
								{
									placeBends(layoutdata, edgeR, iIndex, B2, bend);
									B2 = bend;
								}
							}
							// Closes the gap between the last matched bend and the target node
							// anchor.
							placeBends(layoutdata, edgeR, iIndex, B2, edgeR.pointCount());
						}

						// the matched bends move to their final positions,
						// the extra ones move onto the segments between them
					} else
					{
						// this is quite simple really
						offsetX[iIndex] = new double[E1];
						offsetY[iIndex] = new double[E1];
	
						PortHolder ends = edgeR.getLabelCursor();
						for (int bend = 0; ends.hasCurrent(); bend++)
						{
							Point2 J1 = layoutdata.getBend(bend);
							offsetX[iIndex][bend] = J1.getX() - ends.getPort().getX();
							offsetY[iIndex][bend] = J1.getY() - ends.getPort().getY();

							ends.advance();
						}
					}

					LabelItem[] labels = graph.getEdgeLabels(edge);
					LabelItem[] labels2 = layoutData.getEdgeLabelsValue(edge);
					
					// take over the label parameters of the destination layout
					if (labels != null && labels2 != null)
					{
						for (int m = 0; m < labels.length; m++)
						{
							// Labels are paired by position, so the destination array needs at
							// least as many entries as the current one.
							labels[m].setValue(labels2[m].getValue());
						}
					}
				}
				
				iIndex++;
			}
		}	

		if (fitToView)
        {
            // setup for fit-to-view animation

            view.setViewFlags(21, 31);
            view.update();
            Rectangle vb = layoutData.getBoundingRectangle();
            if (vb == null)
            {
                vb = new Rectangle(0, 0, -1, -1);
            }
			// computeBounds grows vb in place, so vb then covers the nodes, edges and labels of
			// the destination layout.
			Rectangle2D B = computeBounds(graph, layoutData, vb);
			targetCenter = new Point2D.Double(
				B.getX()+B.getWidth()*0.5, B.getY()+B.getHeight()*0.5);
            Rectangle visb = view.getVisibleRect();
			savedZoom = view.getZoom();
            // Fits once only to read the zoom it would need, then returns to the visible rectangle
            // and saved zoom. update interpolates towards fitZoom.
            view.fitRect(vb);
            fitZoom = view.getZoom();
            view.fitRect(visb);

            view.setZoom(savedZoom);
        } else
        if (focusNode != null)
        {
            // setup for animation centered around certain node
			NodeBounds b = layoutData.getNodeBoundsValue(focusNode);
			// Center of the focus node in the destination layout.
			targetCenter = new Point2D.Double(
				b.getX()+b.getWidth()*0.5, b.getY()+b.getHeight()*0.5);
		} else
		if (restoreView)
		{
            view.setViewFlags(21, 31);
			view.update();
		} else
		{
		    Rectangle vb2 = layoutData.getBoundingRectangle();
            if (vb2 == null)
            {
                // no layout
            } else
            {
    			// The result is unused; vb2 itself is grown to cover the layout before fitting.
    			computeBounds(graph, layoutData, vb2);
                
                view.setViewFlags(21, 31);
                view.update();
                
                view.fitRect(vb2);
            }
		}
	}

	/**
	 * Inserts bends into the existing edge for unmatched destination points startB1+1 to endB1-1.
	 * Each goes to the closest point on the segment between its matched neighbours, so the edge
	 * keeps its current shape. A startB1 of -1 and an endB1 equal to the destination point count
	 * stand for the source and target node anchors.
	 */
	private void placeBends(EdgeRealizer2 source, EdgeLayout target, 
		int Eindex, int startB1, int endB1)
	{
		// nothing lies between the two matched bends
		if (startB1 >= endB1 - 1)
		{
			return;
		}
		
		Point2 startBend;
		if (startB1 == -1)
		{
			Shape3 startNode = source.getStartShape();
			Point2 startAnchor = source.getSourcePoint();
			// A node anchor is the port offset added to the node center.
			startBend = new Point2(
				startAnchor.getX()+startNode.getCenterX(),
				startAnchor.getY()+startNode.getCenterY()
			);
		} else
		{
			int B2 = bendIndex[Eindex][startB1];
			startBend = source.getBend(B2);
		}

		Point2 endBend;
		if (target.bendCount() == endB1)
		{
			Shape3 endNode = source.getEndShape();
			Point2 endAnchor = source.getTargetPoint();
			endBend = new Point2(
				endAnchor.getX()+endNode.getCenterX(),
				endAnchor.getY()+endNode.getCenterY()
			);
		} else
		{
			int B2 = bendIndex[Eindex][endB1];
			endBend = source.getBend(B2);
		}

		if (source.bendCount() == 0 || target.bendCount() == endB1)
		{
			// there is no bend to insert before, append the new bends
			for (int B = startB1 + 1; B < endB1; B++)
			{
				Point2 P2 = circumCenter(
					target.getBend(B), 
					startBend, endBend);
				NodePoint P1 = source.createPoint(P2.getX(), P2.getY());
				if (P1 == null)
				{
					Log.error("edge realizer does not support bends: "+source);
					return;
				}
			}
			return;
		}

		// insert the new bends in front of the bend matching the end
		NodePoint lastA1 = (NodePoint) source.points.get(bendIndex[Eindex][endB1]);

		for (int B = startB1 + 1; B < endB1; B++)
		{
			Point2 P2 = circumCenter(
				target.getBend(B), 
				startBend, endBend);
			NodePoint P1 = source.insertBend(P2.getX(), P2.getY(), lastA1, 1);
			if (P1 == null)
			{
				Log.error("edge realizer does not support bends: "+source);
				break;
			}
			// the bends matched from endB1 on now sit one index further back
			for (int i = endB1; i < bendIndex[Eindex].length; i++)
			{
				if (bendIndex[Eindex][i] > -1)
				{
					bendIndex[Eindex][i]++;
				}
			}
		}
	}
	
	/**
	 * Records offsets for the existing bends startB1+1 to endB1-1 that have no destination
	 * counterpart. Each moves onto the closest point of the destination segment between its
	 * matched neighbours. Anchors use the destination node bounds.
	 */
	private void placeBends(EdgeLayout source, 
		EdgeRealizer2 target, int Eindex, int startB1, int endB1)
	{
		// nothing lies between the two matched bends
		if (startB1 >= endB1 - 1)
		{
			return;
		}

		Point2 startBend;
		if (startB1 == -1)
		{
			NodeBounds node = layoutData.getNodeBoundsValue(target.getDiagram().source());
			Point2 startAnchor = source.getSourcePoint();
			startBend = new Point2(
				startAnchor.getX()+node.getX()+node.getWidth()*0.5,
				startAnchor.getY()+node.getY()+node.getHeight()*0.5
			);
		} else
		{
			int sB1 = bendIndex[Eindex][startB1];
			startBend = source.getBend(sB1);
		}

		Point2 endBend;
		if (target.pointCount() == endB1)
		{
			NodeBounds node = layoutData.getNodeBoundsValue(target.getDiagram().target());
			Point2 endAnchor = source.getTargetPoint();
			endBend = new Point2(
				endAnchor.getX()+node.getX()+node.getWidth()*0.5,
				endAnchor.getY()+node.getY()+node.getHeight()*0.5
			);
		} else
		{
			int sB1 = bendIndex[Eindex][endB1];
			endBend = source.getBend(sB1);
		}

		// the unmatched bends in between move onto the line between the matched ones
		for (int B1 = startB1 + 1; B1 < endB1; B1++)
		{
			Point2 tBend1 = target.getBend(B1);
			Point2 newpos = circumCenter(
				tBend1.getX(), tBend1.getY(), 
				startBend, endBend);
			// Offsets are totals from the current position; update applies them in fractions.
			offsetX[Eindex][B1] = newpos.getX() - tBend1.getX();
			offsetY[Eindex][B1] = newpos.getY() - tBend1.getY();
		}
	}
	
	/**
	 *   Returns the index of the point of the edge closest to J1, searching from
	 *   offset on and leaving endoffset points at the end, or -1.
	 */
	private int nearestBendIndex(Point2 J1, EdgeLayout edge, 
		int offset, int endoffset)
	{
		int cb = -1;
		
		double md = Double.MAX_VALUE;
		int mi1 = offset;
		
		int count = edge.bendCount(); 

		// Candidates run from offset to count-endoffset-1. With count 5, offset 1 and endoffset 2,
		// indices 1 and 2 are checked. With no candidate, -1 is returned. The strict comparison
		// keeps the earlier point on ties.
		while (mi1 + endoffset < count)
		{
			if (mi1 >= count)
			{
				break;
			}
			Point2 J2 = edge.getBend(mi1);
			double dx = J1.getX() - J2.getX();
			double dy = J1.getY() - J2.getY();
			double dd = Math.sqrt(dx*dx + dy*dy);
			if (md > dd)
			{
				md = dd;
				cb = mi1;
			}
			mi1++;
		}
		return cb;
	}
	
	/**
	 * Grows lowerBounds in place and returns the same object. It covers the destination node
	 * bounds, node labels, edge end anchors, bends and edge labels.
	 */
	protected Rectangle2D computeBounds(Graph2 graph, LayoutData layoutData, Rectangle2D lowerBounds)
	{
		for (Cursor2 C = graph.nodes(); C.hasCurrent(); C.advance())
		{
			NodeBounds b = layoutData.getNodeBoundsValue(C.current());

			// A negative width marks an empty rectangle. Resetting it to the first node keeps add
			// from also taking in the old origin.
			if (lowerBounds.getWidth() < 0)
			{
				lowerBounds.setFrame(
					b.getX(), b.getY(), b.getWidth(), b.getHeight());
			}
			lowerBounds.add(b.getX(), b.getY());

			lowerBounds.add(
				b.getX() + b.getWidth(), b.getY() + b.getHeight());
			
			LabelHost labelHosts[] = layoutData.getNodePortsValue(C.current());
			if (labelHosts != null &&
				labelHosts.length > 0)
			{
				for (int Il = 0; Il < labelHosts.length; Il++)
				{
					LabelPlacementStrategy S = labelHosts[Il].getPlacementStrategy();
					Box A = labelHosts[Il].getBounds();
					Point2 X1 = 
						S.computeLabelPosition(
						new Size(A.width, A.height), b, labelHosts[Il].getValue());
					lowerBounds.add(X1.x, X1.y);
					lowerBounds.add(X1.x + A.width, X1.y + A.height);
				}
			}
		}
		
		for (EdgeCursor2 E = graph.edges(); E.hasCurrent(); E.advance())
		{
			LabelItem labels[] = layoutData.getEdgeLabelsValue(E.current());
			EdgeLayout edgeR = layoutData.getEdgeRealizer(E.current());
			NodeBounds sourceB = layoutData.getNodeBoundsValue(E.current().source());
			NodeBounds targetB = layoutData.getNodeBoundsValue(E.current().target());

			// End anchors are port offsets relative to the node centers.
			Point2 c1 = edgeR.getSourcePoint();
			lowerBounds.add(
				sourceB.getX()+sourceB.getWidth()*0.5+c1.x, 
				sourceB.getY()+sourceB.getHeight()*0.5+c1.y);
			Point2 c2 = edgeR.getTargetPoint();
			lowerBounds.add(
				targetB.getX()+targetB.getWidth()*0.5+c2.x, 
				targetB.getY()+targetB.getHeight()*0.5+c2.y);

			for (int B = 0; B < edgeR.bendCount(); B++)
			{
				Point2 B1 = edgeR.getBend(B);
				lowerBounds.add(B1.x, B1.y);
			}
			
			if (labels != null && labels.length > 0)
			{
				for (int l = 0; l < labels.length; l++)
				{
					LabelFactory llf = labels[l].getFactory();
					Box A = labels[l].getBounds();

					Point2 X1 = 
						llf.computeLabelPosition(
						new Size(A.width, A.height), edgeR, sourceB, targetB, labels[l].getValue());
					lowerBounds.add(X1.x, X1.y);
					lowerBounds.add(X1.x + A.width, X1.y + A.height);
				}
			}
		}
		
		return lowerBounds;
	}

	double startX[], startY[];
	double offsetX[][], offsetY[][];
	int bendIndex[][];
	
	GraphView view;
	
	DiagramGraph graph;
    LayoutData layoutData;
    double progress;
	public void update(double progress)
	{
	    // Bends move by the step since the last frame, so frames may be skipped. With offset 40
	    // and progress 0, 0.25, 0.6, a bend moves 10 then 14: 24 in all, 0.6 of the way.
	    double dProgress = progress - this.progress;
	    double revprogress = 1.0-progress;
	    this.progress = progress;
	    
        // if not fully complete...
        if (progress < 1.0)
        {
    		// move the nodes
    		{
    			int iIndex = 0;
    			for (Cursor2 N = graph.nodes(); N.hasCurrent(); N.advance())
    			{
					NodeBounds size = layoutData.getNodeBoundsValue(N.current());
    				Shape3 nodeR = 
						graph.getRealizer(N.current());
    				// Nodes interpolate absolutely from the stored start: startX 100 and target
    				// 200 at progress 0.25 give 125.
    				nodeR.setX(revprogress*startX[iIndex]+progress*size.getX());
    				nodeR.setY(revprogress*startY[iIndex]+progress*size.getY());
               
    				iIndex++;
    			}
    		}
       
    		// move the bends by the progress made since the last step
    		{
    			int iIndex = 0;
    			for (EdgeCursor2 E = graph.edges(); E.hasCurrent(); E.advance())
    			{
					PortHolder ends = graph.getRealizer(E.current()).getLabelCursor();
    				for (int bend = 0; ends.hasCurrent(); bend++)
    				{
    					ends.getPort().translate(dProgress*offsetX[iIndex][bend],dProgress*offsetY[iIndex][bend]);
    					ends.advance();
    				}
    				iIndex++;
    			}
    		}
    	} else
    	{
    	    // At progress 1 or more, the layout is applied through applyPositions instead of
    	    // stepping.
    	    applyPositions(graph, layoutData);
    	}
		
	    // Only the focus and fit modes move the view. Focus is checked first here, and only the
	    // fit mode also interpolates the zoom.
	    if (focusNode != null)
		{
			view.setCenter(
				revprogress*originalCenter.getX()+(progress)*targetCenter.getX(),
				revprogress*originalCenter.getY()+(progress)*targetCenter.getY()
			);
		} else
		if (fitToView)
		{
			view.setCenter(
				revprogress*originalCenter.getX()+(progress)*targetCenter.getX(),
				revprogress*originalCenter.getY()+(progress)*targetCenter.getY()
			);
			
			// interpolate zoom between current and target
			view.setZoom(
				revprogress*savedZoom+(progress)*fitZoom
			);
		}
	}

	public void stop()
	{
		// Puts back the flags and mask saved in start.
		view.setViewFlags(savedX, savedY);
        view.refresh();

        view.update();
	}

	public void fireChange()
	{
		ChangeLog L = new ChangeLog();
        
		L.add(view);

        // Animated changes go through a smoothed timing; otherwise this is added as it is.
        if (animated)
        {
    		L.play(Timings.smooth(this));
    		return;
        }

        L.play(this);
	}
	
	/**
	 * Moves nodes, edge end points and bends to the destination layout without animation. Bends
	 * beyond the layout's point count keep their positions.
	 */
	public static void applyPositions(DiagramGraph graph, LayoutData layoutData)
	{
		for (Cursor2 C = graph.nodes(); C.hasCurrent(); C.advance())
		{
			// get the node realizer
			Shape3 nodeR = graph.getRealizer(C.current());
			
			// get its target bounds
			NodeBounds cBounds = layoutData.getNodeBoundsValue(C.current());
			
			// relocate
        	nodeR.setX(cBounds.getX()); 
			nodeR.setY(cBounds.getY());
		}
		
		for (EdgeCursor2 E = graph.edges(); E.hasCurrent(); E.advance())
		{
			EdgeLayout layoutdata = layoutData.getEdgeRealizer(E.current());
			EdgeRealizer2 edgeR = graph.getRealizer(E.current());
			
			// set up first and last points
			edgeR.setSourcePoint(layoutdata.getSourcePoint());
			edgeR.setTargetPoint(layoutdata.getTargetPoint());
			
			int B1 = 0;
			PortHolder ends = edgeR.getLabelCursor();
			while (ends.hasCurrent())
			{
				if (B1 < layoutdata.bendCount())
				{
					Point2 J1 = layoutdata.getBend(B1);
					ends.getPort().setPosition(J1.getX(), J1.getY());
					
					B1++;
					ends.advance();
				} else break;
			}
		}
	}
	
	private static Point2 circumCenter(Point2 B, Point2 b1, Point2 b2)
	{
		return GeometryUtils.closestPoint(B.getX(), B.getY(), b1.getX(), b1.getY(), b2.getX(), b2.getY());
	}

	private static Point2 circumCenter(double mx, double my, Point2 b1, Point2 b2)
	{
		return GeometryUtils.closestPoint(mx, my, b1.getX(), b1.getY(), b2.getX(), b2.getY());
	}

	public static boolean debugMode;
}
