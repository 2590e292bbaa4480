/*
 * Declares one call that builds an array of node lists from a graph, a rank map and a rank count.
 */
package app.graph.orthogonal;

import app.layout.GraphView;
import app.table.NodeList2;
import app.table.Storage2;

public interface RowPartitioner
{
    public NodeList2[] partitionRows(GraphView graph, Storage2 ranks,
				    int rankCount);
}
