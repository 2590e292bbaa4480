/*
 * Adds edge labels to a layered drawing. routeChains treats its chains as layers. After a chain,
 * it inserts a layer of one-unit dummy nodes when a labeled edge leaving that chain does not
 * already cross a primary or secondary layer, and it attaches each label to one dummy on its
 * edge's path. placeNodes then sizes each labeled dummy to hold its labels stacked along the edge
 * and moves the edge's ports onto the label axis. Once the caller has placed the nodes,
 * assignBends makes the label locations absolute, spreads labels along horizontal path segments
 * and hands them to the graph. Both calls share edgeIndex, realEdges and edgeBends, which
 * routeChains creates, so routeChains must run first.
 */
package app.layout.orthogonal;

import app.geometry.Point2;
import app.layout.GraphView;
import app.layout.LabelInfo;
import app.layout.LabelLayoutKeys;
import app.layout.NodeBounds;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import app.table.Storage2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class EdgeRouter {
  private GraphView graph;
  /**
   * Node map from a dummy node to the LinkedObjectList of labels assigned to it; each routeChains
   * call creates it anew, and placeNodes, bendsOfNode and applyLabels read it.
   */
  private Storage2 edgeBends;
  private boolean enabled;
  /**
   * Shared label comparators; reverseOrder is the same ordering with its operands swapped.
   */
  private static Comparator forwardOrder = new PortComparator(false);
  private static Comparator reverseOrder = new PortComparator(true);

  /**
   * Maps each node to the index of its chain in the array routeChains returns, inserted label
   * chains included, so it also indexes the list of layer types.
   */
  private Storage2 edgeIndex;
  /**
   * Maps a dummy node to the edge it replaces; a null entry marks a node that is not a dummy,
   * which is where every path walk below stops.
   */
  private Storage2 realEdges;
  /**
   * Per edge, whether it was reversed; decides which end of a dummy path counts as first and
   * mirrors the label stack in placeNodes.
   */
  private DataProvider2 reversalFlags;
  private boolean initialized = false;


  /**
   * The router starts disabled; routeChains and assignBends do nothing until setEnabled(true) is
   * called.
   */
  public EdgeRouter(GraphView graph, Storage2 edgeIndex, Storage2 realEdges,
    DataProvider2 reversalFlags) {
    this.graph = graph;
    this.edgeIndex = edgeIndex;
    this.realEdges = realEdges;
    this.reversalFlags = reversalFlags;
    this.initialized = true;
  }

  public void setEnabled(boolean flag) {
    enabled = flag;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Returns the input unchanged when disabled or when the graph has no edge-label data; otherwise
   * returns a new array in which each inserted label chain sits right after the chain whose
   * out-edges it splits.
   */
  public NodeList2[] routeChains(NodeList2[] chains) {
    if (!canRoute()) {
      return chains;
    }
    // Layer type per node; new dummy nodes are added to it as LABEL_LAYER.
    Storage2 sources = Symbols.createLayerTypeMap((Graph2) graph);

    // position of every node within its own chain
    int[] edgeIndices = new int[graph.nodeCount()];
    for (int i = 0; i < chains.length; i++) {
      int position = 0;
      for (Cursor2 cursor = chains[i].nodes(); cursor.ok(); cursor.next(), position++) {
        edgeIndices[cursor.current().index()] = position;
      }
    }
    // The graph's edges are sorted with comparators built from these chain positions.
    SourceList sourceList = new SourceList(edgeIndices, (byte) 0);
    SourceList targetList = new SourceList(edgeIndices, (byte) 1);
    graph.sortEdges(targetList, sourceList);

    LinkedObjectList chainList = new LinkedObjectList();
    Object[] edgeStatus = new Object[chains.length];

    // newChains holds one layer type per entry of chainList, so the values stored in edgeIndex
    // index it directly; inserting LABEL_LAYER below keeps the two aligned.
    List newChains = new ArrayList(chains.length * 2);
    for (int i = 0; i < chains.length; i++) {
      edgeStatus[i] = Symbols.layerType(chains[i], sources);
      newChains.add(edgeStatus[i]);
    }
    for (int cIdx = 0; cIdx < chains.length; cIdx++) {
      NodeList2 chain = chains[cIdx];
      // ownedTag is this chain's index in chainList, and upRightTag is the index that a label
      // chain inserted after it receives. Example: if chains 0 and 1 are both split, chain 1 lands
      // at index 2 and its label chain at 3.
      Integer ownedTag = new Integer(chainList.size());
      Integer upRightTag = new Integer(chainList.size() + 1);
      chainList.add(chain);

      DataProvider2 labels = graph.getDataProvider(LabelLayoutKeys.EDGE_LABELS);
      // without initialization a label layer always follows; otherwise only
      // when a labeled edge is not already routed through a label layer
      boolean recalculate = !initialized;
      // Every node must still be visited after recalculate becomes true, because each node needs
      // its edgeIndex tag.
      for (ListCell n = chain.firstCell(); n != null; n = n.next()) {
        Object value = n.getValue();
        edgeIndex.set(value, ownedTag);
        if (recalculate) {
          continue;
        }
        Node2 node = (Node2) value;
        // Dummy nodes are skipped, so the check starts at edges leaving a real node.
        if (realEdges.get(node) != null) {
          continue;
        }
        for (Edge2 cEdge = node.firstOutEdge(); cEdge != null; cEdge = cEdge.nextOutEdge()) {
          // For an edge into a dummy, the labels belong to the edge that the dummy replaces.
          Edge2 realEdge = (Edge2) realEdges.get(cEdge.target());
          LabelInfo[] labelInfo = null;
          if (realEdge == null) {
            labelInfo = (LabelInfo[]) labels.get(cEdge);
          } else {
            labelInfo = (LabelInfo[]) labels.get(realEdge);
          }
          if (labelInfo != null && labelInfo.length > 0) {
            boolean above = isRoutedAbove(cEdge, newChains);
            if (!above) {
              recalculate = true;
              // One labeled edge that fails the check is enough to add the layer, so the remaining
              // out-edges are not examined.
              break;
            }
          }
        }
      }
      // No label layer follows the last chain.
      if (recalculate && cIdx < chains.length - 1) {
        NodeList2 regrouped = new NodeList2();
        chainList.add(regrouped);
        // Inserted at the index the new chain received in chainList, which shifts later layer
        // types up by one.
        newChains.add(chainList.size() - 1, Symbols.LABEL_LAYER);
        for (Cursor2 cur = chain.nodes(); cur.ok(); cur.next()) {
          Node2 pNode = cur.current();
          // The out-degree is read once because each step adds a new out-edge to pNode; counting
          // down stops before those new edges are reached.
          int outdeg = pNode.outDegree();
          EdgeCursor2 ec = pNode.outEdges();
          while (outdeg > 0) {
            Edge2 oldEdge = ec.edge();
            Node2 oldTarget = oldEdge.target();
            Node2 deviateNode = graph.createNode();
            sources.set(deviateNode, Symbols.LABEL_LAYER);
            graph.setSize(deviateNode, 1.0, 1.0);
            Edge2 srcEdge = graph.createEdge(pNode, deviateNode);
            Edge2 tgtEdge = graph.createEdge(deviateNode, oldTarget);
            // The new pair of edges keeps the old edge's end points, so the ports at pNode and
            // oldTarget do not move.
            graph.getLayout((Object) srcEdge).setSourcePoint(graph.getLayout((Object) oldEdge).getSourcePoint());
            graph.getLayout((Object) tgtEdge).setTargetPoint(graph.getLayout((Object) oldEdge).getTargetPoint());
            // The dummy stands for the original edge. That is the edge pNode or oldTarget already
            // stands for if either is a dummy, and otherwise oldEdge itself.
            Object realE = realEdges.get(pNode);
            if (realE == null) {
              realE = realEdges.get(oldTarget);
            }
            if (realE == null) {
              realE = oldEdge;
            }
            realEdges.set(deviateNode, realE);
            regrouped.add(deviateNode);
            edgeIndex.set(deviateNode, upRightTag);
            graph.removeEdge(oldEdge);
            ec.next();
            outdeg--;
          }
        }
      }
    }
    Node2[] bendPoints = new Node2[chainList.size()];
    edgeBends = graph.createNodeMap();
    // distribute the labels of every real edge over the layer nodes of its chain
    for (EdgeCursor2 ec = graph.edges(); ec.ok(); ec.next()) {
      Edge2 oldEdge = ec.edge();
      Object tag = realEdges.get(oldEdge.source());
      // This loop runs at most once per edge because every path through it ends in break. It
      // proceeds only for an edge from a real node into a dummy whose edge has labels.
      while (tag == null) {
        Object trueEdge = realEdges.get(oldEdge.target());
        if (trueEdge == null) {
          break;
        }
        trueEdge = realEdges.get(oldEdge.target());

        LabelInfo[] bends = bendsOfEdge((Edge2) trueEdge);
        if (bends == null) {
          break;
        }
        if (bends.length <= 0) {
          break;
        }

        int counter = 0;
        Edge2 currentEdge = oldEdge;
        // Collects the dummies in label, secondary or primary layers, in path order from the
        // source side; counter ends as their number.
        while (realEdges.get(currentEdge.target()) != null) {
          Node2 bendNode = currentEdge.target();
          Object layerType = newChains.get(edgeIndex.getInt(bendNode));
          if (layerType == Symbols.LABEL_LAYER) {
            bendPoints[counter++] = bendNode;
          } else if (layerType == Symbols.SECONDARY_LAYER) {
            bendPoints[counter++] = bendNode;
          } else if (layerType == Symbols.PRIMARY_LAYER) {
            bendPoints[counter++] = bendNode;
          }
          currentEdge = bendNode.firstOutEdge();
        }
        Node2 targetNode = null;
        for (int j = 0; j < bends.length; j++) {
          // The low three bits pick the dummy: 0 and 4 take the middle one, 1 the first, 2 the
          // last (the two ends swap for a reversed edge), and any other code the first. With
          // counter 3 and no reversal, codes 0, 1 and 2 give indices 1, 0 and 2.
          int position = bends[j].flags() & 7;
          switch (position) {
            case 0:
            case 4:
              targetNode = bendPoints[counter / 2];
              break;
            case 1:
              targetNode = bendPoints[reversalFlags.getBool((Edge2) trueEdge) ? counter - 1 : 0];
              break;
            case 2: {
              int reverse = reversalFlags.getBool((Edge2) trueEdge) ? 0 : (counter - 1);
              targetNode = bendPoints[reverse];
              break;
            }
            default:
              targetNode = bendPoints[0];
          }

          addBend(targetNode, bends[j]);
        }

        break;
      }
    }
    // placeNodes reads the edgeBends lists filled just above.
    placeNodes();
    return (NodeList2[]) chainList.toArray(new NodeList2[chainList.size()]);
  }

  /**
   * Appends to the node's list, creating it on first use, so labels keep the order in which
   * routeChains assigned them.
   */
  private void addBend(Node2 node, LabelInfo lb) {
    LinkedObjectList list = (LinkedObjectList) edgeBends.get(node);
    if (list == null) {
      list = new LinkedObjectList();
      edgeBends.set(node, list);
    }
    list.add(lb);
  }

  /**
   * Largest width among the LabelInfo entries of the list, or 0.0 when the list is empty.
   */
  double maxWidth(List latestEdges) {
    double maxW = 0.0;
    for (int i = 0; i < latestEdges.size(); i++) {
      maxW = Math.max(((LabelInfo) latestEdges.get(i)).width(), maxW);
    }
    return maxW;
  }

  /**
   * For each dummy node holding labels, sets its size and places its labels relative to the node's
   * bounds origin, with the edge axis at x = lowerHeight; assignBends later adds the node
   * position.
   */
  private void placeNodes() {
    List upperEdges = new ArrayList(5);
    List centerEdges = new ArrayList(5);
    List lowerEdges = new ArrayList(5);
    for (Cursor2 cursor = graph.nodes(); cursor.ok(); cursor.next()) {
      Node2 n = cursor.current();
      LinkedObjectList nodeLabels = (LinkedObjectList) edgeBends.get(n);
      if (nodeLabels == null) {
        continue;
      }
      LabelInfo[] edgeLabels = (LabelInfo[]) nodeLabels.toArray(new LabelInfo[nodeLabels.size()]);
      Edge2 realEdge = (Edge2) realEdges.get(n);
      if (realEdge == null) {
        // routeChains assigns labels only to dummy nodes, so each node reached here has an entry
        // in realEdges.
        throw new IllegalStateException("realEdge == null: Can't be!!!");
      }

      // side bits 16 and 32 put a label on either side of the axis, anything else centers it
      double upperHeight = 0;
      double centerHeight = 0;
      double lowerHeight = 0;
      // Widths are compared because labels stack along the edge, so a label's width is its extent
      // across the edge; upperHeight and lowerHeight are the room needed on each side of the axis.
      for (int i = 0; i < edgeLabels.length; i++) {
        LabelInfo current = edgeLabels[i];
        int position = current.flags() & 0x38;
        if (position == 16) {
          upperHeight = Math.max(upperHeight, current.width());
        } else if (position == 32) {
          lowerHeight = Math.max(lowerHeight, current.width());
        } else {
          centerHeight = Math.max(centerHeight, current.width());
        }
      }
      // A centered label straddles the axis, so each side needs at least half of its width.
      // Example: center 40 and upper 10 make upper 20.
      if (centerHeight > upperHeight * 2) {
        upperHeight = (centerHeight / 2);
      }
      if (centerHeight > lowerHeight * 2) {
        lowerHeight = (centerHeight / 2);
      }
      // label positions in the order in which they are stacked
      final byte aligns[] = new byte[]{1, 4, 0, 2};
      double currentPos = 0;
      // Each pass handles one position code, and labels whose code is none of these four get no
      // location here.
      for (int m = 0; m < aligns.length; m++) {
        upperEdges.clear();
        centerEdges.clear();
        lowerEdges.clear();
        for (int i = 0; i < edgeLabels.length; i++) {
          LabelInfo current = edgeLabels[i];
          if ((current.flags() & 7) == aligns[m]) {
            int alignment = current.flags() & 0x38;
            switch (alignment) {
              case 16:
                upperEdges.add(current);
                break;
              case 32:
                lowerEdges.add(current);
                break;
              default:
                centerEdges.add(current);
            }
          }
        }
        // The side labels of one pass start on the same row, upper ones to the right of the axis
        // and lower ones ending at it; centered ones follow below the taller stack, each on its
        // own row.
        double l1 = currentPos;
        double l2 = currentPos;
        for (int i = 0; i < upperEdges.size(); i++) {
          LabelInfo li = (LabelInfo) upperEdges.get(i);
          li.setLocation(lowerHeight, l1);
          l1 += li.height();
        }
        for (int i = 0; i < lowerEdges.size(); i++) {
          LabelInfo li = (LabelInfo) lowerEdges.get(i);
          li.setLocation(lowerHeight - li.width(), l2);
          l2 += li.height();
        }
        currentPos = Math.max(l1, l2);
        for (int i = 0; i < centerEdges.size(); i++) {
          LabelInfo li = (LabelInfo) centerEdges.get(i);
          li.setLocation(lowerHeight - li.width() / 2, currentPos);
          currentPos += li.height();
        }
      }
      graph.setSize(n, upperHeight + lowerHeight, currentPos);
      // Ports are set relative to the node center: x is the axis offset, and y is the top for the
      // incoming edge and the bottom for the outgoing one. Example: upper 20 and lower 10 give
      // width 30 and x = -15 + 10 = -5.
      Point2 newLocation = new Point2(-(upperHeight + lowerHeight) / 2 + lowerHeight,
        -currentPos / 2);
      graph.setTargetPointRel(n.firstInEdge(), newLocation);

      newLocation = new Point2(-(upperHeight + lowerHeight) / 2 + lowerHeight,
        (currentPos / 2));
      graph.setSourcePointRel(n.firstOutEdge(), newLocation);
      // For a reversed edge the stack is mirrored top to bottom, with y becoming currentPos -
      // height - y.
      if (reversalFlags.getBool(realEdge)) {
        for (int i = 0; i < edgeLabels.length; i++) {
          LabelInfo li = edgeLabels[i];
          li.setLocation(li.x(), currentPos - li.height() - li.y());
        }
      }
    }
  }

  /**
   * Returns the labels the graph's edge-label data holds for the edge, or null when there is no
   * such data or the edge has none.
   */
  public LabelInfo[] bendsOfEdge(Edge2 edge) {
    DataProvider2 labels = graph.getDataProvider(LabelLayoutKeys.EDGE_LABELS);
    if (labels == null) {
      return null;
    }
    return (LabelInfo[]) labels.get(edge);
  }

  /**
   * Returns a new array of the labels routeChains gave the node, or null if there are none;
   * edgeBends must already exist.
   */
  private LabelInfo[] bendsOfNode(Node2 node) {
    LinkedObjectList list = (LinkedObjectList) edgeBends.get(node);
    if (list == null) {
      return null;
    }
    return (LabelInfo[]) list.toArray(new LabelInfo[list.size()]);
  }

  private boolean canRoute() {
    // routing is possible when there is layout info present and only when
    // this layouter is enabled
    if (!isEnabled()) {
      return false;
    }
    if (graph.getDataProvider(LabelLayoutKeys.EDGE_LABELS) == null) {
      return false;
    }
    return true;
  }

  /**
   * Requires routeChains to have created edgeBends and the nodes to have their final bounds.
   */
  public void assignBends(EdgeList validEdges) {
    if (!canRoute()) {
      return;
    }
    for (Cursor2 cursor = graph.nodes(); cursor.ok(); cursor.next()) {
      Node2 n = cursor.current();
      LabelInfo[] bends = bendsOfNode(n);
      if (bends == null) {
        continue;
      }
      Edge2 realEdge = (Edge2) realEdges.get(n);
      if (realEdge == null) {
        throw new IllegalStateException("realEdge == null: Can't be!!!");
      }

      NodeBounds no = graph.getBounds(n);
      double x = no.x();
      double y = no.y();
      double w = no.width();
      double h = no.height();
      // Adds the node's origin to each label, turning placeNodes' node-relative locations into
      // absolute ones.
      for (int i = 0; i < bends.length; i++) {
        double bx = bends[i].x();
        double by = bends[i].y();
        bends[i].setLocation(bx + x, by + y);
      }
    }
    // The two sorting steps overwrite the locations of the labels they spread, so they run after
    // the shift.
    sortEdgePorts(validEdges);
    sortPorts();
    graph.applyLabels(edgeBends);
  }

  /**
   * Does the same work as sortEdgePorts, but for every marked edge of the graph.
   */
  public void sortPorts() {
    for (EdgeCursor2 cursor = graph.edges(); cursor.ok(); cursor.next()) {
      Edge2 edge = cursor.edge();
      if (!edge.isMarked()) {
        continue;
      }
      Edge2 target = cursor.edge();
      LabelInfo[] labels = bendsOfEdge(target);
      if (labels == null) {
        continue;
      }
      // forwardOrder puts position code 1 first and code 2 last.
      Arrays.sort(labels, forwardOrder);
      LinkedObjectList portList = graph.getPath(target);
      Point2[] ports = (Point2[]) portList.toArray(new Point2[portList.size()]);
      // Walks from the first path point to the first pair with equal y, which is a horizontal
      // segment, and spreads labels forward along it; the second walk does the same from the
      // path's end.
      Point2 lastPort = ports[0];
      for (int left = 1; left < ports.length; left++) {
        Point2 nextPort = ports[left];
        if (lastPort.y() == nextPort.y()) {
          spreadPorts(lastPort, nextPort, labels, true);
          break;
        }
        lastPort = nextPort;
      }
      lastPort = ports[ports.length - 1];
      for (int right = ports.length - 2; right >= 0; right--) {
        Point2 nextPort = ports[right];
        if (lastPort.y() == nextPort.y()) {
          spreadPorts(lastPort, nextPort, labels, false);
          break;
        }
        lastPort = nextPort;
      }
    }
  }

  /**
   * For each edge in validEdges that has labels, orders them and spreads them along the first
   * horizontal segment from the source and the last one before the target.
   */
  public void sortEdgePorts(EdgeList validEdges) {
    for (EdgeCursor2 cursor = validEdges.edges(); cursor.ok(); cursor.next()) {
      Edge2 edge = cursor.edge();
      LabelInfo[] labels = bendsOfEdge(edge);
      if (labels == null) {
        continue;
      }
      Arrays.sort(labels, forwardOrder);
      LinkedObjectList portList = graph.getPath(edge);
      Point2[] ports = (Point2[]) portList.toArray(new Point2[portList.size()]);
      // Same walks as in sortPorts: forward from the first point, then backward from the last.
      Point2 lastPort = ports[0];
      for (int left = 1; left < ports.length; left++) {
        Point2 nextPort = ports[left];
        if (lastPort.y() == nextPort.y()) {
          spreadPorts(lastPort, nextPort, labels, true);
          break;
        }
        lastPort = nextPort;
      }
      lastPort = ports[ports.length - 1];
      for (int right = ports.length - 2; right >= 0; right--) {
        Point2 nextPort = ports[right];
        if (lastPort.y() == nextPort.y()) {
          spreadPorts(lastPort, nextPort, labels, false);
          break;
        }
        lastPort = nextPort;
      }
    }
  }

  /**
   * Lays labels in a row, centered on the segment's y, starting 10 units from srcPort toward
   * tgtPort with 10 units between labels. Going forward, labels are taken from the array start
   * until one whose flags equal exactly 2; going backward, they are taken from the end while flags
   * equal 2. Example: rightward from (100, 50), widths 30 and 20, height 10 give (110, 45) and
   * (150, 45).
   */
  void spreadPorts(Point2 srcPort, Point2 tgtPort,
    LabelInfo[] labels, boolean topDown) {
    boolean goRight = srcPort.x() < tgtPort.x();
    if (goRight) {
      if (topDown) {
        double x = srcPort.x() + 10;
        double y = srcPort.y();
        for (int j = 0; j < labels.length; j++) {
          LabelInfo li = labels[j];
          if (li.flags() == 2) {
            return;
          }
          li.setLocation(x, y - li.height() / 2);
          x += li.width() + 10;
        }
        return;
      }

      double x = srcPort.x() + 10;
      double y = srcPort.y();
      for (int j = labels.length - 1; j >= 0; j--) {
        LabelInfo li = labels[j];
        if (li.flags() != 2) {
          return;
        }
        li.update();
        li.setLocation(x, y - li.height() / 2);
        x += li.width() + 10;
      }
    } else {
      if (topDown) {
        double x = srcPort.x() - 10;
        double y = srcPort.y();
        for (int j = 0; j < labels.length; j++) {
          LabelInfo li = labels[j];
          if (li.flags() == 2) {
            return;
          }
          // Going left, x is the label's right edge, so its location is x minus its width.
          li.setLocation(x - li.width(), y - li.height() / 2);
          x -= li.width() + 10;
        }
        return;
      }
      double x = srcPort.x() - 10;
      double y = srcPort.y();
      for (int j = labels.length - 1; j >= 0; j--) {
        LabelInfo li = labels[j];
        if (li.flags() != 2) {
          return;
        }
        li.setLocation(x - li.width(), y - li.height() / 2);
        x -= li.width() + 10;
      }
    }
  }

  /**
   * Walks the dummy path of cEdge backward from its source and forward from its target, returning
   * true at the first dummy in a primary or secondary layer. The layer index steps by one per
   * dummy, so consecutive dummies are expected in consecutive entries of chains.
   */
  private boolean isRoutedAbove(Edge2 cEdge, List chains) {
    Edge2 e = cEdge;
    int idx = edgeIndex.getInt(e.source());
    while (realEdges.get(e.source()) != null) {
      Object transfered = chains.get(idx);
      if (transfered == Symbols.PRIMARY_LAYER || transfered == Symbols.SECONDARY_LAYER) {
        return true;
      }
      e = e.source().firstInEdge();
      idx--;
    }

    e = cEdge;
    // Starts one past the source, which is the index of the dummy that e reaches; that dummy is
    // checked after e moves on from it.
    idx = edgeIndex.getInt(e.source()) + 1;
    while (realEdges.get(e.target()) != null) {
      e = e.target().firstOutEdge();
      Object transfered = chains.get(idx);
      if (transfered == Symbols.PRIMARY_LAYER || transfered == Symbols.SECONDARY_LAYER) {
        return true;
      }
      idx++;
    }
    return false;
  }

  /**
   * Drops the graph and map references; while the router is enabled, routeChains and assignBends
   * need graph, so they cannot be called afterwards.
   */
  public void release() {
    reversalFlags = null;
    realEdges = null;
    edgeBends = null;
    edgeIndex = null;
    graph = null;
  }

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * Setting false makes routeChains insert a label layer after every chain except the last.
   */
  public void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }

  /**
   * Orders labels by position code (the low three bits): code 1 first, code 2 last, and other
   * differing codes equal. Equal codes order by side: 16 before 32, and 32 before any other side.
   * Example: codes 0 and 2 give -1. Arrays.sort on objects is stable, so labels that compare equal
   * keep their order.
   */
  private static class PortComparator implements Comparator {
    boolean reversed;


    PortComparator(boolean reversed) {
      this.reversed = reversed;
    }

    public int compare(Object o1, Object o2) {
      // A reversed comparator swaps its operands, which inverts the whole ordering.
      boolean reverse = reversed;
      if (reverse) {
        Object tmp = o1;
        o1 = o2;
        o2 = tmp;
      }
      int state1 = ((LabelInfo) o1).flags();
      int state2 = ((LabelInfo) o2).flags();
      int side1 = state1 & 0x38;
      int side2 = state2 & 0x38;
      int position1 = state1 & 7;
      int position2 = state2 & 7;
      if (position1 == position2) {
        if (side1 == side2) {
          return 0;
        }
        if (side1 == 16) {
          return -1;
        }
        if (side2 == 16) {
          return 1;
        }
        if (side1 == 32) {
          return -1;
        }
        if (side2 == 32) {
          return 1;
        }
        return 0;
      }

      if (position1 == 1) {
        return -1;
      }
      if (position1 == 2) {
        return 1;
      }
      if (position2 == 1) {
        return 1;
      }
      if (position2 == 2) {
        return -1;
      }
      return 0;
    }
  }
}
