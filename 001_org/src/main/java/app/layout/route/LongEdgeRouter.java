package app.layout.route;

import app.layout.Geometry;
import app.layout.GraphView;
import app.layout.LayoutAlgorithm;
import app.layout.Layouter2;
import app.layout.NodeBounds;
import app.layout.Parented;
import app.geometry.Point2;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.table.Walker;
import app.util.BitUtil;
import app.util.DoubleBoxer;
import app.util.GraphChangeTracker;
import app.util.GraphEditor;
import app.util.Log;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Splits a large graph into levels by position, lays out only the edges between levels around
 * tiles covering the rest, then lays out again per level.
 */
public class LongEdgeRouter
	extends LayoutAlgorithm
{
	private int limit = 1000; // threshold for nodeCount+edgeCount
	
	private static boolean verbose = false;
	
	// ---------------------------------------- initialization
	
	/**
	 * Creates a router that delegates the actual layout to the
	 * given core layouter.
	 */
	public
	LongEdgeRouter(Layouter2 parented)
	{
		setParent(parented);
	}

    // ---------------------------------------- public API
	
    @Override
    public boolean canLayout(GraphView graph)
    {
        return getParent().canLayout(graph);
    }
    
	/**
	 * Specifies the minimum number of nodes+edges to route edges.
	 */
	public void setLimit(int n)
	{
		limit = n;
	}

	/**
	 * Returns minimum number of nodes+edges to route edges; default
	 * is 1000.
	 */
	public int getLimit()
	{
		return limit;
	}

	/**
	 * Optimizes the layout by running the parent layouter on a
	 * number of node / edge subgraphs with consolidated long edges.
	 */
	@Override
	public void layout(GraphView graph)
	{
		Flags router = findEdgeRouter();
		if (router == null) {
			throw new IllegalStateException("No OrthogonalEdgeRouter in coreLayouter");
		}
		if (! shouldRoute(graph, router)) {
			getParent().layout(graph);
			return;
		}
		Storage2 levels = graph.createNodeMap();
		// first, find the right trade-off between max#edges/max#nodes
		int initialSize = Math.max(Math.min(getLimit() / 4, 200), 1);
		int tileCount = Integer.MAX_VALUE, problemSize = initialSize;
		int levelCount, bestSize = problemSize;
		// Doubles the level size until it exceeds max(initialSize, 2000), keeping the size with
		// the fewest tiles; ties keep the smaller size. With the default limit of 1000, sizes 200,
		// 400, 800 and 1600 are tried.
		while (problemSize <= Math.max(initialSize, 2000)) {
			if (verbose) {
                Log.log("problemSize = " + problemSize);
            }
			levelCount = assignLevels(graph, levels, problemSize);
			// levelCount is at least 1, since assignLevelsRange always returns rank + 1 or more.
			int maxEdges = graph.nodeCount() / levelCount;
			Set tiles = findTiles(graph, levels);
			if (tiles.size() < tileCount && maxEdges < tileCount) {
				if (tiles.size() < tileCount) {
					tileCount = tiles.size();
					bestSize = problemSize;
				}
				problemSize = (int)(problemSize * 2.0);				
			}
			else problemSize = (int)(problemSize * 2.0);				
		}
		// determine levels
		levelCount = assignLevels(graph, levels, bestSize);
		// find tiles
		Set tiles = findTiles(graph, levels);
		Storage2 tileReps = graph.createNodeMap();
		EdgeMap2 skipping = graph.createEdgeMap();
		EdgeList hiddenEdges = new EdgeList();
		NodeList2 hiddenNodes = new NodeList2();
		// mark all edges that will be hidden
		EdgeCursor2 edges = graph.edges();
		while (edges.hasCurrent()) {
			Edge2 e = edges.current();
			if (levels.getInt(e.source()) != levels.getInt(e.target())) {
			  skipping.setBool(e, true);
			  hiddenEdges.add(e);
			  tileReps.setBool(e.source(), true);
			  tileReps.setBool(e.target(), true);
			}
			edges.advance();
		}
		// hide all edges that are not needed
		GraphEditor ed = new GraphEditor(graph);
		edges = graph.edges();
		while (edges.hasCurrent()) {
			if (! skipping.getBool(edges.current())) {
				ed.removeEdge(edges.current());
			}
			edges.advance();
		}
		// hide all nodes that are not part of tiles
		GraphEditor nodeEd = new GraphEditor(graph);
		Cursor2 nodes = graph.nodes();
		while (nodes.hasCurrent()) {
			if (! tileReps.getBool(nodes.current())) {
				nodeEd.removeNode(nodes.current());
			}
			nodes.advance();
		}
		// add a placeholder node for each tile
		List tileList = new ArrayList(tiles.size());
		Rectangle2D rect;
		Node2 t;
		Iterator tileIter = tiles.iterator();
		while (tileIter.hasNext()) {
			rect = (Rectangle2D)tileIter.next();
			// Each placeholder covers its tile rectangle, so the layout of the long edges sees the
			// tiled areas as occupied.
			t = graph.createNode();
			tileList.add(t);
			graph.setNodeSize(t, rect.getWidth(), rect.getHeight());
			graph.setNodePosition(t, rect.getX(), rect.getY());
		}
		if (verbose) {
            Log.log("long edge graph: N=" + graph.nodeCount() + "  E=" + graph.edgeCount());
        }
		getParent().layout(graph);
		// remove the tile nodes again
		tileIter = tileList.iterator();
		while (tileIter.hasNext()) {
			graph.removeNode((Node2)tileIter.next());
		}
		// install buffered nodes / edges again...
		// ready for patching...
		nodeEd.flushPending();
		ed.flushPending();
		// try the patching thing here...
		byte oldMode = router.getMode();
		DataProvider2 oldLayout = graph.getDataProvider(Layouter2.selectedEdgesKey);
		router.setMode((byte)2);
		graph.setDataProvider(Layouter2.selectedEdgesKey, DoubleBoxer.wrap(skipping));
		GraphChangeTracker t2 = new GraphChangeTracker(graph, levels);
		t2.addAllNodes();
		NodeList2 hn2 = new NodeList2();
		EdgeList he2 = new EdgeList();
		// One pass per level. Edges hidden by markOverlaps are restored right after each pass, so
		// every level starts from the full set of long edges.
		for (int i = 0; i < levelCount; ++i) {
			Integer levelObj = new Integer(i);
			t2.disconnect(levelObj);
			// spin off some nodes / edges!
			markOverlaps(he2, hn2, hiddenEdges, graph);
			if (verbose) {
                Log.log("patch graph " + i + ": N=" + graph.nodeCount() + 
					      "  E=" + graph.edgeCount());
            }
			getParent().layout(graph);
			flushPending(he2, hn2, graph);
			t2.unindex(levelObj);
		}
		t2.clearBuffers();
		if (oldLayout == null) {
			graph.removeDataProvider(Layouter2.selectedEdgesKey);
		}
		else {
			graph.setDataProvider(Layouter2.selectedEdgesKey, oldLayout);
		}
		router.setMode(oldMode);
		graph.dispose(skipping);
		graph.dispose(tileReps);
		graph.dispose(levels);
	}
	
	// ---------------------------------------- implementation
	
	// ok, we find the right edge router:
	// search down the chain of parents
	Flags findEdgeRouter()
	{
		Layouter2 lay = getParent();
		// Only layouters that are also Parented are checked; the walk stops at the first one that
		// is not, without testing it for Flags.
		while (lay instanceof Parented) {
			if (lay instanceof Flags) {
                return (Flags)lay;
            }
			lay = ((Parented)lay).getParent();
		}
		return null;
	}
	
	void flushPending(EdgeList he, NodeList2 hn, GraphView graph)
	{
		while (! he.isEmpty()) {
			graph.reinsertEdge(he.pop());
		}
		while (! hn.isEmpty()) {
			graph.restoreNode(hn.pop());
		}
	}

	void markOverlaps(EdgeList hiddenEdges, NodeList2 hiddenNodes, 
			EdgeList queriedEdges, GraphView layout)
	{
		Rectangle2D edgeRect = new Rectangle2D.Double();
		// Earlier contents are dropped, so the caller must restore them before calling again.
		hiddenEdges.clear();
		hiddenNodes.clear();
		Rectangle2D gb = Geometry.nodeBounds(layout, layout.nodes());
		// Widens the bounds of the visible nodes by 10 on every side, e.g. (0, 0, 100, 50) becomes
		// (-10, -10, 120, 70). gb is computed once, so nodes hidden below do not shrink it.
		gb.setFrame(gb.getX() - 10, gb.getY() - 10, gb.getWidth() + 20, gb.getHeight() + 20);
		for (EdgeCursor2 edges = queriedEdges.cursor(); edges.hasCurrent(); edges.advance()) {
			Edge2 e = edges.current();
			for (Walker w = layout.edgeBendList(e).walker(); w.hasCurrent(); w.advance()) {
				Point2 p = (Point2)w.currentValue();
				// The first bend inside the bounds hides the edge and its endpoints, except
				// endpoints with a subgraph; later bends are not looked at.
				if (gb.contains(p.x, p.y)) {
					hiddenEdges.add(e);
					Graph2 subgraph = e.source().getSubgraph();
					if (subgraph == null) {
						layout.hideNode(e.source());
						hiddenNodes.add(e.source());
					}
					subgraph = e.target().getSubgraph();
					if (subgraph == null) {
						layout.hideNode(e.target());
						hiddenNodes.add(e.target());
					}
					layout.removeEdge(e);
					break;
				}
			}
			// Endpoints are also hidden when their own bounds meet the widened area, whether or
			// not the edge was hidden.
			NodeBounds box = layout.getNodeBounds(e.source());
			boolean hide = false;
			edgeRect.setFrame(box.getX(), box.getY(), 
					           box.getWidth(), box.getHeight());
			if (e.source().getSubgraph() == null) {
				hide = gb.intersects(edgeRect);
				if (hide) {
					layout.hideNode(e.source());
					hiddenNodes.add(e.source());
				}
			}
			box = layout.getNodeBounds(e.target());
			edgeRect.setFrame(box.getX(), box.getY(), 
							   box.getWidth(), box.getHeight());
			if (e.target().getSubgraph() == null) {
				hide = gb.intersects(edgeRect);
				if (hide) {
					layout.hideNode(e.target());
					hiddenNodes.add(e.target());
				}
			}
		}
	}
	
	int assignLevels(GraphView layout, Storage2 levels, int limit)
	{
		Node2[] nodes = layout.nodeArray();
		Comparator horizontal = new PositionComparator(layout, true),
				   vertical = new PositionComparator(layout, false);
		return assignLevelsRange(levels, limit, nodes, 0, nodes.length, horizontal, 
								 vertical, true, 0);
	}
	
	int assignLevelsRange(Storage2 levels, int limit, Node2[] nodes, int start, int end, 
						   Comparator compareH, Comparator compareV, boolean hor, 
						   int rank)
	{
		// A range with at most limit nodes becomes one level, since the test subtracts one: with
		// limit 200, a range of 200 nodes stops here and one of 201 is split. An empty range still
		// uses up a rank. limit must be at least 1, or a single-node range is split into an empty
		// half and itself again without end.
		if (end - start  - 1 < limit) {
			// found a small node set
			// assign rank to all nodes in the set
			for (int i = start; i < end; ++i) {
				levels.setInt(nodes[i], rank);
		    }
			return rank + 1;
		}
		// the number of nodes exceeds the limit
		Arrays.sort(nodes, start, end, hor ? compareH : compareV);
		// Splits at the lower median, e.g. start 0, end 401 gives halves of 200 and 201 nodes.
		// Each half is sorted on the other axis, and levels are numbered consecutively from the
		// incoming rank.
		rank = assignLevelsRange(levels, limit, nodes, start, start + (end - start - 1) / 2, compareH, 
							  compareV, ! hor, rank);
		return assignLevelsRange(levels, limit, nodes, start + (end - start - 1) / 2, end, compareH, 
							  compareV, ! hor, rank);
	}
	
	static class PositionComparator
		implements Comparator
	{
		PositionComparator(GraphView graph, boolean hor)
		{
			this.graph = graph;
			horizontal = hor;
		}
		
		public int compare(Object obj1, Object obj2)
		{
			// Compares by sign rather than casting the difference to int, so a gap of 0.4 still
			// orders the nodes; the other axis breaks ties.
			double diff = horizontal ? graph.getNodeX((Node2)obj1) - graph.getNodeX((Node2)obj2) :
				graph.getNodeY((Node2)obj1) - graph.getNodeY((Node2)obj2);
			if (diff > 0) {
                return 1;
            }
			if (diff < 0) {
                return -1;
            }
			diff = ! horizontal ? graph.getNodeX((Node2)obj1) - graph.getNodeX((Node2)obj2) :
				graph.getNodeY((Node2)obj1) - graph.getNodeY((Node2)obj2);
			if (diff > 0) {
                return 1;
            }
			if (diff < 0) {
                return -1;
            }
			return 0;
		}
		
		boolean horizontal;
		GraphView graph;
	}
	
	double averageNodeSize(GraphView layout)
	{
		if (layout.isEmpty()) {
            return 0;
        }
		double sum = 0;
		for (Cursor2 nodes = layout.nodes(); nodes.hasCurrent(); nodes.advance()) {
			sum +=  layout.getNodeWidth(nodes.current());
			sum +=  layout.getNodeHeight(nodes.current());
		}
		// Mean over widths and heights together, e.g. nodes of 30x10 and 50x30 give 120 / 4 = 30.
		return sum / (2.0 * layout.nodeCount());
	}
	
	/**
	 * Determines an "optimal" set of non overlapping 
	 * rectangles that cover all nodes in the layout except 
	 * the end points of edges that connect different levels.
	 */
	Set findTiles(GraphView layout, DataProvider2 levels)
	{
		double tileDim = averageNodeSize(layout);
		Storage2 created = BitUtil.wrapBits(new boolean[layout.nodeCount()]);
		// mark all nodes that induce tiles,
		// that is the end points of edges between different levels
		for (EdgeCursor2 edges = layout.edges(); edges.hasCurrent(); edges.advance()) {
			Edge2 e = edges.current();
			if (levels.getInt(e.source()) != levels.getInt(e.target())) {
				created.setBool(e.source(), true);
				created.setBool(e.target(), true);
			}
		}
		Set occupied = buildTiles(layout, created, tileDim);
		if (verbose) {
            Log.log("tileDim = " + tileDim + "   tileCount = " + occupied.size());
        }
		double bestDim = tileDim, minCount = occupied.size(), newDim;
		// Tries halving the average while above 10 and doubling while below 1000, e.g. 60 tries 30
		// and 15, then 120, 240, 480 and 960. A size wins only with strictly fewer tiles, so ties
		// keep the average.
		for (newDim = tileDim / 2; newDim > 10; newDim /= 2) {
			occupied = buildTiles(layout, created, newDim);
			if (verbose) {
                Log.log("tileDim = " + newDim + "   tileCount = " + occupied.size());
            }
			if (occupied.size() < minCount) {
				minCount = occupied.size();
				bestDim = newDim;
			}
		}
		// then try bigger tiles below a dimension of 1000
		for (newDim = tileDim * 2; newDim < 1000; newDim *= 2) {
			occupied = buildTiles(layout, created, newDim);
			if (verbose) {
                Log.log("tileDim = " + newDim + "   tileCount = " + occupied.size());
            }
			if (occupied.size() < minCount) {
				minCount = occupied.size();
				bestDim = newDim;
			}
		}
		return buildTiles(layout, created, bestDim);
	}
	
	boolean shouldRoute(GraphView layout, Flags router)
	{
		// Routing runs only when the router mode is 0 and nodes plus edges reach the limit.
		int mode = router.getMode();
		if (mode != 0) {
            return false;
        }
		mode = layout.nodeCount() + layout.edgeCount();
		if (mode < getLimit()) {
            return false;
        }
		mode = 1;
		return (mode & 1) != 0;
	}
	
	/**
	 * Given a set of filled nodes and a tile size, this method induces
	 * a set of non-overlapping tiles of that dimension.
	 */
	Set buildTiles(GraphView layout, DataProvider2 filled, double dim)
	{
		Set tiles = new HashSet(),
			occupied = new HashSet();
		Rectangle2D.Double tempRect = new Rectangle2D.Double();
		// build occupied area from the grid cells covered by filled nodes
		double x = 0, y = 0, w = 0, h = 0;
		for (Cursor2 nodes = layout.nodes(); nodes.hasCurrent(); nodes.advance()) {
			Node2 n = nodes.current();
			boolean fill = filled.getBool(n);
			if (fill) {
				x = layout.getNodeX(n);
				y = layout.getNodeY(n);
				w = layout.getNodeWidth(n);
				h = layout.getNodeHeight(n);
				// Walks the grid cells of size dim that the node covers, e.g. x 25, width 30, dim
				// 20 visits the cells starting at 20 and 40.
				for (double rx = Math.floor(x / dim) * dim; rx < x + w; rx += dim) {
					for (double ry = Math.floor(y / dim) * dim; ry < y + h; ry += dim) {
						tempRect.setFrame(rx, ry, dim, dim);
						boolean redundant = occupied.contains(tempRect);
						if (! redundant) {
							// getBounds2D stores a copy, because tempRect is reused for every cell
							// and must not end up in the set.
							occupied.add(tempRect.getBounds2D());
						}
					}
				}
				
			}
		}
		// now, build a tile for each un-occupied node
		// fitting into the induced grid
		// we must be able to handle the case where a node is so large
		// that we need several rectangles for filling it;
		// a node touching an occupied cell gets its own bounds as tile
		for (Cursor2 nodes = layout.nodes(); nodes.hasCurrent(); nodes.advance()) {
			Node2 n = nodes.current();
			boolean fill = filled.getBool(n);
			if (! fill) {
				x = layout.getNodeX(n);
				y = layout.getNodeY(n);
				w = layout.getNodeWidth(n);
				h = layout.getNodeHeight(n);
				cells:
				for (double rx = Math.floor(x / dim) * dim; rx < x + w; rx += dim) {
					for (double ry = Math.floor(y / dim) * dim; ry < y + h; ry += dim) {
						tempRect.setFrame(rx, ry, dim, dim);
						boolean redundant = occupied.contains(tempRect);
						// An unfilled node touching an occupied cell gets its own bounds as one
						// tile, and its remaining cells are skipped; cells it added before stay.
						if (redundant) {
							tempRect.setFrame(x, y, w, h);
							tiles.add(tempRect.getBounds2D());
							break cells;
						}
						redundant = tiles.contains(tempRect);
						if (! redundant) {
							tiles.add(tempRect.getBounds2D());
						}
					}
				}
			}
		}
		
		// next, merge horizontally adjacent tiles in the same row
		// sort rectangles by row, then by column...
		Rectangle2D.Double[] rects = (Rectangle2D.Double[])tiles.toArray(new Rectangle2D.Double[tiles.size()]);
		// rects[0] below needs at least one tile.
		if (rects.length == 0) {
			return tiles;
		}
		Arrays.sort(rects, new Comparator() {
			public int compare(Object a, Object b) {
				Rectangle2D.Double rectA = (Rectangle2D.Double)a,
				rectB = (Rectangle2D.Double)b;
				if (rectA.y < rectB.y) {
                    return -1;
                }
				if (rectA.y > rectB.y) {
                    return 1;
                }
				if (rectA.x < rectB.x) {
                    return -1;
                }
				if (rectA.x > rectB.x) {
                    return 1;
                }
				return 0;
			}
		});
		Rectangle2D.Double bounds = rects[0];
		for (int i = 1; i < rects.length; ++i) {
			Rectangle2D.Double current = rects[i];
			// Tiles are sorted by row, then column, so merges chain: bounds keeps growing while
			// the next tile starts at its right edge, e.g. (0, 0, 20, 20) and (20, 0, 20, 20)
			// become (0, 0, 40, 20).
			boolean adjacent = bounds.getMaxX() == current.getMinX();
			if (adjacent && bounds.getMinY() == current.getMinY()) {
				// Both rectangles leave the HashSet before bounds is resized, because a
				// Rectangle2D hash follows its coordinates and a mutated member could no longer be
				// found or removed.
				tiles.remove(bounds);
				tiles.remove(current);
				bounds.setFrame(bounds.x, bounds.y, bounds.width + current.width,
								bounds.height);
				tiles.add(bounds);
				current = bounds; // should be equal to sum rect!
			}
			bounds = current;
		}
		rects = (Rectangle2D.Double[])tiles.toArray(new Rectangle2D.Double[tiles.size()]);
		Arrays.sort(rects, new Comparator() {
			public int compare(Object a, Object b) {
				Rectangle2D.Double rectA = (Rectangle2D.Double)a,
				rectB = (Rectangle2D.Double)b;
				if (rectA.x < rectB.x) {
                    return -1;
                }
				if (rectA.x > rectB.x) {
                    return 1;
                }
				if (rectA.y < rectB.y) {
                    return -1;
                }
				if (rectA.y > rectB.y) {
                    return 1;
                }
				return 0;
			}
		});
		// then merge vertically adjacent tiles of equal width
		bounds = rects[0];
		for (int i = 1; i < rects.length; ++i) {
			Rectangle2D.Double current = rects[i];
			boolean adjacent = bounds.getMaxY() == current.getMinY();
			if (adjacent) {
				// Merges only tiles with the same left and right edges, so the result stays a
				// rectangle.
				if (bounds.getMinX() == current.getMinX() && bounds.getMaxX() == current.getMaxX()) {
					tiles.remove(bounds);
					tiles.remove(current);
					bounds.setFrame(bounds.x, bounds.y, bounds.width,
							bounds.height + current.height);
					tiles.add(bounds);
					current = bounds;
				}
			}
			bounds = current;
		}
		
		return tiles;
	}
	
}
