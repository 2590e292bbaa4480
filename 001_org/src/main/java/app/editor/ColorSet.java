package app.editor;

import java.awt.Color;

/**
 * The colours of an options table and of its description pane.
 */
class ColorSet {
    Color infoBackground;
    Color infoForeground;
    Color infoSelectionBackground;
    Color infoSelectionForeground;
    Color tableBackground;
    Color tableForeground;
    Color tableSelectionBackground;
    Color tableSelectionForeground;
    Color gridColor;
    Color viewportBackground;
}
