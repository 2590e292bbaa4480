/*
 * Binds an OptionItem to a JComboBox: the combo shows a list of items held in an ObjectList model,
 * and the chosen entry becomes the editor value. When the user picks an entry, SelectionListener
 * passes it to setEditing and setValue, which fire veto and change events. Code-driven updates
 * mute that listener so they do not loop back. Three PropertyBinding subclasses watch the
 * context's options, renderer and item-listener properties and, when auto-adopt is on, apply new
 * values to the combo. An editing flag marks the value as undefined and clears the visible
 * selection; commit, revert and reset move items and value between the editor and its context.
 */
package app.editor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.lang.ref.WeakReference;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;

class ComboBinding extends ItemEditor implements ObjectArrayAccessor
{
    public static final String ENUM_PROPERTY     = "enum";
    public static final String RENDERER_PROPERTY = "renderer";

    /**
     * The combo shown to the user; its items are kept in step with model by setItems.
     */
    private JComboBox comboBox;
    private ObjectList model;
    /**
     * True while the value is undefined (editing state); isModified reports this flag and the
     * combo then shows no selection.
     */
    private boolean suppressed;
    /**
     * Index into model of the current value, -1 until something is selected; getValue reads the
     * value through it.
     */
    private int selectedIndex;
    private SelectionListener selectionListener;

    /**
     * Takes the initial items from the context when it is an ObjectArrayAccessor, otherwise starts
     * with no items.
     */
    public ComboBinding(OptionItem context, Resources resources)
    {
        super(context);
        initialize(context,
                   resources,
                   (context instanceof ObjectArrayAccessor) ? ((ObjectArrayAccessor)context).getItems() : null);
    }

    public ComboBinding(OptionItem context, Resources resources, Object[] items)
    {
        super(context);
        initialize(context, resources, items);
    }

    private void initialize(OptionItem context, Resources resources, Object[] items)
    {
        model = new ObjectList(items);
        selectedIndex = -1;
        // The dispatcher stays installed as the combo renderer and forwards to a context-supplied
        // ListCellRenderer or a ValueCellRenderer; RendererBinding later swaps what it forwards
        // to.
        RendererDispatcher renderer = new RendererDispatcher();
        comboBox = (items == null) ? (new JComboBox()) : (new JComboBox(items));
        comboBox.setRenderer(renderer);
        Object listRenderer = context.getProperty(ComboKeys.RENDERER_KEY);
        if (listRenderer instanceof ListCellRenderer)
            renderer.setListRenderer((ListCellRenderer)listRenderer);
         else
            renderer.setListRenderer((ListCellRenderer)new ValueCellRenderer(context, resources));
        // Each binding registers itself on the context in its constructor, so no reference is kept
        // here.
        new OptionsBinding(this);
        new RendererBinding(this);
        new ItemListenerBinding(this);
        // Must exist before setEditing runs, because setEditing mutes and unmutes this listener
        // whenever the flag changes.
        selectionListener = new SelectionListener();
        suppressed = false;
        setEditing(context.isValueUndefined());
        setComponentEnabled(context.isEnabled());
        // The initial value is loaded only when the context value is defined; an undefined value
        // leaves the combo empty.
        if (!isModified())
            setValue(context.getValue());
        // Attached after the initial selection is set, so loading the starting value does not come
        // back through itemStateChanged.
        comboBox.addItemListener(selectionListener);
        Object itemListener = context.getProperty(ComboKeys.ITEM_LISTENER_KEY);
        if (itemListener instanceof ItemListener)
            comboBox.addItemListener((ItemListener)itemListener);
    }

    public Object getValue()
    {
        return model.getItem(selectedIndex);
    }

    /**
     * sameValue returns true when its arguments differ. A differing value may be vetoed, which
     * restores the combo to the current index. A value not found in the model switches to the
     * undefined state. Otherwise it is selected and a value change is fired. The second block
     * covers a value equal to the current one while undefined: if the model holds it, the
     * undefined state is cleared and the value is reselected.
     */
    public void setValue(Object newValue)
    {
        Object oldValue = getValue();
        if(ValueUtils.sameValue(oldValue, newValue))
        {
            try
            {
                fireVetoableChange(VALUE, oldValue, newValue);
            }
            catch(PropertyVetoException e)
            {
                selectIndex(selectedIndex);
                return;
            }
            int index = model.indexOf(newValue);
            if(index < 0)
            {
                setEditing(true);
                return;
            }
            setEditing(false);
            selectIndex(index);
            fireValueChange(oldValue, newValue);
        }
        if(isModified())
        {
            int index = model.indexOf(newValue);
            if(index > -1)
            {
                setEditing(false);
                selectIndex(index);
            }
        }
    }

