/*
 * Registration contract for listeners that may veto changes, either for all properties or for one
 * named property.
 */
package app.editor;

import java.beans.VetoableChangeListener;

public interface VetoableChangeSource {
    void addVetoableChangeListener(VetoableChangeListener vetoableChange);

    void removeVetoableChangeListener(VetoableChangeListener vetoableChange);

    void addVetoableChangeListener(String name, VetoableChangeListener vetoableChange);

    void removeVetoableChangeListener(String name, VetoableChangeListener vetoableChange);
}
