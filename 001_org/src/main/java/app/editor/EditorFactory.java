package app.editor;

import java.util.Map;

/**
 * Builds the editor of a whole option handler.
 */
public interface EditorFactory {
    Editor2 createEditor(OptionHandler handler);

    Editor2 createEditor(OptionHandler handler, Map defaults);
}
