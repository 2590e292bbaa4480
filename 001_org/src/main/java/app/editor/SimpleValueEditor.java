package app.editor;

import javax.swing.JComponent;

/**
 * An ItemModel that delegates its display text and attribute lookups to an
 * AttributeHolder.
 */
final class SimpleValueEditor extends BasePanel implements ItemModel {

	/** attribute holder value */
	private AttributeHolder attributes;
	/** an editing flag */
	private boolean editing;

	/** Constructs a SimpleValueEditor. */
	public SimpleValueEditor(AttributeHolder attributeHolder) {
		// The holder is not checked here; getDisplayText and resolve dereference it on every call.
		this.attributes = attributeHolder;
		// A new editor starts in the editing state.
		this.editing = true;
	} // end of SimpleValueEditor(AttributeHolder)

	/**
	 * Always throws, because this model supplies no component.
	 */
	public JComponent getComponent() {
		throw new UnsupportedOperationException();
	}

	public boolean isEditable() {
		return true;
	}

	/**
	 * Always reports invalid and empty, whatever the holder contains.
	 */
	public boolean isValid() {
		return false;
	}

	public boolean isEmpty() {
		return true;
	}

	public String getDisplayText() {
		return attributes.getDisplayText();
	}

	public Object resolve(String s) {
		return attributes.resolve(s);
	}

	public boolean getEditing() {
		return editing;
	}

	public void setEditing(boolean v) {
		editing = v;
	}

} // end of class SimpleValueEditor
