package layout.tree;

import app.flow.DegreeChecks;
import app.layout.AbstractLayouter;
import app.layout.EdgeLayout;
import app.layout.Geometry;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.GraphException;
import app.table.Node2;
import app.table.Storage2;

/**
 * Tree layout algorithm.
 * Only graphs that are trees are supported. The distance between nodes
 * (horizontal and vertical) can be configured.
 */
public class TreeLayouter extends AbstractLayouter{
	/** Key of the data provider that marks how the children of a node are arranged. */
	public static final Object markKey = new Object();
	/** Mark value for nodes whose children are placed side by side. */
	public static final Object leftMark = new Object();
	/** Mark value for nodes whose children are placed one below another. */
	public static final Object rightMark = new Object();

	private double nodeSpacing = 10;
	private double levelSpacing = 10;
	private Storage2 nodeInfos;
	private SpanningTree treeHelper;
	protected GraphView graph;

	public void setNodeSpacing(double nodeSpacing) {
		this.nodeSpacing = nodeSpacing;
	}
	public double getNodeSpacing() {
		return nodeSpacing;
	}
	public void setLevelSpacing(double levelSpacing) {
		this.levelSpacing = levelSpacing;
	}
	public double getLevelSpacing() {
		return levelSpacing;
	}
	
	public void applyLayout(GraphView graph) {
		if (!GATOStarter.skip){
			if (!DegreeChecks.isTree(graph)){
				throw new GraphException("Graph is not a tree");
			}
			Geometry.resetAllBends(graph);
			this.graph = graph;
		}
		
		// The tree edges are collected before the layout runs, and their bend paths are reversed
		// one by one afterwards. When GATOStarter.skip is set, only the first edge is reversed.
		EdgeList treeEdges = DegreeChecks.treeEdges(graph);
		treeHelper = new SpanningTree(graph);
		Node2 root = treeHelper.root();
		// Extents must be computed for the whole tree before placement starts, because placement
		// reads each child's NodeExtent from nodeInfos. The storage is disposed right after, so
		// those values cannot be used once placement ends.
		nodeInfos = graph.createNodeMap();

		// compute the extents of all subtrees below the root node
		arrangeRight(root);

		// place all subtrees below the root node
		arrangeLeft(root);

		graph.disposeNodeMap(nodeInfos);

		while (!(treeEdges.isEmpty())){
			Edge2 reversed = treeEdges.pop();
			graph.reverseEdge(reversed);
			Geometry.reversePath(
				graph.getEdgeBends(
					reversed
				)
			);
			if (GATOStarter.skip){
				break;
			}
		}
	}

	/**
	 * Returns <B>true</B> if the given graph is a tree and can therefore be
	 * layouted by this implementation; otherwise it returns <B>false</B>.
	 */
	public boolean isApplicable(GraphView graph) {
		return DegreeChecks.isTree(graph);
	}

	/**
	 * Checks whether the given node carries the right mark.
	 * If no mark is installed this method will return false.
	 */
	protected boolean isRightMarked(Node2 node) {
		DataProvider2 temp = graph.getDataProvider(markKey);
		return ((temp != null) && (temp.get(node) == rightMark));
	}

	/**
	 * Checks whether the given node carries the left mark.
	 * If no mark is installed this method will return true.
	 */
	protected boolean isLeftMarked(Node2 node) {
		DataProvider2 temp = graph.getDataProvider(markKey);
		// Without a mark provider every node counts as left-marked, so an unmarked graph is packed
		// side by side. If a provider exists but gives a node neither mark, that node's children
		// are neither measured nor placed.
		return ((temp == null) || (temp.get(node) == leftMark));
	}

	/**
	 * Recursively places the children of the given node according to
	 * the mark of the node.
	 */
	void arrangeLeft(Node2 node) {
		// The vertical branch returns at once, so a node's children are never placed both ways.
		boolean marked = isRightMarked(node);
		if (!GATOStarter.skip){
			if (marked){
				placeChildrenVertical(node);
				return;
			}
			marked = isLeftMarked(node);
		}
		if (marked){
			placeChildrenHorizontal(node);
		}
	}

	/**
	 * Recursively computes the extents of the subtree rooted at the given
	 * node according to the mark of the node.
	 */
	void arrangeRight(Node2 node) {
		// This must make the same choice as arrangeLeft for the same node, or the stored extent
		// will not match the way its children are later placed.
		boolean marked = isRightMarked(node);
		if (!GATOStarter.skip){
			if (marked){
				computeSubtreeY(node);
				return;
			}
			marked = isLeftMarked(node);
		}
		if (marked){
			computeSubtreeX(node);
		} else {
			NodeExtent od = new NodeExtent();
			od.minorOffset += graph.getNodeWidth(node);
			od.majorOffset += graph.getNodeHeight(node);
			nodeInfos.set(node, od);
		}
	}

