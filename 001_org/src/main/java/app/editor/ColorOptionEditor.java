/*
 * Edits a color-valued option through a swatch button, keeping the current color in a field and
 * mirroring it on the swatch. Clicking the swatch either opens a popup built by
 * ColorPopupListener, whose entries call back into chooseColor, or opens a color dialog directly,
 * whose result goes to setColor. setColor runs a vetoable change round before it stores and shows
 * the color and announces the change. setEditing switches the swatch between the undefined-value
 * look and its normal background. Two static palettes are shared by every instance: a fixed
 * standard set and a recent list that chooseColor appends to.
 */
package app.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;


class ColorOptionEditor extends ItemEditor
{
    /**
     * Shared by all editors and filled once from createStandardColors, which adds 40 colors, the
     * same count passed here.
     */
    static ColorComboBoxModel standardPalette = new ColorPalette(40, createStandardColors());
    /**
     * Recent picks, static and so shared across editors: a color chosen in one editor appears in
     * the popup of any other.
     */
    static ColorComboBoxModel recentPalette = new ColorPalette(8);

    ColorSwatchButton swatch;
    Color color;
    /**
     * Captured in buildUi before any editing look is applied, so setEditing(false) can restore the
     * swatch's own background.
     */
    private Color defaultBackground;

    private boolean editing;

    public ColorOptionEditor(ChoiceProperty option, Resources resources)
    {
        super(option);
        buildUi(option, resources);
    }

