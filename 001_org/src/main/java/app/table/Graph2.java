package app.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A directed graph. Nodes and edges are kept in insertion order and numbered by index() from 0.
 * Removed nodes and edges can be reinserted. Node and edge maps keep values in slots of the nodes
 * and edges. Every change is sent as an Event to the listeners, in the order they were added.
 */
public class Graph2 implements Container2 {
  public static boolean legacyMode;
  public static boolean flipped;
  /** Switch read by the partition graph's block search; stays false. */
  public static boolean restartRequested;
  /** Places of a new edge relative to a reference edge (see Edge2's constructor). */
  public static final int AFTER = 0;
  public static final int BEFORE = 1;

  /** Number of slots handed out to node and edge maps; nodes and edges have at least as many. */
  int index;
  private final List freeSlots = new ArrayList();

  Node2 firstNode;
  Node2 lastNode;
  int nodeCount;
  Edge2 firstEdge;
  Edge2 lastEdge;
  int edgeCount;

  private final List listeners = new ArrayList();
  private final Map dataProviders = new HashMap();

  public Graph2() {
  }

  /** Copies the nodes of the given walker, and the edges of graph between them, into this graph. */
  public Graph2(Graph2 graph, Walker nodes) {
    Map copies = new HashMap();
    for (nodes.rewind(); nodes.hasCurrent(); nodes.advance()) {
      Node2 v = (Node2) nodes.currentValue();
      copies.put(v, v.createVertex(this));
    }
    for (Edge2 e = graph.firstEdge; e != null; e = e.next) {
      Node2 v = (Node2) copies.get(e.source);
      Node2 w = (Node2) copies.get(e.target);
      if (v != null && w != null) {
        e.createLink(this, v, w);
      }
    }
  }

  /** A copy of this graph. */
  public Graph2 copy() {
    return new Graph2(this, nodes());
  }

  /** A new empty graph of the same kind. */
  public Graph2 createEmptyGraph() {
    return new Graph2();
  }

  public Node2 createNode() {
    Node2 v = new Node2(this);
    postEvent(new Event(this, Event.NODE_CREATED, v));
    return v;
  }

  public Edge2 createEdge(Node2 source, Node2 target) {
    return createEdge(source, null, target, null, AFTER, AFTER);
  }

  public Edge2 createEdge(Node2 source, Edge2 sourceRef, Node2 target, Edge2 targetRef, int d1, int d2) {
    Edge2 e = new Edge2(this, source, sourceRef, target, targetRef, d1, d2);
    postEvent(new Event(this, Event.EDGE_CREATED, e));
    return e;
  }

  /** Removes the node with its edges, for reinsertNode; a node already removed stays so. */
  public void removeNode(Node2 v) {
    if (v.graph == null) {
      return;
    }
    check(v);
    postEvent(new Event(this, Event.PRE_NODE_REMOVAL, v));
    while (v.firstOut != null) {
      removeEdge(v.firstOut);
    }
    while (v.firstIn != null) {
      removeEdge(v.firstIn);
    }
    if (v.prev == null) {
      firstNode = v.next;
    } else {
      v.prev.next = v.next;
    }
    if (v.next == null) {
      lastNode = v.prev;
    } else {
      v.next.prev = v.prev;
    }
    for (Node2 u = v.next; u != null; u = u.next) {
      u.index--;
    }
    nodeCount--;
    v.graph = null;
    v.next = v.prev = null;
    postEvent(new Event(this, Event.NODE_REMOVED, v));
  }

  /** Removes the edge, for reinsertEdge; an edge already removed stays so. */
  public void removeEdge(Edge2 e) {
    if (e.graph == null) {
      return;
    }
    check(e);
    postEvent(new Event(this, Event.PRE_EDGE_REMOVAL, e));
    unlinkEnds(e);
    if (e.prev == null) {
      firstEdge = e.next;
    } else {
      e.prev.next = e.next;
    }
    if (e.next == null) {
      lastEdge = e.prev;
    } else {
      e.next.prev = e.prev;
    }
    for (Edge2 f = e.next; f != null; f = f.next) {
      f.index--;
    }
    edgeCount--;
    e.graph = null;
    e.next = e.prev = null;
    postEvent(new Event(this, Event.EDGE_REMOVED, e));
  }

