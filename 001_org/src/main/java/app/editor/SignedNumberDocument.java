package app.editor;

import javax.swing.text.PlainDocument;

/**
 * A PlainDocument that decides whether a leading sign is accepted.
 */
class SignedNumberDocument extends PlainDocument {

	/**
	 * Defaults to false, so a new document accepts a leading '+' or '-'.
	 */
	private boolean allowSign = false;

	public SignedNumberDocument() {
	}

	/**
	 * Returns the sign flag of this document. While the flag is set, a sign is
	 * rejected.
	 * 
	 * @see #setAllowSign(boolean)
	 */
	public boolean getAllowSign() {
		return allowSign;
	} // end of getAllowSign()

	/**
	 * Sets the sign flag of this document. While the flag is set, a sign is
	 * rejected.
	 * 
	 * <p>
	 * The default is false.
	 * 
	 * @see #getAllowSign()
	 */
	public void setAllowSign(boolean allowSign) {
		this.allowSign = allowSign;
	} // end of setAllowSign(boolean)

	/**
	 * Returns a boolean value that indicates whether the specified character is
	 * valid. Subclasses call this method from <code>insertString()</code>, and
	 * it can be overidden to provide additional input filters.
	 * 
	 * <p>Under this implementation, the digits are always valid; a sign
	 * ('-' or '+') is valid only if <code>getAllowSign()</code> returns false.
	 * 
	 * @see #getAllowSign()
	 */
	boolean acceptChar(char c) {
		// Digits pass, '+' and '-' pass only while getAllowSign() is false, and everything else is
		// rejected. With the default flag, '7' and '-' are accepted and 'x' and '.' are not.
		int i = OptionItem.mode;
		boolean flag = Character.isDigit(c);
		if ((i == 0) && !flag) {

			switch (c) {
			case '+':
			case '-':
				flag = !allowSign;
				if (i == 0)
					return flag;

			default:
				return false;
			}
		}
		return flag;
	} // end of acceptChar(char)
} // end of class SignedNumberDocument
