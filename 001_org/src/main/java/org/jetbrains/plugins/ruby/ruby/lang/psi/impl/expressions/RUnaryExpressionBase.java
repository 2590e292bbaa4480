package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RUnaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

/** op operand (!a, not a, -a): the operand is its Ruby child. */
public abstract class RUnaryExpressionBase extends RPsiElementBase implements RUnaryExpression {
  public RUnaryExpressionBase(ASTNode node) {
    super(node);
  }

  public RPsiElement getElement() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof RPsiElement) return (RPsiElement)child;
    }
    return null;
  }
}
