/*
 * Popup entry that opens a full color dialog seeded with the editor's current color and parented
 * to its swatch, using the helper dialog only when the item's showAlpha property is Boolean true.
 */
package app.editor;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JColorChooser;
import javax.swing.JPopupMenu;

class MoreColorsAction extends AbstractAction
{
    private final ColorPopupListener popupListener;
    private final JPopupMenu menu;

    MoreColorsAction(ColorPopupListener popupListener, String text, JPopupMenu menu)
    {
        super(text);
        this.popupListener = popupListener;
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        Color color = null;
        Object value = popupListener.item.getProperty("ColorOptionItem.showAlpha");
        if (value instanceof Boolean && (((Boolean)value).booleanValue()))
        {
            color = ColorChooserHelper.showDialog(popupListener.editor.swatch, "", popupListener.editor.color);
        }
        else
        {
            color = JColorChooser.showDialog(popupListener.editor.swatch, "", popupListener.editor.color);
        }
        // Cancelling returns null, so chooseColor is skipped and the color stays.
        if (color != null)
        {
            popupListener.editor.chooseColor(menu, color);
        }
    }
}
