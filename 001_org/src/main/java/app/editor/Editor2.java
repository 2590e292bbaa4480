package app.editor;

import java.util.EventListener;
import java.util.EventObject;

import javax.swing.JComponent;

/**
 * An editor of option values: shows them in a component, and commits them to their items,
 * reverts to the items' values or resets the items.
 */
public interface Editor2 {

    void commit();

    void revert();

    void reset();

    JComponent getComponent();

    /** Tells of an editor that was added to (commit) or removed from (revert) a source. */
    class EditorEvent extends EventObject {
        private final Editor2 editor;

        public EditorEvent(Object source, Editor2 editor) {
            super(source);
            this.editor = editor;
        }

        public Editor2 getEditor() {
            return editor;
        }
    }

    interface EditorListener extends EventListener {
        void onCommit(EditorEvent event);

        void onRevert(EditorEvent event);
    }
}
