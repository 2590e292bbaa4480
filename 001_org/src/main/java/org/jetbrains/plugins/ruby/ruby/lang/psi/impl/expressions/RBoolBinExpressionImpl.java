/*
 * PSI node for a boolean binary expression whose type is built by RTypeFactory.createOrType from
 * the types of both operands.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolBinExpression;

public class RBoolBinExpressionImpl extends RBinaryExpressionBase implements RBoolBinExpression {
   public RBoolBinExpressionImpl(ASTNode node) {
      super(node);
   }

   @NotNull
   public RType getType(@Nullable FileSymbolTree symbolTree) {
      // Either operand may be null, and both are passed to createOrType as they are; a null result
      // throws IllegalStateException.
      RType t = RTypeFactory.createOrType(symbolTree, this.getLeftOperand(), this.getRightOperand());
      if(t == null) {
         throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/expressions/RBoolBinExpressionImpl.getType must not return null");
      } else {
         return t;
      }
   }
}
