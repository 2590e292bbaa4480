package app.layout.route;

import app.layout.GraphView;
import app.table.DataProvider2;
import app.table.Node2;

/**
 * Switches of the edge routers, and the state an edge-order comparator reads from its owner: the
 * graph, the route key found for a node, and the two nodes that stand for far ends without one.
 * Both switches stay false: they keep the guarded branches of the routing helpers switched off.
 */
class Flags {
	static boolean gc;
	static boolean guard;

	GraphView graphView;
	DataProvider2 keyByNode;
	Node2 leftNode;
	Node2 rightNode;
}
