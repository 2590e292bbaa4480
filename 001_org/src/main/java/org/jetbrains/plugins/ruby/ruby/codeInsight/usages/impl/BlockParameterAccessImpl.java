/*
 * Infers the type of one block parameter from the scope that owns the block variables. getType
 * tries, in order, a for-loop over a collection, the collection provider for the first block
 * variable, and finally the method the block is passed to, whose yielded value types are picked by
 * the parameter's position. REmptyType is returned whenever none of these give a result. getScope
 * and getBlockVariables throw IllegalStateException when their value is null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.TypeInferenceHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RubyCollectionTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.BlockParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockVariables;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

public class BlockParameterAccessImpl extends AccessImpl implements BlockParameterAccess {
  private final RBlockVariables blockVariables;

  public BlockParameterAccessImpl(RPsiElement element, RBlockVariables blockVariables) {
    super(element);
    this.blockVariables = blockVariables;
  }

  @Override
  public RType getType(@Nullable FileSymbolTree symbolTree) {
    final RPsiElement scope = getScope();
    // For `for x in list`, where list has an RCollectionType, x gets the item type; any other
    // expression type falls through and ends as the empty type.
    if (scope instanceof RForStatement) {
      final RForStatement forStatement = (RForStatement) scope;
      final RPsiElement expression = forStatement.getExpression();
      if (expression instanceof RExpression) {
        RType rparameterType = ((RExpression) expression).getType(symbolTree);
        if (rparameterType instanceof RCollectionType) {
          return ((RCollectionType) rparameterType).getItemType();
        }
      }
    }
    if (scope instanceof RBlockCall) {
      // i is the position of this parameter among the block variables and later indexes the
      // inferred value types.
      int i = blockVariables.getNumber(getElement());
      final PsiElement method = ((RBlockCall)scope).getCall();
      PsiElement reference = method;
      List<RPsiElement> arguments = Collections.emptyList();
      // When the block's call is not an RCall, the call element itself serves as the reference and
      // the argument list stays empty.
      if (reference instanceof RCall) {
        reference = ((RCall)method).getPsiCommand();
        arguments = ((RCall)method).getArguments();
      }
      // The collection shortcut is tried only for the first block variable; a null result falls
      // back to method inference.
      if (reference instanceof RReference && i == 0) {
        // specially handle collections
        final RType blockVariableType = RubyCollectionTypeProvider.getBlockVariableType(symbolTree, (RReference)reference);
        if (blockVariableType != null) {
          return blockVariableType;
        }
      }

      final Symbol call = ResolveUtil.resolveToSymbolWithCaching(symbolTree, reference.getReference());
      // Only symbols whose type is in Types.METHODS, with an RMethod as their last declaration,
      // are used for inference.
      if (call != null && Types.METHODS.contains(call.getType())) {
        final PsiElement callee = call.getLastDeclaration(symbolTree);
        if (callee instanceof RMethod) {
          final List<RType> valueTypes = TypeInferenceHelper.inferBlockCallTypes(symbolTree, blockVariables, (RMethod)callee, arguments);
          // With two inferred value types, i of 0 or 1 picks a type, while i of 2 or a negative i
          // gives the empty type.
          return 0 <= i && i < valueTypes.size() ? valueTypes.get(i) : REmptyType.INSTANCE;
        }
      }
    }
    return REmptyType.INSTANCE;
  }

  @Override
  @NotNull
  public RPsiElement getScope() {
    RPsiElement element = blockVariables.getScope();
    if (element == null) {
      throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/codeInsight/usages/impl/BlockParameterAccessImpl." +
                                      "getScope must not return null");
    }
    return element;
  }

  /**
   * Throws IllegalStateException when constructed with null block variables.
   */
  @Override
  @NotNull
  public RBlockVariables getBlockVariables() {
    RBlockVariables blockVariables = this.blockVariables;
    if (blockVariables == null) {
      throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/codeInsight/usages/impl/BlockParameterAccessImpl." +
                                      "getBlockVariables must not return null");
    }
    return blockVariables;
  }
}
