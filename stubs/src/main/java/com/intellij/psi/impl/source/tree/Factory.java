// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree;

public class Factory {
  public static CompositeElement createErrorElement(String description) {
    return new PsiErrorElementImpl(description);
  }
}
