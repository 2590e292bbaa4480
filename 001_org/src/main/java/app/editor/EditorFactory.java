package app.editor;

import java.util.Map;

/**
 * Builds the editor of a whole option handler.
 */
public interface EditorFactory {
    Editor createEditor(OptionHandler handler);

    Editor createEditor(OptionHandler handler, Map defaults);
}