    /**
     * Computes the extent of the subtree rooted at the specified node and
     * stores it in the associated NodeExtent instance. The children are
     * packed horizontally side by side (i.e. the widths of the subtrees add up).
     */
    void computeSubtreeX(Node2 node){
    	// minorOffset holds the subtree width and majorOffset its height, both counting the node
    	// itself. For example, take a 30x20 node with child extents 40x25 and 50x35, with both
    	// spacings at 10. The width is 30 + (40+10) + (50+10) = 140 and the height is 20 + 10 + 35
    	// = 65. A spacing is added after the last child too.
    	NodeExtent od = new NodeExtent();
    	od.minorOffset += graph.getNodeWidth(node);
    	od.majorOffset += graph.getNodeHeight(node);
    	// The extent is stored before the children are visited; each child stores its own extent
    	// during the recursive call.
    	nodeInfos.set(node, od);
        if (!treeHelper.isLeaf(node)){
        	double maxHeight = 0;
			double horizontalOffset = 0;
        	for (Cursor2 c = node.successors(); c.hasCurrent(); c.advance()){
				Node2 child = c.current();
				arrangeRight(child);
				NodeExtent cd = (NodeExtent) nodeInfos.get(child);
				maxHeight = Math.max(maxHeight, cd.majorOffset);
				horizontalOffset += cd.minorOffset + nodeSpacing;
			}
			od.majorOffset += levelSpacing + maxHeight;
			od.minorOffset += horizontalOffset;
		}
    }

    /**
     * Computes the extent of the subtree rooted at the specified node and
     * stores it in the associated NodeExtent instance. The children are
     * packed vertically one below another (i.e. the heights of the subtrees add up).
     */
    void computeSubtreeY(Node2 node){
    	// This mirrors computeSubtreeX with the axes swapped. For the same 30x20 node with
    	// children 40x25 and 50x35, the width is 30 + 10 + 50 = 90 and the height is 20 + (25+10)
    	// + (35+10) = 100.
    	NodeExtent od = new NodeExtent();
    	od.minorOffset += graph.getNodeWidth(node);
    	od.majorOffset += graph.getNodeHeight(node);
    	nodeInfos.set(node, od);
        if (!treeHelper.isLeaf(node)){
        	double maxWidth = 0;
			double verticalOffset = 0;
        	for (Cursor2 c = node.successors(); c.hasCurrent(); c.advance()){
				Node2 child = c.current();
				arrangeRight(child);
				NodeExtent cd = (NodeExtent) nodeInfos.get(child);
				maxWidth = Math.max(maxWidth, cd.minorOffset);
				verticalOffset += cd.majorOffset + levelSpacing;
			}
			od.minorOffset += nodeSpacing + maxWidth;
			od.majorOffset += verticalOffset;
		}
    }

    /**
     * Places the children of the specified node one below another.
     */
    void placeChildrenVertical(Node2 node){
        NodeExtent pe = (NodeExtent) nodeInfos.get(node);

        // cx runs along y, starting one levelSpacing below the node. cy runs along x, starting one
        // nodeSpacing right of the node.
        double cx = graph.getNodeY(node) + graph.getNodeHeight(node) + levelSpacing;
        double cy = graph.getNodeX(node) + graph.getNodeWidth(node) + nodeSpacing;

        for (EdgeCursor2 ec = node.outEdges(); ec.hasCurrent(); ec.advance()){
            Edge2 edge = ec.current();
            Node2 targetNode = edge.target();
            NodeExtent td = (NodeExtent) nodeInfos.get(targetNode);
            
            graph.setNodeLocation(targetNode, cy, cx);
            // The next sibling starts below this child's whole subtree, not just below the child
            // node.
            cx += td.majorOffset + levelSpacing;
           
            // This recursion runs after the child has been positioned, so grandchildren are placed
            // relative to the child's new location.
            arrangeLeft(targetNode);
                // change routing to the simple way
                EdgeLayout er = graph.getEdgeBends(edge);
                // Each edge becomes a single elbow: its one bend sits at the parent's center x and
                // the child's center y.
                er.clearBends();
                er.addBend(graph.getNodeCenterX(node), graph.getNodeCenterY(targetNode));
        }
    }

    /**
     * Places the children of the specified node side by side.
     */
    void placeChildrenHorizontal(Node2 node){
    	 NodeExtent pe = (NodeExtent) nodeInfos.get(node);

        double cx = graph.getNodeY(node) + graph.getNodeHeight(node) + levelSpacing;
        double cy = graph.getNodeX(node) + graph.getNodeWidth(node) + nodeSpacing;

        for (EdgeCursor2 ec = node.outEdges(); ec.hasCurrent(); ec.advance()){
            Edge2 edge = ec.current();
            Node2 targetNode = edge.target();
            NodeExtent td = (NodeExtent) nodeInfos.get(targetNode);

           	graph.setNodeLocation(targetNode, cy, cx);
            cy += td.minorOffset + nodeSpacing;

            arrangeLeft(targetNode);
                // change routing to the simple way
                EdgeLayout er = graph.getEdgeBends(edge);
                er.clearBends();
                // Here the elbow sits at the child's center x and the parent's center y.
                er.addBend(graph.getNodeCenterX(targetNode), graph.getNodeCenterY(node));
        }
    }

    class NodeExtent{
        double minorSpan;
        double majorSpan;
        double minorOffset;
        double majorOffset;
    }
    public static int layoutCount;
}
