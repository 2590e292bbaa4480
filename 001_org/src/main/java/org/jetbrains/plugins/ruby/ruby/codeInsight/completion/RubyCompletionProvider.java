package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Extension that takes part in Ruby completion: it may draw a symbol's item itself, and may keep
 * symbols out of the items offered at an element.
 */
public abstract class RubyCompletionProvider {
  public static final ExtensionPointName<RubyCompletionProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.completionProvider");

  /**
   * The item for symbol, or null to leave it to the next provider and in the end to the default
   * presentation.
   */
  @Nullable
  public LookupElement createLookupItem(FileSymbolTree fileSymbolTree, @NotNull Symbol symbol, @NotNull String name, boolean bolded,
                                        @Nullable Symbol containerSymbol, @Nullable RType containerType, boolean split,
                                        @Nullable MethodInsertHandlerCreator handlerCreator, String symbolFQN) {
    return null;
  }

  /**
   * The symbols this provider lets through at element; null lets every symbol through.
   */
  @Nullable
  public SymbolFilter getCompletionFilter(@NotNull RPsiElement element) {
    return null;
  }

  /**
   * The filter of completion at element: a symbol is offered when every provider's filter accepts
   * it; null when no provider filters.
   */
  @Nullable
  public static SymbolFilter createCompletionFilter(@NotNull RPsiElement element) {
    final List<SymbolFilter> filters = new ArrayList<SymbolFilter>();
    for (RubyCompletionProvider provider : Extensions.getExtensions(EP_NAME)) {
      final SymbolFilter filter = provider.getCompletionFilter(element);
      if (filter != null) filters.add(filter);
    }
    if (filters.isEmpty()) return null;
    return new SymbolFilter() {
      public boolean accept(@NotNull Symbol symbol) {
        for (SymbolFilter filter : filters) {
          if (!filter.accept(symbol)) return false;
        }
        return true;
      }
    };
  }
}
