package layout.tree;

import app.flow.DegreeChecks;
import app.layout.AbstractLayouter;
import app.layout.Geometry;
import app.layout.GraphView;
import app.layout.NodeBounds;
import app.geometry.Point2;
import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.Walker;
import app.table.Node2;
import app.table.Edge2;
import app.table.LinkedObjectList;
import app.table.EdgeList;
import app.table.Storage2;
import app.table.GraphException;

import java.util.Comparator;

/**
 * A layout algorithm for trees. The node coordinates will be overwritten by
 * this algorithm.
 */
public class TreeLayout extends AbstractLayouter {

  private static final boolean DEBUG = false;
  
  private SpanningTree treeHelper;
  private GraphView graph;
  
  private double siblingSeparation = 20;
  private double levelSeparation = 40;
  private Comparator comparator = new PositionComparator();
  private Storage2 nodeInfo;  // maps each node to its SubtreeInfo
  
  //layout config
  private int alignment = ALIGN_TOP;
  private int orientation = ORIENT_HORIZONTAL;
  public static final int ALIGN_TOP = 0;
  public static final int ALIGN_CENTER = 1;
  public static final int ALIGN_BOTTOM = 2;
  
  public static final int ORIENT_HORIZONTAL = 0;
  public static final int ORIENT_VERTICAL = 1;
  
  /**
   * Comparator used for ordering the children of each node.
   */
  public void setComparator(Comparator comparator)  {
    this.comparator = comparator;
  }
  
  /**
   * Comparator used for ordering the children of each node.
   */
  public Comparator getComparator() {
    return this.comparator;
  }
  
