/*
 * Models an indexing node whose receiver is its first child and whose indexes are the elements of
 * its RListOfExpressions child. It counts as a definition only when it is the left part of an
 * assignment, and its type is worked out by RubyCollectionTypeProvider.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RubyCollectionTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

public class RArrayIndexingImpl extends RPsiElementBase implements RArrayIndexing {
   public RArrayIndexingImpl(ASTNode node) {
      super(node);
   }

   @Nullable
   public RPsiElement getReceiver() {
      PsiElement element = this.getFirstChild();
      // A first child that is not an RPsiElement, such as a bare token, gives null instead of a
      // failed cast.
      return element instanceof RPsiElement?(RPsiElement)element:null;
   }

   public boolean isInDefinition() {
      // True only when this node is the left part of an assignment, e.g. a[0] = 1; the same
      // indexing used as a right-hand value gives false.
      return RAssignmentExpressionNavigator.getAssignmentByLeftPart(this) != null;
   }

   @NotNull
   public List<RPsiElement> getIndexes() {
      List elements;
      RListOfExpressions listOfExpressions = PsiTreeUtil.getChildOfType(this, RListOfExpressions.class);
      if(listOfExpressions != null) {
         elements = listOfExpressions.getElements();
      } else {
         // Without an expression list child the result is an empty immutable list, so callers can
         // iterate without a null check.
         elements = Collections.emptyList();
      }

      // Guards the non-null contract if the list child itself reports null elements.
      if(elements == null) {
         throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/expressions/RArrayIndexingImpl.getIndexes must not return null");
      } else {
         return elements;
      }
   }

   @NotNull
   public RType getType(@Nullable FileSymbolTree symbolTree) {
      // Type inference is delegated entirely to the collection provider, which receives the
      // possibly null symbol tree unchanged.
      RType rType = RubyCollectionTypeProvider.getArrayIndexingType(symbolTree, this);
      if(rType == null) {
         throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/expressions/RArrayIndexingImpl.getType must not return null");
      } else {
         return rType;
      }
   }
}
