/*
 * Action listener for a TextCellEditor's text field. On each action event it copies the field's
 * current text into the editor's value field and then stops cell editing, in that order.
 */
package app.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {
    private final CellEditors parent;
    private final CellEditors.TextCellEditor owner;

    EditActionListener(CellEditors.TextCellEditor editor,
                       final CellEditors parent) {
        this.owner = editor;
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent event) {
        owner.value = owner.textField.getText();
        owner.stopCellEditing();
    }
}
