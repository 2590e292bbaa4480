package app.editor;

/**
 * A data object that describes a file name.
 * 
 * @see FileChooserField
 * @see EditorFactory
 */
public class FileOptionItem extends StringOptionItem {
	
    public static int instanceCount;

	// constants
	/**
	 * A key for the flag that specifies whether the file: protocol is
	 * prefixed to the file name.
	 * 
	 * @see FileChooserField
	 */
	public static final String PREFIX_FILE_PROTOCOL_KEY =
		"FileOptionItem.prefixFileProtocol";

	/**
	 * A key for the file chooser setting.
	 */
	public static final String FILE_CHOOSE_KEY = "FileOptionItem.fileChoose";

	/** Constructs a <code>FileOptionItem</code>. */
	public FileOptionItem(String id, String resourceKey) {
		// DefaultEditorFactory gives every instance of this class a FileChooserField, testing for
		// it before the password and string item types.
		super(id, resourceKey);
	} // end of FileOptionItem(String,String)

	/**
	 * Returns a description of the item type.
	 * @return a non-<code>null</code> string
	 */
    public String typeName() {
	return "File";
    } // end of typeName()

} // end of class FileOptionItem
