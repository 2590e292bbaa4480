/*
 * Implements Finder by ignoring every key: locate hands back a new DiagramGraph, while resolve and
 * resolveRange delegate to the given graph's createNode and createEdge, so each call yields a
 * fresh element rather than looking one up.
 */
package app.diagram;

import app.table.Edge2;
import app.table.Finder;
import app.table.Graph2;
import app.table.Node2;

public class DefaultGraphFactory implements Finder { 
	
    public static boolean enabled;
    
    /* (non-Javadoc)
     * @see app.table.Finder#locate(java.lang.Object)
     */
    public Graph2 locate(Object key) {
	return new DiagramGraph();
    }
    
    /* (non-Javadoc)
     * @see app.table.Finder#resolve(app.table.Graph2, java.lang.Object)
     */
    public Node2 resolve(Graph2 g, Object key) {
	return g.createNode();
    }
    
    /* (non-Javadoc)
     * @see app.table.Finder#resolveRange(app.table.Graph2, app.table.Node2, app.table.Node2, java.lang.Object)
     */
    public Edge2 resolveRange(Graph2 g, Node2 s, Node2 t, Object key) {
	return g.createEdge(s, t);
    }
    
    
    
}