    private void buildUi(final ChoiceProperty item, final Resources resources)
    {
        swatch = new ColorSwatchButton(ValueUtils.toColor(item.getValue()));
        swatch.setMinimumSize(new Dimension(20, 16));
        swatch.setPreferredSize(new Dimension(20, 16));
        swatch.setHorizontalAlignment(SwingConstants.LEADING);
        defaultBackground = swatch.getBackground();
        // The popup is used when any of the no-color, palette or recent sections is enabled; an
        // item that enables only the more-colors entry gets the direct dialog below instead.
        if (item.isRecentShown() || (item.isNoColorAllowed() == true) || (item.isPaletteShown() == true))
        {
            swatch.addActionListener(new ColorPopupListener(this, resources, item));
        }
        else
        {
            swatch.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Only a Boolean true selects the helper dialog; a missing property or a value
                    // of any other type falls back to the standard chooser.
                    Object value = item.getProperty("ColorOptionItem.showAlpha");
                    Color c = null;
                    if (value instanceof Boolean && (((Boolean)value).booleanValue()))
                    {
                        c = ColorChooserHelper.showDialog(swatch, "", color);
                    }
                    else{
                        c = JColorChooser.showDialog(swatch, "", color);
                    }
                    // A cancelled dialog yields null, so the current color stays as it is.
                    if (c != null)
                    {
                        setColor(c);
                    }
                }
            });
        }
        // The field is taken from the inherited context, not from the item value that seeded the
        // swatch above.
        color = (Color)context.getValue();
        // Forcing false first makes setEditing below run its full body when the value is
        // undefined, since it returns early when nothing changes.
        this.editing = false;
        setEditing(context.isValueUndefined());
        setComponentEnabled(context.isEnabled());
    }


    public Object getValue()
    {
        return color;
    }

    public void setValue(Object value)
    {
        Color newColor = ValueUtils.toColor(value);
        setColor(newColor);
    }

    public boolean isComponentEnabled()
    {
        return swatch.isEnabled();
    }


    public void setComponentEnabled(boolean componentEnabled)
    {
      // Returns early when the state is unchanged, so updateEnabled is only told about real
      // transitions.
      boolean oldValue = isComponentEnabled();
      if(oldValue == componentEnabled){
        return;
      }
        swatch.setEnabled(componentEnabled);
        updateEnabled(oldValue, componentEnabled);
    }

    public boolean isModified()
    {
        return editing;
    }

    public void setEditing(boolean editing)
    {
      // Same no-change guard as setComponentEnabled, so updateValueUndefined only hears about real
      // flips.
      boolean oldValue = isModified();
      if(oldValue == editing){
        return;
      }
      this.editing = editing;
        if (this.editing)
        {
            // Editing mode blanks the swatch's text and icon and paints the shared editing
            // background.
            swatch.setText("");
            swatch.setIcon(null);
            swatch.setBackground(ChoiceProperty.editingBackground);
        }
        else
        {
            swatch.setBackground(defaultBackground);
        }
        updateValueUndefined(oldValue, editing);
    }

    public JComponent getComponent()
    {
        return swatch;
    }

    void setColor(Color color)
    {
        Color oldValue = this.color;
        if (ValueUtils.sameValue(oldValue, color))
        {
            
            // Listeners may veto; on a veto the swatch is reset to the old color, and neither the
            // field nor the value listeners change.
            try
            {
                fireVetoableChange(ItemEditor.VALUE, oldValue, color);
            }
            catch (PropertyVetoException e1)
            {
                swatch.setColor(oldValue);
                return;
            }
            // Store, then repaint, then notify, so value listeners reading getValue already see
            // the new color.
            this.color = color;
            swatch.setColor(color);
            fireValueChange(oldValue, color);
        }
    }


    /**
     * Common path for every popup entry: applies the color, leaves editing mode, closes the popup
     * and records the result. The recent palette gets this.color, which after a veto is still the
     * old color; a null choice, as from NoColorAction, is never recorded.
     */
    void chooseColor(JPopupMenu popup, Color color)
    {
        setColor(color);
        setEditing(false);
        popup.setVisible(false);
        if (this.color != null)
        {
            recentPalette.addColor(this.color);
        }
    }

    /**
     * Adds the 40 standard colors in five groups of eight; list order is the order handed to the
     * standard palette.
     */
    static Collection createStandardColors()
    {
        Collection colors = new ArrayList();

        colors.add(Color.black);
        colors.add(new Color(0x99, 0x33, 0x0));
        colors.add(new Color(0x33, 0x33, 0x0));
        colors.add(new Color(0x0, 0x33, 0x0));
        colors.add(new Color(0x0, 0x33, 0x66));
        colors.add(new Color(0x0, 0x0, 0x80));
        colors.add(new Color(0x33, 0x33, 0x99));
        colors.add(new Color(0x33, 0x33, 0x33));

        colors.add(new Color(0x80, 0x0, 0x0));
        colors.add(new Color(0xFF, 0x66, 0x0));
        colors.add(new Color(0x80, 0x80, 0x0));
        colors.add(new Color(0x0, 0x80, 0x0));
        colors.add(new Color(0x0, 0x80, 0x80));
        colors.add(Color.blue);
        colors.add(new Color(0x66, 0x66, 0x99));
        colors.add(new Color(0x80, 0x80, 0x80));

        colors.add(Color.red);
        colors.add(new Color(0xFF, 0x99, 0x0));
        colors.add(new Color(0x99, 0xCC, 0x0));
        colors.add(new Color(0x33, 0x99, 0x66));
        colors.add(new Color(0x33, 0xCC, 0xCC));
        colors.add(new Color(0x33, 0x66, 0xFF));
        colors.add(new Color(0x80, 0x0, 0x80));
        colors.add(new Color(0x99, 0x99, 0x99));

        colors.add(new Color(0xFF, 0x0, 0xFF));
        colors.add(new Color(0xFF, 0xCC, 0x0));
        colors.add(new Color(0xFF, 0xFF, 0x0));
        colors.add(Color.green);
        colors.add(new Color(0x0, 0xFF, 0xFF));
        colors.add(new Color(0x0, 0xCC, 0xFF));
        colors.add(new Color(0x99, 0x33, 0x66));
        colors.add(new Color(0xC0, 0xC0, 0xC0));

        colors.add(new Color(0xFF, 0x99, 0xCC));
        colors.add(new Color(0xFF, 0xCC, 0x99));
        colors.add(new Color(0xFF, 0xFF, 0x99));
        colors.add(new Color(0xCC, 0xFF, 0xCC));
        colors.add(new Color(0xCC, 0xFF, 0xFF));
        colors.add(new Color(0x99, 0xCC, 0xFF));
        colors.add(new Color(0xCC, 0x99, 0xFF));
        colors.add(Color.white);

        return colors;
    }
}
