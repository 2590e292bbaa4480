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
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilterFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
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
   * The items for the symbols seen from the element: the members of its scope symbol and of each
   * enclosing one, the innermost first; a name hidden by an inner one is left out.
   */
  @NotNull
  public static Collection<LookupElement> getCompletionItems(@Nullable FileSymbolTree tree, @NotNull RPsiElement element,
                                                             @Nullable SymbolFilter filter, @NotNull Context context) {
    final List<LookupElement> items = new ArrayList<LookupElement>();
    final Set<String> names = new HashSet<String>();
    for (Symbol scope = SymbolUtil.getScopeContext(tree, element); scope != null; scope = scope.getParentSymbol()) {
      for (Symbol member : SymbolScopeUtil.collectMembers(tree, scope, context, filter != null ? filter : SymbolFilterFactory.EMPTY_FILTER)) {
        final String name = member.getName();
        if (name == null || !names.add(name)) continue;
        final LookupElement item = SymbolLookupUtil.createLookupItemBySymbol(tree, member, scope, null, name, false, false);
        if (item != null) items.add(item);
      }
    }
    return items;
  }
}
