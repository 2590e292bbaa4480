package app.graph.labeling;

import app.geometry.Point2;
import app.layout.EdgeLabel;
import app.layout.EdgeRealizer2;
import app.layout.GraphView;
import app.layout.LabelFactory;
import app.layout.NodeBounds;
import app.layout.RoutedEdge;
import app.table.Edge2;
import app.table.NodeList3;

/**
 * Represents a label that is placed at an edge.
 */
class NodeLabelItem extends LabelItem
{
	EdgeLabel label;

	public NodeLabelItem (int order, EdgeLabel label)
	{
		super (order);
		this.type = KIND_NODE;
		this.label = label;
	}

	public void apply (GraphView graphView)
	{
      boolean interrupted =  AbstractLabeler.abortRequested;
		LabelFactory strategy = label.getLabelModel ();
		Object model = label.getModelParameter ();

      // Candidates depend on this edge's layout and the layouts of its source and target.
      Edge2 shadowedEdge = graphView.getLabelEdge (label);
		// Unfixed items, or any item on abort, get every layout the label model offers.
		if (interrupted || !isFixed ()) {
			labels = strategy.createLabelLayouts (label,
                                 graphView.getEdgeLayout (shadowedEdge),
                                 graphView.getNodeLayout (shadowedEdge.source ()),
                                 graphView.getNodeLayout (shadowedEdge.target ()));
			return;
		}

		if (!interrupted) {
			if (strategy == null) {
				return;
			}
		}
		
		if (!interrupted) {
			// A missing parameter is replaced by the model's default only for this computation;
			// the label keeps its own.
			if (model == null) {
				model = strategy.createModelParameter ();
			}
		}

		EdgeRealizer2 info = graphView.getEdgeRealizer ((Object)shadowedEdge);
		NodeBounds sourceBounds = graphView.getNodeBounds ((Object)shadowedEdge.source ());
      NodeBounds targetBounds = graphView.getNodeBounds ((Object)shadowedEdge.target ());
		Point2 p = strategy.computeLabelPosition (label.getShape (), info,
                             sourceBounds, targetBounds, model);
		// A fixed item yields exactly one candidate at its current position.
		RoutedEdge info2 = new RoutedEdge (p, label.getShape (), model, label);
		labels = new NodeList3 ();
		labels.add (info2);
	}

	public void reset ()
	{
		// Drops the chosen position by giving the label a fresh default parameter from its model.
		label.setModelParameter (label.getLabelModel ().createModelParameter ());
	}

	public String toString ()
	{
      return label.toString ();
	}

}
