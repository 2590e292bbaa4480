package app.editor;

import java.awt.Color;

/**
 * An option item with a colour value, edited with a colour swatch.
 */
public class ChoiceProperty extends OptionItem2 {

    /** Background of the swatch while the value is undefined. */
    public static Color editingBackground = Color.white;

    public ChoiceProperty(String name, Color value) {
        super(name, value);
        setItemClass(Color.class);
    }

    /** Whether the colour popup offers "no colour". */
    public boolean isNoColorAllowed() {
        return Boolean.TRUE.equals(getProperty("ColorOptionItem.allowNoColor"));
    }

    /** Whether the colour popup shows the standard palette. */
    public boolean isPaletteShown() {
        return !Boolean.FALSE.equals(getProperty("ColorOptionItem.showPalette"));
    }

    /** Whether the colour popup shows the recently chosen colours. */
    public boolean isRecentShown() {
        return !Boolean.FALSE.equals(getProperty("ColorOptionItem.showRecent"));
    }

    /** Whether the colour popup offers the full chooser dialog. */
    public boolean isMoreShown() {
        return !Boolean.FALSE.equals(getProperty("ColorOptionItem.showMore"));
    }

    public String typeName() {
        return "Color";
    }
}
