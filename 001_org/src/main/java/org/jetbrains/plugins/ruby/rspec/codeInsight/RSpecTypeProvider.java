/*
 * Gives the bare identifier `helper` a type inside an RSpec HelperExampleGroup: a synthetic symbol
 * that combines the HelperObject class with the helper module the enclosing example group names.
 * Each check returns null to decline or the empty type when a needed piece is missing. The
 * symbol-based and usage-access hooks always return null.
 */
package org.jetbrains.plugins.ruby.rspec.codeInsight;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.AbstractRubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SyntheticMixingSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class RSpecTypeProvider extends AbstractRubyTypeProvider {

  /**
   * Contributes no type for symbols; only expressions are typed here.
   */
  @Override
  public RType createTypeBySymbol(FileSymbolTree symbolTree, Symbol symbol, Context context) {
    return null;
  }

  @Override
  public RType createTypeByRExpression(@Nullable FileSymbolTree symbolTree, @NotNull RExpression rExpression) {
    // The cheap checks run first: a symbol tree is required, and the expression must be an
    // identifier whose text is exactly "helper".
    if (symbolTree == null || !(rExpression instanceof RIdentifier) || !"helper".equals(rExpression.getText())) {
      return null;
    }
    if (!RSpecSymbolProvider.shouldUseRSpecSupportFor(rExpression, symbolTree)) {
      return null;
    }

    final Symbol scope = SymbolUtil.getScopeContext(symbolTree, rExpression);
    // The scope counts only if its symbol name is HelperExampleGroup; otherwise another provider
    // may type the expression.
    if (scope == null || !isHelperExampleGroup(scope)) {
      return null;
    }

    final Symbol helperObjectClass =
      symbolTree.findSymbol(Type.CLASS, "Spec", "Rails", "Example", "HelperExampleGroup", "HelperObject");
    // From here on the expression is taken as the helper but untypeable, so the empty type is
    // returned rather than null.
    if (helperObjectClass == null) {
      return REmptyType.INSTANCE;
    }
    List<Symbol> mixedModules = new ArrayList<Symbol>();
    final RBlockCall exampleGroupScope;
    // Inside an example or a before/after block, the group is searched from that call; otherwise
    // it is searched from the identifier itself.
    final RPossibleCall exampleOrCallback = RSpecUtil.getSimpleCoveringExampleOrBeforeAfterScope(rExpression);
    if (exampleOrCallback != null) {
      exampleGroupScope = RSpecUtil.getSimpleCoveringExampleGroupScope(exampleOrCallback);
    } else {
      exampleGroupScope = RSpecUtil.getSimpleCoveringExampleGroupScope(rExpression);
    }
    if (exampleGroupScope == null) {
      return REmptyType.INSTANCE;
    }
    // A helper named by a helper-name call in the group takes precedence; the group's module-like
    // name is consulted only when there is no such call.
    final String helperSpecifiedName = RSpecSymbolProvider.getHelperSpecifiedByHelperNameCall(exampleGroupScope);
    if (null != helperSpecifiedName) {
      // The qualified name is turned into the path form findSymbol takes; a name with no matching
      // module adds nothing.
      final List<String> path = SymbolUtil.qualifiedNameToPath(helperSpecifiedName);
      final Symbol helperSymbol = symbolTree.findSymbol(Type.MODULE, path);
      if (null != helperSymbol) {
        mixedModules.add(helperSymbol);
      }
    } else {
      final String explicitlyModuleLikeHelperName = RSpecSymbolProvider.findGroupWithExplicitlyModuleLikeName(exampleGroupScope);
      if (explicitlyModuleLikeHelperName != null) {
        final List<String> path = SymbolUtil.qualifiedNameToPath(explicitlyModuleLikeHelperName);
        final Symbol helperSymbol = symbolTree.findSymbol(Type.MODULE, path);
        if (null != helperSymbol) {
          // As in the branch above, this adds the module to mixedModules.
          mixedModules.add(helperSymbol);
        }
      }
    }
    final Context typeContext = Context.getContext(rExpression, symbolTree);
    // mixedModules stays empty unless a helper-name call or the group's module-like name named a
    // module that the symbol tree contains.
    final SyntheticMixingSymbol mixedSymbol =
          new SyntheticMixingSymbol(helperObjectClass, mixedModules, null);
    return new RSymbolTypeImpl(symbolTree, mixedSymbol, typeContext);
  }

  @Override
  public Access createUsageAccess(@NotNull RPsiElement element) {
    return null;
  }

  private boolean isHelperExampleGroup(final Symbol scope) {
    // Compares only the simple name, so a scope with this name matches whatever namespace it sits
    // in.
    return "HelperExampleGroup".equals(scope.getName());
  }
}
