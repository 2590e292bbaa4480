package app.editor;

/**
 * An option item that holds its value itself. A new value is reported as a property change and
 * passed on to the item's editors.
 */
public abstract class OptionItem2 extends OptionItem {

    protected Object value;

    public OptionItem2(String name, Object value) {
        super(name);
        this.value = value;
    }

    /** A short name of the kind of value, such as "Int". */
    public abstract String typeName();

    public String getTitle() {
        return label;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object newValue) {
        Object oldValue = value;
        if (ValueUtils.sameValue(oldValue, newValue)) {
            value = newValue;
            firePropertyChange(valueKey, oldValue, newValue);
            applyValue(newValue);
        }
    }

    /** Shows the value in the item's editors again. */
    public void refresh() {
        applyValue(value);
    }
}
