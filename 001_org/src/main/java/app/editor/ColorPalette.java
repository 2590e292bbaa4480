package app.editor;

import java.awt.Color;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

/**
 * A list of at most a given number of colours. An added colour goes to the front; a colour
 * already there moves to the front, and the last one drops out when the list is full.
 */
class ColorPalette extends DefaultComboBoxModel implements ColorComboBoxModel {
    private final int capacity;

    ColorPalette(int capacity) {
        this.capacity = capacity;
    }

    ColorPalette(int capacity, Collection colors) {
        this(capacity);
        for (Object c : colors) {
            if (getSize() < capacity) addElement(c);
        }
    }

    public int getColorCount() {
        return getSize();
    }

    public void setColorAt(int index, Color color) {
        removeElementAt(index);
        insertElementAt(color, index);
    }

    public int indexOfColor(Color color) {
        return getIndexOf(color);
    }

    public void addColor(Color color) {
        int index = getIndexOf(color);
        if (index >= 0) {
            removeElementAt(index);
        } else if (getSize() >= capacity) {
            removeElementAt(getSize() - 1);
        }
        insertElementAt(color, 0);
    }
}
