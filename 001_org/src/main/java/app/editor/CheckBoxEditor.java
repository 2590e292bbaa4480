/*
 * Shows a boolean option item as a check box and reports each toggle as a value change. It also
 * tracks whether the value is still undefined, which isModified returns and setEditing changes.
 */
package app.editor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Edits a boolean option item with a check box.
 */
class CheckBoxEditor extends ItemEditor {
    private final JCheckBox box = new JCheckBox();
    /**
     * Starts as the item's undefined state. Any toggle clears it.
     */
    private boolean undefined;

    CheckBoxEditor(OptionItem item) {
        super(item);
        box.setSelected(Boolean.TRUE.equals(item.getValue()));
        undefined = item.isValueUndefined();
        box.setEnabled(item.isEnabled());
        box.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean now = box.isSelected();
                setEditing(false);
                // A check box has two states, so the old value is simply the negation of the new
                // one.
                fireValueChange(ValueUtils.boxBoolean(!now), ValueUtils.boxBoolean(now));
            }
        });
    }

    public Object getValue() {
        return ValueUtils.boxBoolean(box.isSelected());
    }

    /**
     * Swing fires the item listener when the state really changes, so this also clears the
     * undefined state and fires a change.
     */
    public void setValue(Object value) {
        box.setSelected(Boolean.TRUE.equals(ValueUtils.toBoolean(value)));
    }

    public boolean isComponentEnabled() {
        return box.isEnabled();
    }

    public void setComponentEnabled(boolean enabled) {
        boolean old = box.isEnabled();
        // Returns early, so updateEnabled is only called on a real change.
        if (old == enabled) return;
        box.setEnabled(enabled);
        updateEnabled(old, enabled);
    }

    public boolean isModified() {
        return undefined;
    }

    public void setEditing(boolean editing) {
        boolean old = undefined;
        // Returns early, so updateValueUndefined is only called on a real change.
        if (old == editing) return;
        undefined = editing;
        updateValueUndefined(old, editing);
    }

    public JComponent getComponent() {
        return box;
    }
}
