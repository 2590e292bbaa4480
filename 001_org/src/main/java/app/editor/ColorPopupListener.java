/*
 * Builds a color-choice popup menu each time an action fires and shows it at the editor's swatch.
 * The item's flags decide which sections appear. Colors picked from either palette go through one
 * shared listener to the editor's chooseColor, along with the popup.
 */
package app.editor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class ColorPopupListener implements ActionListener
{
    final ChoiceProperty item;
    final ColorOptionEditor editor;
    private final Resources resources;

    ColorPopupListener(ColorOptionEditor editor, Resources resources, ChoiceProperty item)
    {
        this.editor = editor;
        this.resources = resources;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e)
    {
        // A fresh popup is built on every action, so changed flags on the item show up the next
        // time it opens.
        final JPopupMenu pm = new JPopupMenu();

        ActionListener changeListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The cast assumes this listener is only registered on palette panels, as in the
                // two calls below.
                ColorPalettePanel panel = (ColorPalettePanel)e.getSource();
                ColorComboBoxModel model = panel.getModel();
                Color color = (Color)model.getSelectedItem();
                editor.chooseColor(pm, color);
            }
        };

        // Labels fall back to fixed English text when no resources were given.
        NoColorAction noColorAction = new NoColorAction(this, (resources == null ? "No Color" : resources.getString("COLOR_OPTION_ITEM.NO_COLOR")), pm);
        MoreColorsAction moreColorsAction = new MoreColorsAction(this, (resources == null ? "More..." : resources.getString("COLOR_OPTION_ITEM.MORE_COLORS")), pm);
        ColorPalettePanel standardPaletteChooser = new ColorPalettePanel(ColorOptionEditor.standardPalette, 8);
        standardPaletteChooser.addActionListener(changeListener);
        ColorPalettePanel recentPaletteChooser = new ColorPalettePanel(ColorOptionEditor.recentPalette, 8);
        recentPaletteChooser.addActionListener(changeListener);


        // Sections keep a fixed order, and a separator follows each one except More. So if only
        // no-color is enabled, a trailing separator remains.
        boolean flag = item.isNoColorAllowed();
        if (flag)
        {
            pm.add(noColorAction);
            pm.addSeparator();
        }

        flag = item.isPaletteShown();
        if (flag)
        {
            pm.add(standardPaletteChooser);
            pm.addSeparator();
        }

        flag = item.isRecentShown();
        if (flag)
        {
            pm.add(recentPaletteChooser);
            pm.addSeparator();
        }

        flag = item.isMoreShown();
        if (flag)
        {
            pm.add(moreColorsAction);
        }
        // Anchored at the swatch's top-left corner, offset 0,0 in its coordinates.
        pm.show(editor.swatch, 0, 0);
    }
}
