/*
 * Declares one call that fills a rank map and an edge list for a graph, returning an int.
 */
package app.graph.orthogonal;

import app.layout.GraphView;
import app.table.EdgeList;
import app.table.Storage2;

public interface RankAssigner
{
    public int computeRank(GraphView graph, Storage2 ranks,
			   EdgeList feedbackCollector);
}
