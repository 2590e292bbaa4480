package app.editor;

import java.util.EventListener;
import java.util.EventObject;

import javax.swing.JComponent;

/**
 * An editor of option values: shows them in a component, and commits them to their items,
 * reverts to the items' values or resets the items.
 */
public interface Editor {

    void commit();

    void revert();

    void reset();

    JComponent getComponent();

    /** Tells of an editor that was added to (commit) or removed from (revert) a source. */
    class EditorEvent extends EventObject {
        private final Editor editor;

        public EditorEvent(Object source, Editor editor) {
            super(source);
            this.editor = editor;
        }

        public Editor getEditor() {
            return editor;
        }
    }

    interface EditorListener extends EventListener {
        void onCommit(EditorEvent event);

        void onRevert(EditorEvent event);
    }
}
