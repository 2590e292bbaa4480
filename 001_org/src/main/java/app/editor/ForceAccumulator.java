package app.editor;

import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Builds options tables: one row per item, grouped in section rows, with a cell editor chosen by
 * the item's type. Items may name their own renderer or editor under rendererKey and editorKey.
 */
class ForceAccumulator implements EditorFactory {
    static final String editorKey = "TableEditorFactory.editor";
    static final String rendererKey = "TableEditorFactory.renderer";
    static final String layoutKey = "TableEditorFactory.descriptionLayout";
    static final String colorsKey = "TableEditorFactory.colors";

    /** A renderer or editor that is told which item editor it serves. */
    interface EditorAware {
        void setEditor(EditorOptions editor);
    }

    private Resources resources;
    private final CellEditors cellEditors = new CellEditors();

    Resources getResources() {
        return resources;
    }

    void setResources(Resources resources) {
        this.resources = resources;
    }

    public Editor createEditor(OptionHandler handler) {
        return createEditor(handler, null);
    }

    public Editor createEditor(OptionHandler handler, Map defaults) {
        OptionsPanel sheet = new OptionsPanel(handler, this, defaults);
        handler.addEditor(sheet);
        return sheet;
    }

    /** Null: the table's plain renderer shows the value. */
    TableCellRenderer getRenderer(OptionItem item) {
        return null;
    }

    TableCellEditor getEditor(OptionItem item) {
        if (item instanceof TextProperty) {
            return new DefaultCellEditor(new JCheckBox());
        }
        if (item instanceof ComboKeys) {
            return new DefaultCellEditor(new JComboBox(((ComboKeys) item).getItems()));
        }
        if (item instanceof ChoiceProperty) {
            return cellEditors.new ColorCellEditor(item.getLabel());
        }
        return cellEditors.new TextCellEditor();
    }
}
