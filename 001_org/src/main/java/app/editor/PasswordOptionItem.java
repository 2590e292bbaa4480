package app.editor;

/**
 * A data object that describes a password. The value is a <code>String</code>.
 * 
 * @see EditorFactory
 */
public class PasswordOptionItem extends StringOptionItem {

	public static boolean maskEnabled;

	// constructors
	/** Constructs a PasswordOptionItem. */
	public PasswordOptionItem(String id, String resourceKey) {
		// DefaultEditorFactory edits this type with a JPasswordField, casting the item value to
		// String, so a non-String value fails there.
		super(id, resourceKey);
	} // end of PasswordOptionItem(String,String)

	/* OptionItem methods follow */
	/**
	 * Returns a description of the item type.
	 * 
	 * @return a non-<code>null</code> string
	 */
	public String typeName() {
		/* A description of the item */
		return "Password";
	} // end of typeName()
} // end of class PasswordOptionItem
