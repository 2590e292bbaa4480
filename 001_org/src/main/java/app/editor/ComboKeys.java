package app.editor;

/**
 * An option item whose value is one of a list of choices, edited with a combo box or radio
 * buttons.
 */
public class ComboKeys extends OptionItem2 implements ObjectArrayAccessor {
    public static final String ITEM_LISTENER_KEY = "EnumOptionItem.itemListener";
    public static final String RENDERER_KEY = "EnumOptionItem.renderer";
    public static final String OPTIONS_KEY = "EnumOptionItem.options";

    private Object[] items;
    private final Object[] defaultItems;

    public ComboKeys(String name, Object[] items, Object value) {
        super(name, value);
        this.items = items;
        this.defaultItems = items;
    }

    /** The choices the item was made with. */
    public Object[] getDefaultItems() {
        return defaultItems;
    }

    public String typeName() {
        return "Enum";
    }

    public Object[] getItems() {
        return items;
    }

    public void setItems(Object[] newItems) {
        Object[] old = items;
        items = newItems;
        firePropertyChange(OPTIONS_KEY, old, newItems);
    }

    public void setItemsAndValue(Object[] newItems, Object newValue) {
        setItems(newItems);
        setValue(newValue);
    }
}
