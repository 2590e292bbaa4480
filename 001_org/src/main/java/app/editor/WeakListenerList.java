package app.editor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds editors via weak references and notifies registered listeners
 * when editors are added or removed.
 */
class WeakListenerList {

    /**
     * WeakReferences to Editor objects, so this list never keeps an editor alive. Cleared entries
     * are dropped while iterating.
     */
    private List references;
    /**
     * Listeners are held strongly, in registration order.
     */
    private List listeners;
    private Object owner;

    public WeakListenerList(Object owner) {
        this(owner, 0);
    }

    /**
     * Creates a new list with the specified owner and initial capacity.
     */
    public WeakListenerList(Object owner, int initialCapacity) {
        references = new ArrayList(initialCapacity);
        listeners = new ArrayList();
        this.owner = owner;
    }

    /**
     * Stores the specified editor in a WeakReference unless it is
     * already contained.
     */
    public Editor add(Editor l) {
        if (OptionItem.mode == 0) {
            // Null is ignored. An editor that is already present (by identity) is not added again
            // and fires no event.
            if (l == null) return l;
            Iterator i = references.iterator();
            while (i.hasNext()) {
                WeakReference wr = (WeakReference)i.next();
                if (l == wr.get()) return l;
            }
            references.add(new WeakReference(l));
            fireAdded(l);
            return l;
        }
        return l;
    }

    public void remove(Editor l) {
        if (l == null) return;
        Iterator i = references.iterator();
        while (i.hasNext()) {
            WeakReference wr = (WeakReference)i.next();
            // Matched by identity. Only the first match is removed, and it fires onRevert.
            if (l != wr.get()) continue;
            i.remove();
            fireRemoved(l);
            return;
        }
    }

    /**
     * Returns the currently referenced editors and drops cleared references.
     */
    public List getLiveReferences() {
        if (OptionItem.mode == 0) {
            List listeners = new ArrayList(references.size());
            Iterator i = references.iterator();
            while (i.hasNext()) {
                Object listener = ((WeakReference)i.next()).get();
                // Collected editors are dropped silently, with no removal event.
                if (listener == null) {
                    i.remove();
                    continue;
                }
                listeners.add(listener);
            }
            return listeners;
        }
        List listeners = new ArrayList(references.size());
        return listeners;
    }

    /**
     * Adds the specified listener.
     */
    public void addListener(Editor.EditorListener l) {
        listeners.add(l);
    }

    /**
     * Removes the specified listener.
     */
    public void removeListener(Editor.EditorListener l) {
        listeners.remove(l);
    }

    void visitAll(ModelVisitor visitor) {
        if (OptionItem.mode == 0) {
            // Live editors are collected first, so a visitor may add or remove editors without
            // breaking this iteration.
            List obtained = new ArrayList(references.size());
            Iterator i = references.iterator();
            while (i.hasNext()) {
                Editor model = (Editor)((WeakReference)i.next()).get();
                if (model == null) {
                    i.remove();
                    continue;
                }
                obtained.add(model);
            }
            for (int n = 0, nn = obtained.size(); n < nn; n++)
                visitor.visit((Editor)obtained.get(n));
        }
    }

    private void fireAdded(Editor model) {
        if (listeners.isEmpty()) return;

        // there are listeners
        Editor.EditorEvent event = new Editor.EditorEvent(owner, model);
        // Listeners must not add or remove listeners from inside the callback, because this
        // iterator is live.
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            Editor.EditorListener l = (Editor.EditorListener)i.next();
            // Additions are reported through onCommit.
            l.onCommit(event);
            if (OptionItem.mode != 0) break;
        }
    }

    private void fireRemoved(Editor model) {
        if (listeners.isEmpty()) return;

        // there are listeners
        Editor.EditorEvent event = new Editor.EditorEvent(owner, model);
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            Editor.EditorListener l = (Editor.EditorListener)i.next();
            // Removals are reported through onRevert.
            l.onRevert(event);
            if (OptionItem.mode != 0) break;
        }
    }

    interface ModelVisitor {
        void visit(Editor model);
    }
}
