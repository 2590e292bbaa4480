package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;

public class RAliasStatementNavigator {
  /** The statement "alias new old" whose new name is the element. */
  @Nullable
  public static RAliasStatement getAliasByNewName(PsiElement element) {
    final PsiElement parent = element.getParent();
    if (parent instanceof RAliasStatement && ((RAliasStatement)parent).getPsiNewName() == element) return (RAliasStatement)parent;
    return null;
  }

  /** The statement "alias new old" whose old name is the element. */
  @Nullable
  public static RAliasStatement getAliasByOldName(PsiElement element) {
    final PsiElement parent = element.getParent();
    if (parent instanceof RAliasStatement && ((RAliasStatement)parent).getPsiOldName() == element) return (RAliasStatement)parent;
    return null;
  }
}
