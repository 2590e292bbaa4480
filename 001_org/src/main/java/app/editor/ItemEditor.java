package app.editor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Base of the editors of one OptionItem: the item is the context, the value goes to it on commit
 * (at once when auto-commit is on), and changes are reported as property events.
 */
abstract class ItemEditor implements EditorOptions, Paintable {

    /** Name of the value property, vetoed before a value is taken. */
    public static final String VALUE = "value";
    public static final String ENABLED = "componentEnabled";
    public static final String VALUE_UNDEFINED = "valueUndefined";

    protected final OptionItem context;
    private final ObservableBean support;
    private boolean autoCommit;
    private boolean autoAdopt;

    protected ItemEditor(OptionItem item) {
        context = item;
        support = new ObservableBean(this);
        autoCommit = Boolean.TRUE.equals(item.getProperty(AUTO_COMMIT));
        autoAdopt = Boolean.TRUE.equals(item.getProperty(AUTO_ADOPT));
    }

    public OptionItem getContext() {
        return context;
    }

    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean commit) {
        boolean old = autoCommit;
        autoCommit = commit;
        firePropertyChange(AUTO_COMMIT, ValueUtils.boxBoolean(old), ValueUtils.boxBoolean(commit));
    }

    public boolean isAutoAdopt() {
        return autoAdopt;
    }

    public void setAutoAdopt(boolean adopt) {
        boolean old = autoAdopt;
        autoAdopt = adopt;
        firePropertyChange(AUTO_ADOPT, ValueUtils.boxBoolean(old), ValueUtils.boxBoolean(adopt));
    }

    /** Writes the value (when defined), the undefined flag and the enabled state to the item. */
    public void commit() {
        if (!isModified()) {
            store(getValue());
        }
        context.setValueUndefined(isModified());
        context.setEnabled(isComponentEnabled());
    }

    /** Shows the item's value and states again. */
    public void revert() {
        setValue(context.getValue());
        setEditing(context.isValueUndefined());
        setComponentEnabled(context.isEnabled());
    }

    public void reset() {
        context.refresh();
        revert();
    }

    /** Reports a new value; with auto-commit the item takes it at once. */
    protected void fireValueChange(Object oldValue, Object newValue) {
        firePropertyChange(VALUE, oldValue, newValue);
        if (autoCommit && !isModified()) {
            store(newValue);
        }
    }

    /** Text read for an item of another type is converted by the item's own string conversion. */
    private void store(Object value) {
        Class type = context.getItemClass();
        if (value instanceof String && type != null && type != String.class) {
            context.setValueFromString((String) value);
        } else {
            context.setValue(value);
        }
    }

    protected void updateEnabled(boolean oldValue, boolean newValue) {
        firePropertyChange(ENABLED, ValueUtils.boxBoolean(oldValue), ValueUtils.boxBoolean(newValue));
    }

    protected void updateValueUndefined(boolean oldValue, boolean newValue) {
        firePropertyChange(VALUE_UNDEFINED, ValueUtils.boxBoolean(oldValue), ValueUtils.boxBoolean(newValue));
        if (autoCommit) {
            context.setValueUndefined(newValue);
        }
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        support.firePropertyChange(name, oldValue, newValue);
    }

    protected void fireVetoableChange(String name, Object oldValue, Object newValue) throws PropertyVetoException {
        support.fireVetoableChange(name, oldValue, newValue);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        support.addPropertyChangeListener(name, listener);
    }

    public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
        support.removePropertyChangeListener(name, listener);
    }

    public void addVetoableChangeListener(VetoableChangeListener listener) {
        support.addVetoableChangeListener(listener);
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        support.removeVetoableChangeListener(listener);
    }

    public void addVetoableChangeListener(String name, VetoableChangeListener listener) {
        support.addVetoableChangeListener(name, listener);
    }

    public void removeVetoableChangeListener(String name, VetoableChangeListener listener) {
        support.removeVetoableChangeListener(name, listener);
    }
}