  /** Puts a removed node back, as the last node. */
  public void reinsertNode(Node2 v) {
    if (v.graph != null) {
      throw new GraphException("node is in a graph: " + v);
    }
    linkNode(v);
    postEvent(new Event(this, Event.NODE_REINSERTED, v));
  }

  /** Puts a removed edge back, as the last edge; both end nodes must be in this graph. */
  public void reinsertEdge(Edge2 e) {
    if (e.graph != null) {
      throw new GraphException("edge is in a graph: " + e);
    }
    linkEdge(e, e.source, null, e.target, null, AFTER, AFTER);
    postEvent(new Event(this, Event.EDGE_REINSERTED, e));
  }

  /**
   * Moves the nodes, with the edges among them, into the other graph; their edges to nodes that
   * stay are removed. Listeners hear only SUBGRAPH_REMOVED here and SUBGRAPH_INSERTED there.
   */
  public void moveSubgraph(NodeList2 nodes, Graph2 target) {
    HashSet moved = new HashSet();
    for (Cursor2 c = nodes.cursor(); c.hasCurrent(); c.advance()) moved.add(c.current());
    ArrayList inner = new ArrayList();
    for (Edge2 e = firstEdge; e != null; e = e.next) {
      if (moved.contains(e.source) && moved.contains(e.target)) inner.add(e);
    }
    Object[] heard = listeners.toArray(), heardThere = target.listeners.toArray();
    listeners.clear();
    target.listeners.clear();
    try {
      for (Object v : moved) removeNode((Node2) v);
      for (Cursor2 c = nodes.cursor(); c.hasCurrent(); c.advance()) target.reinsertNode(c.current());
      for (Object e : inner) target.reinsertEdge((Edge2) e);
    } finally {
      listeners.addAll(Arrays.asList(heard));
      target.listeners.addAll(Arrays.asList(heardThere));
    }
    postEvent(new Event(this, Event.SUBGRAPH_REMOVED, nodes));
    target.postEvent(new Event(target, Event.SUBGRAPH_INSERTED, nodes));
  }

  /** Gives the edge new end nodes; it goes last in their edge lists. */
  public void changeEdge(Edge2 e, Node2 source, Node2 target) {
    relink(e, source, null, target, null, AFTER, AFTER);
  }

  /**
   * Makes e an edge from sourceRef.source() to targetRef.target(), placed after (d1 == AFTER) or
   * before sourceRef among the outgoing edges and likewise to targetRef among the incoming ones.
   */
  public void changeEdge(Edge2 e, Edge2 sourceRef, Edge2 targetRef, int d1, int d2) {
    // A null reference keeps that end node; e then goes first (BEFORE) or last (AFTER) in its list.
    relink(e, sourceRef == null ? e.source : sourceRef.source, sourceRef,
        targetRef == null ? e.target : targetRef.target, targetRef, d1, d2);
  }

  private void relink(Edge2 e, Node2 source, Edge2 sourceRef, Node2 target, Edge2 targetRef, int d1, int d2) {
    check(e);
    check(source);
    check(target);
    postEvent(new Event(this, Event.PRE_EDGE_CHANGE, e));
    unlinkEnds(e);
    linkEnds(e, source, sourceRef, target, targetRef, d1, d2);
    e.updateOwner();
    postEvent(new Event(this, Event.EDGE_CHANGED, e));
  }

  public void reverseEdge(Edge2 e) {
    changeEdge(e, e.target, e.source);
  }

  /** Removes every node and edge. */
  public void clear() {
    while (firstNode != null) {
      removeNode(firstNode);
    }
  }

  public boolean contains(Node2 v) {
    return v.graph == this;
  }

  public boolean contains(Edge2 e) {
    return e.graph == this;
  }

  public int nodeCount() {
    return nodeCount;
  }

  public int edgeCount() {
    return edgeCount;
  }

  public boolean isEmpty() {
    return nodeCount == 0;
  }

  public Node2 firstNode() {
    return firstNode;
  }

  public Node2 lastNode() {
    return lastNode;
  }

  public Edge2 firstEdge() {
    return firstEdge;
  }

  public Edge2 lastEdge() {
    return lastEdge;
  }

