package org.jetbrains.plugins.ruby.rails.projectView.id;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The value of a Rails project view node: a PSI element and the subtree it is shown in, so the same
 * element shown in two subtrees makes two distinct nodes.
 */
public class NodeId {
  private final PsiElement myPsiElement;
  private final String myTag;

  public NodeId(@NotNull final PsiElement psiElement, final String tag) {
    myPsiElement = psiElement;
    myTag = tag;
  }

  public PsiElement getPsiElement() {
    return myPsiElement;
  }

  public boolean equals(final Object o) {
    return o instanceof NodeId && myPsiElement.equals(((NodeId)o).myPsiElement)
           && (myTag == null ? ((NodeId)o).myTag == null : myTag.equals(((NodeId)o).myTag));
  }

  public int hashCode() {
    return 31 * myPsiElement.hashCode() + (myTag == null ? 0 : myTag.hashCode());
  }
}
