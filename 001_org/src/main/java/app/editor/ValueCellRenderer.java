/*
 * Renders list and table cells through one shared Swing default renderer of each kind,
 * reconfigured on every call. In mode 0 a non-null value is replaced by display text from
 * Resources, found under keyPrefix plus value.toString() and cached. The enabled look follows the
 * attached editor's isComponentEnabled(), or stays enabled when no editor is set. setEditor also
 * passes the editor on to the inner renderers that implement EditorAware.
 */
package app.editor;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for values in lists or table cells that additionally
 * obtains the display representation from a Resources object.
 */
final class ValueCellRenderer implements ListCellRenderer, TableCellRenderer, ForceAccumulator.EditorAware {

    private final DefaultTableCellRenderer tableRenderer;
    private final DefaultListCellRenderer listRenderer;
    /**
     * Maps full lookup keys to display text, including fallbacks to the raw value, so in mode 0
     * each key reaches Resources at most once. Entries are never removed, so the map grows with
     * the number of distinct values rendered.
     */
    private final Map valueCache;
    private final String keyPrefix;

    private Resources settings;
    private EditorOptions editor;

    public ValueCellRenderer(OptionItem context, Resources settings) {
        this.settings = settings;
        tableRenderer = new DefaultTableCellRenderer();
        listRenderer = new DefaultListCellRenderer();
        valueCache = new HashMap();
        // For example, if prefixedNameFor returned "size", the value "LARGE" would be looked up
        // under "size.VALUE.LARGE".
        keyPrefix = ValueUtils.prefixedNameFor(context) + ".VALUE.";
    }

    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean selected, boolean focused,
            int row, int column) {
        if (OptionItem.mode == 0) {
            if (value != null) {
                if (settings != null)
                    value = lookupDisplayText(value.toString());
                tableRenderer.getTableCellRendererComponent(
                        table, value, selected, focused, row, column);
            } else {
                tableRenderer.getTableCellRendererComponent(
                        table, value, selected, focused, row, column);
            }
            // Cells appear disabled together with the editor's component; with no editor they are
            // always shown enabled.
            if (editor != null)
                tableRenderer.setEnabled(editor.isComponentEnabled());
            else
                tableRenderer.setEnabled(true);
            return tableRenderer;
        }
        // Outside mode 0 only a null value reconfigures the renderer, and no display text is
        // looked up.
        if (value == null) {
            tableRenderer.getTableCellRendererComponent(
                    table, value, selected, focused, row, column);
        }
        tableRenderer.setEnabled(true);
        return tableRenderer;
    }

    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean selected,
            boolean focused) {
        if (OptionItem.mode == 0) {
            if (value != null) {
                if (settings != null)
                    value = lookupDisplayText(value.toString());
                listRenderer.getListCellRendererComponent(list, value, index, selected, focused);
            } else {
                listRenderer.getListCellRendererComponent(list, value, index, selected, focused);
            }
            if (editor != null)
                listRenderer.setEnabled(editor.isComponentEnabled());
            else
                listRenderer.setEnabled(true);
            return listRenderer;
        }
        if (value == null) {
            listRenderer.getListCellRendererComponent(list, value, index, selected, focused);
        }
        listRenderer.setEnabled(true);
        return listRenderer;
    }

    /**
     * Falls back to the raw value when Resources has no entry or echoes the key back. With prefix
     * "size.VALUE." and value "LARGE", the result is the Resources string for "size.VALUE.LARGE",
     * or "LARGE" when that is null or equals the key. Outside mode 0 only the cache is read, so
     * the result can be null.
     */
    private String lookupDisplayText(String lookupKey) {
        if (OptionItem.mode == 0) {
            String keyString = keyPrefix + lookupKey;
            String displayName = (String)valueCache.get(keyString);
            if (displayName == null) {
                if (settings == null) {
                    displayName = lookupKey;
                } else {
                    displayName = settings.getString(keyString);
                    if (displayName == null) {
                        valueCache.put(keyString, lookupKey);
                        displayName = lookupKey;
                    } else {
                        // an unresolved key is returned unchanged
                        if (displayName.equals(keyString)) displayName = lookupKey;
                        valueCache.put(keyString, displayName);
                    }
                }
            }
            return displayName;
        }
        String keyString = keyPrefix + lookupKey;
        return (String)valueCache.get(keyString);
    }

    /**
     * The editor is always stored here; it is forwarded to an inner renderer only if that renderer
     * implements EditorAware.
     */
    public void setEditor(EditorOptions editor) {
        this.editor = editor;
        boolean aware = listRenderer instanceof ForceAccumulator.EditorAware;
        if (OptionItem.mode == 0) {
            if (aware) ((ForceAccumulator.EditorAware) listRenderer).setEditor(editor);
            aware = (tableRenderer instanceof ForceAccumulator.EditorAware);
            if (aware) ((ForceAccumulator.EditorAware) tableRenderer).setEditor(editor);
            return;
        }
        if (aware) ((ForceAccumulator.EditorAware) tableRenderer).setEditor(editor);
    }

    public EditorOptions getEditor() {
        return editor;
    }
}
