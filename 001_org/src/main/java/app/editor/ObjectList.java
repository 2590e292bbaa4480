/*
 * Gives read access to an array of objects that is held by reference, not copied, so later changes
 * to the caller's array show through. indexOf returns the first slot equal to the argument, with
 * null matching a null slot, or -1 when there is no array or no match.
 */
package app.editor;

class ObjectList implements ObjectArrayAccessor {
    private Object[] items;

    public ObjectList () {
        this.items = null;
    }
    public ObjectList (Object[] items) {
        this.items = items;
    }

    public Object[] getItems() {
        return items;
    }

    public void setItems(Object[] items) {
        this.items = items;
    }

    public int indexOf(Object o) {
        if (items==null) {
            return -1;
        }
        for (int i = 0; i < items.length; i++) {
            Object item = items[i];
            if (item==null) {
                if (o ==null) {
                    return i;
                }
            }
            else if (item.equals(o)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A missing array or an out-of-range index yields null, the same result as a null slot.
     */
    public Object getItem(int index) {
        if (items!=null && index >-1 && index < items.length) {
            return items[index];
        }
        else {
            return null;
        }
    }

}
