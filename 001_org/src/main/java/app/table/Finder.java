package app.table;

/**
 * Maps identifier objects to a GraphModel, then to its nodes and edges.
 */
public interface Finder {
  public GraphModel locate(Object sid);
  public Node2 resolve(GraphModel gr, Object oid);
  public Edge2 resolveRange(GraphModel ctr, Node2 fr, Node2 to, Object align);
}
