package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

/** left op right: the operands are the first and the last Ruby child, the operator the token between them. */
public abstract class RBinaryExpressionBase extends RPsiElementBase implements RBinaryExpression {
  public RBinaryExpressionBase(ASTNode node) {
    super(node);
  }

  public RPsiElement getLeftOperand() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof RPsiElement) return (RPsiElement)child;
    }
    return null;
  }

  public RPsiElement getRightOperand() {
    for (PsiElement child = getLastChild(); child != null; child = child.getPrevSibling()) {
      if (child instanceof RPsiElement) return child == getLeftOperand() ? null : (RPsiElement)child;
    }
    return null;
  }

  public IElementType getOperationType() {
    final RPsiElement left = getLeftOperand();
    for (PsiElement child = left != null ? left.getNextSibling() : getFirstChild(); child != null; child = child.getNextSibling()) {
      final IElementType type = child.getNode().getElementType();
      if (!(child instanceof RPsiElement) && !BNF.tWHITESPACES_OR_COMMENTS.contains(type)) return type;
    }
    return null;
  }
}
