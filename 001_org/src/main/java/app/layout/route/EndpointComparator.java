package app.layout.route;

import app.table.DataProvider2;
import app.table.Edge2;
import app.table.Node2;

import java.util.Comparator;

/** Compares two <code>edge</code>s according to their offsets w.r.t. the given endpoint. 
*/
class EndpointComparator implements Comparator
{
    private Node2 endpoint;
    private DataProvider2 map;
    /** 
	@param endpoint on which the comparison will be done.
	@param map that stores the coordinates.
    */
    public EndpointComparator(Node2 endpoint, DataProvider2 map)
    {
	this.endpoint = endpoint;
	this.map = map;
    }
    /** 
	Compares two <code>edge</code>s according to their offsets w.r.t. the given endpoint.
	@param o1 first edge argument
	@param o2 second edge argument
	@see java.util.Comparator
    */
    public int compare(Object o1,Object o2)
    {
	Edge2 e1 = (Edge2)o1;
	Edge2 e2 = (Edge2)o2;
	Node2 n1,n2;
	OrthogonalEdgeRouter.NodeInfo seg1,seg2;
	double x1,x2;
	int result;
	// Each edge is ranked by the track position of the node info mapped to its node at the
	// endpoint.
	n1 = e1.opposite(endpoint);
	n2 = e2.opposite(endpoint);
	seg1 = (OrthogonalEdgeRouter.NodeInfo)map.get(n1);
	seg2 = (OrthogonalEdgeRouter.NodeInfo)map.get(n2);
	x1 = ((OrthogonalEdgeRouter.TrackPosition) seg1.getData()).position;
	x2 = ((OrthogonalEdgeRouter.TrackPosition) seg2.getData()).position;
	// Equal offsets give 0, so edges on the same track compare equal and their order is left to
	// the sort.
	result = (x1<x2)?-1: ((x1==x2)?0:1);
	if (Flags.guard) {
	}
	else if (result<0) return -1
		;
	else if (result>0) return 1;
	return 0;
    }
}
