package app.editor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named set of option items in sections, with the editors built for it.
 */
public class OptionHandler {

    /** Editors of the sections are made at least this wide. */
    public int minimumWidth = 300;

    private final String name;
    private final List sections = new ArrayList();
    private final Map items = new LinkedHashMap();
    private final WeakListenerList editors = new WeakListenerList(this);
    private final Map attributes = new java.util.HashMap();
    private AttributeHolder current;
    private Resources settings;

    public OptionHandler(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return name;
    }

    /** Starts a new section; items added next go into it. */
    public AttributeHolder beginGroup(String sectionName) {
        current = new AttributeHolder(sectionName);
        sections.add(current);
        return current;
    }

    public OptionItem addOption(OptionItem item) {
        if (current == null) beginGroup("");
        current.addItem(item);
        items.put(item.getLabel(), item);
        return item;
    }

    public OptionItem addInt(String itemName, int value) {
        return addOption(new IntOptionItem(itemName, value));
    }

    /** An int item that takes values from min to max. */
    public OptionItem addInt(String itemName, int value, int min, int max) {
        return addOption(new IntOptionItem(itemName, value, min, max));
    }

    public OptionItem addBool(String itemName, boolean value) {
        return addOption(new TextProperty(itemName, value));
    }

    public OptionItem addDouble(String itemName, double value) {
        return addOption(new DecimalItemSpec(itemName, value));
    }

    /** A double item that takes values from min to max, edited in hundredths (its slider needs a precision with its bounds). */
    public OptionItem addDouble(String itemName, double value, double min, double max) {
        return addOption(new DecimalItemSpec(itemName, value, min, max, 2));
    }

    /** A choice among the items, the one at index selected. */
    public OptionItem addEnum(String itemName, Object[] items, int index) {
        return addOption(new ComboKeys(itemName, items, items[index]));
    }

    public OptionItem addString(String itemName, String value) {
        return addOption(new StringOptionItem(itemName, value));
    }

    public int sectionCount() {
        return sections.size();
    }

    public AttributeHolder getSection(int index) {
        return (AttributeHolder) sections.get(index);
    }

    public OptionItem getOptionItem(String itemName) {
        return (OptionItem) items.get(itemName);
    }

    public Object get(String itemName) {
        return getOptionItem(itemName).getValue();
    }

    /** The index of the chosen one among the items of a choice item. */
    public int getIndex(String itemName) {
        ComboKeys item = (ComboKeys) getOptionItem(itemName);
        return java.util.Arrays.asList(item.getItems()).indexOf(item.getValue());
    }

    public int getInt(String itemName) {
        return ((Number) get(itemName)).intValue();
    }

    public double getDouble(String itemName) {
        return ((Number) get(itemName)).doubleValue();
    }

    public boolean getBool(String itemName) {
        return Boolean.TRUE.equals(get(itemName));
    }

    public String getString(String itemName) {
        Object value = get(itemName);
        return value == null ? null : value.toString();
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public Resources getSettings() {
        return settings;
    }

    public void setSettings(Resources settings) {
        this.settings = settings;
    }

    public void addEditor(Editor editor) {
        editors.add(editor);
    }

    public void removeEditor(Editor editor) {
        editors.remove(editor);
    }

    /** The editors still alive, in the order they were added. */
    public List getEditors() {
        return editors.getLiveReferences();
    }

    public void addEditorListener(Editor.EditorListener listener) {
        editors.addListener(listener);
    }

    public void removeEditorListener(Editor.EditorListener listener) {
        editors.removeListener(listener);
    }
}
