package app.graph.routing;

import app.graph.layout.planar.model.ConstraintSet;
import app.graph.layout.planar.model.Item;
import app.graph.layout.planar.model.Traversal;
import app.graph.layout.planar.model.Vertex;
import app.graph.layout.planar.model.Visitor;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Node2;

/**
 * A class in charge of re-wiring the edges around the nodes of a
 * workspace.
 */

public class EdgeRewirer {

	/**
	 * Constructor.
	 * 
	 * @param workspace the owning workspace.
	 */

	public EdgeRewirer(Workspace workspace) {
		host = workspace;
		graph = host.graph();
		tracker = host.context();
	}

	/**
	 * Static rewire function. This function instantiates this rewirer
	 * class and invokes its rewire method.
	 */

	public static void rewire(Workspace w) {
		EdgeRewirer rewirer = new EdgeRewirer(w);
		rewirer.run();
	}

	/**
	 * Object rewire function. This function invokes the traversal of the
	 * tracker using the internal node processor class.
	 */

	public void run() {
		host.reset();
		Visitor processor = new NodeProcessor();
		Traversal.traverse(processor, tracker);
	}

	/**
	 * Node processor class.
	 */

	private class NodeProcessor implements Visitor {
		public void visit(Item item) {
			Vertex vertex = (Vertex)item;
			Node2 node = vertex.node();
			// Visited vertices are skipped entirely; fixed or edgeless ones are only released.
			if ( vertex.isVisited() ) return;
			EdgeList elst = host.edgesOf(node);
			// The size test guards process, which takes the first edge and cannot work on an empty
			// list.
			if ( !vertex.isFixed() && elst.size() != 0 ) {
				process(node);
				rewireIn(node);
				host.release(node);
			} else {
				host.release(node);
			}
		}
	}

	/**
	 * Process a node: walk around it from its first edge and keep the
	 * edges that start at the node.
	 * 
	 * @param node the node to process.
	 */

	public void process(Node2 node) {
		EdgeList elst = host.edgesOf(node);
		EdgeList nlst = new EdgeList();
		// The first edge is flipped to start at the node if needed. The walk ends only when nextAround
		// cycles back to this edge.
		Edge2 edge_start = (Edge2)elst.first();
		if ( edge_start.target() == node ) {
			edge_start = host.flipEdge(edge_start);
		}
		Edge2 edge_loop = host.nextAround(edge_start);
		nlst.append(edge_start);
		while ( edge_start != edge_loop ) {
			// flipped edges are checked again before moving on
			if ( edge_loop.target() == node ) {
				// flipEdge must return an edge that no longer targets this node, or the walk
				// repeats on it.
				edge_loop = host.flipEdge(edge_loop);
				continue;
			}
			if ( edge_loop.source() == node ) {
				nlst.append(edge_loop);
			}
			edge_loop = host.nextAround(edge_loop);
		}
		host.replaceEdges(node, nlst);
	}

	/**
	 * Process a node: order its inner edges by the edges preceding
	 * each of its edges.
	 * 
	 * @param node the node to process.
	 */

	public void rewireIn(Node2 node) {
		EdgeList elst = host.edgesOf(node);
		EdgeList inln = host.innerEdgesOf(node);
		EdgeList nlst = new EdgeList();
		EdgeCursor2 ecrs = elst.cursor();
		while ( ecrs.hasCurrent() ) {
			Edge2 edge_outer = ecrs.edge();
			// Each edge is paired with the edge before it around the node, flipped to start at the
			// node.
			Edge2 edge_inned = host.prevAround(edge_outer);
			if ( node == edge_inned.target() ) {
				edge_inned = host.flipEdge(edge_inned);
			}
			nlst.append(edge_inned);
			// Removing placed edges means the final addAll appends only inner edges no outer edge
			// claimed.
			inln.remove(edge_inned);
			ecrs.advance();
		}
		nlst.addAll(inln);
		host.setEdges(node, nlst);
	}

	/**
	 * The owning workspace.
	 */

	private Workspace host;
	
	/**
	 * The graph of the workspace.
	 */
	
	private Graph2 graph;
	
	/**
	 * The context traversed by this rewirer.
	 */
	
	private ConstraintSet tracker;

	public static boolean debug = false;

}
