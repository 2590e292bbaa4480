package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A binary expression: a + b.
 */
public interface RBinaryExpression extends RExpression {
  RPsiElement getLeftOperand();

  RPsiElement getRightOperand();

  /** The operator's token type. */
  IElementType getOperationType();
}
