package app.graph.labeling;

import app.geometry.AnchorProvider;
import app.geometry.Box;
import app.geometry.OverlapSolver;
import app.layout.GraphRealizerBuilder;
import app.layout.GraphView;
import app.layout.LabelCandidate;
import app.layout.LayoutData;
import app.table.Cursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.table.Walker;
import app.util.Log;
import app.util.Stopwatch;

/**
 * This class provides a way to label a layout with labels returned
 * by a maximum independend set algorithm.
 * Please note that this base class does not calculate this set
 * This is done by the respective computeIndependentSet () methods of the
 * subclasses.
 */
public abstract class MisLabeler extends AbstractLabeler {

	/**
	 * Innere Klasse, die für zwei überlappende Kandidaten eine Konfliktkante
	 * erzeugt
	 */
	class EdgeAdder implements OverlapSolver.OverlapCallback
	{
		/**
		 * Each reported overlapping pair adds one edge, so a pair reported twice gets two edges.
		 */
		public void onOverlap (Object a, Object b)
		{
			Node2 na = ((NodeRef) a).getEdge ();
			Node2 nb = ((NodeRef) b).getEdge ();

			conflictGraph.createEdge (na, nb);
		}

	}

	/**
	 * Inner class representing a mapping from a graph node to the corresponding
	 * LabelCandidate.
	 */
	class NodeRef implements AnchorProvider
	{
		Node2 edge;

		NodeRef (Node2 edge)
		{
			this.edge = edge;
		}

		public Box getBounds ()
		{
			// Reads nodeData, so candidates must be stored before overlaps are searched.
			return ((LabelCandidate) nodeData.get (edge)).getBounds ();
		}

		Node2 getEdge ()
		{
			return edge;
		}
	}

	// graph containing the conflict nodes
	protected Graph2 conflictGraph;

	// LabelCandidate for each conflict node
	protected Storage2 nodeData;

	// number of labeled object of a  conflict node
	protected Storage2 nodeIndex;

   public static boolean verbose;
	protected static boolean useAltGraph = false;


	/**
	 * Places the labels chosen by a maximum independent set of the
	 * conflict graph.
	 */
	protected void placeLabels (GraphView graphView, LabelItem [] items)
	{
      Log.log ("Labeling with MIS !");
      // Order matters: assignLabels reads nodeData and nodeIndex of the conflict nodes, so the
      // graph is cleared only afterwards.
      buildConflictGraph (items);
      Log.log (
             "Conflict Graph has " + conflictGraph.nodeCount () + " nodes !");
      Log.log (
             "Conflict Graph has " + conflictGraph.edgeCount () + " edges !");

		NodeList2 independentSet = computeIndependentSet (items);
		assignLabels (items, independentSet);
		conflictGraph.clear ();
	}

	public void buildConflictGraph (LabelItem [] items)
	{
		boolean interrupted =  AbstractLabeler.abortRequested;
		if (useAltGraph) {
			// Only this graph type is cast to LayoutData below to fill node layouts.
			conflictGraph = new GraphRealizerBuilder ();
		}
		if (!useAltGraph || interrupted) {
			conflictGraph = new Graph2 ();
		}
		// Both maps belong to the graph just created and must be rebuilt with it.
		nodeData = conflictGraph.createNodeMap ();
		nodeIndex = conflictGraph.createNodeMap ();

		// knoten hinzufügen
		createConflictNodes (items);
		// Conflict edges are added only when no abort is requested; node layouts are filled only
		// for the alternate graph when no abort is requested.
		if (!interrupted) {
			// kanten hinzufügen
			createConflictEdges ();
		}
		if (!useAltGraph || interrupted) {
			return;
		}
		LayoutData realizer = (LayoutData) conflictGraph;

		// realizer fuellen
		Node2 node;
		LabelCandidate nodeData;

		for (Cursor2 nc = conflictGraph.nodes (); nc.hasCurrent (); nc.advance ()) {
			node = nc.current ();
			nodeData = (LabelCandidate) this.nodeData.get (node);
			// Each conflict node becomes a 3 by 3 box at its candidate's location.
			realizer.getNodeBoundsValue (node).setSize (3, 3);
			realizer.getNodeBoundsValue (node).setPosition (nodeData.getLocation ().getX (), nodeData.getLocation ()
					.getY ());
			if (interrupted) {
				break;
			}
		}
	}

