package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

public class RReferenceNavigator {
  /** The reference a.b or A::B whose right part is the element. */
  @Nullable
  public static RReference getReferenceByRightPart(PsiElement element) {
    final PsiElement parent = element.getParent();
    if (parent instanceof RReference && ((RReference)parent).getValue() == element) return (RReference)parent;
    return null;
  }
}
