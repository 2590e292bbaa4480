/*
 * Builds the label candidates for one label host, relative to the bounds of the node that the
 * graph view gives for that host. apply fills the candidate list in one of three ways: it leaves
 * the list empty when the host has no placement strategy; it stores every layout the strategy
 * offers while the item is not fixed or an abort is requested; otherwise it stores one record at
 * the position computed from the host's current value. reset puts the strategy's default value
 * back on the host.
 */
package app.graph.labeling;

import app.geometry.Point2;
import app.layout.GraphView;
import app.layout.LabelHost;
import app.layout.LabelPlacementStrategy;
import app.layout.LabelRecord;
import app.table.Node2;
import app.table.LinkedObjectList;
import app.util.Log;

/**
 * Represents a label that is placed at a node.
 */
class EdgeLabelItem extends LabelItem
{
	LabelHost edge;

	public EdgeLabelItem (int order, LabelHost edge)
	{
		super (order);
		this.type = KIND_EDGE;
		this.edge = edge;
	}

	public void apply (GraphView graphView)
	{
      boolean interrupted =  AbstractLabeler.abortRequested;
		LabelPlacementStrategy strategy = edge.getPlacementStrategy ();
		Object model = edge.getValue ();

		Node2 labeledNode = graphView.getPortNode (edge);
		if (strategy == null) {
			Log.log ("Label Model null !");
			labels = new LinkedObjectList ();
			return;
		}
		// A fixed item skips this branch and gets a single candidate at its current parameter.
		if (interrupted || !isFixed ()) {
			labels = strategy.createLabelLayouts (edge,
						graphView.getNodeBounds (labeledNode));
			return;
		}
		
		if (!interrupted) {
			if (strategy == null) {
            Log.log ("Label Model null !");
				return;
			}
		}
		if (!interrupted) {
			if (model == null) {
				model = strategy.getDefaultPosition ();
			}
		}
		Point2 position = strategy.computeLabelPosition (
							 edge.getBounds ().getSize (),
							 graphView.getNodeBounds (labeledNode), model);
		LabelRecord info = new LabelRecord (
                 position, edge.getBounds ().getSize (), model, edge);
		labels = new LinkedObjectList ();
		labels.add (info);
	}

	public void reset ()
	{
		// Gives the edge a fresh default parameter from its model, dropping the chosen position;
		// without a model it keeps its own.
		if (edge.getPlacementStrategy () != null) {
			edge.setValue (edge.getPlacementStrategy ().getDefaultPosition ());
		}
	}

	public String toString ()
	{
      return edge.toString ();
	}

}
