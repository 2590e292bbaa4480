/*
 * Registration contract for property-change listeners, for all properties or for one named
 * property; ObservableBean implements it.
 */
package app.editor;

import java.beans.PropertyChangeListener;

public interface PropertyChangeSource
{
	public abstract void addPropertyChangeListener(PropertyChangeListener propertychangelistener);

	public abstract void removePropertyChangeListener(PropertyChangeListener propertychangelistener);

	public abstract void addPropertyChangeListener(String propertyName, PropertyChangeListener propertychangelistener);

	public abstract void removePropertyChangeListener(String propertyName, PropertyChangeListener propertychangelistener);
}
