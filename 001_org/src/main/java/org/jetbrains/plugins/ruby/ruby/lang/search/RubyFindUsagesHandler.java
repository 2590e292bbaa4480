package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.psi.PsiElement;

/** Finds the usages of a Ruby element: the references that the registered searches give for it. */
public class RubyFindUsagesHandler extends FindUsagesHandler {
  public RubyFindUsagesHandler(final PsiElement element) {
    super(element);
  }
}
