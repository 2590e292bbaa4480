/*
 * Callback contract for observers of edge changes: merging, splitting, and rerouting edges through
 * sequences of planar faces.
 */
package app.planar;

import app.table.Edge2;

public interface EdgeRouteListener
{
	public void mergeEdges(Edge2 from, Edge2[] into);
	public void splitEdge(Edge2[] from, Edge2 into);
	public void updateRoute(Edge2 e, PlanarFace[] oldBends, PlanarFace[] newBends); 
	public void restoreRoute(Edge2 e, PlanarFace[] oldBends, PlanarFace[] newBends);
}//end EdgeRouteListener
