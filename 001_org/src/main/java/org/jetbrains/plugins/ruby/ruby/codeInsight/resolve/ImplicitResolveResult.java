package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

/**
 * A target found by name only (in the indexes), not through the symbol table: shown to the user,
 * but never taken as a reference to the element.
 */
public class ImplicitResolveResult implements ResolveResult {
  private final PsiElement myElement;

  public ImplicitResolveResult(PsiElement element) {
    myElement = element;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public boolean isValidResult() {
    return true;
  }
}
