package app.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A SignedNumberDocument that accepts only digits, except for a first
 * character at the start of the document that <code>acceptChar</code> accepts.
 */
class DigitsOnlyDocument extends SignedNumberDocument {

	private final StringBuffer digitBuffer = new StringBuffer();

	public DigitsOnlyDocument() {
	}

	/**
	 * Passes through valid input. Invalid characters are removed: at offset 0
	 * the first character is kept if <code>acceptChar</code> accepts it, and
	 * all other characters are kept only if they are digits.
	 * 
	 * @see SignedNumberDocument
	 */
	public void insertString(int offset, String s, AttributeSet as)
		throws BadLocationException {
		int i = OptionItem.mode;
		char achar[];
		if (i == 0)
			if (s == null)
				return;
		achar = s.toCharArray();
		// The buffer is reused by every call on this document, so it is cleared first.
		digitBuffer.setLength(0);
		int start = 0;
		if (i == 0) {
			if (achar.length > 0) {
				// Only a first character inserted at offset 0 goes through acceptChar. All other
				// characters must be digits, and the rest are dropped silently: "-12a3" becomes
				// "-123" at offset 0 by default, and "123" at offset 2.
				if (offset == 0) {
					boolean flag = acceptChar(achar[0]);
					if (flag) {
						digitBuffer.append(achar[0]);
						start++;
					}
				}
				int k = start;
				do {
					if (k >= achar.length)
						break;
					if (Character.isDigit(achar[k]))
						digitBuffer.append(achar[k]);
					++k;
				} while (i == 0);
			}
			super.insertString(offset, digitBuffer.toString(), as);
		}
	} // end of insertString(int,String,AttributeSet)
} // end of class DigitsOnlyDocument
