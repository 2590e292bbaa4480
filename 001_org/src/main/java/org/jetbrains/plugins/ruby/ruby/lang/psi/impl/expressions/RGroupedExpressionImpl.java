/*
 * Treats a grouped expression as transparent: its first RPsiElement child is the inner expression,
 * and that expression's type is reported as the group's own type. Ruby visitors receive
 * visitGroupedExpression, while any other visitor gets the base handling.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RGroupedExpressionImpl extends RPsiElementBase implements RGroupedExpression {
   public RGroupedExpressionImpl(ASTNode node) {
      super(node);
   }

   public void accept(@NotNull PsiElementVisitor visitor) {
      if(visitor == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/jetbrains/plugins/ruby/ruby/lang/psi/impl/expressions/RGroupedExpressionImpl.accept must not be null");
      } else {
         // Dispatch goes to the grouped-expression callback only for Ruby visitors; others fall
         // back to the generic accept.
         if(visitor instanceof RubyElementVisitor) {
            ((RubyElementVisitor)visitor).visitGroupedExpression(this);
         } else {
            super.accept(visitor);
         }

      }
   }

   @Nullable
   public RPsiElement getExpression() {
      // Only the first RPsiElement child is returned; any later children are ignored, and null
      // comes back when there is none.
      return PsiTreeUtil.getChildOfType(this, RPsiElement.class);
   }

   @NotNull
   public RType getType(@Nullable FileSymbolTree symbolTree) {
      RPsiElement expr = this.getExpression();
      // An empty group or a non-expression inner element gives REmptyType; otherwise the inner
      // type passes through unchanged with the same symbol tree.
      RType rType = expr instanceof RExpression?((RExpression)expr).getType(symbolTree):REmptyType.INSTANCE;
      if(rType == null) {
         throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/expressions/RGroupedExpressionImpl.getType must not return null");
      } else {
         return rType;
      }
   }
}
