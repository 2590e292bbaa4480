package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.BuildContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolCoreUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;

import java.util.Arrays;
import java.util.List;

/**
 * alias_method :new, :old; the alias statement (alias new old) defines its symbol the same way.
 */
public class RubyAliasCallType extends RubyEvalCallType {
  public RubyAliasCallType(@NonNls final String name) {
    super(name, true);
  }

  @Override
  public void buildSymbols(final FileSymbolTree tree, final Symbol currentScope, final RAbstractCall callNode, final BuildContext context) {
    final List<String> args = callNode.getEvaluatedCallArguments();
    if (args.size() == 2) {
      doProcessAlias(tree, callNode.getCallElement(), currentScope, args.get(1), args.get(0), Types.METHODS_LIKE, context);
    }
  }

  /**
   * The new name becomes an ALIAS symbol of the scope, linked to the symbol of the old name; an old
   * name that nothing defines gives no alias.
   */
  public static void doProcessAlias(final FileSymbolTree tree, final PsiElement declaration, final Symbol scope,
                                    @Nullable final String oldName, @Nullable final String newName, final TypeSet types,
                                    final BuildContext context) {
    if (oldName == null || newName == null) return;
    final Context resolveContext = context == BuildContext.INSTANCE ? Context.INSTANCE_PRIVATE : Context.CLASS_PRIVATE;
    final Symbol old = SymbolCoreUtil.find(tree, scope, Arrays.asList(oldName), false, false, types, resolveContext);
    if (old != null) {
      tree.defineLinkedSymbol(scope, newName, Type.ALIAS, old, declaration);
    }
  }
}
