// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source;

import com.intellij.util.CharTable;

/** A char table that keeps each text as it is. */
public class IdentityCharTable implements CharTable {
  public static final IdentityCharTable INSTANCE = new IdentityCharTable();

  public CharSequence intern(CharSequence text) {
    return text;
  }
}
