// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** A change of the PSI: where (file, parent element) and which child. */
public class PsiTreeChangeEvent {
  public static final String PROP_FILE_NAME = "fileName";
  public static final String PROP_DIRECTORY_NAME = "directoryName";
  private final PsiFile myFile;
  private final PsiElement myParent;
  private final PsiElement myChild;

  public PsiTreeChangeEvent(PsiFile file, PsiElement parent, PsiElement child) {
    myFile = file;
    myParent = parent;
    myChild = child;
  }

  public PsiFile getFile() {
    return myFile;
  }

  public PsiElement getParent() {
    return myParent;
  }

  /** The element the change happened in: the parent of the child. */
  public PsiElement getElement() {
    return myParent;
  }

  public PsiElement getChild() {
    return myChild;
  }

  /** The property that changed; none, as the events here are changes of children. */
  public String getPropertyName() {
    return null;
  }
}
