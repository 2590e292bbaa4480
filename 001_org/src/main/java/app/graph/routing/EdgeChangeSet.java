package app.graph.routing;

import app.graph.layout.planar.model.LayoutBase;
import app.graph.layout.planar.model.Vertex;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Walker;

/**
 * A set of edge changes.
 */

public class EdgeChangeSet extends LayoutBase {
	
	/**
	 * The set of edges that define this edge change set.
	 */
	
	protected EdgeList edges;
	
	/**
	 * Constructor. Construct a new edge change set.
	 */
	
	public EdgeChangeSet() {
		// The list is created here so clear, addEdge, removeEdge and toString never meet a null
		// list.
		edges = new EdgeList();
	}
	
	/**
	 * Clear the contents of this edge change set.
	 */
	
	public void clear() {
		edges.clear();
	}
	
	/**
	 * Add an edge to the change set.
	 * 
	 * @param e an edge to be added.
	 */
	
	public void addEdge(Edge2 e) {
		edges.add(e);
	}
	
	/**
	 * Remove an edge from the change set.
	 * 
	 * @param e the edge to be removed
	 */
	
	public void removeEdge(Edge2 e) {
		edges.remove(e);
	}
	
	/**
	 * Apply this edge change set to a graph. The edges of the change
	 * set are passed to the graph first, then the nodes of the vertices.
	 * 
	 * @param g a destination graph.
	 */
	
	public void flushTo(Graph2 g) {
		// Edges are inserted before the vertex nodes are appended, the reverse of copyTo; keep
		// each method's order as it stands when changing either.
		EdgeCursor2 ecrs = edges.cursor();
		while ( ecrs.hasCurrent() ) {
			g.insertEdge(ecrs.edge());
			ecrs.advance();
		}
		// vertices is inherited from LayoutBase; every walked item is cast to Vertex, so any other
		// entry throws ClassCastException.
		Walker nwlk = vertices.walker();
		while ( nwlk.hasCurrent() ) {
			g.appendNode(((Vertex)nwlk.current()).node());
			nwlk.advance();
		}
	}

	/**
	 * Copy this edge change set to a graph. The nodes of the vertices
	 * are passed to the graph first, then the edges of the change set.
	 * 
	 * @param g a destination graph.
	 */
	
	public void copyTo(Graph2 g) {
		Walker nwlk = vertices.walker();
		while ( nwlk.hasCurrent() ) {
			g.insertNode(((Vertex)nwlk.current()).node());
			nwlk.advance();
		}
		EdgeCursor2 ecrs = edges.cursor();
		while ( ecrs.hasCurrent() ) {
			g.appendEdge(ecrs.edge());
			ecrs.advance();
		}
	}
	
	/**
	 * String rep of an edge change set.
	 */
	
	public String toString() {
		return edges.toString();
	}
	
	public static int sequence = 0;
	
}
