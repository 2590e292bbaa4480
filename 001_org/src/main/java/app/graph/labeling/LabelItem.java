package app.graph.labeling;

import app.layout.GraphView;
import app.table.LinkedObjectList;

/**
 * The base class for EdgeLabelItem and NodeLabelItem.
 * It contains the basic attributes required by its subclasses.
 */
abstract class LabelItem
{
   /**
    * Subclasses store one of these in type: KIND_NODE for NodeLabelItem, KIND_EDGE for
    * EdgeLabelItem.
    */
   public static final int KIND_EDGE = 0;
	public static final int KIND_NODE = 1;
	protected LinkedObjectList labels;
	private int order;
	/**
	 * Starts false; set once a candidate of this item is chosen, after which apply builds one
	 * candidate instead of all.
	 */
	private boolean fixed;
	protected int type;

	public LabelItem (int order)
	{
		this.order = order;
		this.fixed = false;
	}

	public abstract void apply (GraphView graphView);

	public abstract void reset ();
	
	public int getOrder ()
	{
		return order;
	}

	/**
	 * @return a list of label candidates, null if there aren't any
	 */
	public LinkedObjectList getLabels ()
	{
		return labels;
	}

	public boolean isFixed ()
	{
		return fixed;
	}

	public void setFixed (boolean fixed)
	{
		this.fixed = fixed;
	}
}
