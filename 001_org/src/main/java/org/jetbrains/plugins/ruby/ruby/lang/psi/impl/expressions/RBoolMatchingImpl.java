/*
 * PSI node for a matching binary expression, typed as boolean in all cases.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;

public class RBoolMatchingImpl extends RBinaryExpressionBase implements RBinaryExpression {
   public RBoolMatchingImpl(ASTNode node) {
      super(node);
   }

   @NotNull
   public RType getType(@Nullable FileSymbolTree symbolTree) {
      // The type depends only on the symbol tree and never on the operands, so every instance gets
      // the same boolean type for a given tree.
      RType t = RTypeFactory.createBoolType(symbolTree);
      if(t == null) {
         throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/expressions/RBoolMatchingImpl.getType must not return null");
      } else {
         return t;
      }
   }
}
