package app.graph.orthogonal;

import app.geometry.Point2;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.Log;

/**
 * This layouter is intended for genuine trees; other graphs
 * are passed on to a fallback layouter.
 */
public class TreeLayouter extends AbstractNodeLayout {
	/* Fallback for graphs that are not trees. */
	private DrawerSettings fallback = new BrandesKopfAligner();

	public TreeLayouter() {
	}

	public void setRightBorder(double r) {
		super.setRightBorder(r);
		this.fallback.setRightBorder(r);	
	}
	public void setTopBorder(double r) {
		super.setTopBorder(r);
		this.fallback.setTopBorder(r);	
	}
	/**
	 * The left border value is stored as node spacing here and is also forwarded to the fallback.
	 */
	public void setLeftBorder(double r) {
		this.nodeSpacing = r;
		this.fallback.setLeftBorder(r);	
	}
	public void setBottomBorder(double r) {
		this.layerSpacing = r;
		this.fallback.setBottomBorder(r);	
	}

	/*
	 * Sets the fallback layouter, that is invoked to layout general graphs.
	 */
	public void setFallback(DrawerSettings delegate) {
		this.fallback = delegate;
	}

	/**
	 * Positions the nodes of a tree; graphs that are not trees
	 * are passed on to the fallback layouter.
	 */
	protected void assignPositions(NodeList2[] nl, DataProvider2 lrs) {
		// Layer indices go to the fallback before the tree test so they are set if it takes over.
		GraphView graph = this.graph;
		/* Pass the layer indices on to the fallback... */
		if(this.fallback != null && this.weights != null)
			this.fallback.setLayerIndices(this.weights);

		/* Make sure that nl is a tree... */
		if(nl[0].size() != 1) {
			// A tree must have exactly one node, the root, in the first layer; nl must not be
			// empty.
			Log.log("Treedrawer: Not a tree !");
			this.fallback.assignLayers(graph, nl, lrs);
			return;
		}
		// Any node with more than one parent hands the whole graph to the fallback.
		for(Cursor2 ec = graph.nodes(); ec.hasCurrent(); ec.advance())
			if(ec.current().inDegree() > 1) {
				Log.log("Treedrawer: Not a tree !");
				this.fallback.assignLayers(graph, nl, lrs);
				return;
			}
		Log.log("Treedrawer: It's a tree !");

		/* Initialize cursors for each layer... */
		Cursor2[] cl = new Cursor2[nl.length];
		// positionNodes rewinds each cursor with toLast, so whatever state positionRows leaves
		// does not matter.
		for(int i = 0; i < nl.length; i++)
			cl[i] = nl[i].cursor();

		this.positionRows(graph, cl);

		/* Find root */
		Node2 root = nl[0].first();

		Storage2 st = graph.createNodeMap();

		/* Calculate width of all subtrees */
		computeSubtreeSize(graph, st, root);

		/* Assign relative offsets to all nodes... */
		assignOffsets(graph, st, nl);

		/* Adjust positions... */
		positionNodes(graph, cl);

    graph.disposeNodeMap(st);
	}

	/**
	 * Subtree width is the larger of the root width and the children's widths plus spacing.
	 * Children 30 and 40 with spacing 10 give 80. A leaf yields cw - spacing, so its own width
	 * wins. Recursion depth equals tree depth.
	 */
	private double computeSubtreeSize(GraphView graph, Storage2 offsets, Node2 root) {
		double off = graph.getNodeWidth(root);

		/* Determine size of children first */
		/* Add up the space required for the children */
		double cw = 0;
		for(Cursor2 cc = root.successors(); cc.hasCurrent(); cc.advance()) {
			cw += computeSubtreeSize(graph, offsets, cc.current());
		}
		/* Take the larger of the root's width and the children's
		 * widths plus the spacing between them... */
		off = Math.max(off, cw + (root.outDegree() - 1) * getNodeSpacing());

		offsets.setDouble(root, off);
		
		Log.log("Calculated size for: " + root+ " -> " + off);
		return off;
	}

	/**
	 * Top-down, each parent hands its children consecutive start offsets. With a parent at 0,
	 * subtree widths 30 and 40, and spacing 10, the children start at 0 and 40. Parents must lie
	 * in earlier layers.
	 */
	private void assignOffsets(GraphView graph, Storage2 offsets, NodeList2[] nl) {
		/* Start with the root layer... */
		Storage2 lastCnt = graph.createNodeMap();
		for(Cursor2 cc = graph.nodes(); cc.hasCurrent(); cc.advance())
			lastCnt.setDouble(cc.current(), 0);
		lastCnt.setDouble(nl[0].first(), 0);
		for(int y = 0; y < nl.length; y++) {
			Log.log("Layer: " + y);
			double l_offsetX = 0;

			/* Process each node in layer y */
			for(Cursor2 cur = nl[y].cursor(); cur.hasCurrent(); cur.advance()) {
				Node2 node = cur.current();
				Log.log("Node: " + node);

				double offX = lastCnt.getDouble(node);
				/* Assign offset to all the node's
				 * subnodes and increase counter */
				for(Cursor2 sub = node.successors(); sub.hasCurrent(); sub.advance()) {
					Node2 m = sub.current();
					lastCnt.setDouble(m, offX);
					offX += offsets.getDouble(m) + getNodeSpacing();
				}
				Log.log("OffsetX: " + lastCnt.getDouble(node));

				/* Actually reposition node, adding the predetermined offset */
				double pos = lastCnt.getDouble(node);
				graph.setNodeLocation(node, new Point2(pos, graph.getNodeY(node)));
				Log.log("Pos: " + pos);
			}
		}

    graph.disposeNodeMap(lastCnt);
	}

	/*
	 * Returns the center x coordinate of the middle child (or the mean of
	 * the two middle children), or the parent's center x if it has no children.
	 */
	double centerOverChildren(GraphView graph, Node2 parent, Cursor2 children) {
		if(!children.hasCurrent())
			return graph.getNodeCenter(parent).getX();

		int di = (children.size() - 1) / 2;
		for(int i = di; i > 0; i--)
			children.advance();

		double x = graph.getNodeCenter(children.current()).getX();

		if(children.size() % 2 == 0) { // even
			children.advance();

			double a = graph.getNodeCenter(children.current()).getX();
			x = (x + a) / 2.0;
		}
		return x;
	}

	void positionNodes(GraphView graph, Cursor2[] rnc) {
		// Bottom layer first so children are placed before their parents. A leaf keeps its own
		// center.
		for(int ri = rnc.length - 1; ri >= 0; --ri) {
			double snv = Double.MAX_VALUE;
			Cursor2 nc = rnc[ri];
			nc.toLast();

			for(; nc.hasCurrent(); nc.prev()) {
				Node2 v = nc.current();
				/* Determine X coordinate for that layer */
				double xc = centerOverChildren(graph, v, v.successors());
				/* Initial positioning of that node... */
				xc -= graph.getNodeWidth(v) / 2.0;
				// setLocation takes the left edge, so half the width is subtracted from the
				// center.
				graph.setNodeLocation(v, new Point2(xc, graph.getNodeY(v)));
				double nv = graph.getNodeX(v);
				snv = nv - getNodeSpacing();
			}
		}
	}

}
