package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;

/** An assignment with an operator (a += b): the variable is read and written. */
public class RSelfAssignmentExpressionImpl extends RAssignmentExpressionImpl implements RSelfAssignmentExpression {
  public RSelfAssignmentExpressionImpl(ASTNode node) {
    super(node);
  }
}
