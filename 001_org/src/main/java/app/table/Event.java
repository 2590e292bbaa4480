package app.table;

/**
 * A change of a graph, sent to its ChangeListener2s. The data is the node, edge or node list
 * concerned.
 */
public class Event {
  public static final byte NODE_CREATED = 0;
  public static final byte EDGE_CREATED = 1;
  public static final byte PRE_NODE_REMOVAL = 2;
  public static final byte NODE_REMOVED = 3;
  public static final byte PRE_EDGE_REMOVAL = 4;
  public static final byte EDGE_REMOVED = 5;
  public static final byte NODE_REINSERTED = 6;
  public static final byte EDGE_REINSERTED = 7;
  public static final byte PRE_EDGE_CHANGE = 8;
  public static final byte EDGE_CHANGED = 9;
  public static final byte SUBGRAPH_INSERTED = 10;
  public static final byte SUBGRAPH_REMOVED = 11;
  public static final byte PRE_EVENT = 12;
  public static final byte POST_EVENT = 13;

  private final Graph2 graph;
  private final byte type;
  private final Object data;

  public Event(Graph2 graph, byte type, Object data) {
    this.graph = graph;
    this.type = type;
    this.data = data;
  }

  public byte getType() {
    return type;
  }

  public Object getData() {
    return data;
  }

  public Graph2 getGraph() {
    return graph;
  }

  public String toString() {
    return "Event[" + type + ", " + data + "]";
  }
}
