/*
 * Contract for reading and replacing a whole array of items at once.
 */
package app.editor;

interface ObjectArrayAccessor {
    public Object[] getItems();
    public void setItems(Object[] newValues);
}
