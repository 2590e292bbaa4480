package app.editor;

import javax.swing.JComponent;

/**
 * The row of one option item in an options table. It keeps the value edited in the table and
 * gives it to the item on commit; changes of the item reach it as to any editor.
 */
class ItemRow extends ItemEditor implements ItemModel {
    private Object value;
    private boolean enabled;
    private boolean undefined;

    private ItemRow(OptionItem item) {
        super(item);
        value = item.getValue();
        enabled = item.isEnabled();
        undefined = item.isValueUndefined();
    }

    static ItemRow create(OptionItem item) {
        return new ItemRow(item);
    }

    OptionItem getItem() {
        return context;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object newValue) {
        Object old = value;
        if (!ValueUtils.sameValue(old, newValue)) return;
        value = newValue;
        boolean wasUndefined = undefined;
        undefined = false;
        fireValueChange(old, newValue);
        if (wasUndefined) updateValueUndefined(true, false);
    }

    public boolean isComponentEnabled() {
        return enabled;
    }

    public void setComponentEnabled(boolean flag) {
        boolean old = enabled;
        if (old == flag) return;
        enabled = flag;
        updateEnabled(old, flag);
    }

    public boolean isModified() {
        return undefined;
    }

    public void setEditing(boolean editing) {
        boolean old = undefined;
        if (old == editing) return;
        undefined = editing;
        updateValueUndefined(old, editing);
    }

    /** A row is drawn by the table; it has no component of its own. */
    public JComponent getComponent() {
        throw new UnsupportedOperationException();
    }

    public boolean isEditable() {
        return false;
    }

    public boolean isValid() {
        return context.isValid();
    }

    /** Item rows take values in the table's value column. */
    public boolean isEmpty() {
        return true;
    }

    public String getDisplayText() {
        return context.getLabel();
    }

    public Object resolve(String key) {
        return context.getProperty(key);
    }
}
