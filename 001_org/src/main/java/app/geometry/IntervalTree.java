/*
 * Stores intervals in a static binary tree built once from sorted interval end points, then
 * reports which stored intervals overlap a query interval. Construction turns the end points into
 * a balanced tree whose inner nodes hold a split value halfway between neighbouring end points.
 * insert and remove walk down to the first node whose split value lies inside the interval and
 * keep the interval there in two edge lists, each closed by a sentinel. query walks the same tree,
 * scanning those lists and using the shared intervalStore stack for branches it still has to
 * visit, while saveGml writes the tree shape as a GML graph file.
 */
package app.geometry;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.TreeSet;
import app.geometry.OverlapSolver.Index;
import app.geometry.OverlapSolver.Item;
import app.geometry.OverlapSolver.OverlapCallback;
import app.geometry.OverlapSolver.SweepEvent;
import app.table.LinkedObjectList;
import app.table.Walker;

/**
* Interval tree over the end points of a set of intervals.
*/
class IntervalTree implements Index {
  /**
   * root of the interval tree
   */
  private SweepNode root;
  /**
   * number of subtrees built
   */
  private int splits;

  /**
   * Counter behind nextId(): -1, set only by the no-argument constructor, keeps every id at -1,
   * while 0 makes the first id 1.
   */
  private int nextId;
  /**
   * Largest leftEdges size seen by insert, sentinel included; remove never lowers it.
   */
  private int maxOverlap;
  /**
   * Sentinels closing each non-empty edge list: their infinite coordinates make query's scans stop
   * without a bounds check.
   */
  private static final SweepEvent positiveSentinel = new
      SweepEvent(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, null, -1);
  private static final SweepEvent negativeSentinel = new
      SweepEvent(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, null, -1);
  private static final EventComparator leftEmpty = new EventComparator(true);
  private static final EventComparator rightEmpty = new EventComparator(false);
  /**
   * Stack of subtrees that query still has to visit; query returns only once it is empty, so it
   * starts empty on each call.
   */
  private NodeStack intervalStore;




  /**
   * Leaves root and intervalStore null; insert, remove and query dereference both, so they expect
   * a tree from one of the other constructors.
   */
  public IntervalTree() {
    root = null;
    intervalStore = null;
    splits = 0;
    nextId = -1;
    maxOverlap = 0;
  }

  /**
   * Create a new interval tree over all the intervals left and right end
   * points in aIntervals.
   *
   * @param aIntervals List
   */
  public IntervalTree(LinkedObjectList aIntervals) {
    // The TreeSet sorts the end points ascending and drops duplicates, so intervals [1,3] and
    // [3,5] yield the three values 1, 3, 5.
    TreeSet locations = new TreeSet();
    Walker s1 = aIntervals.cursor();
    while (s1.hasCurrent()) {
      SweepEvent ev = ((Item)s1.currentValue()).event();
      locations.add(new Double(ev.x));
      locations.add(new Double(ev.y));
      s1.advance();
    }

    double[] lTemp = new double[locations.size()];

    Iterator lIter = locations.iterator();
    int lIndex = 0;

    while (lIndex < lTemp.length) {
      lTemp[(lIndex++)] = ((Double)lIter.next()).doubleValue();
    }

    locations = null;
    lIter = null;

    System.gc();

    this.splits = 0;
    this.nextId = 0;
    this.maxOverlap = 0;

    this.intervalStore = new NodeStack();

    // With no intervals the tree stays empty; query then returns at once on the empty stack.
    if (lTemp.length == 0) {
      this.root = null;
      System.gc();
      return;
    }

    this.root = new SweepNode();

    build(lTemp, 0, lTemp.length, this.root);

    lTemp = null;

    System.gc();
  }

  /**
   * Create a new interval tree over the array of interval end points in
   * aEndPoints.
   *
   * @param aEndPoints double[]
   */
  public IntervalTree(double[] aEndPoints) {
    splits = 0;
    nextId = 0;
    maxOverlap = 0;
    intervalStore = new NodeStack();

    if (aEndPoints.length == 0) {
      root = null;
      return;
    }

    root = new SweepNode();

    // build splits by position, so the split values order the subtrees only when aEndPoints is
    // ascending, as the TreeSet guarantees in the list constructor.
    build(aEndPoints, 0, aEndPoints.length, root);
  }

