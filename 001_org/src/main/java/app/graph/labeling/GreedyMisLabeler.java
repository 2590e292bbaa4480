/*
 * Picks a conflict-free subset of label candidates greedily. The conflict graph's nodes are sorted
 * so that candidates of fixed items come first and the rest follow by falling slack. Each node is
 * then taken if no neighbour was taken before it and its item has no chosen candidate yet. Taking
 * a node marks all its neighbours, so the result has no two adjacent nodes and at most one node
 * per item.
 */
package app.graph.labeling;

import app.table.Cursor2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.Log;

import java.util.Comparator;

public class GreedyMisLabeler extends MisLabeler
{

	private boolean[] placed;

	private Storage2 markierungen, prios;

	private static Object Gewaehlt = new Object ();

	private static Object Abgelehnt = new Object ();

	private static Object Nachbar = new Object ();

   public static int callCount;
	
   protected NodeList2 computeIndependentSet (LabelItem[] items)
	{	
		boolean interrupted = AbstractLabeler.abortRequested;
		Log.log ("Greedy mis !");
		prios = computeSlack ();
		
		
		// sortiere konfliktknoten nach priorität!
		NodeList2 sortierteKnoten = new NodeList2 ();
		for (Cursor2 ci = conflictGraph.nodes (); ci.hasCurrent (); ci.advance ()) {
			sortierteKnoten.add (ci.current ());
			if (interrupted) {
				break;			
			}
		}
		
		
		if (!interrupted) {
			sortierteKnoten.sort (new GreedyOrder (items));
		}

		// Markierungen initialisieren
		NodeList2 maximaleMenge = new NodeList2 ();
		placed = new boolean [items.length];
		for (int i = 0; i < placed.length; i++) {
			placed [i] = false;
			if (interrupted) {
				break;
			}
		}
		markierungen = conflictGraph.createNodeMap ();

		for (Cursor2 c = sortierteKnoten.cursor (); c.hasCurrent (); c.advance ()) {
			markierungen.set (c.current (), Gewaehlt);
			if (interrupted) {
				break;
			}
		}

		for (Cursor2 ci = sortierteKnoten.cursor (); ci.hasCurrent (); ci.advance ()) {
			Node2 node = ci.current ();
			if (interrupted) {
				break;
			}
			// Example: A (item 0, slack 2), B (item 0, slack 5) and C (item 1, slack 3), with edge
			// B–C, sort to B, C, A. B is taken and marks C, C is skipped as a neighbour, and A is
			// skipped because item 0 is already placed, so the set is {B}.
			if (markierungen.get (node) == Gewaehlt) {
				if (!placed [nodeIndex.getInt (node)]) {
					if (interrupted) {
						break;
					}
					markierungen.set (node, Abgelehnt);
					maximaleMenge.add (node);
					placed [nodeIndex.getInt (node)] = true;
					for (Cursor2 nc = node.neighbors (); nc.hasCurrent (); nc.advance ()) {
						markierungen.set (nc.current (), Nachbar);
						if (interrupted) {
							break;
						}
					}
				}
			}
		}
		
		
		conflictGraph.disposeNodeMap (markierungen);
		
		return maximaleMenge;
	}

	class GreedyOrder implements Comparator
	{
		LabelItem[] nodes;

		GreedyOrder (LabelItem[] nodes)
		{
			this.nodes = nodes;
		}

		/**
		 * Returns -1 to put a first: a fixed item beats an unfixed one, and otherwise the higher
		 * slack wins; equal cases give 0.
		 */
		public int compare (Object a, Object b)
		{
			boolean interrupted = AbstractLabeler.abortRequested;

			Node2 na = (Node2) a;
			Node2 nb = (Node2) b;

			boolean c0 = nodes[nodeIndex.getInt (na)].isFixed ();
			boolean c1 = nodes[nodeIndex.getInt (nb)].isFixed ();
			
			if (!interrupted) {
				if (c0) {
					if (!interrupted) {
						if (c1) {
							return 0;
						}
					}
				}
			}
			
			if (!interrupted) {
				if (c0) {
					return -1;
				}
			}

			if (!interrupted) {
				if (c1) {
					return 1;
				}
			}
			
			double d0 = prios.getDouble (na);
			double d1 = prios.getDouble (nb);
			if (!interrupted) {
				if (d0 < d1) {
					return 1;
				}
			}
			
			d0 = prios.getDouble (nb);
			d1 = prios.getDouble (na);
			if (!interrupted) {
				if (d0 < d1) {
					return -1;
				}
			}
			
			// With an abort requested every earlier test is skipped, so only this rule orders the
			// nodes.
			if (interrupted && c0) {
				return 1;
			}
			return 0;
		}

		public boolean equals (Object o)
		{
			return false;
		}

	}

}
