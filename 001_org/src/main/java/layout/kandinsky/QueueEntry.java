/*
 * Wraps a node for a priority queue; the constructor leaves key and heapIndex at zero.
 */
package layout.kandinsky;

import app.table.Node2;

class QueueEntry {
	Node2 node;
	int distance;
	int key;
	int heapIndex;
	
	QueueEntry(Node2 node, int distance) {
		this.node = node;
		this.distance = distance;
	}
}