  /**
   * The value is not checked. ORIENT_HORIZONTAL leaves the port offsets unchanged.
   */
  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }
  
  public int getOrientation() {
    return this.orientation;
  }
  
  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }
  
  public int getAlignment() {
    return this.alignment;
  }
  
  /**
   * Sets the distance between siblings
   */
  public void setSiblingSeparation(double separation) {
    this.siblingSeparation = separation;
  }
  
  public double getSiblingSeparation() {
    return this.siblingSeparation;
  }
  
  /**
   * Sets the distance between parent and children nodes
   */
  public void setLevelSeparation(double separation) {
    this.levelSeparation = separation;
  }
  
  public double getLevelSeparation() {
    return this.levelSeparation;
  }

  public boolean isApplicable(GraphView graph) {
    return DegreeChecks.isTree(graph);
  }

  public void applyLayout(GraphView graph) {
    // A GraphException is thrown before any state is touched.
    if (!isApplicable(graph))
      throw new GraphException("Graph is not a tree");

    // The edges turned to point away from the root are collected before layout. After layout their
    // bend paths and directions are reversed back, and this happens even for an empty graph.
    EdgeList edges = DegreeChecks.treeEdges(graph);
    this.graph = graph;
    treeHelper = new SpanningTree(graph);
    
    Geometry.resetAllBends(graph);
    
    // This is a fresh map per call, so SubtreeInfo from an earlier run is never reused.
    this.nodeInfo = graph.createNodeMap();
    
    if (!graph.isEmpty()) {
      // Offsets in firstWalk depend on child order, so sorting must come first. A null comparator
      // keeps the current order.
      sortChildren();  // sort children according to their comparator
      firstWalk(treeHelper.root());
      placeRoot(treeHelper);
      assignCoordinates(treeHelper);
    }

    // process the edges collected before the layout
    while (!edges.isEmpty()) {
      Edge2 e = edges.pop();
      Geometry.reversePath(graph.getEdgeBends(e));
      graph.reverseEdge(e);
    }
  }

  private void sortChildren() {
    if (this.comparator == null)
      return;
    
    // sort each node's set of children anew
    Cursor2 c = this.graph.nodes();
    while (c.hasCurrent()) {
      c.current().setRightComparator(this.comparator);
      c.advance();
    }
  }
  
  private void computeLevelExtents(double[] extents, int level, Node2 node) {
    // extents needs one slot per depth reached. Each slot ends up holding the tallest node height
    // at that depth.
    extents[level] = Math.max(extents[level], graph.getNodeHeight(node));

    for (Cursor2 c = node.rightNeighbors(); c.hasCurrent(); ) {
      Node2 child = c.current();
      computeLevelExtents(extents, level+1, child);
      c.advance();
    }
  }

  private void assignCoordinates(SpanningTree treeStruc) {

    LinkedObjectList[] levels = buildLevels(treeStruc);

    double[] levelHeight = new double[levels.length];
    for (int i = 0; i < levels.length; ++i) {
      double h = 0.0d;
      Walker nodes = levels[i].cursor();

      while (nodes.hasCurrent()) {
        Node2 node = (Node2)nodes.currentValue();
        h = Math.max(h, graph.getNodeHeight(node));
        nodes.advance();
      }
      levelHeight[i] = h;
    }

    // Starting one separation above zero makes y the bottom edge of level 0 after the first step.
    // With heights 30 and 20 and separation 40, the centres land at 15 and 80.
    double y = -levelSeparation;
    int i;

    /*
     * assign y coordinate to each node
     */
    for (i = 0; i < levels.length; ++i) {
      y += levelSeparation + levelHeight[i];
      LinkedObjectList nodes = levels[i];

      for (Walker c = nodes.cursor(); c.hasCurrent(); ) {
        Node2 node = (Node2)c.currentValue();
        
        // keep the x-coordinate, center the node vertically within its level
        graph.setNodeCenter(node, graph.getNodeCenterX(node),
            y - levelHeight[i] / 2.0d);

        c.advance();
      }
    }

    if (orientation == ORIENT_VERTICAL) {
      for (EdgeCursor2 eC = graph.edges(); eC.hasCurrent(); ) {
        Edge2 e = eC.current();
        NodeBounds sB = graph.getNodeBoundsValue(e.source());
        // The source port is offset by half the source's height from its centre, and the target
        // port by half the target's height the other way.
        graph.setEdgeSourcePoint(e, new Point2(0.0, sB.getHeight()/2.0));
        NodeBounds tB = graph.getNodeBoundsValue(e.target());
        graph.setEdgeTargetPoint(e, new Point2(0.0, -tB.getHeight()/2.0));
        eC.advance();
      }
    } else if (orientation == 2) {
      // spread the source ports of each node evenly along its width
      for (Cursor2 nC = graph.nodes(); nC.hasCurrent(); ) {
        Node2 n = nC.current();
        if (n.outDegree() > 0) {
          // The source ports are spaced evenly across the width. A width of 60 with 3 edges gives
          // dX 20 and x offsets of -20, 0 and 20.
          double dX = graph.getNodeWidth(n) / n.outDegree();
          
          double xOff = -graph.getNodeWidth(n)/2 + dX/2d;
          
          Edge2 e = n.firstOutEdge();
          while (e != null) {
            graph.setEdgeSourcePoint(e, new Point2(xOff, graph.getNodeHeight(n)/2d));
            graph.setEdgeTargetPoint(e, new Point2(0.0, -graph.getNodeHeight(e.target())/2d));
            xOff += dX;
            e = e.nextOutEdge();
          }
        }
        nC.advance();
      }
    }

    if (alignment == ALIGN_CENTER) {
      y = levelHeight[0];
      for (i = 0; i < levels.length - 1; ++i) {
        LinkedObjectList level = levels[i];
        // offset is the top of level i+1. The bends sit levelSeparation/2.5 above it, which is 16
        // for a separation of 40. Only nodes with more than one edge get bends.
        double offset = y + levelSeparation;
        
        for (Walker c2 = level.cursor(); c2.hasCurrent(); ) {
          Node2 node = (Node2)c2.currentValue();

          if (node.outDegree() > 1) {

            // route each edge through two bends placed between the levels
            for (EdgeCursor2 ec = node.outEdges(); ec.hasCurrent(); ) {
              LinkedObjectList path = graph.getEdgeBendList(ec.current());
              path.add(new Point2(graph.getEdgeSource(ec.current()).getX(), offset-levelSeparation/2.5d));
              path.add(new Point2(graph.getEdgeTarget(ec.current()).getX(), offset-levelSeparation/2.5d));
              graph.setEdgeBendList(ec.current(), path);
              ec.advance();
            }
          }
          c2.advance();
        }
        y = offset + levelHeight[i + 1];
      }
    }
  }
  
  private LinkedObjectList[] buildLevels(SpanningTree treeStruc) {
    // create an array of LinkedObjectLists, one for each level
    // this will be used for assigning coordinates to nodes

    LinkedObjectList[] levels = new LinkedObjectList[treeStruc.size()];
    for (int i = 0; i < levels.length; i++) {
      levels[i] = new LinkedObjectList();
    }

    // traverse the tree and add the nodes on each level to one LinkedObjectList
    treeStruc.root();
    collectLevel(treeStruc.root(), 0, levels);
    return levels;
  }

  private void collectLevel(Node2 node, int level, LinkedObjectList[] levels) {
    levels[level].add(node);

    for (Cursor2 c = node.rightNeighbors(); c.hasCurrent(); ) {
      Node2 child = c.current();
      collectLevel(child, level + 1, levels);
      c.advance();
    }
  }

  private void placeRoot(SpanningTree treeStruc) {
    Node2 root = treeStruc.root();
    double rootY = graph.getNodeCenterY(root);
    graph.setNodeCenter(root, 0.0d, rootY);
    // Children are placed from their parent's final x, so parents must be set before recursing.
    // Root x is fixed at 0 and y keeps its current value.
    placeChildren(root);
  }
  
  private void placeChildren(Node2 root) {
    for (Cursor2 c = root.rightNeighbors(); c.hasCurrent(); ) {
      Node2 child = c.current();
      SubtreeInfo childInfo = (SubtreeInfo)nodeInfo.get(child);
      graph.setNodeCenter(child, graph.getNodeCenterX(root) + childInfo.offset, graph.getNodeCenterY(child));
      placeChildren(child);
      c.advance();
    }
  }
  
  /*
   * For every node the contours of its left and right subtree are computed
   * and stored in 2 lists. Each child subtree receives its offset to the
   * subtrees on its left; placeChildren later uses these offsets for
   * assigning coordinates.
   */
  private void firstWalk(Node2 node) {
    // Such a node gets single-entry contours and its children are not walked.
    if (treeHelper.isLeaf(node)) {
      nodeInfo.set(node, new SubtreeInfo(node));
      return;
    }
    Cursor2 children = node.rightNeighbors();
    //process first child
    Node2 leftChild = children.current();
    children.advance();
    
    firstWalk(leftChild);
    SubtreeInfo firstChildInfo = (SubtreeInfo)nodeInfo.get(leftChild);
    
    // the accumulated contours start with the contours of the first child;
    // the offset value will be set in the end
    SubtreeInfo nodeInfo = new SubtreeInfo(
        firstChildInfo.leftContour, firstChildInfo.rightContour, 
        0.0);

    // process remaining children
    SubtreeInfo rightChildInfo = firstChildInfo;
    while (children.hasCurrent()) {
      Node2 right = children.current();
      children.advance();
      
      firstWalk(right);
      rightChildInfo = (SubtreeInfo)this.nodeInfo.get(right);
 
      Walker lC = nodeInfo.rightContour.cursor();
      Walker rC = rightChildInfo.leftContour.cursor();
      double minSep = Integer.MAX_VALUE;
      double leftOffset = 0.0d;
      double rightOffset = 0.0d;

      // process contours from top to bottom; the minimal distance of all
      // pairs of entries on the same level determines the shift of the
      // right subtree
      while (lC.hasCurrent() && rC.hasCurrent()) {
        ContourEntry ncl = (ContourEntry)lC.currentValue();
        lC.advance();
        ContourEntry ncr = (ContourEntry)rC.currentValue();
        rC.advance();
        
        leftOffset += ncl.offset;
        rightOffset += ncr.offset;
        // minSep is the smallest gap between the two contours at any shared depth. Offsets are
        // summed as the walkers go down, since each entry's offset is relative to the entry above
        // it. For example, entries at 0 and 0 with half widths 10 and 15 give -25, and with
        // siblingSeparation 20 the right subtree shifts by 45.
        minSep = Math.min(minSep, rightOffset - leftOffset -
          ncl.halfWidth - ncr.halfWidth);
      }

      // compute final offset of the right subtree and store it in the
      // first entry of its contour
      rightChildInfo.offset = this.siblingSeparation - minSep;
      rightOffset += rightChildInfo.offset;
      Object ncr = rightChildInfo.rightContour.first();
      ((ContourEntry)ncr).offset = rightChildInfo.offset;

      // Merge contours of left and right child.  Balancing the contour lengths
      // may be necessary.
      if (lC.hasCurrent()) {
        if (!rC.hasCurrent()) {
          // left subtree ends deeper than right subtree
          double balanceOffset = leftOffset -
            totalOffset(rightChildInfo.rightContour); 
          
          while (lC.hasCurrent()) {
            ContourEntry ncl = (ContourEntry)lC.currentValue();
            lC.advance();
            ContourEntry nc = new ContourEntry(ncl.halfWidth, 
                ncl.offset + balanceOffset);
            balanceOffset = 0; // only the first appended entry is shifted
            rightChildInfo.rightContour.add(nc);
          }
        }
      } else if (rC.hasCurrent()) {
        // right subtree ends deeper than left subtree
        double balanceOffset =
          rightOffset - totalOffset(nodeInfo.leftContour);
        while (rC.hasCurrent()) {
          // add difference to first element of remaining contour
          ContourEntry ncr2 = (ContourEntry)rC.currentValue();
          rC.advance();
          ContourEntry nc = new ContourEntry(ncr2.halfWidth,
              ncr2.offset + balanceOffset);
          balanceOffset = 0; // reset
          
          nodeInfo.leftContour.add(nc);
        }
      }
      // The merged right contour becomes the same list object as the latest child's right contour.
      // Later appends to either one change both.
      nodeInfo.rightContour = rightChildInfo.rightContour;
    }

    // shift all children by half the offset of the last child
    double rootOffset = -rightChildInfo.offset / 2.0d;

    for (Cursor2 c = node.rightNeighbors(); c.hasCurrent(); ) {
      SubtreeInfo ni = (SubtreeInfo)this.nodeInfo.get(c.current());
      ni.offset += rootOffset;
      ((ContourEntry)ni.leftContour.first()).offset += rootOffset;
      ((ContourEntry)ni.rightContour.first()).offset += rootOffset;
      c.advance();
    }

    // contours of root node go from top to bottom
    ContourEntry nce = new ContourEntry(graph.getNodeWidth(node)/2.0, 0.0d);
    nodeInfo.rightContour.addFirst(nce);
    // This is a separate entry from nce, because the left and right contours are adjusted
    // independently through first().
    ContourEntry nce2 = new ContourEntry(graph.getNodeWidth(node)/2.0, 0.0d);
    nodeInfo.leftContour.addFirst(nce2);
    
    this.nodeInfo.set(node, nodeInfo);
  }
  
  private double totalOffset(LinkedObjectList nodes) {
    // sums up the offsets of all entries of a contour
    double off = 0;
    Walker w = nodes.cursor();
    while (w.hasCurrent()) {
      ContourEntry ncn = (ContourEntry)w.currentValue();
      off += ncn.offset;
      w.advance();
    }
    
    return off;
  }
  
  class SubtreeInfo {
    
    double offset;
    LinkedObjectList rightContour;
    LinkedObjectList leftContour;
  
    SubtreeInfo() {
      this(new LinkedObjectList(), new LinkedObjectList(), 0.0);
    }
    SubtreeInfo(Node2 root) {
      this();
      // contours of root node go from top to bottom
      ContourEntry nce = new ContourEntry(graph.getNodeWidth(root)/2.0, 0.0d);
      this.leftContour.addFirst(nce);
      // This is a distinct object from the left entry, since firstWalk shifts leftContour.first()
      // and rightContour.first() separately. A shared entry would be shifted twice.
      ContourEntry nce2 = new ContourEntry(graph.getNodeWidth(root)/2.0, 0.0d);
      this.rightContour.addFirst(nce2);
    }
    SubtreeInfo(LinkedObjectList left, LinkedObjectList right, double offset) {
      this.leftContour = left;
      this.rightContour = right;
      this.offset = offset;
    }
  
    public String toString() {
      return new StringBuffer().append("offset=").append(this.offset)
              .toString();
    }
  
  }
  
  class ContourEntry {
  
    double halfWidth;
    /**
     * This offset is relative to the preceding contour entry, and firstWalk sums it along the
     * list.
     */
    double offset;
    
    ContourEntry(double halfWidth, double offset) {
      this.halfWidth = halfWidth;
      this.offset = offset;
    }
    
    public String toString() {
      return new StringBuffer().append("{offset:").append(
          offset).append(" hw:").append(halfWidth).append("}")
          .toString();
    }
  }
}
