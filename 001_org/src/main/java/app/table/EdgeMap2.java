package app.table;

/**
 * A data map whose keys are the edges of a graph (Graph2.createEdgeMap).
 */
public interface EdgeMap2 extends DataMap {
}
