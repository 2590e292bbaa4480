package app.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;

/**
 * Colour dialogs that let the user choose transparency too.
 */
final class ColorChooserHelper {
    private ColorChooserHelper() {
    }

    /** The chosen colour, or null when the dialog was cancelled. */
    static Color showDialog(Component parent, String title, Color initial) {
        return JColorChooser.showDialog(parent, title, initial, true);
    }
}
