/*
 * Filters text typed into a decimal number field, dropping each character that would break the
 * number and passing only the rest to the parent document; a null string inserts nothing.
 */
package app.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A SignedNumberDocument for decimal numbers: digits, a first character that acceptChar takes,
 * and one decimal separator.
 */
class DecimalDocument extends SignedNumberDocument {

    private char separator = '.';

    public void setDecimalSeparator(char separator) {
        this.separator = separator;
    }

    public void insertString(int offset, String s, AttributeSet as) throws BadLocationException {
        if (s == null) return;
        // Because the current text is checked first, a separator already present blocks any new
        // one: inserting ".2" at the end of "1.5" keeps only "2".
        boolean hasSeparator = getText(0, getLength()).indexOf(separator) >= 0;
        StringBuffer accepted = new StringBuffer();
        char[] chars = s.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            char c = chars[k];
            if (Character.isDigit(c) || (k == 0 && offset == 0 && acceptChar(c))) {
                accepted.append(c);
            } else if (c == separator && !hasSeparator) {
                accepted.append(c);
                hasSeparator = true;
            }
        }
        super.insertString(offset, accepted.toString(), as);
    }
}
