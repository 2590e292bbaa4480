/*
 * Declares the contract for building a layout result from a graph.
 */
package app.flow;

import app.table.Cursor2;
import app.table.Graph2;

public interface LayoutBuilder {
    public Cursor2 createResult(Graph2 g);
}