  /**
   * Builds a balanced subtree on the part of the given endpoint array
   * from aArrIndex to aArrIndex+aSearchRange-1.
   *
   * @param aEndPoints double[]
   * @param aArrIndex int
   * @param aSearchRange int
   * @param aRoot SweepNode
   */
  private void build(double[] aEndPoints, int aArrIndex, int aSearchRange,
                     SweepNode aRoot) {
    // Counts every call, leaves included, so n end points give 2n-1.
    ++this.splits;

    // A single end point becomes a leaf with only its value set; query treats a child with null
    // leftEdges as a leaf, and writeNode stops at its null children.
    if (aSearchRange == 1) {
      aRoot.value = aEndPoints[aArrIndex];
      return;
    }

    // The left half takes the first (n+1)/2 points: for indices 0..4 (n = 5) lMiddle is 2, the
    // left child gets 0..2 and the right child 3..4.
    int lMiddle = aArrIndex +
        (aSearchRange - 1) / 2;

    // The split value is the midpoint of the two end points around the cut: for 1, 3, 5, 7 the
    // root holds (3 + 5) * 0.5 = 4 and its children hold 2 and 6.
    aRoot.value = ((aEndPoints[lMiddle] + aEndPoints[lMiddle + 1]) * .5D);

    aRoot.leftEdges = new SortedList(leftEmpty);
    aRoot.rightEdges = new SortedList(rightEmpty);

    aRoot.previous = new SweepNode();
    aRoot.next = new SweepNode();

    build(aEndPoints, aArrIndex, (aSearchRange + 1) / 2, aRoot.previous);
    build(aEndPoints, lMiddle + 1, aSearchRange / 2, aRoot.next);
  }

  /**
   * Returns the counter after incrementing it, so with nextId at 0 the first call returns 1; at -1
   * the counter never moves and every call returns -1.
   */
  private int nextId() {
    int lResult = nextId;

    if (lResult != -1)
      ++nextId;
    lResult = nextId;

    return lResult;
  }

  public int getDepth() {
    // Subtracts the sentinel counted in maxOverlap: one stored interval makes the list size 2 and
    // the depth 1.
    return maxOverlap - 1;
  }

  public void insert(SweepEvent aInterval) {
    SweepNode lSubRoot = root;

    for (;;) {
      double lSubRootValue = lSubRoot.value;

      // Intervals wholly below the split value go left and those wholly above go right; the first
      // node whose value lies within [x, y] stores the interval, and the walk expects to meet such
      // an inner node before a leaf.
      if (aInterval.y < lSubRootValue)
        lSubRoot = lSubRoot.previous;
      else if (aInterval.x > lSubRootValue)
        lSubRoot = lSubRoot.next;
      else {
        lSubRoot.leftEdges.insertSorted(aInterval);
        lSubRoot.rightEdges.insertSorted(aInterval);
        break;
      }
    }

    // first interval stored at this node: add the sentinels
    if (lSubRoot.leftEdges.size() == 1) {
      lSubRoot.leftEdges.insertSorted(positiveSentinel);
      lSubRoot.rightEdges.insertSorted(negativeSentinel);
    }

    // Compared after the sentinels go in, so the count is one more than the intervals held at this
    // node.
    if (lSubRoot.leftEdges.size() > maxOverlap)
      maxOverlap = lSubRoot.leftEdges.size();
  }

  public void remove(SweepEvent aInterval) {
    SweepNode lSubRoot = root;

    for (;;) {
      double lSubRootValue = lSubRoot.value;

      if (aInterval.y < lSubRootValue)
        lSubRoot = lSubRoot.previous;
      else if (aInterval.x > lSubRootValue)
        lSubRoot = lSubRoot.next;
      else {
        // The descent matches insert's, so it reaches the node where insert stored this interval.
        lSubRoot.removeEvent(aInterval);
        break;
      }
    }

    // only the sentinel is left: remove the sentinels
    if (lSubRoot.leftEdges.size() != 1)
      return;

    // Emptying both lists lets a later insert see size 1 again and re-add the sentinels.
    int lIndex = lSubRoot.leftEdges.indexOf(positiveSentinel);
    if (lIndex >= 0)
      lSubRoot.leftEdges.remove(lIndex);
    lIndex = lSubRoot.rightEdges.indexOf(negativeSentinel);
    if (lIndex >= 0)
      lSubRoot.rightEdges.remove(lIndex);
  }

