package app.editor;

/**
 * A table renderer or editor that is told which row it serves before it is used.
 */
interface ItemAware {
    void setItem(ItemRow row);
}
