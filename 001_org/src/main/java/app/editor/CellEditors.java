package app.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * The cell editors of an options table that need more than a plain Swing editor: a colour
 * swatch with a palette popup, and a text field that takes its text on Enter.
 */
class CellEditors {

    /** Edits a colour: the swatch opens a popup with "no colour", the palette and a dialog. */
    final class ColorCellEditor extends AbstractCellEditor implements TableCellEditor, ItemAware {
        OptionItem item;
        Component parent;
        final String title;
        final SwatchIcon colorHolder = new SwatchIcon(12, 10, null);
        private final JButton swatch = new JButton(colorHolder);
        private JPopupMenu popup;

        ColorCellEditor(String title) {
            this.title = title;
            parent = swatch;
            swatch.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showPopup();
                }
            });
        }

        public void setItem(ItemRow row) {
            item = row.getItem();
        }

        private void showPopup() {
            final JPopupMenu menu = new JPopupMenu();
            popup = menu;
            menu.add(new ClearColorAction(this, "No Color", menu));
            ColorPalettePanel palette = new ColorPalettePanel(ColorOptionEditor.standardPalette, 8);
            palette.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    applyColor(menu, (Color) ((ColorPalettePanel) e.getSource()).getModel().getSelectedItem());
                }
            });
            menu.add(palette);
            menu.add(new ColorChooserAction(this, "More...", menu));
            menu.show(swatch, 0, 0);
        }

        /** Takes the colour (null for none) and ends editing. */
        void applyColor(JPopupMenu menu, Color color) {
            menu.setVisible(false);
            colorHolder.setColor(color);
            stopCellEditing();
        }

        /** Closes the popup after editing ended without a colour. */
        void finishEditing() {
            if (popup != null) popup.setVisible(false);
        }

        public Object getCellEditorValue() {
            return colorHolder.getColor();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
            colorHolder.setColor(value instanceof Color ? (Color) value : null);
            swatch.setText(colorHolder.toString());
            return swatch;
        }
    }

    /** Edits text in a field; Enter takes the typed text. */
    final class TextCellEditor extends AbstractCellEditor implements TableCellEditor {
        final JTextField textField = new JTextField();
        Object value;

        TextCellEditor() {
            textField.addActionListener(new EditActionListener(this, CellEditors.this));
        }

        public Object getCellEditorValue() {
            return value;
        }

        public boolean stopCellEditing() {
            value = textField.getText();
            return super.stopCellEditing();
        }

        public Component getTableCellEditorComponent(JTable table, Object v, boolean selected, int row, int column) {
            value = v;
            textField.setText(v == null ? "" : v.toString());
            return textField;
        }
    }
}
