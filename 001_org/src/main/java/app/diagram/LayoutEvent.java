/*
 * Wraps a property change on a graph with one extra value, kept apart from the old and new values;
 * getGraph casts the event source back, which holds because the constructor accepts only a
 * DiagramGraph.
 */
package app.diagram;

import java.beans.PropertyChangeEvent;

/**
 *   Property change event of a graph that carries an additional value.
 */
public class LayoutEvent extends PropertyChangeEvent
{
	public LayoutEvent(DiagramGraph source, Object value, String p, Object oldValue, Object newValue)
	{
		super(source, p, oldValue, newValue);
		this.value = value;
	}
	
	public DiagramGraph getGraph()
	{
		return (DiagramGraph)getSource();
	}
	
    public String getPropertyName()
    {
        return super.getPropertyName();
    }

    public Object getValue()
	{
        return value;        
    }
    
    private Object value;
    
    public static int counter = 0;
}