	protected abstract NodeList2 computeIndependentSet (LabelItem [] items);


	/**
	 * Assigns labels to those items whose label candidate was placed in the MIS.
	 *
	 * @param items relevant label items
	 * @param independent found maximum independent set of the relevant conflict graph
	 */
	public void assignLabels (LabelItem [] items, NodeList2 independent)
	{
      boolean interrupted = AbstractLabeler.abortRequested;
		for (Cursor2 ic = independent.cursor (); ic.hasCurrent (); ic.advance ()) {
			// nodeIndex maps a conflict node back to the position of its item in items.
			LabelItem item = items [nodeIndex.getInt (ic.current ())];
			LabelCandidate candidate = (LabelCandidate) nodeData.get (ic.current ());
			candidate.select ();
			// hier wird das Label gesetzt!
			item.setFixed (true);
         if (interrupted) {
            break;
         }
		}
		// Alle nicht platzierten Label-Items zuruecksetzen,
		for (int i = 0; i < items.length; i++) {
			LabelItem nicht = items [i];
			if (!interrupted) {
				if (!nicht.isFixed ()) {
					 nicht = items [i];
					nicht.reset ();
				}
			} else {
				nicht.reset ();
			}
			if (interrupted) {
			   break;
			}
		}
	}

	// Konfliktknoten für alle Labelkandidaten bilden
	protected void createConflictNodes (LabelItem [] items)
	{
      boolean interrupted =  AbstractLabeler.abortRequested;
		Node2 conflictNode;
		LabelCandidate candidate;

		for (int i = 0; i < items.length; i++) {
			// Items whose labels are null add no conflict nodes.
			LinkedObjectList labels = items [i].getLabels ();
			if (!interrupted) {
				if (labels == null) {
					continue;
				}
			}

			for (Walker iter = labels.cursor (); iter.hasCurrent (); iter.advance ()) {
				candidate = (LabelCandidate) iter.currentValue ();
				conflictNode = conflictGraph.createNode ();
				nodeData.set (conflictNode, candidate);
				// Several nodes can share one item index, one per candidate of that item.
				nodeIndex.setInt (conflictNode, i);
				if (interrupted) {
					break;
				}
			}
         if (interrupted) {
            break;
         }
		}
	}

	// Konfliktkanten für konfligierende Labelkandidaten hinzufügen
	protected void createConflictEdges ()
	{
      Stopwatch sw = new Stopwatch ();
      Log.log ("create edges in conflict graph");
		addSortedEdges ();
      Log.log ("Time: " + sw);
	}

	protected void addSortedEdges ()
	{
      boolean interrupted =  AbstractLabeler.abortRequested;
		LinkedObjectList nodes = new LinkedObjectList ();
		for (Cursor2 iter = conflictGraph.nodes (); iter.hasCurrent (); iter.advance ()) {
			NodeRef inf = new NodeRef (iter.current ());
			// Wrapped so the overlap search gets each candidate's anchor; on abort it returns
			// before any edge is added.
			nodes.add (inf);
         if (interrupted) {
            return;
         }
         if (interrupted) {
            break;
         }
		}

		OverlapSolver.findOverlaps (nodes, new EdgeAdder ());
	}

   protected Storage2 computeSlack ()
	{
      boolean interrupted =  AbstractLabeler.abortRequested;
		Storage2 slack = conflictGraph.createNodeMap ();

		// initiales Slack berechnen

		for (Cursor2 nc = conflictGraph.nodes (); nc.hasCurrent (); nc.advance ()) {
			Node2 node = nc.current ();
			LabelCandidate c = (LabelCandidate) nodeData.get (node);
			if (interrupted) {
				break;
			}
			// Slack is cost minus weight, e.g. cost 5 and weight 2 give 3.
			slack.setDouble (node,  labelCost (c) - c.getWeight ());
			if (interrupted) {
				break;
			}
		}
		return slack;
	}

}
