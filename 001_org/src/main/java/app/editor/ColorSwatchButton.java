package app.editor;

import java.awt.Color;

import javax.swing.JButton;

/**
 * A button that shows a colour as a swatch icon beside its values.
 */
class ColorSwatchButton extends JButton {
    private final SwatchIcon icon = new SwatchIcon(12, 10, null);

    ColorSwatchButton(Color color) {
        setColor(color);
    }

    public void setColor(Color color) {
        icon.setColor(color);
        setIcon(icon);
        setText(icon.toString());
        repaint();
    }
}
