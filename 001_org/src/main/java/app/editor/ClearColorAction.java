/*
 * Menu action that clears the color of a ColorCellEditor by calling its applyColor with a null
 * color and the popup menu the action was created for.
 */
package app.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * Action that clears the value of the color editor.
 *
 * @see ColorChooserAction
 */
class ClearColorAction extends AbstractAction {
    /**
     * Popup passed back to applyColor together with the null color.
     */
    private final JPopupMenu popupMenu;

    private final CellEditors.ColorCellEditor owner;

    ClearColorAction(CellEditors.ColorCellEditor editor, String title,
                              JPopupMenu popupMenu) {
        super(title);
        owner = editor;
        this.popupMenu = popupMenu;
    }

    public void actionPerformed(ActionEvent event) {
        owner.applyColor(popupMenu, null);
    }
}