  /**
   * Reports every stored interval that overlaps aInterval to aResult.
   *
   * @param aInterval Interval
   * @param aResult callback receiving both payloads
   */
  public void query(SweepEvent aInterval, OverlapCallback aResult) {
    double lIntervalStart = aInterval.x;
    double lIntervalEnd = aInterval.y;

    SweepNode lCursor = root;

    // Each reported overlap passes the query's payload first and the stored interval's payload
    // second.
    Object intervalPayload = aInterval.payload;
    SweepEvent event = null;
    int i;

    for (;;) {
      // When a branch ends, the next subtree deferred in case 3 is popped; an empty stack means
      // every branch is done.
      if (lCursor == null) {
        if (intervalStore.isEmpty()) {
          return;
        }
        lCursor = intervalStore.pop();
      }

      double lRootValue = lCursor.value;

      // Every interval stored here contains the split value, so its right end already lies past
      // the query's end; it overlaps exactly when it starts at or before that end.
      if (lIntervalEnd < lRootValue) { // case 1:
        SortedList lLeftEdge = lCursor.leftEdges;

        i = 0;
        if (lLeftEdge.size() > 0) {
          event = (SweepEvent)lLeftEdge.get(i);

          // Example: query [1, 2] at split 4 matches stored [2, 6] since 2 >= 2; the positive
          // sentinel's infinite x fails the test and ends the scan.
          while (lIntervalEnd >= event.x) {
            aResult.onOverlap(intervalPayload, event.payload);

            event = (SweepEvent)lLeftEdge.get(++i);
          }
        }

        // Only the left subtree can hold intervals below the split value; a leaf child ends this
        // branch.
        if (lCursor.previous.leftEdges != null)
          lCursor = lCursor.previous;
        else
          lCursor = null;
      }
      else if (lIntervalStart > lRootValue) {
        // case 2: aIntervalStart>lSubRootValue
        SortedList lRightEdge = lCursor.rightEdges;

        i = 0;
        if (lRightEdge.size() > 0) {
          event = (SweepEvent)lRightEdge.get(i);

          // Mirror of case 1: stored intervals start at or before the split value, below the query
          // start, so they overlap exactly when y reaches the query start; the negative sentinel's
          // infinite y ends the scan.
          while (lIntervalStart <= event.y) {
            aResult.onOverlap(intervalPayload, event.payload);

            event = (SweepEvent)lRightEdge.get(++i);
          }
        }

        if (lCursor.next.leftEdges != null)
          lCursor = lCursor.next;
        else
          lCursor = null;
      }
      else {
        // case 3: aIntervalStart<=lSubRootValue<=aIntervalEnd
        SortedList lLeftEdge = lCursor.leftEdges;

        i = 0;
        // Every interval here contains the split value, which the query also contains, so all are
        // reported; the bound size() - 1 leaves out one entry for the sentinel.
        while (i < lLeftEdge.size() - 1) {
          // case 3a:
          event = (SweepEvent)lLeftEdge.get(i);

          aResult.onOverlap(intervalPayload, event.payload);
          ++i;
        }

        // case 3b:
        if (lCursor.next.leftEdges != null) {
          // Both sides may hold overlaps, so the right child waits on the stack while the walk
          // continues left.
          intervalStore.push(lCursor.next);
        }

        if (lCursor.previous.leftEdges != null)
          lCursor = lCursor.previous;
        else
          lCursor = null;
      }
    }
  }

  public void saveGml(String aPath) {
    // Accepts any path containing ".gml", not only one ending in it.
    if (aPath.indexOf(".gml") == -1) {
      System.err.println("Wrong format specified.");
      System.err.println("File extension must be \".gml\".");
      return;
    }
    StringBuffer lTree = new StringBuffer();
    StringBuffer lNodeSection = new StringBuffer();
    StringBuffer lEdgeSection = new StringBuffer();

    lTree.append(
        "Creator \"IntervallTree.java\"\nVersion 1\ngraph\n[\n");
    lTree.append("\tlabel\t\"\"\n\tdirected\t1\n");
    if (root != null) {
      // Ids come from nextId(), which is never reset, so a fresh tree numbers its root 1 and a
      // second save continues after the first save's ids.
      writeNode(root, nextId(), 0, lNodeSection, lEdgeSection);

      lTree.append(lNodeSection.toString());
      lTree.append(lEdgeSection.toString());
      lTree.append("]\n");

      BufferedWriter out = null;
      try {
        // Open an output stream
        out =
            new BufferedWriter(new OutputStreamWriter(new
            FileOutputStream(aPath)));

        // Print the graph
        out.write(lTree.toString(), 0, lTree.length());

        // Close the output stream
        out.close();
      }
      catch (IOException lEx) {
        System.err.println(
            "IOException in IntervallTree.toGML( String ): ");
        System.err.println(lEx.toString());
      }
      finally {
        if (out != null) {
          try {
            out.close();
          }
          catch (IOException lCloseEx) {
          }
        }
      }
      return;
    }

    System.err.println("Empty tree.");
  }

  private void writeNode(SweepNode aNode, int aNodeId, int aParentId,
                         StringBuffer aNodeSection,
                         StringBuffer aEdgeSection) {
    aNodeSection.append("\tnode\n\t[\n\t\tid\t" + aNodeId + "\n\t\tlabel\t\"" +
                        aNode.toString() +
                        "\"\n\t]\n");

    // Id 0 marks the root's missing parent; ids from nextId() start at 1, so no written node has
    // it.
    if (aParentId != 0) {
      aEdgeSection.append(
          "\tedge\n\t[\n\t\tsource\t" + aParentId + "\n\t\ttarget\t" +
          aNodeId + "\n\t\tlabel\t\"\"\n\t]\n");
    }

    // Preorder: each node is written before its left subtree, then its right; leaves have null
    // children and end the recursion.
    if (aNode.previous != null)
      writeNode(aNode.previous, nextId(), aNodeId, aNodeSection,
                aEdgeSection);

    if (aNode.next != null)
      writeNode(aNode.next, nextId(), aNodeId, aNodeSection, aEdgeSection);
  }

}
