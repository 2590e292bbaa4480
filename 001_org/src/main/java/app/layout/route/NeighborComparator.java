package app.layout.route;

import app.table.DataProvider2;
import app.table.Edge2;
import app.table.Node2;

import java.util.Comparator;

/**
 * Orders the links of an edge end to its candidate ports by the position of the port, least
 * first.
 */
class NeighborComparator implements Comparator {
	private final Node2 node;
	private final DataProvider2 nodeInfo;

	NeighborComparator(Node2 node, DataProvider2 nodeInfo) {
		this.node = node;
		this.nodeInfo = nodeInfo;
	}

	public int compare(Object o1, Object o2) {
		return Double.compare(positionOf((Edge2) o1), positionOf((Edge2) o2));
	}

	private double positionOf(Edge2 e) {
		OrthogonalEdgeRouter.NodeInfo info = (OrthogonalEdgeRouter.NodeInfo) nodeInfo.get(e.opposite(node));
		return ((OrthogonalEdgeRouter.TrackPosition) info.getData()).position;
	}
}
