package app.editor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;

/**
 * FocusListener that passes the focus on to the edit button whenever
 * the observed component gains the focus.
 */
class FocusRequestListener implements FocusListener {
    private final JButton editButton;
    private final CellEditors.ButtonCellEditor owner;

    FocusRequestListener(CellEditors.ButtonCellEditor editor, JButton editButton) {
        owner = editor;
        this.editButton = editButton;
    }

    public void focusGained(FocusEvent event) {
        if (OptionItem.mode == 0) {
            // No request is made if the button already has focus, so no extra focus events are
            // triggered.
            if (editButton.hasFocus()) return;

            editButton.requestFocus();
            return;
        }
        editButton.requestFocus();
    }

    /**
     * Focus loss needs no handling.
     */
    public void focusLost(FocusEvent event) {
    }
}
