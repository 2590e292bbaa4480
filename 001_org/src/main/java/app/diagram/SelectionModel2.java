/*
 * Contract for a selection of Mouse2DEvent entries that can be queried, changed and cleared, and
 * that reports changes to Swing ChangeListeners.
 */
package app.diagram;

import javax.swing.event.ChangeListener;

public interface SelectionModel2 {

    boolean isEmpty();

    boolean contains( Mouse2DEvent entry );

    boolean hasSelection();

    void clearSelection();

    void select( Mouse2DEvent entry );

    void notifyChanged();

    void addChangeListener( ChangeListener listener );

    void removeChangeListener( ChangeListener listener );
}