  /** The nodes, by index. */
  public Node2[] getNodeArray() {
    Node2[] a = new Node2[nodeCount];
    for (Node2 v = firstNode; v != null; v = v.next) {
      a[v.index] = v;
    }
    return a;
  }

  /** The edges, by index. */
  public Edge2[] getEdgeArray() {
    Edge2[] a = new Edge2[edgeCount];
    for (Edge2 e = firstEdge; e != null; e = e.next) {
      a[e.index] = e;
    }
    return a;
  }

  /**
   * Sorts the outgoing edges of every node by outComparator and the incoming ones by inComparator;
   * a null comparator leaves those lists as they are.
   */
  public void sortEdges(Comparator outComparator, Comparator inComparator) {
    for (Node2 v = firstNode; v != null; v = v.next) {
      if (outComparator != null) {
        Edge2[] out = v.outEdgeArray();
        Arrays.sort(out, outComparator);
        v.firstOut = v.lastOut = null;
        for (int i = 0; i < out.length; i++) {
          out[i].prevOut = v.lastOut;
          out[i].nextOut = null;
          if (v.lastOut == null) {
            v.firstOut = out[i];
          } else {
            v.lastOut.nextOut = out[i];
          }
          v.lastOut = out[i];
        }
      }
      if (inComparator != null) {
        Edge2[] in = v.inEdgeArray();
        Arrays.sort(in, inComparator);
        v.firstIn = v.lastIn = null;
        for (int i = 0; i < in.length; i++) {
          in[i].prevIn = v.lastIn;
          in[i].nextIn = null;
          if (v.lastIn == null) {
            v.firstIn = in[i];
          } else {
            v.lastIn.nextIn = in[i];
          }
          v.lastIn = in[i];
        }
      }
    }
  }

  /** The nodes as they are now; later changes of the graph don't change the cursor. */
  public Cursor2 nodes() {
    return new ArrayWalker.Nodes(getNodeArray());
  }

  public EdgeCursor2 edges() {
    return new ArrayWalker.Edges(getEdgeArray());
  }

  public Storage2 createNodeMap() {
    return new SlotAccessor(allocateSlot(), "NodeMap", this);
  }

  public EdgeMap2 createEdgeMap() {
    return new SlotAccessor(allocateSlot(), "EdgeMap", this);
  }

  public void disposeNodeMap(Storage2 map) {
    releaseSlot((SlotAccessor) map);
  }

  public void disposeEdgeMap(EdgeMap2 map) {
    releaseSlot((SlotAccessor) map);
  }

  public void addDataProvider(Object key, DataProvider2 provider) {
    dataProviders.put(key, provider);
  }

  public DataProvider2 getDataProvider(Object key) {
    return (DataProvider2) dataProviders.get(key);
  }

  public void removeDataProvider(Object key) {
    dataProviders.remove(key);
  }

  public void addListener(ChangeListener2 listener) {
    listeners.add(listener);
  }

  public void removeListener(ChangeListener2 listener) {
    listeners.remove(listener);
  }

  /** The listeners, in the order they were added. */
  public java.util.Iterator changeListeners() {
    return listeners.iterator();
  }

  /** Sends the event to the listeners, in the order they were added. */
  public void postEvent(Event event) {
    for (Object l : listeners.toArray()) {
      ((ChangeListener2) l).onChange(event);
    }
  }

  /** Opens a block of changes that listeners may treat as one. */
  public void beginUpdate() {
    postEvent(new Event(this, Event.PRE_EVENT, null));
  }

  public void endUpdate() {
    postEvent(new Event(this, Event.POST_EVENT, null));
  }

  /** Makes the slots of item at least needed long (SlotAccessor calls it on a short array). */
  void grow(DebugFlags item, int length, int needed) {
    Object[] slots = new Object[Math.max(needed, length + 1)];
    System.arraycopy(item.slots, 0, slots, 0, length);
    item.slots = slots;
  }

  void linkNode(Node2 v) {
    v.graph = this;
    v.prev = lastNode;
    v.next = null;
    if (lastNode == null) {
      firstNode = v;
    } else {
      lastNode.next = v;
    }
    lastNode = v;
    v.index = nodeCount++;
  }

