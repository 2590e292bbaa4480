/*
 * Gives a source object property-change support, a name-to-value property map and its own
 * vetoable-change dispatch. Veto listeners are kept in one global list and in per-property lists;
 * a veto round snapshots both under a lock, calls each, and on a veto can send every listener a
 * reverse event before rethrowing. The support object, the map and the listener lists are created
 * only when first needed.
 */
package app.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.SwingPropertyChangeSupport;

class ObservableBean implements PropertyChangeSource, VetoableChangeSource
{
    /**
     * Reported as the source of every event, property and vetoable alike, instead of this bean.
     */
    private final Object source;
    protected PropertyChangeSupport changeSupport;
    private List vetoListeners;
    private Map vetoListenersByProperty;
    protected Map properties;

    public ObservableBean(Object source) {
        this.source = source;
        this.changeSupport = null;
        this.properties = null;
    }

  /**
   * Returns null until the first setProperty creates the map.
   */
  public Object getProperty(String name){
        if(properties == null){
          return null;
        }
        else{
          return properties.get(name);
        }
  }

  public void removeProperty(String name){
      if(properties == null){
        return;
      }
      // Fires even when the name was absent, with null as the old value.
      Object oldValue = properties.remove(name);
      firePropertyChange(name, oldValue, null);
  }

  public void setProperty(String name, Object newValue){
      if(properties == null){
        properties = new HashMap();
      }
      Object oldValue = properties.get(name);

      if(ValueUtils.sameValue(oldValue, newValue)){
        // A null value removes the entry instead of storing null, so getProperty answers null in
        // both cases.
        if(newValue != null){
          properties.put(name, newValue);
        }else{
          properties.remove(name);
        }
        firePropertyChange(name, oldValue, newValue);
      }
  }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null) {
              // Support is created on first registration; until then the fire methods return at
              // once.
              if (changeSupport == null) {
                changeSupport = new SwingPropertyChangeSupport(source);
              }
              changeSupport.addPropertyChangeListener(listener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null) {
            if (changeSupport == null) {
              return;
            }
            changeSupport.removePropertyChangeListener(listener);
        }
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (listener != null) {
            if (changeSupport == null) {
              changeSupport = new SwingPropertyChangeSupport(source);
            }
            changeSupport.addPropertyChangeListener(propertyName, listener);
        }
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (listener != null) {
            if (changeSupport == null) {
              return;
            }
            changeSupport.removePropertyChangeListener(propertyName, listener);
        }
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (changeSupport == null) {
          return;
        }
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void firePropertyChange(PropertyChangeEvent evt) {
        if (changeSupport == null) {
          return;
        }
        changeSupport.firePropertyChange(evt);
    }


    public void addVetoableChangeListener(VetoableChangeListener listener) {

        if (listener != null) {
            if(vetoListeners == null){
              vetoListeners = new ArrayList();
            }
            // Duplicates are allowed, so a listener added twice is called twice per round; remove
            // drops one entry.
            vetoListeners.add(listener);
        }
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener) {

        if (listener != null) {
            if (vetoListeners == null) {
              return;
            }
            vetoListeners.remove(listener);
        }
    }

    public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
        if (listener == null) {
          return;
        }
        if (vetoListenersByProperty == null) {
          vetoListenersByProperty = new HashMap();
        }
        // Each property name gets its own list, created on its first registration.
        boolean containsPropertyKey = vetoListenersByProperty.containsKey(propertyName);
        if (!containsPropertyKey) {
          List listeners = new ArrayList();
          listeners.add(listener);
          vetoListenersByProperty.put(propertyName, listeners);
        }
        else {
          List listeners = (List)vetoListenersByProperty.get(propertyName);
          listeners.add(listener);
        }
    }

    public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
        if (listener == null) {
          return;
        }
        if (vetoListenersByProperty == null) {
          return;
        }
        boolean containsPropertyKey = vetoListenersByProperty.containsKey(propertyName);
        if (containsPropertyKey) {
          List listeners = (List)vetoListenersByProperty.get(propertyName);
          // Removes one occurrence; an emptied list stays in the map.
          listeners.remove(listener);
        }
    }

    protected void fireVetoableChange(String propertyName, Object oldValue, Object newValue) throws PropertyVetoException {
        fireVetoableChange(new PropertyChangeEvent(source, propertyName, oldValue, newValue));
    }

    protected void fireVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        dispatchVetoableChange(evt, true);
    }

    void
    dispatchVetoableChange(PropertyChangeEvent evt, boolean handlerVisible)
    throws PropertyVetoException {
            Object oldValue = evt.getOldValue();
            Object newValue = evt.getNewValue();
            // Equal non-null values end the round before any listener runs; a null on either side
            // always goes through, even null to null.
            if(oldValue != null && newValue != null){
              if(oldValue.equals(newValue)){
                return;
              }
            }

        Object source = evt.getSource();
        String propertyName = evt.getPropertyName();
        List targetListeners = new ArrayList();
        // Listeners are copied under the lock so registrations during dispatch don't disturb the
        // loop. Global listeners run first, then those for this name; per-name lists are looked up
        // only for a non-null name.
        synchronized(this) {
            if (vetoListeners != null) {
                targetListeners.addAll(vetoListeners);
            }
            if (vetoListenersByProperty != null && propertyName != null) {
              boolean containsPropertyKey = vetoListenersByProperty.containsKey(propertyName);
              if (containsPropertyKey) {
                List listeners = (List)vetoListenersByProperty.get(propertyName);
                targetListeners.addAll(listeners);
              }
            }
        }
        if(targetListeners.isEmpty()){
          return;
        }

        try
        {
          // The first veto stops the loop, so later listeners never see the forward event.
          for (Iterator iterator = targetListeners.iterator(); iterator.hasNext();)
          {
            VetoableChangeListener vetoableChangeListener = (VetoableChangeListener)iterator.next();
            vetoableChangeListener.vetoableChange(evt);
          }
        }
        catch(PropertyVetoException pe1){
        // on a veto, optionally tell every listener about the change back to the old value
        if(handlerVisible){
                // Old and new are swapped; every snapshot listener gets this, including ones that
                // never saw the forward event, and their vetoes are ignored.
                PropertyChangeEvent evt2 = new PropertyChangeEvent(source, propertyName, newValue, oldValue);
                for (Iterator iterator = targetListeners.iterator(); iterator.hasNext();)
                {
                  try{
                    VetoableChangeListener vetoableChangeListener = (VetoableChangeListener)iterator.next();
                    vetoableChangeListener.vetoableChange(evt2);
                  }
                  catch(PropertyVetoException pe2){}
                }
        }
        // The original veto is rethrown so the caller, such as ColorOptionEditor.setColor, can
        // roll back.
        throw pe1;
        }
    }
}
