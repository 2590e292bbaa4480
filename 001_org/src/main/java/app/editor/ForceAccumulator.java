package app.editor;

/**
 * The renderers and editors of an options sheet.
 */
final class ForceAccumulator {

    /** A renderer or editor that is told which item editor it serves. */
    interface EditorAware {
        void setEditor(EditorOptions editor);
    }

    private ForceAccumulator() {
    }
}
