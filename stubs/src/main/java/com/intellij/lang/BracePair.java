// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

/** An opening and a closing token that match; structural pairs delimit blocks of code. */
public class BracePair {
  private final IElementType myLeftBrace;
  private final IElementType myRightBrace;
  private final boolean myStructural;

  public BracePair(IElementType leftBrace, IElementType rightBrace, boolean structural) {
    myLeftBrace = leftBrace;
    myRightBrace = rightBrace;
    myStructural = structural;
  }

  public IElementType getLeftBraceType() {
    return myLeftBrace;
  }

  public IElementType getRightBraceType() {
    return myRightBrace;
  }

  public boolean isStructural() {
    return myStructural;
  }
}
