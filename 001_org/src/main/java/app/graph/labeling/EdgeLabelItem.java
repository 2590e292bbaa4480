package app.graph.labeling;

import app.geometry.Point2;
import app.layout.ConfiguredLayout;
import app.layout.GraphView;
import app.layout.LabelHost;
import app.layout.LabelPlacementStrategy;
import app.table.Node2;
import app.table.NodeList3;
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
		LabelPlacementStrategy strategy = edge.getLabelModel ();
		Object model = edge.getModelParameter ();

		Node2 labeledNode = graphView.getLabelNode (edge);
		// Unfixed items, or any item on abort, get every layout the strategy offers for the
		// labeled node.
		if (interrupted || !isFixed ()) {
			labels = strategy.createLabelLayouts (edge,
						graphView.getNodeLayout (labeledNode));
			return;
		}
		
		if (!interrupted) {
			if (strategy == null) {
            Log.debug ((Object) "Label Model null !");
				return;
			}
		}
		if (!interrupted) {
			// A missing parameter is replaced by the default only locally; the edge keeps its own.
			if (model == null) {
				model = strategy.createModelParameter ();
			}
		}
		Point2 position = strategy.computeLabelPosition (
							 edge.getShape (),
							 graphView.getNodeLayout (labeledNode), model);
		ConfiguredLayout info = new ConfiguredLayout (
                 position, edge.getShape (), model, edge);
		// A fixed item yields exactly one candidate at its current position.
		labels = new NodeList3 ();
		labels.add (info);
	}

	public void reset ()
	{
		// Gives the edge a fresh default parameter from its model, dropping the chosen position.
		edge.setModelParameter (edge.getLabelModel ().createModelParameter ());
	}

	public String toString ()
	{
      return edge.toString ();
	}

}
