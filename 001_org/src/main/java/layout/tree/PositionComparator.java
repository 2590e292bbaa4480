/*
 * Orders edges by the horizontal center of their target nodes, leftmost first.
 */
package layout.tree;

import app.layout.GraphView;
import app.table.Edge2;
import app.table.Node2;

import java.util.Comparator;

public class PositionComparator implements Comparator {
    public int compare(Object obj1, Object obj2) {
        final Node2 n1 = ((Edge2) obj1).target();
        final Node2 n2 = ((Edge2) obj2).target();
        final GraphView graph = (GraphView) n1.getGraph();
        // The difference is scaled by 100 and truncated, so 10.004 against 10.0 yields 0.
        return (int) (100.0d * (graph.getNodeCenterX(n1) - graph.getNodeCenterX(n2)));
    }
}
