// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

/** The type of a token or of a tree node. */
public class IElementType {
  private final String myDebugName;
  private final Language myLanguage;

  public IElementType(String debugName, Language language) {
    myDebugName = debugName;
    myLanguage = language == null ? Language.ANY : language;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  public String toString() {
    return myDebugName;
  }
}
