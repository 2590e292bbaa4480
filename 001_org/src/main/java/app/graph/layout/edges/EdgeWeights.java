/*
 * layer creates a node map of doubles and fills it, refine drops it, and computeCost reads it
 * back. The fill follows each edge through chains of kind-1 nodes to the nodes where the chain
 * starts and ends. Then, for each neighbouring pair in a layer whose kinds match, it stores on the
 * earlier node the horizontal distance between the two edges at their shared end node.
 */
package app.graph.layout.edges;

import app.layout.GraphView;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Node2;
import app.table.ListCell;
import app.table.Storage2;
import app.util.BitUtil;

/**
 * Computes a weight for each node of the layers from the distance between the
 * ends of the edges that it and the following node of its layer share.
 * Nodes without such a neighbour keep the weight -1.
 */
class EdgeWeights implements LayeringStep
{
	double weight;
	private Storage2 weights;
	
	public EdgeWeights ()
	{
	}
	
	
	public void setWeight (double weight)
	{
		this.weight = weight;
	}
	
	
	
	public void layer (GraphView graph, LayerList layers, EdgeStyles edgeStyles)
	{
		weights = BitUtil.createNodeMap (new double [graph.nodeCount ()]);
		assignLabels (graph, layers, edgeStyles, weights);
	}

	
	public void refine (GraphView graph, LayerList layers, EdgeStyles edgeStyles)
	{
		weights = null;
	}
	

	private void assignLabels (GraphView graph, LayerList layers,  EdgeStyles edgeStyles, Storage2 weights)
	{
		// A non-zero ControlFlags.state stops the method after the first edge, before any weight
		// is written.
		boolean abort = ControlFlags.state != 0;
		Edge2 [] incoming = new Edge2 [graph.edgeCount ()];
		Edge2 [] outgoing = new Edge2 [graph.edgeCount ()];
		EdgeCursor2 ec = graph.edges ();
		while (ec.hasCurrent ()) {
			incoming [ec.current ().index ()] = ec.current ();
			outgoing [ec.current ().index ()] = ec.current ();
			ec.advance ();
			if (abort) {
				break;			
			}
		}
		if (abort) {
			return;
		}
		// map the edges of chains of type-1 nodes to the edge where the chain begins
		for (int i = 0; i < layers.size (); i++) {
			for (ListCell cell = layers.get (i).getNodes ().firstCell (); cell != null; cell = cell.getLeft ()) {
				Node2 node = (Node2) cell.getValue ();
				weights.setDouble (node, -1);
				LayeringContext info = edgeStyles.getNodeInfo (node);
				if (info.getKind () != 1) {
					for (Edge2 e2 = node.firstInEdge (); e2 != null; e2 = e2.nextInEdge ()) {
						Node2 next = e2.source ();
						// The walk takes the first in-edge of each kind-1 node, so each such node
						// is expected to have one.
						while (edgeStyles.getNodeInfo (next).getKind () == 1) {
							Edge2 p2 = next.firstInEdge ();
							outgoing [p2.index ()] = e2;
							next = p2.source ();
						}
					}
					for (Edge2 e2 = node.firstOutEdge (); e2 != null; e2 = e2.nextOutEdge ()) {
						Node2 n2 = e2.target ();
						while (edgeStyles.getNodeInfo (n2).getKind () == 1) {
							Edge2 p2 = n2.firstOutEdge ();
							incoming [p2.index ()] = e2;
							n2 = p2.target ();
						}
					}
				}
			}
		}
		// compare each node with the next node of its layer
		for (int i = 0; i < layers.size (); i++) {
			ListCell first = layers.get (i).getNodes ().firstCell ();
			if (first == null) {
				continue;
			}
			Node2 node = (Node2) first.getValue ();
			LayeringContext info = edgeStyles.getNodeInfo (node);
			for (ListCell c2 = first.getLeft (); c2 != null; c2 = c2.getLeft ()) {
				Node2 n2 = (Node2) c2.getValue ();
				LayeringContext inf2 = edgeStyles.getNodeInfo (n2);
				if (isCompatible (inf2, info)) {
					boolean found = false;
					// Example: node and n2 each have one in-edge, and tracing back both reach the
					// same node, with ports at x 10 and 16, so node gets weight 6.
					if (n2.inDegree () == 1 && node.inDegree () == 1) {
						Edge2 head = incoming [node.firstInEdge ().index ()];
						Edge2 e = incoming [n2.firstInEdge ().index ()];
						if (head.source () == e.source ()) {
							weights.setDouble (node, Math.abs
									(graph.getEdgeSource (head).x
									- graph.getEdgeSource (e).x));
							found = true;
						}
					}
					if (n2.outDegree () == 1 && node.outDegree () == 1) {
						Edge2 head = outgoing [node.firstOutEdge ().index ()];
						Edge2 e = outgoing [n2.firstOutEdge ().index ()];
						if (head.target () == e.target ()) {
							double d1 = Math.abs
									(graph.getEdgeTarget (head).x -
									graph.getEdgeTarget (e).x);
							// When both ends are shared the larger distance is kept: in 6 and out
							// 9 give 9.
							if (!found) {
								weights.setDouble (node, d1);
							} else {
								double d2 = weights.getDouble (node);
								d1 = Math.max (d1, d2);
								if (d1 > d2) {
									weights.setDouble (node, d1);
								}
							}
						}
					}
				}
				// Sliding the pair forward compares each node only with its follower.
				node = n2;
				info = inf2;
			}
		}
	}
	
	/**
	 * With ControlFlags.state at zero, this is true only when both kinds are among 1, 2, 3, 8 and
	 * 9; otherwise only the first kind counts, and odd kinds pass.
	 */
	private boolean isCompatible (LayeringContext a, LayeringContext b)
	{
		boolean havent2 = ControlFlags.state != 0;
		int r1 = a.getKind ();
		if (!havent2) {
			switch (r1) {
				case 1:
				case 2:
				case 3:
				case 8:
				case 9:
					r1 = b.getKind ();
					break;

				default:
					return false;
			}
			switch (r1) {
				case 1:
				case 2:
				case 3:
				case 8:
				case 9:
					r1 = 1;
					break;

				default:
					return false;
			}
		}
		return (r1 & 1) != 0;
	}
	
	/**
	 * With state zero, a zero cost comes back if either node is null; otherwise only a null a
	 * does. The result is the stored weight of a, and the weight of b is never used.
	 */
	public double computeCost (GraphView graph, Layer layering, EdgeStyles edgeStyles, Node2 a, Node2 b)
	{
		Node2 a1 = a;
		if (ControlFlags.state == 0) {
			if (a1 == null) {
				return 0;
			}
			a1 = b;
		}
		if (a1 == null) {
			return 0;
		}
		return weights.getDouble (a);
	}
}