  void linkEdge(Edge2 e, Node2 source, Edge2 sourceRef, Node2 target, Edge2 targetRef, int d1, int d2) {
    check(source);
    check(target);
    linkEnds(e, source, sourceRef, target, targetRef, d1, d2);
    e.graph = this;
    e.prev = lastEdge;
    e.next = null;
    if (lastEdge == null) {
      firstEdge = e;
    } else {
      lastEdge.next = e;
    }
    lastEdge = e;
    e.index = edgeCount++;
  }

  private void linkEnds(Edge2 e, Node2 v, Edge2 e1, Node2 w, Edge2 e2, int d1, int d2) {
    e.source = v;
    e.target = w;
    // place in v's outgoing list
    Edge2 before = d1 == BEFORE ? e1 == null ? v.firstOut : e1 : e1 == null ? null : e1.nextOut;
    Edge2 after = before == null ? v.lastOut : before.prevOut;
    e.prevOut = after;
    e.nextOut = before;
    if (after == null) {
      v.firstOut = e;
    } else {
      after.nextOut = e;
    }
    if (before == null) {
      v.lastOut = e;
    } else {
      before.prevOut = e;
    }
    v.outDegree++;
    // place in w's incoming list
    before = d2 == BEFORE ? e2 == null ? w.firstIn : e2 : e2 == null ? null : e2.nextIn;
    after = before == null ? w.lastIn : before.prevIn;
    e.prevIn = after;
    e.nextIn = before;
    if (after == null) {
      w.firstIn = e;
    } else {
      after.nextIn = e;
    }
    if (before == null) {
      w.lastIn = e;
    } else {
      before.prevIn = e;
    }
    w.inDegree++;
  }

  private void unlinkEnds(Edge2 e) {
    Node2 v = e.source;
    Node2 w = e.target;
    if (e.prevOut == null) {
      v.firstOut = e.nextOut;
    } else {
      e.prevOut.nextOut = e.nextOut;
    }
    if (e.nextOut == null) {
      v.lastOut = e.prevOut;
    } else {
      e.nextOut.prevOut = e.prevOut;
    }
    v.outDegree--;
    if (e.prevIn == null) {
      w.firstIn = e.nextIn;
    } else {
      e.prevIn.nextIn = e.nextIn;
    }
    if (e.nextIn == null) {
      w.lastIn = e.prevIn;
    } else {
      e.nextIn.prevIn = e.prevIn;
    }
    w.inDegree--;
    e.nextOut = e.prevOut = e.nextIn = e.prevIn = null;
  }

  private void check(Node2 v) {
    if (v.graph != this) {
      throw new GraphException("node not in this graph: " + v);
    }
  }

  private void check(Edge2 e) {
    if (e.graph != this) {
      throw new GraphException("edge not in this graph: " + e);
    }
  }

  private int allocateSlot() {
    if (!freeSlots.isEmpty()) {
      return ((Integer) freeSlots.remove(freeSlots.size() - 1)).intValue();
    }
    return index++;
  }

  /** Frees the map's slot, clearing it on every node and edge for the next map. */
  private void releaseSlot(SlotAccessor map) {
    for (Node2 v = firstNode; v != null; v = v.next) {
      if (map.index < v.slots.length) {
        v.slots[map.index] = null;
      }
    }
    for (Edge2 e = firstEdge; e != null; e = e.next) {
      if (map.index < e.slots.length) {
        e.slots[map.index] = null;
      }
    }
    freeSlots.add(Integer.valueOf(map.index));
  }

  /** The nodes, as a Container2. */
  public Iterator keys() {
    return Arrays.asList(getNodeArray()).iterator();
  }

  /** The edges, as a Container2. */
  public Iterator values() {
    return Arrays.asList(getEdgeArray()).iterator();
  }

  /** The source of an edge, as a Container2. */
  public Object lookup(Object edge) {
    return ((Edge2) edge).source;
  }

  /** The target of an edge, as a Container2. */
  public Object fetch(Object edge) {
    return ((Edge2) edge).target;
  }

  /** The data provider under the key, as a Container2. */
  public DataProvider2 slotAt(Object key) {
    return getDataProvider(key);
  }

  /** The keys of the data providers, as a Container2. */
  public Object[] toArray() {
    return dataProviders.keySet().toArray();
  }
}
