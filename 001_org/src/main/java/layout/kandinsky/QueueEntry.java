package layout.kandinsky;

import app.table.Node2;

class QueueEntry {
	Node2 node;
	int distance;
	int depth;
	int heapIndex;
	
	/**
	 * SimplexSolver passes the node index as distance.
	 */
	QueueEntry(Node2 node, int distance) {
		this.node = node;
		this.distance = distance;
	}
}
