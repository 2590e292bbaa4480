/*
 * Builds the label candidates for one label attached to an edge of the graph view, using the
 * edge's bends and the bounds of its source and target nodes. apply leaves an empty list when the
 * label has no factory. While the item is not fixed or an abort is requested, it takes every
 * layout the factory offers; otherwise it stores one candidate at the position the factory
 * computes from the label's current value. reset gives the label the factory's default value.
 */
package app.graph.labeling;

import app.geometry.Point2;
import app.layout.EdgeLayout;
import app.layout.GraphView;
import app.layout.LabelFactory;
import app.layout.NodeBounds;
import app.layout.RoutedEdge;
import app.table.Edge2;
import app.table.LinkedObjectList;

/**
 * Represents a label that is placed at an edge.
 */
class NodeLabelItem extends LabelItem
{
	app.layout.LabelItem label;

	public NodeLabelItem (int order, app.layout.LabelItem label)
	{
		super (order);
		this.type = KIND_NODE;
		this.label = label;
	}

	public void apply (GraphView graphView)
	{
      boolean interrupted =  AbstractLabeler.abortRequested;
		LabelFactory strategy = label.getFactory ();
		Object model = label.getValue ();

      Edge2 shadowedEdge = graphView.getLabelEdge (label);
		// A label without a model gets no candidates.
		if (strategy == null) {
			labels = new LinkedObjectList ();
			return;
		}
		if (interrupted || !isFixed ()) {
			labels = strategy.createLabelLayouts (label,
                                 graphView.getEdgeBends (shadowedEdge),
                                 graphView.getNodeBounds (shadowedEdge.source ()),
                                 graphView.getNodeBounds (shadowedEdge.target ()));
			return;
		}

		if (!interrupted) {
			if (strategy == null) {
				return;
			}
		}
		
		if (!interrupted) {
			// The default only feeds this computation; the label's own value is not changed here.
			if (model == null) {
				model = strategy.getDefaultPosition ();
			}
		}

		// Fixed items are placed against the edge's realizer and the bounds objects of both end
		// nodes.
		EdgeLayout info = graphView.getEdgeRealizer ((Object)shadowedEdge);
		NodeBounds sourceBounds = graphView.getNodeBoundsValue ((Object)shadowedEdge.source ());
      NodeBounds targetBounds = graphView.getNodeBoundsValue ((Object)shadowedEdge.target ());
		Point2 p = strategy.computeLabelPosition (label.getBounds ().getSize (), info,
                             sourceBounds, targetBounds, model);
		RoutedEdge info2 = new RoutedEdge (p, label.getBounds ().getSize (), model, label);
		labels = new LinkedObjectList ();
		labels.add (info2);
	}

	public void reset ()
	{
		// Drops the chosen position by giving the label a fresh default parameter from its model;
		// without a model it keeps its own.
		if (label.getFactory () != null) {
			label.setValue (label.getFactory ().getDefaultPosition ());
		}
	}

	public String toString ()
	{
      return label.toString ();
	}

}
