/*
 * Multi-line string editor on top of TextItemEditor. It builds a word-wrapping JTextArea sized
 * from the item's row and column counts, wraps it in a JScrollPane, and returns the scroll pane as
 * its component. The public constructors chain to the package constructor, which sets wrapping and
 * creates the scroll pane before any extra setup runs. setEditing switches the area between the
 * undefined-value look and the normal or inactive background.
 */
package app.editor;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class TextAreaEditor extends TextItemEditor {

    private JScrollPane scrollPane;

    public TextAreaEditor(OptionItem item, Map defaults) {
        this(item, defaults, true);
    }

    /**
     * Creates and initializes an editor for editing strings using
     * a JTextArea with the specified editability.
     */
    public TextAreaEditor(OptionItem item, Map defaults, boolean editable) {
        this(item, defaults, new JTextArea(getRows(item),
                                           getColumns(item)));
        // When mode is 0, a read-only area drops its own background, and null makes it take its
        // parent's. A numeric "CommentOptionItem.fontSize" sets the font size, so a value of 14
        // derives a 14-point copy of the current font.
        if (OptionItem.mode == 0) {
            textComponent.setEditable(editable);
            if (!editable) textComponent.setBackground(null);

            Object prop = item.getProperty("CommentOptionItem.fontSize");
            if (prop instanceof Number)
                textComponent.setFont(textComponent.getFont().deriveFont(((Number)prop).floatValue()));
        }
    }

    /**
     * Creates and initializes an editor for the specified OptionItem
     * and JTextArea.
     */
    TextAreaEditor(OptionItem item, Map defaults, JTextArea textComponent) {
        super(item, defaults, textComponent);
        textComponent.setLineWrap(true);
        textComponent.setWrapStyleWord(true);
        // Created only after the superclass constructor returns, so getComponent returns null for
        // any call made during that constructor.
        scrollPane = new JScrollPane(textComponent);
        setComponentEnabled(item.isEnabled());
    }

    /**
     * Sets whether the Editor is in editing state.
     */
    public void setEditing(boolean editing) {
        if (OptionItem.mode == 0) {
            boolean oldModified = isModified();
            // Nothing changes when the requested state already matches the modified flag.
            if (oldModified == editing) return;

            oldModified = modified;
            modified = editing;
            // setText("") fires document events, but DocumentChangeListener ignores them while the
            // text is empty, so the editor stays in the undefined state. Leaving that state
            // restores the TextArea background from UI defaults, or the inactive background when
            // the component is disabled.
            if (editing) {
                textComponent.setBackground(
                        UiDefaults.getUndefinedColor());
                textComponent.setText("");
            } else {
                textComponent.setBackground(isComponentEnabled()
                        ? UiDefaults.getDefaultColor("TextArea.background")
                        : UiDefaults.getDefaultColor("TextArea.inactiveBackground"));
            }
            updateValueUndefined(oldModified, editing);
            return;
        }
        boolean oldModified = isModified();
        textComponent.setBackground(isComponentEnabled()
                ? UiDefaults.getDefaultColor("TextArea.background")
                : UiDefaults.getDefaultColor("TextArea.inactiveBackground"));
        updateValueUndefined(oldModified, editing);
    }

    /**
     * Returns the JScrollPane that encloses the JTextArea.
     */
    public JComponent getComponent() {
        return scrollPane;
    }
}
