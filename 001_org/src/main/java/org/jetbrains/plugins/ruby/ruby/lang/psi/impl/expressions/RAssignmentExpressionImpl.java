/*
 * Represents an assignment node made of the assigned target, an operator token from BNF.tASSGNS,
 * and the assigned value. getOperation finds the first operator child, and getValue and
 * getOperationType are both derived from it, so when no operator is present both return null. The
 * node's type is the value's type, or REmptyType when the value is missing or is not an
 * RExpression.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RAssignmentExpressionImpl extends RPsiElementBase implements RAssignmentExpression {
   public RAssignmentExpressionImpl(ASTNode node) {
      super(node);
   }

   @NotNull
   public RPsiElement getObject() {
      // The target is taken as the first R child; a missing one fails the assert when assertions
      // are enabled and otherwise raises IllegalStateException.
      RPsiElement element = this.getFirstRChild();
      assert element != null;

      if(element == null) {
         throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/expressions/RAssignmentExpressionImpl.getObject must not return null");
      } else {
         return element;
      }
   }

   @Nullable
   public RPsiElement getValue() {
      PsiElement operation = this.getOperation();
      // The value is the first RPsiElement sibling after the operator, so in x = 1 the operator
      // token is skipped and the node for 1 is returned.
      return operation != null?PsiTreeUtil.getNextSiblingOfType(operation, RPsiElement.class):null;
   }

   @Nullable
   public IElementType getOperationType() {
      PsiElement operation = this.getOperation();
      return operation != null?operation.getNode().getElementType():null;
   }

   @Nullable
   public PsiElement getOperation() {
      // Index 0 picks the first child whose type is in the tASSGNS set; getValue and
      // getOperationType rely on this being the operator token.
      return RubyPsiUtil.getChildByFilter(this, BNF.tASSGNS, 0);
   }

   public void accept(@NotNull PsiElementVisitor visitor) {
      if(visitor == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/jetbrains/plugins/ruby/ruby/lang/psi/impl/expressions/RAssignmentExpressionImpl.accept must not be null");
      } else {
         // Ruby-aware visitors get visitRAssignmentExpression; any other visitor uses the base
         // handling.
         if(visitor instanceof RubyElementVisitor) {
            ((RubyElementVisitor)visitor).visitRAssignmentExpression(this);
         } else {
            super.accept(visitor);
         }

      }
   }

   @NotNull
   public RType getType(@Nullable FileSymbolTree symbolTree) {
      RPsiElement value = this.getValue();
      // Type flows from the right-hand side, e.g. x = y takes the type of y; an absent or
      // non-expression value yields REmptyType rather than null.
      RType rType = value instanceof RExpression?((RExpression)value).getType(symbolTree):REmptyType.INSTANCE;
      if(rType == null) {
         throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/expressions/RAssignmentExpressionImpl.getType must not return null");
      } else {
         return rType;
      }
   }
}
