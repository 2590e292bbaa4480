package app.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A named section of an option handler: its items in order, and attributes such as the name of
 * the group it belongs to.
 */
public class AttributeHolder {
    /** The name of the owning group, which prefixes the section's resource keys. */
    public static final String NAME = "OptionSection.context";
    public static final String TITLE_KEY = "OptionSection.title";
    public static final String descriptionKey = "OptionSection.description";

    private final String name;
    private final List items = new ArrayList();
    private final Map attributes = new HashMap();

    public AttributeHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public OptionItem addItem(OptionItem item) {
        items.add(item);
        return item;
    }

    public int getItemCount() {
        return items.size();
    }

    public OptionItem getItem(int index) {
        return (OptionItem) items.get(index);
    }

    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    public Iterator iterator() {
        return items.iterator();
    }

    /** The text of the section's row. */
    public String getDisplayText() {
        return name;
    }

    public Object resolve(String key) {
        return getAttribute(key);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }
}
