package app.editor;

import java.util.Map;

/**
 * A factory for creating editors.
 **/
public interface ItemEditorFactory {

    /**
     * Creates and returns an Editor for the specified OptionItem.
     */
    EditorOptions createEditor(OptionItem item);

    /**
     * Creates and returns an Editor for the specified OptionItem
     * using the specified local defaults.
     */
    EditorOptions createEditor(OptionItem item, Map defaults);

    /**
     * Returns the Resources object of this factory.
     */
    Resources getSettings();

    /**
     * Sets the Resources object of this factory.
     */
    void setSettings(Resources settings);
}
