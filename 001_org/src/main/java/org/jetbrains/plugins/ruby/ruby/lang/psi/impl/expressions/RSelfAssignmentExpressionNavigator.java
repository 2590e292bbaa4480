package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;

public class RSelfAssignmentExpressionNavigator {
  /** The self assignment (a += b) whose left part is the element. */
  @Nullable
  public static RSelfAssignmentExpression getSelfAssignmentByLeftPart(PsiElement element) {
    final PsiElement parent = element.getParent();
    if (parent instanceof RSelfAssignmentExpression && ((RSelfAssignmentExpression)parent).getObject() == element) {
      return (RSelfAssignmentExpression)parent;
    }
    return null;
  }
}
