package app.table;

/**
 * Maps identifier objects to a Graph2, then to its nodes and edges.
 */
public interface Finder {
  public Graph2 locate(Object sid);
  public Node2 resolve(Graph2 gr, Object oid);
  public Edge2 resolveRange(Graph2 ctr, Node2 fr, Node2 to, Object align);
}
