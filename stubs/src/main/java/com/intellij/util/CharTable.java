// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

/** Shares the text of equal tokens. */
public interface CharTable {
  CharSequence intern(CharSequence text);
}
