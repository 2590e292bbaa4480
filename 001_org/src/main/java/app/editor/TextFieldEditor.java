/*
 * Single-line string editor that hands TextItemEditor a JTextField whose width comes from the
 * item's column count, and commits the field's text when Enter is pressed. setEditing works like
 * the text-area editor's: the undefined state shows the undefined color and empty text, and any
 * other state shows the TextField background, or the inactive one when the field is disabled.
 */
package app.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JTextField;

class TextFieldEditor extends TextItemEditor {

    public TextFieldEditor(OptionItem item, Map defaults) {
        this(item, defaults, new JTextField(getColumns(item)));
    }

    /**
     * Creates and initializes an editor for the specified OptionItem
     * and JTextField.
     */
    TextFieldEditor(OptionItem item, Map defaults, JTextField textField) {
        super(item, defaults, textField);
        textField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                // applies the text on Enter without modifiers
                int tn = 10;
                // Key code 10 is Enter. When mode is 0, any other key returns at once; otherwise
                // tn becomes 0 and k becomes the modifier mask, so only a bare Enter (mask 0)
                // commits. Shift+Enter gives k = 1 and is ignored.
                int k = event.getKeyCode();
                if (OptionItem.mode == 0) {
                    if (tn != k) return;
                    tn = 0;
                    k = event.getModifiers();
                }
                // change is false, so the typed text stays in the field instead of being rewritten
                // from the converted value.
                if (tn == k) commit(textField.getText(), false);
            }
        });
    }

    public void setEditing(boolean editing) {
        if (OptionItem.mode == 0) {
            boolean oldModified = isModified();
            // A repeated call with the same state returns without repainting or clearing the
            // field.
            if (oldModified == editing) return;

            oldModified = modified;
            modified = editing;
            // Clearing the text does not undo this state, because the document listener skips
            // empty text.
            if (editing) {
                textComponent.setBackground(
                        UiDefaults.getUndefinedColor());
                textComponent.setText("");
            } else {
                textComponent.setBackground(isComponentEnabled()
                        ? UiDefaults.getDefaultColor("TextField.background")
                        : UiDefaults.getDefaultColor("TextField.inactiveBackground"));
            }
            updateValueUndefined(oldModified, editing);
            return;
        }
        boolean oldModified = isModified();
        // The TextField defaults are used here, unlike the TextArea keys in the multi-line editor.
        textComponent.setBackground(isComponentEnabled()
                ? UiDefaults.getDefaultColor("TextField.background")
                : UiDefaults.getDefaultColor("TextField.inactiveBackground"));
        updateValueUndefined(oldModified, editing);
    }
}
