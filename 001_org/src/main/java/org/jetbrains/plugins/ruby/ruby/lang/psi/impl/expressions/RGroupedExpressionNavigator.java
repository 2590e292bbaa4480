package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;

public class RGroupedExpressionNavigator {
  /** The parentheses around the element. */
  @Nullable
  public static RGroupedExpression getByExpression(PsiElement element) {
    final PsiElement parent = element.getParent();
    if (parent instanceof RGroupedExpression && ((RGroupedExpression)parent).getExpression() == element) {
      return (RGroupedExpression)parent;
    }
    return null;
  }
}