    public Object[] getItems()
    {
        return model.getItems();
    }

    /**
     * Returns at once when the new array does not differ from the model's. The combo is rebuilt
     * with the selection listener muted, so removeAllItems and addItem do not call setValue. With
     * auto-commit on and a ComboKeys context whose items differ, the new items and the old value
     * are pushed to the context. The old value is then looked up again: if it is gone, the editor
     * enters the undefined state; otherwise its new index is selected.
     */
    public void setItems(Object items[])
    {
        Object oldValue = getValue();
        Object oldItems[] = model.getItems();
        if(!ValueUtils.sameValue(oldItems, items))
            return;
        model.setItems(items);
        selectionListener.setEnabled(false);
        comboBox.removeAllItems();
        if(items != null)
        {
            for(int index = 0; index < items.length; index++)
                comboBox.addItem(items[index]);
        }
        selectionListener.setEnabled(true);
        firePropertyChange("enum", oldItems, items);
        int index;
        if(isAutoCommit())
        {
            if(context instanceof ComboKeys)
            {
                if (ValueUtils.sameValue(items, ((ObjectArrayAccessor)context).getItems()))
                    ((ComboKeys)context).setItemsAndValue(items, oldValue);
                index = model.indexOf(oldValue);
            } else
            {
                index = model.indexOf(oldValue);
            }
        } else
        {
            index = model.indexOf(oldValue);
        }
        if(index < 0)
        {
            setEditing(true);
            return;
        } else
        {
            setEditing(false);
            selectIndex(index);
            return;
        }
    }

    public boolean isComponentEnabled()
    {
        return comboBox.isEnabled();
    }

    /**
     * Acts only on a real change, then reports the old and new state through updateEnabled.
     */
    public void setComponentEnabled(boolean enabled)
    {
        boolean oldEnabled = comboBox.isEnabled();
        if(oldEnabled == enabled)
        {
        } else
        {
            comboBox.setEnabled(enabled);
            updateEnabled(oldEnabled, enabled);
        }
    }

    public boolean isModified()
    {
        return suppressed;
    }

    /**
     * Entering the undefined state clears the combo selection with the listener muted, so the
     * clearing is not read back as a user choice; leaving it changes no selection. Both directions
     * report the old and new flag through updateValueUndefined.
     */
    public void setEditing(boolean edit)
    {
        if(suppressed == edit)
        {
        } else
        {
            boolean oldSuppressed = suppressed;
            suppressed = edit;
            selectionListener.setEnabled(false);
            if(edit)
                comboBox.setSelectedItem(null);
            selectionListener.setEnabled(true);
            updateValueUndefined(oldSuppressed, edit);
        }
    }

    public JComponent getComponent()
    {
        return comboBox;
    }

    public ListCellRenderer getRenderer()
    {
        return comboBox.getRenderer();
    }

    /**
     * Ignores a renderer equal to the current one; otherwise installs it and fires
     * RENDERER_PROPERTY.
     */
    public void setRenderer(ListCellRenderer rndr)
    {
        ListCellRenderer oldRenderer = getRenderer();
        if (!ValueUtils.sameValue(oldRenderer, rndr))
             return;
        comboBox.setRenderer(rndr);
        firePropertyChange(RENDERER_PROPERTY, oldRenderer, rndr);
    }
    
    @Override
    public void commit()
    {
        // Writes the items to the context only when they differ from the context's. The value goes
        // with them unless it is undefined. The undefined flag and enabled state are then copied.
        // In every other case the superclass commit runs.
        if (context instanceof ComboKeys && ValueUtils.sameValue(getItems(), ((ObjectArrayAccessor)context).getItems()))
        {
            if (!isModified())
                 ((ComboKeys)context).setItemsAndValue(getItems(), getValue());
            else ((ComboKeys)context).setItems(getItems());
            context.setValueUndefined(isModified());
            context.setEnabled(isComponentEnabled());
        }
        else
            super.commit();
    }
    
    @Override
    public void revert()
    {
        // Reloads the context's items first, when they differ, so the superclass revert looks up
        // its value in the restored list.
        if (context instanceof ObjectArrayAccessor)
        {
            Object items[] = ((ObjectArrayAccessor)context).getItems();
            if (ValueUtils.sameValue(getItems(), items))
                setItems(items);
        }
        super.revert();
    }

