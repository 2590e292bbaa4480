/*
 * Editor2 extension with queries for editability, validity, emptiness, display text and
 * prefix-based resolution.
 */
package app.editor;

interface ItemModel extends Editor2 {

    boolean isEditable();

    boolean isValid();

    boolean isEmpty();

    String getDisplayText();

    Object resolve(String prefix);
}
