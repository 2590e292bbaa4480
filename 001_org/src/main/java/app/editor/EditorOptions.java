package app.editor;

/**
 * Extended Editor interface that supports additional features like
 * autocommit and autoadoption.
 */
public interface EditorOptions extends Editor {

    /**
     * Property that controls whether the Editor should apply its value
     * to its OptionItem automatically if the value changes.
     *
     * @see #isAutoCommit()
     * @see #setAutoCommit(boolean)
     */
    String AUTO_COMMIT = "ItemEditor.autoCommit";

    /**
     * Property that controls whether the Editor should listen to changes of
     * its OptionItem and adapt its value automatically.
     *
     * @see #isAutoAdopt()
     * @see #setAutoAdopt(boolean)
     */
    String AUTO_ADOPT = "ItemEditor.autoAdopt";

    /**
     * Property that controls whether a text editor should select its
     * whole text if it gains focus.
     */
    String SELECT_TEXT_ON_FOCUS = "ItemEditor.selectTextOnFocusGained";

    /**
     * Returns the current OptionItem that serves as context for this
     * Editor.
     */
    OptionItem getContext();

    /**
     * Returns whether the Editor should apply its value automatically.
     */
    boolean isAutoCommit();

    /**
     * Sets whether the Editor should apply its value automatically.
     */
    void setAutoCommit(boolean commit);

    /**
     * Returns whether the Editor should adopt changes in its OptionItem
     * automatically.
     */
    boolean isAutoAdopt();

    /**
     * Sets whether the Editor should adopt changes in its OptionItem
     * automatically.
     */
    void setAutoAdopt(boolean adopt);

    /**
     * In the text editors this value is parsed from the last committed text on every call, so a
     * parse error surfaces here.
     */
    Object getValue();

    /**
     * The text editors pass a set value through the same formatting, parse and veto checks as
     * typed input. A vetoed value is not taken.
     */
    void setValue(Object value);

    /**
     * Returns whether the editable component is enabled.
     */
    boolean isComponentEnabled();

    /**
     * Enables or disables the editable component.
     */
    void setComponentEnabled(boolean enabled);

    /**
     * Returns whether the value of this Editor was modified.
     */
    boolean isModified();

    /**
     * Sets whether the Editor is in editing state.
     */
    void setEditing(boolean editing);
}
