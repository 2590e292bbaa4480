package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

/** An arithmetic binary expression (a + b, a * b, a ** b), such as the File.dirname(__FILE__) + '/x' that a require names. */
public class RMathBinExpressionImpl extends RBinaryExpressionBase {
  public RMathBinExpressionImpl(ASTNode node) {
    super(node);
  }

  /** Its type is that of the operator's method on the left operand, which is not worked out here. */
  @NotNull
  public RType getType(@Nullable FileSymbolTree symbolTree) {
    return REmptyType.INSTANCE;
  }
}
