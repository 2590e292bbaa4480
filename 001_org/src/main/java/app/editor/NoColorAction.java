/*
 * Popup entry that clears the editor's color by passing null to chooseColor, which also closes the
 * popup and skips the recent palette.
 */
package app.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

class NoColorAction extends AbstractAction
{
    private final ColorPopupListener popupListener;
    private final JPopupMenu menu;

    NoColorAction(ColorPopupListener popupListener, String text, JPopupMenu menu)
    {
        super(text);
        this.popupListener = popupListener;
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        popupListener.editor.chooseColor(menu, null);
    }
}
