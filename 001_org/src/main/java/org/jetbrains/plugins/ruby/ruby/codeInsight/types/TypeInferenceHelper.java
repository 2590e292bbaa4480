package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.AssignAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.BlockParameterAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ExplicitTypeAccess;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAEngine;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAMap;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.types.RScopeType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.types.RTypeDfaInstance;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.types.RTypesSemilattice;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockVariables;

/**
 * Type inference that is not a property of one expression: the type a variable has at an access,
 * at a point of the control flow, the type a call returns, and the values a method yields to a block.
 */
public class TypeInferenceHelper {
  /** The type the access gives: an assigned value's, a block parameter's, an explicit one; else empty. */
  @NotNull
  public static RType inferUsageType(@Nullable FileSymbolTree tree, @NotNull Access access) {
    RType type = null;
    if (access instanceof ExplicitTypeAccess) {
      type = ((ExplicitTypeAccess)access).getType(tree);
    }
    else if (access instanceof BlockParameterAccess) {
      type = ((BlockParameterAccess)access).getType(tree);
    }
    else if (access instanceof AssignAccess) {
      final RPsiElement value = ((AssignAccess)access).getValue();
      type = value instanceof RExpression ? ((RExpression)value).getType(tree) : null;
    }
    return type != null ? type : REmptyType.INSTANCE;
  }

  /** The variables (element, name) whose flow type this thread is inferring. */
  private static final ThreadLocal<Set<Pair<RPsiElement, String>>> ourInferring = ThreadLocal.withInitial(HashSet::new);

  /**
   * The type of the variable name at element, by the types flowing through the holder's control flow.
   * The flow types every value in the holder; one that asks for this same variable again gets no type.
   */
  @Nullable
  public static RType inferControlFlowBasedType(@Nullable FileSymbolTree tree, @NotNull ScopeHolder holder,
                                                @NotNull String name, @NotNull RPsiElement element) {
    final Instruction[] flow = holder.getControlFlow().getInstructions();
    final int number = RControlFlowUtil.findInstructionNumberByElement(flow, element);
    final Pair<RPsiElement, String> variable = Pair.create(element, name);
    if (number < 0 || !ourInferring.get().add(variable)) return null;
    try {
      final List<DFAMap<RScopeType>> states =
        new DFAEngine<RScopeType>(flow, new RTypeDfaInstance(tree), new RTypesSemilattice(DFAMap.<RScopeType>empty())).performDFA();
      final RScopeType type = states.get(number).get(name);
      return type != null ? type.getType() : null;
    }
    finally {
      ourInferring.get().remove(variable);
    }
  }

  /** The type the call at element returns, by the symbol it resolves to. */
  @Nullable
  public static RType inferCallType(@Nullable FileSymbolTree tree, @NotNull RPsiElement element, @NotNull List<RType> argumentTypes) {
    final Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(tree, element.getReference());
    return symbol != null ? RTypeUtil.getTypeFromTypedSymbol(tree, element, symbol) : null;
  }

  /** The types of the values the method passes to its block: those of its first yield. */
  @NotNull
  public static List<RType> inferBlockCallTypes(@Nullable FileSymbolTree tree, @NotNull RBlockVariables blockVariables,
                                                @NotNull RMethod method, @NotNull List<RPsiElement> arguments) {
    final List<RType> types = new ArrayList<RType>();
    final ASTNode yield = findYield(method.getNode());
    if (yield == null) return types;
    for (PsiElement value : yield.getPsi().getChildren()) {
      final List<? extends PsiElement> values = value instanceof RListOfExpressions ? ((RListOfExpressions)value).getElements()
                                                                                    : java.util.Collections.singletonList(value);
      for (PsiElement each : values) {
        if (each instanceof RPsiElement) {
          types.add(each instanceof RExpression ? ((RExpression)each).getType(tree) : REmptyType.INSTANCE);
        }
      }
    }
    return types;
  }

  @Nullable
  private static ASTNode findYield(ASTNode node) {
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == RubyElementTypes.YIELD_STATEMENT) return child;
      final ASTNode inner = findYield(child);
      if (inner != null) return inner;
    }
    return null;
  }
}
