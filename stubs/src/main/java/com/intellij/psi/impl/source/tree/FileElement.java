// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

/** The root node of a file's tree; its PSI is the file. */
public class FileElement extends CompositeElement {
  private PsiFile myFile;
  private boolean myLoaded;

  public FileElement(IElementType type, PsiFile file) {
    super(type);
    myFile = file;
  }

  protected CompositeElement createEmptyCopy() {
    return new FileElement(getElementType(), myFile);
  }

  /** A copy of the tree; its file is set by the file that takes it. */
  public Object clone() {
    return copyElement();
  }

  public void setPsi(PsiFile file) {
    myFile = file;
  }

  /** Set once the file's text is parsed into this tree: later changes are edits of the file. */
  public void setLoaded() {
    myLoaded = true;
  }

  public boolean isLoaded() {
    return myLoaded;
  }

  public void subtreeChanged() {
    if (myLoaded && myFile instanceof com.intellij.psi.impl.source.PsiFileImpl) ((com.intellij.psi.impl.source.PsiFileImpl)myFile).subtreeChanged();
  }

  public PsiElement getPsi() {
    return myFile;
  }
}
