package app.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.junit.jupiter.api.Test;

class OptionTableSheetTest {

    @Test
    void tableSheetShowsSectionsAndCommitsCellValues() {
        OptionHandler handler = new OptionHandler("print");
        handler.beginGroup("Page");
        handler.addInt("margin", 5);
        handler.addString("title", "t");
        handler.beginGroup("Ink");
        handler.addBool("colour", true);
        OptionsPanel sheet = (OptionsPanel) new ForceAccumulator().createEditor(handler);
        assertNotNull(sheet.getComponent());
        TreeNodeTableModel rows = new TreeNodeTableModel(sheet);
        assertEquals(5, rows.getRowCount(), "two section rows and three item rows");
        assertEquals("margin", ((ItemModel) rows.getValueAt(1, 0)).getDisplayText());
        assertTrue(rows.isCellEditable(1, 2));
        assertFalse(rows.isCellEditable(0, 2), "section rows take no value");

        rows.setValueAt("12", 1, 2);
        assertEquals(5, handler.getInt("margin"));
        sheet.commit();
        assertEquals(12, handler.getInt("margin"));

        javax.swing.table.TableCellEditor text = new ForceAccumulator().getEditor(handler.getOptionItem("title"));
        javax.swing.JTextField field = (javax.swing.JTextField) text.getTableCellEditorComponent(null, "t", false, 2, 2);
        field.setText("typed");
        field.postActionEvent();
        assertEquals("typed", text.getCellEditorValue(), "Enter takes the typed text");

        rows.setValueAt(Boolean.FALSE, 0, 0);
        assertEquals(3, rows.getRowCount(), "a closed section hides its items");
        sheet.setExpanded(true);
        assertEquals(5, rows.getRowCount());
    }

    @Test
    void aPressBelowTheLastRowTogglesNothing() {
        OptionHandler handler = new OptionHandler("print");
        handler.beginGroup("Page");
        handler.addInt("margin", 5);
        TreeNodeTableModel rows = new TreeNodeTableModel((OptionsPanel) new ForceAccumulator().createEditor(handler));
        OptionTable table = new OptionTable(rows);
        MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 500, 1, false);
        for (MouseListener l : table.getMouseListeners()) {
            l.mousePressed(press);
        }
        assertEquals(2, rows.getRowCount());
    }
}
