package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;

public class RNameNavigator {
  /** The name of a class, module or method that the element stands in. */
  @Nullable
  public static RName getRName(PsiElement element) {
    final PsiElement parent = element.getParent();
    return parent instanceof RName ? (RName)parent : null;
  }
}
