package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.util.Key;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilterFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.presentation.SymbolLookupUtil;

/**
 * Completion of Ruby references.
 */
public class ReferenceCompletionUtil {
  /**
   * Set on the element whose reference is being completed, while its items are collected; type
   * inference and data flow leave that element out, as its text is not finished.
   */
  public static final Key<Boolean> REFERENCE_BEING_COMPLETED = Key.create("REFERENCE_BEING_COMPLETED");

  private ReferenceCompletionUtil() {
  }

  /**
   * The items for the names seen from the element: the local variables and parameters set before it (of an identifier),
   * then the members of its scope symbol and of each enclosing one, the innermost first; a name hidden by an inner one is
   * left out.
   */
  @NotNull
  public static Collection<LookupElement> getCompletionItems(@Nullable FileSymbolTree tree, @NotNull RPsiElement element,
                                                             @Nullable SymbolFilter filter, @NotNull Context context) {
    final List<LookupElement> items = new ArrayList<LookupElement>();
    final Set<String> names = new HashSet<String>();
    final Symbol scopeContext = SymbolUtil.getScopeContext(tree, element);
    for (ScopeVariable variable : element instanceof RIdentifier ? ScopeUtil.collectScopeVariables(element) : new ArrayList<ScopeVariable>()) {
      if (variable.getType() != Type.LOCAL_VARIABLE && variable.getType() != Type.METHOD_PARAMETER || !names.add(variable.getName())) continue;
      final Symbol local = new SymbolImpl(variable.getName(), variable.getType(), scopeContext);
      final LookupElement item = SymbolLookupUtil.createLookupItemBySymbol(tree, local, scopeContext, null, variable.getName(), false, false);
      if (item != null) items.add(item);
    }
    for (Symbol scope = scopeContext; scope != null; scope = scope.getParentSymbol()) {
      for (Symbol member : SymbolScopeUtil.collectMembers(tree, scope, context, filter != null ? filter : SymbolFilterFactory.EMPTY_FILTER)) {
        final String name = member.getName();
        if (name == null || !names.add(name)) continue;
        final LookupElement item = SymbolLookupUtil.createLookupItemBySymbol(tree, member, scope, null, name, false, false);
        if (item != null) items.add(item);
      }
    }
    return items;
  }

  /** The items for the members of a receiver's type whose names start with the prefix (those the type makes for it included). */
  @NotNull
  public static Collection<LookupElement> getTypeCompletionItems(@Nullable FileSymbolTree tree, @NotNull RType type, @NotNull String prefix,
                                                                 @Nullable SymbolFilter filter) {
    final List<LookupElement> items = new ArrayList<LookupElement>();
    final Set<String> names = new HashSet<String>();
    for (Symbol member : type.getMembersForPrefix(prefix)) {
      final String name = member.getName();
      if (name == null || !name.startsWith(prefix) || filter != null && !filter.accept(member) || !names.add(name)) continue;
      final LookupElement item = SymbolLookupUtil.createLookupItemBySymbol(tree, member, member.getParentSymbol(), type, name, false, false);
      if (item != null) items.add(item);
    }
    return items;
  }
}
