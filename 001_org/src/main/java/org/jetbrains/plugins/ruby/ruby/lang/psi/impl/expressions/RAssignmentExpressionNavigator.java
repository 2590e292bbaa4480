package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;

public class RAssignmentExpressionNavigator {
  /** The plain assignment (not a += b) whose left part is the element, or one of the left list (a, b = ...). */
  @Nullable
  public static RAssignmentExpression getAssignmentByLeftPart(PsiElement element) {
    PsiElement left = element;
    if (left.getParent() instanceof RListOfExpressions) left = left.getParent();
    final PsiElement parent = left.getParent();
    if (parent instanceof RAssignmentExpression && !(parent instanceof RSelfAssignmentExpression)
        && ((RAssignmentExpression)parent).getObject() == left) {
      return (RAssignmentExpression)parent;
    }
    return null;
  }
}
