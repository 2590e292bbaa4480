/*
 * Renders list and table cells by handing them to a replaceable renderer, with Swing's default
 * renderers as the starting choice. The shared undefined marker is always drawn by the default
 * renderer with a null value, which gives a blank cell. The editor passed to setEditor is
 * forwarded to any renderer that implements EditorAware.
 */
package app.editor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

final class RendererDispatcher
        implements ListCellRenderer, TableCellRenderer, ForceAccumulator.EditorAware {

    /**
     * Kept apart from the current renderer so that undefined cells and a null list renderer always
     * have a fallback.
     */
    private final ListCellRenderer defaultListRenderer = new DefaultListCellRenderer();
    private ListCellRenderer listRenderer;
    private final TableCellRenderer defaultTableRenderer = new DefaultTableCellRenderer();
    private TableCellRenderer tableRenderer;
    private EditorOptions editor;

    public RendererDispatcher() {

        listRenderer = defaultListRenderer;
        tableRenderer = defaultTableRenderer;
    }

    public ListCellRenderer getListRenderer() {

        return listRenderer;
    }

    public void setListRenderer(ListCellRenderer renderer) {

        // When mode is 0, null restores the default list renderer.
        if (OptionItem.mode == 0) {
            if (renderer == null) {
                listRenderer = defaultListRenderer;
                return;
            }
        }

        listRenderer = renderer;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean hasFocus) {

        // An identity check against the marker object: the default renderer draws it blank,
        // whatever renderer is installed.
        if (value == OptionItem.undefinedValue) {
            return defaultListRenderer.getListCellRendererComponent(list, null, index, isSelected, hasFocus);
        }

        return listRenderer.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
    }

    public TableCellRenderer getTableRenderer() {

        return tableRenderer;
    }

    public void setTableRenderer(TableCellRenderer renderer) {

        tableRenderer = renderer;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {

        // Same blank rendering as the list case, so an undefined cell looks the same whatever
        // table renderer is set.
        if (value == OptionItem.undefinedValue) {
            return defaultTableRenderer.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        }

        return tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    /**
     * Stores the editor and, when mode is 0, forwards it to each of the four renderers (default
     * and current, for list and table) that implements EditorAware.
     */
    public void setEditor(EditorOptions ed) {

        editor = ed;
        if (OptionItem.mode == 0) {
            if (defaultTableRenderer instanceof ForceAccumulator.EditorAware) {
                ((ForceAccumulator.EditorAware) defaultTableRenderer).setEditor(ed);
            }
        }

        if (OptionItem.mode == 0) {
            if (tableRenderer instanceof ForceAccumulator.EditorAware) {
                ((ForceAccumulator.EditorAware) tableRenderer).setEditor(ed);
            }
        }

        if (OptionItem.mode == 0) {
            if (defaultListRenderer instanceof ForceAccumulator.EditorAware) {
                ((ForceAccumulator.EditorAware) defaultListRenderer).setEditor(ed);
            }
        }

        if (OptionItem.mode == 0) {
            if (!(listRenderer instanceof ForceAccumulator.EditorAware)) {
                return;
            }
        }
        else if (!(defaultTableRenderer instanceof ForceAccumulator.EditorAware)) {
            return;
        }

        ((ForceAccumulator.EditorAware) listRenderer).setEditor(ed);
    }

    public EditorOptions getEditor() {

        return editor;
    }
}
