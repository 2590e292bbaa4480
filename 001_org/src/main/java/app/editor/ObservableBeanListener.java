/*
 * Relays property and vetoable events it hears to its own listeners, passing each event on
 * unchanged so the original source stays.
 */
package app.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

class ObservableBeanListener extends ObservableBean implements PropertyChangeListener,VetoableChangeListener
{
    public ObservableBeanListener(Object source){
        super(source);
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        firePropertyChange(e);
    }

    public void
    vetoableChange(PropertyChangeEvent e)
    throws PropertyVetoException
    {
        // No reverse round here; the veto reaches the firing bean, whose own reverse round comes
        // back through this method.
        dispatchVetoableChange(e, false);
    }
}
