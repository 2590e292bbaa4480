package app.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Colours, fonts and icons of the look and feel, with fallbacks where it has none.
 */
final class UiDefaults {
    private static final Color UNDEFINED = new Color(0xe0e0e0);

    private UiDefaults() {
    }

    /** The colour of a field whose value is undefined. */
    static Color getUndefinedColor() {
        return UNDEFINED;
    }

    static Color getDefaultColor(String key) {
        return getColor(key, Color.gray);
    }

    static Color getColor(String key, Color fallback) {
        Color color = UIManager.getColor(key);
        return color != null ? color : fallback;
    }

    static int getFontSize(String key) {
        Font font = UIManager.getFont(key);
        return font != null ? font.getSize() : 12;
    }

    static Icon getCollapsedIcon() {
        return icon("Tree.collapsedIcon");
    }

    static Icon getExpandedIcon() {
        return icon("Tree.expandedIcon");
    }

    private static Icon icon(String key) {
        Icon icon = UIManager.getIcon(key);
        return icon != null ? icon : new ImageIcon(new BufferedImage(9, 9, BufferedImage.TYPE_INT_ARGB));
    }
}
