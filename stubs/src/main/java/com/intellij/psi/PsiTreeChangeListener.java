// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** Told of changes to the PSI of a project's files. */
public interface PsiTreeChangeListener {
  void childAdded(PsiTreeChangeEvent event);

  void childRemoved(PsiTreeChangeEvent event);

  void childReplaced(PsiTreeChangeEvent event);

  void childMoved(PsiTreeChangeEvent event);

  void childrenChanged(PsiTreeChangeEvent event);
}
