/*
 * Finds the block parameter list enclosing an element, searching upward but not past the nearest
 * code block.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockVariables;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public class RBlockVariableNavigator {
  /** The block variables |a, b| that declare the element. */
  @Nullable
  public static RBlockVariables getByRPsiElement(PsiElement element) {
    // The search is strict, so the element itself never counts. An element in a block body meets
    // the code block first and gets null.
    return PsiTreeUtil.getParentOfType(element, RBlockVariables.class, true, RCodeBlock.class);
  }
}
