/*
 * Opens a color dialog for a color cell editor and applies or abandons the choice. The item's
 * "ColorOptionItem.showAlpha" property picks ColorChooserHelper or JColorChooser, and both are
 * seeded with the owner's current color. A non-null color goes to the owner's applyColor together
 * with the popup menu. In mode 0, cancelCellEditing and finishEditing run only when the dialog
 * returns null; in other modes they run after every dialog.
 */
package app.editor;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JColorChooser;
import javax.swing.JPopupMenu;

/**
 * Action that displays a ColorChooser dialog.
 */
class ColorChooserAction extends AbstractAction {
    private final JPopupMenu popupMenu;

    private final CellEditors.ColorCellEditor owner;

    ColorChooserAction(CellEditors.ColorCellEditor editor, String title,
                       JPopupMenu popupMenu) {
        super(title);
        owner = editor;
        this.popupMenu = popupMenu;
    }

    public void actionPerformed(ActionEvent event) {
        if (OptionItem.mode == 0) {
            Color color;
            Object flag = owner.item.getProperty("ColorOptionItem.showAlpha");
            // A missing or non-Boolean property counts as false, so only a Boolean true selects
            // the alpha-capable helper dialog.
            if ((flag instanceof Boolean) ? ((Boolean)flag).booleanValue() : false) {
                color = ColorChooserHelper.showDialog(owner.parent,
                        owner.title, owner.colorHolder.getColor());
            } else {
                color = JColorChooser.showDialog(owner.parent,
                                                 owner.title, owner.colorHolder.getColor());
            }
            if (null != color) {
                owner.applyColor(popupMenu, color);
                return;
            }
            // Reached only when the dialog returned null. Editing is cancelled first and then
            // finished, so the cell leaves editing state without a new value.
            owner.cancelCellEditing();
            owner.finishEditing();
            return;
        }
        Color color;
        Object flag = owner.item.getProperty("ColorOptionItem.showAlpha");
        if ((flag instanceof Boolean) && ((Boolean)flag).booleanValue()) {
            color = ColorChooserHelper.showDialog(owner.parent,
                    owner.title, owner.colorHolder.getColor());
        } else {
            color = JColorChooser.showDialog(owner.parent,
                                             owner.title, owner.colorHolder.getColor());
        }
        if (null != color) {
            owner.applyColor(popupMenu, color);
        }
        owner.cancelCellEditing();
        owner.finishEditing();
    }
}
