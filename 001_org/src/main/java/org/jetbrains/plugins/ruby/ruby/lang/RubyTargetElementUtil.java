package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/** The declaration an element names: the module, class or method whose name it is or is in. */
public class RubyTargetElementUtil {
  private RubyTargetElementUtil() {
  }

  /** The module, class or method declared with the element in its name; null for other elements. */
  @Nullable
  public static PsiElement getRubyNamedElement(PsiElement element) {
    for (PsiElement e = element; e != null && !(e instanceof RContainer); e = e.getParent()) {
      if (e instanceof RName && e.getParent() instanceof RContainer) return e.getParent();
    }
    return null;
  }
}
