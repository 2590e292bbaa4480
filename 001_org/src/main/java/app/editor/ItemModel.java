package app.editor;

/**
 * Extends Editor with state queries and a resolve lookup.
 */
interface ItemModel extends Editor {

    boolean isEditable();

    boolean isValid();

    boolean isEmpty();

    String getDisplayText();

    Object resolve(String prefix);
}
