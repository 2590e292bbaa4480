/*
 * Returns the binary expression that directly owns the given element as its left or right operand,
 * or null otherwise.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;

public class RBinaryExpressionNavigator {
   @Nullable
   public static RBinaryExpression getBinaryExpressionByOperand(PsiElement element) {
      PsiElement parent = element.getParent();
      if(parent instanceof RBinaryExpression) {
         RBinaryExpression expr = (RBinaryExpression)parent;
         // The element is compared by identity, so an operator token or a deeper descendant of the
         // parent does not count as an operand.
         if(expr.getLeftOperand() == element || expr.getRightOperand() == element) {
            return expr;
         }
      }

      return null;
   }
}
