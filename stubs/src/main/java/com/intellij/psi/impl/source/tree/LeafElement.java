// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/** A token of the syntax tree: a node with text and no children. */
public abstract class LeafElement extends TreeElement {
  private final CharSequence myText;

  protected LeafElement(IElementType type, CharSequence text) {
    super(type);
    myText = text;
  }

  public String getText() {
    return myText.toString();
  }

  public CharSequence getChars() {
    return myText;
  }

  public int getTextLength() {
    return myText.length();
  }

  public PsiElement getPsi() {
    return (PsiElement)this;
  }
}
