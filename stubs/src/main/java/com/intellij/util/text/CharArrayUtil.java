// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.text;

import java.nio.CharBuffer;

public class CharArrayUtil {
  /** The array a char sequence is a view of, when it is one (a whole array-backed buffer); else null, and callers read the sequence. */
  public static char[] fromSequenceWithoutCopying(CharSequence seq) {
    if (seq instanceof CharBuffer && ((CharBuffer)seq).hasArray() && ((CharBuffer)seq).arrayOffset() == 0) return ((CharBuffer)seq).array();
    return null;
  }
}
