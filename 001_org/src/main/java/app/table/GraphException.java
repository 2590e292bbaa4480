package app.table;

/**
 * Thrown when a graph operation or algorithm cannot be done on the given graph.
 */
public class GraphException extends RuntimeException {
  public GraphException() {
  }

  public GraphException(String message) {
    super(message);
  }
}
