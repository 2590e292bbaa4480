// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** A change listener that does nothing until a method is overridden. */
public abstract class PsiTreeChangeAdapter implements PsiTreeChangeListener {
  public void childAdded(PsiTreeChangeEvent event) {
  }

  public void childRemoved(PsiTreeChangeEvent event) {
  }

  public void childReplaced(PsiTreeChangeEvent event) {
  }

  public void childMoved(PsiTreeChangeEvent event) {
  }

  public void childrenChanged(PsiTreeChangeEvent event) {
  }
}
