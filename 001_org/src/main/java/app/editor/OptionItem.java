/*
 * Abstract base for an option: it holds a label, tip text, item class, enabled and value-undefined
 * flags, and a property map. It reports changes both to bean listeners and to attached editors.
 * The enabled and value-undefined setters act only on a real change: they fire a property change
 * through an ObservableBean, then push the new state to editors by visiting them with an Applier,
 * which acts only on editors whose options say auto-adopt. Subclasses store the value and call
 * applyValue to push it. Values convert to and from text through ConverterDefaults for the item
 * class, with a marker string for null.
 */
package app.editor;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import app.util.ConverterDefaults;
import app.util.Log;

public abstract class OptionItem
        implements PropertyChangeSource, VetoableChangeSource {

    public static final Color defaultColor = Color.lightGray;
    /** Selects the editors' code paths; 0 is the one in use. */
    public static int mode;
    public static final Object undefinedValue = "y.option.OptionItem.UNDEFINED";


    public static final String contextKey = "OptionItem.context";
    public static final String groupsKey = "OptionItem.groups";
    public static final String longDescriptionKey = "OptionItem.longDescription";
    /**
     * Property names used in the change events fired below, so listeners can subscribe by name.
     */
    public static final String enabledKey = "enabled";
    public static final String valueKey = "value";
    public static final String valueUndefinedKey = "valueUndefined";
    public static final String classTypeKey = "classType";
    public static final String tipTextKey = "tipText";

    /**
     * Shared by all items; createComponent asks it for an editor on each call.
     */
    private static final DefaultEditorFactory editorFactory
            = new DefaultEditorFactory();

    protected String label;

    /**
     * Package-private: code that writes this flag or enabled directly skips the change events and
     * editor updates that the setters send.
     */
    boolean valueUndefined;

    boolean enabled;

    /**
     * Stays null until the first editor or editor listener is added, and every method that reads
     * it treats null as no editors.
     */
    private WeakListenerList listeners;

    /**
     * Backs the property map and both the property-change and vetoable-change listener sets, with
     * this item as the event source.
     */
    private final ObservableBean propertySupport;

    private String tipText;
    private Class itemClass;

    /**
     * Leaves the item class null and the label empty.
     */
    protected OptionItem() {
        this((Class)null);
    }


    protected OptionItem(Class itemClass) {
        this(itemClass, "");
    }

    protected OptionItem(String label) {
        this((Class)null, label);
    }

    protected OptionItem(Class itemClass, String label) {
        this.itemClass = itemClass;

        this.label = label;
        // A new item starts enabled, with no editors attached.
        this.enabled = true;
        this.listeners = null;
        this.propertySupport = new ObservableBean(this);

        // auto-adopt editor values by default
        setProperty("ItemEditor.autoAdopt", Boolean.TRUE);
    }

    protected void setItemClass(Class itemClass)  {
        Class oldValue = this.itemClass;
        if (ValueUtils.sameValue(oldValue, itemClass)) {
            this.itemClass = itemClass;
            firePropertyChange(classTypeKey, oldValue, itemClass);
        }
    }

    public Class getItemClass() {
        return this.itemClass;
    }

    public String getLabel() {
        return this.label;
    }

    public void setTipText(String newValue) {
        String oldValue = this.tipText;
        if (ValueUtils.sameValue(oldValue, newValue)) {
            this.tipText = newValue;
            this.firePropertyChange(tipTextKey, oldValue, newValue);
        }
    }

    public String getTipText() {
        return this.tipText;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Listeners get the boxed old and new values first; then attached auto-adopt editors get the
     * new enabled state for their component.
     */
    public void setEnabled(boolean newValue) {
        boolean oldValue = this.enabled;
        if (oldValue != newValue) {
            this.enabled = newValue;
            this.firePropertyChange(enabledKey,
                    ValueUtils.boxBoolean(oldValue),
                    ValueUtils.boxBoolean(newValue));
            this.applyEnabled(newValue);
        }
    }

    public boolean isAvailable() {
        return true;
    }

    public String getValueAsString() {
        // A null value gives the marker that setValueFromString turns back into null; with no item
        // class, or when conversion throws IllegalArgumentException, the result is null, and
        // getValue is called again for the conversion.
        if (getValue() == null) return "<null/>";
        try {
            return (itemClass != null) ? ConverterDefaults.getInstance().toText(getValue(), itemClass) : null;
        }
        catch (IllegalArgumentException iae) {
            return null;
        }
    }

    public void setValueFromString(String valueStr) {
        // The marker is checked first, so it never reaches the converter; text is ignored while no
        // item class is set, and a failed conversion is logged and leaves the value unchanged.
        if ("<null/>".equals(valueStr)) {
            setValue(null);
            return;
        }
        try {
            if (itemClass != null) {
                setValue(ConverterDefaults.getInstance().fromText(valueStr, itemClass));
            }
        }
        catch (IllegalArgumentException iae) {
            Log.log((Object) iae);
        }
    }

    public JComponent createComponent() {
        return editorFactory.createEditor(this).getComponent();
    }

    /**
     * The resource bundle and prefix are ignored; the result is the same as from createComponent.
     */
    public JComponent createEditor(Resources rb, String prefix) {
        return createComponent();
    }

    public boolean isValid() {
        return true;
    }

    public abstract void refresh();

    public boolean isSelectable() {
        return true;
    }

    public boolean isValueUndefined() {
        return this.valueUndefined;
    }

    /**
     * Same pattern as setEnabled; attached auto-adopt editors receive the flag as their editing
     * state.
     */
    public void setValueUndefined(boolean newValue) {
        boolean oldValue = this.valueUndefined;
        if (oldValue != newValue) {
            this.valueUndefined = newValue;
            firePropertyChange(valueUndefinedKey,
                    ValueUtils.boxBoolean(oldValue),
                    ValueUtils.boxBoolean(newValue));
            this.applyValueUndefined(newValue);
        }
    }

    public Object getProperty(String property) {
        return propertySupport.getProperty(property);
    }

    public void removeProperty(String property) {
        propertySupport.removeProperty(property);
    }

    public void setProperty(String property, Object value) {
        propertySupport.setProperty(property, value);
    }

    public abstract String getTitle();

    public abstract Object getValue();

    public abstract void setValue(Object value);

    /**
     * Pushes the value to attached auto-adopt editors only and fires no property change itself.
     */
    protected void applyValue(Object value) {
        addApplier(new ValueApplier(value));
    }


    protected void applyValueUndefined(boolean value) {
        addApplier(new ValueUndefinedApplier(value));
    }

    private static final class ValueUndefinedApplier extends Applier {
        private boolean flag;

        public ValueUndefinedApplier(boolean flag) {
            this.flag = flag;
        }

        public void applyTo(EditorOptions editorOptions) {
            if (editorOptions.isAutoAdopt()) {
                editorOptions.setEditing(flag);
            }
        }
    }

    protected void applyEnabled(boolean flag) {
        addApplier(new EnabledApplier(flag));
    }

    private static final class EnabledApplier extends Applier {
        private boolean flag;

        public EnabledApplier(boolean flag) {
            this.flag = flag;
        }

        public void applyTo(EditorOptions editorOptions) {
            if (editorOptions.isAutoAdopt()) {
                editorOptions.setComponentEnabled(flag);
            }
        }
    }

    private static final class ValueApplier extends Applier {
        private Object value;

        public ValueApplier(Object value) {
            this.value = value;
        }

        public void applyTo(EditorOptions editorOptions) {
            if (editorOptions.isAutoAdopt()) {
                editorOptions.setValue(this.value);
            }
        }
    }

    /**
     * Visitor run over every attached editor; visit casts each one to EditorOptions, so any editor
     * of another type makes the cast throw ClassCastException.
     */
    static abstract class Applier implements WeakListenerList.ModelVisitor {
        public void visit(Editor editor) {
            applyTo((EditorOptions)editor);
        }

        public abstract void applyTo(EditorOptions editorOptions);
    }

    /**
     * Creates the list on first use, adds the editor options and returns the same object for
     * chaining.
     */
    public EditorOptions addListener(EditorOptions listener) {
        if (this.listeners == null) {
            this.listeners = new WeakListenerList(this, 1);
        }
        this.listeners.add(listener);
        return listener;
    }

    public void removeListener(EditorOptions listener) {
        if (this.listeners==null) {
            return;
        }
        this.listeners.remove(listener);
    }

    public List getListeners() {
        // Collections.EMPTY_LIST is immutable, so callers cannot add to the result when nothing
        // was ever registered.
        return (this.listeners != null) ? this.listeners.getLiveReferences() : Collections.EMPTY_LIST;
    }


    /**
     * Editor listeners share the same lazily created list as editor options.
     */
    public void addEditorListener(Editor.EditorListener listener) {
        if (this.listeners == null) {
            this.listeners = new WeakListenerList(this, 1);
        }
        this.listeners.addListener(listener);
    }

    public void removeEditorListener(Editor.EditorListener listener) {
        if (this.listeners == null) {
            return;
        }
        this.listeners.removeListener(listener);
    }

    void addApplier(Applier applier) {
        // Before any editor is attached this does nothing, so earlier changes are not pushed to
        // editors added later.
        if (this.listeners == null) {
            return;
        }
        this.listeners.visitAll(applier);
    }

    // PropertyChangeSupport

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.propertySupport.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String property,
                                          PropertyChangeListener listener) {
        this.propertySupport.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(String property,
                                             PropertyChangeListener listener) {
        this.propertySupport.removePropertyChangeListener(property, listener);
    }

    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        this.propertySupport.firePropertyChange(property, oldValue, newValue);
    }

    protected void firePropertyChangeEvent(PropertyChangeEvent event) {
        this.propertySupport.firePropertyChange(event);
    }

    // VetoableChangeSupport

    public void addVetoableChangeListener(VetoableChangeListener listener) {
        this.propertySupport.addVetoableChangeListener(listener);
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        this.propertySupport.removeVetoableChangeListener(listener);
    }

    public void addVetoableChangeListener(String property,
                                          VetoableChangeListener listener) {
        this.propertySupport.addVetoableChangeListener(property, listener);
    }

    public void removeVetoableChangeListener(String property,
                                             VetoableChangeListener listener) {
        this.propertySupport.removeVetoableChangeListener(property, listener);
    }

    /**
     * Unlike firePropertyChange, a listener can refuse the change here, and the refusal reaches
     * the caller as PropertyVetoException.
     */
    protected void fireVetoableChange(String property, Object oldValue, Object newValue)
            throws PropertyVetoException {
        this.propertySupport.fireVetoableChange(property, oldValue, newValue);
    }

    protected void fireVetoableChangeEvent(PropertyChangeEvent event)
            throws PropertyVetoException {
        this.propertySupport.fireVetoableChange(event);
    }

}