    @Override
    public void reset()
    {
        if (context instanceof ComboKeys)
        {
            // Puts the context's default items back before the superclass reset restores the
            // default value.
            Object items[] = ((ComboKeys)context).getDefaultItems();
            if (ValueUtils.sameValue(getItems(), items))
                setItems(items);
        }
        super.reset();
    }

    private void selectIndex(int index)
    {
        // Recorded before the combo changes, because setSelectedIndex fires item events whose
        // setValue call reads getValue; with the index already updated, that call finds no
        // difference.
        selectedIndex = index;
        comboBox.setSelectedIndex(index);
    }

    /**
     * Listens to a single named context property and reaches its ComboBinding through a weak
     * reference, so the registration does not keep the editor alive. After the editor has been
     * collected, the next event removes the listener from a PropertyChangeSource.
     */
    private static abstract class PropertyBinding implements PropertyChangeListener
    {

        public void propertyChange(PropertyChangeEvent evt)
        {
            ComboBinding binding = (ComboBinding)owner.get();
            if (binding == null)
            {
                Object data = evt.getSource();
                if (data instanceof PropertyChangeSource)
                    ((PropertyChangeSource)data).removePropertyChangeListener(propertyName, this);
            } else
            {
                onPropertyChanged(binding, evt);
            }
        }

        PropertyBinding(String propertyName, ComboBinding binding)
        {
            this.propertyName = propertyName;
            owner = new WeakReference(binding);
            binding.context.addPropertyChangeListener(propertyName, this);
        }

        abstract void onPropertyChanged(ComboBinding combobinding, PropertyChangeEvent propertychangeevent);

        private final WeakReference owner;
        private final String propertyName;
    }

    private static final class ItemListenerBinding extends PropertyBinding
    {

        public ItemListenerBinding(ComboBinding owner)
        {
            super(ComboKeys.ITEM_LISTENER_KEY, owner);
        }

        /**
         * Moves the combo from the old context item listener to the new one; either may be null.
         */
        void onPropertyChanged(ComboBinding owner, PropertyChangeEvent evt)
        {
            if (!owner.isAutoAdopt())
                return;
            ItemListener listener = (ItemListener)evt.getOldValue();
            ItemListener newListener;
            if (listener != null)
                owner.comboBox.removeItemListener(listener);
            newListener = (ItemListener)evt.getNewValue();
            if (newListener != null)
                owner.comboBox.addItemListener(newListener);
        }
    }

    private static final class RendererBinding extends PropertyBinding
    {

        public RendererBinding(ComboBinding owner)
        {
            super(ComboKeys.RENDERER_KEY, owner);
        }

        void onPropertyChanged(ComboBinding owner, PropertyChangeEvent evt)
        {
            if (!owner.isAutoAdopt())
                return;
            // Expects the combo renderer to still be the RendererDispatcher installed by
            // initialize; a value that is not a ListCellRenderer is ignored.
            RendererDispatcher dispatcher = (RendererDispatcher)owner.getRenderer();
            Object newListener = evt.getNewValue();
            if (newListener instanceof ListCellRenderer)
                dispatcher.setListRenderer((ListCellRenderer)newListener);
        }
    }

    private static final class OptionsBinding extends PropertyBinding
    {

        public OptionsBinding(ComboBinding owner)
        {
            super(ComboKeys.OPTIONS_KEY, owner);
        }

        void onPropertyChanged(ComboBinding owner, PropertyChangeEvent evt)
        {
            if (!owner.isAutoAdopt())
                return;
            // The context value is read before setItems rebuilds the list, then reapplied, so a
            // value present in the new options stays selected.
            Object oldValue = owner.getContext().getValue();
            Object newValue[] = (Object[])evt.getNewValue();
            owner.setItems(newValue);
            owner.setValue(oldValue);
        }
    }

    private final class SelectionListener
        implements ItemListener
    {

        public boolean isEnabled()
        {
            return enabled;
        }

        public void setEnabled(boolean b)
        {
            enabled = b;
        }

        /**
         * Muted during code-driven changes. A user choice leaves the undefined state and adopts
         * the combo's selected item through setValue.
         */
        public void itemStateChanged(ItemEvent e)
        {
            if (!enabled)
            {
                return;
            } else
            {
                ComboBinding.this.setEditing(false);
                ComboBinding.this.setValue(ComboBinding.this.comboBox.getSelectedItem());
                return;
            }
        }

        private boolean enabled;

        public SelectionListener()
        {
            super();
            enabled = true;
        }
    }
}
