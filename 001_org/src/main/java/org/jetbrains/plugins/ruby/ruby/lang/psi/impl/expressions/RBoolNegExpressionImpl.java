/*
 * PSI node for a boolean negation built on RUnaryExpressionBase and typed as boolean whatever its
 * operand.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolNegExpression;

public class RBoolNegExpressionImpl extends RUnaryExpressionBase implements RBoolNegExpression {
   public RBoolNegExpressionImpl(ASTNode node) {
      super(node);
   }

   @NotNull
   public RType getType(@Nullable FileSymbolTree symbolTree) {
      // The operand is not inspected; the type comes from the symbol tree alone, and a null result
      // throws IllegalStateException.
      RType t = RTypeFactory.createBoolType(symbolTree);
      if(t == null) {
         throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/expressions/RBoolNegExpressionImpl.getType must not return null");
      } else {
         return t;
      }
   }
}
